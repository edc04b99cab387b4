/*
 * Routes launcher badge broadcasts to a handler chosen by the intent's action, then passes that
 * handler's parsed result to BadgeNotifier; the handler table is filled once, when the object is
 * initialized.
 */
package badge

import android.content.Intent

import app.account.proxy.BadgeNotifier
import com.telsalor.appguard.remote.BadgerInfo

import java.util.HashMap

/**
 * 应用角标处理管理器
 * 根据广播的Action类型，分发到对应的处理器进行解析。
 */
object BadgeManager {
    private val handlers = HashMap<String?, BadgeIntentHandler?>(10)

    init {
        register(BaseBadgeHandler.AdwCounterBadgeHandler())
        register(BaseBadgeHandler.AospBadgeCountHandler())
        // This handler has the same action as the one registered before it, so it replaces that
        // one in the map.
        register(BaseBadgeHandler.AospBadgeCountAltHandler())
        register(BaseBadgeHandler.HtcShortcutBadgeHandler())
        register(BaseBadgeHandler.OppoBadgeHandler())
        register(ComponentBadgeHandler.HtcSetNotificationHandler())
    }

    @JvmStatic
    fun dispatch(intent: Intent): Boolean {
        val handler: BadgeIntentHandler? = handlers[intent.action]
        if (handler != null) {
            val info: BadgerInfo? = handler.parse(intent)
            // This call also runs when parse returns null, and dispatch still returns true.
            BadgeNotifier.instance.updateBadge(info)
            return true
        }
        return false
    }

    fun register(handler: BadgeIntentHandler) {
        handlers[handler.action] = handler
    }
}
