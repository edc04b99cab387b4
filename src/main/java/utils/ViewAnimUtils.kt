package utils

import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Small view helpers shared by the screens. */
object ViewAnimUtils {

    /** VISIBLE. */
    @JvmStatic
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    /** INVISIBLE: the view keeps its place in the layout. */
    @JvmStatic
    fun hide(view: View) {
        view.visibility = View.INVISIBLE
    }

    /** VISIBLE. */
    @JvmStatic
    fun showView(view: View) {
        view.visibility = View.VISIBLE
    }

    /** GONE: the view leaves the layout. */
    @JvmStatic
    fun hideView(view: View) {
        view.visibility = View.GONE
    }

    /** dp to whole pixels with the system density, e.g. 54 dp at density 3.0 is 162 px. */
    @JvmStatic
    fun dp2px(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    /** Epoch milliseconds as a local date, e.g. "2024-05-01". */
    @JvmStatic
    fun formatDate(millis: Long): String =
        SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(millis))

    /** Days signed so far: a missing or negative index counts as 0. */
    @JvmStatic
    fun safeDayIndex(index: Int?): Int = (index ?: 0).coerceAtLeast(0)

    /** The frame shows only for VIP; the avatar is marked selected so its own states can follow. */
    @JvmStatic
    fun applyVipFrame(avatar: View, frame: View, isVip: Boolean) {
        frame.visibility = if (isVip) View.VISIBLE else View.GONE
        avatar.isSelected = isVip
    }

    /** One-line search box: the search key closes the keyboard and drops the focus. */
    @JvmStatic
    fun initEditText(editText: EditText) {
        editText.isSingleLine = true
        editText.imeOptions = EditorInfo.IME_ACTION_SEARCH
        editText.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.hideSoftInputFromWindow(v.windowToken, 0)
                v.clearFocus()
                true
            } else {
                false
            }
        }
    }
}
