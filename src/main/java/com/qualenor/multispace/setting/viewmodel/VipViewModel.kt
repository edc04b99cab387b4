/*
 * Builds the VIP purchase screen's data and starts purchases. It loads products from the server,
 * keeps those tagged vip_lite, and fetches each one's SKUs. Each SKU list is then priced from
 * Google Play in one of two modes: discount pricing (queryProductDetails) or free-trial pricing
 * (loadSkuDetails). Either mode posts a SkuListHolder and clears the loading flag set at the
 * start. A Google Play purchase first checks active subscriptions against the transaction stored
 * in SpaceMMKVUtils.userInfo. If an auto-renewing subscription belongs to another account, it
 * posts PurchaseListHolder so the UI can call relocateRights; otherwise it launches billing.
 * PayPal purchases go straight to PayPalHelper.
 */
package com.qualenor.multispace.setting.viewmodel

import android.app.Activity
import android.util.Log
import androidx.lifecycle.viewModelScope
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.qualenor.multispace.base.BaseLoginViewModel
import com.qualenor.multispace.bean.ProductBean
import com.qualenor.multispace.bean.RightsTransferReq
import com.qualenor.multispace.bean.SkuBean
import com.qualenor.multispace.bean.UserInfo
import com.qualenor.multispace.bean.VipPriceBean
import com.qualenor.multispace.google.BillingManager
import com.qualenor.multispace.google.SubscriptionPurchaseVerifier
import com.qualenor.multispace.paypal.PayPalHelper
import com.qualenor.multispace.utils.AppConstants
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.qualenor.multispace.utils.ToastUtils2
import com.qualenor.multispace.utils.ToastUtils2.ToastType
import com.pelredex.base.utils.JsonUtils
import appcontext.AppContextHolder
import res.R
import api.ApiService
import network.AppUrls
import state.ViewState
import java.text.NumberFormat
import java.util.Currency

/**
 * 购买 会员
 * 拉取会员商品与 SKU，查询 Google Play 价格，并发起 Google Play / PayPal 购买
 */
class VipViewModel : BaseLoginViewModel() {

    /**
     * Set in purchaseSku just before launchPurchase, and only on the path where no rights transfer
     * is needed.
     */
    private var selectedSku: SkuBean? = null

    /**
     * UI State
     */
    class SkuListHolder(val skus: List<SkuBean>) : ViewState()
    class VipPriceListHolder(val priceList: List<VipPriceBean>) : ViewState()
    /**
     * Holds the auto-renewing purchases that match neither the stored token nor the stored order
     * id. Each one is a candidate for relocateRights.
     */
    class PurchaseListHolder(val purchases: List<Purchase>) : ViewState()

    /**
     * 判断 GooglePlay 订阅是否需要权益转移。
     *
     * 规则：
     * 1. 订阅本身必须还是自动续订状态。
     * 2. 比较 purchaseToken 或 orderId 与当前用户保存的交易记录，
     *    用于确认这条订阅是否属于“当前账户”。
     * 3. 如果这条订阅不属于当前账户（包括本地没有用户信息），返回 true，后续会触发 [relocateRights]。
     */
    private fun isAutoRenewingOtherAccount(purchase: Purchase): Boolean {
        // 只处理自动续订订阅
        if (!purchase.isAutoRenewing) return false

        // SpaceMMKVUtils 中保存的当前用户基本信息
        val userInfo = SpaceMMKVUtils.userInfo

        // 判断当前 Purchase 与 userInfo 中的交易是否匹配
        val matchesCurrent = matchesUserTransaction(purchase, userInfo)

        // 如果不匹配，说明这条订阅属于“另外的 Google 账号”，需要后续权益转移
        return !matchesCurrent
    }

