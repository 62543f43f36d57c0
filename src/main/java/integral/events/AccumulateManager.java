/*
 * Process-wide hub that fans integral-accumulation events out to registered IntegralListener2
 * instances. It also owns the inputs those listeners depend on: GPS fixes, the system mute
 * broadcasts and the per-minute time tick. The constructor registers a broadcast receiver and, if
 * the integral feature switch is on, starts GPS updates. Each fix is stored in lastLocation and
 * forwarded with its speed in km/h. Most public methods are thin aliases ending in one notify
 * method, which walks the listener list and calls one callback; start and stop toggle the shutdown
 * flag and GPS, and the upload methods queue a SyncIntegralTask only while the network is
 * connected.
 */
package integral.events;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import cn.mellator.integral.manager.ThreadPoolManager;
import cn.mellator.integral.model.AdsMaterial;
import cn.mellator.integral.task.SyncIntegralTask;
import cn.mellator.integral.utils.IntegralUtils;

import com.quamedex.bases.utils.AppUtils;
import com.quamedex.bases.utils.FeatureSwitchUtils;
import com.quamedex.module.trafficlight.utils.NetworkChangeMonitor;
import com.tencent.mars.xlog.DFLog;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AccumulateManager {
    /**
     * The application context from AppUtils, used to register the receiver and to check location
     * permissions.
     */
    public final Context appContext;
    /**
     * Written by notifyHomePageChanged and read back through isHomePageVisible and
     * isHomePageShowNow.
     */
    public boolean homePageVisible;
    public boolean muted;
    /**
     * Most recent GPS fix, null until the first onLocationChanged.
     */
    public Location lastLocation;
    /**
     * Day marker for rollover detection: the TIME_TICK branch compares its DAY_OF_YEAR with
     * today's and replaces it when they differ.
     */
    public Calendar calendar = Calendar.getInstance();
    /**
     * Created lazily by addListener as a CopyOnWriteArrayList, so the notify loops can iterate
     * while listeners are added or removed. It is null until the first registration, which is why
     * every notifier checks for null.
     */
    public List<IntegralListener2> listeners;

    public void refreshConditionEnv() {
        notifyConditionEnvChanged();
    }


    /**
     * Removes this manager's listener before requesting updates, so repeated calls from a daily
     * rollover or from start leave a single registration. Updates are requested every 1000 ms with
     * a 0 m minimum distance.
     */
    public void registerGpsUpdates() {
        LocationManager locationManager = (LocationManager) AppUtils.getApplication().getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getAllProviders();
        boolean hasGpsProvider = providers.contains(LocationManager.GPS_PROVIDER);
        DFLog.d(TAG, "GPS_PROVIDER:" + hasGpsProvider);
        if (hasGpsProvider) {
            locationManager.removeUpdates(locationListener);
            // Fine permission is enough; coarse alone is enough only from Android 12. Otherwise
            // nothing is registered and only a log line is written.
            if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                    && ContextCompat.checkSelfPermission(appContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                DFLog.d(TAG, "requestLocationUpdates");
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0F, locationListener);
            } else {
                DFLog.d(TAG, "no gps permission");
            }
        } else {
            DFLog.e(TAG, "gps unavailable.");
        }
    }

    /**
     * Order matters: listeners first re-evaluate the environment, then are told accumulation has
     * shut down.
     */
    public void resetIntegral() {
        notifyConditionEnvChanged();
        notifyShutdownAccumulate();
    }

    public Location getLastLocation() {
        return lastLocation;
    }


    public static volatile AccumulateManager instance;

    /**
     * Double-checked locking; the volatile field lets another thread see a fully built instance
     * once the reference is non-null.
     */
    public static AccumulateManager getInstance() {
        if (instance == null) {
            synchronized (AccumulateManager.class) {
                if (instance == null) {
                    instance = new AccumulateManager();
                }
            }
        }
        return instance;
    }

    private final static String TAG = "EventDispatcher";

    /**
     * Reads the "integral_switch" feature flag, passing true as the default, and logs the result
     * on every call.
     */
    public static boolean isIntegralSwitchOn() {
        Context appContext = AppUtils.getApplication();
        boolean isIntegralSwitchOn = FeatureSwitchUtils.getBoolean2(appContext, "integral_switch", true);
        DFLog.d(TAG, "reward ready:" + isIntegralSwitchOn);
        return isIntegralSwitchOn;
    }


    /**
     * Construction has side effects: it registers the broadcast receiver and may start GPS, so the
     * application must already be available through AppUtils.
     */
    public AccumulateManager() {
        this.appContext = AppUtils.getApplication();
        initReceivers();
    }


    /**
     * Returns the available integral from IntegralUtils; getIntegral and getAvailableIntegral both
     * delegate here.
     */
    public long getElapsedTime() {
        return IntegralUtils.getAvailableIntegral();
    }

    public final void initReceivers() {
        BroadcastReceiver alarmReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // The mute state is stored before listeners run, so a listener that queries
                // isMuted sees the new value.
                if (TextUtils.equals("com.unisound.intent.action.DO_MUTE", action)) {
                    muted = true;
                    if (listeners != null) {
                        for (IntegralListener2 listener : listeners) {
                            listener.onSystemMuteEvent(muted);
                        }
                    }
                } else if (TextUtils.equals("com.unisound.intent.action.DO_UNMUTE", action)) {
                    muted = false;
                    if (listeners != null) {
                        for (IntegralListener2 listener : listeners) {
                            listener.onSystemMuteEvent(muted);
                        }
                    }
                } else if (TextUtils.equals("android.intent.action.TIME_TICK", action)) {
                    boolean switchOn = isIntegralSwitchOn();
                    DFLog.d(TAG, "用户是否手动关闭 %s", switchOn);
                    if (switchOn) {
                        int initDayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
                        int currentDayOfYear = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                        DFLog.d(TAG, "initDayOfYear %s currentDayOfYear %s", initDayOfYear, currentDayOfYear);
                        if (initDayOfYear != currentDayOfYear) {
                            DFLog.d(TAG, "date changed reopen integral");
                            // Replaced first so that later ticks on the same day no longer see a
                            // difference.
                            calendar = Calendar.getInstance();
                            refreshConditionEnv();
                            registerGpsUpdates();
                        }
                    }
                }
            }

        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.unisound.intent.action.DO_MUTE");
        filter.addAction("com.unisound.intent.action.DO_UNMUTE");
        // ACTION_TIME_TICK is delivered only to receivers registered in code, which is why the
        // filter is registered here at runtime.
        filter.addAction(Intent.ACTION_TIME_TICK);
        appContext.registerReceiver(alarmReceiver, filter);
        DFLog.d(TAG, "EventDispatcher init gps");
        // GPS starts at construction only when the switch is on; otherwise it waits for start().
        boolean userRewardReady = isIntegralSwitchOn();
        if (userRewardReady) {
            DFLog.d(TAG, "注册gps");
            registerGpsUpdates();
        }
    }

    public boolean isHomePageVisible() {
        return homePageVisible;
    }

    public boolean isMuted() {
        return muted;
    }

    public void notifyConfigUpdated() {
        if (listeners != null) {
            for (IntegralListener2 listener : listeners) {
                listener.onConfigUpdated();
            }
        }
    }

    /**
     * The flag is stored before listeners run, so they can read it back through isHomePageVisible.
     */
    public void notifyHomePageChanged(boolean visible) {
        this.homePageVisible = visible;
        if (listeners != null) {
            for (IntegralListener2 listener : listeners) {
                listener.onHomePageChanged(visible);
            }
        }
    }

    public void notifyAccumulateStart() {
        if (listeners != null) {
            for (IntegralListener2 listener : listeners) {
                listener.onIntegralAccumulateStart();
            }
        }
    }

    public void notifyIntegralChanged(long integral) {
        if (listeners != null) {
            for (IntegralListener2 listener : listeners) {
                listener.onIntegralChanged(integral);
            }
        }
    }

    public void notifyConditionEnvChanged() {
        if (listeners != null) {
            for (IntegralListener2 listener : listeners) {
                listener.onIntegralConditionEnvChanged();
            }
        }
    }

    public void notifyMaterialFetched(AdsMaterial adMaterial) {
        if (listeners != null) {
            for (IntegralListener2 listener : listeners) {
                listener.onMaterialFetched(adMaterial);
            }
        }
    }

    public void notifyRewardSuccess() {
        if (listeners != null) {
            for (IntegralListener2 listener : listeners) {
                listener.onRewardSuccess();
            }
        }
    }

    public void notifyShutdownAccumulate() {
        if (listeners != null) {
            for (IntegralListener2 listener : listeners) {
                listener.onShutdownIntegralAccumulate();
            }
        }
    }

    public void notifySoundConditionChanged() {
        if (listeners != null) {
            for (IntegralListener2 listener : listeners) {
                listener.onSoundConditionChanged();
            }
        }
    }

    public void notifySyncResult(boolean isSuccess) {
        if (listeners != null) {
            for (IntegralListener2 listener : listeners) {
                listener.onSyncIntegralResult(isSuccess);
            }
        }
    }

    public void notifyTodayIntegralChanged(long todayIntegral) {
        if (listeners != null) {
            for (IntegralListener2 listener : listeners) {
                listener.onTodayIntegralChanged(todayIntegral);
            }
        }
    }


    /**
     * Duplicates are ignored, so a listener registered through several aliases such as
     * registerListener and setIntegralListener gets each event once.
     */
    public void addListener(IntegralListener2 listener) {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /**
     * Removes every occurrence by looping until remove returns false, and does nothing if no
     * listener was ever added.
     */
    public void removeListener(IntegralListener2 listener) {
        if (listeners != null) {
            while (listeners.remove(listener)) ;
        }
    }

    /**
     * 停止GPS定位更新
     */
    public void stopGpsUpdates() {
        // Stopping updates also stops lastLocation from changing; it keeps its last value.
        LocationManager locationService = (LocationManager) AppUtils.getApplication().getSystemService(Context.LOCATION_SERVICE);
        if (locationService != null) {
            locationService.removeUpdates(locationListener);
        }
    }

    /**
     * Set by stop() and cleared by start(); while set, overlays stay hidden.
     */
    public boolean shutdown;
    /**
     * Defaults to true; in this class it is set only through setOnline and read only by
     * printDebugState.
     */
    public boolean online = true;
    public boolean foreground;

    /**
     * Goes through getInstance, so a first call creates the manager with all its constructor side
     * effects.
     */
    public static boolean isSystemMuteNow() {
        return getInstance().isMuted();
    }

    /**
     * isSwitchOn, isEnabled and isAccumulateEnabled all read the live feature switch, while
     * isManualShutdown and isClosed return its negation. None of them reflects the shutdown flag
     * set by stop().
     */
    public static boolean isSwitchOn() {
        return isIntegralSwitchOn();
    }

    public static boolean isEnabled() {
        return isIntegralSwitchOn();
    }

    public static boolean isAccumulateEnabled() {
        return isIntegralSwitchOn();
    }

    public static boolean isManualShutdown() {
        return !isIntegralSwitchOn();
    }

    public static boolean isClosed() {
        return !isIntegralSwitchOn();
    }

    public boolean isHomePageShowNow() {
        return isHomePageVisible();
    }

    public boolean isShutdown() {
        return shutdown;
    }

    public boolean isForeground() {
        return foreground;
    }

    public void setForeground(boolean foreground) {
        this.foreground = foreground;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public long getIntegral() {
        return getElapsedTime();
    }

    public long getAvailableIntegral() {
        return getElapsedTime();
    }

    /**
     * The server's answer after a sync; listeners see the new available integral.
     */
    public void setAvailableIntegral(long availableIntegral) {
        notifyIntegralChanged(availableIntegral);
    }

    public void updateDailyIntegral(long todayIntegral) {
        notifyTodayIntegralChanged(todayIntegral);
    }

    public void updateAvailableIntegral(long integral) {
        notifyIntegralChanged(integral);
    }

    public void setAdsMaterial(AdsMaterial adsMaterial) {
        notifyMaterialFetched(adsMaterial);
    }

    public void onConfigUpdated() {
        notifyConfigUpdated();
    }

    public void onAccumulateStart() {
        notifyAccumulateStart();
    }

    /**
     * Reaching the daily limit is reported to listeners as a shutdown, without touching GPS or the
     * shutdown flag.
     */
    public void onDailyLimitReached() {
        notifyShutdownAccumulate();
    }

    public void refreshState() {
        refreshConditionEnv();
    }

    public void registerListener(IntegralListener2 listener) {
        addListener(listener);
    }

    public void setIntegralListener(IntegralListener2 listener) {
        addListener(listener);
    }

    public void unregisterListener(IntegralListener2 listener) {
        removeListener(listener);
    }

    /**
     * Starts GPS again after the user switched accumulation back on.
     */
    public void start() {
        // start does not check the feature switch; GPS registers whenever the provider and
        // permissions allow it.
        shutdown = false;
        registerGpsUpdates();
    }

    /**
     * The user switched accumulation off: GPS stops and the accumulator leaves its session.
     */
    public void stop() {
        // The flag is set and GPS removed before listeners hear of the shutdown, so a listener
        // checking isShutdown already sees true.
        shutdown = true;
        stopGpsUpdates();
        notifyShutdownAccumulate();
    }

    public void startAccumulate() {
        start();
    }

    public void stopAccumulate() {
        stop();
    }

    /**
     * Clears the accumulator's counters before a restart.
     */
    public void reset() {
        resetIntegral();
    }

    /**
     * Accumulation is on: the points earned so far are synced to the server (above the sync
     * threshold) when the network is up.
     */
    public void startUpload() {
        // When offline, nothing is queued and no retry is scheduled here.
        if (NetworkChangeMonitor.isNetworkConnected(appContext)) {
            ThreadPoolManager.getInstance().execute(new SyncIntegralTask());
        }
    }

    /**
     * The user switched accumulation off: the points earned since the last sync are sent now,
     * below the threshold too.
     */
    public void stopUpload() {
        if (NetworkChangeMonitor.isNetworkConnected(appContext)) {
            SyncIntegralTask task = new SyncIntegralTask();
            task.setCheckThreshold(false);
            ThreadPoolManager.getInstance().execute(task);
        }
    }

    public void printDebugState() {
        DFLog.d(TAG, "switchOn = %s, shutdown = %s, online = %s, foreground = %s, homePage = %s, muted = %s, lastLocation = %s",
                isIntegralSwitchOn(), shutdown, online, foreground, homePageVisible, muted, lastLocation);
    }

    /**
     * Field initializers run before the constructor body, so this listener already exists when the
     * constructor's initReceivers registers it for GPS.
     */
    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // m/s 转换为 km/h
            float gpsSpeed = location.getSpeed() * 3.6F;
            // The speed was converted by multiplying m/s by 3.6, so 10 m/s becomes 36 km/h, and a
            // fix without speed gives 0. The fix is stored before listeners run.
            lastLocation = location;
            if (listeners != null) {
                for (IntegralListener2 listener : listeners) {
                    listener.onLocationChanged(location, gpsSpeed);
                }
            }
        }

        @Override
        public void onProviderDisabled(String provider) {
            // The provider and status callbacks only log and change no state.
            DFLog.d(TAG, "---------------  onProviderDisabled  %s", provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            DFLog.d(TAG, "---------------  onProviderEnabled  %s", provider);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            DFLog.d(TAG, "---------------  onStatusChanged  %s, status = %s", provider, status);
        }
    };

}
