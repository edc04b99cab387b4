/*
 * Signs in from the settings page with Google. Clicking llLogin starts the sign-in activity for a
 * result, and the test answers it with a GoogleSignInAccount built from JSON. The app then
 * completes sign-in with the backend, which knows the token through registerGoogleAccount. Success
 * shows clLogin, saves user info whose nickname is the email's local part, and titles the page
 * with the user's id.
 */
package com.solvizo.setting

import android.app.Activity
import android.content.Intent
import backend.BackendRule
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.qualenor.multispace.utils.SpaceMMKVUtils
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import support.waitFor

/** The settings page's Google button signs in through Google's sign-in and the backend. */
@RunWith(RobolectricTestRunner::class)
class GoogleLoginTest {

    @get:Rule
    val backendRule = BackendRule()
    private val backend get() = backendRule.server

    @Test
    fun googleButtonSignsIn() {
        // The token and subject registered here must match those in the account JSON below.
        backend.registerGoogleAccount("google-id-token-1", "google-sub-1", "gina@example.com")
        val screen = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

        screen.vb.llLogin.performClick()

        // Google's sign-in answers with the account it signed in, in the library's own stored form.
        val signIn = shadowOf(screen).nextStartedActivityForResult
        val account = GoogleSignInAccount.zab(
            """{"id":"google-sub-1","tokenId":"google-id-token-1","email":"gina@example.com",""" +
                """"expirationTime":${System.currentTimeMillis() / 1000 + 3600},"obfuscatedIdentifier":"google-sub-1","grantedScopes":[]}"""
        )
        // The result is delivered to the same intent that was started for a result, with RESULT_OK
        // and the account as an extra.
        shadowOf(screen).receiveResult(signIn.intent, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))

        waitFor("sign-in") { screen.vb.clLogin.isShown }
        val user = SpaceMMKVUtils.userInfo!!
        assertEquals("gina", user.nickname)
        assertEquals("ID: ${user.id}", screen.vb.titleText.text.toString())
    }
}
