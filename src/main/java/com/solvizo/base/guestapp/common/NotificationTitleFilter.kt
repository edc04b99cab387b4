/*
 * Intercepts the guest process's notification enqueue calls. installNotificationHook swaps each
 * enqueue proxy in the notification stub for an EnqueueMethodHook, which calls
 * isNotificationDisabled and appendAppNameToTitle for the calling guest app. Both helpers look up
 * the install record matching the caller's package and user id. registerRefreshReceiver installs
 * the hook and registers, guarded by receiverRegistered, a receiver that reinstalls it whenever
 * sendRefreshBroadcast fires.
 */
package com.solvizo.base.guestapp.common

import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import com.solvizo.base.guestapp.GuestAppMMKVUtils
import com.solvizo.base.guestapp.getAppLabel
import com.draratra.trace.android.sdk.aop.push.PushAutoTrackHelper
import com.qualenor.multispace.utils.SpaceMMKVUtils
import core.HookCore
import hook.MethodProxy
import stub.NotificationManagerStub

/**
 * 访客 app 通知标题过滤器。
 *
 * 用 [EnqueueMethodHook] 替换通知服务 stub 中 enqueue 系列方法的代理：
 * - 访客 app 的安装记录关闭了通知时拦截通知；
 * - 否则在通知标题后拼接访客 app 的别名（以及所在空间名），方便用户区分多开实例的通知。
 */
object NotificationTitleFilter {

    private const val REFRESH_ACTION =
        "com.qualenor.multispace.action.REFRESH_GUEST_NOTIFICATION_FILTER"

    /**
     * 需要代理的通知 enqueue 方法名。
     */
    private val ENQUEUE_METHOD_NAMES = arrayOf(
        "enqueueNotification",
        "enqueueNotificationWithTag",
        "enqueueNotificationWithTagPriority",
    )

    /**
     * Set only after registerReceiver succeeds, so a failed registration is tried again on the
     * next call.
     */
    @Volatile
    private var receiverRegistered = false

    /**
     * 在参数中第一个 Notification 的标题后追加 " (别名)" 或 " (别名 · 空间名)"。
     * 跳过条件：
     * - 参数中没有 Notification；
     * - 当前调用方没有访客 app 包名；
     * - 安装记录里的别名与应用名都为空；
     * - 标题已经以该后缀结尾（避免重复拼接）。
     */
    fun appendAppNameToTitle(args: Array<out Any?>?) {
        // Only the first Notification argument is edited, in place, through its extras bundle.
        val extra = args?.firstOrNull { it is Notification } as? Notification ?: return
        val configId = MethodProxy.caller.appPackageName()
        if (configId.isNullOrEmpty()) return
        val uid = MethodProxy.caller.appUserId()
        val record = GuestAppMMKVUtils.getInstallAllRecord().firstOrNull { it.packageName == configId && it.userId == uid }
        // The record's alias wins over the app label; if both are blank, the title is left alone.
        val title = record?.nikeName?.takeIf { it.isNotBlank() }
            ?: getAppLabel(configId)?.takeIf { it.isNotBlank() }
            ?: return
        // Takes the name of the first space listing this package and user; a failed lookup gives
        // "".
        val appName = runCatching {
            SpaceMMKVUtils.getAllSpace()
                .firstOrNull { space ->
                    space.appList.any { it.packageName == configId && it.userId == uid }
                }?.name
        }.getOrNull().orEmpty()
        // E.g. alias "Chat" in space "Work" gives " (Chat · Work)"; with no space it gives "
        // (Chat)".
        val suffix = if (appName.isBlank())  " ($title)" else " ($title · $appName)"
        val oldTitle = (extra.extras?.getCharSequence(Notification.EXTRA_TITLE)?.toString()).orEmpty()
        // Stops a reposted notification from gaining the suffix twice: "Hi (Chat)" and "(Chat)" on
        // its own stay unchanged.
        if (oldTitle.endsWith(suffix) || oldTitle == suffix.trim()) return
        // A blank title becomes "(Chat)" with no leading space; "Hi" becomes "Hi (Chat)".
        val newTitle: CharSequence = if (oldTitle.isBlank()) suffix.trim() else "$oldTitle$suffix"
        extra.extras?.putCharSequence(Notification.EXTRA_TITLE, newTitle)
        // tickerText 与原标题相同时一并更新
        if (extra.tickerText?.toString() == oldTitle) {
            extra.tickerText = newTitle
        }
    }

    /**
     * 安装通知拦截 hook。重复调用会跳过已被代理过的方法。
     */
    fun installNotificationHook() {
        runCatching {
            // This return leaves installNotificationHook itself; any exception is swallowed by
            // runCatching.
            if (!HookCore.isReady()) return
            val remoteBinder = HookCore.getInstance().findStub(NotificationManagerStub::class.java) ?: return
            for (methodName in ENQUEUE_METHOD_NAMES) {
                val existing: MethodProxy = remoteBinder.getMethodProxy(methodName) ?: continue
                // 避免同一方法被重复代理。
                if (existing is EnqueueMethodHook) continue
                // Removing the old proxy before adding keeps one proxy per name, and the old proxy
                // lives on as the delegate.
                remoteBinder.removeMethodProxy(methodName)
                remoteBinder.addMethodProxy(EnqueueMethodHook(methodName, existing))
            }
        }
    }

    /**
     * 安装 hook，并只注册一次刷新广播接收器；收到刷新广播时重新安装 hook。
     */
    fun registerRefreshReceiver(context: Context?) {
        installNotificationHook()
        // The hook is installed on every call, even when registration is skipped.
        if (receiverRegistered || context == null) return
        val appContext = context.applicationContext ?: return
        val receiver = RefreshReceiver()
        val filter = IntentFilter(REFRESH_ACTION)
        runCatching {
            // From Android 13 a runtime receiver must declare whether it is exported; NOT_EXPORTED
            // keeps out broadcasts from other apps.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                appContext.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
            } else {
                @Suppress("UnspecifiedRegisterReceiverFlag")
                appContext.registerReceiver(receiver, filter)
            }
            receiverRegistered = true
        }
    }

    /**
     * 发送刷新广播，触发 [RefreshReceiver] 重新安装 hook。
     */
    fun sendRefreshBroadcast(context: Context) {
        // setPackage limits delivery to receivers in this app's package.
        context.sendBroadcast(
            Intent(REFRESH_ACTION).setPackage(context.packageName)
        )
    }

    private class RefreshReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            // Methods that are already wrapped are skipped, so repeated refreshes don't stack
            // wrappers.
            installNotificationHook()
        }
    }

    /**
     * 当前访客 app 的安装记录关闭了通知时返回 true。
     */
    fun isNotificationDisabled(): Boolean {
        val configId = MethodProxy.caller.appPackageName()
        if (configId.isNullOrEmpty()) return false
        val uid = MethodProxy.caller.appUserId()
        val record = GuestAppMMKVUtils.getInstallAllRecord().firstOrNull { it.packageName == configId && it.userId == uid }
        // Only an explicit false disables notifications; a missing record or an empty caller
        // package gives false.
        return record?.notificationEnabled == false
    }
}
