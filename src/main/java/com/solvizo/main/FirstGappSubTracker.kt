/*
 * Opens the VIP page with source "open_gapp" at most once, after a guest app is launched.
 * markPendingSub records the package and time while the first-gapp offer is eligible and not yet
 * shown. showFirstGappSubIfEligible consumes that record and opens the page only when at least
 * 3000 ms have passed, no crash for the package was recorded since the mark, and the user is not
 * VIP.
 */
package com.solvizo.main

import android.app.Activity
import com.tencent.mmkv.MMKV
import com.solvizo.setting.VipActivity
import com.qualenor.multispace.utils.SpaceMMKVUtils

/** First Gapp subscription popup tracker */
object FirstGappSubTracker {
    private const val minDelayMillis = 3000L
    private const val keySeparator = "|_|"

    @Volatile private var pendingTimestamp: Long = 0
    @Volatile private var pendingPackage: String? = null

    fun markPendingSub(packageName: String?) {
        if (packageName.isNullOrEmpty()) return
        if (!SpaceMMKVUtils.isFirstGappSubEligible()) return
        if (SpaceMMKVUtils.isFirstGappSubShown()) return
        pendingTimestamp = System.currentTimeMillis()
        pendingPackage = packageName
    }

    fun showFirstGappSubIfEligible(activity: Activity) {
        val pkg = pendingPackage
        val ts = pendingTimestamp
        // The record is cleared before any check, so a call that returns early, such as one 2000
        // ms after marking, discards it rather than retrying later.
        pendingPackage = null
        pendingTimestamp = 0
        if (pkg.isNullOrEmpty() || ts <= 0) return
        if (!SpaceMMKVUtils.isFirstGappSubEligible()) return
        if (SpaceMMKVUtils.isFirstGappSubShown()) return
        val elapsed = System.currentTimeMillis() - ts
        if (elapsed < minDelayMillis) return
        if (hasRecentCrashLoop(pkg, ts)) return
        val vipInfo = SpaceMMKVUtils.getVipRightInfo()
        if (SpaceMMKVUtils.isVip(vipInfo)) return
        // Marked as shown before the post, so the offer is not repeated even if openVipPage skips
        // a finishing activity.
        SpaceMMKVUtils.setFirstGappSubShown(true)
        activity.window.decorView.post { openVipPage(activity) }
    }

    private fun hasRecentCrashLoop(packageName: String, minTime: Long): Boolean {
        return try {
            val mmkv = MMKV.mmkvWithID("mmkv_multi_process_crash", MMKV.MULTI_PROCESS_MODE)
            val crashKeys = mmkv.allKeys() ?: return false
            for (key in crashKeys) {
                // Keys are read as time, the literal "|_|", then package; with a mark at 10000,
                // "11000|_|pkg" for the same package counts as a recent crash, while "9000|_|pkg"
                // or a non-numeric time is skipped.
                val info = key.split(keySeparator)
                if (info.size >= 2) {
                    val crashTime = info[0].toLongOrNull() ?: continue
                    val crashPackage = info[1]
                    if (crashPackage != packageName) continue
                    if (crashTime >= minTime) return true
                }
            }
            false
        } catch (e: Throwable) { e.printStackTrace(); false }
    }

    private fun openVipPage(activity: Activity) {
        if (!activity.isFinishing) VipActivity.start(activity, "open_gapp")
    }
}
