/*
 * Turns badge broadcasts into a BadgerInfo for launchers that send the package name, an optional
 * class name and the count as separate extras. Each subclass supplies only the action and the
 * extra keys, and the shared parse method reads them.
 */
package badge

import android.content.Intent

import com.telsalor.appguard.remote.BadgerInfo

/**
 * 处理通过包名和数量来设置角标的系列Launcher
 */
abstract class BaseBadgeHandler : BadgeIntentHandler {
    abstract override val action: String
    abstract val packageNameExtra: String
    /**
     * Null means the broadcast has no class name, and parse then leaves className unset.
     */
    abstract val classNameExtra: String?
    abstract val countExtra: String

    override fun parse(intent: Intent): BadgerInfo {
        val info: BadgerInfo = BadgerInfo()
        // If this extra is missing, the package name is null; parse does not check for that.
        info.packageName = intent.getStringExtra(this.packageNameExtra)
        if (this.classNameExtra != null) {
            info.className = intent.getStringExtra(this.classNameExtra)
        }
        // Falls back to 0 when the count extra is absent or is not stored as an int.
        info.badgeCount = intent.getIntExtra(countExtra, 0)
        return info
    }

    /**
     * Reads all three extras, including the class name.
     */
    class AdwCounterBadgeHandler : BaseBadgeHandler() {
        override val action: String
            get() {
                return "org.adw.launcher.counter.SEND"
            }

        override val packageNameExtra: String
            get() {
                return "PNAME"
            }

        override val classNameExtra: String
            get() {
                return "CNAME"
            }

        override val countExtra: String
            get() {
                return "COUNT"
            }
    }

    class OppoBadgeHandler : BaseBadgeHandler() {
        override val action: String
            get() {
                // 监听"com.oppo.unsettledevent"广播
                return "com.oppo.unsettledevent"
            }

        override val packageNameExtra: String
            get() {
                // 角标信息中应用包名的extra的key为"pakeageName"
                return "pakeageName"
            }

        /**
         * This launcher sends no class name key, so the result holds only the package name and the
         * count.
         */
        override val classNameExtra: String?
            get() {
                return null
            }

        override val countExtra: String
            get() {
                return "number"
            }
    }

    class AospBadgeCountHandler : BaseBadgeHandler() {
        override val action: String
            get() {
                return "android.intent.action.BADGE_COUNT_UPDATE"
            }

        override val packageNameExtra: String
            get() {
                return "badge_count_package_name"
            }

        override val classNameExtra: String?
            get() {
                return "badge_count_class_name"
            }

        override val countExtra: String
            get() {
                return "badge_count"
            }
    }

    /**
     * Uses the same action and keys as AospBadgeCountHandler. BadgeManager keys its handlers by
     * action, so only one of the two stays registered.
     */
    class AospBadgeCountAltHandler : BaseBadgeHandler() {
        override val action: String
            get() {
                return "android.intent.action.BADGE_COUNT_UPDATE"
            }

        override val packageNameExtra: String
            get() {
                return "badge_count_package_name"
            }

        override val classNameExtra: String?
            get() {
                return "badge_count_class_name"
            }

        override val countExtra: String
            get() {
                return "badge_count"
            }
    }

    class HtcShortcutBadgeHandler : BaseBadgeHandler() {
        override val action: String
            get() {
                return "com.htc.launcher.action.UPDATE_SHORTCUT"
            }

        override val packageNameExtra: String
            get() {
                return "packagename"
            }

        /**
         * No class name key here, so results hold only the package name and the count.
         */
        override val classNameExtra: String?
            get() {
                return null
            }

        override val countExtra: String
            get() {
                return "count"
            }
    }
}
