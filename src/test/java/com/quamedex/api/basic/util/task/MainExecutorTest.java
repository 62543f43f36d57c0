/*
 * Checks that MainExecutor posts work to the main looper. A delayed task that is cancelled before
 * its time never runs, even after the paused looper moves forward. A plain execute runs only once
 * the looper is idled.
 */
package com.quamedex.api.basic.util.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainExecutorTest {

    @Test
    public void cancelledTaskNeverRunsOthersRunOnTheMainLooper() {
        AtomicInteger runs = new AtomicInteger();
        Runnable task = runs::incrementAndGet;

        MainExecutor.INSTANCE.executeDelayed(1000L, task);
        MainExecutor.INSTANCE.cancel(task);
        // Two seconds is past the 1000 ms delay, so the task would have run had cancel not removed
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, runs.get());

        MainExecutor.INSTANCE.execute(task);
        assertEquals("posted, not run in place", 0, runs.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, runs.get());
    }
}
