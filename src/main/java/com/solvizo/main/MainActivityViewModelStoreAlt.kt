/*
 * Returns the activity's ViewModelStore each time it is invoked, for code expecting a
 * store-producing function.
 */
package com.solvizo.main

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

internal class MainActivityViewModelStoreAlt(
    private val activity: ComponentActivity,
) : () -> ViewModelStore {
    override operator fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
