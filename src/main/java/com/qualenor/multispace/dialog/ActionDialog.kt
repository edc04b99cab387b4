/*
 * Shows a confirm-or-close dialog, sized to a fixed width on a transparent window, and runs a
 * caller-supplied action when the user confirms. Callers build it with create(), attach the action
 * through withOnConfirm, and then show it. Both buttons end by dismissing the dialog.
 */
package com.qualenor.multispace.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment

import com.pelredex.base.utils.setThrottledClickListener
import com.qualenor.multispace.R

class ActionDialog : DialogFragment() {

    /**
     * Set only through withOnConfirm and held in memory. When it is null, the confirm button just
     * dismisses the dialog.
     */
    private var onConfirm: (() -> Unit)? = null

    companion object {
        fun create(): ActionDialog {
            return ActionDialog()
        }
    }

    fun withOnConfirm(onConfirm: () -> Unit): ActionDialog {
        this.onConfirm = onConfirm
        return this
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_action, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The window exists only once the dialog is showing, so sizing is done here rather than in
        // onCreateView. If there is no dialog, the step is skipped.
        val window = dialog?.window ?: return
        // Clearing the window background leaves the inflated layout to draw whatever background is
        // visible.
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setLayout(
            resources.getDimensionPixelSize(R.dimen.dialog_width),
            WindowManager.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<ImageView>(R.id.iv_close)?.setThrottledClickListener {
            dismiss()
        }
        view.findViewById<AppCompatButton>(R.id.btn_confirm)?.setThrottledClickListener {
            // The action runs before dismiss(), so it executes while the fragment is still
            // attached.
            onConfirm?.invoke()
            dismiss()
        }
    }
}
