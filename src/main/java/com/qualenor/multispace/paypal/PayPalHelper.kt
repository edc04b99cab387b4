package com.qualenor.multispace.paypal

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import appcontext.AppContextHolder
import com.paypal.android.cardpayments.CardClient
import com.qualenor.multispace.bean.SkuBean
import com.solvizo.setting.PaymentDialogFragment

/**
 * Entry to PayPal payments: opens the card form for a SKU and finishes a payment when PayPal
 * returns to the app after the browser's 3-D Secure check.
 */
class PayPalHelper {

    interface PurchaseCallback {
        fun onStart()
        fun onSuccess()
        fun onError(message: String)
    }

    companion object {
        /** The deep link PayPal returns to. */
        val returnUrl: String by lazy { initConfig() }

        val client: CardClient by lazy { initClient() }

        private var pendingAuthState: String? = null
        private var pendingCallback: PaypalManager.PaymentCallback? = null

        @JvmStatic
        fun initConfig(): String = "${AppContextHolder.context.packageName}://paypalpay"

        @JvmStatic
        fun initClient(): CardClient = CardClient(AppContextHolder.context)

        /** Opens the card form; the form reports the payment itself. */
        @JvmStatic
        fun purchase(activity: Activity, sku: SkuBean, appType: String, callback: PurchaseCallback) {
            callback.onStart()
            if (activity !is FragmentActivity || activity.isFinishing) {
                callback.onError("PayPal is not available here")
                return
            }
            PaymentDialogFragment.newInstance(sku, appType)
                .show(activity.supportFragmentManager, "PaymentDialogFragment")
        }

        /** Keeps what finishing the approval needs until PayPal returns to the app. */
        @JvmStatic
        fun awaitReturn(authState: String, callback: PaypalManager.PaymentCallback) {
            pendingAuthState = authState
            pendingCallback = callback
        }

        /** Finishes a pending approval from PayPal's return deep link; other intents are ignored. */
        @JvmStatic
        fun handleIntent(intent: Intent?) {
            val link = intent?.data?.toString() ?: return
            if (!link.startsWith(returnUrl)) return
            val authState = pendingAuthState ?: return
            val callback = pendingCallback
            pendingAuthState = null
            val result = client.finishApproveOrder(intent, authState)
            val orderId = result.orderId
            if (result.isSuccess && orderId != null) {
                PaypalManager.capture(orderId, callback)
            } else {
                PayPalPayment.Progress.dismiss()
                callback?.onLoadingEnd()
                callback?.onError("PayPal payment failed: ${result.error}")
            }
        }

        /** Drops the pending payment's callback and progress when its screen goes away. */
        @JvmStatic
        fun release() {
            pendingAuthState = null
            pendingCallback = null
            PayPalPayment.Progress.dismiss()
        }
    }
}