    /**
     * 拉取商品列表并找出 vip_lite 的商品，准备后续 SKU 查询。
     */
    fun fetchProductList(
        appType: String = AppConstants.PAYMENT_CHANNEL,
        needFetchVipPrice: Boolean = false,
        offerId: String? = null
    ) {
        // Cleared in onFail, when no vip_lite product is found, or when a price query posts its SKU list.
        setLoading(true)
        // The loaded list is nullable; a null list is handled as if no vip_lite product was found.
        request<List<ProductBean>> {
            onLoaded = { products ->
                if (products != null) {
                    JsonUtils.toJson(products)
                    // A null rights_tag becomes "" and never matches. Each matching product starts
                    // its own SKU request. Each of those requests posts its own SkuListHolder and
                    // clears loading when it finishes.
                    products.filter { it.rights_tag.orEmpty() == "vip_lite" }
                        .forEach { product ->
                            fetchProductSkus(
                                productId = product.id,
                                appType = appType,
                                needFetchVipPrice = needFetchVipPrice,
                                offerId = offerId
                            )
                        }
                }
                if (products.orEmpty().none { it.rights_tag.orEmpty() == "vip_lite" }) {
                    // Runs when nothing matched, including a null list. No SKU request was started
                    // in that case, so loading has to be cleared here or it would stay on.
                    setLoading(false)
                }
            }
            onFail = { code, msg ->
                setLoading(false)
                Log.e(TAG, "fetchProductList fail: code=$code message=$msg")
            }
        }.doRequest {
            AppUrls.create(ApiService::class.java).getProductList(appType)
        }
    }

    /**
     * 获取指定商品的 SKU 列表，默认选中周订阅，再按需要的方式查询 Google Play 价格。
     */
    fun fetchProductSkus(
        productId: Int,
        appType: String = AppConstants.PAYMENT_CHANNEL,
        needFetchVipPrice: Boolean = false,
        offerId: String? = null
    ) {
        request<List<SkuBean>> {
            onLoaded = { skus ->
                if (skus != null) {
                    JsonUtils.toJson(skus)
                    // The first weekly plan becomes the default. The identity check (===) selects
                    // exactly that one object, even if another bean compares equal. If no weekly
                    // plan exists, every SKU ends up unselected.
                    val defaultSelected = skus.firstOrNull { it.isWeeklyPlan() }
                    skus.forEach { it.isSelect = it === defaultSelected }

                    // needFetchVipPrice picks the pricing mode; offerId only matters in discount
                    // mode.
                    if (needFetchVipPrice) {
                        // 按优惠方案计算折扣价
                        queryProductDetails(skus, offerId)
                    } else {
                        // 按试用方案填充价格
                        loadSkuDetails(skus)
                    }
                } else setLoading(false)
            }
            onFail = { code, msg ->
                setLoading(false)
                Log.e(TAG, "fetchProductSkus fail: code=$code message=$msg")
            }
        }.doRequest {
            AppUrls.create(ApiService::class.java).getProductSkus(productId, appType)
        }
    }

