package filelist

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import appcontext.AppContextHolder

/** Loads a drawable resource through the application context, for views bound outside a screen. */
internal object DrawableLoader {
    fun getDrawable(resId: Int): Drawable? = ContextCompat.getDrawable(AppContextHolder.context(), resId)
}
