/*
 * Builds, posts, reposts and cancels a high-priority incoming-call banner for a guest app running
 * inside the host, driven by audio mode changes and by the guest's own call notifications.
 * MODE_RINGTONE rebuilds the banner from the cached source. postCallNotification records it as the
 * current CallState, then tries a stub foreground service before falling back to
 * NotificationManager.notify. Two main-thread runnables then refresh the banner from the status
 * bar and repost it after a delay, unless a call is active or the app is in the foreground.
 * currentCall and activeCallCount are guarded by lock, while the cached title, text and
 * notification fields are written without it.
 */
package app.callnotify

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Person
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Typeface
import android.graphics.drawable.Icon
import android.media.AudioAttributes
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.os.SystemClock
import android.provider.Settings
import android.service.notification.StatusBarNotification
import android.util.Log

import com.telsalor.appguard.client.AppGuard
import com.telsalor.appguard.client.AppGuardClient
import com.telsalor.appguard.client.stub.StubComponents
import com.telsalor.appguard.os.AGUserHandle
import com.draratra.trace.android.sdk.aop.push.PushAutoTrackHelper

import guest.GuestAppManager
import logging.AppLog
import stub.StubServiceRegistry

import java.util.Locale

internal object CallNotifier {
    private const val TARGET_PACKAGE = "org.thoughtcrime.securesms"
    private const val TARGET_ACTIVITY = "org.thoughtcrime.securesms.components.webrtc.v2.WebRtcCallActivity"
    private const val ACTION_VIEW_CALL = "CallIntent.android.intent.action.VIEW"
    private const val ACTION_ANSWER = "CallIntent.ANSWER_ACTION"
    private const val ACTION_DECLINE = "CallIntent.DENY_ACTION"
    /**
     * One id serves both as the posted notification id and as the foreground-service id. The three
     * request codes below are distinct, so the open, answer and decline PendingIntents never
     * replace each other under FLAG_UPDATE_CURRENT.
     */
    private const val ALERT_NOTIFICATION_ID = 42689
    private const val OPEN_REQUEST_CODE = 42690
    private const val ANSWER_REQUEST_CODE = 42691
    private const val DECLINE_REQUEST_CODE = 42692
    private const val ALERT_CHANNEL_ID = "appguard_call_alert"
    private const val FOREGROUND_CHANNEL_ID = "appguard_call_foreground"
    /**
     * MODE_NORMAL cancels the banner only once the tracked call is older than this. Example: a
     * call tracked at uptime 10000 survives a MODE_NORMAL at 11200 but is cancelled by one at
     * 11600.
     */
    private const val STALE_CALL_MS = 1500L
    /**
     * Minimum age before clearStaleCall may drop the tracked call.
     */
    private const val CLEAR_DELAY_MS = 500L
    /**
     * Delay before repostCallBanner runs after tracking or scheduleDelayedRepost.
     */
    private const val REFRESH_DELAY_MS = 800L
    private const val TAG = "HostCallNotification"

    /**
     * All delayed work runs on the main looper. The runnables are single instances, so
     * removeCallbacks can withdraw any pending copy.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    private val lock = Any()
    private val refreshRunnable = RefreshRunnable()
    private val repostRunnable = RepostRunnable()
    /**
     * Last tracked call. It is read and replaced only inside synchronized(lock).
     */
    private var currentCall: CallState? = null
    /**
     * Any positive count makes repostCallBanner do nothing.
     */
    private var activeCallCount = 0
    /**
     * Set before the reflective attempt, so the switch is tried at most once per process, even
     * when the attempt fails.
     */
    private var vivoFloatingEnabled = false

    /**
     * Set by trackCallNotification and cleared only by cancelRingingNotification. clearStaleCall
     * and refreshFromStatusBar both bail out based on it.
     */
    @Volatile
    var isRinging = false
        private set
    /**
     * The last non-placeholder caller name and the last non-empty text seen in a real call
     * notification. They fill in when later sources lack them, and are reset on cancel.
     */
    private var callerName: CharSequence? = null
    private var callText: CharSequence? = null
    /**
     * The last source that passed isCallNotification. It is reused as the template when ringing
     * starts with no fresh source.
     */
    private var cachedNotification: Notification? = null

    /**
     * Other audio modes are ignored. Nothing happens without a guest context, and any exception is
     * logged, not thrown.
     */
    fun handleAudioModeChange(mode: Int) {
        val context = GuestAppManager.get().context ?: return
        runCatching {
            when (mode) {
                AudioManager.MODE_RINGTONE -> postRingingNotification(context)
                AudioManager.MODE_NORMAL -> {
                    val snapshot = synchronized(lock) { currentCall }
                    // With no tracked call, MODE_NORMAL does nothing, so isRinging and the cached
                    // fields stay as they were.
                    if (snapshot != null && SystemClock.uptimeMillis() - snapshot.startTime > STALE_CALL_MS) {
                        cancelRingingNotification(context)
                    }
                }
            }
        }.onFailure { error ->
            Log.e(TAG, "audio mode $mode failed: ${error.message}")
        }
    }

    /**
     * Replaces any pending repost with one due in 800 ms.
     */
    fun scheduleDelayedRepost() {
        postRepostDelayed(REFRESH_DELAY_MS)
    }

