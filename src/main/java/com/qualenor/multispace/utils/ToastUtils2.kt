/*
 * Builds a toast around a custom label and shows it, posting through a main-looper Handler when
 * called off the main thread. The current field is the only shared state: each showNow cancels the
 * previous toast before making the next, so a newer message replaces an older one still on screen.
 * ToastHelper and ToastUtils map their own enums onto ToastType and call show, and showToast is
 * the same call under another name.
 */
package com.qualenor.multispace.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import android.widget.Toast

/**
 * The app's toast: a short message in a rounded label whose color tells its kind. Callable from
 * any thread; the toast is shown on the main thread. Empty messages show nothing.
 */
object ToastUtils2 {

    enum class ToastType(val color: Int) {
        NORMAL(0xCC333333.toInt()),
        SUCCESS(0xE02E7D32.toInt()),
        ERROR(0xE0C62828.toInt()),
    }

    private val main = Handler(Looper.getMainLooper())
    private var current: Toast? = null

    fun show(context: Context, message: String?, type: ToastType = ToastType.NORMAL) {
        if (message.isNullOrEmpty()) return
        // The application context is kept instead of the caller's, falling back to context itself
        // when that is null.
        val app = context.applicationContext ?: context
        // On the main thread the toast shows at once; elsewhere it shows after the work already
        // queued on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) showNow(app, message, type)
        else main.post { showNow(app, message, type) }
    }

    fun showToast(context: Context, message: String?, type: ToastType = ToastType.NORMAL) =
        show(context, message, type)

    // A new toast replaces the one still on screen.
    private fun showNow(context: Context, message: String, type: ToastType) {
        current?.cancel()
        val pad = dp(context, 12)
        val label = TextView(context).apply {
            text = message
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            gravity = Gravity.CENTER
            // Side padding is twice the vertical: 24 dp left and right, 12 dp top and bottom.
            setPadding(pad * 2, pad, pad * 2, pad)
            background = GradientDrawable().apply {
                setColor(type.color)
                cornerRadius = dp(context, 20).toFloat()
            }
        }
        @Suppress("DEPRECATION")
        current = Toast(context).apply {
            duration = Toast.LENGTH_SHORT
            view = label
            setGravity(Gravity.CENTER, 0, 0)
            show()
        }
    }

    /**
     * Truncates toward zero: 12 dp at density 2.625 is 31.5, so 31 px.
     */
    private fun dp(context: Context, v: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v.toFloat(), context.resources.displayMetrics).toInt()
}
