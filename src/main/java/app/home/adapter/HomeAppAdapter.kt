/*
 * Binds each app entry of the home list, drawing its icon, name, clone counter, dimming and lock
 * badge. Before binding a row, convert asks getOrCreateState for one shared AvailabilityCache,
 * which holds the limit state and whether an app password is set. Rows bound within one second
 * reuse that single lookup. A data observer registered at construction clears the cache on every
 * change to the data, so the next bind reads fresh values.
 */
package app.home.adapter

import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.language.setTextColorRes
import res.AppResources
import com.bumptech.glide.Glide
import com.solvizo.base.guestapp.bean.IAppInfoBean
import com.qualenor.multispace.utils.GappLimit
import com.qualenor.multispace.utils.ImageUtils
import com.qualenor.multispace.utils.SpaceMMKVUtils
import adapter.DraggableItemAdapter
import adapter.BaseViewHolder

class HomeAppAdapter(list: List<IAppInfoBean>) :
    DraggableItemAdapter<IAppInfoBean, BaseViewHolder>(AppResources.Layouts.HOME_APP_ITEM, list) {

    /**
     * Snapshot shared by all rows; timestamp is the uptimeMillis at creation and decides when the
     * snapshot expires.
     */
    class AvailabilityCache(
        val availability: GappLimit.LimitState,
        val locked: Boolean,
        val timestamp: Long
    )

    private companion object {
        const val CACHE_TTL_MS = 1_000L
    }

    private var cachedState: AvailabilityCache? = null

    init {
        // Any change to the data drops the cached state
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() { cachedState = null }
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { cachedState = null }
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) { cachedState = null }
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { cachedState = null }
            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) { cachedState = null }
        })
    }

    /**
     * Returns the cache while it is younger than CACHE_TTL_MS; for example, one created at 5000 ms
     * is reused at 5999 and rebuilt at 6000. uptimeMillis does not jump with wall-clock changes.
     */
    private fun getOrCreateState(): AvailabilityCache {
        val nowMs = SystemClock.uptimeMillis()
        val cached = cachedState
        if (cached != null && (nowMs - cached.timestamp) < CACHE_TTL_MS) {
            return cached
        }
        val state = AvailabilityCache(
            availability = GappLimit.getLimitState(),
            locked = !SpaceMMKVUtils.getAppPwd().isNullOrEmpty(),
            timestamp = nowMs,
        )
        cachedState = state
        return state
    }

    override fun convert(helper: BaseViewHolder, item: IAppInfoBean) {
        val itemView = helper.itemView
        // Views are recycled, so a running scale animation is cancelled and the scale reset before
        // rebinding.
        itemView.animate().cancel()
        itemView.scaleX = 1f
        itemView.scaleY = 1f

        val state = getOrCreateState()

        val iconSize = helper.getView<View>(AppResources.Ids.ICON_FRAME)
        val iconIv   = helper.getView<ImageView>(AppResources.Ids.ICON)
        val counterView  = helper.getView<TextView>(AppResources.Ids.CLONE_INDEX)
        val counterIcon  = helper.getView<ImageView>(AppResources.Ids.CLONE_BADGE)

        val cloneIndex = item.cloneIndex
        // The counter shows only from the second clone on; indices 0 and 1 hide both the number
        // and its badge.
        if (cloneIndex >= 2) {
            counterView.setText(cloneIndex.toString())
            counterView.visibility = View.VISIBLE
            counterIcon.visibility = View.VISIBLE
        } else {
            counterView.visibility = View.GONE
            counterIcon.visibility = View.GONE
        }

        // Restricted apps stay visible at half opacity.
        helper.getView<ConstraintLayout>(AppResources.Ids.CONTENT).alpha =
            if (state.availability.isRestricted(item.appPackageName, item.appUserId)) 0.5f else 1f

        ImageUtils.prepareViews(iconSize, iconIv, counterView)

        val customIcon = item.appEditLogo
        // A non-empty String is a custom icon path. It is decoded at the frame width, at least 1,
        // and Glide loads the path only when decoding returns null.
        if (customIcon is String && customIcon.isNotEmpty()) {
            val path = customIcon
            val decoded = ImageUtils.decodeLogo(iconIv.context, path, iconSize.layoutParams.width.coerceAtLeast(1))
            if (decoded != null) {
                iconIv.setImageBitmap(decoded)
            } else {
                Glide.with(iconIv)
                    .load(path)
                    .centerCrop()
                    .dontAnimate()
                    .into(iconIv)
            }
        } else {
            // A Drawable custom icon is shown as is; any other value falls back to the app's own
            // icon.
            ImageUtils.showIconOrDrawable(iconIv, (customIcon as? Drawable) ?: item.appIcon)
        }

        helper.getView<TextView>(AppResources.Ids.APP_NAME)?.text = item.appEditName
        helper.getView<TextView>(AppResources.Ids.APP_NAME)?.setTextColorRes(AppResources.Colors.APP_NAME_TEXT)
        // The lock badge needs both the item's flag and a stored app password.
        helper.setVisible(AppResources.Ids.LOCK_BADGE, item.appIsLock && state.locked)
    }
}
