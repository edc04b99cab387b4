package helper

import android.os.Build
import android.window.OnBackInvokedDispatcher
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback

/**
 * Takes over the back action of an activity: onBackPressed for the back key and the androidx
 * dispatcher, onBackInvoked for the system back gesture on Android 13 and newer. Both stay
 * registered for the activity's lifetime.
 */
class MoveToBackHelper(
    activity: ComponentActivity,
    onBackPressed: () -> Unit,
    onBackInvoked: () -> Unit
) {
    init {
        activity.onBackPressedDispatcher.addCallback(activity, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                onBackPressed()
            }
        })
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_DEFAULT
            ) { onBackInvoked() }
        }
    }
}
