/*
 * Switches the launcher icon by enabling one of two activity aliases and disabling the other
 * through PackageManager. refreshLauncherIcon takes the choice from
 * SpaceMMKVUtils.isCalendarMode(). Each alias is written only when its effective state differs
 * from the target, and DONT_KILL_APP keeps the app's process running during the change.
 */
package com.qualenor.multispace.utils

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager

object LauncherIconManager {
    private const val ALIAS_DEFAULT = "com.qualenor.multispace.LauncherIconDefault"
    private const val ALIAS_SPECIAL = "com.qualenor.multispace.LauncherIconSpecial"

    fun setLauncherIcon(context: Context, isSpecial: Boolean) {
        // isDefault tells setComponentEnabled how to read a DEFAULT state: the default alias
        // counts as enabled and the special alias as disabled, matching what the manifest sets.
        setComponentEnabled(context, ALIAS_DEFAULT, !isSpecial,true)
        setComponentEnabled(context, ALIAS_SPECIAL, isSpecial,false)
    }

    private fun setComponentEnabled(context: Context, path: String,state:Boolean,isDefault:Boolean) {
        val pm = context.packageManager
        val cn = ComponentName(context.packageName, path)
        val current = pm.getComponentEnabledSetting(cn)
        // Example: a special alias that was never changed reports DEFAULT, which reads as false,
        // so a request to disable it returns without writing.
        val isCurrentEnabled = when (current) {
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED -> true
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER,
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED -> false
            else -> isDefault // DEFAULT -> 按 manifest 初始设置
        }
        if (isCurrentEnabled == state) return // 已经是目标状态，不重复设置
        pm.setComponentEnabledSetting(
            cn,
            if (state) PackageManager.COMPONENT_ENABLED_STATE_ENABLED else PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP
        )
    }

    fun refreshLauncherIcon(context: Context){
        setLauncherIcon(context,SpaceMMKVUtils.isCalendarMode())
    }
}
