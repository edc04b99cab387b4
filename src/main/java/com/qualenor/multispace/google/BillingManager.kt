/*
 * Wraps one Google Play BillingClient for the app: it connects and reconnects after a disconnect,
 * queries subscriptions and product details, starts purchase flows and handles their results.
 * Purchases are launched through launchPurchase, launchVipPricePurchase or purchaseProduct, and
 * each ends in launchBillingFlow2, which writes an attempt time to multi-process MMKV storage.
 * onPurchasesUpdated later reads that time to decide whether a result belongs to a recent attempt
 * and should be reported through AppEventReporter. Purchased but unacknowledged items are
 * acknowledged, then passed to SubscriptionPurchaseVerifier and emitted on purchaseFlow.
 * startConnection must reach a ready client first; until then the other calls fail fast with empty
 * or false results.
 */
package com.qualenor.multispace.google

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.pelredex.base.utils.JsonUtils
import com.solvizo.base.report.AppEventReporter
import com.tencent.mmkv.MMKV
import com.qualenor.multispace.bean.SkuBean
import com.qualenor.multispace.bean.VipPriceBean
import com.solvizo.main.MainLiveDataHolder
import java.util.Calendar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * Process-wide singleton reached only through getInstance. It registers itself as the listener of
 * billingClient, so the result of every flow it starts arrives in onPurchasesUpdated.
 */
