package com.qualenor.multispace.filemanager

import com.qualenor.multispace.filemanager.viewmodel.FileItem

/**
 * Forwards a single-item delete request to the fragment's confirmDeleteFile, which asks before deleting.
 */
internal class DeleteOneFunction(private val fragment: DocLocalFilesFragment) :
    Function1<FileItem, Unit> {
    override fun invoke(item: FileItem) {
        fragment.confirmDeleteFile(item)
    }
}
