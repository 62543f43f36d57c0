/*
 * Creates IntegralService through Robolectric and delivers one start command, then checks that the
 * service went to the foreground with notification id 10010 on the foreground_service_channel
 * channel.
 */
package cn.mellator.integral;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class IntegralServiceTest {

    @Test
    public void startedServiceShowsItsForegroundNotification() {
        // startCommand(0, 1) passes flags 0 and start id 1. The notification is read from the
        // shadow service only afterwards, so it must already be posted when onStartCommand
        // returns.
        IntegralService service = Robolectric.buildService(IntegralService.class).create().startCommand(0, 1).get();

        Notification notification = Shadows.shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(10010, Shadows.shadowOf(service).getLastForegroundNotificationId());
        assertEquals("foreground_service_channel", notification.getChannelId());
    }
}
