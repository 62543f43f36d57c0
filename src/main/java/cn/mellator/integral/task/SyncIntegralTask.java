/*
 * Sends the increase in integral since the last successful upload, encrypted together with the
 * total, using the account token, and stores the available total the server returns. The static
 * IntegralFlags.connected acts as an in-progress marker: it is set before the checks and cleared
 * on every early return and in both callbacks. When checkThreshold is true, the sync is skipped if
 * the total is zero or the increase is below the configured threshold (100 by default). On
 * success, the current total is saved as the last uploaded one, so the next increase is counted
 * from there.
 */
package cn.mellator.integral.task;

import android.text.TextUtils;

import integral.events.AccumulateManager;

import cn.mellator.integral.manager.user.UserManager;
import cn.mellator.integral.utils.ApiUrls;
import cn.mellator.integral.utils.IntegralFlags;
import cn.mellator.integral.utils.IntegralUtils;

import com.quamedex.bases.utils.AppUtils;
import com.quamedex.bases.utils.FeatureSwitchUtils;
import com.quamedex.bases.utils.LogUtils;

import app.http.Callback2;
import app.http.Request2;
import app.http.RequestOptions;

import org.json.JSONObject;

public class SyncIntegralTask extends AbstractTask {
    /**
     * Set this to false through setCheckThreshold to skip both the zero check and the threshold
     * check.
     */
    public boolean checkThreshold = true;

    public void setCheckThreshold(boolean checkThreshold) {
        this.checkThreshold = checkThreshold;
    }

    @Override
    public void run() {
        syncIntegralByOnline();
    }

    @Override
    public String name() {
        return "SyncIntegral";
    }

    public final void syncIntegralByOnline() {
        LogUtils.debug("SyncIntegralTask", "begin syncIntegralByOnline %s", this);
        // A sync already in progress makes this call return without reporting any result to the
        // TaskManager.
        if (IntegralFlags.connected) {
            LogUtils.debug("SyncIntegralTask", "当前正在同步积分");
            return;
        }
        // It is set before the checks, so each return below must clear it, or every later sync is
        // refused.
        IntegralFlags.connected = true;
        UserManager userManager = UserManager.Companion.get();
        if (!userManager.getAccountManager().isLoggedIn()) {
            LogUtils.debug("SyncIntegralTask", "当前未登录 不进行在线积分同步");
            IntegralFlags.connected = false;
            return;
        }
        long totalIntegral = IntegralUtils.getTotalIntegral();
        long lastUploadTotal = IntegralUtils.getLastUploadTotalIntegral();
        // For example, a total of 350 and a last upload of 230 give 120, which meets the default
        // threshold of 100; a last upload of 300 gives 50 and the sync is skipped.
        long addIntegral = totalIntegral - lastUploadTotal;
        LogUtils.debug("SyncIntegralTask", "是否在阈值限制 %s", checkThreshold);
        if (checkThreshold) {
            LogUtils.debug("SyncIntegralTask", "车机总积分 %s 上一次上传增量的时候本地的总积分 %s", totalIntegral, lastUploadTotal);
            if (totalIntegral == 0) {
                LogUtils.debug("SyncIntegralTask", "当前积分为0 不进行在线积分同步");
                IntegralFlags.connected = false;
                return;
            }
            // This key is written by ConfigFetchTask from the server's onlineSyncIntegralMinValue.
            long threshold = FeatureSwitchUtils.getLong(AppUtils.getApplication(), "added_integral_sync_integral_online", 100L);
            LogUtils.debug("SyncIntegralTask", "积分上传阈值 %s 当前新增 %s", threshold, addIntegral);
            if (addIntegral < threshold) {
                LogUtils.debug("SyncIntegralTask", "当前新增积分小于%s(total:%s,add:%s) 不进行在线积分同步", threshold, totalIntegral, addIntegral);
                IntegralFlags.connected = false;
                return;
            }
        }
        String encryptParams = IntegralUtils.encryptIntegralParams(totalIntegral, addIntegral);
        LogUtils.debug("SyncIntegralTask", "%s localIntegral = %s addIntegral = %s, encryptParams=%s", "sync integral online", totalIntegral, addIntegral, encryptParams);
        // An empty ciphertext aborts the sync without reporting a result.
        if (TextUtils.isEmpty(encryptParams)) {
            IntegralFlags.connected = false;
            return;
        }
        // This flag is set once a request is about to be sent, whatever its outcome.
        IntegralFlags.initialized = true;
        int versionCode = AppUtils.getVersionCode(AppUtils.getApplication());
        String url = ApiUrls.integralSyncUrl + "?ciphertext=" + encryptParams + "&versionCode=" + versionCode;
        RequestOptions options = RequestOptions.defaultOptions();
        options.addHeader("Authorization", userManager.getAccountManager().getToken().getToken());
        new Request2.Builder()
                .setUrl(url)
                .setOptions(options)
                .setMethod("GET")
                .setTag("sync integral online")
                .setCallback(new Callback2() {
                    public void handleResponse(String response) {
                        LogUtils.debug("SyncIntegralTask", "积分同步成功 %s", response);
                        try {
                            JSONObject data = new JSONObject(response);
                            // CD001017 is handled exactly like success code 0.
                            if (TextUtils.equals(data.optString("code"), "0") || TextUtils.equals(data.optString("code"), "CD001017")) {
                                JSONObject object = data.optJSONObject("data");
                                if (object != null) {
                                    IntegralFlags.enabled = true;
                                    long availableIntegral = object.optLong("total");
                                    // The total captured before the request is stored, not a fresh
                                    // reading, so integral earned while the request was running
                                    // counts in the next increase.
                                    IntegralUtils.setLastUploadTotalIntegral(totalIntegral);
                                    IntegralUtils.setAvailableIntegral(availableIntegral);
                                    // The available total is both saved and pushed to
                                    // AccumulateManager.
                                    AccumulateManager.getInstance().setAvailableIntegral(availableIntegral);
                                    notifyTaskExecuted();
                                    IntegralFlags.connected = false;
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Any other code, a missing data object or a parse error counts as a
                        // failed attempt.
                        notifyTaskExecutedWithRetry(false);
                        IntegralFlags.connected = false;
                    }

                    @Override
                    public void onSuccess(Object result) {
                        handleResponse((String) result);
                    }

                    @Override
                    public void onError(Exception error) {
                        LogUtils.debug("SyncIntegralTask", "sync integral online error...");
                        error.printStackTrace();
                        notifyTaskExecutedWithRetry(false);
                        // A network error also marks AccumulateManager offline.
                        AccumulateManager.getInstance().setOnline(false);
                        IntegralFlags.connected = false;
                    }
                })
                .build().execute();
    }
}
