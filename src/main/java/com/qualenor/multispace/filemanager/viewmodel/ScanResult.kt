package com.qualenor.multispace.filemanager.viewmodel

/** One scan of the file folders: the folders walked and the files found, newest first. */
class ScanResult(
    val directories: List<String>,
    val files: List<FileItem>,
)
