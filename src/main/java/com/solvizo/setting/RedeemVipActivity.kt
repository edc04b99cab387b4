/*
 * Presents one subscription product, starts its purchase through the billing layer, and then polls
 * the user's rights until VIP status appears. initObservers wires the insets, the click handlers,
 * the purchase-flow collector and the global observers, and asks the view model for products;
 * results come back through handleState into bindSkuList, bindUserInfo or showPendingPurchases.
 * Tapping submit sets purchasing, and onResume uses that flag to choose between invalidateRefresh
 * and refreshRights, whose retry chain is guarded by the token counter. While the subscribe
 * section is visible, the submit button shows a tilted light bar that sweeps across it on a
 * repeating cycle.
 */
package com.solvizo.setting

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Outline
import android.os.Build
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.doOnLayout
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.android.billingclient.api.Purchase
import com.pelredex.base.language.GlobalViewModel
import com.pelredex.base.ui.activity.BaseMVVMActivity
import com.pelredex.base.utils.loadImage
import com.pelredex.base.utils.setOnClick
import com.solvizo.base.report.AppEventReporter
import com.qualenor.multispace.base.BaseLoginViewModel
import com.qualenor.multispace.base.LoginHelper
import com.qualenor.multispace.bean.SkuBean
import com.solvizo.dialog.CommonDialog
import com.qualenor.multispace.google.BillingManager
import com.solvizo.main.MainGlobals
import com.qualenor.multispace.setting.viewmodel.VipViewModel
import com.qualenor.multispace.utils.AppConstants
import com.qualenor.multispace.utils.ScreenUtils
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.qualenor.multispace.utils.ToastUtils2
import com.qualenor.multispace.webview.WebViewActivity
import network.AppUrls
import app.binding.CardPageBinding
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import res.AppResources
import state.ViewState
import ext.hide
import ext.show
import app.language.setImageResourceId
import kotlin.math.sqrt

class RedeemVipActivity : BaseMVVMActivity<CardPageBinding, VipViewModel>() {
    companion object {
        const val EXTRA_OFFER_ID = "extra_offer_id"
        /**
         * With MAX_ATTEMPTS 6, refreshRights makes up to six forced fetches (retry 0 to 5) with
         * five waits between them, so it keeps polling for about 7.5 s before it gives up.
         */
        const val RETRY_DELAY_MS = 1500L
        const val MAX_ATTEMPTS = 6

        /**
         * offerId defaults to null, and initObservers then reads a null extra, so fetchProductList
         * is called without an offer.
         */
        fun start(context: Context, offerId: String? = null) {
            context.startActivity(
                Intent(context, RedeemVipActivity::class.java)
                    .putExtra(EXTRA_OFFER_ID, offerId)
            )
        }
    }

    private var offerId: String? = null
    /**
     * Set only by bindSkuList; onSubmitClick does nothing while this is still null.
     */
    private var selectedSku: SkuBean? = null
    /**
     * Set true when a purchase starts; cleared by the onResume check or by the splashAdReady
     * observer.
     */
    private var purchasing = false

    /** 作废刷新时自增；回调到达时 token 不符则丢弃，避免并发刷新的回调叠加 */
    private var token = 0
    /**
     * The live sweep animator; listeners compare against it by identity, so callbacks from an
     * animator that has been replaced or cancelled are ignored.
     */
    private var scanAnimator: ObjectAnimator? = null

    /**
     * Posted 1800 ms after each 1000 ms sweep ends, so the bar crosses once every 2.8 s.
     */
    private val hideScanRunnable = Runnable { hideScanOverlay() }

