/*
 * Wraps Google Sign-In for the app. It builds one client that asks for an ID token and the email,
 * gives out the sign-in intent, and turns the returned activity result into either an account
 * callback or an ApiException callback. Silent sign-in and sign-out call their completion callback
 * whether or not a client was ever built.
 */
package com.qualenor.multispace.user

import appcontext.AppContextHolder
import resources.R
import android.content.Context
import android.content.Intent
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status

/**
 * Holds one GoogleSignInClient for the whole process. init must run before getSignInIntent.
 * trySilentSignIn and signOut still work without a client.
 */
object GoogleLoginManager {
    /**
     * Stays null until init runs; only the first init builds it, so later calls with another
     * context change nothing.
     */
    private var signInClient: GoogleSignInClient? = null
    fun init(context: Context) {
        if (signInClient == null) {
            val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(AppContextHolder.context.getString(R.string.google_server_client_id))
                .requestEmail().build()
            // The application context is passed so the client kept in this process-wide object is
            // not tied to the activity that called init.
            signInClient = GoogleSignIn.getClient(context.applicationContext, options)
        }
    }



    fun getLastSignedInAccount(context: Context): GoogleSignInAccount? {
        return GoogleSignIn.getLastSignedInAccount(context)
    }


    fun getSignInIntent(): Intent {
        // Throws IllegalStateException when init has not run.
        checkNotNull(signInClient) { "GoogleLoginManager未初始化，请先调用 init() 方法进行初始化配置。" }
        return signInClient!!.signInIntent
    }



    fun trySilentSignIn(onComplete: () -> Unit = {}) {
        // With no client, onComplete runs at once; otherwise it runs when the task finishes, on
        // success or failure alike, and the task's result is never read.
        signInClient?.silentSignIn()?.addOnCompleteListener { onComplete() } ?: onComplete()

    }

    fun handleSignInResult(
        data: Intent?,
        onSuccess: (GoogleSignInAccount) -> Unit,
        onError: (ApiException) -> Unit
    ) {
        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
        try {
            // getResult throws ApiException for a failed sign-in, which the catch passes on; a
            // null account is turned into an INTERNAL_ERROR ApiException, so callers handle only
            // one error type.
            val account: GoogleSignInAccount? = task.getResult(ApiException::class.java)
            if (account != null) {
                onSuccess(account)
            } else {
                onError(ApiException(Status.RESULT_INTERNAL_ERROR))
            }
        } catch (exception: ApiException) {
            onError(exception)
        }

    }

    fun signOut(onComplete: () -> Unit = {}) {
        // Like trySilentSignIn, it calls onComplete even when init never ran, so callers that
        // chain work after sign-out still continue.
        signInClient?.signOut()?.addOnCompleteListener { onComplete() } ?: onComplete()

    }


}
