/*
 * Exercises email accounts end to end: registration with an emailed code, login, refused logins,
 * password reset, logout and deletion. The helpers share state through TokenStore's token and the
 * user info saved by SpaceMMKVUtils. register leaves the account signed in, signOutLocally clears
 * only those two local values, and login and loginFails drive a fresh login screen and check the
 * outcome. View model events come from collect, whose list the waits scan.
 */
package com.qualenor.multispace.user

import api.ApiService
import backend.BackendRule
import com.pelredex.base.net.TokenStore
import com.pelredex.base.ui.viewmodel.BaseViewModel
import com.pelredex.base.utils.md5
import com.qualenor.multispace.base.BaseLoginViewModel
import com.qualenor.multispace.user.viewmodel.EmailRegisterViewModel
import com.qualenor.multispace.user.viewmodel.UserInfoViewModel
import com.qualenor.multispace.utils.SpaceMMKVUtils
import kotlinx.coroutines.runBlocking
import network.AppUrls
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import res.AppResources
import state.ViewState
import support.idle
import support.waitFor

/** Accounts through the app's own screens and view models, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountsTest {

    @get:Rule
    val backendRule = BackendRule()
    private val backend get() = backendRule.server

    @Test
    fun registerWithEmailedCodeThenLogIn() {
        // register leaves a token and user info behind, so both are cleared before the login
        // screen is driven.
        register("alice@example.com", "secret1")
        signOutLocally()
        login("alice@example.com", "secret1")
        // The nickname matches the local part of the email, as it does for the Google sign-in.
        assertEquals("alice", SpaceMMKVUtils.getUserInfo()?.nickname)
    }

    @Test
    fun wrongPasswordAndEmptyEmailAreRefused() {
        register("bob@example.com", "secret1")
        signOutLocally()
        loginFails("bob@example.com", "wrong1")

        val screen = submitLogin("", "secret1")
        idle()
        // The empty email is caught with the invalid_email message.
        assertEquals(screen.getString(res.R.string.invalid_email), ShadowToast.getTextOfLatestToast())
        // Refused before any request: the button was never disabled for one.
        assertTrue(screen.binding.btnLogin.isEnabled)
        // No token was stored by the refused attempt.
        assertTrue(TokenStore.getToken().isNullOrEmpty())

        // Each attempt gets a fresh screen from submitLogin, so the previous screen's state does
        // not carry over.
        val noPassword = submitLogin("bob@example.com", "")
        idle()
        assertEquals(noPassword.getString(res.R.string.enter_password), ShadowToast.getTextOfLatestToast())
        assertTrue(noPassword.binding.btnLogin.isEnabled)
        assertTrue(TokenStore.getToken().isNullOrEmpty())
    }

    @Test
    fun resetPasswordThenLogInWithTheNewOne() {
        register("carol@example.com", "oldpass1")
        signOutLocally()

        // The email typed here reaches the reset screen through the started intent, as the check
        // on inputThree shows.
        val loginScreen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        loginScreen.binding.etEmail.setText("carol@example.com")
        loginScreen.binding.tvForgotPassword.performClick()
        val resetIntent = shadowOf(loginScreen).nextStartedActivity
        val reset = Robolectric.buildActivity(ResetPasswordActivity::class.java, resetIntent).setup().get()
        val b = reset.binding
        assertEquals("carol@example.com", b.inputThree.text.toString())
        // Clicking subtitleText asks for a code. inputOne becoming enabled is the sign that it was
        // sent, and only then is lastCode read.
        b.subtitleText.performClick()
        waitFor { b.inputOne.isEnabled }
        b.inputOne.setText(backend.lastCode("carol@example.com"))
        b.inputFour.setText("newpass2")
        b.inputTwo.setText("newpass2")
        // titleText submits the reset. The screen finishing is the success signal, and the toast
        // confirms it.
        b.titleText.performClick()
        waitFor { reset.isFinishing }
        assertEquals(reset.getString(AppResources.StringRes.resetPasswordSuccess), ShadowToast.getTextOfLatestToast())

        // After the reset, the old password is refused and only the new one logs in.
        loginFails("carol@example.com", "oldpass1")
        login("carol@example.com", "newpass2")
    }

    @Test
    fun logoutClearsTheSession() {
        register("dave@example.com", "secret1")
        // The token is kept before logout so it can be sent to the server again afterwards.
        val token = TokenStore.getToken()!!

        val model = UserInfoViewModel()
        val states = collect(model)
        model.loginOut()
        waitFor { states.any { it is UserInfoViewModel.LogoutDoneEvent } }
        assertLoggedOut()
        // The server ended that session too; the account stays.
        assertEquals(401, userInfoCode(token))
        login("dave@example.com", "secret1")
    }

    @Test
    fun deleteAccountEndsIt() {
        register("erin@example.com", "secret1")

        val model = UserInfoViewModel()
        val states = collect(model)
        // Cancellation emits LogoutInitiatedEvent rather than LogoutDoneEvent. The same
        // credentials failing afterwards shows the account itself ended, not just the session.
        model.accountCancellation()
        waitFor { states.any { it is UserInfoViewModel.LogoutInitiatedEvent } }
        assertLoggedOut()
        loginFails("erin@example.com", "secret1")
    }

    /** Registers as the register screen does (its password goes out hashed); the account ends signed in. */
    private fun register(email: String, password: String) {
        val model = EmailRegisterViewModel()
        val states = collect(model)
        model.sendCode(email)
        waitFor { states.any { it is EmailRegisterViewModel.CodeSentEvent } }
        model.registerByEmail(email, password.md5(), backend.lastCode(email))
        waitFor { states.any { it is BaseLoginViewModel.LoginSuccessEvent } }
        // The saved user info is waited on separately from the success event, so callers can rely
        // on it being stored.
        waitFor { SpaceMMKVUtils.getUserInfo()?.email == email }
    }

    private fun submitLogin(email: String, password: String): LoginActivity {
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        screen.binding.etEmail.setText(email)
        screen.binding.etPassword.setText(password)
        screen.binding.btnLogin.performClick()
        return screen
    }

    private fun login(email: String, password: String) {
        val screen = submitLogin(email, password)
        // The screen finishing marks a successful login. The token and stored email are then
        // checked.
        waitFor { screen.isFinishing }
        assertFalse(TokenStore.getToken().isNullOrEmpty())
        assertEquals(email, SpaceMMKVUtils.getUserInfo()?.email)
    }

    private fun loginFails(email: String, password: String) {
        val screen = submitLogin(email, password)
        // Failure is recognised only by this exact toast text, and the screen must stay open.
        waitFor { ShadowToast.getTextOfLatestToast() == "wrong email or password" }
        assertFalse(screen.isFinishing)
    }

    private fun signOutLocally() {
        // An empty token counts as signed out, because every check uses isNullOrEmpty.
        TokenStore.setToken("")
        SpaceMMKVUtils.setUserInfo(null)
    }

    /**
     * Sends getUserInfo under the given token and returns the response code. The current token is
     * swapped in and put back in finally, so the session state is unchanged even if the call
     * throws.
     */
    private fun userInfoCode(token: String): Int {
        val saved = TokenStore.getToken().orEmpty()
        TokenStore.setToken(token)
        try {
            return runBlocking { AppUrls.create(ApiService::class.java).getUserInfo() }.code
        } finally {
            TokenStore.setToken(saved)
        }
    }

    private fun assertLoggedOut() {
        assertTrue(TokenStore.getToken().isNullOrEmpty())
        assertNull(SpaceMMKVUtils.getUserInfo())
    }

    private fun collect(model: BaseViewModel): MutableList<ViewState> {
        val states = mutableListOf<ViewState>()
        // Every state emitted after this point is appended. The waits use any, so an event is
        // still found when later states follow it.
        model.state.observeForever { states.add(it) }
        return states
    }
}