    /**
     * @param retry 当前是第几次重试（0=首次刷新）
     * @param token 发起刷新时的版本号，用于丢弃过期请求
     */
    private fun refreshRights(retry: Int = 0, token: Int = this.token) {
        if (token != this.token) return
        if (retry == 0) {
            // The loading state is set only on the first attempt, so it stays on through all the
            // retries.
            viewModel?.setLoading(true)
        }
        viewModel?.getRightsInfo(true) {  // 刷新VIP权益信息
            if (token != this.token) return@getRightsInfo
            // 非VIP且未超过最大次数，延迟后重试
            if (!SpaceMMKVUtils.isVip(SpaceMMKVUtils.vipRightInfo) && retry < MAX_ATTEMPTS - 1) {
                lifecycleScope.launch {
                    delay(RETRY_DELAY_MS)
                    if (token != this@RedeemVipActivity.token) return@launch
                    refreshRights(retry + 1, token)
                }
            } else {
                viewModel?.getRightsInfo {
                    // Loading is cleared only if no invalidation happened while the final fetch
                    // was running.
                    if (token == this.token) viewModel?.setLoading(false)
                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initObservers() {
        offerId = intent?.getStringExtra(EXTRA_OFFER_ID)
        /**
         * 设置顶部布局的insets处理（类型 1 为状态栏）
         */
        val radius = (resources.displayMetrics.density * 8f).toInt()
        ViewCompat.setOnApplyWindowInsetsListener(binding.frameLayout) { view, insets ->
            val statusBarsInset = insets.getInsets(WindowInsetsCompat.Type.statusBars())
            view.setPadding(view.paddingLeft, (statusBarsInset.top - radius).coerceAtLeast(0), view.paddingRight, view.paddingBottom)
            insets
        }

        /**
         * 设置底部布局的insets处理（类型 2 为导航栏）
         */
        val originBottomMargin = (binding.topLayout.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
        ViewCompat.setOnApplyWindowInsetsListener(binding.topLayout) { view, insets ->
            val navigationBarsInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            (view.layoutParams as ViewGroup.MarginLayoutParams).apply {
                bottomMargin = originBottomMargin + navigationBarsInsets.bottom
            }
            // Assigning the same params back makes the view request a new layout so that the
            // changed margin takes effect.
            view.layoutParams = view.layoutParams
            insets
        }

        /**
         * 设置标题栏
         */
        binding.includedLayout.tvTitle.text = getString(AppResources.StringRes.redeem_vip_title)
        binding.includedLayout.rightView.visibility = View.GONE
        binding.includedLayout.ivBack.setImageResourceId(AppResources.Drawables.ic_back)
        binding.includedLayout.ivBack.setOnClick(::onBackClick)

        /**
         * 观察购买流
         */
        lifecycleScope.launch {
            // Collection stops below STARTED and restarts on return; any emitted value is treated
            // as a success and shows the toast.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                BillingManager.getInstance(this@RedeemVipActivity).purchaseFlow.collect { _ ->
                    viewModel?.setLoading(false)
                    ToastUtils2.show(this@RedeemVipActivity, getString(AppResources.StringRes.purchase_success), ToastUtils2.ToastType.SUCCESS)
                }
            }
        }

        binding.tvSubmit.setOnClick(::onSubmitClick)
        binding.tvTerms.setOnClick(::onTermsClick)
        binding.tvPrivacy.setOnClick(::onPrivacyClick)
        binding.tvRestore.setOnClick(::onRestoreClick)
        binding.ivAvatar.setOnClick(::promptLoginClick)

        // The product list arrives later as a SkuListHolder state in handleState.
        viewModel?.fetchProductList(AppConstants.PAYMENT_CHANNEL, true, offerId)
        // Every rights update rebinds the header and subscribe section and clears loading.
        MainGlobals.rightsInfoList.addObserver(lifecycle) { _ ->
            /**
             * 更新用户信息
             */
            bindUserInfo()
            viewModel?.setLoading(false)
        }

        // Ends the purchase tracking and voids any running refreshRights chain.
        MainGlobals.splashAdReady.addObserver(lifecycle) { _ ->
            purchasing = false
            invalidateRefresh()
        }

        MainGlobals.biometricEnabled.addObserver(lifecycle) { _ ->
            viewModel?.getRightsInfo { }
        }
        // Rights are fetched at startup only for a logged-in user.
        if (SpaceMMKVUtils.userInfo != null)
            viewModel?.getRightsInfo { }
        AppEventReporter.reportPageShow()
    }

    private fun onBackClick(view: View) {
        finish()
    }
    private fun onSubmitClick(view: View) {
        // The report comes before the fast-click check, so debounced taps are still reported.
        AppEventReporter.reportSubmitClick()
        if (ScreenUtils.isFastClick()) return
        selectedSku?.let {
            purchasing = true
            viewModel?.purchaseSku(this, it)
        }
    }

    private fun onTermsClick(view: View) {
        WebViewActivity.start(this, AppUrls.termsUrl(), getString(AppResources.StringRes.terms_title))
    }

    private fun onPrivacyClick(view: View) {
        WebViewActivity.start(this, AppUrls.privacyUrl(), getString(AppResources.StringRes.privacy_title))
    }

    private fun onRestoreClick(view: View) {
        if (ScreenUtils.isFastClick()) return
        viewModel?.getRightsInfo { }
    }

    /**
     * Only a logged-out user is sent to the login request; taps while logged in do nothing.
     */
    fun promptLoginClick(view: View) {
        if (SpaceMMKVUtils.userInfo == null) {
            LoginHelper.requestLogin(true)
        }
    }

    private fun bindUserInfo() {
        val userInfo = SpaceMMKVUtils.userInfo
        val vipRights = SpaceMMKVUtils.vipRightInfo
        val hasUser = userInfo != null

        // The placeholder and error image depend on whether a user is stored, even when avatar is
        // null.
        binding.ivAvatar.loadImage(
            userInfo?.avatar,
            if (hasUser) AppResources.Mipmaps.ic_avatar else AppResources.Drawables.ic_avatar_default,
            if (hasUser) AppResources.Mipmaps.ic_avatar else AppResources.Drawables.ic_avatar_default,
        )

        binding.noteText.text = userInfo?.nickname ?: getString(AppResources.StringRes.default_nickname)
        binding.ivVipMark.visibility = if (SpaceMMKVUtils.isVip(vipRights)) View.VISIBLE else View.GONE
        
        // The offer is hidden only when the rights are both VIP and paid; VIP alone still shows
        // it.
        if (SpaceMMKVUtils.isVip(vipRights) && SpaceMMKVUtils.isPayed(vipRights)) {
            hideSubscribeSection()
        } else {
            showSubscribeSection()
        }
    }

    private fun showSubscribeSection() {
        binding.cardYearly.show()
        binding.tvRenewDesc.show()
        binding.flVipSubmit.show()
        // Posted so that the outline and scan setup run after the now-visible button has been
        // measured.
        binding.flVipSubmit.post { setupSubmitOutline() }
    }

    private fun hideSubscribeSection() {
        binding.cardYearly.hide()
        binding.tvRenewDesc.hide()
        binding.flVipSubmit.hide()
        cancelScanAnimation()
    }

    /**
     * The order matters: the bar is sized first, the button is clipped to its rounded outline so
     * the bar cannot draw outside it, and the sweep starts only once the bar has been laid out
     * with its new size.
     */
    private fun setupSubmitOutline() {
        layoutScanOverlay()
        binding.flVipSubmit.outlineProvider = RoundOutlineProvider()
        binding.flVipSubmit.clipToOutline = true
        binding.vSubmitScan.doOnLayout { startScanAnimation() }
    }

    private class RoundOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // The radius is read on every outline query, and the rect follows the view's current
            // size.
            val radius = view.resources.getDimension(AppResources.Dimens.submit_corner_radius)
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }

    fun startScanAnimation() {
        // A hidden button stops any sweep; a zero size skips the start, because doOnLayout or a
        // later post calls this again.
        if (binding.flVipSubmit.visibility != View.VISIBLE) { cancelScanAnimation(); return }
        if (binding.flVipSubmit.width <= 0 || binding.vSubmitScan.width <= 0 || binding.vSubmitScan.height <= 0) return
        val previous = scanAnimator
        // Cleared before cancel, because cancel fires onAnimationEnd and the identity check then
        // keeps the old animator from scheduling a restart.
        scanAnimator = null
        previous?.cancel()
        binding.vSubmitScan.removeCallbacks(hideScanRunnable)
        binding.vSubmitScan.translationX = 0f

        // Example: with the button 900 px wide and the bar 1402 px tall, it moves 2302 px, enough
        // for the tilted bar to fully leave the button; RTL negates the move.
        val distance = maxOf(binding.vSubmitScan.width, binding.vSubmitScan.height).toFloat()
        val to = if (binding.flVipSubmit.layoutDirection == View.LAYOUT_DIRECTION_RTL)
            -(binding.flVipSubmit.width + distance) else (binding.flVipSubmit.width + distance)
        scanAnimator = ObjectAnimator.ofFloat(binding.vSubmitScan, View.TRANSLATION_X, 0f, to).apply {
            duration = 1000L
            interpolator = LinearInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    if (scanAnimator !== animation) return
                    if (binding.flVipSubmit.visibility == View.VISIBLE) {
                        binding.vSubmitScan.postDelayed(hideScanRunnable, 1800L)
                    }
                }
            })
            start()
        }
    }

    /**
     * Restarts the same animator from 0, and its end listener posts the next cycle, which keeps
     * the loop going.
     */
    private fun hideScanOverlay() {
        if (scanAnimator == null || binding.flVipSubmit.visibility != View.VISIBLE) return
        binding.vSubmitScan.translationX = 0f
        scanAnimator?.start()
    }

    fun cancelScanAnimation() {
        // The callback is removed before cancel; cancel still triggers onAnimationEnd, which can
        // post it again, but that run finds scanAnimator null and returns.
        binding.vSubmitScan.removeCallbacks(hideScanRunnable)
        scanAnimator?.cancel()
        scanAnimator?.removeAllListeners()
        scanAnimator = null
        binding.vSubmitScan.translationX = 0f
        // On API 31+ any render effect on the bar is also cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) binding.vSubmitScan.setRenderEffect(null)
    }

    /** 作废在途刷新（token+1），后续回调因 token 不符自动丢弃，避免再次叠加 */
    private fun invalidateRefresh() {
        // Any step holding the old value fails its token comparison and stops.
        token++
        viewModel?.setLoading(false)
    }

    /**
     * Example: a 900x150 button with a 20 px line gives 900·√2−20 = 1252, never less than the
     * height; ×1.12 = 1402 px tall. The bar is pinned at the start edge, centred vertically, and
     * tilted 60° around its centre.
     */
    fun layoutScanOverlay() {
        val w = binding.flVipSubmit.width
        val h = binding.flVipSubmit.height
        if (w <= 0 || h <= 0) return
        val dividerWidth = resources.getDimensionPixelSize(AppResources.Dimens.scan_line_width)
        val baseHeight = maxOf(w, h).toDouble()
        val line = (baseHeight * sqrt(2.0) - dividerWidth).toInt().let { if (it < h) h else it }
        val lineHeight = ((line * 1.12).toInt()).coerceAtLeast(1)
        binding.vSubmitScan.layoutParams = FrameLayout.LayoutParams(dividerWidth, lineHeight, Gravity.START or Gravity.CENTER_VERTICAL)
        binding.vSubmitScan.pivotX = dividerWidth / 2f
        binding.vSubmitScan.pivotY = lineHeight / 2f
        binding.vSubmitScan.rotation = 60f
    }

    fun showPendingPurchases(purchases: List<Purchase>) {
        // An empty list shows nothing; confirming relocates only the first purchase.
        if (purchases.isEmpty()) return
        val dialog = CommonDialog()
        dialog.title = getString(AppResources.StringRes.pending_purchase_title)
        dialog.message = getString(AppResources.StringRes.pending_purchase_message)
        dialog.confirmCallback = { viewModel?.relocateRights(purchases[0]) }
        dialog.show(supportFragmentManager, "CommonDialog")
    }

    fun bindSkuList(skuList: List<SkuBean>) {
        // Prefers the SKU whose unit is 4, else the first one; an empty list leaves the previous
        // binding in place.
        val sku = skuList.firstOrNull { it.unit == 4 } ?: skuList.firstOrNull() ?: return
        selectedSku = sku
        // Uses the first price string that is present; the raw numeric price is formatted only
        // when none of the three exists.
        val displayPrice = sku.discountPrice ?: sku.originPrice ?: sku.showPrice ?: formatPrice(sku.price)
        val originalPrice = sku.originPrice ?: sku.showPrice ?: displayPrice

        binding.priceText.text = displayPrice
        binding.amountText.text = if (sku.hasDiscount && sku.saveText != null && sku.monthlyText != null) {
            val highlight = sku.saveText!!
            val full = getString(AppResources.StringRes.save_monthly_format, highlight, sku.monthlyText)
            SpannableString(full).apply {
                // Only the first occurrence of the save text is coloured; if the formatted string
                // does not contain it, no span is added.
                val start = full.indexOf(highlight)
                if (start >= 0) setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(this@RedeemVipActivity, AppResources.Colors.save_highlight)),
                    start,
                    start + highlight.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } else {
            // Example: a price of 59.88 gives 4.99, shown as "$4.99"; 60 gives 5.0, shown as "$5".
            getString(AppResources.StringRes.monthly_price_format, sku.monthlyText ?: formatPrice(sku.price / 12))
        }
        binding.tvRenewDesc.text = getString(AppResources.StringRes.renew_desc_format, displayPrice, originalPrice)
        binding.tvSubmit.text = getString(AppResources.StringRes.submit_price_format, displayPrice)
    }

    override fun handleState(state: ViewState) {
        when (state) {
            is VipViewModel.SkuListHolder -> bindSkuList(state.skus)
            is BaseLoginViewModel.UserUpdateEvent -> bindUserInfo()
            is VipViewModel.PurchaseListHolder -> showPendingPurchases(state.purchases)
        }
    }

    /**
     * Whole values print without decimals; otherwise two decimals, with the separator taken from
     * the default locale by String.format.
     */
    fun formatPrice(value: Double): String = if (value == value.toLong().toDouble()) "$${value.toLong()}" else "$%.2f".format(value)
    fun setupSystemBars() {
        // Draws behind the system bars with transparent colours; the insets listeners above supply
        // the matching padding and margin.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = !GlobalViewModel.isDarkMode(this)
    }
    override fun getViewModelClass(): Class<VipViewModel> = VipViewModel::class.java
    override fun inflateBinding(): CardPageBinding = CardPageBinding.inflate(layoutInflater, null, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        registerFinish = false
        super.onCreate(savedInstanceState)
        setupSystemBars()
    }

    override fun onDestroy() {
        // Stops the sweep and removes its pending callback before the views go away.
        cancelScanAnimation()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Rebinds on every resume, so rights changes made elsewhere show up.
        bindUserInfo()
        if (purchasing) {
            lifecycleScope.launch {
                // After the short wait, purchasing is checked again in case the splashAdReady
                // observer already cleared it.
                delay(300L)
                if (!purchasing) return@launch
                val billing = BillingManager.getInstance(this@RedeemVipActivity)
                // A billing error ends tracking and voids any running refresh; otherwise rights
                // are polled for a logged-in user, and a guest only has loading cleared.
                if (billing.hasPurchaseError()) {
                    purchasing = false
                    invalidateRefresh()
                    return@launch
                }
                purchasing = false
                if (SpaceMMKVUtils.userInfo != null) refreshRights() else viewModel?.setLoading(false)
            }
        }
    }
}
