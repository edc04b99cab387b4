package com.qualenor.multispace.base

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import appcontext.AppContextHolder
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.qualenor.multispace.user.GoogleLoginManager
import java.util.concurrent.atomic.AtomicInteger

/**
 * Outside services the app waits on: Google sign-in (for login and for binding an account) and
 * the guest engine's core.
 */
object ServiceManager {

    private val requestSeq = AtomicInteger()

    /**
     * Runs Google sign-in over the activity and hands the account's id token to onToken, or the
     * failure to onError. A sign-in without an id token counts as a failure.
     */
    fun signIn(
        activity: ComponentActivity,
        onToken: (String) -> Unit,
        onError: (ApiException) -> Unit,
    ) {
        GoogleLoginManager.init(activity)
        // Registered for this one sign-in and dropped with its result, so it works after onCreate.
        var launcher: ActivityResultLauncher<Intent>? = null
        launcher = activity.activityResultRegistry.register(
            "google_sign_in_${requestSeq.incrementAndGet()}",
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            launcher?.unregister()
            GoogleLoginManager.handleSignInResult(
                result.data,
                { account ->
                    val token = account.idToken
                    if (token.isNullOrEmpty()) onError(ApiException(Status(CommonStatusCodes.SIGN_IN_REQUIRED)))
                    else onToken(token)
                },
                onError
            )
        }
        launcher.launch(GoogleLoginManager.getSignInIntent())
    }

    /** The sign-in that binds a Google account to the signed-in user. */
    fun pickAvatar(
        activity: ComponentActivity,
        onToken: (String) -> Unit,
        onError: (ApiException) -> Unit,
    ) = signIn(activity, onToken, onError)

    /**
     * The guest engine's core, asked of its binder provider; null while the engine is not up yet.
     */
    fun getEngineBundle(): Bundle? {
        val context = AppContextHolder.appContext()
        val uri = Uri.parse("content://${context.packageName}$ENGINE_AUTHORITY_SUFFIX")
        return try {
            context.contentResolver.call(uri, ENGINE_METHOD, null, null)
        } catch (e: Exception) {
            null
        }
    }

    /** The authority of the engine's binder provider, after the app's package name. */
    const val ENGINE_AUTHORITY_SUFFIX = ".appguard.binder"

    /** The provider call that returns the core's binder. */
    const val ENGINE_METHOD = "@"
}
