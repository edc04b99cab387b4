package api

import backend.BackendRule
import com.pelredex.base.net.TokenStore
import com.pelredex.base.utils.DeviceIdManager
import com.qualenor.multispace.bean.EmailRegisterReq
import com.qualenor.multispace.bean.SendEmailCodeReq
import com.qualenor.multispace.invite.bean.PushTokenReq
import kotlinx.coroutines.runBlocking
import network.AppUrls
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's network layer (AppUrls, RetrofitManager, ApiInterceptor, DecodingInterceptor) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class NetworkTest {

    @get:Rule
    val backendRule = BackendRule()
    private val backend get() = backendRule.server

    @Test
    fun callCarriesTheHeadersAndItsDataIsDecoded() = runBlocking {
        val api = AppUrls.create(ApiService::class.java)
        api.sendEmailCode(SendEmailCodeReq("net@example.com"))
        val registered = api.registerByEmail(
            EmailRegisterReq("net@example.com", "secret1", backend.lastCode("net@example.com"))
        )
        TokenStore.setToken(registered.data!!.token)
        DeviceIdManager.saveDeviceId("device-net-1")

        // The token header names the account; the Base64 data field arrives as the user object.
        val user = api.getUserInfo()
        assertEquals(0, user.code)
        assertEquals("net@example.com", user.data?.email)

        // The device header files the push token under this device's id.
        api.uploadPushToken(PushTokenReq("push-1"))
        assertEquals("push-1", backend.devices()["device-net-1"]?.get("push_token"))

        // Signed out, the same call is refused with the server's code.
        TokenStore.setToken("")
        assertEquals(401, api.getUserInfo().code)
    }
}
