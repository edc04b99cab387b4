package com.qualenor.multispace.utils

import android.app.Activity
import android.view.View

/** Tap and navigation-bar checks (the same rules as ScreenUtils). */
object ClickGuard {
    @JvmStatic
    fun isFastClick(): Boolean = ScreenUtils.isFastClick()

    @JvmStatic
    fun hasNavigationBar(view: View?): Boolean = ScreenUtils.hasNavigationBar(view)

    @JvmStatic
    fun getNavigationBarHeight(activity: Activity): Int = ScreenUtils.getNavigationBarHeight(activity)
}
