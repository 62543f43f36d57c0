/*
 * Creates IntegralApp lazily under Robolectric and checks what its onCreate leaves behind: the
 * static instance, the TEST_API flag, an image loader and a task manager, a started
 * IntegralService, and a user service that finishes initializing. It then checks that
 * LaunchActivity finishes itself once set up.
 */
package cn.mellator.integral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.quamedex.core.user.UserServiceImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import standin.IntegralServer;
import start.AppStart;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = IntegralApp.class)
public class IntegralAppTest {

    @Test
    public void onCreateRunsItsStepsAgainstTheStandInAndTheLauncherFinishes() throws Exception {
        // The server is started before getApplication is first called, because with
        // LazyApplication ON that call is what creates IntegralApp and runs its onCreate.
        IntegralServer server = AppStart.host(0);
        IntegralApp app = (IntegralApp) RuntimeEnvironment.getApplication();

        assertSame(app, IntegralApp.getInstance());
        assertTrue(IntegralApp.TEST_API);
        assertNotNull(app.getImageLoader());
        assertNotNull(app.getTaskManager());
        assertEquals(IntegralService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Initialization completes later, so each round drains the main looper and sleeps 100 ms,
        // for up to 50 rounds or about 5 seconds, before the assertion below decides.
        for (int i = 0; i < 50 && !UserServiceImpl.INSTANCE.isInitialized(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(UserServiceImpl.INSTANCE.isInitialized());

        Activity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        server.stop();
    }
}
