package com.qualenor.multispace.filemanager

import com.qualenor.multispace.filemanager.viewmodel.FileItem

/**
 * Forwards a single-item delete request to the fragment's deleteOne.
 */
internal class DeleteOneFunction(private val fragment: DocLocalFilesFragment) :
    Function1<FileItem, Unit> {
    override fun invoke(item: FileItem) {
        fragment.deleteOne(item)
    }
}
