/*
 * Adapter that implements every IntegralListener2 callback with an empty body, so subclasses
 * override only the events they need. It also declares onCarLifeRegister,
 * onIntegralConditionChanged and onMileStoneSwitchChange, which are not part of IntegralListener2
 * and are never called by AccumulateManager.
 */
package integral.events;

import android.location.Location;

import cn.mellator.integral.model.AdsMaterial;

public abstract class IntegralListener implements IntegralListener2 {
    @Override
    public void onSyncIntegralResult(boolean isSuccess) {

    }

    @Override
    public void onShutdownIntegralAccumulate() {

    }

    @Override
    public void onIntegralAccumulateStart() {

    }

    @Override
    public void onMaterialFetched(AdsMaterial adsMaterial) {

    }

    @Override
    public void onRewardSuccess() {

    }

    @Override
    public void onIntegralConditionEnvChanged() {

    }

    public void onCarLifeRegister(boolean isCarLifeRegistered) {
    }

    public void onIntegralConditionChanged() {
    }

    @Override
    public void onSoundConditionChanged() {

    }

    /**
     * speed is in km/h, as converted by AccumulateManager before the call.
     */
    @Override
    public void onLocationChanged(Location location, float speed) {

    }

    public void onMileStoneSwitchChange(boolean msSwitch) {

    }

    @Override
    public void onHomePageChanged(boolean visible) {

    }

    @Override
    public void onSystemMuteEvent(boolean muteEnabled) {

    }

    @Override
    public void onTodayIntegralChanged(long todayIntegral) {

    }

    /**
     * Despite the parameter name, this receives the value passed to notifyIntegralChanged, which
     * is the available integral rather than today's.
     */
    @Override
    public void onIntegralChanged(long todayIntegral) {

    }

    @Override
    public void onConfigUpdated() {

    }
}
