/*
 * Persists two dock flags in a multi-process MMKV store: whether the dock is being shown for the
 * first time (default true) and whether the side dock sits on the left (default false).
 */
package app.sidedock

import com.tencent.mmkv.MMKV

object DockPrefs {
    /**
     * MULTI_PROCESS_MODE lets separate processes of the app read and write this same store.
     */
    val mmkv = MMKV.mmkvWithID("DockMMKVUtils", MMKV.MULTI_PROCESS_MODE)

    fun getFirstShowDock(): Boolean {
        return mmkv.getBoolean(FIRST_SHOW_DOCK_KEY, true)
    }

    fun getSideDockOnLeft(): Boolean {
        return mmkv.getBoolean(SIDE_DOCK_ON_LEFT_KEY, false)
    }

    fun setFirstShowDock(isFirst: Boolean) {
        mmkv.putBoolean(FIRST_SHOW_DOCK_KEY, isFirst)
    }

    fun setSideDockOnLeft(left: Boolean) {
        mmkv.putBoolean(SIDE_DOCK_ON_LEFT_KEY, left)
    }

    const val FIRST_SHOW_DOCK_KEY = "IS_FIRST_SHOW_DOCK"
    const val SIDE_DOCK_ON_LEFT_KEY = "IS_SIDE_DOCK_ON_LEFT"
}
