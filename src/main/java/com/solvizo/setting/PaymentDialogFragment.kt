/*
 * Collects card number, expiry and CVV in a dialog. It checks that all three fields are filled and
 * that the expiry splits into exactly two parts on a slash, then passes them with the SKU and type
 * to PaypalManager.pay. The callback object switches the pay button between a busy state and its
 * normal label and shows errors as toasts. On success it refreshes the host when that host is a
 * VipActivity, then dismisses. sku and type are set only by newInstance, so a fragment made any
 * other way keeps sku null, and a valid pay click then makes no call.
 */
package com.solvizo.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.hjq.shape.view.ShapeEditText
import com.qualenor.multispace.bean.SkuBean
import com.qualenor.multispace.paypal.PaypalManager
import com.qualenor.multispace.utils.ToastUtils2
import res.R

class PaymentDialogFragment : DialogFragment() {

    private var sku: SkuBean? = null
    /**
     * Passed to PaypalManager.pay unchanged; defaults to an empty string when newInstance is not
     * used.
     */
    private var type: String = ""

    companion object {
        /**
         * Assigns the fields directly on the new instance rather than through an arguments Bundle.
         */
        fun newInstance(sku: SkuBean, type: String): PaymentDialogFragment {
            val fragment = PaymentDialogFragment()
            fragment.sku = sku
            fragment.type = type
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A window feature has to be requested before the dialog's content is set, so this runs
        // here, before the layout is inflated and attached.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog_payment, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The window exists by onStart. Clearing its background leaves only the inflated layout
        // visible, with the width fixed from a dimension and the height wrapping the content.
        dialog?.window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            setLayout(
                resources.getDimensionPixelSize(R.dimen.payment_dialog_width),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val etCardNumber = view.findViewById<ShapeEditText>(R.id.et_card_number)
        val etExpiry = view.findViewById<ShapeEditText>(R.id.et_expiry)
        val etCvv = view.findViewById<ShapeEditText>(R.id.et_cvv)
        val btnPay = view.findViewById<FrameLayout>(R.id.btn_pay)
        val tvBtnText = view.findViewById<TextView>(R.id.tv_btn_text)
        val pbLoading = view.findViewById<ProgressBar>(R.id.pb_loading)
        val ivClose = view.findViewById<ImageView>(R.id.iv_close)

        ivClose.setOnClickListener { dismiss() }

        btnPay.setOnClickListener {
            val number = etCardNumber.text.toString().trim()
            val expiry = etExpiry.text.toString().trim()
            val cvv = etCvv.text.toString().trim()

            if (number.isEmpty() || expiry.isEmpty() || cvv.isEmpty()) {
                ToastUtils2.show(requireContext(), "Please fill in all fields", ToastUtils2.ToastType.ERROR)
                return@setOnClickListener
            }

            // Simple Expiry Check (MM/YY)
            val parts = expiry.split("/")
            if (parts.size != 2) {
                ToastUtils2.show(requireContext(), "Format: MM/YY", ToastUtils2.ToastType.ERROR)
                return@setOnClickListener
            }
            val month = parts[0]
            val year = "20" + parts[1]

            // With a null sku the click ends silently, after validation, with no toast.
            sku?.let { safeSku ->
                PaypalManager.pay(
                    requireActivity(),
                    safeSku,
                    type,
                    number,
                    month,
                    year,
                    cvv,
                    object : PaypalManager.PaymentCallback {
                        // Disabling the button blocks repeat submissions while a payment is in
                        // progress.
                        override fun onLoading() {
                            tvBtnText.text = "Processing..."
                            pbLoading.visibility = View.VISIBLE
                            btnPay.isEnabled = false
                        }

                        override fun onLoadingEnd() {
                            // Restores the label from its string resource, undoing the text set in
                            // onLoading.
                            tvBtnText.setText(R.string.pay)
                            pbLoading.visibility = View.GONE
                            btnPay.isEnabled = true
                        }

                        override fun onError(message: String) {
                            ToastUtils2.show(requireContext(), message, ToastUtils2.ToastType.ERROR)
                        }

                        override fun onSuccess() {
                            ToastUtils2.show(requireContext(), "Payment Successful", ToastUtils2.ToastType.SUCCESS)
                            // The is check is false when the fragment is detached and activity is
                            // null, so the refresh is simply skipped.
                            if (activity is VipActivity) {
                                (activity as VipActivity).refreshUserInfo()
                            }
                            dismiss()
                        }
                    }
                )
            }
        }
    }
}
