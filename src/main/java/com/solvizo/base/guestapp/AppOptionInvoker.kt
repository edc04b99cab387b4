/*
 * Wraps a view-model shortcut-status query as a no-argument function, reading enabledRef's current
 * value at each invocation.
 */
package com.solvizo.base.guestapp

import androidx.fragment.app.FragmentActivity
import kotlin.jvm.internal.Ref

class AppOptionInvoker(
    val viewModel: AppOptionViewModel,
    val activity: FragmentActivity,
    val enabledRef: Ref.BooleanRef,
) : () -> Any? {
    override fun invoke(): Any? {
        return viewModel.resolveAddShortcutStatus(activity, enabledRef.element)
    }
}
