package graphics

import colorutil.ColorAlpha

object ColorHelper {
    /** The color with its alpha replaced by alpha (0..255), e.g. 76 is about 30 %. */
    @JvmStatic
    fun withAlpha(color: Int, alpha: Int): Int = ColorAlpha.setAlpha(color, alpha)
}
