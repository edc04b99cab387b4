/*
 * Sets up xLog to write date-named log files into an xlog folder beside the app's external files
 * directory, deleting files last modified over seven days ago, and zips that folder on request.
 * Both initLogger and compressLog resolve the folder through getXlogDir, so the archive holds what
 * the file printer wrote. compressLog does its work on Dispatchers.IO and hands the zip file, or
 * null on failure, to its callback.
 */
package com.pelredex.base.utils

import appcontext.AppContextHolder
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ZipUtils
import com.elvishew.xlog.LogConfiguration
import com.elvishew.xlog.LogLevel
import com.elvishew.xlog.XLog
import com.elvishew.xlog.printer.file.FilePrinter
import com.elvishew.xlog.printer.file.backup.NeverBackupStrategy
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator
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
        // Any exception thrown inside the IO block lands here, and the callback then gets null on
        // the main thread.
        val handle = CoroutineExceptionHandler { _, throwable ->
            MainScope().launch {
                logDebug(TAG, "compress log error: ${throwable.message}")
                success(null)
            }
        }
        CoroutineScope(handle).launch(Dispatchers.IO) {
            val dir = getXlogDir()
            val externalFilesDir = AppContextHolder.getInstance().externalFilesDir()
            // The archive is named after the current day as yyyy_MM_dd_android.zip, so a second
            // call on the same day targets the same path.
            val destfile =
                File("${externalFilesDir?.parent ?: ""}/${TimeUtils.millis2String(System.currentTimeMillis(), "yyyy_MM_dd")}_android.zip")
            logDebug(TAG, "start compress log")
            ZipUtils.zipFile(dir, destfile, null)

            logDebug(TAG, "end compress log")
            // On success the callback runs on an IO thread, not the main thread, unlike the error
            // path.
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

        // If the external files directory is null, this resolves to /xlog.
        return File("${externalFilesDir?.parentFile?.absolutePath ?: ""}/xlog")
    }


    /**
     * 初始化日志配置
     */
    fun initLogger() {
        //配置xLog
        val config = LogConfiguration.Builder().logLevel(LogLevel.ALL).tag("XXXLOG").build()
        val dir = getXlogDir()

        //文件配置
        val fileBackupStrategy = FilePrinter.Builder(dir.absolutePath)
            .fileNameGenerator(DateFileNameGenerator())
            .backupStrategy(NeverBackupStrategy())
            //过期时间7天
            .cleanStrategy(FileLastModifiedCleanStrategy(7 * 24 * 60 * 60 * 1000.toLong()))
            .flattener(LogLineFormatter())
            .build()
        AppContextHolder.getInstance()

        XLog.init(
            config,fileBackupStrategy)
    }

    private const val TAG = "LogUploadManager"

    /**
     * 拼接单条日志文本：时间|级别|tag|内容
     */
    fun createLogKey(bucket: Long, logType: Int, path: String, fileName: String): CharSequence {
        // Joins the formatted time, short level name, path and fileName with '|' in that order,
        // then returns whatever processLogLine makes of that line.
        return "${TimeUtils.millis2String(bucket)}|${LogLevel.getShortLevelName(logType)}|$path|$fileName".let {
            AppContextHolder.getInstance().processLogLine(it)
        }
    }

}
