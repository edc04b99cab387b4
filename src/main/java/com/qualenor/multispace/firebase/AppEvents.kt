/*
 * Turns each user action into one analytics event and sends it through a single logger. Each
 * parameterised call builds a fresh Bundle, so no event shares parameters with another.
 */
package com.qualenor.multispace.firebase

import android.os.Bundle
import tracking.AnalyticsHolder

/** The events the app logs to Firebase Analytics; names are in AnalyticsEvents. */
object AppEvents {

    private const val PARAM_RESULT = "result"
    private const val PARAM_TYPE = "type"
    private const val PARAM_APP_NAME = "app_name"

    /**
     * When AnalyticsHolder.analytics is null, the event is dropped silently and is not queued for
     * later.
     */
    private fun log(event: String, params: Bundle? = null) {
        AnalyticsHolder.analytics?.logEvent(event, params)
    }

    private fun result(success: Boolean) = Bundle().apply { putBoolean(PARAM_RESULT, success) }

    /**
     * A null name is sent as an empty string, so every event built from this bundle carries
     * app_name.
     */
    private fun appName(name: String?) = Bundle().apply { putString(PARAM_APP_NAME, name.orEmpty()) }

    fun logAdClickSplash() = log(AnalyticsEvents.ADCLICK_SPLASH)

    /** Whether the splash ad loaded. */
    fun logSplashAdResult(success: Boolean) = log(AnalyticsEvents.ADVIEW_SPLASH, result(success))

    fun logAdClickGapp() = log(AnalyticsEvents.ADCLICK_GAPP)

    /** Whether the ad after launching a clone loaded. */
    fun logAdViewGapp(success: Boolean) = log(AnalyticsEvents.ADVIEW_GAPP, result(success))

    /**
     * The type key is added to the same Bundle that already holds app_name, so this event carries
     * both parameters.
     */
    fun logAddDapp(taskType: AppTaskType, appName: String?) = log(
        AnalyticsEvents.ADD_DAPP,
        appName(appName).apply { putString(PARAM_TYPE, taskType.inSTallType) },
    )

    fun logEditDapp(appName: String?) = log(AnalyticsEvents.EDIT_DAPP, appName(appName))

    fun logMoveDapp(appName: String?) = log(AnalyticsEvents.MOVE_DAPP, appName(appName))

    fun logDeleteDapp(appName: String?) = log(AnalyticsEvents.DELETE_DAPP, appName(appName))

    fun logAddToHome(appName: String?) = log(AnalyticsEvents.ADD_TO_HOME, appName(appName))

    /**
     * This event carries only the unlock type, with no app name.
     */
    fun logAppUnlock(type: AppUnlockType) = log(
        AnalyticsEvents.APP_UNLOCK,
        Bundle().apply { putString(PARAM_TYPE, type.unLockType) },
    )

    fun logAddAppPassword() = log(AnalyticsEvents.ADD_APP_PASSWORD)

    fun logModifySpacePassword() = log(AnalyticsEvents.MODIFY_SPACE_PASSWORD)

    fun logDeleteSpacePassword() = log(AnalyticsEvents.DELETE_SPACE_PASSWORD)

    fun logVipPaywallShow() = log(AnalyticsEvents.VIP_PAYWALL_SHOW)
}
