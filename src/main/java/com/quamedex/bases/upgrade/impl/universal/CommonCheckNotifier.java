/*
 * Builds and drives the upgrade dialog from the result of an upgrade check. onReceiveResult stores
 * the result, which create and the view setup read, so it has to come first. create picks the text
 * layout when the image list is empty and the banner layout otherwise, then wires the update and
 * close controls. The update action installs an already-downloaded package when it passes a check,
 * and otherwise starts a new download through the session. The download callbacks swap between the
 * update button and the progress views, and onDialogShow enables that swap and reveals the
 * content. While the dialog is attached, a large size change of the host activity rebuilds the
 * dialog's layout in place.
 */
package com.quamedex.bases.upgrade.impl.universal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnAttachStateChangeListener;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quamedex.bases.upgrade.BaseBean;
import com.quamedex.bases.upgrade.DownloadWorker;
import com.quamedex.bases.upgrade.IApkInstaller;
import com.quamedex.bases.upgrade.MImageLoader;
import com.quamedex.bases.upgrade.UpgradeCheckNotifier;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.upgrade.Utils;
import com.quamedex.bases.upgrade.impl.universal.banner.LoopPagerAdapter;
import com.quamedex.bases.upgrade.impl.universal.banner.RollPagerView;
import com.quamedex.bases.upgrade.impl.universal.banner.ShapeHintView;
import com.quamedex.bases.utils.ToastUtils;
import com.quamedex.bases.utils.LogUtils;
import com.quamedex.module.trafficlight.utils.NetworkChangeMonitor;
import com.quamedex.bases.utils.AppUtils;
import com.quamedex.bases.utils.NumberUtils;
import com.quamedex.bases.utils.ViewUtils;

import java.io.File;
import java.util.Locale;

/**
 * Upgrade check notifier implement.
 * <p>
 * For create and display an upgrade dialog.
 */
public class CommonCheckNotifier extends UpgradeCheckNotifier {

    private final String TAG = "CommonCheckNotifier";

    /**
     * Body of the last check response, or null when the response carried none; read by the click
     * listener and the view setup.
     */
    private Bean mBean;
    private UpgradeBean mUpgradeBean;
    /**
     * Whether the last check reported an available upgrade; it controls whether the update button
     * and the description text are shown.
     */
    private boolean mUpdate;

    private ImageView mIvIcon;
    private TextView mTvUpdateTitle;
    private TextView mTvVersion;
    private TextView mTvContent;
    private Button mBtnUpdate;
    private TextView mTvUpdateHint;
    private TextView mTvDownloading;
    private TextView mTvDownloaded;
    private TextView mTvDownloadPercent;
    private TextView mTvDownloadingProgress;
    private ProgressBar mProgress;
    private ImageView mIvClose;

    private TextView mTvVersionBottom;
    private RollPagerView mBanner;

    /**
     * Chosen in create: true unless the bean has a non-empty image list. If that lookup throws,
     * the previous value stays, and it starts as true.
     */
    private boolean isTextDesc = true;
    /**
     * Set once the progress views are in place and cleared by showUpgradeBtn, so progress
     * callbacks switch the UI only on their first call.
     */
    private boolean mShowProgressNow = false;
    /**
     * Set in onDialogShow and never cleared here; showProgressUI changes no views before it is
     * set.
     */
    private boolean mDialogShowNow = false;

    /**
     * Context used for this module's strings and for the banner hint, as opposed to the host app
     * context used for package and app info.
     */
    private Context mResourceContext;


    public CommonCheckNotifier(MImageLoader imageLoader) {
        mResourceContext = UpgradeManager.get().getResourcesContext();
        setImageLoader(imageLoader);
    }

