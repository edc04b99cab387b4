/*
 * Binds AppInfo rows for a RecyclerView list in one of two layouts chosen by mode. In mode 1 each
 * row shows install time, version, bitness, name and icon. 32-bit apps are greyed out, and only
 * the outer corners of each run of consecutive items sharing a section are rounded, so a group
 * reads as one card. Any other mode shows just the icon, drawn into a 54dp bitmap, and the name.
 * Clicks reach itemClickListener together with the icon view, and only for 64-bit apps.
 * scrollToSection does nothing until the owner assigns layoutManager.
 */
package dialog.adapter

import res.AppResources.Colors
import res.AppResources.Drawables
import res.AppResources.Ids
import utils.ViewAnimUtils
import adapter.ItemViewHolder
import adapter.ItemHelper
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.language.setImageResourceId
import app.language.setTextColorRes
import com.pelredex.base.utils.formatDate
import com.bumptech.glide.Glide
import com.hjq.shape.layout.ShapeConstraintLayout
import com.solvizo.base.guestapp.bean.AppInfo

/**
 * mode picks the branch in convert: 1 gives the detailed grouped row, any other value gives the
 * compact icon-and-name row. layoutResId must contain the view ids that the chosen branch looks
 * up.
 */
class SelectAdapter(
    layoutResId: Int,
    val mode: Int,
    var itemClickListener: ((AppInfo, View) -> Unit)?
) : ItemViewHolder<AppInfo, ItemHelper>(layoutResId, null) {
    /**
     * Must be set by the owner to the list's LinearLayoutManager. While it is null,
     * scrollToSection finds matches but never scrolls.
     */
    var layoutManager: LinearLayoutManager? = null
    override fun convert(
        helper: ItemHelper,
        item: AppInfo
    ) {
        if (mode == 1) {
            helper.setText(
                Ids.tv_install_time,
                formatDate(item.installTime)
            )
            // Colours follow bitness. 64-bit rows use the secondary and primary colours, and
            // 32-bit rows use the disabled colour. This matches the click guard below, which
            // ignores 32-bit items.
            helper.getView<TextView>(Ids.tv_install_time).setTextColorRes(if (item.is64bit) Colors.text_secondary else Colors.text_disabled)
            // The version is shown as name followed by the code in brackets, e.g. versionName
            // "2.1" and versionCode 21 give "2.1(21)".
            helper.setText(
                Ids.tv_version,
                item.versionName + "(" + item.versionCode + ")"
            )
            helper.getView<TextView>(Ids.tv_version).setTextColorRes(if (item.is64bit) Colors.text_secondary else Colors.text_disabled)
            helper.setText(
                Ids.tv_bit,
                if (item.is64bit) "64bit" else "32bit"
            )
            helper.getView<TextView>(Ids.tv_bit).setTextColorRes(if (item.is64bit) Colors.text_secondary else Colors.text_disabled)
            helper.getView<TextView>(Ids.tv_app_name).text = item.name
            helper.getView<TextView>(Ids.tv_app_name).setTextColorRes(if (item.is64bit) Colors.text_primary else Colors.text_disabled)
            val iconView : ImageView = helper.getView(Ids.iv_app_icon)
            // 32-bit icons are dimmed to 0.7 alpha, and 1.0 is set back explicitly for 64-bit
            // rows.
            iconView.setAlpha(if (item.is64bit) 1.0f else 0.7f)
            Glide.with(iconView).load(item.icon).into(iconView)

            helper.setVisible(Ids.tv_32bit_tip, !item.is64bit)
            helper.getView<ImageView>(Ids.iv_bit_state).setImageResourceId(if (item.is64bit) Drawables.ic_64bit else Drawables.ic_32bit)

            val pos = helper.position
            
            // 检查上一项和下一项是否同组
            val isPrevSameGroup = pos != 0 && getItem(pos - 1)?.section.equals(item.section)
            
            // Top corners are squared when the previous item shares the section, and bottom
            // corners when the next one does. For example, three consecutive "A" items get 12dp
            // top corners on the first, square corners on the second and 12dp bottom corners on
            // the third. A lone item, or the item at position 0, keeps rounded top corners.
            val cornerRadius = 12f
            val topLeft = if (isPrevSameGroup) 0f else dpToPx(mContext, cornerRadius)
            val topRight = if (isPrevSameGroup) 0f else dpToPx(mContext, cornerRadius)
            // A null next item counts as a different group, so the row before it keeps rounded
            // bottom corners.
            val bottomRight = if (getItem(pos + 1) != null && getItem(pos + 1)?.section.equals(item.section)) 0f else dpToPx(mContext, cornerRadius)
            val bottomLeft = if (getItem(pos + 1) != null && getItem(pos + 1)?.section.equals(item.section)) 0f else dpToPx(mContext, cornerRadius)
            val bgView = helper.getView<ShapeConstraintLayout>(Ids.cl_item_bg)
            // Radii are set on every bind, so a recycled view never keeps the corners of the row
            // it showed before. applyBackground then applies them to the view.
            bgView.shapeDrawableBuilder.apply {
                setCornerRadii(topLeft, topRight, bottomRight, bottomLeft)
                applyBackground()
            }
        } else {
            val iconView: ImageView = helper.getView(Ids.iv_app_icon)
            item.icon?.let {
                // The icon is rasterised into a 54dp-square bitmap. When item.icon is null, no
                // image is set in this branch.
                val px = ViewAnimUtils.dp2px(54)
                val pic = it.drawableToBitmap(px)
                iconView.setImageBitmap(pic)
            }
            helper.getView<TextView>(Ids.tv_name).text = item.name
        }

        // The listener is replaced on each bind so it always refers to the current item. 32-bit
        // items return early, so the callback never fires for them.
        helper.itemView.setOnClickListener {
            if(!item.is64bit){
                return@setOnClickListener
            }
            itemClickListener?.invoke(item, helper.getView(Ids.iv_app_icon))
        }
    }

    /**
     * Draws the drawable into a size×size ARGB_8888 bitmap. setBounds stretches it to fill the
     * square whatever its intrinsic aspect ratio, and it changes the drawable's own bounds.
     */
    fun Drawable.drawableToBitmap(size: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        setBounds(0, 0, size, size)
        draw(canvas)
        return bitmap
    }


    /**
     * Uses the display metrics for dp conversion, e.g. 12dp at density 2.0 gives 24px.
     */
    fun dpToPx(context: Context, dp: Float): Float {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            context.resources.displayMetrics
        )
    }

    /**
     * Scrolls so that the first item whose section starts with the same first character as index
     * sits at the top, with offset 0. Empty data or an empty index returns at once. Each section
     * is cut with substring(0, 1), so it needs at least one character.
     */
    fun scrollToSection(index: String) {
        if (mData == null || mData.isEmpty()) return
        if (TextUtils.isEmpty(index)) return
        for (i in 0 until mData.size) {
            val indexName = index.substring(0, 1)
            val itemSection = mData[i].section.substring(0, 1)
            if (TextUtils.equals(indexName, itemSection)) {
                if (layoutManager != null) {
                    layoutManager?.scrollToPositionWithOffset(i, 0)
                    return
                }
            }
        }
    }
}
