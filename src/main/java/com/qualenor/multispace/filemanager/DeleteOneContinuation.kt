/*
 * Deletes one file on the IO dispatcher and ignores any false result or exception, then posts an
 * empty "doc_local_count" result whether or not the delete worked.
 */
package com.qualenor.multispace.filemanager

import androidx.core.os.bundleOf
import com.qualenor.multispace.filemanager.viewmodel.FileItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun DocLocalFilesFragment.deleteOneContinuation(item: FileItem) {
    withContext(Dispatchers.IO) {
        runCatching {
            item.file.delete()
        }
    }
    parentFragmentManager.setFragmentResult("doc_local_count", bundleOf())
}
