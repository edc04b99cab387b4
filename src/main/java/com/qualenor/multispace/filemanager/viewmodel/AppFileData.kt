package com.qualenor.multispace.filemanager.viewmodel

/**
 * The files folder of one clone (package + userId): its name and icon as edited on the home
 * screen, its folder and how many files the last scan found there.
 */
class AppFileData(
    val appPackage: String,
    val appUserId: Int,
    val appEditName: String? = null,
    val appEditLogo: Any? = null,
    val dirPath: String? = null,
    var fileCount: Int = 0,
    var cloneIndex: Int = 0,
) {
    /** One row per clone. */
    val key: String get() = "$appPackage#$appUserId"
    val type: Int get() = appUserId
    val state: Int get() = cloneIndex
    val name: String? get() = appEditName
    val label: String? get() = appEditName
    val path: String? get() = dirPath
    val icon: Any? get() = appEditLogo

    /** The file count under the name the cards use. */
    var count: Int
        get() = fileCount
        set(value) {
            fileCount = value
        }
}
