/*
 * Suspends to fetch the current file list from FileSpaceViewModel.getFiles and returns that list
 * unchanged.
 */
package com.qualenor.multispace.filemanager

import com.qualenor.multispace.filemanager.viewmodel.FileItem
import com.qualenor.multispace.filemanager.viewmodel.FileSpaceViewModel

internal suspend fun reloadFilesLambda(): List<FileItem> {
    return FileSpaceViewModel.getFiles()
}
