/*
 * Base class that presents a check result to the user and reacts to download events.
 * UpgradeChecker hands it the result through internalReceiveResult and asks create for a dialog.
 * That dialog is wired to this object's show and dismiss listeners, and dismissal ends the
 * session. DownloadWorker calls the onDownload methods on the main thread, and a completed
 * download also sends a report to the configured report URL when getAppId is not empty.
 */
package com.quamedex.bases.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.quamedex.bases.utils.LogUtils;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import app.http.Callback2;
import app.http.JsonRequestBody;
import app.http.Request2;
import app.http.RequestExecutor;
import app.http.RequestOptions;

public abstract class UpgradeCheckNotifier implements DialogInterface.OnDismissListener,
        DialogInterface.OnShowListener {

    protected MImageLoader   mImageLoader;
    private   ResultListener mResultListener;
    protected UpgradeSession mSession;

    public abstract Dialog create(Activity activity);

    public abstract String getAppId();

    /**
     * The subclass hook runs first, then the optional external listener, both with the same bean.
     */
    public void internalReceiveResult(BaseBean bean) {
        onReceiveResult(bean);
        if (mResultListener != null) {
            mResultListener.onReceiveResult(bean);
        }
    }

    /**
     * 对话框销毁
     */
    public void onDialogDismiss(Dialog dialog) {
    }

    /**
     * 对话框显示
     */
    public void onDialogShow(Dialog dialog) {
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        onDialogDismiss((Dialog) dialog);
        if (mSession != null) {
            mSession.onSessionFinish("onDismiss");
        }
        if (mImageLoader != null) {
            mImageLoader = null;
        }
    }

    /**
     * Final, so the subclass hook always runs, while the report is sent only for a non-empty app
     * id.
     */
    public final void onDownloadComplete(File apk) {
        onApkDownloadComplete(apk);
        String appId = getAppId();
        if (!TextUtils.isEmpty(appId)) {
            RequestOptions options = new RequestOptions();
            // mSession is used without a null check, so a session must be attached whenever
            // getAppId returns a non-empty value.
            RequestConfig config = mSession.getRequestConfig();

            // A TreeMap orders the body keys alphabetically, giving appId, cid, strategyId.
            Map<String, Object> map = new TreeMap<>();
            map.put("appId", appId);
            map.put("cid", config.cid());
            map.put("strategyId", config.strategyId());

            options.addHeader("Origin-Flag", config.originFlagForRequestHeader());

            // POST request whose callback is not moved to the main thread; its outcome is only
            // logged by ReportCallBack and never reaches the session.
            RequestExecutor.getInstance().execute(new Request2.Builder<String>()
                    .setUrl(config.reportUrl())
                    .setMethod("POST")
                    .setRequestBody(new JsonRequestBody(map))
                    .setOptions(options)
                    .setCallbackOnMainThread(false)
                    .setCallback(new ReportCallBack())
                    .build());

        }
    }

    /**
     * dialog对话框上的apk下载完成
     */
    public void onApkDownloadComplete(File file) {
    }

    /**
     * 对话框上乘的apk下载错误
     */
    public void onDownloadError(Throwable e) {
    }

    /**
     * 对话框上乘的apk下载暂停
     */
    public void onDownloadPause() {
    }

    /**
     * 对话框上乘的apk下载进度
     */
    public void onDownloadProgress(long downloadSize, long totalSize) {
    }

    /**
     * 对话框上乘的apk下载
     */
    public void onDownloadStart() {
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        onDialogShow((Dialog) dialog);
    }

    public abstract void onReceiveResult(BaseBean result);

    public void setImageLoader(MImageLoader imageLoader) {
        mImageLoader = imageLoader;
    }

    public void setResultListener(ResultListener listener) {
        mResultListener = listener;
    }

    public void setSession(UpgradeSession session) {
        mSession = session;
    }

    /**
     * Logs the report outcome only; the private constructor means only this class creates
     * instances.
     */
    public static class ReportCallBack implements Callback2<String> {

        private ReportCallBack() {
        }

        @Override
        public void onError(Exception e) {
            LogUtils.i("自升级成功上报错误：" + e.getMessage());
        }

        @Override
        public void onSuccess(String result) {
            LogUtils.i("自升级成功上报结果", result);
        }
    }
}
