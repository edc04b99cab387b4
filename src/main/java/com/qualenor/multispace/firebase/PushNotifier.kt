package com.qualenor.multispace.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.space.trace.EventTracker
import com.qualenor.multispace.utils.AppPrefs
import com.google.firebase.messaging.RemoteMessage
import res.R

/**
 * Shows a push as a system notification. Tapping it opens the app's launcher screen with the
 * push's payload in the intent (see PushPayload.parseFrom).
 */
object PushNotifier {

    const val CHANNEL_ID = "push_messages"

    fun show(context: Context, message: RemoteMessage) {
        val data = message.data
        val title = message.notification?.title ?: data["title"]
        val body = message.notification?.body ?: data["body"]
        // A data message with nothing to show is not a notification.
        if (title.isNullOrEmpty() && body.isNullOrEmpty()) return
        val manager = NotificationManagerCompat.from(context)
        if (!manager.areNotificationsEnabled()) return

        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)
            ?: Intent().setPackage(context.packageName)
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        PushPayload.fromPushData(data).writeToIntent(launch)
        // Each push gets its own id, so a new one does not replace the last.
        val id = AppPrefs.nextNotificationId()
        val contentIntent = PendingIntent.getActivity(
            context, id, launch, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID, context.getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_DEFAULT
            )
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setContentIntent(contentIntent)
            .build()
        try {
            manager.notify(id, notification)
        } catch (e: SecurityException) {
            // The notification permission was taken away.
            return
        }
        EventTracker.viewPushInfo()
    }
}