    /**
     * 查询 GooglePlay 上商品/订阅详情，计算折扣价并驱动 UI。
     */
    fun queryProductDetails(data: List<SkuBean>, offerId: String? = null) {
        // The product details callback writes prices directly into the beans in data, then posts
        // that same list.
        BillingManager.getInstance(AppContextHolder.context)
            .queryStoreProducts(listOf(AppConstants.VIP_PRODUCT_ID)) { details ->
                Log.e(TAG, "================ offerId=$offerId")
                Log.e(TAG, JsonUtils.toJson(details))

                // Each bean is checked against every returned product. If several products have a
                // base plan matching its pay_id, the last match overwrites the earlier values.
                data.forEach { bean ->
                    for (productDetails in details) {
                        val offers = productDetails.subscriptionOfferDetails?.filter {
                            it.basePlanId == bean.pay_id
                        }

                        // A product with no base plan for this pay_id leaves the bean as it is,
                        // including its default null and zero fields.
                        if (offers.isNullOrEmpty()) continue

                        // The plain base-plan offer is the one with no offerId.
                        val normalOffer = offers.firstOrNull { it.offerId == null }

                        val offerCandidates = offers.filter { it.offerId != null }

                        // An exact offerId match wins. Otherwise the cheapest intro price wins,
                        // and offers with no intro phase rank last at Long.MAX_VALUE. With offerId
                        // null, the exact match never succeeds, because every candidate has a
                        // non-null offerId.
                        val selectedOffer =
                            offerCandidates.firstOrNull { it.offerId == offerId }
                                ?: offerCandidates.minByOrNull { offer ->
                                    getPriceMicros(offer)
                                }

                        // The regular price comes from the base offer's recurring phase, or from
                        // the selected offer's phase if there is no base offer.
                        val trialPhase = normalOffer?.let { findRecurringPhase(it) }
                            ?: selectedOffer?.let { findRecurringPhase(it) }

                        val discountPhase = selectedOffer?.let { findIntroPhase(it) }

                        val trialPrice = trialPhase?.priceAmountMicros ?: 0L
                        val discountPrice = discountPhase?.priceAmountMicros ?: 0L

                        val currencyCode = trialPhase?.priceCurrencyCode
                            ?: discountPhase?.priceCurrencyCode

                        // A discount needs 1 <= discount < regular. Example: regular 9_990_000 and
                        // intro 4_990_000 gives true. A free intro phase (0) gives false. So does
                        // a missing regular phase, because trialPrice is then 0.
                        val hasDiscount = discountPhase != null && discountPrice in 1L until trialPrice

                        val displayPhase = if (hasDiscount) discountPhase else trialPhase

                        bean.originPrice = trialPhase?.formattedPrice
                        bean.showPrice = trialPhase?.formattedPrice
                        bean.discountPrice = displayPhase?.formattedPrice

                        bean.offerToken =
                            if (hasDiscount) {
                                // This is non-null here: hasDiscount requires discountPhase, and
                                // discountPhase only comes from selectedOffer.
                                selectedOffer!!.offerToken
                            } else {
                                normalOffer?.offerToken
                                    ?: offers.firstOrNull()?.offerToken
                            }

                        if (hasDiscount) {
                            //有折扣
                            bean.hasDiscount = true
                            // Worked example: 9_990_000 - 4_990_000 = 5_000_000 saved. 500_000_000
                            // / 9_990_000 = 50 percent, since integer division drops the fraction.
                            // monthlyText is 4_990_000 / 12 = 415_833 micros, which formats as
                            // 0.42.
                            val disCount = trialPrice - discountPrice
                            bean.discountPercent = (disCount * 100 / trialPrice).toInt()
                            bean.saveText = formatPrice(disCount, currencyCode)
                            bean.monthlyText = discountPrice.let { it / 12 }.let { formatPrice(it, currencyCode) }
                        } else {
                            //无折扣
                            bean.hasDiscount = false
                            bean.discountPercent = 0
                            bean.saveText = null
                            // Stays null when there is no positive regular price, so a zero price
                            // never shows a monthly figure.
                            bean.monthlyText =
                                trialPrice
                                    .takeIf { it > 0 }
                                    ?.let { it / 12 }
                                    ?.let { formatPrice(it, currencyCode) }
                        }
                    }
                }

                // Runs once, after every bean has been processed against every product.
                setLoading(false)
                state.value = SkuListHolder(data)
            }
    }

