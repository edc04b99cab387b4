package guide

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/** One page of the first-start guide: its picture, title and text. */
data class GuidePage(
    @DrawableRes val imageResId: Int,
    @StringRes val titleResId: Int,
    @StringRes val descriptionResId: Int,
)
