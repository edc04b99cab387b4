/*
 * Deletes the given files on the IO dispatcher. If every file is gone, they are removed from the
 * fragment's list and a "doc_local_count" result with reload false is posted. Otherwise only the
 * failed paths stay selected, a toast is shown and an empty result is posted.
 */
package com.qualenor.multispace.filemanager

import androidx.core.os.bundleOf
import com.qualenor.multispace.filemanager.viewmodel.FileItem
import com.qualenor.multispace.utils.ToastUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import res.R

internal suspend fun DocLocalFilesFragment.confirmDeleteContinuation(targets: List<FileItem>) {
    // Items that could not be deleted and are still on disk
    val failed = withContext(Dispatchers.IO) {
        targets.filter { item ->
            val deleted = runCatching { item.file.delete() }.getOrDefault(false)
            // A file counts as failed only if delete returned false or threw and the file still
            // exists, so a file that was already missing counts as deleted.
            !deleted && item.file.exists()
        }
    }
    if (failed.isEmpty()) {
        removeDeletedFiles(targets.map { it.file.absolutePath }.toSet())
        parentFragmentManager.setFragmentResult(
            "doc_local_count",
            bundleOf("reload" to false)
        )
    } else {
        selectedPaths.retainAll(failed.map { it.file.absolutePath }.toSet())
        ToastUtils2.show(
            requireContext(),
            getString(R.string.delete_failed),
            ToastUtils2.ToastType.NORMAL
        )
        parentFragmentManager.setFragmentResult("doc_local_count", bundleOf())
    }
}
