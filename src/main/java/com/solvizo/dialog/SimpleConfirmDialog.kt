/*
 * Shows a small confirmation dialog with a close icon and an OK button. Only OK runs the listener
 * set through setOnConfirmListener, and both buttons dismiss it. Each time the dialog starts,
 * onStart gives the window a fixed width from a dimension resource and a transparent background.
 */
package com.solvizo.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import com.pelredex.base.utils.setOnSafeClickListener
import res.AppResources

class SimpleConfirmDialog : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(AppResources.Layouts.dialogSimpleConfirm, container, false)
    }

    companion object {
        fun newInstance(): SimpleConfirmDialog = SimpleConfirmDialog()
    }

    /**
     * Returns this so it can be chained after newInstance(); the listener is kept in a plain
     * field, not in the arguments bundle.
     */
    fun setOnConfirmListener(listener: () -> Unit): SimpleConfirmDialog {
        onConfirmListener = listener
        return this
    }

    override fun onStart() {
        super.onStart()

        dialog?.window?.apply {
            // A transparent window background lets the inflated layout show without the default
            // dialog frame behind it.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val width = resources.getDimensionPixelSize(AppResources.Dimens.dialogWidth)
            // Width comes from a dimension resource, and the height follows the content.
            setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    private var onConfirmListener: (() -> Unit)? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The safe call means a layout without this id simply gets no listener.
        view.findViewById<ImageView>(AppResources.Ids.closeIcon)?.setOnSafeClickListener {
            dismiss()
        }

        view.findViewById<AppCompatButton>(AppResources.Ids.okButton)?.setOnSafeClickListener {
            // The listener runs before dismiss, while the dialog is still attached.
            onConfirmListener?.invoke()
            dismiss()
        }
    }
}
