/*
 * Pairs an app bean with its running state and first seen run time.
 */
package com.solvizo.base.guestapp

import com.solvizo.base.guestapp.bean.IAppInfoBean

data class RunningAppInfo(
    var appInfo: IAppInfoBean,
    // 首次运行时间
    var firstRunTime: Long? = null,
    // 当前是否正在运行
    var isRunning: Boolean = false,
)
