/*
 * Callback contract for integral-accumulation events. AccumulateManager calls each method from its
 * matching notify method, and the location and mute callbacks from its GPS listener and broadcast
 * receiver.
 */
package integral.events;

import android.location.Location;

import cn.mellator.integral.model.AdsMaterial;

public interface IntegralListener2 {

    /**
     * 积分同步成功或失败时调用
     *
     * @param isSuccess 是否成功
     */
    void onSyncIntegralResult(boolean isSuccess);

    void onShutdownIntegralAccumulate();

    void onIntegralAccumulateStart();

    //广告相关
    void onMaterialFetched(AdsMaterial adsMaterial);

    void onRewardSuccess();

    /**
     * 积分条件环境变化
     */
    void onIntegralConditionEnvChanged();

    /**
     * 音频环境条件变化
     */
    void onSoundConditionChanged();


    /**
     * speed is in km/h, converted from the fix's m/s, and location is the same object
     * AccumulateManager stores as lastLocation.
     */
    void onLocationChanged(Location location, float speed);

    void onHomePageChanged(boolean visible);

    /**
     * 系统静音
     */
    void onSystemMuteEvent(boolean muteEnabled);

    void onTodayIntegralChanged(long todayIntegral);

    /**
     * Carries the total available integral, despite the parameter name.
     */
    void onIntegralChanged(long todayIntegral);


    /**
     * 配置变更
     */
    void onConfigUpdated();
}
