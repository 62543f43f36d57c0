/*
 * Puts the calling Service into the foreground with a fixed notification. On Android 8.0 and later
 * it first registers a notification channel, so the notification has a channel to post to.
 */
package cn.mellator.integral.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.os.Build

import androidx.core.app.NotificationCompat

import cn.mellator.integral.R

class IntegralNotification {

    companion object {
        /**
         * Fixed id, so each call replaces the same foreground notification rather than adding
         * another.
         */
        private const val NOTIFICATION_ID = 10010

        /**
         * This is a Service extension inside the companion, so callers import it from the
         * companion and call it with a Service receiver, typically from inside the service itself.
         */
        fun Service.show() {
            val manager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            var notification: Notification?
            val notificationChannelId = "foreground_service_channel"
            // Android 8.0及以上版本需要创建通知渠道
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val channel = NotificationChannel(
                    notificationChannelId, "前台服务通知", NotificationManager.IMPORTANCE_DEFAULT
                )
                channel.description = "用于前台服务的通知"
                // Re-creating a channel with an existing id does not duplicate it, so repeated
                // show() calls keep a single channel.
                manager.createNotificationChannel(channel)
            }
            // 构建通知
            notification = NotificationCompat.Builder(this, notificationChannelId)
                .setContentTitle("服务正在运行").setContentText("你的服务正在后台执行任务")
                .setSmallIcon(R.drawable.front_service_icon)
                .build()

            // 启动前台服务
            startForeground(NOTIFICATION_ID, notification)
        }
    }
}
