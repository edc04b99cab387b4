package com.qualenor.multispace.crop

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.luck.picture.lib.entity.LocalMedia
import com.google.gson.Gson
import com.qualenor.multispace.R
import java.io.File
import java.io.FileOutputStream

/**
 * Crops a picked picture to a centred square and hands back its file path as "cropImg".
 * In: "data" (the picker's LocalMedia as JSON), "isUser" for an avatar, or "pkgName"/"uid" for an
 * app logo.
 */
class CropActivity : AppCompatActivity() {

    private var source: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val media = runCatching { Gson().fromJson(intent.getStringExtra("data"), LocalMedia::class.java) }.getOrNull()
        source = media?.let { decode(it) }
        if (source == null) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }

        val preview = ImageView(this).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setImageBitmap(source)
        }
        val cancel = Button(this).apply {
            setText(R.string.cancel)
            setOnClickListener {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        }
        val confirm = Button(this).apply {
            setText(R.string.confirm)
            setOnClickListener { onConfirm() }
        }
        val buttons = LinearLayout(this).apply {
            gravity = Gravity.CENTER
            addView(cancel)
            addView(confirm)
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(preview, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(buttons)
        })
    }

    private fun decode(media: LocalMedia): Bitmap? {
        val uri = MediaUriResolver.getMediaUri(this, media)
        if (uri != null) {
            runCatching {
                contentResolver.openInputStream(uri)?.use { return BitmapFactory.decodeStream(it) }
            }
        }
        val path = media.realPath ?: media.path ?: return null
        return BitmapFactory.decodeFile(path)
    }

    private fun onConfirm() {
        val bitmap = source ?: return
        val side = minOf(bitmap.width, bitmap.height)
        val square = Bitmap.createBitmap(bitmap, (bitmap.width - side) / 2, (bitmap.height - side) / 2, side, side)
        val isUser = intent.getBooleanExtra("isUser", false)
        val size = minOf(side, if (isUser) AVATAR_SIZE else LOGO_SIZE)
        val scaled = Bitmap.createScaledBitmap(square, size, size, true)

        // Avatars and each clone's logo get their own file names, so a new crop replaces the old.
        val name = if (isUser) {
            "avatar_${System.currentTimeMillis()}.png"
        } else {
            "logo_${intent.getStringExtra("pkgName")}_${intent.extras?.get("uid") ?: 0}.png"
        }
        val dir = File(filesDir, "crop").apply { mkdirs() }
        val file = File(dir, name)
        FileOutputStream(file).use { scaled.compress(Bitmap.CompressFormat.PNG, 100, it) }

        setResult(Activity.RESULT_OK, Intent().putExtra("cropImg", file.absolutePath))
        finish()
    }

    companion object {
        private const val AVATAR_SIZE = 512
        private const val LOGO_SIZE = 192
    }
}