    /**
     * 查询订阅详情与当前有效订阅，填充免费试用信息与价格。
     */
    fun loadSkuDetails(data: List<SkuBean>) {
        // The two queries are nested: store products first, then active subscriptions. Prices are
        // applied only after both callbacks have returned.
        val productIds = listOf(AppConstants.VIP_PRODUCT_ID)
        val billingManager = BillingManager.getInstance(AppContextHolder.context)
        billingManager
            .queryStoreProducts(productIds) { productDetailsList ->

                Log.e(TAG, "================")
                Log.e(TAG, JsonUtils.toJson(productDetailsList))

                billingManager
                    .queryActiveSubscriptions(productIds) { purchases ->

                        val hasActive = purchases.isNotEmpty()
                        // 没有有效订阅且从未开通过会员才可试用
                        val isTrialEligible = !hasActive && !hasVipRights()

                        data.forEach { bean ->

                            for (details in productDetailsList) {

                                // This is null for products without subscription offers; such
                                // products can only feed the one-time price fallback below.
                                val offerList = details.subscriptionOfferDetails

                                // 普通方案（售价）
                                val normalOffer = offerList?.firstOrNull {
                                    it.basePlanId == bean.pay_id && it.offerId == null
                                } ?: offerList?.firstOrNull {
                                    it.basePlanId == bean.pay_id
                                }

                                // 仅在可试用时，查找含免费阶段的优惠方案
                                val trialOffer = if (isTrialEligible && offerList != null) {
                                    offerList.filter {
                                        it.basePlanId == bean.pay_id && it.offerId != null
                                    }.firstOrNull {
                                        findFreeTrialPhase(it) != null
                                    }
                                } else {
                                    null
                                }

                                when {
                                    // 有试用 → 试用天数取 trialOffer，续订价优先取 normalOffer
                                    trialOffer != null -> {
                                        // The trial length comes from the zero-priced phase. For
                                        // example, billingPeriod P3D gives 3 days.
                                        bean.hasFreeTrial = true
                                        val trialPhase = findFreeTrialPhase(trialOffer)
                                        bean.freeTrialDays = parseTrialDays(trialPhase?.billingPeriod)

                                        // The renewal price shown after the trial prefers the base
                                        // plan's recurring phase, and falls back to the trial
                                        // offer's recurring phase.
                                        val displayPhase =
                                            normalOffer?.let { findRecurringPhase(it) }
                                                ?: findRecurringPhase(trialOffer)

                                        bean.renewPrice = displayPhase?.formattedPrice

                                        val finalPhase =
                                            displayPhase
                                                ?: normalOffer?.pricingPhases?.pricingPhaseList?.lastOrNull()

                                        // Sets showPrice, storePriceMicros and storeCurrencyCode
                                        // from the chosen phase. A null phase sets them to null, 0
                                        // and null.
                                        applyPhasePrice(bean, finalPhase)
                                        bean.offerToken = trialOffer.offerToken
                                    }

                                    // 非试用
                                    normalOffer != null -> {
                                        // Trial fields are set explicitly on this path. When
                                        // neither branch applies, the bean is left unchanged for
                                        // this product.
                                        bean.hasFreeTrial = false
                                        bean.freeTrialDays = 0
                                        bean.renewPrice = null

                                        val phase =
                                            findRecurringPhase(normalOffer)
                                                ?: normalOffer.pricingPhases.pricingPhaseList.lastOrNull()

                                        applyPhasePrice(bean, phase)
                                        bean.offerToken = normalOffer.offerToken
                                    }
                                }

                                // ===== 永久价（兜底）=====
                                if (bean.showPrice == null &&
                                    details.productId == bean.pay_id
                                ) {
                                    // Only reached while showPrice is still null and the product
                                    // id itself equals pay_id. This covers one-time products,
                                    // whose price has no base plan to match.
                                    val permanentOffer = details.oneTimePurchaseOfferDetails
                                    bean.showPrice = permanentOffer?.formattedPrice
                                    bean.storePriceMicros = permanentOffer?.priceAmountMicros ?: 0L
                                    bean.storeCurrencyCode = permanentOffer?.priceCurrencyCode
                                }
                            }
                        }

                        // Posted after both queries finish, with the same list object that was
                        // passed in.
                        setLoading(false)
                        state.value = SkuListHolder(data)
                    }
            }
    }

    /**
     * 尝试校验现有订阅，再发起新的购买请求。
     */
    fun purchaseSku(activity: Activity, it: SkuBean) {
        // Only the relocation branch below clears loading here.
        setLoading(true)

        // 1. 拉取当前所有有效订阅（包含可能来自其他账号的）
        BillingManager.getInstance(activity)
            .queryActiveSubscriptions(listOf(AppConstants.VIP_PRODUCT_ID)) { purchase ->
                // 2. 过滤出“账号不匹配”的订阅（当前用户的 Token/ID 与 purchaseToken/orderId 不一致），需要触发权益转移
                val needRelocatePurchases = purchase.filter { isAutoRenewingOtherAccount(it) }
                // Only auto-renewing purchases that fail to match the stored token or order id are
                // counted. An empty result means the normal purchase can proceed.
                if (needRelocatePurchases.isEmpty()) {
                    // 3.1 没有需要迁移的订阅，继续原来的 Billing 选购流程
                    selectedSku = it
                    // Uses the activity's BillingManager instance to start the Play purchase flow
                    // for the chosen SKU.
                    BillingManager.getInstance(activity).launchPurchase(activity, it)
                } else {
                    // 3.2 存在需要迁移的订阅，交给 UI 处理
                    setLoading(false)
                    // Loading is cleared before the list goes to the UI, which decides whether to
                    // call relocateRights.
                    state.value = PurchaseListHolder(needRelocatePurchases)
                }
            }
    }

