/*
 * Drives app startup. It forwards Application lifecycle calls to a CommonApp and a GuestSdkConfig,
 * and runs two asynchronous start sequences that each finish by calling the caller's callback.
 * initWithTimeout races proxy setup against a 10-second main-thread timer; a shared flag lets only
 * one of them call onSuccess and set AppUrls.useBackup. initGuestSdk chains the install referrer
 * fetch, engine polling, install-record cleanup, device binding and DraraTra setup, where each
 * step starts the next from its completion callback. A failing coroutine step still moves on to
 * the next step on the main thread.
 */
package com.solvizo.base

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.annotation.Keep
import api.ApiInterceptor
import network.AppUrls
import appcontext.AppContextHolder
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener
import com.pelredex.base.net.file.FileInfo
import com.pelredex.base.net.file.FileInterceptor
import com.pelredex.base.utils.DeviceHelper
import com.pelredex.base.utils.DeviceIdManager
import com.pelredex.base.utils.logDebug
import com.telsalor.appguard.os.GuestPathUtils
import com.solvizo.base.guestapp.GuestAppMMKVUtils
import com.solvizo.base.guestapp.bean.AppGuardNetProxy
import com.solvizo.base.guestapp.common.CommonApp
import com.draratra.trace.android.sdk.OTConfigOptions
import com.draratra.trace.android.sdk.OTEnvironment
import com.draratra.trace.android.sdk.DraraTraAPI
import com.solvizo.main.MainGlobals
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.qualenor.multispace.base.ServiceManager
import guest.GuestAppManager
import kiwi.KiwiProxyHelper
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.Call
import okhttp3.OkHttpClient
import sdkconfig.SdkConfig
import java.io.File
import java.util.concurrent.TimeUnit

object SDKUtils {
    private val sdkConfig: GuestSdkConfig by lazy {
        GuestSdkConfig()
    }

    /**
     * This becomes true only at the end of initDraraTra.
     */
    @Volatile
    var sdkInitialized = false
    private var guestApp: CommonApp = CommonApp()
    /**
     * Set by fetchInstallReferrer and read by ReferrerStateListener, which ends the connection
     * through this field. Each fetch replaces the previous client.
     */
    private var installReferrerClient: InstallReferrerClient? = null

    /**
     * guestApp is attached before sdkConfig here, but onCreate runs them in the reverse order, and
     * guestApp.onCreate gets AppContextHolder's context rather than the application.
     */
    @Keep
    fun attachBaseContext(application: Application) {
        guestApp.attachBaseContext(application)
        sdkConfig.attachBaseContext(application)
    }

    @Keep
    fun onCreate(application: Application) {
        sdkConfig.onCreate(application)
        guestApp.onCreate(AppContextHolder.getContext())
    }


    /**
     * Whichever comes first wins: the timer after 10_000 ms, or the end of initKiwi. It sets
     * callOnce and calls onSuccess, and the later one returns early. Both callbacks run on the
     * main thread, because the Handler uses the main looper and initKiwi resumes on
     * Dispatchers.Main or MainScope. The timer is never cancelled, so it still fires after a
     * success and does nothing.
     */
    fun initWithTimeout(context: Application, onSuccess: () -> Unit) {
        val callOnce = Ref.BooleanRef()
        val handler = Handler(Looper.getMainLooper())
        val timeoutMillis = 10_000L
        handler.postDelayed({
            // The timeout path always forces useBackup to false.
            SDKUtils.invokeOnceLegacy(callOnce, onSuccess)
        }, timeoutMillis)
        SDKUtils.initKiwi(context) { SDKUtils.invokeOnceAfterUrlCheck(callOnce, onSuccess) }
    }

    /**
     * 初始化sdk
     */
    fun initGuestSdk(context: Application, onSuccess: () -> Unit) {
        DeviceHelper.initDeviceInfo()
        // Chain order: referrer, engine wait, install-record cleanup, device binding, DraraTra,
        // then onSuccess. The referrer string is ignored here because the listener already stores
        // it in SpaceMMKVUtils.
        fetchInstallReferrer(context) { onReferrerReceived(onSuccess) }
    }

