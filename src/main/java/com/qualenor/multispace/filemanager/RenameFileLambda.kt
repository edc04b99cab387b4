/*
 * Renames a file inside its own parent folder and returns true only when renameTo reports success.
 */
package com.qualenor.multispace.filemanager

import com.qualenor.multispace.filemanager.viewmodel.FileItem
import java.io.File

internal suspend fun renameFileLambda(item: FileItem, newName: String): Boolean {
    return runCatching {
        val parent = item.file.parentFile
        if (parent != null) {
            val target = File(parent, newName)
            // An existing target is never overwritten, so renaming to a name already in the folder
            // returns false. A file with no parent, or any exception, also gives false.
            if (target.exists()) {
                false
            } else {
                item.file.renameTo(target)
            }
        } else {
            false
        }
    }.getOrDefault(false)
}