    /**
     * 通过 PayPal 购买指定套餐。
     */
    fun purchaseWithPayPal(
        context: Activity,
        skuBean: SkuBean,
        appType: String = AppConstants.PAYMENT_CHANNEL
    ) {
        // A new callback object is created for each purchase; it only shows toasts.
        PayPalHelper.purchase(context, skuBean, appType, PurchaseCallbacks())
    }

    /**
     * 向服务器提交 Google Play 订阅的权益转移请求。
     */
    fun relocateRights(purchase: Purchase) {
        setLoading(true)
        // The request identifies the purchase by its token and this app's package name. The plan
        // id is the purchase's first product id, or null if it has none.
        val transferReq = RightsTransferReq(
            origin_platform = "google",
            origin_trans_token = purchase.purchaseToken,
            origin_package_name = AppContextHolder.context.packageName,
            google_planId = purchase.products.firstOrNull()
        )
        request<Any> {
            // After the transfer succeeds, rights are reloaded, and loading is cleared only in
            // that reload's callback.
            onLoaded = { getRightsInfo { setLoading(false) } }
            onFail = { code, msg ->
                setLoading(false)
                Log.e(TAG, "fetchProductSkus fail: code=$code message=$msg")
                if (code == 100522) {
                    // Only failure code 100522 also hands the purchase to
                    // SubscriptionPurchaseVerifier inside viewModelScope. Every other failure is
                    // just logged.
                    SubscriptionPurchaseVerifier.verify(viewModelScope, purchase)
                }
            }
        }.doRequest {
            AppUrls.create(ApiService::class.java).relocateRights(transferReq)
        }
    }

    /**
     * 统一处理 PayPal 成功/失败提示。
     */
    class PurchaseCallbacks : PayPalHelper.PurchaseCallback {
        /**
         * Nothing is shown when the PayPal flow starts.
         */
        override fun onStart() {
        }

        /**
         * Uses the application context, so the toast does not depend on the purchasing activity
         * still being alive.
         */
        override fun onSuccess() {
            ToastUtils2.show(
                AppContextHolder.context,
                AppContextHolder.context.getString(R.string.purchase_success),
                ToastType.SUCCESS
            )
        }

        /**
         * Shows PayPalHelper's error message as it is.
         */
        override fun onError(message: String) {
            ToastUtils2.show(AppContextHolder.context, message, ToastType.ERROR)
        }
    }

    /**
     * 根据 token / orderId 判断订阅是否属于当前登录账号。
     */
    private fun matchesUserTransaction(purchase: Purchase, info: UserInfo?): Boolean {
        // With no stored user, the purchase never matches. isAutoRenewingOtherAccount then reports
        // it as another account's subscription.
        if (info == null) return false
        // toSafeString turns null, blank and the literal text "null" into "", so placeholder
        // values never match.
        val token = info.origin_trans_token.toSafeString()
        val orderId = info.origin_trans_id.toSafeString()
        val matchesToken =
            token.isNotEmpty() && token == purchase.purchaseToken
        val matchesOrderId =
            orderId.isNotEmpty() && orderId == purchase.orderId
        // Either identifier is enough; an empty stored value never counts as a match.
        return matchesToken || matchesOrderId
    }

    /**
     * 判断当前账号是否已开通 VIP 或存在原交易凭证，
     * 用于决定是否还能展示免费试用。
     */
    private fun hasVipRights(): Boolean {
        // is_payed == 1 settles it. Otherwise any stored origin token or order id still counts as
        // having had VIP.
        val vipInfo = SpaceMMKVUtils.vipRightInfo
        if (vipInfo != null && vipInfo.is_payed == 1) return true
        val userInfo = SpaceMMKVUtils.userInfo ?: return false
        return userInfo.origin_trans_token.toSafeString().isNotEmpty() ||
                userInfo.origin_trans_id.toSafeString().isNotEmpty()
    }

    /**
     * Kotlin 扩展：把 String?/Any? 统一转 String，空白或 "null" 字符串转为空串。
     */
    private fun Any?.toSafeString(): String =
        toString().takeIf { it.isNotBlank() && !it.equals("null", true) }.orEmpty()

