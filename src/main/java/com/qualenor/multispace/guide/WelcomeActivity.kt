/*
 * Shows the welcome screen with a policy notice and decides whether onboarding runs at all.
 * launchIfNeeded checks a stored first-launch flag. When it is set, it opens this screen with
 * finish and success callbacks stored in the intent; otherwise it runs the success callback at
 * once. Closing runs the finish callback, while agreeing opens GuideActivity with a callback that
 * runs the success callback and closes this screen as well. Two clickable ranges in the notice
 * open the terms and privacy pages in WebViewActivity.
 */
package com.qualenor.multispace.guide

import res.AppResources
import guide.FinishHolder
import guide.WelcomeSuccessHolder
import functions.ActionCallback
import android.content.Intent
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import app.binding.ActivityWelcomeBinding
import com.pelredex.base.ui.activity.BaseMVVMActivity
import com.pelredex.base.utils.getBlockExtra
import com.pelredex.base.utils.putBlockExtra
import com.qualenor.multispace.splash.SplashViewModel
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.qualenor.multispace.webview.WebViewActivity
import runtime.UnitValue
import network.AppUrls

/**
 * 欢迎页面
 */
class WelcomeActivity : BaseMVVMActivity<ActivityWelcomeBinding, SplashViewModel>() {
    override fun inflateBinding(): ActivityWelcomeBinding = ActivityWelcomeBinding.inflate(LayoutInflater.from(this), null, false)
    override fun getViewModelClass(): Class<SplashViewModel> = SplashViewModel::class.java

    companion object {
        
        /**
         * These keys must match the ones read in initViews; each screen gets its own intent, so
         * sharing a string with GuideActivity does not clash.
         */
        const val FINNISH_BLOCK_KEY = "FINNISH_BLOCK"
        const val SUCCESS_BLOCK_KEY = "SUCCESS_BLOCK"

        /**
         * 触发成功回调并关闭页面
         */
        fun invokeFinishAndSuccess(successBlock: MutableLiveData<ActionCallback<UnitValue>>?, activity: WelcomeActivity): UnitValue {
            successBlock?.value?.invoke()
            activity.finish()
            return UnitValue
        }

        /**
         * 打开条款页面
         */
        fun openTermsPage(activity: WelcomeActivity): UnitValue {
            WebViewActivity.start(activity, AppUrls.termsUrl, activity.getString(AppResources.string.gpp_item_terms_of_use))
            return UnitValue
        }

        /**
         * 打开隐私页面
         */
        fun openPrivacyPage(activity: WelcomeActivity): UnitValue {
            WebViewActivity.start(activity, AppUrls.privacyUrl, activity.getString(AppResources.string.gpp_item_privacy_policy))
            return UnitValue
        }

        fun launchIfNeeded(context: AppCompatActivity, finishBlock: ActionCallback<UnitValue>, successBlock: ActionCallback<UnitValue>) {
            if (SpaceMMKVUtils.SPaceFirstLaunch) {
                val intent = Intent().apply {
                    setClass(context, WelcomeActivity::class.java)
                    putBlockExtra(context, FINNISH_BLOCK_KEY, FinishHolder(finishBlock))
                    putBlockExtra(context, SUCCESS_BLOCK_KEY, WelcomeSuccessHolder(successBlock))
                }
                context.startActivity(intent)
            } else {
                // When the flag is clear no screen opens, and the finish callback is never called
                // on this path.
                successBlock()
            }
        }
    }

    override fun getLayoutResId(): Int = AppResources.Drawables.page_background

    override fun initViews() {
        // 获取传递的参数
        val finishBlock = intent.getBlockExtra<FinishHolder, ActionCallback<UnitValue>>(FINNISH_BLOCK_KEY)
        val successBlock = intent.getBlockExtra<WelcomeSuccessHolder, ActionCallback<UnitValue>>(SUCCESS_BLOCK_KEY)

        // 关闭按钮点击事件 - 触发finish回调并关闭页面
        binding.closeButton.setOnClickListener {
            // Closing runs only the finish callback; the success callback is not invoked on this
            // path.
            finishBlock?.value?.invoke()
            finish()
        }

        // 接受隐私协议按钮点击事件 - 跳转到引导页面
        binding.agreeButton.setOnClickListener {
            GuideActivity.start(this) {
                // Here this is the WelcomeActivity, so when the guide completes, this screen is
                // finished before the guide finishes itself.
                invokeFinishAndSuccess(successBlock, this)
            }
        }

        // 设置隐私政策文本
        val termsOfUseText = getString(AppResources.string.gpp_item_terms_of_use)
        val privacyPolicyText = getString(AppResources.string.gpp_item_privacy_policy)
        // The template is filled in order with the two labels, and the labels are then searched
        // for in the result to place the spans.
        val fullText = String.format(
            getString(AppResources.string.welcome_privacy_policy),
            termsOfUseText,
            privacyPolicyText
        )

        val spannableString = SpannableString(fullText)
        
        // indexOf returns the first match, or -1 when the label is absent, and then that span is
        // skipped. Example: a 12-character label found at index 5 gives the range 5 to 17.
        val termsStart = fullText.indexOf(termsOfUseText)
        val termsEnd = termsStart + termsOfUseText.length
        val privacyStart = fullText.indexOf(privacyPolicyText)
        val privacyEnd = privacyStart + privacyPolicyText.length

        // 创建可点击的ClickableSpan
        if (termsStart >= 0) {
            val termsSpan = createLinkSpan {
                openTermsPage(this)
            }
            // With the exclusive-exclusive flag, text inserted at either edge is not covered by
            // the span.
            spannableString.setSpan(termsSpan, termsStart, termsEnd, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        if (privacyStart >= 0) {
            val privacySpan = createLinkSpan {
                openPrivacyPage(this)
            }
            spannableString.setSpan(privacySpan, privacyStart, privacyEnd, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        // 设置文本并启用点击
        binding.policyText.text = spannableString
        // LinkMovementMethod routes taps to the spans; without it the spans never receive clicks.
        // The transparent highlight removes the tint shown on press.
        binding.policyText.movementMethod = LinkMovementMethod.getInstance()
        binding.policyText.setHighlightColor(android.graphics.Color.TRANSPARENT)
    }

    /**
     * 创建链接ClickableSpan
     */
    fun createLinkSpan(onClick: ActionCallback<UnitValue>):ClickableSpan {
        return ClickableLinkSpan(onClick)
    }
}
