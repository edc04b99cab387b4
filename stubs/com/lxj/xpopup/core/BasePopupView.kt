// Stand-in for the XPopup library's BasePopupView: not the vendor's code. show() builds the
// content once (then calls onCreate()), and shows the view over a shadow in a full-screen Dialog
// of its context; dismiss() closes it. The view is a LifecycleOwner: RESUMED while shown,
// DESTROYED once dismissed, so a popup view is shown once. isViewMode is kept but the popup is
// always a Dialog here.
package com.lxj.xpopup.core

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry

/** The options XPopup.Builder sets on a popup. */
class PopupInfo {
    var maxWidth: Int = 0
    var isViewMode: Boolean = false
    var dismissOnTouchOutside: Boolean = true
    var dismissOnBackPressed: Boolean = true
    var shadowBgColor: Int = Color.parseColor("#7F000000")
}

abstract class BasePopupView(context: Context) : FrameLayout(context), LifecycleOwner {

    var popupInfo: PopupInfo? = null

    private val registry = LifecycleRegistry(this)
    private var dialog: Dialog? = null
    private var created = false

    override val lifecycle: Lifecycle
        get() = registry

    init {
        // A tap on the shadow, outside the popup's content, dismisses when the options allow it.
        setOnClickListener {
            if (popupInfo?.dismissOnTouchOutside != false) dismiss()
        }
    }

    /** Layout inflated as the popup's content; 0 for none. */
    protected open fun getImplLayoutId(): Int = 0

    /** Called once, after the content is built and before the popup first shows. */
    protected open fun onCreate() {}

    /** Builds the content; CenterPopupView puts it in its container. */
    protected open fun initPopupContent() {}

    open fun show(): BasePopupView {
        if (dialog != null || registry.currentState == Lifecycle.State.DESTROYED) return this
        val info = popupInfo ?: PopupInfo().also { popupInfo = it }
        if (!created) {
            created = true
            initPopupContent()
            onCreate()
            registry.currentState = Lifecycle.State.CREATED
        }
        val shadow = FrameLayout(context)
        shadow.setBackgroundColor(info.shadowBgColor)
        (parent as? ViewGroup)?.removeView(this)
        shadow.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val popupDialog = Dialog(context, android.R.style.Theme_Translucent_NoTitleBar)
        popupDialog.setContentView(shadow)
        popupDialog.setCancelable(info.dismissOnBackPressed)
        popupDialog.setCanceledOnTouchOutside(false)
        popupDialog.setOnDismissListener {
            dialog = null
            (parent as? ViewGroup)?.removeView(this)
            registry.currentState = Lifecycle.State.DESTROYED
        }
        dialog = popupDialog
        popupDialog.show()
        registry.currentState = Lifecycle.State.RESUMED
        return this
    }

    open fun dismiss() {
        dialog?.dismiss()
    }

    val isShow: Boolean
        get() = dialog?.isShowing == true
}