    private fun onReferrerReceived(onSuccess: () -> Unit) {
        waitForAgCoreWithRetries { initAfterReferrer(onSuccess) }
    }

    private fun initAfterReferrer(onSuccess: () -> Unit) {
        initInstallFileChange { initOnUiThread(onSuccess) }
    }

    private fun initOnUiThread(onSuccess: () -> Unit) {
        // Binding finishes before initDraraTra, which reads DeviceIdManager.getDeviceId() for the
        // biz identity.
        BindDeviceViewModel().bindDeviceAndGetDeviceId(null) { initAndNotify(onSuccess) }
    }

    private fun initAndNotify(onSuccess: () -> Unit) {
        // DraraTra starts before onSuccess, so sdkInitialized is already true when the caller's
        // callback runs.
        initDraraTra()
        onSuccess()
    }

    private fun waitForAgCoreWithRetries(onSuccess: () -> Unit) {
        val waitForAgCoreCount = Ref.IntRef()
        // Each attempt decrements before checking. Starting at 10 gives 9, 8 … 0 on the first ten
        // attempts, which retry while the engine bundle is null. The eleventh attempt reaches -1
        // and proceeds. That is at most 11 lookups with ten 100 ms delays between them.
        waitForAgCoreCount.element = 10
        waitForAgCore(onSuccess, waitForAgCoreCount)
    }

    private fun invokeOnceLegacy(callOnce: Ref.BooleanRef, onSuccess: () -> Unit) =
        invokeOnceWithFlag(callOnce, onSuccess, false)

    private fun invokeOnceAfterUrlCheck(callOnce: Ref.BooleanRef, onSuccess: () -> Unit) {
        val useBackup =
            (AppUrls.primaryUrl != "https://api.example/" &&
                    AppUrls.backupUrl != "https://api.example/")
        invokeOnceWithFlag(callOnce, onSuccess, useBackup)
    }

    private fun invokeOnceWithFlag(
        callOnce: Ref.BooleanRef,
        onSuccess: () -> Unit,
        useBackup: Boolean
    ) {
        // The first caller sets the flag and runs onSuccess; any later caller leaves both AppUrls
        // and the callback untouched.
        if (callOnce.element) {
            return
        }
        callOnce.element = true
        AppUrls.useBackup = useBackup
        onSuccess()
    }

    private fun retryWaitForAgCore(onSuccess: () -> Unit, count: Ref.IntRef) = waitForAgCore(onSuccess, count)

    private fun waitForAgCore(onSuccess: () -> Unit, count: Ref.IntRef) {
        // Any uncaught exception in the polling coroutine still calls onSuccess on the main
        // thread, so the chain never stops here. Each retry builds a new handler and scope.
        var handler = CoroutineExceptionHandler { _, exception ->
            MainScope().launch {
                onSuccess()
            }
        }
        CoroutineScope(handler).launch(Dispatchers.Default) {
            GuestAppManager.getInstance()
            val engineBundle = ServiceManager.getEngineBundle()
            logDebug("Splash", "waitForEngine is null:" + (engineBundle == null))
            count.element--
            if (engineBundle != null || count.element < 0) {
                launch(Dispatchers.Main) {
                    onSuccess()
                }
            } else {
                delay(100)
                // A retry launches a fresh coroutine in a new scope instead of looping, and the
                // current coroutine then ends.
                retryWaitForAgCore(onSuccess, count)
            }
        }
    }