    /**
     * Called by the stub service to enter the foreground. It uses the tracked notification when
     * there is one; otherwise it builds a banner from an empty Notification, which shows the
     * cached caller name or the fallback title.
     */
    fun startStubForeground(service: Service) {
        val notification = synchronized(lock) { currentCall }?.notification
            ?: rebuildCallNotification(service, Notification())
        if (!startForegroundCompat(service, notification)) {
            Log.e(TAG, "stub service foreground failed")
        }
    }

    /**
     * Identifies the banners this object builds, since only they use ALERT_CHANNEL_ID.
     */
    fun isOwnCallAlert(notification: Notification): Boolean =
        notification.channelId == ALERT_CHANNEL_ID

    fun incrementActiveCalls() {
        // Cancelling the pending repost keeps the banner from reappearing while a call is in
        // progress.
        synchronized(lock) { activeCallCount++ }
        mainHandler.removeCallbacks(repostRunnable)
    }

    fun decrementActiveCalls() {
        // The count is floored at zero, so unmatched decrements never make it negative.
        synchronized(lock) {
            if (activeCallCount > 0) {
                activeCallCount--
            }
        }
    }

    /**
     * Drops the tracked call only when no ringing is in progress, the id matches, and the call is
     * at least 500 ms old. Example: a call tracked at 5000 is kept by a call at 5300 and cleared
     * by one at 5600.
     */
    fun clearStaleCall(id: Int) {
        if (isRinging) {
            return
        }
        val shouldClear = synchronized(lock) {
            val current = currentCall
            // This return leaves clearStaleCall itself, because synchronized is inline, so a
            // mismatched id skips the removeCallbacks step too.
            if (current == null || current.id != id) {
                return
            }
            if (SystemClock.uptimeMillis() - current.startTime < CLEAR_DELAY_MS) {
                false
            } else {
                currentCall = null
                true
            }
        }
        if (shouldClear) {
            mainHandler.removeCallbacks(repostRunnable)
        }
    }

    /**
     * Heuristic checks in a fixed order. Own banners are excluded first so a rebuilt banner is
     * never picked up again as a source. Example: a channel named "voip_calls" matches through the
     * case-insensitive substring test.
     */
    fun isIncomingCallNotification(notification: Notification): Boolean {
        if (notification.channelId == ALERT_CHANNEL_ID) {
            return false
        }
        if (notification.category == Notification.CATEGORY_CALL) {
            return true
        }
        if (notification.fullScreenIntent != null) {
            return true
        }
        val channel: String? = notification.channelId
        if (channel != null && channel.contains("call", ignoreCase = true)) {
            return true
        }
        // Reading extras is wrapped because it can throw. An unreadable bundle counts as not a
        // call.
        val extras: Bundle? = runCatching { notification.extras }.getOrNull()
        if (extras == null) {
            return false
        }
        if (extras.getString("android.category") == Notification.CATEGORY_CALL) {
            return true
        }
        // The last resort repeats the category and channel tests against raw bundle keys.
        val bundleChannel: String? = extras.getString("android.channelId")
        return bundleChannel != null && bundleChannel.contains("call", ignoreCase = true)
    }

    private fun postRepostDelayed(delay: Long) {
        // Removing before posting keeps at most one repost pending, so repeated tracking only
        // pushes the deadline back.
        mainHandler.removeCallbacks(repostRunnable)
        mainHandler.postDelayed(repostRunnable, delay)
    }

    private fun refreshCallBanner() {
        // Runs from refreshRunnable. Without a tracked call there is no context to query, so
        // nothing happens.
        val context = synchronized(lock) { currentCall }?.context ?: return
        refreshFromStatusBar(context)
    }

    /** Rebuilds the call banner from the first matching incoming-call notification still in the status bar. */
    private fun refreshFromStatusBar(context: Context) {
        // The scan only considers status-bar entries posted by the guest package or the host
        // package.
        if (!isRinging) return
        val notificationManager = context.getSystemService(NotificationManager::class.java) ?: return
        val activeNotifications = runCatching { notificationManager.activeNotifications }.getOrNull() ?: return
        val guestPackage: String? = GuestAppManager.get().packageName
        val hostPackage: String? = AppGuard.instance.getCurrentPackage()
        for (statusBarNotification: StatusBarNotification in activeNotifications) {
            val notification: Notification = statusBarNotification.notification ?: continue
            if (isOwnCallAlert(notification)) continue
            val packageName: String? = statusBarNotification.packageName
            if (packageName != guestPackage && packageName != hostPackage) continue
            if (!isIncomingCallNotification(notification)) continue
            // isCallNotification already passes on any non-placeholder title, so this skips only
            // candidates that have no intents, no answer or decline, and only a placeholder title.
            if (!isCallNotification(notification) && isPlaceholderTitle(extractCallTitle(notification))) continue
            // Checked again because cancelRingingNotification may have run while the loop was in
            // progress.
            if (!isRinging) return
            val rebuilt: Notification = rebuildCallNotification(context, notification)
            // Posting goes through trackCallNotification, so each refresh also restarts the 800 ms
            // repost timer.
            postCallNotification(context, rebuilt)
            Log.e(TAG, "call banner refreshed title=${rebuilt.extras?.getCharSequence(Notification.EXTRA_TITLE)}")
            break
        }
    }

