// Stand-in for the virtual-space engine's task-description hook point (a host program, not rebuilt
// here): not the engine's code. Keeps no state: rewrites a clone's recents entry before it is set.
package hooks

import android.app.ActivityManager

interface TaskDescriptionInterceptor {
    fun appendUserSuffix(taskDesc: ActivityManager.TaskDescription?): ActivityManager.TaskDescription?
}
