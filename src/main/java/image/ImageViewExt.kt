package image

import android.widget.ImageView
import com.pelredex.base.utils.loadImage

/** Loads a drawable resource id, a file, a Uri or a URL into the view. */
fun ImageView.load(any: Any?) {
    loadImage(any)
}
