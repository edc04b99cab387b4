/*
 * Runs the subscription screen: it lists purchasable SKUs in a horizontal strip, lets the user
 * pick one, starts a purchase through the view model and shows the user's login and VIP state.
 * initViews wires insets, the list, click handlers and observers, then asks for products; the
 * resulting SkuListHolder state in onViewStateChanged fills skuList, picks a default and updates
 * the button text. Tapping submit sets purchasePending, and the next onResume turns that flag into
 * a polling loop (scheduleVipRefresh) that refreshToken can abort. The submit button plays a
 * repeating sweep animation once it has been laid out; hiding the list or destroying the page
 * stops it.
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
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.core.view.ViewCompat
import androidx.core.view.doOnLayout
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.Purchase
import com.pelredex.base.language.GlobalViewModel
import com.pelredex.base.ui.activity.BaseMVVMActivity
import com.pelredex.base.utils.loadImage
import com.pelredex.base.utils.setOnClick
import com.solvizo.base.report.AppEventReporter
import com.qualenor.multispace.base.BaseLoginViewModel
import com.qualenor.multispace.base.LoginPrompter
import com.qualenor.multispace.bean.SkuBean
import com.solvizo.dialog.CommonDialog
import com.qualenor.multispace.firebase.AppEvents
import com.qualenor.multispace.google.BillingManager
import com.solvizo.main.MainGlobals
import com.qualenor.multispace.paypal.PayPalHelper
import com.qualenor.multispace.setting.viewmodel.VipViewModel
import com.qualenor.multispace.utils.AppConstants
import com.qualenor.multispace.utils.ScreenUtils
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.qualenor.multispace.utils.ToastUtils2
import appcontext.AppContextHolder
import app.binding.ActivityVipBinding
import utils.ViewAnimUtils
import app.language.setImageResourceId
import res.R
import state.ViewState
import app.space.trace.EventTracker
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.sqrt
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** VIP 订阅页面。 */
class VipActivity : BaseMVVMActivity<ActivityVipBinding, VipViewModel>() {

    /**
     * Backing list for the adapter; selection is kept on each SkuBean's isSelect, and the click
     * handler and default-selection code keep at most one entry selected.
     */
    private val skuList = mutableListOf<SkuBean>()
    private val adapterLazy =
        lazy { VipSkuAdapter() }

    /** 刷选光效动画对象。 */
    private var slideAnimator: ObjectAnimator? = null

    /** 是否已由本页发起购买，返回页面时据此刷新权益。 */
    private var purchasePending = false

    /** 刷新权益令牌，变化时取消旧刷新循环。 */
    private var refreshToken = 0

    /** 延迟后重启光效动画。 */
    private val slideRunnable = Runnable { restartSlideAnimation() }

    override fun inflateBinding(): ActivityVipBinding = ActivityVipBinding.inflate(layoutInflater, null, false)

