/*
 * Does the same forwarding as OnFileClickFunction: each file item goes straight to the fragment's
 * onFileClick.
 */
package com.qualenor.multispace.filemanager

import com.qualenor.multispace.filemanager.viewmodel.FileItem

internal class OnFileClickFunctionAlt(private val fragment: DocLocalFilesFragment) : Function1<FileItem, Unit> {
    override fun invoke(item: FileItem) {
        fragment.onFileClick(item)
    }
}
