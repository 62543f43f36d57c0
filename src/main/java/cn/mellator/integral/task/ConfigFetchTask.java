/*
 * Fetches remote configuration with a GET and copies up to four integer settings from its data
 * object into FeatureSwitchUtils as long values. It then tells AccumulateManager that the
 * configuration changed. Any response that reaches onSuccess reports the task as done, even an
 * unparsable one or one whose code is not "0". Only a transport error reports a failure, which
 * counts toward the retry limit in AbstractTask, and it also marks AccumulateManager offline.
 */
package cn.mellator.integral.task;

import android.text.TextUtils;

import integral.events.AccumulateManager;

import cn.mellator.integral.utils.ApiUrls;

import com.quamedex.bases.utils.AppUtils;
import com.quamedex.bases.utils.FeatureSwitchUtils;
import com.quamedex.bases.utils.LogUtils;

import app.http.Callback2;
import app.http.Request2;

import org.json.JSONObject;

public class ConfigFetchTask extends AbstractTask {
    @Override
    public void run() {
        new Request2.Builder()
                .setUrl(ApiUrls.configUrl)
                .setMethod("GET")
                .setTag("fetch config")
                .setCallback(new Callback2() {
                    public void handleResponse(String response) {
                        LogUtils.jsonString("fetch config", response);
                        try {
                            JSONObject data = new JSONObject(response);
                            // Only code "0" is applied; any other code skips the update but still
                            // reports success.
                            if (TextUtils.equals(data.optString("code"), "0")) {
                                JSONObject object = data.optJSONObject("data");
                                if (object != null) {
                                    // -1 stands for an absent key, so a server value of -1 is also
                                    // ignored and the stored value stays unchanged.
                                    // SyncIntegralTask reads this key as its upload threshold.
                                    int onlineSyncIntegralMinValue = object.optInt("onlineSyncIntegralMinValue", -1); //在线同步积分阈值
                                    if (onlineSyncIntegralMinValue != -1) {
                                        FeatureSwitchUtils.putLong(AppUtils.getApplication(), "added_integral_sync_integral_online", onlineSyncIntegralMinValue);
                                    }
                                    int abnormalIntegralSumMaxTime = object.optInt("abnormalIntegralSumMaxTime", -1);
                                    if (abnormalIntegralSumMaxTime != -1) {
                                        FeatureSwitchUtils.putLong(AppUtils.getApplication(), "no_gps_at_first_over_time", abnormalIntegralSumMaxTime);
                                    }
                                    int normalIntegralSumMaxTime = object.optInt("normalIntegralSumMaxTime", -1);
                                    if (normalIntegralSumMaxTime != -1) {
                                        FeatureSwitchUtils.putLong(AppUtils.getApplication(), "max_time_by_continuous_accumulation", normalIntegralSumMaxTime);
                                    }

                                    int timeOfMaximumIntegrableIntegral = object.optInt("timeOfMaximumIntegrableIntegral", -1);
                                    if (timeOfMaximumIntegrableIntegral != -1) {
                                        FeatureSwitchUtils.putLong(AppUtils.getApplication(), "sp_key_max_time_by_day_accumulation", timeOfMaximumIntegrableIntegral);
                                    }
                                    // This is called after all four writes, so listeners see the
                                    // new values, and only when a data object was present.
                                    AccumulateManager.getInstance().onConfigUpdated();
                                }
                            }
                        } catch (Exception e) {
                            // A parse error is swallowed, and the task still reports success just
                            // below.
                            e.printStackTrace();
                        }
                        notifyTaskExecuted();
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // The result is treated as the raw response string.
                        handleResponse((String) result);
                    }

                    @Override
                    public void onError(Exception error) {
                        LogUtils.logDebug("fetch config error...");
                        error.printStackTrace();
                        notifyTaskExecutedWithRetry(false);
                        // A failed config fetch also switches AccumulateManager to offline.
                        AccumulateManager.getInstance().setOnline(false);
                    }
                })
                .build().execute();
    }

    @Override
    public String name() {
        return "ConfigFetcher";
    }
}
