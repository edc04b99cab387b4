/*
 * Wraps a resolveAddShortcutStatus call as a callable, reading the boolean from the shared
 * reference at each invoke rather than at construction.
 */
package com.solvizo.base.guestapp

import androidx.fragment.app.FragmentActivity
import kotlin.jvm.internal.Ref

internal class AppOptionLaunchAction(
    private val viewModel: AppOptionViewModel,
    private val activity: FragmentActivity,
    private val resultRef: Ref.BooleanRef,
) : () -> Any? {
    override fun invoke(): Any? {
        return viewModel.resolveAddShortcutStatus(activity, resultRef.element)
    }
}
