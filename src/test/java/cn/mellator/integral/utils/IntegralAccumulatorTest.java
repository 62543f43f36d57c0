package cn.mellator.integral.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;

import com.quamedex.bases.utils.AppUtils;
import com.quamedex.bases.utils.FeatureSwitchUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import integral.events.AccumulateManager;
import integral.events.IntegralListener;

/**
 * Accumulation: GPS fixes from the platform's location service drive IntegralAccumulator's speed
 * states; while it accumulates, a point is added every 4 s until the daily limit.
 */
@RunWith(RobolectricTestRunner.class)
public class IntegralAccumulatorTest {

    private Application app;
    private final List<Long> availableIntegral = new CopyOnWriteArrayList<>();
    private final AtomicInteger shutdowns = new AtomicInteger();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppUtils.initApplication(app);
        // Both singletons are cleared so each test builds a new accumulator and manager, with no
        // counter, state or listener left from an earlier test.
        AccumulateManager.instance = null;
        IntegralAccumulator.instance = null;
        // Fine location is granted so the accumulator can register for GPS fixes.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // IntegralApp turns the first-launch flag off at start; only then are points added.
        FeatureSwitchUtils.putBoolean(app, "first_show", false);
        // The car is offline here, so the accumulator's syncs are not started.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
    }

    @After
    public void tearDown() {
        AppUtils.application = null;
        AccumulateManager.instance = null;
        IntegralAccumulator.instance = null;
    }

    /**
     * The accumulator is built first, then one listener records every reported total and every
     * shutdown.
     */
    private IntegralAccumulator start() {
        IntegralAccumulator accumulator = IntegralAccumulator.getInstance();
        AccumulateManager.getInstance().addListener(new IntegralListener() {
            @Override
            public void onIntegralChanged(long integral) {
                availableIntegral.add(integral);
            }

            @Override
            public void onShutdownIntegralAccumulate() {
                shutdowns.incrementAndGet();
            }
        });
        return accumulator;
    }

    /** One GPS fix at the given speed (m/s), then a second passes. */
    private void fix(float metersPerSecond) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.23);
        location.setLongitude(121.47);
        location.setSpeed(metersPerSecond);
        location.setTime(System.currentTimeMillis());
        // Both clocks are read from the emulated time, which idle(1) moves on, so each fix is a
        // second later than the one before.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle(1);
    }

    private static void idle(int seconds) {
        // idleFor moves the emulated clock and runs every main-looper task that falls due, so a
        // point posted 4 s ahead is added within idle(4).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void fixesMoveTheAccumulatorThroughItsSpeedStatesAndAddAPointEveryFourSeconds() {
        IntegralAccumulator accumulator = start();

        // Below 4 km/h for four fixes: still counting, nothing added.
        for (int i = 0; i < 4; i++) {
            fix(0f);
        }
        // Four slow fixes give a counter of 4 and no points; the state changes only on the fifth.
        assertFalse(accumulator.isAccumulatingNow());
        assertEquals(4, accumulator.getCurrentCounter());
        assertEquals(0, IntegralUtils.getTotalIntegral());

        // The fifth slow fix starts accumulating; a point follows every 4 s.
        fix(0f);
        assertTrue(accumulator.isAccumulatingNow());
        // 8 s at one point per 4 s gives two points; the listener sees the running totals 1 and 2.
        idle(8);
        assertEquals(2, IntegralUtils.getTotalIntegral());
        assertEquals(2, IntegralUtils.getTodayIntegral());
        assertEquals(List.of(1L, 2L), availableIntegral);

        // Six fixes above 5 km/h (10 m/s = 36 km/h) leave the state; no more points come.
        for (int i = 0; i < 6; i++) {
            fix(10f);
        }
        assertFalse(accumulator.isAccumulatingNow());
        long total = IntegralUtils.getTotalIntegral();
        // If accumulation were still running, 20 s would add five more points.
        idle(20);
        assertEquals(total, IntegralUtils.getTotalIntegral());
    }

    @Test
    public void accumulationStopsAtTheDailyLimit() {
        // 8000 ms a day at one point per 4 s allows two points.
        FeatureSwitchUtils.putLong(app, IntegralAccumulator.KEY_MAX_TIME_BY_DAY_ACCUMULATION, 8000L);
        IntegralAccumulator accumulator = start();

        for (int i = 0; i < 5; i++) {
            fix(0f);
        }
        // Without the limit, 30 s would add about seven points; at 8000 ms the third is refused
        // and the shutdown is reported exactly once.
        idle(30);

        assertEquals(2, IntegralUtils.getTodayIntegral());
        assertFalse(accumulator.isAccumulatingNow());
        assertEquals(1, shutdowns.get());
    }
}
