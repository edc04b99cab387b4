package com.qualenor.multispace.filemanager.viewmodel

import java.io.File

/**
 * Sorts files into the three kinds the file screens show (IMG, VIDEO, DOCUMENTS) by their
 * extension. "ALL" matches every file; a file that is neither image nor video counts as a
 * document, as on the category cards.
 */
object FileTypes {
    const val ALL = "ALL"
    const val IMG = "IMG"
    const val VIDEO = "VIDEO"
    const val DOCUMENTS = "DOCUMENTS"

    private val imageExtensions = setOf("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif")
    private val videoExtensions = setOf("mp4", "3gp", "mkv", "webm", "avi", "mov", "m4v", "ts", "flv")

    /** Extensions the document viewer can open. */
    private val documentExtensions = setOf("pdf", "txt", "log", "csv", "json", "xml", "md")

    private fun extension(file: File) = file.extension.lowercase()

    fun isImage(file: File): Boolean = extension(file) in imageExtensions

    fun isVideo(file: File): Boolean = extension(file) in videoExtensions

    /** A file the document viewer can open. */
    fun isDocument(file: File): Boolean = extension(file) in documentExtensions

    fun matches(file: File, type: String): Boolean = when (type) {
        IMG -> isImage(file)
        VIDEO -> isVideo(file)
        DOCUMENTS -> !isImage(file) && !isVideo(file)
        else -> true
    }

    fun matchesType(file: File, type: String): Boolean = matches(file, type)

    fun isOfType(file: File, type: String): Boolean = matches(file, type)
}

fun isFileType(file: File, type: String): Boolean = FileTypes.matches(file, type)
