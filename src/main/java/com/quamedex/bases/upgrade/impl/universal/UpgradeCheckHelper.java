/*
 * Builds and opens upgrade sessions, and reads the cached upgrade state. Each shorter check
 * overload passes null for the listener, installer or notifier it lacks and ends in the
 * six-argument check. That method assembles a session with the shared download worker, a fresh pop
 * policy, a notifier (the caller's or a default one built on the image loader) and a listener that
 * shows a loading dialog for active checks and dismisses it when the check finishes. The session
 * is then handed to UpgradeManager. hasUpgrade and getNewVersionCode read the values stored under
 * haveUpgrade and newVersionCode, and clear them once the installed version has caught up.
 */
package com.quamedex.bases.upgrade.impl.universal;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.quamedex.bases.upgrade.IApkInstaller;
import com.quamedex.bases.upgrade.MImageLoader;
import com.quamedex.bases.upgrade.ResultListener;
import com.quamedex.bases.upgrade.UpgradeCheckNotifier;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.upgrade.UpgradeSession;
import com.quamedex.bases.upgrade.Utils;
import com.quamedex.bases.utils.FeatureSwitchUtils;
import com.quamedex.bases.utils.LogUtils;
import com.quamedex.bases.utils.AppUtils;

/**
 * 封装一些公共的检查方法：如检查升级，弹loading等
 */

public class UpgradeCheckHelper {

    public static UpgradeSession check(boolean fromUser, CommonChecker checker, MImageLoader imageLoader) {
        return check(fromUser, checker, null, imageLoader);
    }

    private static void checkUpgrade() {
        // If the installed version code is at least the stored one, the upgrade counts as done and
        // both keys are reset. For example, installed 12 and stored 12 gives a reset. With nothing
        // stored, the default -1 makes the test true for any non-negative installed version, so
        // the reset runs then too.
        if (AppUtils.getVersionCode(UpgradeManager.get().getHostContext()) >= getNewVersionCode()) {
            FeatureSwitchUtils.putBoolean(UpgradeManager.get().getHostContext(), "haveUpgrade", false);
            FeatureSwitchUtils.putInt(UpgradeManager.get().getHostContext(), "newVersionCode", -1);
        }
    }

    /**
     * 获取新的版本号
     */
    public static int getNewVersionCode() {
        // Returns -1 when no new version has been stored.
        return FeatureSwitchUtils.getInt(UpgradeManager.get().getHostContext(), "newVersionCode", -1);

    }

    /**
     * 是否有更新
     */
    public static boolean hasUpgrade() {
        // The reset runs first so a flag left over from an upgrade that is already installed is
        // not reported as true.
        checkUpgrade();
        return FeatureSwitchUtils.getBoolean(UpgradeManager.get().getHostContext(), "haveUpgrade");
    }

    public static UpgradeSession check(boolean b, CommonChecker checker, ResultListener listener, MImageLoader imageLoader) {
        return check(b, checker, null, listener, imageLoader);
    }

    /**
     * 检查升级
     *
     * @param activeCheck     是否是主动检查
     * @param checker         检查器
     * @param installer       apk安装器
     * @param resultListener  检查结果监听，回调处理
     */
    public static UpgradeSession check(boolean activeCheck, final CommonChecker checker, IApkInstaller installer, ResultListener resultListener, final MImageLoader mImageLoader) {
        return check(activeCheck, checker, null, installer, resultListener, mImageLoader);
    }