    /**
     * 用价格阶段填充展示价、价格（micro）与币种。
     */
    private fun applyPhasePrice(
        bean: SkuBean,
        phase: ProductDetails.PricingPhase?
    ) {
        // Leaving showPrice null here lets loadSkuDetails fall back to the one-time price.
        bean.showPrice = phase?.formattedPrice
        bean.storePriceMicros = phase?.priceAmountMicros ?: 0L
        bean.storeCurrencyCode = phase?.priceCurrencyCode
    }

    /**
     * 从给定的订阅方案中找出优惠阶段：第一个非无限循环的价格阶段。
     */
    private fun findIntroPhase(details: ProductDetails.SubscriptionOfferDetails): ProductDetails.PricingPhase? {
        // Returns the first phase that is not infinite-recurring. For an offer with a free week,
        // then a discount, then the regular price, this is the free week. Its price of 0 later
        // rules out hasDiscount.
        val phases = details.pricingPhases.pricingPhaseList
        return phases.firstOrNull { it.recurrenceMode != ProductDetails.RecurrenceMode.INFINITE_RECURRING }
    }

    /**
     * 找出用于展示的试用阶段：第一个价格为 0 的阶段。
     */
    private fun findFreeTrialPhase(details: ProductDetails.SubscriptionOfferDetails): ProductDetails.PricingPhase? {
        // Checks only the price, so it returns the first free phase wherever it sits in the list.
        val phases = details.pricingPhases.pricingPhaseList
        return phases.firstOrNull { it.priceAmountMicros == 0L }
    }

    /**
     * 找出常规续订阶段：最后一个无限循环的阶段，没有则取最后一个价格阶段。
     */
    private fun findRecurringPhase(details: ProductDetails.SubscriptionOfferDetails): ProductDetails.PricingPhase? {
        // For an offer whose only phase is finite-recurring, this falls back to that last phase.
        val phases = details.pricingPhases.pricingPhaseList
        return phases.lastOrNull { it.recurrenceMode == ProductDetails.RecurrenceMode.INFINITE_RECURRING }
            ?: details.pricingPhases.pricingPhaseList.lastOrNull()
    }

    /**
     * 从优惠详情里拿优惠价，用于排序挑最低优惠。
     */
    private fun getPriceMicros(details: ProductDetails.SubscriptionOfferDetails): Long =
        findIntroPhase(details)?.priceAmountMicros ?: Long.MAX_VALUE

    /**
     * 将 Google Billing ISO8601 字符串转换为天数（仅支持天/周/月/年换算）。
     */
    private fun parseTrialDays(isoDuration: String?): Int {
        // Examples: P7D gives 7, P1W gives 7, P1M gives 30 and P1Y gives 365. Units are tested in
        // the order Y, W, M, D.
        if (isoDuration.isNullOrEmpty()) return 0
        return try {
            // All digits are joined into one number, and a string with no digits gives 0.
            val num = isoDuration.filter { it.isDigit() }.toIntOrNull() ?: return 0
            when {
                isoDuration.contains("Y") -> num * 365
                isoDuration.contains("W") -> num * 7
                isoDuration.contains("M") -> num * 30
                isoDuration.contains("D") -> num
                else -> 0
            }
        } catch (e: Exception) {
            // Any exception while parsing gives 0 trial days.
            0
        }
    }

    /**
     * 将 micro 单位的价格格式化为带货币的字符串，失败时保留两位小数。
     */
    private fun formatPrice(priceMicros: Long, currencyCode: String?): String {
        // Converts micros to units: 4_990_000 becomes 4.99.
        val price = priceMicros / 1_000_000.0
        return try {
            // Uses the default locale's currency format, and swaps in the given currency when a
            // code is present. An unknown code makes Currency.getInstance throw, which leads to
            // the fallback below.
            val format = NumberFormat.getCurrencyInstance()
            if (!currencyCode.isNullOrEmpty()) {
                format.currency = Currency.getInstance(currencyCode)
            }
            format.format(price)
        } catch (e: Exception) {
            // The fallback has no currency symbol, just two decimals in the default locale.
            String.format("%.2f", price)
        }
    }

    companion object {
        /**
         * Log tag for every message written by this class.
         */
        const val TAG = "VipViewModel"
    }
}
