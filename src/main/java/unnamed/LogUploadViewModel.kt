/*
 * Runs a log upload as a chain of callbacks. uploadLog checks a busy flag, checkUploadStatus asks
 * whether an upload is needed, zipAndUploadLogs compresses the logs through LogUploadManager, and
 * getUploadHost fetches a sign and target URL. uploadFileWithRetry then sends the zip, and
 * markUploadStatus records the URL. Each step starts the next only from its success callback, so
 * the calls run strictly in that order. The shared uploading flag is the only state: it stays true
 * while the chain runs and is cleared in the failure and stop branches and by markUploadStatus.
 */
package unnamed

import com.pelredex.base.net.bean.BaseBean
import com.pelredex.base.ui.viewmodel.BaseViewModel
import com.pelredex.base.utils.LogUploadManager
import com.pelredex.base.utils.ProgressRequestBody
import com.pelredex.base.utils.logDebug
import com.qualenor.multispace.bean.UploadHostData
import java.io.File
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * @property uploading 是否正在上传日志，避免重复上传
 */
class LogUploadViewModel : BaseViewModel() {
    /**
     * Only uploadLog sets this to true; the later steps set it back to false in their failure and
     * stop branches.
     */
    var uploading: Boolean = false

    /**
     * 上传日志
     */
    fun uploadLog() {
        logDebug("LogUploadManager", "uploadLog $uploading")
        // 如果正在上传，不进行上传操作
        if (uploading) {
            // A second call made while a chain is running is dropped, not queued.
            return
        }
        // 标记正在上传
        uploading = true
        // 检查上传状态
        checkUploadStatus {
            // Compression and upload begin only if the status check reports no earlier upload.
            zipAndUploadLogs()
        }
    }

    /**
     * 检查上传状态
     * @param success Function0
     */
    fun checkUploadStatus(success: () -> Unit) {
        logDebug("LogUploadManager", "checkUploadStatus : start check upload status")
        requestProxy<Boolean> {
            onSuccess {
                logDebug("LogUploadManager", "checkUploadStatus : success->${it == true}")
                // The result is nullable: only an explicit true means the logs were already
                // uploaded, while false or null lets the upload go on.
                if (it != true) {
                    success.invoke()
                } else {
                    // 如果已经上传，不进行上传操作
                    uploading = false
                }
            }
            onFail { code, message ->
                logDebug("LogUploadManager", "checkUploadStatus : fail->message:$message code:$code")
                uploading = false
            }
            request { BaseBean(200, true) }
        }
    }

    /**
     * 压缩并上传日志文件
     */
    private fun zipAndUploadLogs() {
        // The zip File is captured by the nested callbacks below, so the same file reaches
        // uploadFile after the host request returns.
        LogUploadManager.compressLog { logZipFile ->
            if (logZipFile == null) {
                // 如果压缩日志文件失败，恢复上传标志位
                uploading = false
            } else {
                logDebug(
                    "LogUploadManager",
                    "zip file path: ${logZipFile.absolutePath} size:${logZipFile.length()}}"
                )
                val fileName = logZipFile.name
                getUploadHost(fileName) { host, uploadFileUrl ->
                    logDebug("LogUploadManager", "host: ${host}")
                    // The sign from getUploadHost is passed as host, and the returned URL is held
                    // until the upload succeeds, then given to markUploadStatus.
                    uploadFile(host, logZipFile) {
                        markUploadStatus(uploadFileUrl)
                    }
                }
            }
        }
    }

    /**
     * 获取上传Host
     * @param fileName String
     * @param success Function2<String, String, Unit>
     */
    fun getUploadHost(fileName: String, success: (sign: String, cosUrl: String) -> Unit) {
        logDebug("LogUploadManager", "getUploadHost : start get upload host")
        requestProxy<UploadHostData> {
            onSuccess {
                val sign = it?.sign
                val cosUrl = it?.url
                logDebug("LogUploadManager", "getUploadHost : success->$sign uploadFileUrl:$cosUrl")
                // Both fields must be non-null and non-empty; for example, a sign with an empty
                // url stops the chain and clears the flag instead of uploading.
                if (!sign.isNullOrEmpty() && !cosUrl.isNullOrEmpty()) {
                    success.invoke(sign, cosUrl)
                } else {
                    uploading = false
                }
            }
            onFail { code, message ->
                logDebug("LogUploadManager", "getUploadHost : fail->message:$message code:$code")
                uploading = false
            }
            request { BaseBean(200, UploadHostData()) }
        }
    }

    /**
     * 上传文件
     * @param host String
     * @param file File?
     * @param success Function0<Unit>
     */
    fun uploadFile(host: String, file: File?, success: () -> Unit) {
        if (file == null) return
        uploadFileWithRetry(file, success)
    }

    /**
     * 上传文件
     * @param file File
     * @param success Function0
     * @param retryCount Int
     */
    private fun uploadFileWithRetry(file: File, success: () -> Unit, retryCount: Int = 0) {
        // retryCount counts retries left, not attempts made. With the default 0, a null result or
        // a failure ends the chain at once; with 2, up to three requests are sent, each retry
        // passing one less.
        logDebug("LogUploadManager", "uploadFile: start upload retryCount->${retryCount}")
        requestProxy {
            onLoaded {
                file.delete()
            }
            onSuccess {
                // A null success payload is treated like a failure and uses up a retry.
                if (it != null) {
                    logDebug("LogUploadManager", "uploadFile : success $it")
                    success.invoke()
                } else if (retryCount > 0) {
                    logDebug("LogUploadManager", "uploadFile : retry")
                    uploadFileWithRetry(file, success, retryCount - 1)
                } else {
                    uploading = false
                }
            }
            onFail { code, message ->
                logDebug("LogUploadManager", "uploadFile : fail-> message:$message code:$code")
                if (retryCount > 0) {
                    uploadFileWithRetry(file, success, retryCount - 1)
                } else {
                    uploading = false
                }
            }
            // The percentage uses float division, so 512 of 2048 bytes logs 25%, and a total of
            // zero does not throw.
            request {
                // 构建 MultipartBody
                MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart(
                        "file",  // 参数名
                        file.name,  // 文件名
                        ProgressRequestBody(
                            file.asRequestBody("multipart/form-data".toMediaType()),  // 文件请求体
                            { current, total ->
                                logDebug("LogUploadManager", "uploadFile : Upload progress: ${(current.toFloat() / total * 100).toInt()}%")
                            }
                        )
                    ).build()
                BaseBean(200, "")
            }
        }
    }

    /**
     * 标记上传状态
     * @param uploadFileUrl String
     */
    fun markUploadStatus(uploadFileUrl: String) {
        logDebug("LogUploadManager", "markUploadStatus : start mark upload status")
        requestProxy {
            onLoaded {
                // On the full path this is where the flag is reset, so the next uploadLog call can
                // run again.
                uploading = false
            }
            onSuccess {
                logDebug("LogUploadManager", "markUploadStatus : success->$it")
            }
            onFail { code, message ->
                logDebug("LogUploadManager", "markUploadStatus : fail->message:$message code:$code")
            }
            request { BaseBean(200, "") }
        }
    }
}
