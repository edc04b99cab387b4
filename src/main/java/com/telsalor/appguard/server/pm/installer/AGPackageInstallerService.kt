/*
 * Delivers package-installer results to a caller's IntentSender, then reports the same status two
 * more ways: through InstallerStatusRelay and through a direct broadcast to a component resolved
 * from the sender's target. sendIntent only delegates to sendIntentAndReport, and
 * resolveTargetIntent uses readBinderFromSender before falling back to reflection. Each delivery
 * step catches its own throwables, so a failure in one still lets the later ones run.
 */
package com.telsalor.appguard.server.pm.installer

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.os.Bundle
import android.os.IBinder
import android.os.Parcel
import com.telsalor.appguard.server.am.AppActivityManager
import logging.AppLog
import core.FillInRedirector
import hook.proxies.pm.InstallerStatusRelay

    fun sendIntent(
        context: Context,
        sender: IntentSender,
        intent: Intent,
        statusCode: Int,
    ) {
        sendIntentAndReport(context, sender, intent, statusCode)
    }

    /**
     * Marshals the sender and reads back its first strong binder; any failure yields null, and the
     * parcel is recycled on every path.
     */
    fun readBinderFromSender(sender: IntentSender): IBinder? {
        val parcel = Parcel.obtain()
        return try {
            sender.writeToParcel(parcel, 0)
            // Rewinds to the start so the read sees what writeToParcel just wrote.
            parcel.setDataPosition(0)
            parcel.readStrongBinder()
        } catch (_: Throwable) {
            null
        } finally {
            parcel.recycle()
        }
    }

    fun resolveTargetIntent(sender: IntentSender): Intent? {
        val binder = readBinderFromSender(sender)
        if (binder != null) {
            val am  = AppActivityManager.get()
            // When AppActivityManager knows this binder, its recorded target is returned as a
            // fresh Intent copy, and the reflection path is skipped.
            val fromBinder = am?.getIntentSender(binder)?.target
            if (fromBinder != null) return Intent(fromBinder)
        }
        // Fall back to asking the system activity manager via reflection.
        return try {
            val getTarget = IntentSender::class.java.getDeclaredMethod("getTarget")
            getTarget.isAccessible = true
            val rawTarget = getTarget.invoke(sender) ?: return null
            val remote = ActivityManager::class.java
                .getMethod("getService").invoke(null) ?: return null
            // The method is matched only by name and a single parameter, so its parameter type is
            // never named.
            val getIntentFn = remote.javaClass.methods
                .firstOrNull { it.name == "getIntentForIntentSender" && it.parameterTypes.size == 1 }
                ?: return null
            getIntentFn.invoke(remote, rawTarget) as? Intent
        } catch (_: Throwable) {
            null
        }
    }

    fun sendIntentAndReport(
        context: Context,
        sender: IntentSender,
        intent: Intent,
        statusCode: Int,
    ) {
        try {
            @Suppress("DEPRECATION")
            sender.sendIntent(context, 0, intent, null, null)
        } catch (t: Throwable) {
            AppLog.error("PackageInstaller", "sendIntent: ${t.javaClass.simpleName}: ${t.message}")
        }

        // Only non-negative codes are relayed; for example 0 is sent, while -1 skips the relay but
        // not the direct delivery below.
        if (statusCode >= 0) {
            try {
                InstallerStatusRelay.INSTANCE
                    .sendStatusBroadcast(context, statusCode, intent)
            } catch (t: Throwable) {
                AppLog.error("PackageInstaller", "status relay: ${t.javaClass.simpleName}: ${t.message}")
            }
        }

        try {
            val target = resolveTargetIntent(sender) ?: return
            val match = FillInRedirector.parseRedirect(target, false) ?: return
            val comp = match.intent ?: return
            val statusUserId = match.userId
            // A userId of -1 ends direct delivery without sending anything.
            if (statusUserId == -1) return

            val statusExtras = Bundle()
            intent.extras?.let { statusExtras.putAll(it) }

            // The result extras reach the component twice: once nested under this key and once
            // merged flat by putExtras.
            comp.putExtra("_AG_|_fill_in_", statusExtras)
            FillInRedirector.setExtrasClassLoader(comp, context.classLoader)
            comp.putExtras(statusExtras)

            val broadcastIntent = FillInRedirector.wrapBroadcast(comp, statusUserId)
            broadcastIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.sendBroadcast(broadcastIntent)
        } catch (t: Throwable) {
            AppLog.error("PackageInstaller", "direct status: ${t.message}")
        }
    }
