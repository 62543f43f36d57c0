/*
 * Base class for the step that asks whether an update exists. internalCheck marks the session and
 * the optional listener as started and then calls the subclass's check, which later calls
 * transmitResult from any thread. On the main thread, transmitResult finishes the check and hands
 * the result to the notifier. It then consults the optional pop policy and tries to show the
 * notifier's dialog on the current activity, ending the session if no dialog is shown.
 */
package com.quamedex.bases.upgrade;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import com.quamedex.bases.utils.LogUtils;

public abstract class UpgradeChecker {

    private ICheckListener   mCheckListener;
    protected UpgradeSession mSession;

    public abstract void cancelCheck();

    public abstract void check();

    public abstract RequestConfig getRequestConfig();

    /**
     * Requires setSession to have run first, which UpgradeSession.Builder.build does; session
     * callbacks run before the optional listener and before check starts.
     */
    public final void internalCheck() {
        mSession.onUpgradeCheckStart();
        if (mCheckListener != null) {
            mCheckListener.onUpgradeCheckStart();
        }
        check();
    }

    public void setCheckListener(ICheckListener listener) {
        mCheckListener = listener;
    }

    public final void setSession(UpgradeSession session) {
        mSession = session;
    }

    /**
     * 回调结果
     */
    public final void transmitResult(final String callTag, final BaseBean result) {
        // A new main-looper Handler is made per call, so results from background threads are
        // delivered on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("%s transmitResult  session = %s", callTag, mSession);
                if (mSession == null) {
                    //自升级被关闭
                    return;
                }
                mSession.onUpgradeCheckFinish();
                if (mCheckListener != null) {
                    mCheckListener.onUpgradeCheckFinish();
                }
                // The notifier receives the result even when the pop policy later blocks the
                // dialog.
                mSession.checkNotifier().internalReceiveResult(result);

                //如果有弹出实现逻辑
                if (mSession.popPolicy() != null) {
                    // A refusal ends the session at once, and no dialog is created.
                    if (!mSession.popPolicy().allowPop(mSession, result)) {
                        //没有权限弹窗，取消本次流程
                        LogUtils.i("拦截更新弹窗弹出");
                        mSession.onSessionFinish(callTag);
                        return;
                    }
                }

                // A dialog is tried only when an activity is tracked and Utils.isValid accepts it,
                // and create may return null to show nothing. Once shown, the session stays open
                // until dismissal finishes it through the notifier.
                if (Utils.isValid(UpgradeManager.get().getCurrentActivity())) {
                    Dialog dialog = mSession.checkNotifier().create(UpgradeManager.get().getCurrentActivity());
                    if (dialog != null) {
                        dialog.setOnDismissListener(mSession.checkNotifier());
                        dialog.setOnShowListener(mSession.checkNotifier());
                        //弹出了
                        if (Utils.safeShowDialog(dialog)) {
                            if (mSession.popPolicy() != null) {
                                mSession.popPolicy().onPop();
                            }
                            return;
                        }
                    }
                }

                //否则本次流程结束
                mSession.onSessionFinish(callTag);
            }
        });
    }

    public interface ICheckListener {

        void onUpgradeCheckFinish();

        void onUpgradeCheckStart();
    }
}
