package backend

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

    override fun after() {
        server.stop()
        System.clearProperty(AppUrls.BASE_URL_PROPERTY)
    }
}
