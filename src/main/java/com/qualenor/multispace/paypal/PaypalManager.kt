/*
 * Pays a SKU by card in three steps. First pay asks the server to create a PayPal order for the
 * SKU's pay_id. Then approve hands the order id and card to PayPalHelper.client. Finally capture
 * asks the server to take the payment. When approval needs the browser check, PayPalHelper keeps
 * the callback and PayPalPayment.Progress blocks the screen until capture closes it. Every request
 * runs in scope.
 */
package com.qualenor.multispace.paypal

import android.app.Activity
import api.ApiService
import com.paypal.android.cardpayments.Card
import com.paypal.android.cardpayments.CardRequest
import com.paypal.android.cardpayments.CardApproveOrderCallback
import com.pelredex.base.net.RequestProxy
import com.qualenor.multispace.bean.PaypalCaptureReq
import com.qualenor.multispace.bean.PaypalOrderReq
import com.qualenor.multispace.bean.PaypalOrderResp
import com.qualenor.multispace.bean.SkuBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import network.AppUrls

/**
 * Pays a SKU by card through PayPal: the server creates the order, PayPal approves it with the
 * card, then the server captures the payment and grants the rights.
 */
object PaypalManager {

    interface PaymentCallback {
        fun onLoading()
        fun onLoadingEnd()
        fun onError(message: String)
        fun onSuccess()
    }

    /**
     * SupervisorJob keeps one failed request from cancelling the others, and Dispatchers.Main lets
     * the callbacks touch views directly.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun pay(
        activity: Activity,
        sku: SkuBean,
        type: String,
        number: String,
        month: String,
        year: String,
        cvv: String,
        callback: PaymentCallback
    ) {
        val payId = sku.pay_id
        // This check comes before onLoading, so a SKU without a pay_id gets onError alone, with no
        // loading to end.
        if (payId.isNullOrEmpty()) {
            callback.onError("This plan cannot be paid with PayPal")
            return
        }
        callback.onLoading()
        RequestProxy<PaypalOrderResp>(scope)
            .onSuccess { resp ->
                val orderId = resp?.order_id
                // onLoading was already sent, so loading is ended before the error is reported.
                if (orderId.isNullOrEmpty()) {
                    callback.onLoadingEnd()
                    callback.onError("No PayPal order was created")
                    return@onSuccess
                }
                // The card fields reach PayPal exactly as the caller passed them; nothing checks
                // them here.
                approve(activity, CardRequest(orderId, Card(number, month, year, cvv), PayPalHelper.returnUrl), callback)
            }
            .onFail { _, message ->
                callback.onLoadingEnd()
                callback.onError(message)
            }
            .launch {
                AppUrls.create(ApiService::class.java).createPaypalOrder(PaypalOrderReq(payId, type))
            }
    }

    private fun approve(activity: Activity, request: CardRequest, callback: PaymentCallback) {
        PayPalHelper.client.approveOrder(request, CardApproveOrderCallback { result ->
            when {
                result.isSuccess -> capture(result.orderId, callback)
                // A result that neither succeeded nor carries an authState counts as a failure.
                result.authState != null -> {
                    // PayPal continues in the browser; PayPalHelper.handleIntent finishes on return.
                    PayPalHelper.awaitReturn(result.authState, callback)
                    // Any earlier progress dialog is dismissed first, so only one is ever shown.
                    PayPalPayment.Progress.show(activity)
                }
                else -> {
                    callback.onLoadingEnd()
                    callback.onError(result.errorMessage ?: "PayPal payment failed")
                }
            }
        })
    }

    /** Takes the payment of an approved order; the server grants the rights. */
    fun capture(orderId: String, callback: PaymentCallback?) {
        // The callback may be null, so capture can run without a listener.
        RequestProxy<Any>(scope)
            .onSuccess { callback?.onSuccess() }
            .onFail { _, message -> callback?.onError(message) }
            .onLoaded {
                // Closes the browser-return progress if one is up; dismiss does nothing otherwise.
                PayPalPayment.Progress.dismiss()
                callback?.onLoadingEnd()
            }
            .launch {
                AppUrls.create(ApiService::class.java).capturePaypalOrder(PaypalCaptureReq(orderId))
            }
    }
}
