/*
 * Keeps one pending crash-loop report and shows a GappCrashLoopDialog for it once.
 * onCrashLoopDetected stores the package and tries the current activity. Otherwise the report
 * waits for showCrashLoopDialogIfNeeded.
 */
package com.solvizo.main

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.solvizo.dialog.GappCrashLoopDialog
import com.qualenor.multispace.lock.ActivityTaskManager

/** Crash loop dialog state management */
object CrashLoopDialogHelper {
    private var pendingCrashLoop = false
    private var crashLoopPackage: String? = null

    fun onCrashLoopDetected(packageName: String) {
        pendingCrashLoop = true
        // A later detection before the dialog shows replaces the stored package.
        crashLoopPackage = packageName
        val currentActivity = ActivityTaskManager.getInstance().currentActivity
        showCrashLoopDialog(currentActivity ?: return)
    }

    fun showCrashLoopDialogIfNeeded(activity: Activity) {
        showCrashLoopDialog(activity)
    }

    private fun showCrashLoopDialog(activity: Activity) {
        if (!pendingCrashLoop) return
        val fragmentActivity = activity as? FragmentActivity ?: return
        if (fragmentActivity.isFinishing || fragmentActivity.isDestroyed) return
        val fm = fragmentActivity.supportFragmentManager
        if (fm.isStateSaved) return
        if (fm.findFragmentByTag("GappCrashLoopDialog") != null) return
        // Pending state clears only after every guard passes, so early returns keep it for a later
        // attempt; showing after state save would throw.
        val pkg = crashLoopPackage
        pendingCrashLoop = false
        crashLoopPackage = null
        GappCrashLoopDialog.newInstance(pkg).show(fm, "GappCrashLoopDialog")
    }
}
