package admodel

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.Observer

/**
 * One ad as its factory hands it over: the managers register their observers, then the ad loads
 * and tells them what happened. The ads report through their hooks: loaded to the pending
 * observers, a failed load to the show observers, a click to the click observers, the ad on
 * screen to the close observers and the ad dismissed to the reward observers.
 */
interface AdLoadCallback<T : AdInfo> {

    val adInfo: T

    /** Asks the platform for the ad. */
    fun loadAd()

    fun observePending(lifecycle: Lifecycle, observer: Observer<AdInfo>)
    fun observeLoad(lifecycle: Lifecycle, observer: Observer<AdInfo>)
    fun observeReward(lifecycle: Lifecycle, observer: Observer<AdInfo>)
    fun observeShow(lifecycle: Lifecycle, observer: Observer<AdInfo>)
    fun observeClick(lifecycle: Lifecycle, observer: Observer<AdInfo>)
    fun observeClose(lifecycle: Lifecycle, observer: Observer<AdInfo>)

    // Hooks the ad's own listeners call; each ad overrides the ones its platform has.
    fun onShow()
    fun onClose()
    fun onAdReady() {}
    fun onAdFailed() {}
    fun onAdPaused() {}
    fun onAdClick() {}
    fun onReward() {}
    fun onVisible() {}
    fun onInvisible() {}
    fun onLoadSuccess() {}
    fun onAdVisible() {}
    fun openMaterialUrl() {}
    fun onOpenMaterialUrl() {}

    /** Releases the platform's ad object. */
    fun destroy() {}

    /** Loads the ad once: later calls do nothing. */
    fun startLoad() {
        if (adInfo.requested) return
        adInfo.requested = true
        loadAd()
    }

    // The names the platform managers use. Waiting for the ad to load also starts the load.

    fun observeAdLoaded(lifecycle: Lifecycle, observer: Observer<AdInfo>) {
        observePending(lifecycle, observer)
        startLoad()
    }

    fun observeLoaded(lifecycle: Lifecycle, observer: Observer<AdInfo>) = observeAdLoaded(lifecycle, observer)

    fun observeAdFailed(lifecycle: Lifecycle, observer: Observer<AdInfo>) = observeShow(lifecycle, observer)

    fun observeFailed(lifecycle: Lifecycle, observer: Observer<AdInfo>) = observeShow(lifecycle, observer)

    fun observeAdShowFailed(lifecycle: Lifecycle, observer: Observer<AdInfo>) = observeShow(lifecycle, observer)

    fun observeEnd(lifecycle: Lifecycle, observer: Observer<AdInfo>) = observeShow(lifecycle, observer)

    fun observeClosed(lifecycle: Lifecycle, observer: Observer<AdInfo>) = observeClose(lifecycle, observer)

    fun observeAdStatus(lifecycle: Lifecycle, observer: Observer<AdInfo>) = observeClick(lifecycle, observer)

    fun observeAdEmpty(lifecycle: Lifecycle, observer: Observer<AdInfo>) = observeReward(lifecycle, observer)

    fun observeDismissed(lifecycle: Lifecycle, observer: Observer<AdInfo>) = observeReward(lifecycle, observer)

    fun observeDismiss(lifecycle: Lifecycle, observer: Observer<AdInfo>) = observeReward(lifecycle, observer)

    /** Destroys the ad with the screen, then runs onDestroyed. */
    fun bindLifecycle(lifecycle: Lifecycle, onDestroyed: () -> Unit) {
        lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                destroy()
                onDestroyed()
            }
        })
    }

    /** The user closed the ad. */
    fun close() = destroy()

    /** Takes the ad off the screen. */
    fun dismiss() = onClose()

    /** The user took up the ad's offer. */
    fun release() {
        onAdClick()
        onReward()
    }
}