    /** Posts the tracked call notification again unless a call is active or the app is in the foreground. */
    private fun repostCallBanner() {
        // The call and the active count are read in two separate lock sections, each on its own
        // snapshot.
        val call: CallState = synchronized(lock) { currentCall } ?: return
        val active: Boolean = synchronized(lock) { activeCallCount > 0 }
        if (active) return
        if (isAppInForeground(call.context)) return
        val notificationManager = call.context.getSystemService(NotificationManager::class.java)
        // Both ids are cancelled first, so the following post is a new notification rather than an
        // update to the one on screen.
        notificationManager?.cancel(ALERT_NOTIFICATION_ID)
        if (call.id != ALERT_NOTIFICATION_ID) {
            notificationManager?.cancel(call.id)
        }
        // The stub service path is tried first. On fallback, a non-empty label is used as the
        // notification tag, and a null or empty label posts untagged under call.id.
        if (!postViaStubService(call.context, call.notification)) {
            runCatching {
                if (call.label != null && call.label.isNotEmpty()) {
                    if (notificationManager != null) {
                        notificationManager.notify(call.label, call.id, call.notification)
                        PushAutoTrackHelper.onNotify(notificationManager, call.label, call.id, call.notification)
                    }
                } else if (notificationManager != null) {
                    notificationManager.notify(call.id, call.notification)
                    PushAutoTrackHelper.onNotify(notificationManager, call.id, call.notification)
                }
            }.onFailure { error ->
                Log.e(TAG, "repost notify failed: ${error.message}")
            }
        }
        Log.e(TAG, "reposted call banner id=${call.id}")
    }

    /**
     * True only when this process's entry reports IMPORTANCE_FOREGROUND. A missing service or any
     * exception gives false.
     */
    private fun isAppInForeground(context: Context): Boolean {
        return runCatching {
            val manager = context.getSystemService(ActivityManager::class.java) ?: return false
            val myPid = android.os.Process.myPid()
            manager.runningAppProcesses.orEmpty().any { process ->
                process.pid == myPid &&
                    process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
            }
        }.getOrDefault(false)
    }

    /**
     * Only the setter exposed publicly. Clearing happens through cancelRingingNotification.
     */
    fun setRinging() {
        isRinging = true
    }

    /** Foreground service types tried in order until one is accepted. */
    @SuppressLint("InlinedApi")
    private fun getForegroundServiceTypes(context: Context): IntArray =
        if (isAppInForeground(context)) {
            // While in the foreground, PHONE_CALL is tried first.
            intArrayOf(
                ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            )
        } else {
            // Otherwise SHORT_SERVICE is tried before PHONE_CALL. The last two types are the same
            // in both orders.
            intArrayOf(
                ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK,
                ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC
            )
        }

