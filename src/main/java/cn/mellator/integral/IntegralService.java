package cn.mellator.integral;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.mellator.integral.service.IntegralNotification;

/**
 * Background service that IntegralApp and MainActivity start; it keeps the app in the foreground
 * with IntegralNotification so accumulation goes on while no screen is shown.
 */
public class IntegralService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        // onCreate runs once per service instance, so the notification is not shown again for each
        // start.
        IntegralNotification.Companion.show(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After the system kills the process, it recreates the service and calls this again with a
        // null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is only started.
        return null;
    }
}
