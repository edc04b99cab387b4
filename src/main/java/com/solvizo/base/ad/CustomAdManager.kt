/*
 * Shows three ad placements in views the caller passes in: a splash ad with a ten-step skip
 * countdown, an image ad, and a banner that re-requests every five seconds. Each posts its request
 * to the container and sizes any CustomAdState to the container's measured size. It then attaches
 * lifecycle-bound observers to the returned AdLoadCallback, which insert the ad view and report
 * completion through onFinish. A null callback ends the splash and image flows at once and hides
 * the banner.
 */
package com.solvizo.base.ad

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.Lifecycle
import admodel.AdLoadCallback
import com.pelredex.base.utils.setOnClick
import com.solvizo.base.ad.custom.CustomAdState
import kotlin.jvm.internal.Ref
import app.language.setFormattedText
import res.R

/**
 * 封装所有广告显示逻辑，可供所有模块调用
 */
object CustomAdManager {

    /**
     * 展示开屏广告，广告展示后开始跳过倒计时
     */
    @SuppressLint("SetTextI18n")
    fun showSplashAd(
        flAd: ViewGroup,
        tvAdJump: TextView,
        lifecycle: Lifecycle,
        onAdClosed: (() -> Boolean)? = null,
        onFinish: (() -> Unit)? = null,
    ) {
        //倒计时时间
        val time = 10
        // Counter shared by the countdown runnable and the skip click; it starts at 10 and drops
        // by one per second.
        var currentTime = time

        // Held in a Ref so the show observer, which is created first, can start the runnable that
        // is assigned further down.
        val hideRunnable = Ref.ObjectRef<Runnable>()

        //开屏广告处理：依照容器测量的宽高设置广告尺寸
        flAd.post {
            AdManagerHolder.requestAdViaInterstitial("PLATFORM_CUSTOM", {}) { adLoadCallback ->
                flAd.visibility = if (adLoadCallback != null) View.VISIBLE else View.GONE

                if (adLoadCallback == null) {
                    onFinish?.invoke()
                    return@requestAdViaInterstitial
                }
                val customAd = adLoadCallback.adInfo
                (customAd as? CustomAdState)?.let {
                    it.width = flAd.measuredWidth
                    it.height = flAd.measuredHeight
                }
                adLoadCallback.observeLoad(lifecycle, Observer { _ ->
                    val isFinish = onAdClosed?.invoke() ?: true
                    if (isFinish) adLoadCallback.dismiss()
                })
                adLoadCallback.observeShow(lifecycle, Observer { _ ->
                    (customAd as? CustomAdState)?.let {
                        val adView = it.adView ?: return@Observer
                        flAd.removeAllViews()
                        flAd.addView(adView)

                        //广告展示后开始倒计时
                        hideRunnable.element?.run()
                    }
                })
                adLoadCallback.observeDismiss(lifecycle, Observer {
                    //关闭广告
                    onFinish?.invoke()
                })
                adLoadCallback.observeEnd(lifecycle, Observer {
                    // Stops any pending countdown tick, so no further tick runs after the end
                    // event.
                    tvAdJump.removeCallbacks(hideRunnable.element)
                    onFinish?.invoke()
                })
            }

        }

        hideRunnable.element = Runnable {
            tvAdJump.visibility = View.VISIBLE
            // Values 10 to 8 are shown as bare seconds; from 7 down the localized skip text is
            // used, which matches when a tap is accepted.
            if (currentTime <= 7) {
                val skipValue = currentTime
                tvAdJump.setFormattedText(R.string.ad_skip_countdown, "${skipValue}S")
            } else {
                tvAdJump.text = "${currentTime}S"
            }

            // The next tick is posted before the decrement. The last run, which shows 1S, posts
            // one more tick, drops the counter to 0 and calls onFinish, and the removeCallbacks
            // below then cancels that tick.
            tvAdJump.postDelayed(hideRunnable.element, 1000)
            currentTime--
            if (currentTime <= 0) {
                //倒计时结束：关闭广告
                onFinish?.invoke()

                tvAdJump.removeCallbacks(hideRunnable.element)
            }
        }

        tvAdJump.setOnClick {
            if (currentTime <= 7) {
                //跳过广告
                onFinish?.invoke()
            }
        }
    }


