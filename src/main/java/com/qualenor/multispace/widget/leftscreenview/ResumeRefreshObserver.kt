package com.qualenor.multispace.widget.leftscreenview

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Reloads all three of the model's refreshed app lists each time the observed lifecycle reaches
 * ON_RESUME, and ignores every other event.
 */
class ResumeRefreshObserver(
    private val model: LeftScreenViewModel
) : LifecycleEventObserver {
    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event
    ) {
        if (event == Lifecycle.Event.ON_RESUME) {
            model.refresh()
        }
    }
}
