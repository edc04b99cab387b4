package com.pelredex.base.utils

import appcontext.AppContextHolder
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ZipUtils
import java.io.File
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

object LogUploadManager {

    /**
     * 压缩日志
     */
    fun compressLog(success: ((File?) -> Unit)) {
        // Any exception from the zip job lands here, and the callback then receives null on the
        // main thread.
        val handle = CoroutineExceptionHandler { _, throwable ->
            MainScope().launch {
                logDebug(TAG, "compress log error: ${throwable.message}")
                success(null)
            }
        }
        CoroutineScope(handle).launch(Dispatchers.IO) {
            val dir = getXlogDir()
            val externalFilesDir = AppContextHolder.getInstance().externalFilesDir()
            // The archive sits beside the xlog directory and is named only by the current day, so
            // each compression on the same day targets the same file.
            val destfile =
                File("${externalFilesDir?.parent ?: ""}/${TimeUtils.millis2String(System.currentTimeMillis(), "yyyy_MM_dd")}_android.zip")
            logDebug(TAG, "start compress log")
            ZipUtils.zipFile(dir, destfile, null)

            logDebug(TAG, "end compress log")
            launch(Dispatchers.IO) {
                success(destfile)
            }
        }
    }

    /**
     * xLog日志路劲
     */
    private fun getXlogDir(): File {
        val externalFilesDir = AppContextHolder.getInstance().externalFilesDir()

        // Both initLogger and compressLog resolve the directory here, so the zip step reads the
        // same folder the logger writes to.
        return File("${externalFilesDir?.parentFile?.absolutePath ?: ""}/xlog")
    }


    /**
     * 初始化日志配置
     */
    fun initLogger() {
        //配置xLog
        val config = d5.b_2.a_2().apply {
            a = Int.MIN_VALUE
            b = "XXXLOG"
        }.t()
        val dir = getXlogDir()

        //文件配置
        val fileBackupStrategy = s5.a_2.b_2(dir.absolutePath).also {
            it.b = v5.b_2()
            it.a(t5.f_2(0))
            //过期时间7天
            it.d = u5.b_2(7 * 24 * 60 * 60 * 1000.toLong())
            it.f = LogLineFormatter(0)
        }.b()
        AppContextHolder.getInstance()

        d5.h_2.H(
            config,fileBackupStrategy)
    }

    private const val TAG = "LogUploadManager"

    /**
     * 拼接单条日志文本：时间|级别|tag|内容
     */
    fun createLogKey(bucket: Long, logType: Int, path: String, fileName: String): CharSequence {
        return "${TimeUtils.millis2String(bucket)}|${d5.d_2.b(logType)}|$path|$fileName".let {
            AppContextHolder.getInstance().processLogLine(it)
        }
    }

}
