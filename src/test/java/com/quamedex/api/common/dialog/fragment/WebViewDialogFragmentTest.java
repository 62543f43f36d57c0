/*
 * Opens WebViewDialogFragment from a bare FragmentActivity and finds it by its tag. It checks that
 * the WebView sitting first in its content frame loaded the given URL. It then checks that the
 * confirm button removes the fragment.
 */
package com.quamedex.api.common.dialog.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.DialogFragment;

import com.quamedex.api.common.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebViewDialogFragmentTest {

    @Test
    public void showsTheUrlInADialogThatItsButtonCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        WebViewDialogFragment.showWebViewDialog(activity, "https://example.org/privacy.html");
        // Fragment transactions commit asynchronously, so the main looper is idled before the
        // fragment is looked up, and again after the click so the dismissal can take effect.
        ShadowLooper.idleMainLooper();

        DialogFragment shown = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("WebViewDialogFragment");
        assertNotNull(shown);
        FrameLayout content = shown.requireView().findViewById(R.id.web_content_ll);
        // The web view has no id of its own to look up here, so it is taken as the frame's first
        // child.
        WebView web = (WebView) content.getChildAt(0);
        assertEquals("https://example.org/privacy.html", shadowOf(web).getLastLoadedUrl());

        shown.requireView().findViewById(R.id.btn_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("WebViewDialogFragment") == null);
    }
}
