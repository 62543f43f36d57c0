/*
 * Uploads pending statistics through StatisticsReporter for a logged-in user. Until an upload
 * succeeds, it adds an init record (type code 1015) stamped with the first-run time kept in the
 * system settings. The constructor records whether that time already existed. After an upload that
 * had files and succeeded with the init record included, it writes the "integral_initialized" flag
 * so later uploads leave the record out.
 */
package cn.mellator.integral.task;

import android.provider.Settings;
import android.text.TextUtils;

import cn.mellator.integral.utils.IntegralUtils;
import cn.mellator.integral.utils.StatisticsReporter;
import cn.mellator.user.AccountManager;

import com.quamedex.api.basic.extension.PermissionUtil;
import com.quamedex.bases.utils.AppUtils;
import com.quamedex.bases.utils.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatDataUploadTask extends AbstractTask {
    /**
     * This is set inside a reporter callback and read in another one; volatile makes the write
     * visible across threads.
     */
    public volatile boolean initInfoUploaded = false;
    public final boolean hadInitTime;

    public StatDataUploadTask() {
        // On the first run the setting is missing, so this is false, and the current time is
        // stored if the app may write settings.
        hadInitTime = checkAndRecordInitTime();
    }

    public static long getInitializedTime() throws Settings.SettingNotFoundException {
        // Throws SettingNotFoundException when the key has never been written.
        return Settings.System.getLong(AppUtils.getApplication().getContentResolver(), "integral_initialized_time");
    }

    public static String getInitializedFlag() {
        return Settings.System.getString(AppUtils.getApplication().getContentResolver(), "integral_initialized");
    }

    public static boolean isInitialized() {
        return !TextUtils.isEmpty(getInitializedFlag());
    }

    public final boolean checkAndRecordInitTime() {
        try {
            getInitializedTime();
            return true;
        } catch (Settings.SettingNotFoundException ignored) {
        }
        // Without write-settings permission nothing is stored. getInitializedTime then throws
        // inside onFilesReported, the exception is caught there, and no init record is added.
        if (PermissionUtil.canWriteSettings(AppUtils.getApplication())) {
            Settings.System.putLong(AppUtils.getApplication().getContentResolver(), "integral_initialized_time", System.currentTimeMillis());
        }
        return false;
    }

    @Override
    public void run() {
        AccountManager accountManager = AccountManager.getInstance();
        // When no user is logged in, the method returns without reporting any result to the
        // TaskManager.
        if (!accountManager.isLoggedIn()) {
            LogUtils.logInfo("user not login");
            return;
        }
        StatisticsReporter statistician = StatisticsReporter.getInstance();
        if (!statistician.reportPending(new StatisticsReporter.ReportCallback() {
            @Override
            public void onFilesReported(String mac, JSONArray logArray) {
                // The init record is added when this instance found no stored time at
                // construction, or when the initialized flag is still unset.
                if (!hadInitTime || !isInitialized()) {
                    try {
                        JSONObject initInfo = new JSONObject();
                        initInfo.put("statisticsTypeCode", 1015);
                        initInfo.put("remarks", JSONObject.NULL);
                        initInfo.put("mac", mac);
                        initInfo.put("timestamp", IntegralUtils.formatTimestamp(getInitializedTime()));
                        LogUtils.logDebug("integral app init info: %s", initInfo);
                        logArray.put(initInfo);
                        initInfoUploaded = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onUploadResult(boolean existsFile, boolean success) {
                LogUtils.logDebug("log statistician report task : execute = %s, success = %s", existsFile, success);
                // Having no files counts as success. With files, a failure goes through the retry
                // counter and becomes success from the fourth attempt.
                if (existsFile) {
                    notifyTaskExecutedWithRetry(success);
                } else {
                    notifyTaskExecutedWithRetry(true);
                }
                // The flag is written only when real files uploaded successfully with the init
                // record among them.
                if (existsFile && success) {
                    if (initInfoUploaded) {
                        LogUtils.logInfo("app init success...");
                        Settings.System.putString(AppUtils.getApplication().getContentResolver(), "integral_initialized", "initialized");
                    }
                }
            }
        })) {
            // A false return from reportPending counts as a failed attempt.
            notifyTaskExecutedWithRetry(false);
        }
    }

    @Override
    public String name() {
        return "StatDataUploader";
    }
}