    /**
     * Fills the text-mode header from the host app's name, icon and version name. The description
     * text is set only when an upgrade exists and a body was received; otherwise the update hint
     * is hidden and the content text is left as inflated.
     */
    private void applyAppVersionInfo() {
        AppUtils.AppInfo appInfo = AppUtils.getAppInfo(UpgradeManager.get().getHostContext());
        mTvVersion.setText(String.format(Locale.ENGLISH, mResourceContext.getString(R.string.upgrade_current_version), AppUtils.getVersionName(UpgradeManager.get().getHostContext())));
        if (mUpdate && mBean != null) {
            mTvContent.setText(mBean.getDescribe());
        } else {
            mTvUpdateHint.setVisibility(View.INVISIBLE);
        }
        mTvUpdateTitle.setText(appInfo.getAppName());
        mIvIcon.setImageDrawable(appInfo.getIcon());
    }

    /**
     * Rounds to the nearest pixel. For example, 30 dp at density 2.75 gives 82.5 + 0.5 = 83.0,
     * which becomes 83 px.
     */
    private static int dp2px(Context context, int dpv) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpv * scale + 0.5);
    }

    /**
     * Uses a fixed name of package name, underscore, version name and ".apk" in the host's
     * external cache dir. Because the name is fixed, a later click finds a finished download for
     * the same version and installs it instead of downloading again.
     */
    private File getDownLoadFile(String versionName) {
        String fileName = AppUtils.getPackageName(UpgradeManager.get().getHostContext()) + "_" + versionName + ".apk";
        return new File(UpgradeManager.get().getHostContext().getExternalCacheDir(), fileName);
    }

    /**
     * Returns true when either of two packages is installed. getPackageInfo throws when a package
     * is absent, and that exception is what marks it missing.
     */
    private boolean hasVoice(Context context) {
        boolean hasVoice = true;
        try {
            context.getPackageManager().getPackageInfo("com.quamedex.aios.voice", 0);
        } catch (Exception e) {
            hasVoice = false;
        }
        if (!hasVoice) {
            try {
                context.getPackageManager().getPackageInfo("com.aispeech.aios", 0);
                hasVoice = true;
            } catch (Exception e) {
                hasVoice = false;
            }
        }
        return hasVoice;
    }

    private View inflateView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.upgrade_app_layout, null, false);
    }

    /**
     * Banner variant: shows the image section and binds its own view ids. The adapter gets the
     * bean's image list and the image loader, with 5000 passed as the interval argument. Here the
     * content text shows the version name. The image section is returned so the caller can stop
     * its clicks from dismissing the dialog.
     */
    private View initImageDescView(View root) {
        View rootImageDesc = root.findViewById(R.id.rl_text_desc);
        rootImageDesc.setVisibility(View.GONE);
        rootImageDesc = root.findViewById(R.id.rl_image_desc);
        rootImageDesc.setVisibility(View.VISIBLE);

        mIvIcon = root.findViewById(R.id.imageView_update_icon_image);
        mTvUpdateTitle = root.findViewById(R.id.textView_title_image);
        mTvContent = root.findViewById(R.id.textView_update_image);
        mTvDownloadingProgress = root.findViewById(R.id.textView_download_image);
        mProgress = root.findViewById(R.id.progress_image);
        mBanner = root.findViewById(R.id.banner_view_image);

        mBanner.setAdapter(new LoopPagerAdapter(mBanner, mBean.getImageList(), mImageLoader), 5000,
                new ShapeHintView(mResourceContext));
        AppUtils.AppInfo appInfo = AppUtils.getAppInfo(UpgradeManager.get().getHostContext());
        mIvIcon.setImageDrawable(appInfo.getIcon());
        mTvUpdateTitle.setText(appInfo.getAppName());
        mTvContent.setText(mBean.getVersionName());
        return rootImageDesc;
    }

    /**
     * Text variant: shows the text section and binds the button and progress views. showUpgradeBtn
     * runs first so a rebuilt layout starts with progress hidden, and then the header is filled.
     */
    private View initTextDescView(View root) {
        View rootTextDesc = root.findViewById(R.id.rl_text_desc);
        rootTextDesc.setVisibility(View.VISIBLE);
        View rootImageDesc = root.findViewById(R.id.rl_image_desc);
        rootImageDesc.setVisibility(View.GONE);

        mIvIcon = root.findViewById(R.id.imageView_update_icon);
        mBtnUpdate = root.findViewById(R.id.button_update);
        mTvUpdateTitle = root.findViewById(R.id.textView_title);
        mTvVersion = root.findViewById(R.id.textView_version);
        mTvContent = root.findViewById(R.id.textView_content);
        mTvDownloading = root.findViewById(R.id.tv_downloading);
        mTvDownloaded = root.findViewById(R.id.tv_downloaded);
        mTvDownloadPercent = root.findViewById(R.id.tv_download_percent);
        mTvDownloadingProgress = root.findViewById(R.id.tv_download_progress);
        mProgress = root.findViewById(R.id.progress);
        mTvUpdateHint = root.findViewById(R.id.textView_update_hint);

        showUpgradeBtn();

        applyAppVersionInfo();
        return rootTextDesc;
    }


    private boolean isAttachedToWindow(View view) {
        return view.isAttachedToWindow();
    }

    /**
     * Switches to progress only on the first call after the dialog is shown. In text mode the
     * button is hidden and the progress views are shown; in banner mode only the label changes.
     * The flag is set whenever mProgress exists, so later calls do nothing until showUpgradeBtn
     * clears it.
     */
    private void showProgressUI() {
        if (!mShowProgressNow && mDialogShowNow) {
            if (isTextDesc) {
                ViewUtils.hide(mBtnUpdate);
                ViewUtils.show(mTvDownloadingProgress, mProgress, mTvDownloading, mTvDownloaded, mTvDownloadPercent);
            } else {
                mTvDownloadingProgress.setText(mResourceContext.getString(R.string.upgrade_downloading));
            }
        }
        if (mProgress != null) mShowProgressNow = true;
        LogUtils.debug(TAG, "进度显示 show");

    }

    /**
     * Returns the text layout to its idle state. The button is visible only when an upgrade
     * exists, every progress view is hidden, and clearing the flag lets the next download re-enter
     * the progress UI.
     */
    private void showUpgradeBtn() {
        mShowProgressNow = false;
        if (mUpdate) {
            ViewUtils.show(mBtnUpdate);
        } else {
            ViewUtils.hide(mBtnUpdate);
        }
        ViewUtils.hide(mTvDownloading, mTvDownloadingProgress, mProgress, mTvDownloaded, mTvDownloadPercent);
    }

    /**
     * Follows getBaseContext through the ContextWrapper chain until an Activity is found. It
     * returns null on a null context or on a non-wrapper that is not an Activity.
     */
    private static Activity tryUnwrapContextAsActivity(Context context) {
        for (Context currentContext = context; currentContext != null; ) {
            if (currentContext instanceof Activity) {
                return (Activity) currentContext;
            }

            if (!(currentContext instanceof ContextWrapper)) {
                break;
            }
            currentContext = ((ContextWrapper) currentContext).getBaseContext();
        }
        return null;
    }

    /**
     * Installs root as the dialog content and keeps it invisible until onDialogShow, or the re-add
     * after a rebuild, shows it again. It is called again with a fresh root whenever the host size
     * changes a lot, so each field binding and listener here is redone for each new layout.
     */
    private void updateDialogView(final Dialog dialog, View root) {
        dialog.setContentView(root);

        View decorViewContent = dialog.getWindow().getDecorView().findViewById(android.R.id.content);
        decorViewContent.setVisibility(View.INVISIBLE);

        OnClickListener updateClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.debug(TAG, "点击更新");
                if (mBean != null) {
                    if (TextUtils.isEmpty(mBean.getPath())) {
                        ToastUtils.showToast(R.string.upgrade_address_error);
                    } else {
                        File upgradeFile = getDownLoadFile(mBean.getVersionName());
                        if (upgradeFile.exists()) {
                            LogUtils.log(TAG, "更新包已存在");
                            // The expected version code is parsed from the bean, and -1 is used
                            // when it cannot be parsed. Only a package that passes this check is
                            // handed to an installer.
                            boolean isPass = Utils.checkApkUpdatePackage(UpgradeManager.get().getHostContext(), upgradeFile.getAbsolutePath(), NumberUtils.parseInt(mBean.getVersionCode(), -1));
                            if (isPass) {
                                LogUtils.log(TAG, "通过更新包检查");
                                boolean result;
                                // Without a session there is no installer, so the default
                                // install method below is used.
                                IApkInstaller installer = mSession != null ? mSession.getApkInstaller() : null;
                                if (installer != null) {
                                    result = installer.install(upgradeFile);
                                } else {
                                    // installer is null, use default method.
                                    result = Utils.installUpdatePackage(upgradeFile);
                                }
                                if (result) {
                                    LogUtils.log(TAG, "打开更新包成功");
                                    return;
                                } else {
                                    LogUtils.log(TAG, "打开更新包失败");
                                }
                            } else {
                                LogUtils.log(TAG, "更新包检查不通过");
                            }
                        } else {
                            LogUtils.log(TAG, "更新包不存在");
                        }
                        // Reached when the file is missing, fails the check or fails to install.
                        // The file is deleted so the new download can write to the same path.
                        upgradeFile.delete();

                        if (mSession != null) {
                            DownloadWorker worker = mSession.downloadWorker();
                            if (worker != null) {
                                worker.download(mBean.getPath(), getDownLoadFile(mBean.getVersionName()));
                            } else {
                                LogUtils.debug(TAG, "No download worker.");
                                Toast.makeText(dialog.getContext(), R.string.upgrade_download_failed, Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                            }
                        } else {
                            LogUtils.debug(TAG, "mSession = null!  dismiss");
                            dialog.dismiss();
                        }
                    }
                } else {
                    LogUtils.debug(TAG, "数据为空");
                }
            }
        };

        // Text mode puts the update action on the button, and banner mode puts it on the download
        // frame.
        View clickTargetView;
        if (isTextDesc) {
            clickTargetView = initTextDescView(root);
            mIvClose = root.findViewById(R.id.imageView_close);
            mBtnUpdate.setOnClickListener(updateClickListener);
        } else {
            clickTargetView = initImageDescView(root);
            mIvClose = root.findViewById(R.id.imageView_close_image);
            root.findViewById(R.id.fl_download).setOnClickListener(updateClickListener);
        }


        // A forced upgrade makes the dialog non-cancelable and hides the close icon, and taps
        // outside do nothing. Otherwise the close icon and the root both dismiss it. The empty
        // listener makes the content view clickable, so taps inside it are consumed rather than
        // falling through to the root.
        if (mUpdate && mBean.isForcedUpgrade()) {
            dialog.setCancelable(false);
            mIvClose.setVisibility(View.INVISIBLE);
        } else {
            OnClickListener onClickDismiss = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            };
            mIvClose.setOnClickListener(onClickDismiss);
            root.setOnClickListener(onClickDismiss);
            clickTargetView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {  //拦截点击事件
                }
            });
        }
        final View rootView = clickTargetView;
        // Posted so it runs after the new root has been queued for attachment and layout, and so
        // the attach state and sizes checked below are current.
        clickTargetView.post(new Runnable() {
            @Override
            public void run() {
                final Window window = dialog.getWindow();
                Activity activity = tryUnwrapContextAsActivity(dialog.getContext());
                if (activity != null) {
                    Window activityWindow = activity.getWindow();
                    final View activityDecorView = activityWindow.getDecorView();

                    // Rebuilds the dialog when the host decor's width or height changes by more
                    // than a quarter of the larger value, using integer division. For example, a
                    // width going from 1080 to 1920 differs by 840, which is more than 1920 / 4 =
                    // 480, so it rebuilds. Going from 1080 to 1200 differs by 120, which is not
                    // more than 300, so it is ignored.
                    OnLayoutChangeListener onLayoutChangeListener = new OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            if (activity.isFinishing()) {
                                LogUtils.notice(TAG, " activity isFinished.");
                                return;
                            }

                            Rect newRect = new Rect(left, top, right, bottom);
                            Rect oldRect = new Rect(oldLeft, oldTop, oldRight, oldBottom);

                            boolean widthChanged = Math.abs(newRect.width() - oldRect.width()) > Math.max(newRect.width(), oldRect.width()) / 4;
                            boolean heightChanged = Math.abs(newRect.height() - oldRect.height()) > Math.max(newRect.height(), oldRect.height()) / 4;
                            LogUtils.log(TAG, v + " onLayoutChange: " + newRect.width() + ", " + newRect.height() + "; " + oldRect.width() + ", " + oldRect.height() + ", Changed:" + widthChanged + ", " + heightChanged);
                            if (widthChanged || heightChanged) {
                                // The dialog's decor is removed from the window manager and added
                                // back later with the same attributes. This keeps the Dialog
                                // object itself while the content is replaced with a layout
                                // inflated from the activity.
                                window.getWindowManager().removeView(window.getDecorView());

                                View newRoot = inflateView(activity);

                                updateDialogView(dialog, newRoot);

                                activityDecorView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Runs on the next pass of the host's message queue.
                                        // updateDialogView hid the content, so it is made visible
                                        // again before the decor is re-added.
                                        window.getDecorView().findViewById(android.R.id.content).setVisibility(View.VISIBLE);
                                        window.getWindowManager().addView(window.getDecorView(), window.getAttributes());
                                    }
                                });
                            }
                        }
                    };

                    // Ties the host layout listener to this root's attachment. When this root
                    // detaches, for example when the decor is removed during a rebuild, its
                    // listener is dropped, so only the current layout's listener reacts.
                    OnAttachStateChangeListener onAttachStateChangeListener = new OnAttachStateChangeListener() {
                        @Override
                        public void onViewAttachedToWindow(View v) {
                            activityDecorView.addOnLayoutChangeListener(onLayoutChangeListener);
                            // Asks for a layout pass so the listener runs against the current host
                            // bounds.
                            activityDecorView.requestLayout();
                        }

                        @Override
                        public void onViewDetachedFromWindow(View v) {
                            activityDecorView.removeOnLayoutChangeListener(onLayoutChangeListener);
                        }
                    };

                    // An attach that already happened before the listener was added would not call
                    // it back, so the attach handling is run directly in that case.
                    if (isAttachedToWindow(rootView)) {
                        onAttachStateChangeListener.onViewAttachedToWindow(rootView);
                    }
                    rootView.addOnAttachStateChangeListener(onAttachStateChangeListener);

                    LogUtils.log(TAG, "decorViewSize:" + activityDecorView.getWidth() + ", " + activityDecorView.getHeight() + ", rootViewSize:" + rootView.getWidth() + ", " + root.getHeight());
                }
            }
        });
    }

    /**
     * After root is laid out, sizes the dialog window to the smaller of root's size and the host
     * size minus 30 dp, centered. For example, a 1080 px host at density 2 leaves 1080 - 60 =
     * 1020, so a 900 px root keeps 900.
     */
    private void updateWindowSize(Activity activity, View activityDecorView, Window window, View root) {
        root.post(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                int rootWidth = root.getWidth();
                int rootHeight = root.getHeight();

                int activityWidth = activityDecorView.getWidth();
                int activityHeight = activityDecorView.getHeight();

                int width = Math.min(activityWidth - dp2px(activity, 30), rootWidth);
                int height = Math.min(activityHeight - dp2px(activity, 30), rootHeight);


                layoutParams.width = width;
                layoutParams.height = height;
                layoutParams.gravity = Gravity.CENTER;

                LogUtils.log(TAG, "updateWindowSize " + width + ", " + height);

                window.setAttributes(layoutParams);

                LogUtils.log(TAG, "rootSize " + root.getWidth() + ", " + root.getHeight());
            }
        });
    }

    @Override
    public Dialog create(Activity activity) {
        try {
            isTextDesc = mBean.getImageList().isEmpty();
        } catch (Exception e) {
            LogUtils.log(TAG, "图片列表为null");
        }
        Dialog dialog = createDialog(activity, R.style.UpgradeDialogStyle);
        Util.updateDialogWindowAttributesFromActivity(activity, dialog);

        View root = inflateView(activity);

        updateDialogView(dialog, root);

        return dialog;
    }

    /**
     * A public factory for the Dialog, so a subclass can supply another dialog or theme.
     */
    public Dialog createDialog(Activity activity, int theme) {
        return new Dialog(activity, theme);
    }

    @Override
    public String getAppId() {
        // Returns null when there is no stored result, no response or no body.
        if (this.mUpgradeBean != null && mUpgradeBean.getResponse() != null) {
            Bean bean = mUpgradeBean.getResponse().getBody();
            if (bean != null) {
                return bean.getAppId();
            }
        }
        return null;
    }

    //------------------------------------------------------------------------------

    // Download Callbacks.
    @Override
    public void onApkDownloadComplete(File apkFile) {
        // Text mode goes back to the button, and the next click then finds the finished file and
        // installs it. Banner mode only changes its label.
        LogUtils.log(TAG, "下载更新包成功 %s", apkFile);
        if (isTextDesc)
            showUpgradeBtn();
        else
            mTvDownloadingProgress.setText(mResourceContext.getString(R.string.upgrade_download_progress));
    }

    @Override
    public void onDownloadError(Throwable e) {
        // Logs the cause of the error, which may be null, rather than the throwable itself.
        LogUtils.logUntagged("下载更新包失败 %s", e.getCause());
        if (isTextDesc)
            showUpgradeBtn();
        else {
            mTvDownloadingProgress.setText(mResourceContext.getString(R.string.upgrade_redownload));
            ToastUtils.showToast(R.string.upgrade_download_failed);
        }

    }

    @Override
    public void onDownloadPause() {
        // Only text mode restores the button; banner mode keeps its current label.
        LogUtils.log(TAG, "下载更新包暂停");
        if (isTextDesc)
            showUpgradeBtn();
    }

    @Override
    public void onDownloadProgress(long current, long total) {
        if (!mShowProgressNow)
            showProgressUI();

        // When current equals total, the result is 100. This also makes 0 of 0 read as 100 instead
        // of NaN, which would cast to 0. For example, 512 of 2048 gives 25.
        int progress = current == total ? 100 : (int) (current * 100f / total);
        if (mProgress != null) {
            mProgress.setMax(100);
            mProgress.setProgress(progress);
        }
        // Text mode shows the bare percentage number, while banner mode keeps a fixed downloading
        // label.
        if (mTvDownloadingProgress != null && isTextDesc)
            mTvDownloadingProgress.setText(String.valueOf(progress));
        else if (mTvDownloadingProgress != null)
            mTvDownloadingProgress.setText(R.string.upgrade_downloading);

        LogUtils.log(TAG, "下载更新包进度 current = %s, total = %s, progress = %s", current, total, progress);
    }

    @Override
    public void onDownloadStart() {
        if (!mShowProgressNow) {
            showProgressUI();
        }

    }

    @Override
    public void onReceiveResult(BaseBean result) {
        LogUtils.log(TAG, "onReceiveResult = %s", result);
        mUpgradeBean = (UpgradeBean) result;
        mBean = mUpgradeBean.getResponse() != null ? mUpgradeBean.getResponse().getBody() : null;
        mUpdate = mUpgradeBean.isUpgrade();
    }

    @Override
    public void onDialogShow(Dialog dialog) {
        mDialogShowNow = true;
        Window dialogWindow = dialog.getWindow();
        if (hasVoice(dialog.getContext())) {
            dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(layoutParams);

        View decorViewContent = dialogWindow.getDecorView().findViewById(android.R.id.content);
        decorViewContent.setVisibility(View.VISIBLE);

        // 请求失败
        if (!mUpgradeBean.isSuccess()) {
            LogUtils.log(TAG, "更新失败：%s", mUpgradeBean.getException());
            mTvContent.setText(R.string.upgrade_check_fail_tips);
            if (!NetworkChangeMonitor.isNetworkConnected(UpgradeManager.get().getHostContext())) {
                ToastUtils.showToast(mResourceContext, R.string.upgrade_network_error_check);
            } else {
                ToastUtils.showToast(mResourceContext, R.string.upgrade_net_work_request_fail);
            }
        }
    }
}
