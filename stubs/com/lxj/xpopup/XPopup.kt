// Stand-in for the XPopup library's entry point: not the vendor's code. XPopup.Builder collects
// the popup options and hands them to the popup view given to asCustom(); show() on that view
// puts it in a Dialog (see BasePopupView).
package com.lxj.xpopup

import android.content.Context
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.PopupInfo

class XPopup private constructor() {

    class Builder(private val context: Context) {
        private val info = PopupInfo()

        fun maxWidth(maxWidth: Int): Builder = apply { info.maxWidth = maxWidth }

        fun isViewMode(viewMode: Boolean): Builder = apply { info.isViewMode = viewMode }

        fun dismissOnTouchOutside(dismiss: Boolean): Builder = apply { info.dismissOnTouchOutside = dismiss }

        fun dismissOnBackPressed(dismiss: Boolean): Builder = apply { info.dismissOnBackPressed = dismiss }

        fun shadowBgColor(color: Int): Builder = apply { info.shadowBgColor = color }

        fun asCustom(popupView: BasePopupView): BasePopupView {
            popupView.popupInfo = info
            return popupView
        }
    }
}
