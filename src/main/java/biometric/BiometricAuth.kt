package biometric

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.biometrics.BiometricPrompt
import android.os.CancellationSignal
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import res.AppResources

/**
 * The biometric unlock of the lock screen: which sensor the device has, and one prompt at a time
 * through the platform BiometricPrompt. Each failed try is reported; a cancel ends the prompt.
 */
class BiometricAuth private constructor() {

    enum class BiometricType { NONE, FINGERPRINT, FACE }

    private var cancellationSignal: CancellationSignal? = null

    /** Fingerprint wins when the device has both sensors; NONE when it has neither. */
    fun detectType(context: Context): BiometricType {
        val pm = context.packageManager
        return when {
            pm.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT) -> BiometricType.FINGERPRINT
            pm.hasSystemFeature(PackageManager.FEATURE_FACE) -> BiometricType.FACE
            else -> BiometricType.NONE
        }
    }

    fun authenticate(
        activity: FragmentActivity,
        type: BiometricType,
        onSuccess: () -> Unit,
        onFailure: () -> Unit,
        onFallback: () -> Unit = {},
    ) {
        // A prompt still up is ended first, so only the newest one can report.
        cancel()
        val signal = CancellationSignal()
        cancellationSignal = signal
        val executor = ContextCompat.getMainExecutor(activity)
        val title = activity.getString(AppResources.StringRes.biometric_lock_title)
        val prompt = BiometricPrompt.Builder(activity)
            .setTitle(title)
            .setNegativeButton(activity.getString(AppResources.StringRes.use_password), executor) { _, _ ->
                val current = cancellationSignal === signal
                if (current) cancellationSignal = null
                signal.cancel()
                if (current) onFallback()
            }
            .build()
        prompt.authenticate(signal, executor, object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult?) {
                cancellationSignal = null
                onSuccess()
            }

            override fun onAuthenticationFailed() {
                onFailure()
            }

            override fun onAuthenticationError(errorCode: Int, errString: CharSequence?) {
                if (cancellationSignal !== signal) return
                cancellationSignal = null
                onFallback()
            }
        })
    }

    fun cancel() {
        cancellationSignal?.takeUnless { it.isCanceled }?.cancel()
        cancellationSignal = null
    }

    companion object {
        private val holder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BiometricAuth() }

        fun getInstance(): BiometricAuth = holder.value
    }
}
