/*
 * Routes PackageInstaller results back to the IntentSender a guest app passed to a session's
 * commit. wrapSession wraps an IPackageInstallerSession binder in a dynamic proxy. On commit,
 * invokeSessionProxy stores the first IntentSender argument in a shared map keyed by session id
 * and registers a non-exported receiver on the guest app context. sendStatusBroadcast later sends
 * the status extras plus the session id to the guest package, and the receiver removes the
 * matching sender and forwards the extras to it. notifyUninstallStatus builds its result directly
 * from whether GuestPackageManager still knows the package.
 */
package hook.proxies.pm

import logging.AppLog
import guest.GuestAppManager
import util.IntentUtils
import service.GuestPackageManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.IntentSender
import android.content.pm.PackageInstaller
import android.os.Build
import android.os.IInterface
import com.telsalor.appguard.os.AGUserHandle
import com.draratra.trace.android.sdk.aop.push.PushAutoTrackHelper
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import java.util.concurrent.ConcurrentHashMap

/**
 * Relay for PackageInstaller status callbacks.
 */
class InstallerStatusRelay {

    companion object {
        /**
         * Entries are added on commit and removed when the matching status broadcast arrives. A
         * second commit for the same id overwrites the first sender.
         */
        private val pendingSenders = ConcurrentHashMap<Int, IntentSender>()

        /**
         * Volatile so the unlocked check in ensureRegistered sees the write made inside the
         * synchronized block.
         */
        @Volatile
        var registered = false

        const val actionName = "_AG_|_installer_status_"

        val INSTANCE = InstallerStatusRelay()

        /**
         * Handles calls on the session proxy: delegates every method to [target]
         * but captures the commit() [IntentSender] via [registerSender].
         */
        fun invokeSessionProxy(sessionId: Int, target: IInterface, proxy: Any?, method: Method, args: Array<Any?>?): Any? {
            val name = method.name

            when {
                // Object methods are answered here rather than forwarded to the real session:
                // identity hash, reference equality and a toString with the session id; any other
                // Object method returns null.
                method.declaringClass == Object::class.java -> {
                    when (name) {
                        "hashCode" -> return System.identityHashCode(proxy)
                        "equals" -> return proxy === args?.getOrNull(0)
                        "toString" -> return "IPackageInstallerSession#$sessionId"
                        else -> return null
                    }
                }
            }

            // Only the first IntentSender argument is captured, and args still go to the target
            // unchanged.
            if (name == "commit" && args != null) {
                val sender = args.firstOrNull { it is IntentSender } as? IntentSender
                if (sender != null) {
                    INSTANCE.registerSender(sessionId, sender)
                }
            }

            // Unwrapping InvocationTargetException lets callers see the exception the real session
            // method threw instead of the reflection wrapper.
            return try {
                method.invoke(target, *(args ?: emptyArray()))
            } catch (e: InvocationTargetException) {
                throw e.cause ?: e
            }
        }
    }

    private inner class Receiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent)
            // A missing extra yields -1, and remove gives each stored sender at most one status.
            val sessionId = intent.getIntExtra("sessionId", -1)
            val sender = pendingSenders.remove(sessionId) ?: return

            // The sender receives a fresh intent holding only the copied status extras, without
            // the relay's own sessionId.
            val realIntent = Intent()
            intent.extras?.let { realIntent.putExtras(it) }
            realIntent.removeExtra("sessionId")

            // Send failures are only logged, because the entry has already been removed from the
            // map.
            try {
                sender.sendIntent(context, 0, realIntent, null, null)
            } catch (e: Throwable) {
                AppLog.e("PackageInstaller", "client install ${e.javaClass.simpleName}: ${e.message}")
            }
        }
    }

    /**
     * Registers the status receiver once.
     */
    internal fun ensureRegistered(guestContext: Context) {
        // Double-checked locking: the first check skips the lock once registered, and the second
        // stops two threads from registering two receivers.
        if (registered) return
        synchronized(this) {
            if (registered) return
            val filter = IntentFilter(actionName)
            val receiver = Receiver()
            // From API 33 the flags overload is used to mark the receiver as not exported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                guestContext.registerReceiver(
                    receiver, filter,
                    null,
                    null,
                    Context.RECEIVER_NOT_EXPORTED
                )
            } else {
                guestContext.registerReceiver(receiver, filter)
            }
            registered = true
        }
    }

    /**
     * Sends the install status back to the waiting session as a broadcast.
     */
    internal fun sendStatusBroadcast(context: Context, sessionId: Int, fillIn: Intent) {
        val intent = Intent(actionName)
        fillIn.extras?.let { intent.putExtras(it) }
        // Added after the fillIn extras, so it overrides any sessionId they carry. setPackage
        // restricts delivery to the guest package.
        intent.putExtra("sessionId", sessionId)
        IntentUtils.markIntent(intent)
        intent.setPackage(GuestAppManager.get().packageName)
        intent.addFlags(Intent.FLAG_RECEIVER_FOREGROUND)
        context.sendBroadcast(intent)
    }

    internal fun notifyUninstallStatus(sender: IntentSender?, packageName: String?) {
        val ctx: Context? = GuestAppManager.get().appContext
        if (ctx == null || sender == null) return

        // Success needs a non-empty name that GuestPackageManager no longer finds for this user.
        // For example, a name whose lookup returns null gives STATUS_SUCCESS, "success" and legacy
        // 1. A null name or a still-installed package gives failure.
        val app = packageName != null && packageName.isNotEmpty() &&
                GuestPackageManager.instance.getPackageInfo(packageName, 0, AGUserHandle.myUserId()) != null

        val success = packageName != null && packageName.isNotEmpty() && !app

        val intent = Intent().apply {
            putExtra(PackageInstaller.EXTRA_PACKAGE_NAME, packageName)
            putExtra(PackageInstaller.EXTRA_STATUS, if (!success) PackageInstaller.STATUS_FAILURE else PackageInstaller.STATUS_SUCCESS)
            putExtra(
                PackageInstaller.EXTRA_STATUS_MESSAGE,
                when {
                    success -> "success"
                    else -> "failure"
                }
            )
            // legacy status: 1 on success, -1 on failure
            putExtra("android.content.pm.extra.LEGACY_STATUS", if (success) 1 else -1)
        }

        try {
            sender.sendIntent(ctx, 0, intent, null, null)
        } catch (e: Throwable) {
            AppLog.e("PackageInstaller", "client uninstall ${e.javaClass.simpleName}: ${e.message}")
        }
    }

    /**
     * Stores the commit IntentSender and makes sure the status receiver is registered.
     */
    internal fun registerSender(sessionId: Int, sender: IntentSender) {
        // The sender is stored even when appContext is null; in that case no receiver is
        // registered until a later call finds a context.
        pendingSenders[sessionId] = sender
        val ctx: Context? = GuestAppManager.get().appContext
        if (ctx == null) return
        ensureRegistered(ctx)
    }

    internal fun wrapSession(session: IInterface, sessionId: Int): IInterface {
        // Sessions that implement no interface with this exact name are returned unwrapped, so
        // their commit is not intercepted.
        val sessionInterface =
            session.javaClass.interfaces.firstOrNull { it.name == "android.content.pm.IPackageInstallerSession" }
                ?: return session

        // The proxy implements only the session interface. The IInterface cast relies on AIDL
        // interfaces extending IInterface.
        return Proxy.newProxyInstance(
            sessionInterface.classLoader,
            arrayOf(sessionInterface)
        ) { proxy, method, args ->
            invokeSessionProxy(sessionId, session, proxy, method, args)
        } as IInterface
    }
}
