package com.qualenor.multispace.main

import androidx.lifecycle.Lifecycle
import com.pelredex.base.utils.GlobalLiveData

/** The home screen's own events: a space's apps changed, one app item or the list changed, the lock switched. */
object MainEventBus {

    class Channel<T> {
        private val source = GlobalLiveData<T>()

        /** Delivers [value] to the subscribers, from any thread. */
        fun send(value: T) = source.postValue(value)

        /** Calls [onEvent] for each later value until [lifecycle] is destroyed. */
        fun subscribe(lifecycle: Lifecycle, onEvent: (T) -> Unit) {
            source.addObserver(lifecycle) { value -> if (value != null) onEvent(value) }
        }
    }

    val spaceAppsChanged = Channel<Boolean>()
    val appItemChanged = Channel<Int>()
    val appListChanged = Channel<Boolean>()
    val lockStateChanged = Channel<Boolean>()
}