    /**
     * 检查升级
     *
     * @param activeCheck     是否是主动检查
     * @param checker         检查器
     * @param notifier        检查结果通知
     * @param installer       apk安装器
     * @param resultListener  检查结果监听，回调处理
     */
    public static UpgradeSession check(final boolean activeCheck, final CommonChecker checker, UpgradeCheckNotifier notifier, IApkInstaller installer, ResultListener resultListener, final MImageLoader mImageLoader) {
        // Checked up front, so a missing loader fails here even when a custom notifier is passed
        // and the default one is never built.
        if (mImageLoader == null) {
            throw new NullPointerException("imageLoader can not be null!!!");
        }

        // The builder starts from the checker's request config, so checker must not be null.
        UpgradeSession session = new UpgradeSession.Builder(checker.getRequestConfig())
                // 设置是否是主动检查
                .checkType(activeCheck)
                // 设置检查器
                .upgradeChecker(checker)
                // 设置下载器
                .downloadWorker(DefaultDownloadWorkerGetter.get())
                // 设置升级弹出策略
                .popPolicy(new DefaultUpgradePopPolicy())
                // 设置apk安装器，如果不设置，则使用默认安装方式安装；如果设置，则使用自己的安装方式
                .apkInstaller(installer)
                // 设置检查结果通知，外部通过该方法来提供检查结果的通知，如果外部不提供将使用SDK提供的通知方式
                .upgradeCheckNotifier(notifier == null ? new CommonCheckNotifier(mImageLoader) : notifier)
                // 设置升级检查监听，包括开始检查、结束检查；监听到开始检查后，可以做一些弹loading操作，监听到结束后，做取消loading操作
                .upgradeCheckListener(new UpgradeSession.UpgradeCheckListener() {
                    // Holds the loading dialog between onStart and onFinish. Each check builds its
                    // own listener, so each session tracks its own dialog.
                    Dialog mLoading;

                    @Override
                    public void onFinish() {
                        if (mLoading != null) {
                            // new Handler() binds to the looper of the calling thread, so onFinish
                            // must run on a looper thread. The dismiss runs 100 ms later, only
                            // while the current activity is valid and the dialog is still showing.
                            // Any exception from dismiss is swallowed.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (Utils.isValid(UpgradeManager.get().getCurrentActivity())) {
                                        if (mLoading.isShowing()) {
                                            try {
                                                mLoading.dismiss();
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                }
                            }, 100);
                        }
                    }

                    @Override
                    public void onStart() {
                        if (!activeCheck) {
                            // 后台不弹loading
                            LogUtils.d("UpgradeCheckHelper", "后台检查 不弹loading");
                            return;
                        }
                        Activity currentActivity = UpgradeManager.get().getCurrentActivity();
                        if (Utils.isValid(currentActivity)) {
                            LogUtils.d("UpgradeCheckHelper", "弹loading：" + currentActivity);
                            // A dialog from an earlier start that is still showing is closed
                            // before the field is replaced, so this listener never stacks two
                            // loading dialogs.
                            if (mLoading != null && mLoading.isShowing()) {
                                mLoading.dismiss();
                            }
                            mLoading = new Dialog(currentActivity, R.style.UpgradeDialogStyle);
                            // Gives the dialog the activity's window flags plus dim-behind before
                            // it is shown.
                            Util.updateDialogWindowAttributesFromActivity(currentActivity,mLoading);
                            View contentView = LayoutInflater.from(currentActivity).inflate(R.layout.upgrade_loading,
                                    (ViewGroup) currentActivity.getWindow().getDecorView(), false);
                            // Kept invisible until onShow has resized the window to match the
                            // parent, so the content is not drawn at the default dialog size
                            // first.
                            contentView.setVisibility(View.INVISIBLE);
                            mLoading.setContentView(contentView);
                            // Back cannot close it, so it stays open until onFinish, or a later
                            // onStart, dismisses it.
                            mLoading.setCancelable(false);
                            mLoading.setOnShowListener(new DialogInterface.OnShowListener() {
                                @Override
                                public void onShow(DialogInterface dialog) {
                                    WindowManager.LayoutParams lp = mLoading.getWindow().getAttributes();
                                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                                    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                                    mLoading.getWindow().setAttributes(lp);
                                    contentView.setVisibility(View.VISIBLE);
                                }
                            });
                            Utils.safeShowDialog(mLoading);
                        }
                    }
                }).build();
        if (resultListener != null) {
            // Only a non-null listener is attached to the session's notifier.
            session.checkNotifier().setResultListener(resultListener);
        }
        // The listener is attached before the session is opened, so it is already in place when
        // the manager takes the session; the opened session is returned to the caller.
        UpgradeManager.get().openSession(session);
        return session;
    }
}