    /**
     * On API 34 and up, startForeground is tried with each type in turn, and the first one
     * accepted wins. Older versions get a single untyped call. Every failure is logged and turned
     * into false.
     */
    private fun startForegroundCompat(service: Service, notification: Notification): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            for (type: Int in getForegroundServiceTypes(service)) {
                runCatching {
                    service.startForeground(ALERT_NOTIFICATION_ID, notification, type)
                    Log.e(TAG, "call banner foreground id=$ALERT_NOTIFICATION_ID type=$type")
                    // A non-local return from the inline runCatching, so later types are not tried
                    // after a success.
                    return true
                }.onFailure { error ->
                    Log.e(
                        TAG,
                        "call banner type=$type failed: ${error.javaClass.simpleName}: ${error.message}"
                    )
                }
            }
            return false
        }
        return runCatching {
            service.startForeground(ALERT_NOTIFICATION_ID, notification)
            Log.e(TAG, "call banner foreground id=$ALERT_NOTIFICATION_ID")
            true
        }.getOrElse { error ->
            Log.e(TAG, "call banner failed: ${error.message}")
            false
        }
    }

    /**
     * With a live registered service, startForeground is called on it directly. Otherwise the stub
     * component is started with no notification in the Intent, and it is expected to call
     * startStubForeground, which reads currentCall. In that branch, true means only that the start
     * request did not throw.
     */
    private fun postViaStubService(context: Context, notification: Notification): Boolean {
        val staticService = StubServiceRegistry.get().service
        if (staticService != null) {
            return startForegroundCompat(staticService, notification)
        }
        val config = AppGuardClient.instance.clientConfig ?: return false
        val intent = Intent().apply {
            setComponent(StubComponents.serviceComponent(config))
            action = FOREGROUND_CHANNEL_ID
        }
        return runCatching {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
            Log.e(TAG, "call banner starting stub service")
            true
        }.getOrElse { error ->
            Log.e(TAG, "call banner start service failed: ${error.javaClass.simpleName}: ${error.message}")
            false
        }
    }

    fun postCallNotification(context: Context, notification: Notification) {
        val appContext = context.applicationContext
        // Tracking must happen before the stub is started, because startStubForeground takes the
        // notification from currentCall.
        trackCallNotification(appContext, null, ALERT_NOTIFICATION_ID, notification)
        if (!postViaStubService(appContext, notification)) {
            val notificationManager = appContext.getSystemService(NotificationManager::class.java)
            if (notificationManager != null) {
                notificationManager.notify(ALERT_NOTIFICATION_ID, notification)
                PushAutoTrackHelper.onNotify(notificationManager, ALERT_NOTIFICATION_ID, notification)
            }
            Log.e(TAG, "call banner notify fallback")
        }
    }

    /**
     * Marks ringing, replaces the tracked call with a fresh start time from uptimeMillis, and
     * schedules a repost in 800 ms. A null label makes later reposts untagged.
     */
    fun trackCallNotification(
        context: Context,
        label: String?,
        id: Int,
        notification: Notification
    ) {
        val appContext = context.applicationContext
        setRinging()
        synchronized(lock) {
            currentCall = CallState(appContext, label, id, notification, SystemClock.uptimeMillis())
        }
        enableVivoFloatingNotifications(appContext)
        AppLog.info(TAG, "track call notification id=%d", id)
        postRepostDelayed(REFRESH_DELAY_MS)
    }

    /** Turns on floating notifications for this package through the hidden notification service API. */
    private fun enableVivoFloatingNotifications(context: Context) {
        if (vivoFloatingEnabled) return
        vivoFloatingEnabled = true
        runCatching {
            // getService is a hidden static method reached by reflection. Any missing method or
            // invocation error is logged as a warning and ignored.
            val getService = NotificationManager::class.java.getDeclaredMethod("getService")
            getService.isAccessible = true
            val manager = getService.invoke(null) ?: return@runCatching
            // Takes the first public method with that name and three parameters, and passes this
            // package, this uid and true.
            val setEnabled = manager.javaClass.methods.firstOrNull { method ->
                method.name == "setMoreNotificationsEnabledForPackage" && method.parameterTypes.size == 3
            } ?: return@runCatching
            setEnabled.invoke(manager, context.packageName, android.os.Process.myUid(), true)
            AppLog.info(TAG, "enabled vivo floating notifications")
        }.onFailure { error ->
            AppLog.warn(TAG, "vivo floating switch skipped: %s", error.message.orEmpty())
        }
    }

    private fun postRingingNotification(context: Context) {
        val appContext = context.applicationContext
        // With nothing cached, the banner comes from an empty Notification, so it relies on
        // callerName, callText and the synthetic intents.
        val notification = cachedNotification ?: Notification()
        val banner = rebuildCallNotification(appContext, notification)
        postCallNotification(appContext, banner)
        Log.e(TAG, "posted ringing notification icon=${banner.icon} title=${banner.extras?.getCharSequence(Notification.EXTRA_TITLE)}")
        // A status-bar refresh is queued 600 ms later, to pick up the guest's own notification if
        // it has appeared.
        mainHandler.postDelayed(refreshRunnable, 600L)
    }

    private fun cancelRingingNotification(context: Context) {
        // State is cleared before anything is cancelled, so a refresh that is already running
        // stops at its isRinging check.
        isRinging = false
        cachedNotification = null
        callerName = null
        callText = null
        val id = synchronized(lock) {
            val call = currentCall
            currentCall = null
            call?.id
        }
        // Both runnables are withdrawn so neither brings the banner back after cancellation.
        mainHandler.removeCallbacks(repostRunnable)
        mainHandler.removeCallbacks(refreshRunnable)
        StubServiceRegistry.get().service?.let { service ->
            runCatching {
                // STOP_FOREGROUND_REMOVE also removes the notification the stub service was
                // showing.
                service.stopForeground(Service.STOP_FOREGROUND_REMOVE)
            }.onFailure { error ->
                Log.e(TAG, "stop foreground failed: ${error.message}")
            }
        }
        val notificationManager = context.applicationContext.getSystemService(NotificationManager::class.java)
        notificationManager?.cancel(ALERT_NOTIFICATION_ID)
        // The tracked id is cancelled separately only when a repost used a different id.
        if (id != null && id != ALERT_NOTIFICATION_ID) {
            notificationManager?.cancel(id)
        }
        Log.e(TAG, "canceled ringing notification")
    }

    /**
     * Full rebuild, including call style and actions. Any failure returns the source notification
     * unchanged.
     */
    fun rebuildCallNotification(context: Context, source: Notification): Notification =
        runCatching { buildCallNotification(context, source, updateVisuals = true) }
            .getOrElse { error ->
                AppLog.warn(TAG, "rebuild call notification failed: %s", error.message.orEmpty())
                source
            }

    /**
     * Same rebuild without applyCallStyle, so there is no CallStyle and no answer or decline
     * actions. Failures silently return the source.
     */
    fun rebuildCallNotificationQuiet(context: Context, source: Notification): Notification =
        runCatching { buildCallNotification(context, source, updateVisuals = false) }
            .getOrDefault(source)

    /**
     * Creates the channel, updates the caches from a qualifying source, then picks a template: the
     * source if it qualifies, else the cached notification, else the source anyway.
     */
    private fun buildCallNotification(
        context: Context,
        source: Notification,
        updateVisuals: Boolean
    ): Notification {
        ensureCallChannel(context)
        // Only sources that pass isCallNotification update the caches, and a placeholder title
        // never overwrites callerName.
        if (isCallNotification(source)) {
            cachedNotification = source
            extractCallTitle(source)?.let { name ->
                if (!isPlaceholderTitle(name)) {
                    callerName = name
                }
            }
            source.extras?.getCharSequence(Notification.EXTRA_TEXT)?.takeIf { it.isNotEmpty() }?.let { text ->
                callText = text
            }
        }
        val template = if (isCallNotification(source)) source else cachedNotification ?: source
        val title = extractCallTitle(template) ?: callerName
        val text = template.extras?.getCharSequence(Notification.EXTRA_TEXT)
        // Example: the template title is "Incoming call" and callerName is "Team Lead", so the
        // banner shows "Team Lead". If both are null, the fixed fallback title is used.
        val displayTitle = when {
            isPlaceholderTitle(title) && !isPlaceholderTitle(callerName) -> callerName
            title.isNullOrEmpty() -> "来电"
            else -> title
        }
        val displayText = when {
            // Empty template text falls back to the cached callText, then to the fixed fallback
            // string.
            text.isNullOrEmpty() -> callText.takeUnless { it.isNullOrEmpty() } ?: "来电"
            else -> text
        }
        val contentIntent = template.contentIntent ?: template.fullScreenIntent
        val answerIntent = findAnswerIntent(template)
        val declineIntent = findDeclineIntent(template)
        val openIntent = contentIntent ?: createOpenPendingIntent(context)
        // Answer resolves from the template's extra or action, then the synthetic answer intent
        // (built only for the target package), and finally the open intent.
        val answerPendingIntent = answerIntent ?: createAnswerPendingIntent(context) ?: openIntent
        // Decline has no open-intent fallback, so it may be null, which changes how applyCallStyle
        // behaves.
        val declinePendingIntent = declineIntent ?: createDeclinePendingIntent(context)
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(context, ALERT_CHANNEL_ID)
        } else {
            @Suppress("DEPRECATION") Notification.Builder(context)
        }
        applySmallIcon(builder)
        // The large icon is reused for the CallStyle person, so it is always a 128 px circular
        // bitmap.
        val largeIcon = resolveLargeIcon(context, template, displayTitle ?: "来电")
        // These builder settings take effect whatever the channel's importance. On API 26 and up,
        // sound and vibration also depend on the channel set up by ensureCallChannel.
        builder
            .setContentTitle(displayTitle)
            .setContentText(displayText)
            .setLargeIcon(largeIcon)
            .setCategory(Notification.CATEGORY_CALL)
            .setOngoing(true)
            .setAutoCancel(false)
            .setOnlyAlertOnce(false)
            .setVisibility(Notification.VISIBILITY_PUBLIC)
            .setPriority(Notification.PRIORITY_MAX)
            .setVibrate(longArrayOf(0, 400, 250, 400))
            .setWhen(System.currentTimeMillis())
            .setShowWhen(true)
        // The full-screen intent prefers the template's own and otherwise reuses the open intent.
        // It is skipped only when both are null.
        if (openIntent != null) {
            builder.setContentIntent(openIntent)
        }
        (template.fullScreenIntent ?: openIntent)?.let { pending ->
            builder.setFullScreenIntent(pending, true)
        }
        template.deleteIntent?.let(builder::setDeleteIntent)
        // Only the loud rebuild path adds the call style or the actions.
        if (updateVisuals) {
            applyCallStyle(builder, displayTitle ?: "来电", largeIcon, answerPendingIntent, declinePendingIntent)
        }
        Log.e(
            TAG,
            "call banner name=${displayTitle} open=${openIntent != null} answer=${answerPendingIntent != null} decline=${declinePendingIntent != null} synthetic=${contentIntent == null && openIntent != null}"
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setForegroundServiceBehavior(Notification.FOREGROUND_SERVICE_IMMEDIATE)
        }
        val notification: Notification = builder.build()
        // FLAG_ONGOING_EVENT is added again after build, on top of setOngoing.
        notification.flags = notification.flags or Notification.FLAG_ONGOING_EVENT
        return notification
    }

    /**
     * Keeps the notification as it is for non-resource icons, system icons, icons from the guest
     * package, and icons the guest's resources can draw from outside the app process. Otherwise it
     * rebuilds the notification with the guest's app icon, or leaves it unchanged when there is
     * none.
     */
    fun fixSmallIcon(context: Context, notification: Notification): Notification {
        val icon = notification.smallIcon ?: return notification
        if (icon.type != Icon.TYPE_RESOURCE || icon.resPackage == "android") {
            return notification
        }
        val guestManager = GuestAppManager.get()
        val guestPackage = guestManager.packageName
        if (guestPackage != null && icon.resPackage == guestPackage) {
            return notification
        }
        if (!guestManager.isAppProcess()) {
            if (guestPackage == null) return notification
            val canDraw = runCatching {
                context.packageManager.getDrawable(guestPackage, icon.resId, null) != null
            }.getOrDefault(false)
            if (canDraw) {
                return notification
            }
        }
        val fallback = getFallbackSmallIcon() ?: return notification
        Log.e(TAG, "replaced undeliverable icon channel=${notification.channelId} cat=${notification.category}")
        return Notification.Builder.recoverBuilder(context, notification)
            .setSmallIcon(fallback)
            .build()
    }

    /**
     * Prefers a package-qualified Icon. The raw resource-id fallback is resolved against the
     * builder's own context, and a zero id leaves the small icon unset.
     */
    private fun applySmallIcon(builder: Notification.Builder) {
        getFallbackSmallIcon()?.let {
            builder.setSmallIcon(it)
            return
        }
        val iconRes = GuestAppManager.get().applicationInfo()?.icon ?: 0
        if (iconRes != 0) {
            builder.setSmallIcon(iconRes)
        }
    }

    /**
     * Null when the guest package, its ApplicationInfo or its icon id is missing.
     */
    private fun getFallbackSmallIcon(): Icon? {
        val guestManager = GuestAppManager.get()
        val guestPackage = guestManager.packageName ?: return null
        val info = guestManager.applicationInfo() ?: return null
        val iconRes = info.icon
        if (iconRes == 0) return null
        return Icon.createWithResource(guestPackage, iconRes)
    }

    private fun applyCallStyle(
        builder: Notification.Builder,
        title: CharSequence,
        largeIcon: Bitmap,
        answerIntent: PendingIntent?,
        declineIntent: PendingIntent?
    ) {
        // Below API 31, or with only one of the two intents, plain actions are added. CallStyle is
        // used only when both intents exist.
        if (answerIntent == null && declineIntent == null) return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
            answerIntent == null ||
            declineIntent == null
        ) {
            addAnswerDeclineActions(builder, answerIntent, declineIntent)
            return
        }
        runCatching {
            val person = Person.Builder().setName(title).setIcon(Icon.createWithBitmap(largeIcon)).setImportant(true).build()
            val style = createIncomingCallStyle(person, declineIntent, answerIntent)
                ?: run {
                    addAnswerDeclineActions(builder, answerIntent, declineIntent)
                    return
                }
            builder.setStyle(style)
        }.onFailure { error ->
            Log.e(TAG, "call style skipped: ${error.message}")
            addAnswerDeclineActions(builder, answerIntent, declineIntent)
        }
    }

    /** Looks up Notification.CallStyle.forIncomingCall reflectively, preferring the three-argument form. */
    private fun createIncomingCallStyle(
        person: Person,
        declineIntent: PendingIntent?,
        answerIntent: PendingIntent?
    ): Notification.Style? {
        // Found by reflection. A failure of the three-argument form is logged and then falls
        // through to the two-argument form, whose errors reach applyCallStyle's runCatching.
        val methods = Notification.CallStyle::class.java.methods
        methods.firstOrNull { method -> method.name == "forIncomingCall" && method.parameterTypes.size == 3 }
            ?.let { method ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    runCatching {
                        return method.invoke(null, person, declineIntent, answerIntent) as? Notification.Style
                    }.onFailure { error ->
                        Log.e(TAG, "incoming call style 3 failed: ${error.message}")
                    }
                }
            }
        methods.firstOrNull { method -> method.name == "forIncomingCall" && method.parameterTypes.size == 2 }
            ?.let { method ->
                return method.invoke(null, person, declineIntent) as? Notification.Style
            }
        return null
    }

    private fun addAnswerDeclineActions(
        builder: Notification.Builder,
        answerIntent: PendingIntent?,
        declineIntent: PendingIntent?
    ) {
        // Actions are added without icons, answer first.
        answerIntent?.let {
            @Suppress("DEPRECATION")
            builder.addAction(Notification.Action.Builder(0, "接听", it).build())
        }
        declineIntent?.let {
            @Suppress("DEPRECATION")
            builder.addAction(Notification.Action.Builder(0, "拒绝", it).build())
        }
    }

    /**
     * A Person gives its name directly. Any other object is tried through a public no-argument
     * getName that returns a CharSequence.
     */
    private fun extractPersonName(value: Any?): CharSequence? {
        if (value is Person) return value.name
        if (value == null) return null
        return runCatching {
            value.javaClass.methods.firstOrNull { method ->
                method.name == "getName" && method.parameterTypes.isEmpty()
            }?.invoke(value) as? CharSequence
        }.getOrNull()
    }

    /**
     * The first name found wins, in this order: the call person, the messaging user, then each
     * entry of the people list.
     */
    private fun extractCallerName(notification: Notification): CharSequence? {
        val extras: Bundle = runCatching { notification.extras }.getOrNull() ?: return null
        extractPersonName(extras.get(Notification.EXTRA_CALL_PERSON))?.let { return it }
        extractPersonName(extras.get("android.messagingUser"))?.let { return it }
        extras.getParcelableArray("android.people.list")?.forEach { person: Parcelable? ->
            extractPersonName(person)?.let { return it }
        }
        return null
    }

    /**
     * Non-placeholder values win over placeholders, and the caller name wins over the title at
     * each level. Example: person "通话" with title "Team Lead" gives "Team Lead". If both are
     * blank, the result is null.
     */
    private fun extractCallTitle(notification: Notification): CharSequence? {
        val callerName = extractCallerName(notification)
        val title: CharSequence? = runCatching {
            notification.extras?.getCharSequence(Notification.EXTRA_TITLE)
        }.getOrNull()
        return when {
            !isPlaceholderTitle(callerName) -> callerName
            !isPlaceholderTitle(title) -> title
            !callerName.isNullOrBlank() -> callerName
            !title.isNullOrBlank() -> title
            else -> null
        }
    }

    /**
     * Null or blank text counts as a placeholder, as do the two exact Chinese labels after
     * trimming and the two English prefixes matched ignoring case.
     */
    private fun isPlaceholderTitle(value: CharSequence?): Boolean {
        if (value.isNullOrBlank()) return true
        val text = value.toString().trim()
        return text in listOf("来电", "通话") ||
            text.startsWith("Incoming call", ignoreCase = true) ||
            text.startsWith("Signal call", ignoreCase = true)
    }

    /**
     * Any one signal is enough, whether an intent, an answer or decline target, or a real title.
     */
    private fun isCallNotification(notification: Notification): Boolean =
        notification.contentIntent != null ||
            notification.fullScreenIntent != null ||
            findAnswerIntent(notification) != null ||
            findDeclineIntent(notification) != null ||
            !isPlaceholderTitle(extractCallTitle(notification))

    private fun findAnswerIntent(notification: Notification): PendingIntent? {
        // A PendingIntent stored in the extras beats any matching action.
        getPendingIntentExtra(notification, Notification.EXTRA_ANSWER_INTENT)?.let { return it }
        return findActionIntent(notification, "接听", "answer", "accept")
    }

    private fun findDeclineIntent(notification: Notification): PendingIntent? {
        // Without a decline extra, the hang-up extra is used next.
        getPendingIntentExtra(notification, Notification.EXTRA_DECLINE_INTENT)?.let { return it }
        getPendingIntentExtra(notification, Notification.EXTRA_HANG_UP_INTENT)?.let { return it }
        return findActionIntent(notification, "拒绝", "拒接", "decline", "deny", "hangup")
    }

    /**
     * Values of any other type, and unreadable extras, give null.
     */
    private fun getPendingIntentExtra(notification: Notification, key: String): PendingIntent? =
        runCatching { notification.extras?.get(key) }.getOrNull() as? PendingIntent

    /**
     * Returns the first action, in order, whose trimmed title contains any label, ignoring case.
     * Example: an action titled "Decline call" matches "decline". Actions without an intent are
     * skipped.
     */
    private fun findActionIntent(notification: Notification, vararg labels: String): PendingIntent? {
        val actions = runCatching { notification.actions }.getOrNull() ?: return null
        for (action: Notification.Action in actions) {
            val pending = action.actionIntent ?: continue
            val title = action.title?.toString()?.trim().orEmpty()
            if (labels.any { title.equals(it, ignoreCase = true) || title.contains(it, ignoreCase = true) }) {
                return pending
            }
        }
        return null
    }

    private fun createOpenPendingIntent(context: Context): PendingIntent? {
        val callIntent = createCallIntent(ACTION_VIEW_CALL)
        // The call-screen intent exists only for the target package. Otherwise the guest's launch
        // intent is used, and if neither exists the result is null.
        val intent = callIntent ?: createLaunchIntent() ?: return null
        if (callIntent != null) {
            Log.e(TAG, "call banner synthetic open ${intent.action}")
        } else {
            Log.e(TAG, "call banner synthetic launch ${intent.component}")
        }
        return createActivityPendingIntent(context, OPEN_REQUEST_CODE, intent)
    }

    private fun createAnswerPendingIntent(context: Context): PendingIntent? {
        val intent = createCallIntent(ACTION_ANSWER) ?: return null
        return createActivityPendingIntent(context, ANSWER_REQUEST_CODE, intent)
    }

    private fun createDeclinePendingIntent(context: Context): PendingIntent? {
        val intent = createCallIntent(ACTION_DECLINE) ?: return null
        return createActivityPendingIntent(context, DECLINE_REQUEST_CODE, intent)
    }

    private fun createActivityPendingIntent(context: Context, requestCode: Int, intent: Intent): PendingIntent? =
        runCatching {
            // FLAG_UPDATE_CURRENT with a fixed request code means each rebuild refreshes the same
            // PendingIntent instead of creating another.
            val flags = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            PushAutoTrackHelper.hookIntentGetActivity(context, requestCode, intent, flags)
            val pendingIntent = PendingIntent.getActivity(context, requestCode, intent, flags)
            PushAutoTrackHelper.hookPendingIntentGetActivity(pendingIntent, context, requestCode, intent, flags)
            pendingIntent
        }.getOrElse { error ->
            Log.e(TAG, "call pending failed: ${error.message}")
            null
        }

    /**
     * Targets the fixed call activity only when the current host package equals TARGET_PACKAGE.
     * NEW_TASK is needed because the intent starts from a non-activity context.
     */
    private fun createCallIntent(action: String): Intent? {
        val packageName = AppGuard.instance.getCurrentPackage()
        if (packageName != TARGET_PACKAGE) return null
        return Intent(action).apply {
            setClassName(packageName, TARGET_ACTIVITY)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
    }

    /**
     * Builds a launch intent only when the current package differs from the guest package. Errors
     * are logged and give null.
     */
    private fun createLaunchIntent(): Intent? =
        AppGuard.instance.getCurrentPackage().takeIf { it != GuestAppManager.get().packageName }
            ?.runCatching {
                GuestAppManager.get().getLaunchIntent(this, AGUserHandle.myUserId())
            }?.getOrElse { error ->
                Log.e(TAG, "launch intent failed: ${error.message}")
                null
            }

    /**
     * Returns early when the channel already has at least high importance plus a sound and a
     * vibration pattern. Otherwise the existing channel is reconfigured, or a new one is made, and
     * then passed to createNotificationChannel.
     */
    fun ensureCallChannel(context: Context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val notificationManager = context.getSystemService(NotificationManager::class.java) ?: return
        val existing = notificationManager.getNotificationChannel(ALERT_CHANNEL_ID)
        if (existing != null &&
            existing.importance >= NotificationManager.IMPORTANCE_HIGH &&
            existing.sound != null &&
            existing.vibrationPattern != null
        ) {
            return
        }
        val channel = existing ?: NotificationChannel(
            ALERT_CHANNEL_ID,
            "通话",
            NotificationManager.IMPORTANCE_HIGH
        )
        channel.description = "来电提醒"
        channel.setSound(
            Settings.System.DEFAULT_NOTIFICATION_URI,
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build()
        )
        channel.enableVibration(true)
        channel.vibrationPattern = longArrayOf(0, 400, 250, 400)
        channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        if (existing == null || existing.importance < NotificationManager.IMPORTANCE_HIGH) {
            channel.importance = NotificationManager.IMPORTANCE_HIGH
        }
        notificationManager.createNotificationChannel(channel)
    }

    /**
     * The order is the notification's large icon, then the extras entry as a Bitmap or Icon, then
     * a generated initials avatar. Every result is made circular at 128 px.
     */
    private fun resolveLargeIcon(context: Context, source: Notification, name: CharSequence): Bitmap {
        var bitmap: Bitmap? = source.getLargeIcon()?.let { icon -> loadIconBitmap(context, icon) }
        if (bitmap != null) return toCircularBitmap(bitmap)
        val extra = source.extras?.get(Notification.EXTRA_LARGE_ICON)
        when (extra) {
            is Bitmap -> return toCircularBitmap(extra)
            is Icon -> {
                bitmap = loadIconBitmap(context, extra)
                if (bitmap != null) return toCircularBitmap(bitmap)
            }
        }
        return createAvatarBitmap(name)
    }

    private fun loadIconBitmap(context: Context, icon: Icon): Bitmap? {
        val drawable = runCatching { icon.loadDrawable(context) }.getOrNull() ?: return null
        // Drawables without an intrinsic size, which report zero or less, are drawn at 128 px.
        val width = drawable.intrinsicWidth.takeIf { it > 0 } ?: 128
        val height = drawable.intrinsicHeight.takeIf { it > 0 } ?: 128
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, width, height)
        drawable.draw(canvas)
        return bitmap
    }

    private fun createAvatarBitmap(name: CharSequence): Bitmap {
        val size = 128
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#F3E6C4") }
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint)
        paint.color = Color.parseColor("#8A6A32")
        paint.textAlign = Paint.Align.CENTER
        paint.typeface = Typeface.DEFAULT_BOLD
        val initials = getInitials(name)
        // Two initials use 48 px text (128 × 0.375), and one initial uses 56 px (128 × 0.4375).
        paint.textSize = if (initials.length > 1) (size * 0.375f) else (size * 0.4375f)
        // Moving the baseline by half of ascent plus descent centres the glyphs vertically on the
        // circle.
        val y = size / 2f - (paint.ascent() + paint.descent()) / 2f
        canvas.drawText(initials, size / 2f, y, paint)
        return bitmap
    }

    private fun toCircularBitmap(source: Bitmap): Bitmap {
        val size = 128
        val surface = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(surface)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val radius = size / 2f
        // The opaque circle is drawn first, and SRC_IN then keeps the bitmap's pixels only where
        // the circle is. Non-square sources are stretched, not cropped.
        canvas.drawCircle(radius, radius, radius, paint)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        val scaled = if (source.width != size || source.height != size) {
            Bitmap.createScaledBitmap(source, size, size, true)
        } else {
            source
        }
        canvas.drawBitmap(scaled, 0f, 0f, paint)
        return surface
    }

    /**
     * Drops everything from the first "(" on, then takes the first letter or digit of each word
     * and keeps at most two, uppercased. Example: "north team (work)" gives "NT", and "(x)" gives
     * "#".
     */
    private fun getInitials(name: CharSequence): String {
        val clean = name.toString().substringBefore("(").trim()
        val parts = clean.split("\\s+".toRegex()).filter { it.isNotEmpty() }
        val chars = mutableListOf<Char>()
        for (part in parts) {
            for (char in part) {
                if (char.isLetterOrDigit()) {
                    chars.add(char)
                    break
                }
            }
        }
        return when {
            chars.isEmpty() -> "#"
            chars.size == 1 -> chars[0].uppercaseChar().toString()
            else -> buildString {
                append(chars[0])
                append(chars[1])
            }.uppercase(Locale.ROOT)
        }
    }

    /**
     * Snapshot of one tracked post. startTime is on the uptimeMillis clock, which the stale and
     * clear checks compare against.
     */
    private class CallState(
        val context: Context,
        val label: String?,
        val id: Int,
        val notification: Notification,
        val startTime: Long
    )

    private class RefreshRunnable : Runnable {
        override fun run() = refreshCallBanner()
    }

    private class RepostRunnable : Runnable {
        override fun run() = repostCallBanner()
    }
}