class BillingManager private constructor(
    context: Context
) : PurchasesUpdatedListener {


    companion object {
        private const val TAG = "BillingManager"
        /**
         * launchPurchase always queries this product, whatever SkuBean is passed. checkVipStatus
         * matches owned subscriptions against it.
         */
        private const val VIP_PRODUCT_ID = "vip_lite"
        /**
         * The MMKV key under this name holds the epoch-millis time of the last successfully
         * launched flow; 0 means no attempt is pending.
         */
        private const val KEY_SUBSCRIBE_ATTEMPT_AT = "subscribe_attempt_at"
        // 本次购买尝试的有效期：30 分钟
        private const val ATTEMPT_WINDOW_MS = 1800000L

        /**
         * Double-checked locking: the first read skips the lock, and the second read inside
         * synchronized ensures only one instance is ever built.
         */
        @Volatile
        private var instance: BillingManager? = null

        fun getInstance(context: Context): BillingManager {
            return instance ?: synchronized(this) {
                // Keeps only the application context, so the long-lived singleton never holds an
                // Activity.
                instance ?: BillingManager(context.applicationContext).also { instance = it }
            }
        }

    }

    // 应用程序级别的协程作用域，使用 IO 调度器
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    // 标记BillingClient是否已连接
    private var connected = false
    // 记录最后一次Google Play返回的结果码，用于客户端判断购买结果
    @Volatile private var lastResponseCode: Int? = null

    // SharedFlow，用于发送购买更新事件
    private val purchaseEvents = MutableSharedFlow<Purchase>()
    // 购买更新事件流，供外部监听
    val purchaseFlow: SharedFlow<Purchase> = purchaseEvents.asSharedFlow()


    // 配置待处理购买选项（一次性商品与预付费方案）
    private val pendingParams = PendingPurchasesParams.newBuilder()
        .enableOneTimeProducts()
        .enablePrepaidPlans()
        .build()

    // 创建 Google Play Billing 客户端
    private val billingClient = BillingClient.newBuilder(context)
        .setListener(this)
        .enablePendingPurchases(pendingParams)
        .build()

    // 多进程共享的存储，记录发起支付的时间
    private val store: MMKV by lazy {
        // Multi-process mode lets an attempt time written in one process be read in another. The
        // lazy delegate opens the store only on first use.
        MMKV.mmkvWithID("subscribe_result_attempt", MMKV.MULTI_PROCESS_MODE)
    }

    /**
     * 确认购买并通知购买成功
     * @param purchase 购买对象，包含购买详情
     * @param isAttemptFlow 是否来自本次购买尝试；是则上报确认结果
     */
    private fun acknowledgePurchase(purchase: Purchase, isAttemptFlow: Boolean) {
        // 如果购买尚未被确认，则进行确认
        if (!purchase.isAcknowledged) {
            // Purchases already acknowledged skip this whole block, including the attempt report.
            // onPurchasesUpdated covers that case through its allAcknowledged check.
            val params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            // The entitlement is granted only after Play confirms the acknowledgement. A failed
            // acknowledgement grants nothing.
            billingClient.acknowledgePurchase(params) { billingResult ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // 确认成功后发放权益
                    grantEntitlement(purchase)
                    // 本次购买尝试的回调，直接上报
                    if (isAttemptFlow) {
                        // reportAttemptResult clears the stored time, so if a batch holds several
                        // purchases, only the first acknowledgement to return is reported.
                        reportAttemptResult(true)
                    }
                } else if (isAttemptFlow) {
                    reportAttemptResult(false)
                }
            }
        }
    }

    /**
     * 购买权益入账：交由 SubscriptionPurchaseVerifier 校验，并通知应用层
     */
    private fun grantEntitlement(purchase: Purchase) {
        // Verification is launched in scope on its own. The notification below does not wait for
        // it.
        SubscriptionPurchaseVerifier.verify(scope, purchase)
        // 异步通知应用层：购买已处理完成
        scope.launch(Dispatchers.Main) {
            Log.e(TAG, JsonUtils.toJson(purchase))
            val products = purchase.products
            purchase.accountIdentifiers?.obfuscatedAccountId
            products.toString()
            // A MutableSharedFlow built with no replay and no buffer drops the event when nobody
            // is collecting, and otherwise suspends until every current collector has it.
            purchaseEvents.emit(purchase)
        }
    }

    /**
     * 处理单个购买对象
     */
    private fun handlePurchase(purchase: Purchase, isAttemptFlow: Boolean = false) {
        // Only PURCHASED is handled. A PENDING purchase is ignored here and is acknowledged only
        // when a later update or query reports it as PURCHASED.
        when (purchase.purchaseState) {
            Purchase.PurchaseState.PURCHASED -> {
                acknowledgePurchase(purchase, isAttemptFlow)
            }
        }
    }

    /**
     * 通知界面购买失败
     */
    private fun notifyPurchaseFailed() {
        // postValue is used because this is called from billing callback threads. LiveData keeps
        // only the latest posted value.
        MainLiveDataHolder.purchaseFailedEvent.postValue(true)
    }

    /**
     * 上报本次购买尝试的结果；仅在有效期内的尝试会上报，上报后清除记录
     */
    private fun reportAttemptResult(success: Boolean) {
        // 0 means no attempt was recorded, or one was already reported.
        val attemptAt = store.decodeLong(KEY_SUBSCRIBE_ATTEMPT_AT, 0L)
        if (attemptAt == 0L) return
        // The time is cleared before the window check, so a stale attempt is dropped rather than
        // kept. Example: launched at T and resolved at T+31 min, 1,860,000 > 1,800,000, so it is
        // cleared and not reported; at T+29 min it is reported once.
        store.encode(KEY_SUBSCRIBE_ATTEMPT_AT, 0L)
        if (System.currentTimeMillis() - attemptAt > ATTEMPT_WINDOW_MS) return
        AppEventReporter.reportAttempt(success)
    }

    /**
     * 是否存在有效期内的购买尝试
     */
    private fun isAttemptRecent(): Boolean {
        val attemptAt = store.decodeLong(KEY_SUBSCRIBE_ATTEMPT_AT, 0L)
        // This check does not clear the time. Exactly 1,800,000 ms still counts as recent, which
        // matches the > check in reportAttemptResult.
        return attemptAt != 0L && System.currentTimeMillis() - attemptAt <= ATTEMPT_WINDOW_MS
    }

    /**
     * 最近一次购买结果码是否为失败
     */
    fun hasPurchaseError(): Boolean {
        val code = lastResponseCode
        // null means no result has arrived since launchPurchase reset it; 0 is
        // BillingResponseCode.OK. Any other code counts as an error, USER_CANCELED included.
        return code != null && code != 0
    }

    /**
     * 启用 IAP 功能
     */
    fun startConnection() {
        // connected becomes true only when setup finishes with OK, so this guard skips a call only
        // after a successful setup.
        if (connected) return

        // 部分环境下 Billing 客户端绑定服务时可能直接抛出，此处吞掉，避免应用崩溃
        runCatching {
            // runCatching covers only the synchronous call. The listener callbacks run later,
            // outside it.
            billingClient.startConnection(object : BillingClientStateListener {
                /**
                 * 连接设置完成回调
                 */
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        // After the flag is set, unacknowledged subscriptions are swept, so
                        // purchases finished while the client was disconnected still get
                        // acknowledged.
                        connected = true
                        // 连接成功后处理未确认的购买
                        acknowledgePendingPurchases()
                    } else {
                        Log.e(TAG, "连接失败: ${billingResult.responseCode}")
                    }
                }

                /**
                 * 服务断开回调，尝试重连
                 */
                override fun onBillingServiceDisconnected() {
                    Log.e(TAG, "服务断开，尝试重连...")
                    // The flag is reset first so the delayed startConnection passes its guard.
                    // Each disconnect schedules one retry.
                    connected = false
                    // 3秒后尝试重新连接
                    scope.launch {
                        // The delay suspends on the IO scope and blocks no thread.
                        delay(3000)
                        startConnection()
                    }
                }
            })
        }.onFailure {
            Log.e(TAG, "startConnection failed, billing disabled in this environment", it)
        }
    }

    /**
     * 处理未确认的订阅购买
     */
    fun acknowledgePendingPurchases() {
        // Returns silently while not ready. A successful setup in startConnection calls this sweep
        // again.
        if (!billingClient.isReady) return

        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .build()

        // 查询用户的购买记录
        billingClient.queryPurchasesAsync(params) { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // Purchases go to handlePurchase with isAttemptFlow false, so this sweep never
                // reports an attempt result.
                for (purchase in purchases) {
                    // 如果购买状态为已购买且尚未确认，则进行确认
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
                        // Already-acknowledged purchases are filtered out here, so each one
                        // handled here leads to an acknowledge call.
                        handlePurchase(purchase)
                    }
                }
            }
        }
    }


    /**
     * 记录发起支付的时间，用于判断后续回调是否属于本次购买
     */
    private fun recordAttempt() {
        // Overwrites any earlier time, so only the latest launched flow is tracked.
        store.encode(KEY_SUBSCRIBE_ATTEMPT_AT, System.currentTimeMillis())
    }

    /**
     * 启动 Google Play 支付界面
     */
    private fun launchFlow(activity: Activity, productDetails: ProductDetails) {
        // Used by purchaseProduct. The details are passed without choosing an offer.
        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build()
        )

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()
        // Success or failure of the launch is handled in launchBillingFlow2.
        launchBillingFlow2(activity, billingFlowParams)
    }

    /**
     * 按 offerToken / basePlanId 选择订阅 offer 后启动支付界面
     */
    private fun launchWithOfferSelection(
        activity: Activity,
        productDetails: ProductDetails,
        productType: String,
        basePlanId: String,
        oldPurchaseToken: String?,
        requestedOfferToken: String? = null
    ) {
        val pdpBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails)

        // INAPP products skip offer selection and go without an offer token.
        if (productType == BillingClient.ProductType.SUBS) {
            val offers = productDetails.subscriptionOfferDetails
            // The first rule that matches wins: the requested offer token, then the bare base plan
            // (offerId null), then any offer on the base plan, then the product's first offer.
            // Example: offers (monthly, trial), (monthly, null), (yearly, null) with basePlanId
            // "yearly" and no token give (yearly, null); basePlanId "weekly" falls through to
            // (monthly, trial).
            val selectedOffer = offers?.firstOrNull { offer ->
                requestedOfferToken != null && offer.offerToken == requestedOfferToken
            } ?: offers?.firstOrNull { offer ->
                offer.basePlanId == basePlanId && offer.offerId == null
            } ?: offers?.firstOrNull { offer ->
                offer.basePlanId == basePlanId
            } ?: offers?.firstOrNull()

            // null only when the product has no subscription offers. This is reported as a failed
            // attempt directly, without the stored time.
            if (selectedOffer == null) {
                Log.e(TAG, "订阅商品缺少 offerToken: ${productDetails.productId}")
                notifyPurchaseFailed()
                AppEventReporter.reportAttempt(false)
                return
            }

            selectedOffer.basePlanId
            selectedOffer.offerId
            pdpBuilder.setOfferToken(selectedOffer.offerToken)
        }

        // The flow also carries basePlanId as its account identifier.
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(listOf(pdpBuilder.build()))
            .setObfuscatedAccountId(basePlanId)
            .build()

        launchBillingFlow2(activity, billingFlowParams)
    }
    

    
    /**
     * 根据 SkuBean 启动购买流程：pay_id 作为 basePlanId，查询 VIP 商品详情后发起购买
     */
    fun launchPurchase(activity: Activity, item: SkuBean) {
        // 每次发起新购买前清空上次状态，保证 onPurchasesUpdated 的判定与本次结果绑定
        lastResponseCode = null

        // pay_id is used as the base plan id, not as a product id.
        val productId = item.pay_id
        // Fails before any billing call: the UI gets a failure event and the attempt is reported
        // as failed.
        if (productId.isNullOrEmpty()) {
            Log.e(TAG, "SkuBean pay_id 为空，无法发起购买")
            notifyPurchaseFailed()
            AppEventReporter.reportAttempt(false)
            return
        }

        // Starts a connection but still fails this call, so the caller has to retry once setup
        // completes.
        if (!billingClient.isReady) {
            Log.e(TAG, "BillingClient 未就绪，尝试重新连接")
            startConnection()
            notifyPurchaseFailed()
            AppEventReporter.reportAttempt(false)
            return
        }

        // A non-zero unit selects a subscription. Example: unit 1 gives SUBS, and unit 0 gives
        // INAPP.
        val productType = if (item.unit != 0) {
            BillingClient.ProductType.SUBS
        } else {
            BillingClient.ProductType.INAPP
        }

        // 查询已有订阅，取已生效 VIP 购买的令牌
        val qp = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .build()
        // The result code of this query is not checked before purchases are read.
        billingClient.queryPurchasesAsync(qp) { _, purchases ->
            val oldPurchaseToken = purchases.firstOrNull {
                it.purchaseState == Purchase.PurchaseState.PURCHASED && it.products.contains(VIP_PRODUCT_ID)
            }?.purchaseToken

            // 查询商品详情
            val productList = listOf(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(VIP_PRODUCT_ID)
                    .setProductType(productType)
                    .build()
            )

            val queryParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build()

            // Every non-success path below notifies the UI and reports a failed attempt. None of
            // them records an attempt time.
            billingClient.queryProductDetailsAsync(queryParams) { billingResult, productDetailsResult ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    val productDetailsList = productDetailsResult.productDetailsList
                    if (productDetailsList.isNotEmpty()) {
                        val productDetails = productDetailsList.first()
                        // Moves to Main, because the flow is started with an Activity from inside
                        // a billing callback.
                        scope.launch(Dispatchers.Main) {
                            // item.offerToken, when present, takes priority over matching by base
                            // plan.
                            launchWithOfferSelection(
                                activity,
                                productDetails,
                                productType,
                                productId,
                                oldPurchaseToken,
                                item.offerToken
                            )
                        }
                    } else {
                        Log.e(TAG, "未找到商品信息: $VIP_PRODUCT_ID")
                        notifyPurchaseFailed()
                        AppEventReporter.reportAttempt(false)
                    }
                } else {
                    Log.e(TAG, "查询商品详情失败: ${billingResult.debugMessage}")
                    notifyPurchaseFailed()
                    AppEventReporter.reportAttempt(false)
                }
            }
        }
    }

    /**
     * 根据 VipPriceBean 中已有的商品详情与 offerToken 直接启动支付界面
     */
    fun launchVipPricePurchase(activity: Activity, item: VipPriceBean) {
        // Uses the product details and offer token already stored in item, so no query runs. A
        // failed launch is handled in launchBillingFlow2.
        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(item.productDetails)
                .setOfferToken(item.offerToken)
                .build()
        )

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()
        launchBillingFlow2(activity, billingFlowParams)
    }


    /**
     * 发起购买
     * @param activity 当前活动页面
     * @param productId 商品 ID
     */
    fun purchaseProduct(activity: Activity, productId: String) {

        // Unlike launchPurchase, failures here are only logged: no failure event and no attempt
        // report.
        if (!billingClient.isReady) {
            Log.e(TAG, "BillingClient 未就绪，尝试重新连接")
            startConnection()
            return
        }

        val productList = listOf(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        )

        val queryParams = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()

        billingClient.queryProductDetailsAsync(queryParams) { billingResult, productDetailsResult ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                val productDetailsList = productDetailsResult.productDetailsList
                if (productDetailsList.isNotEmpty()) {
                    // 使用协程在主线程启动支付流程
                    scope.launch(Dispatchers.Main) {
                        // Only the first returned details are used.
                        launchFlow(activity, productDetailsList.first())
                    }
                } else {
                    Log.e(TAG, "未找到商品信息: $productId")
                }
            } else {
                Log.e(TAG, "查询失败: ${billingResult.debugMessage}")
            }
        }
    }

    /**
     * 查询活跃订阅
     * @param productIds 商品 ID 列表
     */
    fun queryActiveSubscriptions(productIds: List<String>, onResult: (List<Purchase>) -> Unit) {
        // The not-ready callback runs at once on the caller's thread. Normal results are posted to
        // Main.
        if (!billingClient.isReady) {
            Log.e(TAG, "BillingClient 未就绪")
            startConnection()
            onResult(emptyList())
            return
        }

        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .build()

        billingClient.queryPurchasesAsync(params) { billingResult, purchasesList ->
            val activePurchases = if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // An empty productIds keeps every purchased subscription. Otherwise a purchase is
                // kept when any of its products is listed. Example: ["a"] keeps a purchase of
                // ["a","b"].
                purchasesList.filter { purchase ->
                    purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
                            (productIds.isEmpty() ||
                                    (purchase.products.isNotEmpty() &&
                                            purchase.products.any { it in productIds }))
                }
            } else {
                emptyList()
            }

            // 回调到主线程
            scope.launch(Dispatchers.Main) {
                onResult(activePurchases)
            }
        }
    }

    /**
     * 查询 Google Play 商品详情（本地化价格），仅订阅商品。失败时回调空列表。
     */
    fun queryStoreProducts(productIds: List<String>, onResult: (List<ProductDetails>) -> Unit) {
        // Unlike the other queries, this one does not start a connection when the client is not
        // ready.
        if (!billingClient.isReady) {
            onResult(emptyList())
            return
        }
        // Every id is queried as SUBS, so one-time products are not returned.
        val productList = productIds.map { id ->
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(id)
                .setProductType(BillingClient.ProductType.SUBS)
                .build()
        }
        val queryParams = QueryProductDetailsParams.newBuilder()
            .setProductList(productList)
            .build()
        billingClient.queryProductDetailsAsync(queryParams) { billingResult, productDetailsResult ->
            val resultList = if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // A null list becomes empty, so onResult always receives a list.
                productDetailsResult.productDetailsList ?: emptyList()
            } else {
                emptyList()
            }
            // 回调到主线程
            scope.launch(Dispatchers.Main) {
                onResult(resultList)
            }
        }
    }

    /**
     * launchBillingFlow 的统一包装：启动失败时立即通知失败并上报，成功则记录本次尝试时间
     */
    private fun launchBillingFlow2(activity:Activity,  billingFlowParams:   BillingFlowParams){
        // OK only means the purchase screen opened; the final outcome arrives in
        // onPurchasesUpdated.
        val billingResult = billingClient.launchBillingFlow(activity, billingFlowParams)
        if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
            // Setting the code makes hasPurchaseError true. No attempt time is written, so a later
            // callback reports nothing for this launch.
            lastResponseCode = billingResult.responseCode
            Log.e(TAG, "launchBillingFlow 失败: ${billingResult.responseCode} ${billingResult.debugMessage}")
            notifyPurchaseFailed()
            AppEventReporter.reportAttempt(false)
        } else {
            // The attempt time is recorded only after a successful launch, and it starts the
            // 30-minute window.
            recordAttempt()
        }
    }

    /**
     * 处理购买更新事件，是 Google Play 支付的核心回调
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // 记录结果码供外部判断购买结果
        lastResponseCode = billingResult.responseCode
        // Read once, before any handling, so every purchase in the batch uses the same flag even
        // after acknowledgement callbacks clear the stored time.
        val hasAttempt = isAttemptRecent()

        when {
            // 支付成功：确认购买并发放权益
            billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null -> {
                // Stays true when no purchase still needs acknowledging, for example when all are
                // already acknowledged or pending. In that case no acknowledge callback will
                // report, so the report happens below.
                var allAcknowledged = true
                for (purchase in purchases) {
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
                        allAcknowledged = false
                    }
                    handlePurchase(purchase, hasAttempt)
                }
                // Example: one PENDING purchase leaves allAcknowledged true and no PURCHASED item,
                // so the attempt is reported as failed and cleared. If a purchase still needs
                // acknowledging, its callback reports instead.
                if (hasAttempt && allAcknowledged) {
                    reportAttemptResult(purchases.any { it.purchaseState == Purchase.PurchaseState.PURCHASED })
                }
            }
            // 用户取消支付
            billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED -> {
                // The report is skipped when no recent attempt is stored, but the failure event
                // always fires.
                reportAttemptResult(false)
                notifyPurchaseFailed()
            }
            // 其他所有错误一律按失败处理
            else -> {
                // Also catches OK with a null purchase list.
                reportAttemptResult(false)
                notifyPurchaseFailed()
                Log.e(TAG, "支付失败: ${billingResult.responseCode} ${billingResult.debugMessage}")
            }
        }
    }


    /**
     * 根据 ISO 8601 订阅周期计算到期时间
     */
    private fun calculateExpiry(purchaseTime: Long, billingPeriod: String): Long {
        // Uses the device's default time zone and starts from purchaseTime.
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = purchaseTime

        try {
            // 解析 ISO 8601 格式的周期
            val numberStr = billingPeriod.filter { it.isDigit() }.toIntOrNull() ?: 1

            // The unit is the first letter found in the order Y, M, W, D. "P1M" adds one month; if
            // Calendar lands on a missing day, such as Jan 31 plus one month, it clamps to the
            // month's last day. A string with none of these letters returns purchaseTime
            // unchanged.
            when {
                billingPeriod.contains("Y") -> calendar.add(Calendar.YEAR, numberStr)
                billingPeriod.contains("M") -> calendar.add(Calendar.MONTH, numberStr)
                billingPeriod.contains("W") -> calendar.add(Calendar.WEEK_OF_YEAR, numberStr)
                billingPeriod.contains("D") -> calendar.add(Calendar.DAY_OF_YEAR, numberStr)
            }
        } catch (e: Exception) {
            // On an exception the calendar's current time is returned.
            e.printStackTrace()
        }

        return calendar.timeInMillis
    }

    /**
     * 根据商品首个 offer 的首个价格阶段周期计算到期时间，缺省按一个月
     */
    private fun calculateExpiryTime(purchase: Purchase, productDetails: ProductDetails?): Long {
        // Without product details the expiry equals the purchase time.
        if (productDetails == null) {
            return purchase.purchaseTime
        }
        val purchaseTime = purchase.purchaseTime
        // Reads the first offer's first pricing phase, which may be a trial phase, and falls back
        // to one month.
        val billingPeriod = productDetails.subscriptionOfferDetails
            ?.firstOrNull()
            ?.pricingPhases
            ?.pricingPhaseList
            ?.firstOrNull()
            ?.billingPeriod ?: "P1M"
        return calculateExpiry(purchaseTime, billingPeriod)
    }

    /**
     * 检查 VIP 状态，回调 (是否 VIP, 到期时间, 购买时间)
     */
    fun checkVipStatus(onResult: (Boolean, Long, Long) -> Unit) {
        // The not-ready result is delivered at once on the caller's thread.
        if (!billingClient.isReady) {
            Log.e(TAG, "BillingClient 未就绪")
            startConnection()
            onResult(false, 0L, 0L)
            return
        }

        val params = QueryPurchasesParams.newBuilder()
            .setProductType(BillingClient.ProductType.SUBS)
            .build()

        // 查询订阅状态，检查是否有 VIP 权益
        billingClient.queryPurchasesAsync(params) { billingResult, purchases ->
            if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                Log.e(TAG, "查询购买失败: ${billingResult.responseCode}")
                scope.launch(Dispatchers.Main) {
                    onResult(false, 0L, 0L)
                }
                return@queryPurchasesAsync
            }

            // The first purchased VIP subscription is used; others are ignored.
            val vipPurchase = purchases.firstOrNull {
                it.purchaseState == Purchase.PurchaseState.PURCHASED && it.products.contains(VIP_PRODUCT_ID)
            }

            if (vipPurchase == null) {
                scope.launch(Dispatchers.Main) {
                    onResult(false, 0L, 0L)
                }
                return@queryPurchasesAsync
            }

            // 查询 VIP 商品详情以计算到期时间
            val productList = listOf(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(VIP_PRODUCT_ID)
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()
            )

            val queryParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build()

            // The VIP flag does not depend on this query. A failed query only makes the expiry
            // equal the purchase time.
            billingClient.queryProductDetailsAsync(queryParams) { detailsResult, detailsList ->
                var expiryTime: Long
                if (detailsResult.responseCode == BillingClient.BillingResponseCode.OK &&
                    detailsList.productDetailsList.isNotEmpty()
                ) {
                    // The expiry is the original purchaseTime plus one billing period. If no
                    // details match VIP_PRODUCT_ID, calculateExpiryTime returns purchaseTime.
                    expiryTime = calculateExpiryTime(
                        vipPurchase,
                        detailsList.productDetailsList.firstOrNull { it.productId == VIP_PRODUCT_ID }
                    )
                } else {
                    expiryTime = vipPurchase.purchaseTime
                }
                scope.launch(Dispatchers.Main) {
                    // The callback receives (true, expiry, purchase time) on Main.
                    onResult(true, expiryTime, vipPurchase.purchaseTime)
                }
            }
        }
    }

    /**
     * 消费购买，消费成功后发放权益
     */
    private fun consumePurchase(purchase: Purchase) {
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()

        // The entitlement is granted only after the consume succeeds. A failed consume is silent.
        billingClient.consumeAsync(consumeParams) { billingResult, _ ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                grantEntitlement(purchase)
            }
        }
    }
}
