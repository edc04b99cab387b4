/*
 * Binds one colour swatch per row. Selected items get a bordered background on the container, and
 * others have the background cleared with resource 0. Each bind builds a new oval drawable filled
 * with item.color, and a null item leaves the row unchanged.
 */
package dialog.adapter

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import com.qualenor.multispace.bean.SpaceColorItem
import res.AppResources

class SpaceColorAdapter :
    adapter.ItemAdapter<SpaceColorItem, adapter.BaseViewHolder>(AppResources.Layouts.itemSpaceColor, null) {

    override fun convert(helper: adapter.BaseViewHolder, item: SpaceColorItem?) {
        item ?: return
        val frame: FrameLayout = helper.getView(AppResources.Ids.flContainer)
        val colorView: View = helper.getView(AppResources.Ids.vColor)

        frame.setBackgroundResource(
            if (item.isSelected) AppResources.Drawables.bgSelectedBorder else 0
        )

        colorView.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(item.color)
        }
    }
}
