/*
 * Replays buffered install and removal events whenever any activity resumes, by calling
 * HostLauncherRelay.drainPending with the application context; the other lifecycle callbacks do
 * nothing.
 */
package com.telsalor.appguard.client.stub

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle

/**
 * 每次 Activity resume 時重放 [HostLauncherRelay] 緩衝的待辦事件。
 */
class HostLauncherResume : Application.ActivityLifecycleCallbacks {

    /**
     * Runs on every resume; drainPending returns early when the buffer file is missing or empty.
     */
    override fun onActivityResumed(activity: Activity) {
        // drain [HostLauncherRelay] 存下的待辦事件。
        HostLauncherRelay.drainPending(activity.applicationContext)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
