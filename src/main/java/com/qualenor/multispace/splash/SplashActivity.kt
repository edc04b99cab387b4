/*
 * Runs the launch splash and then hands off to MainActivity. Once the welcome step succeeds, it
 * starts a progress animation and initializes the SDK. It then runs two chains in parallel. One
 * resolves the install referrer through SplashViewModel. The other waits on the view model, shows
 * the splash ad, builds the next Intent and posts a 3-second delay. Fields hold the gate state,
 * and tryNavigate, called from the end of both chains, leaves only once every gate is open.
 */
package com.qualenor.multispace.splash

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Intent
import android.view.LayoutInflater
import android.view.animation.LinearInterpolator
import android.widget.ProgressBar
import android.widget.TextView
import appcontext.AppContextHolder
import com.pelredex.base.net.file.FileCache
import com.pelredex.base.ui.activity.BaseMVVMActivity
import com.solvizo.base.SDKUtils
import com.solvizo.base.ad.AdConfig
import com.solvizo.base.ad.AdManager
import com.solvizo.base.ad.AdManagerHolder
import com.solvizo.base.ad.onStatusLoad
import com.solvizo.base.ad.onStatusLoadFail
import com.solvizo.base.ad.onStatusLoadSuccess
import com.solvizo.base.ad.onStatusNoLoadOrEnded
import com.solvizo.base.report.AppEventReporter
import com.qualenor.multispace.firebase.AppEvents
import com.qualenor.multispace.firebase.PushDeepLink
import com.qualenor.multispace.firebase.PushNotifications
import com.qualenor.multispace.firebase.PushPayload
import com.qualenor.multispace.guide.WelcomeActivity
import com.qualenor.multispace.main.MainActivity
import com.qualenor.multispace.setting.viewmodel.LanguageViewModel
import com.qualenor.multispace.utils.SpaceMMKVUtils
import databinding.ActivitySplashBinding
import res.R
import app.space.trace.EventTracker
import state.ViewState
import runtime.UnitValue

class SplashActivity : BaseMVVMActivity<ActivitySplashBinding, SplashViewModel>() {

    /**
     * Set once referrer resolution has finished, or at once when there is no view model; this is
     * one of tryNavigate's gates.
     */
    private var viewModelReady = false
    private var delayElapsed = false
    /**
     * Stays null until the splash ad has ended or failed to load; a null value blocks navigation.
     */
    private var nextIntent: Intent? = null
    /**
     * Stops a second startActivity when both the referrer callback and the delay runnable find
     * every gate open.
     */
    private var navigated = false
    var progressAnimator: ObjectAnimator? = null

    override fun getViewModelClass(): Class<SplashViewModel> = SplashViewModel::class.java

    override fun inflateBinding() = ActivitySplashBinding.inflate(LayoutInflater.from(this), null, false)

    @SuppressLint("UnsafeIntentLaunch")
    override fun initViews() {
        SpaceMMKVUtils.consumePendingSpaceRestore()
        // fromPush is captured before the welcome step, so the push click can still be tracked
        // after SDK init.
        val fromPush = PushNotifications.handleLaunchIntent(intent)
        WelcomeActivity.launchIfNeeded(
            this,
            finishBlock = { finish(); UnitValue },
            successBlock = { startAdFlow(fromPush); UnitValue },
        )
    }

    private fun startAdFlow(fromPush: Boolean) {
        startProgressAnimation()
        // Every step in the callback waits for guest SDK init. startSplashFlow comes last, so ad
        // platforms are set up before showSplash is called.
        SDKUtils.initGuestSdk(AppContextHolder.application) {
            if (fromPush) {
                EventTracker.clickPushInfo()
            }
            LanguageViewModel().initLanguage()
            AppEventReporter.reportStart()
            AppEventReporter.reportInit()
            FileCache.instance().init()
            val adPlatformConfig = mutableListOf<AdConfig>()
            adPlatformConfig.add(AdConfig("PLATFORM_META", ""))
            AdManagerHolder.initAdPlatforms(this, adPlatformConfig, true)
            startSplashFlow()
        }
    }

