/*
 * Masks the children with ids icon_clip_content and icon_clip_overlay to the shape of a badge
 * drawable and draws the other children normally beneath them. setBadgeClipDrawable copies the
 * drawable and rasterizes it into a mask bitmap the size of the view, and onSizeChanged rebuilds
 * that mask. dispatchDraw draws the masked children into an offscreen layer and applies the mask
 * there. With no drawable or a zero size, the mask stays null and drawing falls back to the
 * default.
 */
package com.qualenor.multispace.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.qualenor.multispace.R

/** [R.id.icon_clip_content]/[R.id.icon_clip_overlay] 会按徽章图形的轮廓裁切，其余子视图正常绘制。 */
class IconClipFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private var badgeDrawable: Drawable? = null
    private var clipBitmap: Bitmap? = null
    private val clipPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    }
    private val clipBounds = RectF()

    private fun isBadgeClipped(child: View): Boolean =
        child.id == R.id.icon_clip_content || child.id == R.id.icon_clip_overlay

    private fun rebuildClipBitmap() {
        val drawable = badgeDrawable
        val old = clipBitmap
        // The field is cleared before the old bitmap is recycled, so dispatchDraw never reads a
        // recycled bitmap.
        clipBitmap = null
        old?.recycle()
        val w = width
        val h = height
        if (drawable == null || w <= 0 || h <= 0) return
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, w, h)
        drawable.draw(Canvas(bmp))
        clipBitmap = bmp
    }

    override fun dispatchDraw(canvas: Canvas) {
        val clip = clipBitmap
        if (clip == null) {
            super.dispatchDraw(canvas)
            return
        }
        val drawingTime = drawingTime
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // The first pass draws the unmasked children in child order, beneath the masked layer.
            if (child.visibility != View.VISIBLE || isBadgeClipped(child)) continue
            drawChild(canvas, child, drawingTime)
        }
        // 被裁切的子视图画在单独图层上，再用徽章位图按 DST_IN 保留其轮廓内的部分
        val saveCount = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility != View.VISIBLE || !isBadgeClipped(child)) continue
            drawChild(canvas, child, drawingTime)
        }
        clipBounds.set(0f, 0f, width.toFloat(), height.toFloat())
        // DST_IN keeps layer pixels only where the mask is opaque, scaled by the mask's alpha; for
        // example, a mask pixel with alpha 0.5 halves the child's alpha there.
        canvas.drawBitmap(clip, null, clipBounds, clipPaint)
        canvas.restoreToCount(saveCount)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        rebuildClipBitmap()
    }

    fun setBadgeClipDrawable(drawable: Drawable?) {
        // The copy is mutated so that setBounds during rasterizing doesn't touch drawables sharing
        // its constant state; a drawable without a constant state yields null, which turns
        // clipping off.
        badgeDrawable = drawable?.constantState?.newDrawable()?.mutate()
        rebuildClipBitmap()
        invalidate()
    }
}
