package com.qualenor.multispace.setting.viewmodel

import com.pelredex.base.ui.viewmodel.BaseViewModel

/**
 * PasswordActivity sets, changes and clears the app password through SpaceMMKVUtils and its
 * dialogs itself; the view model carries only the base state.
 */
class PassWordViewModel : BaseViewModel()
