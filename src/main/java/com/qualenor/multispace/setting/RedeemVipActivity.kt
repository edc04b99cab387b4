/*
 * Shows a VIP subscription screen. The layout is drawn edge to edge and padded by the system-bar
 * insets. SKU prices from VipViewModel fill the price, savings and renewal texts, and the chosen
 * SKU is bought from the submit button, across which a rotated light strip sweeps on a repeating
 * animation. After the billing flow returns, onResume asks BillingManager for VIP status and, if
 * the user is logged in but not yet VIP, polls the rights info. Bumping requestToken makes a
 * running poll drop its callbacks, and header and submit visibility follow UserSession rights.
 */
package com.qualenor.multispace.setting

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Outline
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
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
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.android.billingclient.api.Purchase
import com.pelredex.base.language.GlobalViewModel
import com.pelredex.base.ui.activity.BaseMVVMActivity
import com.pelredex.base.utils.click
import com.pelredex.base.utils.loadImage
import com.qualenor.multispace.R
import com.qualenor.multispace.base.BaseLoginViewModel.UserUpdateEvent
import com.qualenor.multispace.base.LoginDialogs
import com.qualenor.multispace.bean.SkuBean
import com.solvizo.dialog.CommonDialog
import com.qualenor.multispace.google.BillingManager
import com.qualenor.multispace.main.MainEvents
import com.qualenor.multispace.setting.viewmodel.VipViewModel
import com.qualenor.multispace.utils.ClickGuard
import com.qualenor.multispace.utils.ProductIds
import com.qualenor.multispace.utils.ToastHelper
import com.qualenor.multispace.utils.UserSession
import com.qualenor.multispace.webview.WebViewActivity
import databinding.ActivityRedeemVipBinding
import com.pelredex.base.utils.ImageLoader
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import state.UiState
import ext.gone
import ext.visible
import web.WebUrls
import kotlin.math.sqrt

/**
 * VIP 开通页：
 * - 顶部：状态栏沉浸 + Toolbar + 头像/昵称 + VIP 标记（已开通 VIP 才显示）；
 * - 年度商品价格、续费说明与“开通”按钮（按钮带斜向流光）；
 * - 已开通 VIP 且满足 isExpiring 时隐藏年度项/按钮，否则显示；
 * - 购买后回到页面时轮询刷新权益信息，直到成为 VIP 或重试次数用完。
 */
class RedeemVipActivity : BaseMVVMActivity<ActivityRedeemVipBinding, VipViewModel>() {

    companion object {
        private const val EXTRA_OFFER_ID = "extra_offer_id"
        private const val MAX_ATTEMPTS = 6
        private const val RETRY_DELAY_MS = 1500L

        /**
         * A null offerId is still put as an extra, so getStringExtra in init simply reads back
         * null.
         */
        fun launch(context: Context, offerId: String? = null) {
            context.startActivity(
                Intent(context, RedeemVipActivity::class.java).putExtra(EXTRA_OFFER_ID, offerId)
            )
        }
    }

    private var offerId: String? = null
    /**
     * Stays null until showSkuPrices runs with a non-empty list, and until then the submit click
     * does nothing.
     */
    private var selectedSku: SkuBean? = null
    /**
     * Set when a purchase starts and read in onResume to decide whether to check the billing
     * result; the login event and the onResume check clear it.
     */
    private var purchasing = false
    private var scanAnimator: ObjectAnimator? = null
    /**
     * A single Runnable instance, so removeCallbacks can cancel a pending restart that postDelayed
     * queued.
     */
    private val scanRestartTask = Runnable { restartScanAnimation() }
    /**
     * 重复点击/重进页面支付时，用于让上一次轮询安全退出。
     */
    private var requestToken = 0

    override fun getViewModelClass() = VipViewModel::class.java

    override fun getViewBinding(): ActivityRedeemVipBinding =
        ActivityRedeemVipBinding.inflate(layoutInflater, null, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        useDefaultStatusBar = false
        super.onCreate(savedInstanceState)
        setupSystemBars()
    }

