package com.qualenor.multispace.filemanager.viewmodel

/**
 * A category card (IMG, VIDEO or DOCUMENTS): its icon, its label and the number of files of that
 * kind, filled in after a scan.
 */
class FileCategory(
    val type: String,
    val iconRes: Int,
    val nameRes: Int,
    var count: Int = 0,
) {
    val key: String get() = type
    val fileCount: Int get() = count
}
