package viewext

import android.view.View
import android.widget.ImageView
import app.language.applyBackground
import app.language.applyImageResource

/** Background from a drawable resource (0 clears it); the id is recorded for relayout. */
fun View.setBackgroundDrawableRes(resId: Int) {
    applyBackground(resId)
}

/** Image from a drawable resource (0 clears it); the id is recorded for relayout. */
fun ImageView.setImageDrawableRes(resId: Int) {
    applyImageResource(resId)
}