    /**
     * 初始化guest app 安装文件变更监听
     */
    private fun initInstallFileChange(onSuccess: () -> Unit) {
        logDebug("InstallFileChange", "initGuestAppInstallFileChange start")


        // On an exception the error is logged and the chain continues, so the remaining records
        // stay unchecked.
        var handler = CoroutineExceptionHandler { _, thr ->
            MainScope().launch {
                logDebug("InstallFileChange", "initGuestAppInstallFileChange error:${thr.message}")
                onSuccess()
            }
        }

        CoroutineScope(handler).launch(Dispatchers.Default) {
            val guestAppList = GuestAppMMKVUtils.getInstallAllRecord()
            for (guestApp in guestAppList) {
                val appDir = GuestPathUtils.getAppDir(guestApp.packageName)
                // A record is kept only when its app directory exists. A null or missing directory
                // removes the record, matched by package name, user id and install source.
                if (appDir != null && appDir.exists()) {
                    continue
                }
                logDebug("InstallFileChange", "initGuestAppInstallFileChange remove install record :${guestApp.packageName}")
                GuestAppMMKVUtils.delInstallAppRecord(
                    guestApp.packageName,
                    guestApp.userId,
                    guestApp.installFrom
                )
            }

            // onSuccess runs on the main thread only after every record has been checked.
            launch(Dispatchers.Main) {
                onSuccess()
            }
        }
    }

    private fun fetchInstallReferrer(application: Application, l: (String?) -> Unit) {
        this.installReferrerClient = InstallReferrerClient.newBuilder(application).build()
        // The listener gets the callback, but it reaches the client through the
        // installReferrerClient field rather than a reference of its own.
        this.installReferrerClient?.startConnection(ReferrerStateListener(l))
    }

    /**
     * 初始化kiwi
     */
    private fun initKiwi(context: Application, onSuccess: () -> Unit) {
        // If any proxy lookup throws, the later steps are skipped and no AppGuard proxy info is
        // saved, but onSuccess still runs on the main thread.
        var handler = CoroutineExceptionHandler { _, throwable ->
            MainScope().launch {
                onSuccess()
            }
        }

        CoroutineScope(handler).launch(Dispatchers.Default) {
            KiwiProxyHelper.setup(context)
            val ret0 = KiwiProxyHelper.getProxyInfo(2)
            logDebug("kiwidemo", "setProxy: ip -> ${ret0.first.toString()}")
            logDebug("kiwidemo", "setProxy: port -> ${ret0.second.toString()}")
            logDebug("kiwidemo", "setProxy: ret -> ${ret0.third.toInt()}")
            if ("0" != ret0.second.toString()) {
                AppUrls.setProxyUrl("http://${ret0.first.toString()}:${ret0.second.toString()}")
            }
            val ret1 = KiwiProxyHelper.getPushProxyInfo(2)
            logDebug("kiwidemo", "setProxy: ipPush -> ${ret1.first.toString()}")
            logDebug("kiwidemo", "setProxy: portPush -> ${ret1.second.toString()}")
            logDebug("kiwidemo", "setProxy: retPush -> ${ret1.third.toInt()}")
            if ("0" != ret1.second.toString()) {
                AppUrls.setPushProxyUrl("http://${ret1.first.toString()}:${ret1.second.toString()}")
            }

            // Unlike the two proxies above, the AppGuard result is never checked for a "0" port.
            // It is saved as returned, with its third value as an Int.
            val ret2 = KiwiProxyHelper.getAppGuardProxyInfo(2)
            logDebug("kiwidemo", "setProxy: ipAG -> ${ret2.first.toString()}")
            logDebug("kiwidemo", "setProxy: portAG -> ${ret2.second.toString()}")
            logDebug("kiwidemo", "setProxy: retAG -> ${ret2.third.toInt()}")



            launch(Dispatchers.Main) {
                // Saved on the main thread just before onSuccess, so it is stored by the time the
                // caller proceeds.
                GuestAppMMKVUtils.setAppGuardNetProxyInfo(
                    AppGuardNetProxy(ret2.first.toString(), ret2.second.toString(), ret2.third.toInt()))
                onSuccess()

            }
        }
    }