    /** 状态栏/导航栏透明沉浸，状态栏图标颜色随夜间模式切换 */
    private fun setupSystemBars() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // Zero is fully transparent, so the edge-to-edge content shows behind both bars.
        window.statusBarColor = 0
        window.navigationBarColor = 0
        val isNight = GlobalViewModel.isNightMode(this)
        // Light appearance means dark icons, so they stay readable on the day theme and turn light
        // at night.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = !isNight
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun init() {
        offerId = intent?.getStringExtra(EXTRA_OFFER_ID)

        // 1. 顶部随状态栏高度下移（仅顶部 padding，扣除 8dp）
        val statusInset = (obtainResources().displayMetrics.density * 8f).toInt()
        // Example: with density 3 and a 72px status bar inset, the top padding becomes 72 - 24 =
        // 48px; an inset smaller than 8dp gives 0, never a negative value.
        ViewCompat.setOnApplyWindowInsetsListener(binding.layoutRoot) { v, insets ->
            val top = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            v.setPadding(v.paddingLeft, (top - statusInset).coerceAtLeast(0), v.paddingRight, v.paddingBottom)
            insets
        }

        // 2. 底部随导航栏/手势上移
        val baseMargin =
            (binding.bottomView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
        // baseMargin is read once, before any inset pass, so repeated inset dispatches add the
        // navigation height to the same base instead of stacking it.
        ViewCompat.setOnApplyWindowInsetsListener(binding.bottomView) { v, insets ->
            val navBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            v.updateLayoutParams<ViewGroup.MarginLayoutParams> { bottomMargin = baseMargin + navBottom }
            insets
        }

        // 3. Toolbar：标题、隐藏右侧按钮、返回键图标
        binding.toolbar.title.text = getString(R.string.subscription_s3)
        binding.toolbar.right.visibility = View.GONE
        ImageLoader.loadImageSimple(binding.toolbar.ivBack, R.drawable.ic_club_back_v8)
        binding.toolbar.ivBack.click { finish() }

        // 4. 购买成功回调
        lifecycleScope.launch {
            // Collection runs only while the activity is at least STARTED, is cancelled on stop
            // and starts again on the next start.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                BillingManager.getInstance(this@RedeemVipActivity).purchaseFlow.collect {
                    viewModel?.setLoading(false)
                    ToastHelper.show(
                        this@RedeemVipActivity,
                        getString(R.string.subscription_s7),
                        ToastHelper.ToastType.SUCCESS
                    )
                }
            }
        }
        binding.tvSubmit.click {
            // Both purchase and restore ignore taps that ClickGuard counts as too fast, so one tap
            // cannot start two requests.
            if (ClickGuard.isFastClick()) return@click
            selectedSku?.let { sku ->
                purchasing = true
                viewModel?.purchase(this, sku)
            }
        }
        binding.tvTerms.click {
            WebViewActivity.start(this, WebUrls.termsUrl, getString(R.string.terms_of_service))
        }
        binding.tvPrivacy.click {
            WebViewActivity.start(this, WebUrls.privacyUrl, getString(R.string.privacy_policy))
        }
        binding.tvRestore.click {
            if (ClickGuard.isFastClick()) return@click
            viewModel?.loadRightsInfo { }
        }

        binding.ivAvatar.click {
            if (UserSession.loadUserInfoOrNull() == null) LoginDialogs.show(true)
        }

