/*
 * Sends a Google Play subscription purchase token to the server for verification through
 * RequestProxy. Each token is throttled in two ways: it is skipped while a request for it is in
 * flight, and it is skipped within 5 seconds of its last attempt. The loaded callback triggers a
 * user info refresh through a new VipViewModel; failures are only logged.
 */
package com.qualenor.multispace.google

import appcontext.AppContextHolder
import com.android.billingclient.api.Purchase
import com.pelredex.base.net.RequestProxy
import com.pelredex.base.utils.logDebug
import com.pelredex.base.utils.logInfo
import com.qualenor.multispace.bean.PayVerifyReq
import com.qualenor.multispace.setting.viewmodel.VipViewModel
import com.qualenor.multispace.utils.AppConstants
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import network.AppUrls
import api.ApiService

/**
 * Google 订阅凭证上报校验：防抖去重、RequestProxy 请求、成功更新用户信息 / 失败写日志。
 */
object SubscriptionPurchaseVerifier {

    private const val TAG = "SubscriptionPurchaseVerifier"
    private const val DEBOUNCE_MS = 5000L

    private val lastVerifyTimes = ConcurrentHashMap<String, Long>()
    /**
     * Tokens with a request in flight are removed in the loaded or fail callback.
     */
    private val inFlightTokens = ConcurrentHashMap.newKeySet<String>()

    fun verify(scope: CoroutineScope, purchase: Purchase) {
        val token = purchase.purchaseToken
        val now = System.currentTimeMillis()
        val lastTime = lastVerifyTimes[token] ?: 0L
        // A token not seen before gets lastTime 0, so it passes. Example: an attempt stamped at
        // 10000 blocks a call at 13000 (3000 < 5000). A call at 16000 is allowed unless the first
        // request is still in flight.
        if (inFlightTokens.contains(token) || (now - lastTime) < DEBOUNCE_MS) {
            logDebug(TAG, "verifySubscriptionPurchase debounce: token=${purchase.skus[0]}")
            return
        }
        // The timestamp is set before the request starts, so the debounce window runs from the
        // attempt, whatever its outcome.
        lastVerifyTimes[token] = now
        inFlightTokens.add(token)
        purchase.accountIdentifiers?.obfuscatedAccountId

        RequestProxy<Any>(scope).apply {
            // The user info refresh runs even when the result is null. Only the success log
            // depends on a non-null result.
            onLoaded { result ->
                inFlightTokens.remove(token)
                VipViewModel().getUserInfo()
                if (result != null) {
                    logDebug(TAG, "verifySubscriptionPurchase success")
                }
            }
            // Removing the token on failure lets a retry through once the debounce window has
            // passed.
            onFail { code, message ->
                inFlightTokens.remove(token)
                logInfo(TAG, "verifySubscriptionPurchase fail: code=$code message=$message")
            }
            request {
                // The request sends the purchase token, the first product id (or null when there
                // is none), the app package name, the payment channel constant and "google".
                val req = PayVerifyReq(
                    token,
                    purchase.products.firstOrNull(),
                    AppContextHolder.context.packageName,
                    AppConstants.PAYMENT_CHANNEL,
                    "google",
                    null
                )
                AppUrls.create(ApiService::class.java).verifyPurchase(req)
            }
        }
    }
}
