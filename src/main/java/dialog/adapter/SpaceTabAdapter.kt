/*
 * Binds SpaceItem tiles of two kinds: an add-space placeholder whose id is NO_SPACE_ID, and real
 * spaces coloured by spaceColor. convert takes the text colour from whichever branch runs and
 * applies it once at the end, then resets alpha on each bind. Space 0 uses fixed default
 * drawables. Other spaces use either drawables built at runtime by createSpaceBackground and
 * createSelectedBorder in vipOnly mode, or colour resources and a selected-state drawable
 * otherwise. A space counts as locked only when its isLock flag is set and an app password is
 * stored.
 */
package dialog.adapter

import res.AppResources.Colors
import res.AppResources.Drawables
import res.AppResources.Ids
import res.AppResources.Layouts
import graphics.ColorHelper
import adapter.ItemViewHolder
import adapter.ItemHelper
import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.language.setBackgroundColorRes
import com.qualenor.multispace.bean.SpaceItem
import com.qualenor.multispace.utils.SpaceColors
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.qualenor.multispace.utils.SpaceIconMapper

/**
 * vipOnly decides how non-default spaces are painted and whether locked spaces get COLOR_LOCKED
 * text.
 */
class SpaceTabAdapter(
    layoutResId: Int = Layouts.item_space_color,
    val vipOnly: Boolean = false,
) : ItemViewHolder<SpaceItem, ItemHelper>(layoutResId, null) {

    companion object {
        /**
         * An item with this id is drawn as the add-space tile instead of a real space.
         */
        const val NO_SPACE_ID = -1
        const val COLOR_LOCKED = -749510
        /**
         * The colour constants are packed ARGB ints passed directly to setTextColor and setStroke.
         * The hex literal needs toInt because it exceeds Int's positive range as a Long.
         */
        const val COLOR_STROKE = 0xFF2558F4.toInt()
        const val COLOR_ADD = -8091497
        const val CORNER_RADIUS_DP = 16.67f
    }

    override fun convert(helper: ItemHelper, item: SpaceItem?) {
        // A null item leaves the recycled view exactly as it was.
        val space = item ?: return
        val context = helper.itemView.context
        val isAddNew = space.id == NO_SPACE_ID
        
        val ivIcon: ImageView = helper.getView(Ids.iv_icon)
        val flAppBg: FrameLayout = helper.getView(Ids.fl_app_bg)
        val itemLayout: ConstraintLayout = helper.getView(Ids.cl_space_item)
        
        // This if-expression both configures the views and yields the text colour used after it.
        val textColor = if (isAddNew) {
            helper.setBackgroundRes(Ids.cl_space_item, Drawables.sc_add_space_bg)
            // The foreground is cleared because a recycled view may still carry a selected border.
            itemLayout.foreground = null
            ivIcon.setImageResource(Drawables.sc_ic_add)
            helper.setText(Ids.tv_space_name, space.name)
            helper.setVisible(Ids.iv_more, false)
            helper.setVisible(Ids.white_rec, false)
            flAppBg.background = null
            COLOR_ADD
        } else {
            val isPasswordSet = !SpaceMMKVUtils.getAppPwd().isNullOrEmpty()
            val isLocked = space.isLock && isPasswordSet
            
            when (space.id) {
                // Space 0 gets fixed default backgrounds, with a selected variant.
                0 -> {
                    helper.setBackgroundRes(Ids.cl_space_item, if (space.isSelected) Drawables.sc_default_space_bg_selected else Drawables.sc_default_space_bg)
                    itemLayout.foreground = null
                    flAppBg.setBackgroundColorRes(Colors.default_space_icon_bg)
                }
                else -> {
                    // In vipOnly mode the backgrounds are built in code from spaceColor. Otherwise
                    // colour resources and a selection drawable are used.
                    if (vipOnly) {
                        itemLayout.background = createSpaceBackground(context, space.spaceColor)
                        itemLayout.foreground = if (space.isSelected) createSelectedBorder(context) else null
                        flAppBg.setBackgroundColorRes(SpaceColors.getIconBgColorRes(space.spaceColor))
                    } else {
                        itemLayout.setBackgroundColorRes(SpaceColors.getItemBgColorRes(space.spaceColor))
                        itemLayout.foreground =
                            if (space.isSelected) context.getDrawable(
                                Drawables.sc_space_item_bg_selected
                            ) else null
                        flAppBg.setBackgroundColorRes(SpaceColors.getIconBgColorRes(space.spaceColor))
                    }
                }
            }
            ivIcon.setImageResource(SpaceIconMapper.iconResForPosition(space.iconResPosition))
            helper.setText(Ids.tv_space_name, space.name)
            
            val color = if (vipOnly) {
                context.getColor(Colors.text_primary)
            } else {
                // COLOR_LOCKED is used only outside vipOnly, and only for a locked space that is
                // not selected. For example, a locked selected space still gets text_primary.
                if (isLocked && !space.isSelected) COLOR_LOCKED else context.getColor(Colors.text_primary)
            }
            helper.setVisible(Ids.iv_more, isLocked)
            // white_rec shows for every space except ids 0 and 1, and it is faded to 0.3 alpha
            // when the user is not VIP.
            helper.setVisible(Ids.white_rec, space.id != 1 && space.id != 0)
            helper.setAlpha(Ids.white_rec, if (SpaceMMKVUtils.isVip(SpaceMMKVUtils.getVipRightInfo())) 1f else 0.3f)
            
            color
        }
        helper.setTextColor(Ids.tv_space_name, textColor)

        helper.itemView.alpha = 1f
    }

    /**
     * Builds a rounded rectangle filled with the space's base colour, with its alpha set to 76
     * through ColorHelper.
     */
    fun createSpaceBackground(context: Context, colorCode: Int): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dpToPx(context, CORNER_RADIUS_DP)
            setColor(ColorHelper.withAlpha(SpaceColors.getBaseColor(colorCode), 76))
        }
    }

    /**
     * Builds the same rounded shape as the background, with a 1dp COLOR_STROKE outline over a
     * faint fill, so it lines up when used as the foreground.
     */
    fun createSelectedBorder(context: Context): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = dpToPx(context, CORNER_RADIUS_DP)
            setColor(0x0FFFFFFF)
            setStroke(dpToPx(context, 1f).toInt(), COLOR_STROKE)
        }
    }
    
    /**
     * Multiplies by display density, e.g. CORNER_RADIUS_DP 16.67 at density 3.0 gives 50.01px.
     */
    fun dpToPx(context: Context, dp: Float): Float {
        val scale = context.resources.displayMetrics.density
        return dp * scale
    }
}
