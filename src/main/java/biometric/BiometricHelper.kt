/*
 * Gives screens a single entry to biometric unlock by passing each call on to the shared
 * BiometricAuth instance.
 */
package biometric

import android.content.Context
import androidx.fragment.app.FragmentActivity

/**
 * The biometric unlock as the main and password screens ask for it: whether the device can do it,
 * and one prompt through [BiometricAuth].
 */
class BiometricHelper private constructor() {

    enum class AuthType { FINGERPRINT, FACE, BOTH }

    /**
     * Calls result at once, with true when BiometricAuth finds a fingerprint or face sensor.
     */
    fun checkAvailable(context: Context, result: (Boolean) -> Unit) =
        result(BiometricAuth.getInstance().detectType(context) != BiometricAuth.BiometricType.NONE)

    /**
     * Same answer as checkAvailable.
     */
    fun checkSupport(context: Context, result: (Boolean) -> Unit) = checkAvailable(context, result)

    fun authenticate(activity: FragmentActivity, type: AuthType, onSuccess: () -> Unit, onFailure: () -> Unit, onFallback: () -> Unit = {}) {
        val auth = BiometricAuth.getInstance()
        val biometricType = when (type) {
            AuthType.FINGERPRINT -> BiometricAuth.BiometricType.FINGERPRINT
            AuthType.FACE -> BiometricAuth.BiometricType.FACE
            // BOTH is resolved by the device: fingerprint if present, else face, else NONE, which
            // is still passed on.
            AuthType.BOTH -> auth.detectType(activity)
        }
        auth.authenticate(activity, biometricType, onSuccess, onFailure, onFallback)
    }

    fun cancel() = BiometricAuth.getInstance().cancel()

    companion object {
        // Created on the first getInstance call, under a lock, and then reused.
        private val holder = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BiometricHelper() }

        fun getInstance(): BiometricHelper = holder.value
    }
}
