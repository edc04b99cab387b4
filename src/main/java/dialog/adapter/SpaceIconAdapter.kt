/*
 * Binds one space icon per row. The container is given the selected-border background or 0 through
 * applyBackgroundResource, depending on isSelected, and the icon image is set from iconRes. A null
 * item leaves the row unchanged.
 */
package dialog.adapter

import android.widget.FrameLayout
import app.language.applyBackgroundResource
import com.qualenor.multispace.bean.SpaceIconItem
import res.AppResources

class SpaceIconAdapter : adapter.ItemAdapter<SpaceIconItem, adapter.BaseViewHolder>(AppResources.Layouts.itemSpaceIcon, null) {

    override fun convert(helper: adapter.BaseViewHolder, item: SpaceIconItem?) {
        val frame: FrameLayout = helper.getView(AppResources.Ids.flContainer)
        item?.let {
            if (it.isSelected) {
                frame.applyBackgroundResource(AppResources.Drawables.bgSelectedBorder)
            } else {
                frame.applyBackgroundResource(0)
            }
            helper.setImageResource(AppResources.Ids.ivSpaceIcon, it.iconRes)
        }
    }
}
