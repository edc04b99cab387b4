package appbean

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.Keep
import com.solvizo.base.guestapp.GuestAppMMKVUtils
import com.solvizo.base.guestapp.bean.AppData
import com.telsalor.appguard.helper.InstalledInfoCache
import com.telsalor.appguard.remote.InstalledAppInfo

/**
 * A package installed in the virtual space, as its first clone (user 0); the clones in other
 * users wrap it in [IndexedAppBean]. Label and icon come from the engine's cache, else from the
 * package itself.
 */
@Keep
class InstalledApp() : AppData() {
    var packageName: String = ""
    var icon: Drawable? = null
    var apkPath: String = ""
    var installTime: Long = 0L
    private var label: String? = null

    constructor(context: Context, info: InstalledAppInfo) : this() {
        packageName = info.packageName
        apkPath = info.path
        installTime = info.installTime
        val cached = InstalledInfoCache.getItem(info.packageName)
        label = cached?.label
        icon = cached?.icon
        if (label == null || icon == null) {
            val userId = info.userIds.firstOrNull() ?: 0
            val appInfo = runCatching { info.getApplicationInfo(userId) }.getOrNull()
            if (appInfo != null) {
                val pm = context.packageManager
                if (label == null) label = runCatching { appInfo.loadLabel(pm).toString() }.getOrNull()
                if (icon == null) icon = runCatching { appInfo.loadIcon(pm) }.getOrNull()
            }
        }
    }

    fun setLabel(label: String) {
        this.label = label
    }

    /** Where the install was started from (the bean's [source]). */
    @JvmName("updateSource")
    fun setSource(source: String) {
        this.source = source
    }

    override fun getAppNameStr(): String = label ?: packageName

    override fun getAppPackageName(): String = packageName

    override fun getAppIcon(): Drawable? = icon

    override fun getAppIdStr(): String =
        GuestAppMMKVUtils.getInstallAppRecord(packageName, getAppUserId(), installForm())?.appId.orEmpty()

    override fun toString(): String = "InstalledApp(packageName=$packageName, label=$label)"
}
