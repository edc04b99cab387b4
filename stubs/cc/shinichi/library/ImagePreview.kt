// Stand-in for the image preview library: not the vendor's code. start() opens a plain
// full-screen viewer in a Dialog: the entry at the chosen index (an image through Glide, or a
// video in a VideoView), its position as "n / total", a tap on the media moving to the next
// entry, and a close button when asked for. There is no download button.
package cc.shinichi.library

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import cc.shinichi.library.model.ImageInfo
import com.bumptech.glide.Glide
import java.io.File

class ImagePreview private constructor() {

    private var context: Context? = null
    private var mediaList: List<ImageInfo> = emptyList()
    private var index = 0
    private var showCloseButton = false

    fun with(context: Context?): ImagePreview = apply { this.context = context }

    fun setMediaInfoList(list: List<ImageInfo>): ImagePreview = apply { mediaList = list.toList() }

    fun setIndex(index: Int): ImagePreview = apply { this.index = index }

    // Accepted for the callers; this viewer has no download button.
    fun setShowDownButton(show: Boolean): ImagePreview = this

    fun setShowCloseButton(show: Boolean): ImagePreview = apply { showCloseButton = show }

    fun start() {
        val ctx = context ?: return
        if (mediaList.isEmpty()) return
        var current = index.coerceIn(0, mediaList.size - 1)

        val root = FrameLayout(ctx)
        root.setBackgroundColor(Color.BLACK)
        val frame = FrameLayout(ctx)
        root.addView(frame, FrameLayout.LayoutParams(MATCH, MATCH))
        val counter = TextView(ctx).apply { setTextColor(Color.WHITE); setPadding(32, 32, 32, 32) }
        root.addView(counter, FrameLayout.LayoutParams(WRAP, WRAP, Gravity.TOP or Gravity.CENTER_HORIZONTAL))

        val dialog = Dialog(ctx, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        if (showCloseButton) {
            val close = TextView(ctx).apply {
                text = "\u2715"
                textSize = 22f
                setTextColor(Color.WHITE)
                setPadding(32, 32, 32, 32)
                setOnClickListener { dialog.dismiss() }
            }
            root.addView(close, FrameLayout.LayoutParams(WRAP, WRAP, Gravity.TOP or Gravity.END))
        }

        fun showAt(position: Int) {
            frame.removeAllViews()
            val item = mediaList[position]
            counter.text = "${position + 1} / ${mediaList.size}"
            val view: View = if (item.isVideo) {
                VideoView(ctx).apply {
                    setVideoPath(item.originUrl)
                    start()
                }
            } else {
                ImageView(ctx).apply {
                    scaleType = ImageView.ScaleType.FIT_CENTER
                    val source: Any = if (item.originUrl.startsWith("/")) File(item.originUrl) else item.originUrl
                    Glide.with(ctx).load(source).into(this)
                }
            }
            view.setOnClickListener {
                if (mediaList.size > 1) {
                    current = (current + 1) % mediaList.size
                    showAt(current)
                }
            }
            frame.addView(view, FrameLayout.LayoutParams(MATCH, MATCH, Gravity.CENTER))
        }

        showAt(current)
        dialog.setContentView(root)
        dialog.show()
    }

    companion object {
        private const val MATCH = FrameLayout.LayoutParams.MATCH_PARENT
        private const val WRAP = FrameLayout.LayoutParams.WRAP_CONTENT

        /** A fresh preview request each time, so one call's settings never leak into the next. */
        @JvmStatic
        val instance: ImagePreview
            get() = ImagePreview()
    }
}
