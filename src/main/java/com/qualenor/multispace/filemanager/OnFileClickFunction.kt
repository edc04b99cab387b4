/*
 * Wraps the fragment's onFileClick as a one-argument function that hands each file item straight
 * to the fragment.
 */
package com.qualenor.multispace.filemanager

import com.qualenor.multispace.filemanager.viewmodel.FileItem

internal class OnFileClickFunction(private val fragment: DocLocalFilesFragment) : Function1<FileItem, Unit> {
    override fun invoke(item: FileItem) {
        fragment.onFileClick(item)
    }
}
