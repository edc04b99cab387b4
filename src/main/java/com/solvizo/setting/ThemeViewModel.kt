package com.solvizo.setting

import com.pelredex.base.ui.viewmodel.BaseViewModel

/** ThemeActivity does its work in the screen itself; the view model carries only the base state. */
class ThemeViewModel : BaseViewModel()
