/*
 * Runs a speed-driven state machine that awards points while a vehicle stays slow. Location
 * samples from AccumulateManager reach the listener, which counts consecutive low-speed samples to
 * start a session and consecutive high-speed samples to end it. While a session runs, a Handler
 * tick re-armed every 4000 ms adds one point to the daily, total and available counts. Other
 * delayed messages end a session on a continuous-time cap, a GPS gap or the first-fix wait. The
 * listener and the Handler share public fields on a lazily created singleton, and several exit
 * paths start a SyncIntegralTask when the network is connected.
 */
package cn.mellator.integral.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import integral.events.AccumulateManager;
import integral.events.IntegralListener;

import cn.mellator.integral.manager.ThreadPoolManager;
import cn.mellator.integral.task.SyncIntegralTask;

import com.quamedex.bases.utils.AppUtils;
import com.quamedex.bases.utils.FeatureSwitchUtils;
import com.quamedex.bases.utils.LogUtils;
import com.quamedex.module.trafficlight.utils.NetworkChangeMonitor;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class IntegralAccumulator {
    // region 静态常数

    private static final String TAG = "IntegralAccumulator";

    /**
     * Gap between point ticks, and also the divisor for the daily limit.
     */
    private static final long CONTINUOUS_START_INTEGRAL_DELAY = 4000L;

    /**
     * Keys are read through FeatureSwitchUtils, and these defaults apply when a key is unset.
     */
    public static final String KEY_MAX_TIME_BY_CONTINUOUS_ACCUMULATION = "max_time_by_continuous_accumulation";
    public static final long DEFAULT_MAX_TIME_BY_CONTINUOUS_ACCUMULATION = 80000L;
    public static final String KEY_NO_GPS_AT_FIRST_OVER_TIME = "no_gps_at_first_over_time";
    /**
     * Time a first-fix-timeout session may run before it is ended.
     */
    public static final long DEFAULT_NO_GPS_AT_FIRST_OVER_TIME = 300000L;
    public static final String KEY_GPS_NEXT_UPDATE_OVERTIME = "gps_next_update_overtime";
    /**
     * Longest allowed gap between fixes before the session is ended.
     */
    public static final long DEFAULT_GPS_NEXT_UPDATE_OVERTIME = 300000L;
    //每天最大在线时长 毫秒
    public static final String KEY_MAX_TIME_BY_DAY_ACCUMULATION = "sp_key_max_time_by_day_accumulation";
    /**
     * With this default, 400000 / 4000 = 100 points per day.
     */
    public static final long DEFAULT_MAX_TIME_BY_DAY_ACCUMULATION = 400000L;
    private static final int MSG_START_INTEGRAL = 0;
    private static final int MSG_START_NO_GPS_OVERTIME = 1;
    private static final int MSG_NO_GPS_AT_FIRST_OVERTIME = 2;
    private static final int MSG_NO_GPS_AT_FIRST_TIMER = 3;
    private static final int MSG_CONTINUOUS_ACCUMULATE_ABORT = 4;

    // endregion

    // region 成员变量

    public float startSpeedLow = 5.0f;
    /**
     * Consecutive samples below keepSpeedLow needed to start a session.
     */
    public int accumulateLimit = 5;
    public float keepSpeedLow = 4.0f;
    public float startSpeedHigh = 5.0f;
    /**
     * Consecutive samples above keepSpeedHigh needed to end one.
     */
    public int exitLimit = 6;
    public float keepSpeedHigh = 5.0f;
    /**
     * One counter serves both the entry run and the exit run; it resets when a run is broken or
     * completes.
     */
    public int accumulateCounter;
    public final int maxSegments = 4;
    /**
     * Uptime at which the pending tick was scheduled; exitAccumulate sets it back to 0.
     */
    public long startTime = 0L;
    public boolean accumulating = false;
    /**
     * True while a run of samples is being counted toward a change of state.
     */
    public boolean statusSwitching = false;
    /**
     * Set by the continuous-time timeout; it keeps samples in the exit branch until sustained high
     * speed clears it.
     */
    public boolean continuousAbort = false;
    /**
     * Set when the first-fix wait expired and a timed session began; like continuousAbort, it
     * routes samples to the exit branch.
     */
    public boolean fetchGpsOvertime = false;
    public int retryLimit = 3;

    @SuppressLint("SimpleDateFormat")
    public SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss", Locale.getDefault());
    public Context context;
    public int segmentCount = 0;
    public long sessionStartTime = -1L;
    /**
     * -1 means no open session; startAccumulate opens a session at 0 and exitAccumulate closes it.
     */
    public int sessionIntegral = -1;

    public AccumulateManager accumulateManager;
    public static volatile IntegralAccumulator instance;

    // endregion

    // region 造函数

    public static IntegralAccumulator getInstance() {
        // initAccumulator runs once, right after construction, to schedule the first-GPS timeout.
        if (instance == null) {
            synchronized (IntegralAccumulator.class) {
                if (instance == null) {
                    instance = new IntegralAccumulator();
                    instance.initAccumulator();
                }
            }
        }
        return instance;
    }

    public IntegralAccumulator() {
        context = AppUtils.getApplication();
        accumulateManager = AccumulateManager.getInstance();
        // Field initializers run before this body, so locationListener is already set here.
        accumulateManager.setIntegralListener(locationListener);
    }

    public IntegralListener locationListener = new IntegralListener() {
        @Override
        public void onLocationChanged(Location location, float speed) {
            // Any fix cancels both first-fix timers and restarts the gap timer, so the gap timeout
            // fires only after that many ms without a fix (default 300000).
            handler.removeMessages(MSG_NO_GPS_AT_FIRST_OVERTIME);
            handler.removeMessages(MSG_NO_GPS_AT_FIRST_TIMER);
            handler.removeMessages(MSG_START_NO_GPS_OVERTIME);
            handler.sendEmptyMessageDelayed(MSG_START_NO_GPS_OVERTIME, FeatureSwitchUtils.getLong(context,
                    KEY_GPS_NEXT_UPDATE_OVERTIME, DEFAULT_GPS_NEXT_UPDATE_OVERTIME));
            LogUtils.debug(TAG, "mAccumulating %s mContinuousAccumulateAbort %s mFetchGpsOvertime %s", accumulating, continuousAbort, fetchGpsOvertime);
            if (!accumulating && !continuousAbort && !fetchGpsOvertime) {
                // 判断是否有必要开始判断速度连续性了，以及开始判断速度是否达标积分
                if (!statusSwitching && speed < startSpeedLow) {
                    statusSwitching = true;
                }
                // slowly check whether  keep_speed_low has been continued for the limit moment
                if (statusSwitching) {
                    if (speed < keepSpeedLow) {
                        accumulateCounter++;
                    } else {
                        accumulateCounter = 0;
                    }
                    // after keep_speed_low has been continued for the limit moment, start the integral accumulative action
                    if (accumulateCounter >= accumulateLimit) {
                        accumulating = true;
                        accumulateCounter = 0;
                        statusSwitching = false;
                        segmentCount = 0;
                        if (LogUtils.enabled) {
                            AccumulateManager.getInstance().printDebugState();
                        }
                        startAccumulate("达到进入积分积累状态");
                        StatisticsReporter.getInstance().addRecord(1011);
                    }
                }
            } else {
                // 正在积累或已中止时，判断速度是否达到退出积分积累的条件
                if (!statusSwitching && speed > startSpeedHigh) {
                    statusSwitching = true;
                }
                // slowly check whether  keep_speed_high has been continued for the limit moment
                if (statusSwitching) {
                    if (speed > keepSpeedHigh) {
                        accumulateCounter++;
                    } else {
                        accumulateCounter = 0;
                    }
                    // after keep_speed_high has been continued for the limit moment, exit the integral accumulative action
                    if (accumulateCounter >= exitLimit) {
                        // exitAccumulate leaves continuousAbort as it is, so both flags are
                        // cleared here; later samples then go through the entry branch.
                        continuousAbort = false;
                        fetchGpsOvertime = false;
                        exitAccumulate("达到退出积分积累状态");
                        if (LogUtils.enabled) {
                            AccumulateManager.getInstance().printDebugState();
                        }
                        if (NetworkChangeMonitor.isNetworkConnected(context)) {
                            ThreadPoolManager.getInstance().execute(new SyncIntegralTask());
                        }

                    }
                }
            }
            LogUtils.debug(TAG, "mAccumulating = %s, mStatusSwitching = %s, mCurrentCounter = %s", accumulating, statusSwitching, accumulateCounter);
            AccumulateManager.getInstance().refreshState();
        }

        @Override
        public void onShutdownIntegralAccumulate() {
            exitAccumulate("用户关闭积分或达到日限额");
        }
    };

    // endregion

    // region handler回调区

    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The tick awards a point only after first_show is false and accumulation is
                // enabled, but it re-arms whenever accumulation is enabled.
                case MSG_START_INTEGRAL:
                    boolean isFirstShow = FeatureSwitchUtils.getBoolean(context,
                            "first_show", true);
                    boolean isAccumulating = AccumulateManager.isAccumulateEnabled();
                    if (!isFirstShow && isAccumulating) {
                        accumulateManager.updateDailyIntegral(IntegralUtils.increaseDailyIntegral());

                        long totalIntegral = IntegralUtils.increaseTotalIntegral();
                        LogUtils.debug(TAG, "totalIntegral:%s", totalIntegral);
                        accumulateManager.updateAvailableIntegral(IntegralUtils.increaseAvailableIntegral());
                        sessionIntegral++;
                    }
                    LogUtils.debug(TAG, "firstShow = %s, shutdown = %s", isFirstShow, isAccumulating);
                    if (isAccumulating) {
                        // Re-arms the next tick 4000 ms ahead, or ends the session if the daily
                        // limit is now reached.
                        startAccumulate("继续下一次积分积累");

                        // exitAccumulate removes this message, so it is armed once per session;
                        // with the default, 80000 - 4000 + 1000 = 77000 ms after the first tick.
                        if (!hasMessages(MSG_CONTINUOUS_ACCUMULATE_ABORT)) {
                            sendEmptyMessageDelayed(
                                    MSG_CONTINUOUS_ACCUMULATE_ABORT,
                                    FeatureSwitchUtils.getLong(context,
                                            KEY_MAX_TIME_BY_CONTINUOUS_ACCUMULATION,
                                            DEFAULT_MAX_TIME_BY_CONTINUOUS_ACCUMULATION) - CONTINUOUS_START_INTEGRAL_DELAY + 1000L
                            );
                            // Backdated by one interval to when the opening startAccumulate
                            // scheduled this first tick.
                            sessionStartTime = SystemClock.uptimeMillis() - CONTINUOUS_START_INTEGRAL_DELAY;
                        }
                        if (LogUtils.enabled) {
                            LogUtils.debug(TAG, describeSession());
                        }
                    }
                    break;
                case MSG_START_NO_GPS_OVERTIME:
                    exitAccumulate("GPS 更新超时");
                    if (NetworkChangeMonitor.isNetworkConnected(context)) {
                        ThreadPoolManager.getInstance().execute(new SyncIntegralTask());
                    }
                    break;
                case MSG_NO_GPS_AT_FIRST_OVERTIME:
                    long overTime = FeatureSwitchUtils.getLong(context,
                            KEY_NO_GPS_AT_FIRST_OVER_TIME, DEFAULT_NO_GPS_AT_FIRST_OVER_TIME);
                    startAccumulate("GPS 获取超时:" + overTime);
                    // Because fetchGpsOvertime routes samples to the exit branch, the session runs
                    // on ticks alone until this timer, a gap timeout or high speed ends it.
                    sendEmptyMessageDelayed(MSG_NO_GPS_AT_FIRST_TIMER, overTime);
                    sessionStartTime = SystemClock.uptimeMillis(); // sessionStartTime此时开始计时
                    fetchGpsOvertime = true;
                    break;
                case MSG_NO_GPS_AT_FIRST_TIMER:
                    exitAccumulate("GPS 获取超时");
                    if (NetworkChangeMonitor.isNetworkConnected(context)) {
                        ThreadPoolManager.getInstance().execute(new SyncIntegralTask());
                    }
                    break;
                case MSG_CONTINUOUS_ACCUMULATE_ABORT:
                    exitAccumulate("连续积分积累超时");
                    if (NetworkChangeMonitor.isNetworkConnected(context)) {
                        ThreadPoolManager.getInstance().execute(new SyncIntegralTask());
                    }
                    // Set after the exit so it survives exitAccumulate; a new session needs
                    // exitLimit high-speed samples first.
                    continuousAbort = true;
                    break;
                default:
                    break;
            }
        }
    };
    // endregion

    // region 一些公开的方法

    /**
     * 退出积分积累
     */
    public final void exitAccumulate(String from) {
        // Cancels the tick and the continuous timer but leaves continuousAbort and the GPS timers,
        // which callers handle themselves.
        statusSwitching = false;
        accumulating = false;
        accumulateCounter = 0;
        startTime = 0L;
        segmentCount = 0;
        fetchGpsOvertime = false;
        handler.removeMessages(MSG_START_INTEGRAL);
        handler.removeMessages(MSG_CONTINUOUS_ACCUMULATE_ABORT);
        sessionIntegral = -1;
        LogUtils.debug(TAG, "(%s) 退出积分积累", from);
    }

    public int getCurrentCounter() {
        return accumulateCounter;
    }

    public int getSegmentCount() {
        return segmentCount;
    }

    public int getAccumulateLimitValue() {
        return accumulateLimit;
    }

    public float getStartSpeedLowValue() {
        return startSpeedLow;
    }

    public float getKeepSpeedLowValue() {
        return keepSpeedLow;
    }

    public int getExitLimitValue() {
        return exitLimit;
    }

    public float getStartSpeedHighValue() {
        return startSpeedHigh;
    }

    public float getKeepSpeedHighValue() {
        return keepSpeedHigh;
    }

    public String describeSession() {
        // The GMT zone set in initAccumulator makes elapsed milliseconds read as minutes:seconds;
        // for example, 81000 ms gives 01:21.
        @SuppressLint("DefaultLocale") String description = String.format("单次连续积累了%s,共%s分", timeFormat.format(SystemClock.uptimeMillis() - sessionStartTime), sessionIntegral);
        return description;
    }

    public int getRetryLimit() {
        return retryLimit;
    }

    public long getStartTime() {
        return startTime;
    }
    // endregion

    public final void initAccumulator() {
        LogUtils.debug(TAG, "IntegralAccumulator init");
        timeFormat.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));
        // A first fix within 3000 ms cancels this and the normal speed checks apply.
        handler.sendEmptyMessageDelayed(MSG_NO_GPS_AT_FIRST_OVERTIME, 3000L);

    }

    /**
     * 判断积分积累是否开始工作
     */
    public boolean isAccumulatingNow() {
        return accumulating;
    }

    public boolean isStatusSwitchingNow() {
        return statusSwitching;
    }

    /**
     * 开始积分积累
     */
    public final void startAccumulate(String from) {
        // When the limit is reached, nothing is scheduled and the session has already been ended.
        if (isDailyLimitReached()) {
            return;
        }
        handler.removeMessages(MSG_START_INTEGRAL);
        // Removing the old tick first keeps at most one pending tick; startTime is assigned inside
        // the expression.
        handler.sendEmptyMessageAtTime(MSG_START_INTEGRAL, (startTime = SystemClock.uptimeMillis()) + CONTINUOUS_START_INTEGRAL_DELAY);
        AccumulateManager.getInstance().onAccumulateStart();
        if (sessionIntegral == -1) {
            sessionIntegral = 0;
        }
        LogUtils.debug(TAG, "(%s) 开始积分积累", from);
    }

    public final boolean isDailyLimitReached() {
        long today = IntegralUtils.getTodayIntegral();
        long maxIntegralPerDay = FeatureSwitchUtils.getLong(context,
                KEY_MAX_TIME_BY_DAY_ACCUMULATION, DEFAULT_MAX_TIME_BY_DAY_ACCUMULATION);

        // Converts the daily time budget into a point count, since one point is earned per
        // interval.
        long allowedIntegral = maxIntegralPerDay / CONTINUOUS_START_INTEGRAL_DELAY;
        LogUtils.debug(TAG, "日限额 %s", allowedIntegral);
        if (today >= allowedIntegral) {
            exitAccumulate("达到日可累积积分");
            AccumulateManager.getInstance().onDailyLimitReached();

            if (NetworkChangeMonitor.isNetworkConnected(context)) {
                ThreadPoolManager.getInstance().execute(new SyncIntegralTask());
            }
            return true;
        }
        return false;
    }

}
