/*
 * Stores 42 as the available integral and broadcasts GET_INTEGRAL on the application. It then
 * checks that a SYNC_INTEGRAL broadcast went out with 42 as its long localIntegral extra.
 */
package cn.mellator.integral.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.quamedex.bases.utils.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.mellator.integral.utils.IntegralUtils;

@RunWith(RobolectricTestRunner.class)
public class BootCompletedReceiverTest {

    @After
    public void tearDown() {
        // The next test's application is another instance.
        AppUtils.application = null;
    }

    @Test
    public void getIntegralIsAnsweredWithSyncIntegralCarryingTheLocalIntegral() {
        Application app = RuntimeEnvironment.getApplication();
        AppUtils.initApplication(app);
        IntegralUtils.setAvailableIntegral(42);

        app.sendBroadcast(new Intent("com.quamedex.intent.action.GET_INTEGRAL"));
        // Draining the main looper delivers the broadcast to its receiver and lets any reply
        // broadcast be recorded.
        shadowOf(Looper.getMainLooper()).idle();

        Intent answer = null;
        // The last SYNC_INTEGRAL intent sent is kept. The default of -1 makes a missing extra fail
        // the comparison with 42.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.quamedex.intent.action.SYNC_INTEGRAL".equals(sent.getAction())) {
                answer = sent;
            }
        }
        assertEquals(42L, answer.getLongExtra("localIntegral", -1));
    }
}