    fun showImageAd(
        imgAd: ViewGroup,
        goToShow: View,
        lifecycle: Lifecycle,
        onFinish: (() -> Unit)? = null,
    ) {
        //广告加载回调管理
        val adLoadCallback = Ref.ObjectRef<AdLoadCallback<*>?>()

        imgAd.post {
            AdManagerHolder.requestAdViaConfig("PLATFORM_CUSTOM", {}) loadAd@{ customAdLoadCallback ->
                if (customAdLoadCallback == null) {
                    onFinish?.invoke()
                    return@loadAd
                }
                val customAd = customAdLoadCallback.adInfo
                // Stored so the goToShow click below can release this ad; a click before the
                // request returns finds null and does nothing.
                adLoadCallback.element = customAdLoadCallback
                (customAd as? CustomAdState)?.let {
                    it.width = imgAd.measuredWidth
                    it.height = imgAd.measuredHeight
                }
                // The load event dismisses here at once, with no hook to veto it as the splash ad
                // has.
                customAdLoadCallback.observeLoad(lifecycle, Observer { _ ->
                    customAdLoadCallback.dismiss()
                })
                customAdLoadCallback.observeShow(lifecycle, Observer { _ ->
                    (customAd as? CustomAdState)?.let {
                        val adView = it.adView ?: return@Observer
                        //广告View不响应点击
                        adView.isClickable = false
                        imgAd.addView(adView)
                    }
                })
                customAdLoadCallback.observeDismiss(lifecycle, Observer {
                    onFinish?.invoke()
                })


            }
        }

        goToShow.setOnClick {
            //释放广告
            adLoadCallback.element?.release()
        }

    }

    fun showBannerAdWithClose(
        imgAd: ViewGroup,
        ivBannerAdClose: View,
        lifecycle: Lifecycle,
        onFinish: (() -> Unit)? = null,
    ) {
        val hideRunnable = Ref.ObjectRef<Runnable>()
        // Each run makes one banner request; on a successful load it reposts itself after 5000 ms.
        // The banner therefore refreshes every five seconds until a request returns null or the
        // close button removes the pending run.
        hideRunnable.element = Runnable {
            imgAd.post {
                AdManagerHolder.requestAdViaCore("PLATFORM_CUSTOM", {}) loadAd@{ customAdLoadCallback ->
                    imgAd.visibility = if (customAdLoadCallback != null) View.VISIBLE else View.GONE
                    ivBannerAdClose.visibility = if (customAdLoadCallback == null) View.GONE else View.VISIBLE


                    val customAd = customAdLoadCallback?.adInfo
                    (customAd as? CustomAdState)?.let {
                        it.width = imgAd.measuredWidth
                        it.height = imgAd.measuredHeight
                    }
                    // With a null callback no observers are registered, so the refresh loop stops
                    // there and both views stay hidden.
                    customAdLoadCallback?.observeLoad(lifecycle, Observer { _ ->
                        customAdLoadCallback.dismiss()
                        imgAd.postDelayed(hideRunnable.element, 5000)
                    })
                    customAdLoadCallback?.observeShow(lifecycle, Observer { _ ->
                        (customAd as? CustomAdState)?.let {
                            val adView = it.adView ?: return@Observer
                            imgAd.removeAllViews()
                            imgAd.addView(adView)
                        }
                    })


                }
            }
        }
        hideRunnable.element?.run()
        ivBannerAdClose.setOnClick {
            imgAd.visibility = View.GONE
            ivBannerAdClose.visibility = View.GONE

            // Cancels the scheduled refresh so the banner is not requested again after closing.
            imgAd.removeCallbacks(hideRunnable.element)
            onFinish?.invoke()
        }
    }

}
