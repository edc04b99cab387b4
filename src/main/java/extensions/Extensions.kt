package extensions

import android.app.Activity
import android.view.View
import utils.ViewAnimUtils

val Int?.intOrZero: Int
    get() = this ?: 0

/** Epoch milliseconds as a local date, e.g. "2024-05-01". */
fun Long.takeTime(): String = ViewAnimUtils.formatDate(this)

/** Shows or hides the VIP frame around this avatar. */
fun View.updateVipFrame(frame: View, isVip: Boolean) {
    ViewAnimUtils.applyVipFrame(this, frame, isVip)
}

/**
 * Runs the switch change on the next frame, so the pressed row draws its press state before the
 * switch animates to the new value. Nothing runs once the activity is finishing.
 */
fun Activity.startPressSwitchEnterAnim(block: () -> Unit) {
    window.decorView.post {
        if (!isFinishing && !isDestroyed) block()
    }
}
