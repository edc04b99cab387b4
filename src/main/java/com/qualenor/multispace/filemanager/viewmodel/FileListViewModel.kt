/*
 * Keeps an in-memory list of files found under given directories and publishes a view of it,
 * filtered by the current type and sorted largest first, through the pages LiveData. load walks
 * the directories on the IO dispatcher and then replaces the list. renameFile and deleteFile do
 * their disk work on IO and update the list only when it succeeds. Each of load, renameFile,
 * deleteFile and changeType ends by republishing.
 */
package com.qualenor.multispace.filemanager.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pelredex.base.ui.viewmodel.BaseViewModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FileListViewModel : BaseViewModel() {

    /**
     * Changed only after withContext returns, back on the viewModelScope coroutine, and read by
     * every publish.
     */
    private val files = mutableListOf<FileItem>()
    var type: String = "ALL"
        private set

    val pages = MutableLiveData<List<FileItem>>()

    private fun isOfType(f: FileItem): Boolean = FileTypes.matchesType(f.file, type)

    private fun isMediaFile(f: FileItem): Boolean =
        FileTypes.isImage(f.file) ||
            FileTypes.isVideo(f.file)

    /**
     * Ignores type: keeps images and videos only, largest first.
     */
    fun sortedFiles(): List<FileItem> =
        files.asSequence()
            .filter(::isMediaFile)
            .sortedByDescending { it.size }
            .toList()

    fun renameFile(item: FileItem, newName: String, onDone: (Boolean) -> Unit) {
        viewModelScope.launch {
            // null when there is no parent, the target already exists or the rename fails
            val result = withContext(Dispatchers.IO) {
                runCatching {
                    val parent = item.file.parentFile ?: return@runCatching null
                    val target = File(parent, newName)
                    if (target.exists()) {
                        return@runCatching null
                    }
                    if (!item.file.renameTo(target)) {
                        return@runCatching null
                    }
                    target
                }.getOrNull()
            }
            if (result == null) {
                onDone(false)
                return@launch
            }
            // Matches by identity or by equal File, so a copied item still finds its entry; with
            // no match the list is unchanged but still republished.
            val idx = files.indexOfFirst { it === item || it.file == item.file }
            if (idx >= 0) {
                files[idx] = files[idx].copy(file = result, name = result.name)
            }
            publishFiltered()
            onDone(true)
        }
    }

    fun changeType(type: String) {
        // Skips the republish when the type is unchanged.
        if (this.type == type) {
            return
        }
        this.type = type
        publishFiltered()
    }

    private fun publishFiltered(cb: ((List<FileItem>) -> Unit)? = null) {
        val list = files.asSequence()
            .filter(::isOfType)
            .sortedByDescending { it.size }
            .toList()
        // setValue must run on the main thread, where viewModelScope coroutines resume.
        pages.setValue(list)
        cb?.invoke(list)
    }

    fun deleteFile(item: FileItem, onDone: (Boolean) -> Unit) {
        viewModelScope.launch {
            val ok = withContext(Dispatchers.IO) {
                try {
                    // A thrown error is folded into false, the same as a failed delete.
                    item.file.delete()
                } catch (_: Throwable) {
                    false
                }
            }
            if (!ok) {
                onDone(false)
                return@launch
            }
            files.removeAll {
                it === item || it.file == item.file
            }
            publishFiltered()
            onDone(true)
        }
    }

    /**
     * The type changes at once, but the list is replaced and published only after the walk; empty
     * files and missing paths are skipped.
     */
    fun load(type: String, paths: List<String>, success: ((List<FileItem>) -> Unit)? = null) {
        this.type = type
        viewModelScope.launch {
            val items = withContext(Dispatchers.IO) {
                paths.asSequence()
                    .map(::File)
                    .filter { it.exists() && it.isDirectory }
                    .flatMap { dir -> dir.walkTopDown().filter { it.isFile && it.length() > 0 } }
                    .map { FileItem(it) }
                    .toList()
            }
            files.clear()
            files += items
            publishFiltered(success)
        }
    }
}
