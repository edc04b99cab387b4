/*
 * Opens a document file named in a config extra and shows it as a vertical list of page bitmaps
 * 1080 pixels wide. onCreate reads the config, styles the screen, then reads the file on the IO
 * dispatcher; a PDF is opened through PdfRenderer and text is split into lines and pages. Pages
 * come back as a list that draws each one when asked, so the drawing itself runs when the adapter
 * binds a row. The open renderer is kept in pdf and closed in onDestroy.
 */
package com.evdetro.docviewer

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.pdf.PdfRenderer
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import docviewer.DocViewerConfig
import docviewer.DocumentType
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import res.R

/**
 * Shows a document page by page: a PDF through PdfRenderer, a text file drawn into pages of
 * lines. The document is opened off the main thread and each page is drawn when the list shows
 * it; a document that cannot be opened shows a toast and closes the screen.
 */
class DocViewerActivity : ComponentActivity() {

    /** The pages shown, for the screen's own checks. */
    var pages: List<Bitmap> = emptyList()
        /**
         * Set only once rendering succeeds; stays empty when the document fails to open.
         */
        private set

    /** The open PDF that pages are drawn from while the screen shows it. */
    private var pdf: PdfRenderer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_doc_viewer)
        @Suppress("DEPRECATION")
        val config = intent.getSerializableExtra(EXTRA_CONFIG) as? DocViewerConfig
        if (config == null) {
            finish()
            return
        }
        window.statusBarColor = config.statusBarColor
        findViewById<View>(android.R.id.content).setBackgroundColor(config.backgroundColor)
        findViewById<TextView>(R.id.doc_viewer_title).apply {
            // An empty title falls back to the file name, so a path ending in report.pdf shows
            // report.pdf.
            text = config.title.ifEmpty { File(config.type.path).name }
            setTextColor(config.titleColor)
        }
        findViewById<ImageView>(R.id.doc_viewer_back).apply {
            setColorFilter(config.menuIconColor)
            setOnClickListener { finish() }
        }
        val progress = findViewById<ProgressBar>(R.id.doc_viewer_progress)
        progress.setBackgroundColor(config.loadingBgColor)
        val content = findViewById<RecyclerView>(R.id.doc_viewer_content)
        content.layoutManager = LinearLayoutManager(this)
        lifecycleScope.launch {
            val rendered = withContext(Dispatchers.IO) {
                // Any exception from opening or reading becomes null, handled the same as an empty
                // result.
                runCatching { render(config.type, config.textColor, config.backgroundColor) }.getOrNull()
            }
            progress.visibility = View.GONE
            // Null or empty covers a path that is not a regular file, a failed open and a PDF with
            // zero pages.
            if (rendered.isNullOrEmpty()) {
                Toast.makeText(this@DocViewerActivity, R.string.doc_viewer_open_failed, Toast.LENGTH_SHORT).show()
                finish()
                return@launch
            }
            pages = rendered
            content.adapter = PageAdapter(rendered)
        }
    }

    private fun render(type: DocumentType, textColor: Int, bgColor: Int): List<Bitmap> {
        val file = File(type.path)
        if (!file.isFile) return emptyList()
        return when (type.kind) {
            DocumentType.Kind.PDF -> renderPdf(file)
            DocumentType.Kind.TEXT -> renderText(file, textColor, bgColor)
        }
    }

    private fun renderPdf(file: File): List<Bitmap> {
        // The renderer owns the descriptor and stays open until the screen is destroyed.
        val renderer = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).let { fd ->
            runCatching { PdfRenderer(fd) }.onFailure { fd.close() }.getOrThrow()
        }
        // Kept before any page is drawn, so onDestroy closes it; if PdfRenderer had failed, the
        // descriptor is already closed and the error has gone to the runCatching in onCreate.
        pdf = renderer
        return PageList(renderer.pageCount) { index ->
            renderer.openPage(index).use { page ->
                val scale = PAGE_WIDTH.toFloat() / page.width
                // Scales each page to PAGE_WIDTH: a 612 by 792 page gives a scale of 1.7647 and a
                // 1080 by 1397 bitmap; the height never drops below 1 pixel.
                val bitmap = Bitmap.createBitmap(PAGE_WIDTH, (page.height * scale).toInt().coerceAtLeast(1), Bitmap.Config.ARGB_8888)
                // Filled white first so parts the page leaves undrawn show white rather than
                // transparent.
                bitmap.eraseColor(Color.WHITE)
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                bitmap
            }
        }
    }

    private fun renderText(file: File, textColor: Int, bgColor: Int): List<Bitmap> {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = textColor
            textSize = TEXT_SIZE
        }
        // 32 × 1.4 = 44.8, truncated to 44 pixels per line.
        val lineHeight = (TEXT_SIZE * 1.4f).toInt()
        // Long lines are cut to the characters that fit the page width.
        val lines = file.readLines().flatMap { line ->
            if (line.isEmpty()) listOf("") else line.chunked(CHARS_PER_LINE)
        }.ifEmpty { listOf("") }
        // 40 lines per page: 85 wrapped lines give pages of 40, 40 and 5; an empty file still
        // yields one page holding one blank line.
        val chunks = lines.chunked(LINES_PER_PAGE)
        return PageList(chunks.size) { index ->
            val pageLines = chunks[index]
            // One extra line of height leaves room below the last baseline; a full page is 44 × 41
            // = 1804 pixels tall.
            val bitmap = Bitmap.createBitmap(PAGE_WIDTH, lineHeight * (pageLines.size + 1), Bitmap.Config.ARGB_8888)
            bitmap.eraseColor(bgColor)
            val canvas = Canvas(bitmap)
            // Baselines sit at 44, 88 and so on, so the first line's glyphs fall inside the
            // bitmap.
            pageLines.forEachIndexed { i, line -> canvas.drawText(line, MARGIN, (i + 1f) * lineHeight, paint) }
            bitmap
        }
    }

    override fun onDestroy() {
        pdf?.close()
        super.onDestroy()
    }

    /** Draws a page each time it is asked for, so only the pages on screen are held as bitmaps. */
    private class PageList(override val size: Int, private val draw: (Int) -> Bitmap) : AbstractList<Bitmap>() {
        /**
         * Each call draws a new bitmap, so reading the same index twice gives two separate
         * bitmaps.
         */
        override fun get(index: Int): Bitmap = draw(index)
    }

    private class PageHolder(val image: ImageView) : RecyclerView.ViewHolder(image)

    private class PageAdapter(private val pages: List<Bitmap>) : RecyclerView.Adapter<PageHolder>() {
        /**
         * The item layout's root must be an ImageView for this cast.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder =
            PageHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_doc_viewer_page, parent, false) as ImageView)

        override fun onBindViewHolder(holder: PageHolder, position: Int) {
            holder.image.setImageBitmap(pages[position])
        }

        override fun getItemCount(): Int = pages.size
    }

    companion object {
        const val EXTRA_CONFIG = "doc_viewer_config"
        private const val PAGE_WIDTH = 1080
        private const val TEXT_SIZE = 32f
        private const val MARGIN = 32f
        private const val CHARS_PER_LINE = 56
        private const val LINES_PER_PAGE = 40

        fun start(context: Context, config: DocViewerConfig) {
            val intent = Intent(context, DocViewerActivity::class.java).putExtra(EXTRA_CONFIG, config)
            // A context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        /**
         * Does exactly what start does.
         */
        fun startFromFile(context: Context, config: DocViewerConfig) = start(context, config)
    }
}
