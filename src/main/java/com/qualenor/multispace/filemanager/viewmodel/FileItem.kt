package com.qualenor.multispace.filemanager.viewmodel

import java.io.File

/**
 * One file of the private space as the lists show it. Size and date are read once, when the item
 * is made, so a list sorted by them stays stable while the file changes on disk.
 */
data class FileItem(
    val file: File,
    val name: String = file.name,
    val size: Long = file.length(),
    val lastModified: Long = file.lastModified(),
)
