/*
 * Tracks the app's activities through lifecycle callbacks: created activities are pushed onto a
 * stack and popped when destroyed, and a count of started activities shows whether any are
 * visible. When that count rises from zero, ScreenLockManager is asked to schedule a lock check.
 * Stops caused by configuration changes are remembered in a separate counter, so the restart that
 * follows does not count as the app coming back. The stack is what the finish and lookup methods
 * act on.
 */
package com.qualenor.multispace.lock

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.solvizo.main.CrashLoopDialogHelper
import com.qualenor.multispace.widget.SideDockView
import java.util.Stack

class ActivityTaskManager : Application.ActivityLifecycleCallbacks {

    /**
     * Number of stops caused by configuration changes whose matching restart has not yet arrived.
     */
    private var configChangeCount = 0
    private var startedActivityCount = 0
    var activityStack: Stack<Activity> = Stack()
    var currentActivity: Activity? = null
        private set

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activityStack.add(activity)
    }

    override fun onActivityStarted(activity: Activity) {
        when {
            // The restart after a configuration change uses up one remembered stop and leaves the
            // started count alone. For a rotation, the stop makes this 1 and leaves started at 1;
            // the start brings it back to 0, and no lock check is scheduled.
            configChangeCount > 0 -> configChangeCount--
            else -> {
                // Only a move from zero started activities to one is treated as returning to the
                // foreground.
                val wasStationary = (startedActivityCount == 0)
                startedActivityCount++
                if (wasStationary) {
                    ScreenLockManager.getInstance().scheduleLockCheck()
                }
            }
        }
    }

    override fun onActivityResumed(activity: Activity) {
        currentActivity = activity
        SideDockView.attachIfNeeded(activity, activity)
        CrashLoopDialogHelper.showCrashLoopDialogIfNeeded(activity)
    }

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {
        if (activity.isChangingConfigurations) {
            configChangeCount++
        } else {
            // The count is clamped at zero, so a stop with no counted start cannot make it
            // negative.
            startedActivityCount--
            startedActivityCount = if (startedActivityCount < 0) 0 else startedActivityCount
        }
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        activityStack.remove(activity)
    }

    fun finishActivity(activity: Activity?) {
        if (activity != null && activityStack.contains(activity)) {
            activityStack.remove(activity)
            activity.finishAndRemoveTask()
        }
    }

    fun hasActivityNamed(className: String): Boolean {
        return activityStack.find { it.javaClass.simpleName == className } != null
    }

    fun finishAllActivities() {
        // Walks from the top of the stack down, because finishActivity removes entries while the
        // loop runs.
        for (i in activityStack.size - 1 downTo 0) {
            activityStack[i]?.let { finishActivity(it) }
        }
        // Clears anything that is still left after the loop.
        activityStack.clear()
    }

    fun hasStartedActivities(): Boolean = startedActivityCount > 0

    companion object {
        /**
         * One shared instance is built on first access, with synchronization.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ::createInstance)

        fun createInstance() = ActivityTaskManager()

        /**
         * Returns a new instance that is separate from the one getInstance returns.
         */
        fun newInstance(): ActivityTaskManager = createInstance()

        fun getInstance(): ActivityTaskManager = instanceLazy.value
    }
}
