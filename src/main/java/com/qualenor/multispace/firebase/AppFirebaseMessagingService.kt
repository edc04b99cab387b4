/*
 * Handles Firebase messages by process state: a notification message arriving while no activity is
 * started is left to the system, and BackgroundPushHandler is told only if notifications are
 * enabled. Every other message goes to PushNotifier, and refreshed tokens go to PushTokenReporter.
 */
package com.qualenor.multispace.firebase

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import push.BackgroundPushHandler

/**
 * 接收 Firebase 推送，前台或纯数据消息时由 [PushNotifier] 弹出系统通知；后台的通知消息由系统直接展示。
 */
class AppFirebaseMessagingService : FirebaseMessagingService() {
    override fun onMessageReceived(message: RemoteMessage) {
        // STARTED or above means at least one activity of the process is visible.
        val inForeground = ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
        if (message.notification != null && !inForeground) {
            if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                BackgroundPushHandler.onSystemNotification()
            }
            return
        }
        PushNotifier.show(applicationContext, message)
    }

    override fun onNewToken(token: String) {
        PushTokenReporter.onPushTokenReceived(token)
    }
}