    private fun initDraraTra() {
        // GuestSdkConfig.isDebugMode returns false, so this chooses PRODUCTION, and enableLog
        // below is given false.
        val environment =
            if (sdkConfig.isDebugMode()) OTEnvironment.TEST else OTEnvironment.PRODUCTION

        val eventTypes: Int = 15
        val configOptions =
            OTConfigOptions(environment)
                .setAutoTrackEventType(eventTypes)
                .enableTrackAppCrash()
                .enableJavaScriptBridge(true)
                .enableSaveDeepLinkInfo(true)
                .enableAutoAddChannelCallbackEvent(true)
                .enableVisualizedProperties(true)
                .enableLog(sdkConfig.isDebugMode())
                .enableVisualizedAutoTrack(true)

        // 初始化 DraraTra
        AppContextHolder.initOnce()
        // The device id is read here, after the binding step in the initGuestSdk chain has
        // finished.
        configOptions.setAppKey("YOUR_DRARATRA_APP_KEY")
            .setBizIdentity(DeviceIdManager.getDeviceId(), 1, "Google")
        // Started before the two sharedInstance calls below, which enable fragment screen tracking
        // and record the install.
        DraraTraAPI.startWithConfigOptions(
            AppContextHolder.getContext(),
            configOptions
        )
        DraraTraAPI.sharedInstance(AppContextHolder.getContext())
            .trackFragmentAppViewScreen()
        DraraTraAPI.sharedInstance()
            .trackAppInstall()
        // This is set only after DraraTra has started. It is @Volatile so readers on other threads
        // see the update.
        sdkInitialized = true
    }

    /**
     * Supplies SdkConfig with a fixed id and version and GuestPathUtils' cache directory. Its HTTP
     * call factory uses 60-second connect, write and read timeouts with a FileInterceptor, and
     * ApiInterceptor is added through addInterceptors.
     */
    class GuestSdkConfig() : SdkConfig() {
        override fun getSdkId(): Long {
            return 133L
        }


        override fun getSdkVersion(): String {
            return "1.3.3"
        }

        override fun isDebugMode(): Boolean {
            return false
        }

        override fun getCacheDir(): File? {
            return GuestPathUtils.getCacheDir()
        }

        override fun createCallFactory(): Call.Factory {
            return OkHttpClient.Builder().connectTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .addInterceptor(FileInterceptor())
                .build()
        }

        override fun onFileDownload(str: String, j: Long) {

        }

        override fun getFileInfos(): MutableList<FileInfo> {
            return mutableListOf()
        }

        /**
         * Clears the stored user info first, then marks the app as logged out.
         */
        override fun clearUserInfo() {
            SpaceMMKVUtils.userInfo = null
            MainGlobals.isLoggedIn.postValue(false)
        }

        override fun configureClient(okHttpClientBuilder: OkHttpClient.Builder) {

        }

        override fun addInterceptors(it: OkHttpClient.Builder) {
            it.addInterceptor(ApiInterceptor())
        }

        override fun formatLog(logStr: String): String {
            return NativeCipher.instance.encrypt(logStr) ?: ""
        }

        override fun encryptData(content: String): String {
            return NativeCipher.instance.decrypt(content) ?: ""
        }
    }


    /**
     * Every branch of setup and disconnect reports through onResult, with null on any failure, so
     * the chain in initGuestSdk still continues.
     */
    class ReferrerStateListener(private val onResult: (String?) -> Unit) :
        InstallReferrerStateListener {

        override fun onInstallReferrerSetupFinished(responseCode: Int) {
            when (responseCode) {
                InstallReferrerClient.InstallReferrerResponse.OK -> {
                    var referrerUrl: String? = null
                    // The finally block ends the connection and calls onResult even if reading the
                    // referrer throws; in that case referrerUrl stays null and nothing is stored.
                    try {
                        referrerUrl = installReferrerClient?.installReferrer?.installReferrer
                        Log.e("referrerUrl", "referrerUrl: $referrerUrl")
                        SpaceMMKVUtils.installReferrerUrl = referrerUrl
                    } catch (e: Exception) {
                        e.printStackTrace()
                    } finally {
                        installReferrerClient?.endConnection()
                        onResult(referrerUrl)
                    }
                }

                // These two codes end the connection before reporting null. Any other code reports
                // null without ending it.
                InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED,
                InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE -> {
                    installReferrerClient?.endConnection()
                    onResult(null)
                }

                else -> onResult(null)
            }
        }

        override fun onInstallReferrerServiceDisconnected() {
            // A dropped service connection is treated like a failure: it ends the client and
            // reports null.
            installReferrerClient?.endConnection()
            onResult(null)
        }
    }
}
