/*
 * Fills TextViews with video durations, reading each file's duration off the main thread and
 * caching it by absolute path. bind tags the view with the path. On a cache hit it shows the value
 * at once; otherwise it clears the text and launches a coroutine that reads the metadata on the IO
 * dispatcher, stores the result and writes it back on the main thread. The write-back happens only
 * if the view's tag still matches, so a view that was rebound to another file meanwhile keeps its
 * new value. The cache is reached from more than one coroutine, so each access is synchronized on
 * it.
 */
package com.qualenor.multispace.filemanager.util

import android.content.Context
import android.media.MediaMetadataRetriever
import android.widget.TextView

import app.R

import java.io.File
import java.util.LinkedHashMap
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object VideoDurationLoader {

    private const val MAX_CACHE_SIZE = 200
    /**
     * Entries stay in insertion order, and reads don't reorder them. Once a put makes the size
     * 201, the oldest inserted path is dropped.
     */
    private val durationCache = object : LinkedHashMap<String, Long>() {
        // 超出容量时移除最早的条目
        override fun removeEldestEntry(eldest: MutableMap.MutableEntry<String, Long>?): Boolean {
            return size > MAX_CACHE_SIZE
        }
    }
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    fun bind(textView: TextView, file: File) {
        val path = file.absolutePath
        textView.tag = path
        // 命中缓存直接显示
        val cached = synchronized(durationCache) { durationCache[path] }
        if (cached != null) {
            textView.text = formatDuration(textView.context, cached)
            return
        }
        // 占位
        textView.text = ""
        scope.launch {
            val duration = withContext(Dispatchers.IO) { extractDuration(path) }
            synchronized(durationCache) {
                // A failed read is cached as 0 as well, so that file shows empty text and is not
                // read again while its entry stays in the cache.
                durationCache[path] = duration
            }
            if (textView.tag == path) {
                textView.text = formatDuration(textView.context, duration)
            }
        }
    }

    private fun extractDuration(path: String): Long {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            val ms = retriever.extractMetadata(
                MediaMetadataRetriever.METADATA_KEY_DURATION
            )?.toLongOrNull() ?: 0L
            ms
        } catch (_: Exception) {
            0L
        } finally {
            runCatching { retriever.release() }
        }
    }

    fun formatDuration(context: Context,duration: Long): String {
        if (duration <= 0) return ""
        // Whole minutes print without decimals and anything else prints with one decimal: 120000
        // ms gives "2", 90000 gives "1.5" and 30000 gives "0.5".
        val minutes = if (duration >= 60000 && duration % 60000 == 0L) {
            (duration / 60000).toString()
        } else {
            String.format(Locale.US, "%.1f", duration / 60000.0)
        }
        return context.getString(R.string.video_duration_minutes, minutes)
    }
}
