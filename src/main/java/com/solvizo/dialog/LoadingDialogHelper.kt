/*
 * Keeps at most one loading dialog tracked at a time. show dismisses any earlier dialog, builds a
 * new one with an optional message, and stores only a weak reference to it. updateMessage, dismiss
 * and isShowing all act through that reference, so they do nothing once it is cleared or
 * collected.
 */
package com.solvizo.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.lang.ref.WeakReference
import kotlin.jvm.JvmOverloads
import res.AppResources

object LoadingDialogHelper {

    /**
     * A null or cleared reference means no dialog is tracked.
     */
    private var dialogRef: WeakReference<Dialog>? = null

    @JvmStatic
    @JvmOverloads
    fun show(
        context: Context,
        message: String? = null,
        cancelable: Boolean = false,
        onCancel: (() -> Unit)? = null,
    ) {
        // Replaces any dialog still tracked, so repeated show calls never stack dialogs.
        dismiss()

        val dialog = Dialog(context, AppResources.Styles.loading_dialog)

        val view = LayoutInflater.from(context)
            .inflate(AppResources.Layouts.dialog_loading, null)

        val tvMessage = view.findViewById<TextView>(AppResources.Ids.tv_loading_message)

        // A null or empty message hides the text view entirely instead of leaving a blank line.
        if (!message.isNullOrEmpty()) {
            tvMessage.text = message
            tvMessage.visibility = View.VISIBLE
        } else {
            tvMessage.visibility = View.GONE
        }

        dialog.setContentView(view)
        dialog.setCancelable(cancelable)
        // Touches outside never cancel. cancelable only governs the back key.
        dialog.setCanceledOnTouchOutside(false)
        // This fires only on cancel, not on dismiss, so this object's dismiss never triggers
        // onCancel.
        dialog.setOnCancelListener {
            dispatchCancel(onCancel, it)
        }

        val window = dialog.window
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)
            setDimAmount(0.5f)
        }

        dialogRef = WeakReference(dialog)
        dialog.show()
    }

    private fun dispatchCancel(
        onCancel: (() -> Unit)?,
        dialogInterface: DialogInterface,
    ) {
        onCancel?.invoke()
    }

    @JvmStatic
    fun updateMessage(message: String) {
        // Uses the same visibility rule as show: an empty message hides the view.
        dialogRef?.get()?.findViewById<TextView>(AppResources.Ids.tv_loading_message)?.apply {
            text = message
            visibility = if (message.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    @JvmStatic
    fun dismiss() {
        // The reference is cleared even when the dialog was already closed, so isShowing returns
        // false afterwards.
        dialogRef?.get()?.takeIf { it.isShowing }?.dismiss()
        dialogRef = null
    }

    @JvmStatic
    fun isShowing(): Boolean = dialogRef?.get()?.isShowing == true
}
