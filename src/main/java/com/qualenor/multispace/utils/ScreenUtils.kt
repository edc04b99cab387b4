package com.qualenor.multispace.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.blankj.utilcode.util.ActivityUtils
import com.pelredex.base.utils.DeviceIdManager
import com.pelredex.base.utils.FAST_CLICK_INTERVAL
import com.qualenor.multispace.user.LoginActivity
import com.tencent.vasdolly.helper.ChannelReaderUtil

/** Screen, link and click helpers shared by the screens. */
object ScreenUtils {

    private var lastClickTime = 0L

    /** True when the previous accepted tap was less than FAST_CLICK_INTERVAL ms ago. */
    @JvmStatic
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        if (now - lastClickTime < FAST_CLICK_INTERVAL) return true
        lastClickTime = now
        return false
    }

    /** Whether the window holding view shows a navigation bar (false when not attached). */
    @JvmStatic
    fun hasNavigationBar(view: View?): Boolean {
        val insets = view?.let { ViewCompat.getRootWindowInsets(it) } ?: return false
        return insets.isVisible(WindowInsetsCompat.Type.navigationBars()) &&
            insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom > 0
    }

    @JvmStatic
    fun isNavigationBarShown(view: View?): Boolean = hasNavigationBar(view)

    /** Height of the bottom navigation bar in px: from the window insets, else the system dimen. */
    @JvmStatic
    fun getNavigationBarHeight(activity: Activity): Int {
        val insets = ViewCompat.getRootWindowInsets(activity.window.decorView)
        if (insets != null) return insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        val id = activity.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id != 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    @JvmStatic
    fun navigationBarHeight(activity: Activity): Int = getNavigationBarHeight(activity)

    /** Opens url in a browser or app; a blank url or no handler does nothing. */
    @JvmStatic
    fun openUrl(context: Context, url: String?) {
        if (url.isNullOrBlank()) return
        startView(context, Uri.parse(url.trim()), null)
    }

    @JvmStatic
    fun openLink(context: Context, url: String?) = openUrl(context, url)

    @JvmStatic
    fun openCommentLink(context: Context, url: String?) = openUrl(context, url)

    /** The app's page in the store app, or on the store's web site when no store app opens it. */
    @JvmStatic
    fun openAppStore(context: Context, packageName: String) {
        if (!startView(context, Uri.parse("market://details?id=$packageName"), null)) {
            startView(context, Uri.parse("https://play.google.com/store/apps/details?id=$packageName"), null)
        }
    }

    @JvmStatic
    fun shareText(context: Context, text: String) {
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        val chooser = Intent.createChooser(send, null)
        if (context !is Activity) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(chooser)
        } catch (_: ActivityNotFoundException) {
        }
    }

    /** When no user is signed in, opens the login screen and answers true. */
    @JvmStatic
    fun needsLogin(): Boolean {
        if (SpaceMMKVUtils.getUserInfo() != null) return false
        val top = ActivityUtils.getTopActivity() ?: return true
        LoginActivity.start(top)
        return true
    }

    /** The id this install reports to the backend. */
    @JvmStatic
    fun getDeviceId(context: Context): String? = DeviceIdManager.getDeviceId().ifEmpty { null }

    /** The stored channel id, else the one packed into the APK; null when there is none. */
    @JvmStatic
    fun getChannel(context: Context): String? =
        AppPrefs.getChannelId().ifEmpty { null } ?: ChannelReaderUtil.getChannel(context)?.ifEmpty { null }

    /** Starts an ACTION_VIEW; answers false when nothing handles it. */
    internal fun startView(context: Context, uri: Uri, packageName: String?): Boolean {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (packageName != null) intent.setPackage(packageName)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return try {
            context.startActivity(intent)
            true
        } catch (_: ActivityNotFoundException) {
            false
        }
    }
}