        // 5. 加载商品信息
        viewModel?.loadSkus(ProductIds.vipProductId, true, offerId)
        // 6. 监听全局事件
        MainEvents.vipEvent.observe(lifecycle) {
            // A VIP change can switch the submit area between shown and hidden, so the header is
            // rebuilt here.
            refreshHeader()
            viewModel?.setLoading(false)
        }
        MainEvents.loginEvent.observe(lifecycle) {
            // Clearing purchasing stops the delayed onResume check from acting, and
            // loadPurchaseState bumps requestToken so any running poll also stops.
            purchasing = false
            loadPurchaseState()
        }
        MainEvents.logoutEvent.observe(lifecycle) {
            viewModel?.loadRightsInfo { }
        }
        // 已登录时刷新权益信息
        if (UserSession.loadUserInfoOrNull() != null) {
            viewModel?.loadRightsInfo { }
        }
    }

    /**
     * 轮询刷新权益信息：未成为 VIP 时每隔 1.5s 重试，最多重试 5 次；
     * requestToken 变化后停止。
     */
    private fun refreshRights(attempt: Int = 0, token: Int = requestToken) {
        // The token is captured when polling starts, and any later bump of requestToken makes this
        // chain end quietly, with no further loads and no change to loading.
        if (token != requestToken) return
        if (attempt == 0) viewModel?.setLoading(true)
        viewModel?.loadRightsInfo(true) {
            if (token != requestToken) return@loadRightsInfo
            val isvip = UserSession.isVip(UserSession.rights())
            // Attempts 0 to 5 give at most six forced loads, about 1.5s apart. The chain ends on
            // VIP or on the last attempt, after one more unforced load whose callback hides the
            // loading state.
            if (isvip || attempt >= 5) {
                viewModel?.loadRightsInfo { hideLoadingIfCurrent(token) }
                return@loadRightsInfo
            }else{
                lifecycleScope.launch {
                    delay(RETRY_DELAY_MS) // 间隔 1.5s
                    // The token is checked again after the delay, because it may have changed
                    // while the coroutine was waiting.
                    if (token == requestToken) refreshRights(attempt + 1, token)
                }
            }

        }
    }

    private fun hideLoadingIfCurrent(token: Int) {
        if (token == requestToken) viewModel?.setLoading(false)
    }

    private fun restartScanAnimation() {
        // Restarts the same animator from translation 0, but only while it exists and the button
        // container is visible.
        if (scanAnimator == null || binding.flVipSubmit.visibility != View.VISIBLE) return
        binding.vSubmitScan.translationX = 0f
        scanAnimator?.start()
    }

    private fun cancelPendingRequest() {
        // Drops any queued restart first, then stops and forgets the sweep and puts the strip back
        // at its start. On API 31 and above it also clears the strip's render effect.
        binding.vSubmitScan.removeCallbacks(scanRestartTask)
        scanAnimator?.cancel()
        scanAnimator?.removeAllListeners()
        scanAnimator = null
        binding.vSubmitScan.translationX = 0f
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            binding.vSubmitScan.setRenderEffect(null)
        }
    }

    private fun startScanAnimation() {
        if (binding.flVipSubmit.visibility != View.VISIBLE) {
            cancelPendingRequest()
            return
        }
        val root = binding.flVipSubmit
        val scan = binding.vSubmitScan
        val width = root.width
        // Sizes are zero before layout, and doOnLayout in showVipCards calls this again once the
        // strip has its measured size.
        if (width <= 0 || scan.width <= 0 || scan.height <= 0) return
        scan.removeCallbacks(scanRestartTask)
        // Listeners are removed before cancel, so cancelling the old animator cannot fire its end
        // listener and queue a restart.
        scanAnimator?.removeAllListeners()
        scanAnimator?.cancel()
        scan.translationX = 0f
        // 当前边缘停在左端 → 需要移动显示宽度 + 完整光条长度；RTL 的 X 反向从右端进出
        val direction = if (root.layoutDirection == View.LAYOUT_DIRECTION_RTL) -1f else 1f
        // The strip must travel the full container width plus its longest side to leave
        // completely. Example: width 300 and a 36x500 strip give endX = 800, or -800 in RTL.
        val endX = direction * (width + maxOf(scan.width, scan.height)).toFloat()
        val animator = ObjectAnimator.ofFloat(scan, View.TRANSLATION_X, 0f, endX).apply {
            duration = 1000L
            interpolator = LinearInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // The identity check ignores the end of an animator that has since been
                    // replaced. Each completed sweep waits 1.8s before restartScanAnimation runs
                    // it again.
                    if (scanAnimator != animation || binding.flVipSubmit.visibility != View.VISIBLE) return
                    binding.vSubmitScan.postDelayed(scanRestartTask, 1800L)                }
            })
        }
        animator.start()
        scanAnimator = animator
    }

    // ---------- 数据展示 ----------

    override fun onStateChanged(state: UiState) {
        // Any other UiState is ignored here.
        when (state) {
            is VipViewModel.SkuListLoaded -> showSkuPrices(state.products)
            is UserUpdateEvent -> refreshHeader()
            is VipViewModel.PurchaseResult -> showPurchaseDialog(state.purchases)
        }
    }

    private fun showSkuPrices(products: List<SkuBean>) {
        // Prefers the SKU whose unit is 4 and otherwise takes the first one; an empty list leaves
        // the previous selection and texts untouched.
        val sku = products.firstOrNull { it.unit == 4 } ?: products.firstOrNull() ?: return
        selectedSku = sku
        // 折扣价（优先）/真实原价（无折扣时兜底）
        val discountPrice = (sku.discountPrice ?: sku.originPrice ?: sku.showPrice ?: formatRaw(sku.price))
        val originPrice = sku.originPrice ?: sku.showPrice ?: discountPrice
        binding.tvPrice.text = discountPrice

        binding.tvSaveText.text =
            if (sku.hasDiscount && sku.saveText != null && sku.monthlyText != null) {
                val saveText = sku.saveText!!
                val text = getString(R.string.subscription_save_format, saveText, sku.monthlyText)
                // 高亮节省金额部分
                SpannableString(text).apply {
                    val start = text.indexOf(saveText)
                    if (start >= 0) {
                        setSpan(
                            ForegroundColorSpan(
                                ContextCompat.getColor(this@RedeemVipActivity, R.color.vip_save_highlight)
                            ),
                            start,
                            start + saveText.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }
            } else {
                // Without a monthly text the price is split over 12. Example: 59.99 / 12 is about
                // 4.999, which formatRaw shows as "$5.00".
                getString(R.string.subscription_s15, sku.monthlyText ?: formatRaw(sku.price / 12.0))
            }

        binding.tvRenewDesc.text = getString(
            R.string.subscription_s16,
            discountPrice,
            originPrice
        )
        // The button and the renewal text use the same discounted-or-fallback price as tvPrice.
        binding.tvSubmit.text = getString(R.string.subscription_s11, discountPrice)
    }

    /** raw数字，但是适配小数点,例如：$9.99 或 $10 */
    fun formatRaw(raw: Double): String {
        // A value with no fractional part prints without decimals. Example: 10.0 gives "$10" and
        // 9.99 gives "$9.99".
        val isInt = raw == raw.toLong().toDouble()
        return "$" + if (isInt) raw.toLong().toString() else "%.2f".format(raw)
    }

    /**
     * 购买结果弹框，确认后处理第一笔订单
     */
    private fun showPurchaseDialog(purchases: List<Purchase>) {
        // Only the first purchase is passed to handlePurchase, and only after the dialog callback
        // runs.
        if (purchases.isEmpty()) return
        val dialog = CommonDialog()
        dialog.setTitle(getString(R.string.subscription_s10))
        dialog.setContent(getString(R.string.ok))
        dialog.setCallBack { viewModel?.handlePurchase(purchases[0]) }
        dialog.show(supportFragmentManager, "CommonDialog")
    }

    private fun refreshHeader() {
        val user = UserSession.loadUserInfoOrNull()
        val rights = UserSession.rights()
        val loggedIn = user != null
        binding.ivAvatar.loadImage(
            user?.avatar,
            if (loggedIn) R.mipmap.ic_club_avatar_vip else R.drawable.ic_avatar_guest,
            if (loggedIn) R.mipmap.ic_club_avatar_vip else R.drawable.ic_avatar_guest)
        binding.tvNickname.text = user?.nickname ?: getString(R.string.nickname)
        binding.ivVipMark.isVisible = UserSession.isVip(rights)

        // The yearly card and submit button are hidden only for a VIP whose rights UserSession
        // reports as expiring; every other state shows them.
        if (UserSession.isVip(rights) && UserSession.isExpiring(rights)) hideSubmitViews() else showVipCards()
    }

    private fun showVipCards() {
        binding.cardYearly.visible()
        binding.tvRenewDesc.visible()
        binding.flVipSubmit.visible()
        // Posted so that the container, just made visible, has a measured width and height before
        // the strip is sized and clipped.
        binding.flVipSubmit.post {
            showVipTitleOutline()
            binding.flVipSubmit.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    val radius = view.resources.getDimension(R.dimen.vip_submit_corner_radius)
                    outline.setRoundRect(0, 0, view.width, view.height, radius)
                }
            }
            // Clipping to the rounded outline keeps the rotated strip from drawing past the button
            // corners.
            binding.flVipSubmit.clipToOutline = true
            // showVipTitleOutline assigns new layout params, so the sweep starts only after the
            // strip has been laid out at its new size.
            binding.vSubmitScan.doOnLayout { startScanAnimation() }
        }
    }

    private fun showVipTitleOutline() {
        val root = binding.flVipSubmit
        val scan = binding.vSubmitScan
        val width = root.width
        val height = root.height
        if (width <= 0 || height <= 0) return

        val scanWidth = obtainResources().getDimensionPixelSize(R.dimen.dimen_36_or_020)
        // The strip is sized from the diagonal of the container's longer side so it can span the
        // whole height after rotation. Example: a 300x50 container with a 36px strip gives 424.26
        // - 36 = 388, which is at least 50, and 388 * 1.12 = 434 after scaling.
        val diagonal = sqrt(2.0) * maxOf(width, height)
        val scanHeight =
            ((diagonal - scanWidth).toInt().takeIf { it >= height } ?: height).let { length ->
                // 轻微放大，确保 rotation 后四角不会露出未覆盖区域。
                (length * 1.12).toInt().coerceAtLeast(1)
            }

        scan.layoutParams = FrameLayout.LayoutParams(
            scanWidth,
            scanHeight,
            Gravity.START or Gravity.CENTER_VERTICAL
        )
        scan.pivotX = scanWidth / 2f
        scan.pivotY = scanHeight / 2f
        // Pivots at the strip's centre, so the 60 degree rotation keeps it centred vertically at
        // the start edge.
        scan.rotation = 60f
    }

    private fun hideSubmitViews() {
        binding.cardYearly.gone()
        binding.tvRenewDesc.gone()
        binding.flVipSubmit.gone()
        // Hiding the container also stops the sweep and any queued restart.
        cancelPendingRequest()
    }

    override fun onDestroy() {
        // The sweep is stopped before super.onDestroy, so no queued restart runs against a
        // destroyed screen.
        cancelPendingRequest()
        super.onDestroy()
    }

    private fun loadPurchaseState() {
        // Every bump invalidates the token held by a running refreshRights chain.
        requestToken++
        viewModel?.setLoading(false)
    }

    override fun onResume() {
        super.onResume()
        refreshHeader()

        if (purchasing) {
            // 从 BillingManager 获取最新状态
            lifecycleScope.launch {
                // Waits briefly after returning from the billing flow, then checks purchasing
                // again, because the login event may have cleared it in the meantime.
                delay(300L)
                if (!purchasing) return@launch
                val manager = BillingManager.getInstance(this@RedeemVipActivity)
                // If BillingManager already reports VIP, no polling is needed and any running poll
                // is stopped.
                if (manager.isVip()) {
                    purchasing = false
                    loadPurchaseState()
                } else {
                    purchasing = false
                    // 已登录则轮询刷新权益信息
                    if(UserSession.loadUserInfoOrNull() != null){
                        refreshRights()
                    }else{
                        viewModel?.setLoading(false)
                    }
                }
            }
        }
    }

}
