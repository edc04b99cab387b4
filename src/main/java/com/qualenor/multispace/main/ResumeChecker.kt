package com.qualenor.multispace.main

import android.app.Activity
import com.qualenor.multispace.lock.ScreenLockManager

/**
 * What the home screen checks when it comes back from the background: the app and space locks
 * are shown again (ScreenLockManager decides, from the stored password and lock switches).
 */
object ResumeChecker {
    fun check(activity: Activity) {
        if (activity.isFinishing || activity.isDestroyed) return
        ScreenLockManager.getInstance().scheduleLockCheck()
    }
}
