package com.qualenor.multispace.paypal

import android.app.Activity
import android.app.Dialog
import android.widget.ProgressBar
import java.lang.ref.WeakReference

/**
 * PayPal card payment pieces shared by PaypalManager and PayPalHelper.
 */
object PayPalPayment {

    /**
     * The blocking progress shown while a payment is finished outside the card form (after the
     * browser's 3-D Secure check). One at a time; held weakly so no screen is kept alive.
     */
    object Progress {
        private var dialogRef: WeakReference<Dialog>? = null

        @JvmStatic
        fun show(activity: Activity) {
            dismiss()
            if (activity.isFinishing) return
            val dialog = Dialog(activity).apply {
                setContentView(ProgressBar(activity))
                setCancelable(false)
            }
            dialog.show()
            dialogRef = WeakReference(dialog)
        }

        @JvmStatic
        fun dismiss() {
            val dialog = dialogRef?.get()
            dialogRef = null
            // A dialog whose window is already gone throws on dismiss; there is nothing left to close.
            runCatching { if (dialog?.isShowing == true) dialog.dismiss() }
        }
    }
}
