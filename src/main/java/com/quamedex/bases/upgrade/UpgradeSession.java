/*
 * Coordinates one upgrade check. It holds the checker, notifier, download worker, installer, pop
 * policy and listener, and moves through idle, start, check start, check finish and finish states.
 * open marks the start and runs the checker, and the checker and notifier report back through the
 * ILifeCycle methods. stop cancels the check and finishes from whichever state was reached;
 * finishing detaches the notifier and download worker so that later callbacks are ignored. Builder
 * assembles instances and requires a checker and a notifier.
 */
package com.quamedex.bases.upgrade;

import android.text.TextUtils;

import com.quamedex.bases.utils.LogUtils;
import com.quamedex.bases.utils.Preconditions;

/**
 * 自升级对一次检查流程负责
 * <dl>
 * <dt>Checker检查更新流程</dt>
 * <dt>Notifier通知结果</dt>
 * <dt>Downloader下载</dt>
 * <dt>Installer安装</dt>
 * </dl>
 *
 */
public final class UpgradeSession implements ILifeCycle {

    /**
     * States are compared with TextUtils.equals; while the state is finish, further finish calls
     * do nothing.
     */
    private static final String STATE_FINISH                 = "finish";
    private static final String STATE_IDLE                   = "idle";
    private static final String STATE_START                  = "start";
    private static final String STATE_UPGRADE_CHECK_FINISH   = "upgrade_check_finish";
    private static final String STATE_UPGRADE_CHECK_START    = "upgrade_check_start";
    private IApkInstaller         mApkInstaller;
    private UpgradeCheckNotifier  mCheckNotifier;
    private DownloadWorker        mDownloadWorker;
    private UpgradePopPolicy      mPopPolicy;
    private Object                mTag;
    private UpgradeCheckListener  mUpgradeCheckListener;
    private UpgradeChecker        mUpgradeChecker;
    /**
     * Starts idle; a stop in this state only cancels the checker.
     */
    private String                mState       = STATE_IDLE;
    private boolean               mActiveCheck = false;
    private RequestConfig mRequestConfig;

    public UpgradeSession(RequestConfig config) {
        mRequestConfig = config;
    }

    private synchronized void setState(String state) {
        mState = state;
    }

    public UpgradeCheckNotifier checkNotifier() {
        return mCheckNotifier;
    }

    /**
     * Creates a CommonDownloadWorker on first use when the builder set none and attaches it to
     * this session. After finish, an existing worker stays detached, so its events reach no
     * notifier.
     */
    public DownloadWorker downloadWorker() {
        DownloadWorker worker = mDownloadWorker;
        if (worker == null) {
            worker = new CommonDownloadWorker();
            worker.setSession(this);
            mDownloadWorker = worker;
        }
        return worker;
    }

    public IApkInstaller getApkInstaller() {
        return mApkInstaller;
    }

    public RequestConfig getRequestConfig() {
        return mRequestConfig;
    }

    /**
     * 是否主动检测的任务
     */
    public boolean isActiveCheck() {
        return mActiveCheck;
    }

    @Override
    public void onSessionFinish(String tag) {
        LogUtils.i(tag + " onSessionFinish() 111");
        // This guard lets the finish run only once: a dismiss after stop, or a stop after dismiss,
        // has no further effect.
        if (!TextUtils.equals(mState, STATE_FINISH)) {
            setState(STATE_FINISH);
            // Detaching makes queued download events and later notifier callbacks skip the
            // session; the checker keeps its session reference.
            if (mDownloadWorker != null) {
                mDownloadWorker.setSession(null);
            }
            if (mCheckNotifier != null) {
                mCheckNotifier.setSession(null);
                mCheckNotifier.setResultListener(null);
            }
        }
    }

    @Override
    public void onSessionStart() {
        LogUtils.i("onSessionStart()");
        setState(STATE_START);
    }

    @Override
    public void onUpgradeCheckFinish() {
        LogUtils.i("onUpgradeCheckFinish()");
        setState(STATE_UPGRADE_CHECK_FINISH);
        if (mUpgradeCheckListener != null) {
            mUpgradeCheckListener.onFinish();
        }
    }

    @Override
    public void onUpgradeCheckStart() {
        LogUtils.i("onUpgradeCheckStart()");
        setState(STATE_UPGRADE_CHECK_START);
        if (mUpgradeCheckListener != null) {
            mUpgradeCheckListener.onStart();
        }
    }

    /**
     * Requires a checker, which build guarantees; the state becomes start before internalCheck
     * moves it to check start.
     */
    public void open() {
        onSessionStart();
        mUpgradeChecker.internalCheck();
    }

    public UpgradePopPolicy popPolicy() {
        return mPopPolicy;
    }

    /**
     * Cancel is always requested first, and the session is then finished according to the state
     * reached. From check start, onUpgradeCheckFinish is fired first so that listeners get a
     * matching finish. From idle or finish, nothing more happens.
     */
    public void stop() {
        mUpgradeChecker.cancelCheck();
        if (TextUtils.equals(mState, STATE_START)) {
            onSessionFinish("stop-" + mState);
        } else if (TextUtils.equals(mState, STATE_UPGRADE_CHECK_START)) {
            onUpgradeCheckFinish();
            onSessionFinish("stop-" + mState);
        } else if (TextUtils.equals(mState, STATE_UPGRADE_CHECK_FINISH)) {
            onSessionFinish("stop-" + mState);
        }
    }

    public Object tag() {
        return mTag;
    }

    public interface TagFilter {

        boolean apply(Object tag);
    }

    public interface UpgradeCheckListener {

        void onFinish();

        void onStart();
    }

    /**
     * Fills one session directly; each setter returns this builder for chaining.
     */
    public static class Builder {

        private UpgradeSession mSession;

        public Builder(RequestConfig config) {
            mSession = new UpgradeSession(config);
        }

        public Builder apkInstaller(IApkInstaller installer) {
            mSession.mApkInstaller = installer;
            return this;
        }

        /**
         * Checker and notifier are required, and both are given the session here. A second build
         * returns the same instance.
         */
        public UpgradeSession build() {
            Preconditions.checkNotNull(mSession.mUpgradeChecker, "upgradeChecker == null.").setSession(mSession);
            Preconditions.checkNotNull(mSession.mCheckNotifier, "upgradeCheckNotifier == null.")
                    .setSession(mSession);
            return mSession;
        }

        public Builder checkType(boolean active) {
            mSession.mActiveCheck = active;
            return this;
        }

        /**
         * An explicit worker is attached at once; passing null lets downloadWorker create the
         * default worker later.
         */
        public Builder downloadWorker(DownloadWorker worker) {
            mSession.mDownloadWorker = worker;
            if (worker != null) {
                worker.setSession(mSession);
            }
            return this;
        }

        public Builder popPolicy(UpgradePopPolicy policy) {
            mSession.mPopPolicy = policy;
            return this;
        }

        public Builder tag(Object tag) {
            mSession.mTag = tag;
            return this;
        }

        public Builder upgradeCheckListener(UpgradeCheckListener listener) {
            mSession.mUpgradeCheckListener = listener;
            return this;
        }

        public Builder upgradeCheckNotifier(UpgradeCheckNotifier upgradeCheckNotifier) {
            mSession.mCheckNotifier = upgradeCheckNotifier;
            return this;
        }

        public Builder upgradeChecker(UpgradeChecker upgradeChecker) {
            mSession.mUpgradeChecker = upgradeChecker;
            return this;
        }

    }
}
