package com.qualenor.multispace.crop

import com.luck.picture.lib.engine.ImageEngine

/** The picker's image engine under the name the app edit sheet uses. */
object ImageEngines {
    val Default: ImageEngine get() = GlideEngine.Holder.instance
}