    private fun startSplashFlow() {
        // Reading viewModel once means the null check and the call below use the same instance.
        val splashViewModel = viewModel
        // With no view model the referrer gate opens here without calling tryNavigate, so the
        // delay runnable alone triggers navigation.
        if (splashViewModel == null) {
            viewModelReady = true
        } else {
            splashViewModel.resolveInstallReferrer {
                viewModelReady = true
                tryNavigate()
            }
        }
        runAfterLogin {
            loadAdThen {
                nextIntent = createNextIntent()
                // The 3 seconds count from the end of the ad, not from launch.
                binding.root.postDelayed(delayRunnable, 3000L)
            }
        }
    }

    /** 经 ViewModel 处理后执行 block（ViewModel 为空时立即执行）。 */
    private fun runAfterLogin(block: () -> Unit) {
        val vm = viewModel
        if (vm == null) {
            block()
        } else {
            vm.awaitAdThen { block() }
        }
    }

    /** 展示开屏广告，广告未加载或已结束时执行 block。 */
    private fun loadAdThen(block: () -> Unit) {
        AdManager.showSplash(
            this,
            binding.flAd,
            binding.tvAdJump,
        ) { adId ->
            // 开屏广告状态回调
            onStatusNoLoadOrEnded(adId) { block() }
            // These statuses only log analytics; the flow moves on only through
            // onStatusNoLoadOrEnded.
            onStatusLoad(adId) { AppEvents.logAdClickSplash() }
            onStatusLoadSuccess(adId) { AppEvents.logSplashAdResult(true) }
            onStatusLoadFail(adId) { AppEvents.logSplashAdResult(false) }
        }
    }

    private fun startProgressAnimation() {
        val progressBar = findViewById<ProgressBar>(R.id.pb_jump)
        val tvProgress = findViewById<TextView>(R.id.tv_progress)

        // Linear from 0 to 99 over 3000 ms: for example at 1500 ms the int value is 49, so the
        // label reads "49%"; it never shows 100%.
        progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0, 99).apply {
            duration = 3000L
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                val progress = animation.animatedValue as Int
                tvProgress.text = "$progress%"
            }
        }
        progressAnimator?.start()
    }

    private fun createNextIntent(): Intent = Intent().apply {
        setClass(this@SplashActivity, MainActivity::class.java)
        // Inside apply, intent means the activity's launch intent while this is the new Intent; a
        // deep link makes the new Intent ACTION_VIEW with that uri.
        PushDeepLink.getDeepLink(intent)?.let { uri ->
            action = Intent.ACTION_VIEW
            data = uri
        }
        // 推送参数透传给 MainActivity
        PushPayload.writeToIntent(intent, this)
    }

    /**
     * 3 秒保底定时器到期。
     */
    private val delayRunnable = Runnable {
        // delayElapsed is the last gate the timer opens; if the referrer is still pending, its
        // callback will call tryNavigate later.
        delayElapsed = true
        tryNavigate()
    }

    /**
     * 条件齐备时跳转：
     * 1. 安装来源解析完成；
     * 2. 3 秒保底计时器已过 且已生成 next Intent；
     * 3. 尚未跳转过，且页面未在结束。
     */
    private fun tryNavigate() {
        // Example: the referrer ends at 1 s (nextIntent still null, so it returns) and the ad ends
        // at 2 s, so the runnable navigates at 5 s; if the referrer ends at 7 s instead, its
        // callback navigates then.
        val target = nextIntent ?: return
        if (!viewModelReady || !delayElapsed || navigated || isFinishing) return
        // The flag is set before startActivity so a re-entrant call cannot launch twice.
        navigated = true
        startActivity(target)
        finish()
    }

    override fun onViewStateChanged(state: ViewState) = Unit

    override fun onDestroy() {
        // The pending runnable is removed before teardown so it cannot start MainActivity from a
        // destroyed activity.
        binding.root.removeCallbacks(delayRunnable)
        super.onDestroy()
        // The animator is cancelled only while running; a finished or never-started one is left
        // alone.
        progressAnimator?.takeIf { it.isRunning }?.cancel()
    }
}
