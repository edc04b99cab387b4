package app.language

import android.view.View
import android.widget.TextView

/** Sets the background from a drawable or colour resource and records the id (0 clears it). */
fun View.applyBackgroundResource(resId: Int) {
    applyBackground(resId)
}

/** Sets the background colour from a colour resource and records the id. */
fun View.setBackgroundColorRes(resId: Int) {
    val color = resolveColor(resId) ?: return
    setBackgroundColor(color)
    getViewResourceData()?.viewBackgroundResourceId = resId
}

/** Sets the background of [view] from a resource and records the id. */
fun setBackgroundResource(view: View, resId: Int) {
    view.applyBackground(resId)
}

/** Sets a plain text on [view]; any recorded text resource is dropped so a language switch keeps it. */
fun setTextValue(view: TextView, value: CharSequence?) {
    view.text = value
    view.getViewResourceData()?.let {
        it.viewTextResourceId = null
        it.viewTextArgsData = emptyList()
    }
}
