package dialog.adapter

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import com.qualenor.multispace.bean.SpaceColorItem
import res.AppResources

class SpaceColorAdapter :
    W4.c_2<SpaceColorItem, W4.e_2>(AppResources.Layouts.itemSpaceColor, null) {

    override fun C(helper: W4.e_2, item: SpaceColorItem?) {
        item ?: return
        val frame = helper.l(AppResources.Ids.flContainer) as FrameLayout
        val colorView: View = helper.l(AppResources.Ids.vColor)

        // Resource 0 clears the border, so a recycled row that was selected does not keep it.
        frame.setBackgroundResource(
            if (item.isSelected) AppResources.Drawables.bgSelectedBorder else 0
        )

        // A new oval is built on each bind, so rows never share one drawable's fill color.
        colorView.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(item.color)
        }
    }
}
