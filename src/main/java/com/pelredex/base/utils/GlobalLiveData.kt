/*
 * Holds the latest value and a list of observers that are called synchronously whenever a value is
 * set on the main thread. postValue lets other threads hand a value to the main dispatcher, and
 * each observer is dropped when its lifecycle reaches ON_DESTROY.
 */
package com.pelredex.base.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import executor.ThreadExecutor

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class GlobalLiveData<T> {

    private val observerListData: MutableList<Observer<T?>> = mutableListOf()
    val value: T?
        get() = data
    private var data: T? = null

    /**
     * Every registered observer is notified on each call, even if the value is unchanged or the
     * observer's lifecycle is not started.
     */
    fun setValue(value: T?) {
        assertMainThread("setValue")
        data = value

        observerListData.iterator().forEach {
            it.onChanged(data)
        }
    }

    fun postValue(value: T?) {
        // Failures of the posted update are ignored.
        CoroutineScope(CoroutineExceptionHandler { _, _ -> }).launch(Dispatchers.Main) {
            setValue(value)
        }
    }

    fun addObserver(lifecycle: Lifecycle, observer: Observer<T?>) {

        // Duplicates are ignored, so an observer is never registered or notified twice.
        if (observerListData.contains(observer)) return

        lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    observerListData.remove(observer)
                }
            }
        })

        observerListData.add(observer)

    }


    companion object {

        fun assertMainThread(methodName: String) {
            if (!ThreadExecutor.getInstance().isMainThread()) {
                throw IllegalStateException("Cannot invoke $methodName on a background thread")
            }
        }
    }


}
