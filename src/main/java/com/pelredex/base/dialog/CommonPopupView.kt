/*
 * Builds a white card with rounded corners inside a plain Dialog each time it is shown: an
 * optional title and message, then a row of two equal-width buttons. Builder holds the settings,
 * and its alias properties all read and write the same few backing fields, so setting positiveText
 * and then rightBtnTV keeps only the last value. show creates a new Dialog and keeps it in dialog,
 * and dismiss closes and forgets it.
 */
package com.pelredex.base.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A centred confirm popup: title, message, a cancel and a confirm button. Built with Builder;
 * the builder's properties carry the several names the callers use for the same thing.
 */
class CommonPopupView private constructor(private val context: Context, private val builder: Builder) {

    /**
     * Holds the dialog from the latest show. Calling show again replaces it without closing the
     * earlier one, so dismiss reaches only the newest.
     */
    private var dialog: Dialog? = null

    /** Back and outside taps close it when the builder made it cancelable. */
    fun show() = show(builder.cancelable, builder.cancelable)

    /**
     * Content is rebuilt on every call, so changes made to the builder after build still apply on
     * the next show. The transparent window background leaves only the card's own rounded white
     * background drawn.
     */
    fun show(dismissOnBackPressed: Boolean, dismissOnTouchOutside: Boolean) {
        val d = Dialog(context)
        d.setContentView(buildContent(d))
        d.setCancelable(dismissOnBackPressed)
        d.setCanceledOnTouchOutside(dismissOnTouchOutside)
        d.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog = d
        d.show()
    }

    fun dismiss() {
        dialog?.takeIf { it.isShowing }?.dismiss()
        dialog = null
    }

    /**
     * d is passed in so each button closes the dialog it belongs to, not whatever the dialog field
     * holds later.
     */
    private fun buildContent(d: Dialog): LinearLayout {
        val pad = dp(20)
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, dp(12))
            minimumWidth = dp(280)
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = dp(12).toFloat()
            }
        }
        builder.title?.takeIf { it.isNotEmpty() }?.let { title ->
            root.addView(TextView(context).apply {
                text = title
                setTextColor(Color.BLACK)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
                gravity = Gravity.CENTER
            })
        }
        builder.message?.takeIf { it.isNotEmpty() }?.let { message ->
            root.addView(TextView(context).apply {
                text = message
                setTextColor(Color.DKGRAY)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                // true gives CENTER and false gives START.
                gravity = if (builder.messageGravity) Gravity.CENTER else Gravity.START
                setPadding(0, dp(12), 0, dp(12))
            })
        }
        val buttons = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.END
        }
        buttons.addView(Button(context).apply {
            text = builder.cancelText ?: context.getString(android.R.string.cancel)
            setOnClickListener {
                // The cancel button dismisses first when cancelToDismiss is set, then calls
                // onCancel. With it cleared, onCancel still runs and the popup stays open.
                if (builder.cancelToDismiss) d.dismiss()
                builder.onCancel?.invoke()
            }
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        buttons.addView(Button(context).apply {
            text = builder.confirmText ?: context.getString(android.R.string.ok)
            setOnClickListener {
                // Confirm always closes the popup before onConfirm, whatever cancelable or
                // cancelToDismiss hold.
                d.dismiss()
                builder.onConfirm?.invoke()
            }
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        root.addView(buttons)
        return root
    }

    /**
     * Truncates rather than rounds. For example, dp(12) at density 2.625 is 31.5, which gives 31
     * px.
     */
    private fun dp(v: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v.toFloat(), context.resources.displayMetrics).toInt()

    class Builder(private val context: Context) {
        var title: String? = null
        var message: String? = null
        var confirmText: String? = null
        var cancelText: String? = null
        // With the default false, show() ignores Back and outside taps, so only the buttons close
        // the popup.
        var cancelable: Boolean = false

        /** When false, the cancel button only calls onCancel and leaves the popup open. */
        var cancelToDismiss: Boolean = true

        /** True centres the message. */
        var messageGravity: Boolean = false
        var onConfirm: (() -> Unit)? = null
        var onCancel: (() -> Unit)? = null

        // These aliases share storage with the fields above, so both names always read the same
        // value.
        var titleText: String?
            get() = title
            set(value) { title = value }

        var messageText: String?
            get() = message
            set(value) { message = value }

        var content: String?
            get() = message
            set(value) { message = value }

        var positiveText: String?
            get() = confirmText
            set(value) { confirmText = value }

        var rightBtnTV: String?
            get() = confirmText
            set(value) { confirmText = value }

        var negativeText: String?
            get() = cancelText
            set(value) { cancelText = value }

        var leftBtnTV: String?
            get() = cancelText
            set(value) { cancelText = value }

        var isCancelable: Boolean
            // Without these names, the setter of isCancelable would share cancelable's JVM name,
            // setCancelable, and the two would clash.
            @JvmName("isCancelableAlias") get() = cancelable
            @JvmName("setCancelableAlias") set(value) { cancelable = value }

        var onPositive: (() -> Unit)?
            get() = onConfirm
            set(value) { onConfirm = value }

        var onRightBtnClick: (() -> Unit)?
            get() = onConfirm
            set(value) { onConfirm = value }

        var onNegative: (() -> Unit)?
            get() = onCancel
            set(value) { onCancel = value }

        var onLeftBtnClick: (() -> Unit)?
            get() = onCancel
            set(value) { onCancel = value }

        // The popup keeps this builder itself rather than a copy.
        fun build(): CommonPopupView = CommonPopupView(context, this)
    }
}
