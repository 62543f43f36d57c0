/*
 * Counterpart of AccountService with the region test inverted: it runs only when RegionUtils
 * reports overseas, and otherwise stops and disables its own component. When it runs, onCreate
 * builds the cache with UserManager2.getInstance(this, 1) and a LoginServiceImpl with the flag
 * true, then starts it. onBind hands each client a new AccountBinder over those two objects, and
 * onDestroy passes teardown on to the impl.
 */
package cn.mellator.user.account;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.util.Log;

import account.AccountBinder;
import account.AccountCache;
import account.AccountService2;
import account.LoginServiceImpl;
import account.UserManager2;

import app.account.RegionUtils;

import com.quamedex.bases.utils.LogUtils;

public class OsAccountService extends Service {
    private static final String TAG = "OsAccountService";
    public AccountService2 serviceImpl;
    public AccountCache config;

    public final void disableSelf() {
        stopSelf();
        ComponentName componentName = new ComponentName(this, OsAccountService.class);
        getPackageManager().setComponentEnabledSetting(
                componentName,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.i(TAG, "onBind " + intent);
        // Null on the non-overseas path, because onCreate returned before either field was set.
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
        if (!isOverseas) {
            disableSelf();
            return;
        }

        config = UserManager2.getInstance(this, 1);
        serviceImpl = new LoginServiceImpl(this, true, config);
        serviceImpl.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.debug(TAG, "onDestroy");
        if (serviceImpl != null) {
            serviceImpl.onDestroy();
        }
    }
}
