/*
 * Turns a badge broadcast into a BadgerInfo when the broadcast names its target as one flattened
 * component string. The string is split into package and class, and the HTC subclass supplies the
 * action and the extra keys.
 */
package badge

import android.content.ComponentName
import android.content.Intent

import com.telsalor.appguard.remote.BadgerInfo

/**
 * 处理通过ComponentName来获取应用包名的角标设置器
 */
abstract class ComponentBadgeHandler : BadgeIntentHandler {
    abstract override val action: String
    abstract val componentExtra: String
    abstract val countExtra: String

    override fun parse(intent: Intent): BadgerInfo? {
        var componentName: ComponentName? = null
        val info: BadgerInfo? = BadgerInfo()
        val components: String? = intent.getStringExtra(componentExtra)
        if (components != null) {
            // Expects the form "package/class". A leading dot on the class is expanded, so
            // "com.example/.Main" gives class com.example.Main. A string with no slash gives null.
            componentName = ComponentName.unflattenFromString(components)
        }
        // A missing extra and an unparsable string both lead to a null result, and the count is
        // then never read.
        if (componentName != null) {
            info!!.packageName = componentName.packageName
            info.className = componentName.className
            info.badgeCount = intent.getIntExtra(countExtra, 0)
            return info
        } else {
            // 组件名无效
            return null
        }
    }

    class HtcSetNotificationHandler : ComponentBadgeHandler() {
        override val action: String
            get() {
                return "com.htc.launcher.action.SET_NOTIFICATION"
            }

        override val componentExtra: String
            get() {
                return "com.htc.launcher.extra.COMPONENT"
            }

        override val countExtra: String
            get() {
                return "com.htc.launcher.extra.COUNT"
            }
    }
}
