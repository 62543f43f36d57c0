/*
 * Bound service that serves account clients only when the device is not in the overseas region.
 * onCreate asks RegionUtils for the region; if overseas, it stops and disables its own component
 * and returns with both fields still null. Otherwise it builds the cache with
 * UserManager2.getInstance(this, 0), creates a LoginServiceImpl over it with the flag false, and
 * starts that impl. onBind wraps the two fields in a new AccountBinder for each bind, and
 * onDestroy passes teardown on to the impl.
 */
package cn.mellator.user.account;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;

import account.AccountBinder;
import account.AccountCache;
import account.AccountService2;
import account.LoginServiceImpl;
import account.UserManager2;

import app.account.RegionUtils;

import com.quamedex.bases.utils.LogUtils;

public class AccountService extends Service {
    private static final String TAG = "AccountService";
    public AccountService2 serviceImpl;
    public AccountCache config;

    /**
     * DONT_KILL_APP keeps the host process running while the component is switched off, so the
     * system no longer starts this service for later intents.
     */
    public final void disableSelf() {
        stopSelf();
        ComponentName componentName = new ComponentName(this, AccountService.class);
        getPackageManager().setComponentEnabledSetting(
                componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    public IBinder onBind(Intent intent) {
        LogUtils.info(TAG, "onBind " + intent);
        // Both fields stay null after the overseas path in onCreate, so a client binding then
        // receives a null binder.
        if (config == null || serviceImpl == null) {
            return null;
        }
        return new AccountBinder(config, serviceImpl);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        boolean isOverseas = RegionUtils.isOverseas(this);
        LogUtils.debug(TAG, "onCreate is overseas %s", isOverseas);
        if (isOverseas) {
            disableSelf();
            return;
        }
        config = UserManager2.getInstance(this, 0);
        serviceImpl = new LoginServiceImpl(this, false, config);
        serviceImpl.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.info(TAG, "onDestroy");
        if (serviceImpl != null) {
            serviceImpl.onDestroy();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.info(TAG, "onUnbind");
        // Returning true asks the system to call onRebind when clients bind again after all of
        // them have unbound.
        return true;
    }
}
