/*
 * Carries out an ad's interactive action based on its mode. "app" tries a chain of intents, "h5"
 * opens a URL, and "image" shows the picture in a full-screen dialog. The image path opens a
 * dialog with a spinner, then asks the cache store to load the picture. Loading hands control to
 * ImageDialogCallback, then LayoutWaitListener, RemoveLayoutRunnable, ImageAnimRunnable and
 * CloseButtonRunnable in turn. If no activity is on screen, BaseActivity is launched and
 * ActivityShowListener reopens this path once it is ready.
 */
package ads.action;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

import com.quamedex.bases.ad.BaseActivity;
import com.quamedex.bases.utils.LogUtils;

public class AdActionHandler implements AdHandler {

    @Override
    public String[] getHandledTypes() {
        return null;
    }

    @Override
    public boolean isReady() {
        return true; // always returns true
    }

    @Override
    public boolean handle(Context context, final AdManager adManager, Advert ad, Callback2 listener, AdSettings settings) {
        boolean success = false;
        String url = ad.getInteractiveUrl();
        String type = ad.getInteractiveMode();
        if (!TextUtils.isEmpty(url)) {
            // In "app" mode the URL field holds a JSON object, not a URL, with one entry per
            // fallback step.
            if ("app".equals(type)) {
                try {
                    JSONObject json = new JSONObject(url);
                    String appAction = json.optString("appAction");
                    String appHome = json.optString("appHome");
                    String marketAction = json.optString("marketAction");
                    String browserAction = json.optString("browserAction");

                    // Tries, in order, the app's own action URL, launching the app by its home
                    // entry, the market URL, then the browser URL; type is rewritten to name the
                    // path taken. Example: if the action and launch fail but the market URL opens,
                    // the result is (true, "market").
                    if (!AdUtils.openUrl(context, appAction) && !AdUtils.launchApp(context, appHome)) {
                        if (!AdUtils.openUrl(context, marketAction)) {
                            // The browser fallback reports type "h5" whether or not it opened.
                            success = AdUtils.openUrl(context, browserAction);
                            type = "h5";
                        } else {
                            type = "market";
                            success = true;
                        }
                    } else {
                        success = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ("h5".equals(type)) {
                success = AdUtils.openUrl(context, url);
            } else if ("image".equals(type)) {
                // Success is reported at once, before the image loads, so a later load failure is
                // not reflected in the result.
                success = true; // always success
                Activity topActivity = adManager.getTopActivity();
                LogUtils.logUntagged("activity = %s", topActivity);
                // With no activity to host the dialog, the listener is registered first so it is
                // in place when BaseActivity starts. NEW_TASK is needed because the context may
                // not be an activity.
                if (topActivity == null) {
                    adManager.resetCurrentTarget(new ActivityShowListener(this, adManager, url));
                    context.startActivity(new Intent(context, BaseActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    openImageDialog(adManager, url, topActivity, false);
                }
            }
        }
        // Reached on every path, including an empty URL, which reports false with the original
        // mode.
        listener.onResult(success, type);
        return success;
    }

    public final void openImageDialog(AdManager adManager, String url, Activity activity, final boolean finish) {
        // Weak references let the pending image load complete without holding the activity or its
        // views alive.
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        final FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        // Saved so the dismiss listener can restore the activity's system UI flags exactly.
        final int prevUiVisibility = decorView.getSystemUiVisibility();
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        Window window = dialog.getWindow();
        // With no dialog window, nothing is shown and no load starts.
        if (window != null) {
            FrameLayout layout = (FrameLayout) window.getDecorView().findViewById(android.R.id.content);
            layout.setSystemUiVisibility(prevUiVisibility | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            ProgressBar progressBar = new ProgressBar(new ContextThemeWrapper(activity, android.R.style.Widget_Holo_ProgressBar_Large));
            layout.addView(progressBar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            WindowManager.LayoutParams params = window.getAttributes();
            // Copies the activity's window flags so the dialog matches it, for example staying
            // fullscreen, and adds a dim behind it.
            params.flags = activity.getWindow().getAttributes().flags | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // The transparent background is applied only once the dialog is showing,
                    // leaving the dimmed activity visible around the image.
                    window.setBackgroundDrawable(new ColorDrawable(0));
                }
            });

            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Activity activity = activityRef.get();
                    // Only the activity launched just to host the dialog is finished; an activity
                    // the user was already in stays open.
                    if (activity != null && finish) {
                        activity.finish();
                    }
                    decorView.setSystemUiVisibility(prevUiVisibility);
                }
            });
            dialog.show();

            final WeakReference<Dialog> dialogRef = new WeakReference<>(dialog);
            final WeakReference<FrameLayout> layoutRef = new WeakReference<>(layout);
            final WeakReference<ProgressBar> anchorRef = new WeakReference<>(progressBar);

            adManager.getConfig().getCacheStore().load(new ImageDialogCallback(this, url, activityRef, dialogRef, layoutRef, anchorRef));
        }
    }

    /**
     * Reads ValueAnimator's hidden duration scale by reflection; a scale of zero means animations
     * are off. Any reflection failure reports false, which selects the shorter layout wait.
     */
    public final boolean checkAnimationsEnabled() {
        try {
            Field field = ValueAnimator.class.getDeclaredField("sDurationScale");
            field.setAccessible(true);
            return ((Float) field.get(null)) != 0;
        } catch (Exception e) {
            return false;
        }
    }
}
