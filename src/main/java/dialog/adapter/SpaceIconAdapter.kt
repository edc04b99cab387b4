package dialog.adapter

import android.widget.FrameLayout
import app.language.applyBackgroundResource
import com.qualenor.multispace.bean.SpaceIconItem
import res.AppResources

class SpaceIconAdapter : W4.c_2<SpaceIconItem, W4.e_2>(AppResources.Layouts.itemSpaceIcon, null) {

    override fun C(helper: W4.e_2, item: SpaceIconItem?) {
        val frame = helper.l(AppResources.Ids.flContainer) as FrameLayout
        // A null item leaves whatever background and icon the recycled row already had.
        item?.let {
            if (it.isSelected) {
                frame.applyBackgroundResource(AppResources.Drawables.bgSelectedBorder)
            } else {
                // Passing 0 clears the border left from a previously selected row.
                frame.applyBackgroundResource(0)
            }
            helper.x(AppResources.Ids.ivSpaceIcon, it.iconRes)
        }
    }
}
