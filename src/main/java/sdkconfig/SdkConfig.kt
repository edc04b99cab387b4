package sdkconfig

import android.app.Application
import com.pelredex.base.net.file.FileInfo
import java.io.File
import okhttp3.Call
import okhttp3.OkHttpClient

/**
 * What the guest SDK asks of the app: its identity, cache folder, HTTP set-up, user clean-up and
 * log/data encoding. The application is kept from attachBaseContext on.
 */
abstract class SdkConfig {

    var application: Application? = null
        private set

    open fun attachBaseContext(application: Application) {
        this.application = application
    }

    open fun onCreate(application: Application) {
        this.application = application
    }

    abstract fun getSdkId(): Long

    abstract fun getSdkVersion(): String

    abstract fun isDebugMode(): Boolean

    abstract fun getCacheDir(): File?

    abstract fun createCallFactory(): Call.Factory

    abstract fun onFileDownload(str: String, j: Long)

    abstract fun getFileInfos(): MutableList<FileInfo>

    abstract fun clearUserInfo()

    abstract fun configureClient(okHttpClientBuilder: OkHttpClient.Builder)

    abstract fun addInterceptors(it: OkHttpClient.Builder)

    abstract fun formatLog(logStr: String): String

    abstract fun encryptData(content: String): String
}
