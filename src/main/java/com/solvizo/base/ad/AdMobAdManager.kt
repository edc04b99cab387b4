/*
 * Shows banner, interstitial, rewarded and app-open ads for "PLATFORM_ADMOB" by asking
 * AdManagerHolder for an ad and then attaching observers to the AdLoadCallback it delivers. Every
 * method forwards ad info to adCallback and ties its observers to the activity's lifecycle. When
 * the delivered callback is null, each method calls its close or continue hook at once. The ads
 * come from AdMobAdInfo fields and are shown against the given activity.
 */
package com.solvizo.base.ad

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.pelredex.base.utils.logDebug
import com.pelredex.base.utils.pxToDp
import com.pelredex.base.utils.setOnClick
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions
import admob.AdMobAdInfo
import admodel.AdInfo
import admodel.AdLoadCallback

object AdMobAdManager {
	fun showBannerAd(
		context: AppCompatActivity,
		rootView: ViewGroup,
		closeView: View,
		adCallback: ((AdInfo) -> Unit)? = null,
		onLoaded: (() -> Unit)? = null,
		onShown: (() -> Unit)? = null,
		onFailed: (() -> Unit)? = null,
	) {
		// Kept outside the request so the close button's handler, registered right away, can close
		// the ad; clicks before the callback arrives do nothing.
		var callBack: AdLoadCallback<*>? = null
		AdManagerHolder.requestAdViaCore("PLATFORM_ADMOB", {
			adCallback?.invoke(it)
		}) {
			callBack = it
			// With no callback, onShown runs, the same hook the closed observer uses.
			if (it == null) {
				onShown?.invoke()
			} else {
				(it.adInfo as? AdMobAdInfo)?.run {
					// Width is set from the root's measured width before bannerView is read.
					adWidth = pxToDp(rootView.measuredWidth.toFloat()).toInt()
					bannerView?.let { adView ->
						rootView.removeAllViews()
						// The root is cleared first so only this banner is inside it.
						rootView.addView(adView)
					}
				}
				val lifecycle = context.lifecycle
				it.observeClosed(lifecycle) { onShown?.invoke() }
				it.observeLoaded(lifecycle) {
					// Root and close button become visible only once the ad has loaded.
					rootView.visibility = View.VISIBLE
					closeView.visibility = View.VISIBLE
					onLoaded?.invoke()
				}
				it.observeFailed(lifecycle) {
					// On failure the banner view is removed from the root.
					rootView.removeAllViews()
					onFailed?.invoke()
				}
				it.bindLifecycle(lifecycle) {}
			}
		}
		closeView.setOnClick {
			callBack?.close()
		}
	}

	fun showInterstitialAd(
		context: AppCompatActivity,
		adCallback: ((AdInfo) -> Unit)? = null,
		onPresented: (() -> Unit)? = null,
		onClosed: (() -> Unit)? = null,
		onFailed: (() -> Unit)? = null,
	) {
		AdManagerHolder.requestAdViaConfig("PLATFORM_ADMOB", {
			adCallback?.invoke(it)
		}) { aLoadCallback ->
			if (aLoadCallback == null) {
				// A null callback is reported as closed so the caller can go on.
				onClosed?.invoke()
				return@requestAdViaConfig
			}
			val lifecycle = context.lifecycle
			aLoadCallback.observeLoaded(lifecycle) { adInfo ->
				if (adInfo is AdMobAdInfo) adInfo.interstitialAd?.show(context)
				// Runs after the show attempt, even when the info is not an AdMobAdInfo or holds
				// no interstitial.
				onPresented?.invoke()
			}
			aLoadCallback.bindLifecycle(lifecycle) {}
			aLoadCallback.observeClosed(lifecycle) {
				onClosed?.invoke()
			}
			aLoadCallback.observeFailed(lifecycle) {
				onFailed?.invoke()
			}
		}
	}

	@Suppress("DuplicatedCode")
	fun showRingAd(
		context: AppCompatActivity,
		adCallback: ((AdInfo) -> Unit)? = null,
		onPresented: (() -> Unit)? = null,
		onClosed: (() -> Unit)? = null,
		onFailed: (() -> Unit)? = null,
	) {
		AdManagerHolder.requestAdViaBanner("PLATFORM_ADMOB", {
			adCallback?.invoke(it)
		}) { aLoadCallback ->
			if (aLoadCallback == null) {
				onClosed?.invoke()
				return@requestAdViaBanner
			}
			val lifecycle = context.lifecycle
			aLoadCallback.observeLoaded(lifecycle) { adInfo ->
				if (adInfo is AdMobAdInfo) {
					// The user id is an empty string when no user info or id is stored.
					val adRequest = ServerSideVerificationOptions.Builder()
						.setUserId(SpaceMMKVUtils.userInfo?.id?.toString() ?: "")
						.build()
					adInfo.rewardedAd?.run {
						// Verification options are set before show is called below.
						setServerSideVerificationOptions(adRequest)
					}
					adInfo.rewardedAd?.run {
						show(context) { rewardItem ->
							rewardItem.run {
								// The reward is only logged here.
								val rewardAmount: Int = amount // 获取奖励金额
								val rewardType: String = type // 获取奖励类型
								logDebug("AdLog", "rewardItem:rewardAmount=$rewardAmount rewardType=$rewardType")
							}
						}
					}
				}
				onPresented?.invoke()
			}
			aLoadCallback.observeClosed(lifecycle) {
				onClosed?.invoke()
			}
			aLoadCallback.observeFailed(lifecycle) {
				onFailed?.invoke()
			}
		}
	}

	@Suppress("DuplicatedCode")
	fun showAppOpenAd(
		context: AppCompatActivity,
		adCallback: ((AdInfo) -> Unit)? = null,
		canShow: (() -> Boolean)? = null,
		onLoaded: (() -> Unit)? = null,
		onFinished: (() -> Unit)? = null,
	) {
		AdManagerHolder.requestAdViaInterstitial("PLATFORM_ADMOB", {
			adCallback?.invoke(it)
		}) { aLoadCallback ->
			if (aLoadCallback == null) {
				// A null callback is reported through onLoaded, the same hook used when the ad
				// closes.
				onLoaded?.invoke()
				return@requestAdViaInterstitial
			}
			val lifecycle = context.lifecycle
			aLoadCallback.observeLoaded(lifecycle) { adInfo ->
				if (canShow?.invoke() == false) return@observeLoaded
				if (adInfo is AdMobAdInfo) adInfo.appOpenAd?.show(context)
			}
			aLoadCallback.bindLifecycle(lifecycle) {}
			aLoadCallback.observeClosed(lifecycle) {
				onLoaded?.invoke()
			}
			aLoadCallback.observeFailed(lifecycle) {
				// Failure and dismissal both end in onFinished.
				onFinished?.invoke()
			}
			aLoadCallback.observeDismissed(lifecycle) {
				onFinished?.invoke()
			}
		}
	}
}
