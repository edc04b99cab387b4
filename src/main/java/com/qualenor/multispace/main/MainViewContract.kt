package com.qualenor.multispace.main

import com.solvizo.main.LaunchPopupCoordinator

/** What the home screen offers the parts around it: its popup queue and its refreshes. */
interface MainViewContract {
    fun dialogQueue(): LaunchPopupCoordinator
    fun syncData()
    fun refreshAppList()
}
