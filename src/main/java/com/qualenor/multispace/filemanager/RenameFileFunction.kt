/*
 * Wraps the fragment's renameFile as a one-argument function that passes each file item through
 * unchanged.
 */
package com.qualenor.multispace.filemanager

import com.qualenor.multispace.filemanager.viewmodel.FileItem

internal class RenameFileFunction(private val fragment: DocLocalFilesFragment) :
    Function1<FileItem, Unit> {
    override fun invoke(item: FileItem) {
        fragment.renameFile(item)
    }
}
