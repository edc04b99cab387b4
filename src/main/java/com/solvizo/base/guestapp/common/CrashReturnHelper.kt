/*
 * Returns the user to the host app after a guest app crashes during launch. The public method
 * first reads the current top task. It then walks the host's own app tasks, keeping the first
 * entry task and finishing each placeholder task that matches the top task and the crashed
 * package. Only if such a finish succeeds does it clear the remaining host preview tasks and then
 * move the entry task to front, or start the main activity, when the top task is the host's, a
 * placeholder, or of unknown package.
 */
package com.solvizo.base.guestapp.common

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Build
import com.pelredex.base.utils.logDebug

/**
 * Brings the user back to the host app after a guest app crashed during launch:
 * finishes the host's placeholder/preview tasks and moves the host entry
 * activity to front.
 */
object CrashReturnHelper {

    // Host entry activity, started when no entry task can be moved to front.
    private const val MAIN_ACTIVITY_CLASS = "com.qualenor.multispace.main.MainActivity"

    /**
     * Uses a suffix test for the two activity names and a substring test for LauncherIcon, so
     * "a.b.SplashActivity" matches but "a.b.SplashActivityX" does not.
     */
    internal fun isEntryActivity(className: String): Boolean {
        if (className.endsWith(".MainActivity")) return true
        if (className.endsWith(".SplashActivity")) return true
        if (className.contains("LauncherIcon")) return true
        return false
    }

    /**
     * Plain substring tests, so a marker anywhere in the class name counts; the preview sweep
     * below relies on "PreViewActivity" being one of these markers.
     */
    internal fun isPlaceholderActivity(className: String): Boolean {
        return className.contains("AGPlaceholder") ||
            className.contains("PreViewActivity") ||
            className.contains("StubActivity") ||
            className.contains("WindowPreview")
    }

    /**
     * The contains test already covers the other two; e.g. type "x/com.a.b" matches package
     * "com.a.b". In strict mode an empty type still passes when the class name is a placeholder.
     */
    internal fun matchesPackage(
        className: String,
        type: String,
        packageName: String,
        strict: Boolean
    ): Boolean {
        val hasMatch = type == packageName ||
            type.startsWith("$packageName/") ||
            type.contains(packageName)
        if (hasMatch) return true
        if (!strict) return false
        return type.isEmpty() && isPlaceholderActivity(className)
    }

    /**
     * Insertion-ordered set with the calling context's package first; a duplicate name collapses
     * into one entry.
     */
    private fun getHostPackageNames(context: Context): Set<String> {
        return linkedSetOf<String>().apply {
            add(context.packageName)
            if ("com.solvizo.app.addon".isNotEmpty()) {
                add("com.solvizo.app.addon")
            }
            if ("com.solvizo.app".isNotEmpty()) {
                add("com.solvizo.app")
            }
        }
    }

