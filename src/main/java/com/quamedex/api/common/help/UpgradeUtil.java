/*
 * Starts app upgrade checks and relays their results. checkUpgradeWithListener builds a checker
 * from the chosen host's two endpoints and the Integral-TW strategy. It stops any session left in
 * the shared static upgradeSession and stores the new session there. Results come back through
 * notifyResult, which logs each one and forwards it to the listener, and loadImage is supplied as
 * the checker's image loader.
 */
package com.quamedex.api.common.help;

import android.widget.ImageView;

import com.quamedex.api.basic.util.log.LogHelper;
import com.quamedex.api.common.BasicApplication;
import com.quamedex.api.common.constant.NetConstant;
import com.quamedex.bases.upgrade.BaseBean;
import com.quamedex.bases.upgrade.ResultListener;
import com.quamedex.bases.upgrade.UpgradeManager;
import com.quamedex.bases.upgrade.UpgradeSession;
import com.quamedex.bases.upgrade.impl.universal.CommonChecker;
import com.quamedex.bases.upgrade.impl.universal.UpgradeCheckHelper;

public abstract class UpgradeUtil {

    /**
     * Holds the most recent session so the next check can stop it; nothing here clears it.
     */
    public static UpgradeSession upgradeSession;

    public static void notifyResult(ResultListener listener, BaseBean bean) {
        LogHelper.INSTANCE.d("UpgradeUtil", "UpgradeUtil bean.isUpgrade: " + bean.isUpgrade());
        // A null listener, as passed by checkUpgrade, means the result is only logged.
        if (null != listener) listener.onReceiveResult(bean);
    }

    public static void loadImage(ImageView imageView, String uri) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        GlideHelper.setAppImageUrl(imageView, uri);
        LogHelper.INSTANCE.d("UpgradeUtil", "UpgradeUtil ImageView uri : " + uri);
    }

    public static void checkUpgrade(boolean isAutoMatic) {
        checkUpgradeWithListener(isAutoMatic, null);
    }

    /**
     * 检查本地应用是否需要更新
     *
     * @param isAutoMatic 升级检测模式
     * @param listener    检测结果监听器
     */
    public static void checkUpgradeWithListener(boolean isAutoMatic, ResultListener listener) {
        // Test mode takes its host from NetConstant.testServerUrl, and otherwise a fixed host is
        // used. Both endpoint URLs are that host plus a relative path such as upgradeauto/upinfo.
        String host = BasicApplication.Companion.getEnableTestMode()
                ? NetConstant.testServerUrl("https://test.upgrade-server.example/integral/api/")
                : "https://upgrade-server.example/integral/api/";

        String checkInfoUrl = host + "upgradeauto/upinfo";
        String reportResultUrl = host + "upgradeauto/upresult";

        if (upgradeSession != null) {
            UpgradeManager.get().stopSession(upgradeSession);
        }
        LogHelper.INSTANCE.d("UpgradeUtil", "UpgradeUtil start strategyId :" + "Integral-TW");

        CommonChecker.Builder builder = new CommonChecker.Builder()
                .strategyId("Integral-TW");
        builder.url(checkInfoUrl)
                .reportUrl(reportResultUrl)
                .autoMatic(isAutoMatic);
        upgradeSession = UpgradeCheckHelper.check(isAutoMatic, builder.build(), bean -> notifyResult(listener, bean), UpgradeUtil::loadImage);
    }

}
