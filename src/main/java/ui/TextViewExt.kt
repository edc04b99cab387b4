package ui

import android.widget.TextView
import app.language.setFormattedText

/** Text from a string resource; the id is recorded so a language change can redo it. */
fun TextView.setTextRes(resId: Int) {
    setFormattedText(resId)
}