    /**
     * From Q on, the top and then the base activity are preferred; after that come the base
     * intent's component and origActivity, and "" means none was set, which the caller skips.
     */
    private fun getTaskClassName(info: ActivityManager.RecentTaskInfo): String {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            info.topActivity?.className?.let { return it }
            info.baseActivity?.className?.let { return it }
        }
        info.baseIntent?.component?.className?.let { return it }
        return info.origActivity?.className ?: ""
    }

    private fun getTaskId(info: ActivityManager.RunningTaskInfo): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) info.taskId else @Suppress("DEPRECATION") run { info.id }
    }

    private fun getRecentTaskId(info: ActivityManager.RecentTaskInfo): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) info.taskId else @Suppress("DEPRECATION") run { info.id }
    }

    /**
     * Uses the same fallback order as getTaskClassName but returns null; callers keep tasks whose
     * package is unknown rather than dropping them.
     */
    private fun getTaskPackageName(info: ActivityManager.RecentTaskInfo): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            info.topActivity?.packageName?.let { return it }
            info.baseActivity?.packageName?.let { return it }
        }
        info.baseIntent?.component?.packageName?.let { return it }
        return info.origActivity?.packageName
    }

    /**
     * Finishes the host placeholder task that matches the current top task. When one
     * was finished, also removes the remaining preview tasks and, if the top task
     * belongs to the host or is a placeholder, brings the host entry activity to front.
     */
    fun returnToHostAfterLaunchCrash(context: Context, packageName: String) {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager ?: return
        val hostPackages = getHostPackageNames(context)
        // A failed or empty query leaves topClassName as "", topPackageName as null and topId as
        // -1.
        val topTaskInfo: ActivityManager.RunningTaskInfo? =
            runCatching { am.getRunningTasks(1).firstOrNull() }.getOrNull()
        val topClassName = topTaskInfo?.topActivity?.className
            ?: topTaskInfo?.baseActivity?.className
            ?: ""
        val topPackageName = topTaskInfo?.topActivity?.packageName
            ?: topTaskInfo?.baseActivity?.packageName
        // -1 means no known top id and turns off the id comparison in the loop.
        val topId: Int = if (topTaskInfo != null) getTaskId(topTaskInfo) else -1
        val topBaseIntentType: String? = topTaskInfo?.baseIntent?.type
        val topBaseIntentTypeStr: String = topBaseIntentType.orEmpty()

        val isTopPlaceholder = isPlaceholderActivity(topClassName) &&
            matchesPackage(topClassName, topBaseIntentTypeStr, packageName, true)
        val isTopFromHost = topPackageName != null && hostPackages.contains(topPackageName)

        // If the app task list can't be read, the method returns before finishing anything.
        val appTasks = runCatching { am.appTasks }.getOrElse { return }
        var entryTask: ActivityManager.AppTask? = null
        var stubTaskFinished = false

        for (task in appTasks) {
            val info = runCatching { task.taskInfo }.getOrNull() ?: continue
            val className = getTaskClassName(info)
            if (className.isEmpty()) continue
            val taskPackage = getTaskPackageName(info)
            if (taskPackage != null && !hostPackages.contains(taskPackage)) continue

            // The entry check runs before the placeholder check, and only the first entry task is
            // kept for moveToFront.
            if (isEntryActivity(className)) {
                if (entryTask == null) entryTask = task
                continue
            }
            if (!isPlaceholderActivity(className)) continue
            val baseIntentType = info.baseIntent?.type.orEmpty()
            val taskId = getRecentTaskId(info)
            // A placeholder counts only if it is the top task, by id or by class name. With topId
            // -1 and topClassName "", nothing matches and the method stops at the stubTaskFinished
            // check.
            val matchesTop = (topId != -1 && taskId == topId) ||
                (topClassName.isNotEmpty() && topClassName == className)
            if (!matchesTop) continue
            if (!matchesPackage(className, baseIntentType, packageName, true)) continue
            // The flag is set only when the finish call doesn't throw; several matching tasks may
            // all be finished.
            runCatching { task.finishAndRemoveTask() }.onSuccess { stubTaskFinished = true }
        }

        if (!stubTaskFinished) return

        // This second pass finishes every host preview task, matched to the top task or not, and
        // ignores failures.
        for (task in appTasks) {
            val info = runCatching { task.taskInfo }.getOrNull() ?: continue
            val className = getTaskClassName(info)
            if (!isPlaceholderActivity(className) ||
                !className.contains("PreViewActivity")
            ) {
                continue
            }
            val taskPackage = getTaskPackageName(info)
            if (taskPackage != null && !hostPackages.contains(taskPackage)) continue
            runCatching { task.finishAndRemoveTask() }
        }

        // A null top package is treated like the host, so an unreadable top task still leads back
        // to the host.
        if (topPackageName == null || isTopFromHost || isTopPlaceholder) {
            logDebug("appProgress", "returnToHost after launch crash: $packageName")
            // Success returns at once; if moveToFront throws, control falls through to starting
            // the main activity.
            entryTask?.let { task ->
                runCatching { task.moveToFront() }.onSuccess { return }
            }
            runCatching {
                // NEW_TASK lets a non-activity context start the activity; CLEAR_TOP with
                // SINGLE_TOP reuses an existing instance.
                val intent = Intent().apply {
                    setClassName(context.packageName, MAIN_ACTIVITY_CLASS)
                    addFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or
                            Intent.FLAG_ACTIVITY_SINGLE_TOP or
                            Intent.FLAG_ACTIVITY_CLEAR_TOP or
                            Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
                    )
                }
                context.startActivity(intent)
            }
        }
    }
}
