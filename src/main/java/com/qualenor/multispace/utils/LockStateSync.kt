package com.qualenor.multispace.utils

import android.content.Context
import com.qualenor.multispace.main.MainEventBus

/**
 * Tells the screens that the app lock was switched on or off, after the switch has been stored
 * (AppPrefs.setLockEnabled). The home screen re-locks when it is on.
 */
object LockStateSync {
    fun update(context: Context, enabled: Boolean) {
        if (AppPrefs.isLockEnabled() != enabled) AppPrefs.setLockEnabled(enabled)
        MainEventBus.lockStateChanged.send(enabled)
    }
}
