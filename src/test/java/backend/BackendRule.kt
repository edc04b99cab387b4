package backend

import api.ApiService
import com.pelredex.base.net.TokenStore
import com.qualenor.multispace.bean.EmailRegisterReq
import com.qualenor.multispace.bean.SendEmailCodeReq
import com.qualenor.multispace.utils.SpaceMMKVUtils
import kotlinx.coroutines.runBlocking
import network.AppUrls
import org.junit.rules.ExternalResource

/** Starts the backend stand-in on a free port for each test and points the app's base URL at it. */
class BackendRule : ExternalResource() {

    lateinit var server: BackendServer
        private set

    override fun before() = start()

    /** Brings up a fresh server; a test that stopped the backend uses it to have one again. */
    fun start() {
        server = BackendServer.start(0)
        System.setProperty(AppUrls.BASE_URL_PROPERTY, server.baseUrl())
    }

    /** Registers [email] through the app's API and keeps the session as the login screens do. */
    fun signUp(email: String) = runBlocking {
        val api = AppUrls.create(ApiService::class.java)
        api.sendEmailCode(SendEmailCodeReq(email))
        val login = api.registerByEmail(EmailRegisterReq(email, "secret1", server.lastCode(email))).data!!
        TokenStore.setToken(login.token)
        SpaceMMKVUtils.setUserInfo(login.user ?: api.getUserInfo().data)
    }

    override fun after() {
        server.stop()
        System.clearProperty(AppUrls.BASE_URL_PROPERTY)
    }
}
