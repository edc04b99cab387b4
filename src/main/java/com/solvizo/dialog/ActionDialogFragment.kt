/*
 * Shows a dialog whose close, confirm, neutral, cancel and extra views each dismiss it, the last
 * four after running an optional callback. Callers create it with newInstance, chain the
 * set...Listener methods and then show it. Each click lambda reads its field at tap time, so a
 * listener set after the view exists still takes effect.
 */
package com.solvizo.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.DialogFragment
import com.pelredex.base.utils.setFastClickListener
import res.AppResources

class ActionDialogFragment : DialogFragment() {
    /**
     * 确认事件
     */
    private var confirmListener: (() -> Unit)? = null

    /**
     * 取消事件
     */
    private var cancelListener: (() -> Unit)? = null

    /**
     * 中立事件
     */
    private var neutralListener: (() -> Unit)? = null

    /**
     * 扩展事件
     */
    private var extraListener: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passes false for attachToRoot because the fragment adds the returned view to the dialog
        // itself.
        return inflater.inflate(AppResources.Layouts.dialog_confirm, container, false)
    }

    override fun onStart() {
        super.onStart()
        // With no dialog or window, nothing is styled. The transparent background lets the
        // layout's own shape show, the width comes from dialogWidth, and the height follows the
        // content.
        val window = dialog?.window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val dWidth = resources.getDimensionPixelSize(AppResources.Dimens.dialogWidth)
            window.setLayout(dWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //关闭按钮
        view.findViewById<ImageView>(AppResources.Ids.closeButton)?.setFastClickListener {
            dismiss()
        }
        //确认按钮
        view.findViewById<AppCompatButton>(AppResources.Ids.confirmButton)
            ?.setFastClickListener {
                // The callback runs before dismiss. With no listener set, the tap only dismisses.
                confirmListener?.invoke()
                dismiss()
            }

        //中立事件
        view.findViewById<TextView>(AppResources.Ids.neutralText)?.setFastClickListener {
            neutralListener?.invoke()
            dismiss()
        }
        //取消事件
        view.findViewById<TextView>(AppResources.Ids.cancelText)?.setFastClickListener {
            cancelListener?.invoke()
            dismiss()
        }
        view.findViewById<TextView>(AppResources.Ids.extraText)?.setFastClickListener {
            extraListener?.invoke()
            dismiss()
        }
    }

    /**
     * 设置取消事件
     * @param listener () -> Unit
     */
    fun setCancelListener(listener: () -> Unit): ActionDialogFragment {
        // Replaces any earlier listener and returns this for chaining, e.g.
        // newInstance().setConfirmListener { }.setCancelListener { }.
        this.cancelListener = listener
        return this
    }

    /**
     * 设置额外的点击事件
     * @param listener () -> Unit
     */
    fun setExtraListener(listener: () -> Unit): ActionDialogFragment {
        this.extraListener = listener
        return this
    }

    /**
     * 设置确定事件
     * @param listener () -> Unit
     */
    fun setConfirmListener(listener: () -> Unit): ActionDialogFragment {
        this.confirmListener = listener
        return this
    }

    /**
     * 设置中立事件
     * @param listener () -> Unit
     */
    fun setNeutralListener(listener: () -> Unit): ActionDialogFragment {
        this.neutralListener = listener
        return this
    }

    companion object {
        /**
         * Takes no arguments. Listeners are held only in fields, not in a Bundle.
         */
        fun newInstance(): ActionDialogFragment {
            return ActionDialogFragment()
        }
    }
}
