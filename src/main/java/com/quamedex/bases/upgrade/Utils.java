/*
 * Static helpers for the upgrade flow, with no shared state between them. An APK is checked by
 * reading its archive's version code against a required minimum, and installed by handing the file
 * to the system installer through the host context held by UpgradeManager. getSignTag turns the
 * signing certificate of an app into a short suffix string. The dialog helpers show or dismiss a
 * Dialog only while the Activity found behind its context is still alive; they rely on getActivity
 * to find that Activity. Failures are logged or printed and reported as a false or empty result
 * rather than thrown.
 */
package com.quamedex.bases.upgrade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import com.quamedex.bases.android.FileProvider;
import com.quamedex.bases.ext.ContextUtil;
import com.quamedex.bases.security.signature.SignatureUtil;
import com.quamedex.bases.utils.AppUtils;
import com.quamedex.bases.utils.LogUtils;

import java.io.File;

public class Utils {

    /**
     * 检查Apk升级包合法性
     *
     * @param context        上下文
     * @param path           apk文件路径
     * @param targetVerCode <pre>
     *                version code 大于或等于这个值时，则校验通过
     *                </pre>
     * @return 返回true，则表示合法
     */
    public static boolean checkApkUpdatePackage(Context context, String path, int targetVerCode) {
        // Stays false when the archive can't be parsed or any exception is thrown, so an
        // unreadable or corrupt file counts as invalid.
        boolean result = false;
        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
            if (info != null) {
                int upgradePkgVerCode = info.versionCode;
                // Equal versions pass: a package with versionCode 120 against targetVerCode 120
                // gives true, while 119 gives false.
                result = upgradePkgVerCode >= targetVerCode;
                LogUtils.logFormatted(" info != null  upgradePkgVerCode : %s, targetVerCode = %s, result = %s",
                        upgradePkgVerCode, targetVerCode, result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Walks the wrapper chain from the dialog's context through base contexts until an Activity is
     * found, returning null if the chain ends in some other Context. The Activity test must come
     * first because an Activity is itself a ContextThemeWrapper.
     */
    private static Activity getActivity(Dialog dialog) {
        Context wrapper = dialog.getContext();
        Activity activity = null;
        while (true) {
            if (wrapper instanceof Activity) {
                activity = (Activity) wrapper;
                break;
            }
            if (wrapper instanceof ContextThemeWrapper) {
                wrapper = ((ContextThemeWrapper) wrapper).getBaseContext();
            } else {
                break;
            }
        }
        return activity;
    }

    /**
     * Returns an empty string or "-" plus a key derived from the first signature of targetPkgName,
     * using this app's own package when targetPkgName is empty; tag is used only for logging.
     * Without a transformer the key is the last five characters of the digest string's hashCode,
     * so a hashCode of -123456789 gives "-123456789" and the suffix "-56789".
     */
    public static String getSignTag(String tag, Context context,
                                    String targetPkgName, SignTagTransformer transformer) {
        String concatStr = "";
        Signature[] signatures = ContextUtil.signaturesCompat(context,
                TextUtils.isEmpty(targetPkgName) ? context.getPackageName() : targetPkgName);
        if (signatures != null && signatures.length != 0) {
            String signSha1 = SignatureUtil.messageDigest(signatures[0]);
            if (TextUtils.isEmpty(signSha1)) {
                LogUtils.logWithTag(tag, "Can`t found signature sha1.");
                return concatStr;
            }
            String keyStr = "";
            if (transformer == null) {
                String signSha1HashCode = signSha1.hashCode() + "";
                keyStr = signSha1HashCode.substring(signSha1HashCode.length() - 5);
            } else {
                // A transformer may return an empty key, in which case no suffix is added.
                keyStr = transformer.onTransform(signatures, signSha1);
            }

            if (!TextUtils.isEmpty(keyStr)) {
                concatStr = "-" + keyStr;
            }
        } else {
            LogUtils.logWithTag(tag, "Can`t found signatures.");
        }
        return concatStr;
    }

    /**
     * Returns true once startActivity returns without an exception; any exception while building
     * the URI or launching yields false.
     */
    public static boolean installUpdatePackage(File pkg) {
        boolean result = false;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // NEW_TASK is needed because the host context is not necessarily an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri data = null;
            // From Android N a file URI can't be handed to another app, so a content URI is built
            // with authority "<host package>.FileProvider" and read access is granted to the
            // installer; older versions use the plain file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                data = FileProvider.getUriForFile(
                        UpgradeManager.get().getHostContext(),
                        String.format("%s.FileProvider", AppUtils.getPackageName(UpgradeManager.get().getHostContext())),
                        pkg);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                data = Uri.fromFile(pkg);
            }
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            UpgradeManager.get().getHostContext().startActivity(intent);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    public static boolean isValid(Activity activity) {
        return activity != null && !activity.isFinishing();
    }

    /**
     * 安全关闭弹窗
     *
     * @param dlg Dialog
     */
    public static void safeDismissDialog(Dialog dlg) {
        // Does nothing for a null or hidden dialog, or when no live Activity is found in its
        // context chain.
        if (dlg != null && dlg.isShowing()) {
            Activity activity = Utils.getActivity(dlg);
            if (activity != null && !activity.isFinishing()) {
                dlg.dismiss();
            }
        }
    }

    /**
     * 安全显示弹窗
     *
     * @param dlg Dialog
     */
    public static boolean safeShowDialog(Dialog dlg) {
        boolean result = false;
        // Returns true only when show() is actually called; a null or already showing dialog, or
        // one whose Activity is missing or finishing, is logged and left alone.
        if (dlg != null && !dlg.isShowing()) {
            Activity activity = Utils.getActivity(dlg);
            if (Utils.isValid(activity)) {
                dlg.show();
                result = true;
            } else {
                LogUtils.logWarning("Dialog shown failed:%s", "The Dialog bind's Activity was recycled or finished!");
            }
        } else {
            LogUtils.logWarning("Dialog shown failed:%s", "The Dialog is not valid!");
        }
        return result;
    }
}
