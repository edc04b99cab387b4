package com.qualenor.multispace.user

import android.os.Looper
import backend.BackendServer
import com.pelredex.base.net.TokenStore
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.solvizo.dialog.CommonDialog
import network.AppUrls
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import res.AppResources

/** Accounts through the app's own screens, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountsTest {

    private lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        backend = BackendServer.start(0)
        System.setProperty(AppUrls.BASE_URL_PROPERTY, backend.baseUrl())
    }

    @After
    fun stopBackend() {
        backend.stop()
        System.clearProperty(AppUrls.BASE_URL_PROPERTY)
    }

    @Test
    fun registerWithCodeThenLoginShowsNickname() {
        register("alice@example.com", "secret1")
        val registeredToken = TokenStore.getToken()
        assertFalse(registeredToken.isNullOrEmpty())

        login("alice@example.com", "secret1")
        assertNotEquals(registeredToken, TokenStore.getToken())

        val screen = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        assertEquals("alice", screen.binding.tvNickname.text.toString())
    }

    @Test
    fun wrongCodeIsRefusedWithServerMessage() {
        val tokenBefore = TokenStore.getToken()
        val screen = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        val b = screen.binding
        b.emailInput.setText("bob@example.com")
        b.subtitleText.performClick()
        waitFor { b.nameInput.isEnabled }
        val sent = backend.lastCode("bob@example.com")
        b.nameInput.setText(if (sent == "111111") "222222" else "111111")
        b.phoneInput.setText("secret1")
        b.titleText.performClick()

        waitFor { ShadowToast.getTextOfLatestToast() == "wrong or expired code" }
        assertFalse(screen.isFinishing)
        assertEquals(tokenBefore, TokenStore.getToken())
    }

    @Test
    fun resetPasswordThenLoginWithNewOne() {
        register("carol@example.com", "oldpass1")

        val loginScreen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        loginScreen.binding.etEmail.setText("carol@example.com")
        loginScreen.binding.tvForgotPassword.performClick()
        val resetIntent = shadowOf(loginScreen).nextStartedActivity
        val reset = Robolectric.buildActivity(ResetPasswordActivity::class.java, resetIntent).setup().get()
        val b = reset.binding
        assertEquals("carol@example.com", b.inputThree.text.toString())
        b.subtitleText.performClick()
        waitFor { b.inputOne.isEnabled }
        b.inputOne.setText(backend.lastCode("carol@example.com"))
        b.inputFour.setText("newpass2")
        b.inputTwo.setText("newpass2")
        b.titleText.performClick()
        waitFor { reset.isFinishing }
        assertEquals(reset.getString(AppResources.StringRes.resetPasswordSuccess), ShadowToast.getTextOfLatestToast())

        loginFails("carol@example.com", "oldpass1")
        login("carol@example.com", "newpass2")
    }

    @Test
    fun logoutLeavesUserLoggedOut() {
        register("dave@example.com", "secret1")
        login("dave@example.com", "secret1")

        confirmOnUserScreen { it.binding.tvLogout }
        assertLoggedOut()
        // Logging out keeps the account.
        login("dave@example.com", "secret1")
    }

    @Test
    fun accountDeletionLeavesUserLoggedOut() {
        register("erin@example.com", "secret1")
        login("erin@example.com", "secret1")

        confirmOnUserScreen { it.binding.tvDeleteAccount }
        assertLoggedOut()
        // The account is gone.
        loginFails("erin@example.com", "secret1")
    }

    private fun register(email: String, password: String) {
        val screen = Robolectric.buildActivity(RegisterActivity::class.java).setup().get()
        val b = screen.binding
        b.emailInput.setText(email)
        b.subtitleText.performClick()
        waitFor { b.nameInput.isEnabled }
        b.nameInput.setText(backend.lastCode(email))
        b.phoneInput.setText(password)
        b.titleText.performClick()
        waitFor { screen.isFinishing }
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
        waitFor { screen.isFinishing }
        assertFalse(TokenStore.getToken().isNullOrEmpty())
        assertEquals(email, SpaceMMKVUtils.getUserInfo()?.email)
    }

    private fun loginFails(email: String, password: String) {
        val screen = submitLogin(email, password)
        waitFor { ShadowToast.getTextOfLatestToast() == "wrong email or password" }
        assertFalse(screen.isFinishing)
    }

    /** Taps a button of the user screen and confirms its dialog; the screen closes when done. */
    private fun confirmOnUserScreen(button: (UserInfoActivity) -> android.view.View) {
        val screen = Robolectric.buildActivity(UserInfoActivity::class.java).setup().get()
        button(screen).performClick()
        idle()
        val dialog = screen.supportFragmentManager.findFragmentByTag("CommonDialog") as CommonDialog
        dialog.confirmCallback?.invoke()
        waitFor { screen.isFinishing }
    }

    private fun assertLoggedOut() {
        assertTrue(TokenStore.getToken().isNullOrEmpty())
        assertNull(SpaceMMKVUtils.getUserInfo())
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until the condition holds; the backend answers on its own threads. */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        idle()
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            Thread.sleep(10)
            idle()
        }
    }
}
