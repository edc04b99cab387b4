package com.qualenor.multispace.crop

import com.luck.picture.lib.engine.ImageEngine

/** The picker's image engine under the name the feedback screen uses. */
object PickerImageEngine {
    val Default: ImageEngine get() = GlideEngine.Holder.instance
}
