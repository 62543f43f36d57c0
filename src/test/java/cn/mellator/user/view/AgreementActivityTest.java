/*
 * Starts AgreementActivity under Robolectric with a url extra and a title extra. It then checks
 * that the title view shows the title and that the activity's web view loaded the url. Finally it
 * checks that tapping the back view finishes the activity.
 */
package cn.mellator.user.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.quamedex.user.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AgreementActivityTest {

    @Test
    public void showsTheAgreementOfItsExtrasAndBackCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AgreementActivity.class)
                .putExtra("url", "http://agreement.test/user")
                .putExtra("title", "User Agreement");
        AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();

        assertEquals("User Agreement", ((TextView) activity.findViewById(R.id.agreement_title)).getText().toString());
        // The Robolectric WebView shadow records the last URL passed to load, so this check runs
        // without any network access.
        assertEquals("http://agreement.test/user", shadowOf(activity.webView).getLastLoadedUrl());

        activity.findViewById(R.id.agreement_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
