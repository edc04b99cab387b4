/*
 * Turns the caller's intent into a broadcast IntentSender aimed at ShortcutBroadcastReceiver in
 * this app, overwriting the intent's component, package and action and merging in the optional
 * extras.
 */
package com.solvizo.base.guestapp.common

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.os.Build
import android.os.Bundle
import com.draratra.trace.android.sdk.aop.push.PushAutoTrackHelper

/**
 * 创建指向 [ShortcutBroadcastReceiver] 的广播型 IntentSender。
 * 这里只负责 PendingIntent 的拼装，业务 extras 由调用方填入。
 */
object ShortcutIntentFactory {

    /**
     * @param intent 调用方提供的 Intent，会被设置为发往 [ShortcutBroadcastReceiver]
     * @param extras 额外附加到 intent 上的数据，可为空
     */
    fun buildCreateIntentSender(
        context: Context,
        intent: Intent,
        extras: Bundle?,
    ): IntentSender {
        // The passed Intent is changed in place, so the caller's object ends up pointing at the
        // receiver.
        intent.component = ComponentName(context, ShortcutBroadcastReceiver::class.java)
        intent.`package` = context.packageName
        intent.action = "com.telsalor.appguard.create"
        extras?.let { intent.putExtras(it) }
        // From Android 12 a PendingIntent must state its mutability. MUTABLE lets the sender add
        // fill-in data, and UPDATE_CURRENT replaces the extras of an existing matching
        // PendingIntent.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        } else {
            PendingIntent.FLAG_UPDATE_CURRENT
        }
        PushAutoTrackHelper.hookIntentGetBroadcast(context, 0, intent, flags)
        // Request code 0 on every call means intents that differ only in extras share one
        // PendingIntent, and the latest call's extras win.
        val sender = PendingIntent.getBroadcast(context, 0, intent, flags)
        PushAutoTrackHelper.hookPendingIntentGetBroadcast(sender, context, 0, intent, flags)
        return sender.intentSender
    }
}
