/*
 * Returns the activity's default ViewModel provider factory each time it is invoked, for code
 * expecting a factory-producing function.
 */
package com.solvizo.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class MainActivityDefaultFactory(
    private val activity: ComponentActivity,
) : () -> ViewModelProvider.Factory {
    override operator fun invoke(): ViewModelProvider.Factory {
        return activity.defaultViewModelProviderFactory
    }
}