    override fun getViewModelClass(): Class<VipViewModel> = VipViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned ahead of super.onCreate so the value is already in place while the base class's
        // onCreate runs.
        enableEdgeToEdge = false
        super.onCreate(savedInstanceState)
        setupSystemBars()
        // A PayPal return can arrive either in the launching intent or later through onNewIntent,
        // so both paths pass the intent on.
        PayPalHelper.handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent lets later reads of intent, such as the EXTRA_SOURCE lookup,
        // see the newest one.
        setIntent(intent)
        PayPalHelper.handleIntent(intent)
    }

    override fun onDestroy() {
        PayPalHelper.release()
        // Also removes any pending restart runnable so it cannot fire after the views are gone.
        cancelSlideAnimation()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        refreshUserInfo()
        // 发起购买后回到本页时，稍等片刻再根据购买结果刷新权益。
        if (purchasePending) {
            lifecycleScope.launch {
                delay(300L)
                // The flag is checked again after the delay because the splashAdReady observer, or
                // an earlier resume's coroutine, may already have cleared it.
                if (!purchasePending) return@launch
                if (BillingManager.getInstance(this@VipActivity).hasPurchaseError()) {
                    purchasePending = false
                    resetVipRefresh()
                    return@launch
                }
                // Cleared before polling, so a later resume does not start a second loop; without
                // a stored user there is nothing to refresh and the spinner is just hidden.
                purchasePending = false
                val userInfo = SpaceMMKVUtils.userInfo
                if (userInfo != null) {
                    scheduleVipRefresh()
                } else {
                    viewModel?.setLoading(false)
                }
            }
        }
    }

    private fun setupSystemBars() {
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        val isDarkMode = GlobalViewModel.isDarkMode(this)
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = !isDarkMode
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun initViews() {
        // The header and submit button are padded from the window insets rather than from fixed
        // values, because setupSystemBars draws the content behind the system bars.
        ViewCompat.setOnApplyWindowInsetsListener(binding.clHeader) { _, insets -> applyTopInsetToContent(insets) }
        val submitParams = binding.flVipSubmit.layoutParams as ViewGroup.MarginLayoutParams
        // The XML bottom margin is captured once; each inset pass then adds the navigation bar
        // height to this original value instead of adding to a margin it already raised.
        val submitBottomMargin = submitParams.bottomMargin
        ViewCompat.setOnApplyWindowInsetsListener(binding.flVipSubmit) { _, insets -> applyBottomInset(submitBottomMargin, insets) }
        binding.titleBar.tvTitle.text = getString(R.string.vip_title)
        binding.titleBar.ivBack.background = null
        setImageResourceId(binding.titleBar.ivBack, R.drawable.ic_vip_back)
        with(binding.titleBar.ivBack) {
            layoutParams = (layoutParams as ViewGroup.MarginLayoutParams).apply {
                marginStart = (16 * resources.displayMetrics.density).toInt()
            }
            setPadding(0, 0, 0, 0)
        }
        binding.titleBar.ivBack.setOnClick {
            EventTracker.clickSubscribe("back")
            finish()
        }

        // 水平滚动配置
        val layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.recyclerView.apply {
            // 关闭条目动画
            this.layoutManager = layoutManager
            itemAnimator = null
            adapter = this@VipActivity.getAdapter()
            addOnItemTouchListener(TouchInterceptor())
        }
        getAdapter().skus = skuList
        // Clears every flag before setting the tapped one to keep a single selection, then redraws
        // all rows, centres the tapped row and refreshes the button labels for the new SKU.
        getAdapter().onItemClickListener = { sku, index ->
            EventTracker.clickSubscribe("price_item")
            skuList.forEach { it.isSelect = false }
            sku.isSelect = true
            getAdapter().notifyDataSetChanged()
            scrollToIndex(index)
            updatePriceLabels()
        }

        lifecycleScope.launch {
            // The collection stops whenever the page drops below STARTED and starts again on
            // return, so success toasts only appear while the page is visible.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                BillingManager.getInstance(this@VipActivity).purchaseFlow.collect {
                    // 购买成功后隐藏加载并提示。
                    viewModel?.setLoading(false)
                    ToastUtils2.showToast(
                        this@VipActivity,
                        getString(R.string.purchase_success),
                        ToastUtils2.ToastType.SUCCESS,
                    )
                }
            }
        }

        binding.flVipSubmit.setOnClickListener {
            EventTracker.clickSubscribe("subscribe")
            AppEventReporter.reportSubscribeClick()
            // Returns early when a login is required; with no selected SKU, for example an empty
            // list, the tap does nothing either.
            if (ScreenUtils.needsLogin()) {
                return@setOnClickListener
            }
            val selectedSku = skuList.firstOrNull { it.isSelect } ?: return@setOnClickListener
            // Set before the purchase call so that the resume after the billing UI closes knows to
            // poll for new rights.
            purchasePending = true
            viewModel?.purchaseSku(this@VipActivity, selectedSku)
        }
        viewModel?.fetchProductList(AppConstants.PAYMENT_CHANNEL)
        // 监听购买权益，刷新界面状态。
        MainGlobals.rightsInfoList.addObserver(lifecycle) { list ->
            refreshUserInfo()
            viewModel?.setLoading(false)
        }
        MainGlobals.splashAdReady.addObserver(lifecycle) {
            // This signal also clears the pending purchase and bumps refreshToken, which aborts
            // any polling loop still running.
            purchasePending = false
            resetVipRefresh()
        }
        binding.clUserInfo.setOnClickListener {
            // Logged-in users get no action here; refreshUserInfo also turns clickability off for
            // them.
            if (SpaceMMKVUtils.userInfo != null) {
                return@setOnClickListener
            }
            EventTracker.clickSubscribe("login")
            LoginPrompter.showLoginPrompt(true)
        }
        MainGlobals.biometricEnabled.addObserver(lifecycle) {
            viewModel?.getRightsInfo {}
        }
        // 进入页面时若已登录，先触发一次权益请求。
        val userInfo = SpaceMMKVUtils.userInfo
        if (userInfo != null) {
            viewModel?.getRightsInfo {}
        }
        AppEvents.logVipPaywallShow()
        // A missing extra becomes an empty source for the view event.
        val source = intent.getStringExtra(EXTRA_SOURCE).orEmpty()
        EventTracker.viewSubscribe(source)
        AppEventReporter.reportPageOpen()
    }

    /** 目标效果的空实现。 */
    fun onViewClick(view: View) {}

    /**
     * Header top padding is the larger of the status bar height and 0.13333334 of the screen
     * width; for a 1080 px wide screen that is 144 px, which beats a 72 px status bar.
     */
    fun applyTopInsetToContent(insets: WindowInsetsCompat): WindowInsetsCompat {
        val statusBarLayoutInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        val statusBarHeight = statusBarLayoutInsets.top

        val screenWidth =
            resources.displayMetrics.widthPixels
        val density = resources.displayMetrics.density
        val keepHeight = (screenWidth * 0.13333334f).toInt()
        binding.clHeader.setPadding(
            binding.clHeader.paddingLeft,
            maxOf(statusBarHeight, keepHeight),
            binding.clHeader.paddingRight,
            binding.clHeader.paddingBottom,
        )
        // The content top margin aims the content at a 0.32533333 × width line minus a 44 dp icon,
        // 16 dp padding and the header padding; with width 1080 and density 3 that is 351 − 132 −
        // 48 − 144 = 27 px, clamped at 0.
        val priceRowMinHeight = (screenWidth * 0.32533333f).toInt()
        val iconHeight = (44 * density).toInt()
        val pricePaddingTop = (16 * density).toInt()
        binding.llContent.layoutParams =
            (binding.llContent.layoutParams as ViewGroup.MarginLayoutParams).apply {
                topMargin =
                    maxOf(
                        0,
                        priceRowMinHeight -
                            iconHeight -
                            pricePaddingTop -
                            binding.clHeader.paddingTop,
                    )
            }
        return insets
    }

    private fun applyBottomInset(baseMargin: Int, insets: WindowInsetsCompat): WindowInsetsCompat {
        val navInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        binding.flVipSubmit.layoutParams =
            (binding.flVipSubmit.layoutParams as ViewGroup.MarginLayoutParams).apply {
                // 按原始 margin 叠加导航栏高度。
                bottomMargin = baseMargin + navInset
            }
        return insets
    }

    /**
     * Prefers renewPrice over showPrice, and a blank or missing price counts as none, so a trial
     * SKU without a price falls back to the plain subscribe label.
     */
    fun updatePriceLabels() {
        val selected = skuList.firstOrNull { it.isSelect }
        val price = selected?.renewPrice ?: selected?.showPrice
        val showPrice = if (price.isNullOrBlank()) {
            null
        } else {
            price
        }
        val freeDays = selected?.freeTrialDays ?: 0
        if (selected != null && selected.hasFreeTrial && showPrice != null) {
            val periodLabel = getPeriodLabel(selected)
            // With freeDays of 7 the plural resources get 7 as both the count and the first
            // argument; zero or unknown trial days use the generic trial strings instead.
            if (freeDays > 0) {
                binding.tvSubmit.text =
                    resources.getQuantityString(R.plurals.free_trial_days_title, freeDays, freeDays)
                binding.tvSubmitSub.text =
                    resources.getQuantityString(R.plurals.free_trial_days_then_price, freeDays, freeDays, showPrice, periodLabel)
            } else {
                binding.tvSubmit.text = getString(R.string.free_trial_title)
                binding.tvSubmitSub.text = getString(R.string.free_trial_then_price, showPrice, periodLabel)
            }
            ViewAnimUtils.showView(binding.tvSubmitSub)
            ViewAnimUtils.showView(binding.tvCancelAnytime)
            // The trial layout shows two extra text lines, so the button switches to a taller
            // dimension; setSubmitHeight skips the change when the height is already correct.
            setSubmitHeight(R.dimen.vip_submit_height_trial)
        } else {
            binding.tvSubmit.text = getString(R.string.subscribe_now)
            ViewAnimUtils.hideView(binding.tvSubmitSub)
            ViewAnimUtils.hideView(binding.tvCancelAnytime)
            setSubmitHeight(R.dimen.vip_submit_height)
        }
    }

    override fun onViewStateChanged(state: ViewState) {
        when (state) {
            is VipViewModel.SkuListHolder -> {
                skuList.clear()
                // Sorted ascending by vipDisplayOrder, so the strip order does not depend on the
                // order the products arrive in.
                skuList.addAll(state.skus.sortedWith(SkuComparator()))
                if (skuList.any { it.isSelect } == false && skuList.isNotEmpty()) {
                    val yearlyIndex = skuList.indexOfFirst { it.isYearlyPlan() }
                    // If no SKU arrives selected, the first yearly plan is chosen; without one the
                    // middle index is used, such as index 1 of 3 or index 2 of 4.
                    val defaultIndex = if (yearlyIndex >= 0) yearlyIndex else skuList.size / 2
                    skuList[defaultIndex].isSelect = true
                }
                getAdapter().skus = skuList
                scrollToSelected()
                updatePriceLabels()
            }
            is BaseLoginViewModel.UserUpdateEvent -> {
                refreshUserInfo()
            }
            is VipViewModel.PurchaseListHolder -> {
                showPurchaseDialog(state.purchases)
            }
            else -> Unit
        }
    }

    /**
     * Only the first purchase is handed to relocateRights when the user confirms; an empty list
     * shows no dialog.
     */
    private fun showPurchaseDialog(purchases: List<Purchase>) {
        if (purchases.isEmpty()) {
            return
        }
        val dialog = CommonDialog().apply {
            this.title = this@VipActivity.getString(R.string.purchase_restore_title)
            this.message = this@VipActivity.getString(R.string.purchase_restore_message)
            this.confirmCallback = {
                viewModel?.relocateRights(purchases[0])
            }
        }
        dialog.show(supportFragmentManager, "CommonDialog")
    }

    private fun resetVipRefresh() {
        // Bumping the token invalidates any loop from scheduleVipRefresh, which compares its
        // captured token at entry, in the rights callback and after each delay.
        refreshToken += 1
        viewModel?.setLoading(false)
    }

    /** 把选中项定位到列表中间。 */
    fun scrollToSelected() {
        // Does nothing when no SKU is selected; the scroll is posted so the RecyclerView has a
        // width when the offset is computed.
        val selectedIndex = skuList.indexOfFirst { it.isSelect }
        if (selectedIndex < 0) return
        val recyclerView = binding.recyclerView
        recyclerView.post {
            val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return@post
            // The offset centres a 168 dp item: in a 1080 px list at density 3 the item is 504 px
            // wide, so it starts 288 px from the left edge.
            val itemWidth = (168 * resources.displayMetrics.density).toInt()
            lm.scrollToPositionWithOffset(
                getAdapter().adapterPositionOf(selectedIndex),
                (recyclerView.width - itemWidth) / 2,
            )
        }
    }

    fun getAdapter(): VipSkuAdapter = adapterLazy.value

    /** 刷新用户信息与权益展示。 */
    fun refreshUserInfo() {
        val userInfo = SpaceMMKVUtils.userInfo
        val vipInfo = SpaceMMKVUtils.vipRightInfo
        val isLogin = userInfo != null
        binding.clUserInfo.isClickable = !isLogin
        binding.ivAvatar.loadImage(
            userInfo?.avatar,
            if (isLogin) R.mipmap.ic_avatar_placeholder else R.drawable.ic_avatar_default,
            if (isLogin) R.mipmap.ic_avatar_placeholder else R.drawable.ic_avatar_default,
        )
        binding.tvNickname.text = userInfo?.nickname ?: getString(R.string.guest_nickname)
        // 过期时间为秒级时间戳，转换为毫秒再格式化。
        val expireTime = vipInfo?.current_expire_at ?: 0L
        binding.tvVipStatus.text = if (SpaceMMKVUtils.isVip(vipInfo)) {
            String.format(
                getString(R.string.vip_expire_at),
                ViewAnimUtils.formatDate(expireTime * 1000L),
            )
        } else {
            getString(R.string.vip_not_active)
        }
        val isVip = SpaceMMKVUtils.isVip(vipInfo)
        binding.ivVipMark.visibility = if (isVip) View.VISIBLE else View.GONE
        ViewAnimUtils.applyVipFrame(binding.avatarCard, binding.ivVipFrame, isVip)
        // The purchase list is hidden only when the rights are both VIP and paid; any other
        // combination keeps the offer visible.
        if (SpaceMMKVUtils.isVip(vipInfo) && SpaceMMKVUtils.isPayed(vipInfo)) {
            hideVipContent()
        } else {
            showVipContent()
        }
    }

    /** 显示订阅列表与底部订阅按钮。 */
    fun showVipContent() {
        ViewAnimUtils.showView(binding.llBottom)
        ViewAnimUtils.showView(binding.recyclerView)
        // Posted so the button has been measured before the sweep view is sized against it.
        binding.flVipSubmit.post { setupSubmitButton() }
    }

    /** 隐藏订阅列表与底部订阅按钮。 */
    fun hideVipContent() {
        ViewAnimUtils.hideView(binding.llBottom)
        cancelSlideAnimation()
        ViewAnimUtils.hideView(binding.recyclerView)
    }

    /** 停止提交按钮刷选光效动画。 */
    private fun cancelSlideAnimation() {
        // The runnable is removed before the animator is cancelled; a restart that the cancel's
        // end callback posts anyway is dropped by the null check in restartSlideAnimation.
        binding.vSubmitScan.removeCallbacks(slideRunnable)
        slideAnimator?.cancel()
        slideAnimator?.removeAllListeners()
        slideAnimator = null
        binding.vSubmitScan.translationX = 0f
        // Render effects exist only from Android 12 (API 31), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            binding.vSubmitScan.setRenderEffect(null)
        }
    }

    /** 设置按钮圆角裁剪并启动光效动画。 */
    private fun setupSubmitButton() {
        layoutSubmitButton()
        binding.flVipSubmit.outlineProvider = RoundOutlineProvider()
        binding.flVipSubmit.clipToOutline = true
        // doOnLayout waits until the sweep view has a non-zero size, which startSubmitAnimation
        // requires.
        binding.vSubmitScan.doOnLayout { startSubmitAnimation() }
    }

    /** 开始循环刷选光效动画，每次结束后延迟 1.8 秒继续。 */
    private fun startSubmitAnimation() {
        if (binding.flVipSubmit.visibility != View.VISIBLE) {
            cancelSlideAnimation()
            return
        }
        val button = binding.flVipSubmit
        val highlight = binding.vSubmitScan
        val buttonWidth = button.width
        // Returns without animating while sizes are still zero; the doOnLayout call in
        // setupSubmitButton is what normally starts it after layout.
        if (buttonWidth <= 0 || highlight.width <= 0 || highlight.height <= 0) {
            return
        }
        highlight.removeCallbacks(slideRunnable)
        // Listeners are removed before the old animator is cancelled, so its end callback cannot
        // post a restart for the replaced animator.
        slideAnimator?.removeAllListeners()
        slideAnimator?.cancel()
        highlight.translationX = 0f
        // The sweep travels the button width plus the sweep's longest side so that it fully leaves
        // the button; a 900 px button with a 60 × 1357 px sweep gives an end of 2257, or −2257 in
        // right-to-left layouts.
        val length = max(highlight.width, highlight.height).toFloat()
        val endX = if (button.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            -(buttonWidth + length)
        } else {
            buttonWidth + length
        }
        slideAnimator = ObjectAnimator.ofFloat(
            highlight,
            View.TRANSLATION_X,
            0f,
            endX,
        ).apply {
            duration = 1000L
            interpolator = LinearInterpolator()
            addListener(
                object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        // Ignores end events from an animator that has already been replaced, so
                        // only the current animator schedules the 1.8 second pause and restart.
                        if (slideAnimator != animation) {
                            return
                        }
                        if (binding.flVipSubmit.visibility == View.VISIBLE) {
                            binding.vSubmitScan.postDelayed(slideRunnable, 1800L)
                        }
                    }
                },
            )
            start()
        }
    }

    /**
     * 设置提交按钮高度，高度变化时才更新布局参数。
     */
    fun setSubmitHeight(dimenRes: Int) {
        val heightPx = resources.getDimensionPixelSize(dimenRes)
        val params =
            binding.flVipSubmit.layoutParams ?: return
        // An unchanged height returns early, so no relayout or extra sweep resize is triggered.
        if (params.height == heightPx) {
            // 高度无变化时跳过。
            return
        }
        params.height = heightPx
        binding.flVipSubmit.layoutParams = params
        if (binding.flVipSubmit.visibility == View.VISIBLE) {
            // The sweep's size depends on the button height, so it is recomputed after the new
            // height has been laid out.
            binding.flVipSubmit.post { layoutSubmitButton() }
        }
    }

    fun getPeriodLabel(sku: SkuBean): String {
        // The checks run in this order: weekly, quarterly, a unit of 1 (day), monthly, and
        // anything else falls through to the year label.
        val resId =
            if (sku.isWeeklyPlan()) {
                R.string.period_week
            } else if (sku.isQuarterlyPlan()) {
                R.string.period_quarter
            } else if (sku.unit == 1) {
                R.string.period_day
            } else if (sku.isMonthlyPlan()) {
                R.string.period_month
            } else {
                R.string.period_year
            }
        return getString(resId)
    }

    private fun layoutSubmitButton() {
        val button = binding.flVipSubmit
        val highlight = binding.vSubmitScan
        val buttonWidth = button.width
        val buttonHeight = button.height
        if (buttonWidth <= 0 || buttonHeight <= 0) {
            return
        }
        val widthPx = resources.getDimensionPixelSize(R.dimen.vip_submit_scan_width)
        // The sweep must cover the button while rotated 60 degrees, so its height comes from the
        // button's longest side times √2; for 900 × 150 px with a 60 px width that is 1272 − 60 =
        // 1212, then × 1.12 = 1357 px.
        val diagonal = max(buttonWidth, buttonHeight) * sqrt(2.0)
        val targetHeight = (diagonal - widthPx).toInt()
        // 高度取对角线长度与按钮高度中的较大值，并放大 1.12 倍。
        val heightPx = ((max(targetHeight, buttonHeight)) * 1.12).toInt()
        // Kept at least 1 px so the pivot and layout params stay valid even for very small
        // results.
        val gradientHeight = maxOf(heightPx, 1)
        highlight.layoutParams =
            FrameLayout.LayoutParams(widthPx, gradientHeight, Gravity.CENTER_VERTICAL or Gravity.START)
        highlight.pivotX = widthPx / 2f
        highlight.pivotY = gradientHeight / 2f
        highlight.rotation = 60f
    }

    /** 启动重试刷新循环，attempt 从 0 开始并在需要时递增。 */
    private fun scheduleVipRefresh(
        attempt: Int = 0,
        token: Int = refreshToken,
    ) {
        // Every step first checks its captured token, so after resetVipRefresh bumps refreshToken,
        // old loops stop at their next check.
        if (token != refreshToken) {
            return
        }
        if (attempt == 0) {
            viewModel?.setLoading(true)
        }
        viewModel?.getRightsInfo(true) {
            if (token != refreshToken) {
                return@getRightsInfo
            }
            val isVip = SpaceMMKVUtils.isVip(SpaceMMKVUtils.vipRightInfo)
            // Stops on VIP or on the last attempt: attempts 0 to 5 give up to six checks 1.5 s
            // apart, then one final rights fetch hides the spinner if the token still matches.
            if (isVip || attempt >= MAX_REFRESH_ATTEMPTS - 1) {
                viewModel?.getRightsInfo {
                    if (token == refreshToken) {
                        viewModel?.setLoading(false)
                    }
                }
                return@getRightsInfo
            }
            lifecycleScope.launch {
                delay(REFRESH_DELAY_MS)
                if (token != refreshToken) {
                    return@launch
                }
                scheduleVipRefresh(attempt + 1, token)
            }
        }
    }

    /** 延迟结束后重启光效动画，保证循环不断。 */
    private fun restartSlideAnimation() {
        // Reuses the existing animator, whose end listener is still attached, so the sweep keeps
        // looping while the button is visible.
        if (slideAnimator == null || binding.flVipSubmit.visibility != View.VISIBLE) {
            return
        }
        binding.vSubmitScan.translationX = 0f
        slideAnimator?.start()
    }

    /** 将指定位置滚动到中间。 */
    fun scrollToIndex(index: Int) {
        val recyclerView = binding.recyclerView
        recyclerView.post { recyclerView.centerItem(index) }
    }

    /**
     * 通过目标项的左右边界计算偏移量，再通过 [RecyclerView.smoothScrollBy] 实现滚动。
     *
     * 逻辑：
     * 1. 计算目标项中心点（`left + right`）/2
     * 2. 计算列表可见中心点 `width / 2`
     * 3. 两者差值即为滚动距离
     */
    private fun RecyclerView.centerItem(index: Int) {
        // Returns without scrolling if the row is not currently laid out, because
        // findViewByPosition only sees attached views.
        val lm = layoutManager as? LinearLayoutManager ?: return

        // 查找目标位置的视图
        val targetView = lm.findViewByPosition(index) ?: return

        // 获取目标项的左右边界
        val itemLeft = lm.getDecoratedLeft(targetView)
        // For a row spanning 600 to 1104 px in a 1080 px list, the centre is 852 and the scroll
        // distance is 852 − 540 = 312 px.
        val itemRight = lm.getDecoratedRight(targetView)

        // 计算目标项中心点坐标 = (left + right) / 2
        val itemCenter = (itemLeft + itemRight) / 2

        // 计算列表可见中心点坐标 = width / 2
        val listCenter = width / 2

        // 计算需要平移的距离 = 目标项中心 - 列表中心
        val scrollDistance = itemCenter - listCenter

        smoothScrollBy(scrollDistance, 0)
    }

    private class SkuComparator : Comparator<SkuBean> {
        override fun compare(o1: SkuBean, o2: SkuBean): Int {
            // Compares vipDisplayOrder values in ascending order.
            val rank1 = o1.vipDisplayOrder()
            val rank2 = o2.vipDisplayOrder()
            return compareValues(rank1, rank2)
        }
    }

    /** 简单左右滑动拦截器。 */
    private inner class TouchInterceptor : RecyclerView.SimpleOnItemTouchListener() {
        private val touchSlop = ViewConfiguration.get(this@VipActivity).scaledTouchSlop
        private var downX = 0f

        override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
            when (e.actionMasked) {
                MotionEvent.ACTION_DOWN -> downX = e.x
                MotionEvent.ACTION_MOVE -> {
                    val dx = abs(e.x - downX)
                    // Once the finger has moved horizontally past the touch slop, returning true
                    // hands the rest of the gesture to this listener instead of the item views, so
                    // a drag does not end as an item click.
                    if (dx > touchSlop) return true
                }
            }
            return false
        }
    }

    /** 圆角轮廓裁剪。 */
    private class RoundOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // The radius is read on every outline request, so the clip follows the current button
            // size.
            val radius = view.resources.getDimension(R.dimen.vip_submit_corner_radius)
            outline.setRoundRect(0, 0, view.width, view.height, radius)
        }
    }

    companion object {
        /** 最大刷新次数。 */
        const val MAX_REFRESH_ATTEMPTS = 6

        /** 刷新间隔毫秒。 */
        const val REFRESH_DELAY_MS = 1500L

        fun startWithSource(
            context: Context,
            source: String = "",
        ) {
            // Starts from the caller's context without extra flags, so callers outside an activity
            // should use startFromAppContext.
            Intent().apply {
                setClass(context, VipActivity::class.java)
                putExtra(EXTRA_SOURCE, source)
                context.startActivity(this)
            }
        }

        fun start(context: Context, source: String = "") = startWithSource(context, source)

        fun startWithAppContext(source: String = "") = startFromAppContext(source)

        fun startFromAppContext(source: String = "") {
            val context = AppContextHolder.appContext()
            Intent(context, VipActivity::class.java)
                .apply {
                    putExtra(EXTRA_SOURCE, source)
                    // The application context is not an activity, so Android requires
                    // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(this)
                }
        }

        /**
         * Key for the entry source read in initViews and reported with the view event.
         */
        const val EXTRA_SOURCE = "omni_subscribe_source"
    }
}
