package com.qualenor.multispace.filemanager.util

import android.widget.ImageView

import com.pelredex.base.utils.loadImage
import com.bumptech.glide.Glide

object ImageLoader {

    /**
     * 取视频帧的时间点（微秒）
     */
    const val DEFAULT_VALUE: Long = 0L


    /**
     * 加载图片
     * @param imageView 目标 ImageView
     * @param model 图片数据源（Uri、File、URL 等）
     * @param dontAnimate 是否禁用过渡动画
     * @param placeholder 加载中/错误时的占位图资源 ID
     */
    fun loadImage(
        imageView: ImageView,
        model: Any?,
        dontAnimate: Boolean,
        placeholder: Int
    ) {
        // The animated path skips asBitmap()/frame(). Only the dontAnimate path requests a still
        // frame.
        if (!dontAnimate) {
            imageView.loadImage(model, placeholder, placeholder)
            return
        }
        Glide.with(imageView)
            .asBitmap()
            .load(model)
            .frame(DEFAULT_VALUE)
            .dontAnimate()
            .placeholder(placeholder)
            .error(placeholder)
            .into(imageView)
    }

}
