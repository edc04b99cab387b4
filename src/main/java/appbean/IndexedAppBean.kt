/*
 * Forwards every AppData getter shown here to the wrapped app, except the user id, so one
 * package's data serves each of its clones; the app id is looked up per clone from the stored
 * install record.
 */
package appbean

import android.graphics.drawable.Drawable
import androidx.annotation.Keep
import com.solvizo.base.guestapp.GuestAppMMKVUtils
import com.solvizo.base.guestapp.bean.AppData

/**
 * A further clone of an installed package: the package's own data with the user (clone) id it
 * runs under.
 */
@Keep
class IndexedAppBean(val app: AppData, val userId: Int) : AppData() {

    override fun installForm(): Int = app.installForm()

    override fun getAppType(): Int = app.getAppType()

    override fun getAppNameStr(): String = app.getAppNameStr()

    override fun getAppPackageName(): String = app.getAppPackageName()

    override fun getAppUserId(): Int = userId

    override fun getAppIcon(): Drawable? = app.getAppIcon()

    override fun getAppLogoUrl(): String = app.getAppLogoUrl()

    /**
     * Returns an empty string when no record matches this package, user id and install form.
     */
    override fun getAppIdStr(): String =
        GuestAppMMKVUtils.getInstallAppRecord(getAppPackageName(), userId, installForm())?.appId.orEmpty()

    override fun toString(): String = "IndexedAppBean(packageName=${getAppPackageName()}, userId=$userId)"
}
