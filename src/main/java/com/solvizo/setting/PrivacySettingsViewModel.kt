package com.solvizo.setting

import com.pelredex.base.ui.viewmodel.BaseViewModel

/** PrivacySettingsActivity reads and writes its switches itself; the view model carries only the base state. */
class PrivacySettingsViewModel : BaseViewModel()
