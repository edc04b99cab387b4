package com.pelredex.base.net.file

import appcontext.AppContextHolder
import java.io.File
import java.security.MessageDigest

/**
 * Files downloaded through FileInterceptor, kept under the app's cache directory and keyed by
 * their URL. init must run before use.
 */
class FileCache private constructor() {

    private var dir: File? = null

    fun init() {
        val folder = File(AppContextHolder.getContext().cacheDir, DIR_NAME)
        folder.mkdirs()
        dir = folder
    }

    /** The cached copy of url, or null when there is none. */
    fun get(url: String): FileInfo? {
        val file = fileFor(url) ?: return null
        if (!file.isFile) return null
        return FileInfo(url, file.absolutePath, file.length())
    }

    /** Stores bytes as the copy of url; returns null when init has not run. */
    fun put(url: String, bytes: ByteArray): FileInfo? {
        val file = fileFor(url) ?: return null
        val temp = File(file.parentFile, file.name + ".tmp")
        temp.writeBytes(bytes)
        if (!temp.renameTo(file)) {
            temp.delete()
            return null
        }
        return FileInfo(url, file.absolutePath, file.length())
    }

    private fun fileFor(url: String): File? {
        val folder = dir ?: return null
        val digest = MessageDigest.getInstance("SHA-256").digest(url.toByteArray())
        return File(folder, digest.joinToString("") { "%02x".format(it) })
    }

    companion object {
        private const val DIR_NAME = "net_file_cache"
        private val INSTANCE = FileCache()

        fun instance(): FileCache = INSTANCE
    }
}
