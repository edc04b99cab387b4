/*
 * Keeps a separate observer list for each ad event and passes each event to the observers in that
 * list. Each observe method goes through addListener into its own list. A notify method ignores a
 * null info and calls every observer in its list, in the order they were added. Pending observers
 * work differently: flushPending marks the info loaded, then calls them once and empties the list,
 * unless the info is dismissed.
 */
package com.solvizo.base.ad.base

import admodel.AdInfo
import admodel.AdLoadCallback
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Observer

abstract class SimpleAd<T : AdInfo> : AdLoadCallback<T> {
    /**
     * JvmField exposes each list to Java as a plain public field, so callers can read or change it
     * without this class knowing.
     */
    @JvmField
    val loadObservers = mutableListOf<Observer<AdInfo>>()
    @JvmField
    val pendingObservers = mutableListOf<Observer<AdInfo>>()
    @JvmField
    val showObservers = mutableListOf<Observer<AdInfo>>()
    @JvmField
    val closeObservers = mutableListOf<Observer<AdInfo>>()
    @JvmField
    val clickObservers = mutableListOf<Observer<AdInfo>>()
    @JvmField
    val rewardObservers = mutableListOf<Observer<AdInfo>>()

    override fun observePending(lifecycle: Lifecycle, observer: Observer<AdInfo>) {
        addListener(lifecycle, observer, pendingObservers)
    }

    override fun observeLoad(lifecycle: Lifecycle, observer: Observer<AdInfo>) {
        addListener(lifecycle, observer, loadObservers)
    }

    override fun observeReward(lifecycle: Lifecycle, observer: Observer<AdInfo>) {
        addListener(lifecycle, observer, rewardObservers)
    }

    override fun observeShow(lifecycle: Lifecycle, observer: Observer<AdInfo>) {
        addListener(lifecycle, observer, showObservers)
    }

    override fun observeClick(lifecycle: Lifecycle, observer: Observer<AdInfo>) {
        addListener(lifecycle, observer, clickObservers)
    }

    override fun observeClose(lifecycle: Lifecycle, observer: Observer<AdInfo>) {
        addListener(lifecycle, observer, closeObservers)
    }

    /**
     * Adds the observer and ties its whole list to the lifecycle. On ON_DESTROY the entire list is
     * cleared, including observers that were registered with other lifecycles.
     */
    fun addListener(
        lifecycle: Lifecycle,
        observer: Observer<AdInfo>,
        observers: MutableList<Observer<AdInfo>>
    ) {
        // 在生命周期销毁时，自动移除
        val lifecycleObserver = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                observers.clear()
            }
        }
        lifecycle.addObserver(lifecycleObserver)
        observers.add(observer)
    }

    override fun onShow() {}

    override fun onClose() {}

    fun clearPending() {
        pendingObservers.clear()
    }

    fun notifyLoad(adInfo: AdInfo?) {
        adInfo ?: return
        loadObservers.forEach {
            it.onChanged(adInfo)
        }
    }

    fun notifyClick(adInfo: AdInfo?) {
        adInfo ?: return
        clickObservers.forEach {
            it.onChanged(adInfo)
        }
    }

    fun notifyReward(adInfo: AdInfo?) {
        adInfo ?: return
        rewardObservers.forEach {
            it.onChanged(adInfo)
        }
    }

    fun notifyShow(adInfo: AdInfo?) {
        adInfo ?: return
        // The flag is set before any observer runs, so each observer already sees shown as true.
        adInfo.shown = true
        showObservers.forEach {
            it.onChanged(adInfo)
        }
    }

    fun notifyClose(adInfo: AdInfo?) {
        adInfo ?: return
        closeObservers.forEach {
            it.onChanged(adInfo)
        }
    }

    fun flushPending(adInfo: AdInfo?) {
        adInfo ?: return
        // Loaded is set even for a dismissed info, so the flag records the load whether or not
        // anyone is notified.
        adInfo.loaded = true
        if (adInfo.dismissed) {
            return
        }
        // The list is copied and cleared before notifying. An observer that adds a new pending
        // observer inside onChanged therefore leaves it waiting for the next flush, and the loop
        // is not disturbed.
        val observers = pendingObservers.toList()
        pendingObservers.clear()
        observers.forEach {
            it.onChanged(adInfo)
        }
    }
}
