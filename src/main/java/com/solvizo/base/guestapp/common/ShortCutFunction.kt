/*
 * Creates, updates and checks home-screen shortcuts that open MainActivity with a deep link built
 * from a package name, an extra string and a uid. addShortcut first asks checkShortcutExists, and
 * onShortcutResult then either rewrites the existing shortcut through pinShortcut or asks the
 * launcher to pin a new one built by buildShortcutInfo. Its icon is the app icon with a
 * white-backed badge drawn by createShortcutIcon. Existence is read from the pinned shortcut list
 * when possible, else from the launcher favorites providers named by getLauncherPackageNames. The
 * callback of an outstanding pin request is held in the top-level pendingCallback.
 */
package com.solvizo.base.guestapp.common

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.core.graphics.drawable.toBitmap
import com.qualenor.multispace.main.MainActivity
import com.qualenor.multispace.utils.DeepLinkUrlBuilder
import com.qualenor.multispace.utils.ImageUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import res.AppResources

const val LAUNCHER_SETTINGS_TAG = "LAUNCHER_SETTINGS"
const val EXTRA_ID_KEY = "EXTRA_SHORTCUT_ID"
const val EXTRA_LABEL_KEY = "EXTRA_SHORTCUT_LABEL"
const val EXTRA_PACKNAME_KEY = "EXTRA_SHORTCUT_PACKNAME"

/**
 * Holds the caller's callback while a pin request is outstanding; each new request overwrites it,
 * and it is set back to null when the request cannot be made.
 */
var pendingCallback: ((Boolean) -> Unit)? = null

/**
 * Adds a shortcut.
 *
 * - Shortcut already exists → it is updated and the callback gets success
 * - Otherwise → a pin request is sent to the launcher; on failure a toast is shown and the callback gets false
 */
fun addShortcut(
    context: Context,
    shortcutId: String?,
    icon: Drawable?,
    label: String?,
    packageName: String?,
    extra: String?,
    uid: Int,
    callBack: ((Boolean) -> Unit)?,
) {
    checkShortcutExists(context, shortcutId, label) { exists, error ->
        onShortcutResult(callBack, context, shortcutId, icon, label, packageName, extra, uid, exists, error)
    }
}

private fun onShortcutResult(
    callBack: ((Boolean) -> Unit)?, context: Context, shortcutId: String?,
    icon: Drawable?, label: String?, packageName: String?, extra: String?, uid: Int,
    success: Boolean, error: Exception?,
) {
    // success here means the shortcut already exists; the callback then gets true even when
    // pinShortcut returns false.
    if (success) {
        pinShortcut(context, shortcutId, icon, label, packageName, extra, uid)
        callBack?.invoke(true)
    } else {
        // Stored before the request is made; the extras put the shortcut id and label into the
        // sender built from the result intent.
        pendingCallback = callBack
        val shortcutInfo = buildShortcutInfo(context, shortcutId, icon, label, packageName, extra, uid)
        val extras = Bundle()
        extras.putString(EXTRA_ID_KEY, shortcutId)
        extras.putString(EXTRA_LABEL_KEY, label)

        val intentSender = ShortcutIntentFactory.buildCreateIntentSender(
            context, ShortcutManagerCompat.createShortcutResultIntent(context, shortcutInfo), extras,
        )
        // requestPinShortcut is called only when pinning is supported. A false from either check
        // clears the pending callback, and the toast and the false result are posted to the main
        // dispatcher so the toast is shown on the main thread.
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context) || !ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo, intentSender)) {
            pendingCallback = null
            GlobalScope.launch(Dispatchers.Main) {
                Toast.makeText(
                    context,
                    context.getString(AppResources.StringRes.shortcut_add_failed),
                    Toast.LENGTH_SHORT,
                ).show()
                callBack?.invoke(false)
            }
        }
    }
}

/**
 * Returns true if a pinned shortcut with [shortcutId] exists whose intent carries the given [uid].
 */
fun hasShortcutForUid(context: Context, shortcutId: String?, uid: Int): Boolean {
    // A null or empty id never matches, so the shortcut list is not queried.
    if (shortcutId.isNullOrEmpty()) return false
    return try {
        val pinned = ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_PINNED)
        if (pinned.isNotEmpty()) {
            pinned.any {
                if (it.id == shortcutId) {
                    // A missing or non-numeric uid query parameter reads as 0, so uid 0 matches
                    // such shortcuts; for example, data ending in ?uid=10 matches only uid 10.
                    val uidParam = it.intent.data
                        ?.getQueryParameter("uid")?.toIntOrNull() ?: 0
                    uidParam == uid
                } else false
            }
        } else false
    } catch (e: Exception) {
        // Any failure while reading the pinned shortcuts counts as no shortcut.
        e.printStackTrace()
        false
    }
}

/**
 * Checks whether the shortcut exists, using the pinned shortcuts when available,
 * otherwise querying the launcher's favorites provider by [label].
 */
fun checkShortcutExists(context: Context, shortcutId: String?, label: String?, result: (Boolean, Exception?) -> Unit) {
    try {
        val canUsePinned = ShortcutManagerCompat.isRequestPinShortcutSupported(context)
        val pinned = ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_PINNED)
        // The pinned list decides whenever it has entries, or when pinning is supported on API 25
        // or later even if the list is empty; only otherwise are the launcher favorites queried. A
        // null shortcutId matches no pinned shortcut.
        if (pinned.isNotEmpty() || (canUsePinned && Build.VERSION.SDK_INT >= 25)) {
            val exists = pinned.any { it.id == shortcutId }
            result(exists, null)
            return
        }

        val cr = context.contentResolver
        var lastError: Exception? = null
        for (name in getLauncherPackageNames(context)) {
            try {
                val uri = "content://$name.settings/favorites?notify=true"
                val cursor = cr.query(
                    Uri.parse(uri),
                    arrayOf("title", "iconResource"),
                    "title=?",
                    arrayOf(label?.trim()?.toString()),
                    null,
                )
                // The first provider that returns a cursor decides the answer. A provider that
                // throws has its error kept and the loop continues.
                if (cursor != null) {
                    val exists = cursor.use { it.count > 0 }
                    result(exists, null)
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
                lastError = e
            }
        }
        // No provider answered, so the result is "not found" with the last provider error, if any.
        result(false, lastError)
    } catch (e: Exception) {
        e.printStackTrace()
        result(false, e)
    }
}

private fun buildShortcutInfo(context: Context, shortcutId: String?, icon: Drawable?, label: String?, packageName: String?, extra: String?, uid: Int): ShortcutInfoCompat {
    // setPackage keeps the view intent inside this app, and the id and package name travel as
    // extras beside the deep-link data.
    val intent = Intent(context, MainActivity::class.java).apply {
        setData(Uri.parse(DeepLinkUrlBuilder.INSTANCE.buildOpenUrl(packageName, extra, uid)))
        setAction(Intent.ACTION_VIEW)
        setPackage(context.packageName)
        putExtra(EXTRA_ID_KEY, shortcutId)
        putExtra(EXTRA_PACKNAME_KEY, packageName)
    }
    // A null id or label becomes an empty string, and the icon is set only when one is given.
    val builder = ShortcutInfoCompat.Builder(context, shortcutId ?: "")
        .setShortLabel(label ?: "")
        .setIntent(intent)
    if (icon != null) builder.setIcon(IconCompat.createWithBitmap(createShortcutIcon(context, icon)))
    return builder.build()
}

fun pinShortcut(context: Context, shortcutId: String?, icon: Drawable?, label: String?, packageName: String?, extra: String?, uid: Int): Boolean {
    // updateShortcuts only changes shortcuts that already exist with this id; a null or empty id,
    // a null icon or an exception gives false.
    if (!shortcutId.isNullOrEmpty() && icon != null) {
        return try {
            ShortcutManagerCompat.updateShortcuts(context, listOf(buildShortcutInfo(context, shortcutId, icon, label, packageName, extra, uid)))
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }
    return false
}

/**
 * Generates the full-size shortcut icon Bitmap with a badge in the bottom-right corner.
 */
private fun createShortcutIcon(context: Context, drawable: Drawable?): Bitmap {
    val density = context.resources.displayMetrics.density
    // 108 dp in pixels, kept at least 1 so createBitmap gets a positive size; at density 2.0 this
    // is 216 px.
    val iconSize = (108 * density).toInt().coerceAtLeast(1)
    val bitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    drawIconOnCanvas(context, canvas, drawable, iconSize)

    // Draw badge
    val badgeIcon = ContextCompat.getDrawable(context, AppResources.DrawableRes.ic_shortcut_badge) ?: return bitmap
    val ratio = 0.36f
    val badgeSize = (iconSize * ratio).toInt().coerceAtLeast(1)
    val padding = iconSize * 0.045f
    // The badge sits padding away from the right and bottom edges. At 216 px the badge is 77 px
    // (216 × 0.36 = 77.76, truncated) and padding is 9.72 px, so its left and top are 216 − 77 −
    // 9.72 = 129.28.
    val badgeLeft = iconSize - badgeSize - padding
    val badgeTop = badgeLeft

    // White rounded background for badge
    val cornerRadius = badgeSize * 0.22f
    // The white background extends bgPadding past each badge edge and widens the corner radius by
    // the same amount, so its curve stays parallel to the badge's. At density 2.0 that is 3 px,
    // giving an 83 px square from 126.28 to 209.28 with radius 16.94 + 3 = 19.94.
    val bgPadding = 1.5f * density
    val bgLeft = badgeLeft - bgPadding
    val bgTop = badgeTop - bgPadding
    val bgRight = badgeLeft + badgeSize + bgPadding
    val bgBottom = badgeTop + badgeSize + bgPadding
    val bgCornerRadius = cornerRadius + bgPadding

    val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    bgPaint.setColor(Color.WHITE)
    canvas.drawRoundRect(bgLeft, bgTop, bgRight, bgBottom, bgCornerRadius, bgCornerRadius, bgPaint)

    // Draw badge icon
    val save = canvas.save()
    val path = Path()
    val rect = RectF(badgeLeft, badgeTop, badgeLeft + badgeSize, badgeTop + badgeSize)
    path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
    canvas.clipPath(path)
    val badgeBitmap = badgeIcon.toBitmap(badgeSize, badgeSize, Bitmap.Config.ARGB_8888)
    canvas.drawBitmap(badgeBitmap, badgeLeft, badgeTop, paint)
    canvas.restoreToCount(save)

    return bitmap
}

/**
 * Renders the icon drawable onto the canvas at the given size.
 */
private fun drawIconOnCanvas(
    context: Context,
    canvas: Canvas,
    drawable: Drawable?,
    size: Int,
) {
    // The icon bitmap comes from ImageUtils.getIconBitmap at the full size and is drawn at the
    // origin with no paint.
    val adaptiveIcon = ImageUtils.getIconBitmap(context, drawable, size)
    canvas.drawBitmap(adaptiveIcon, 0f, 0f, null)
}

/**
 * Returns launcher settings provider name prefixes, including the default home app's package when it resolves.
 */
private fun getLauncherPackageNames(context: Context): Array<String> {
    val launcherIntent = Intent(Intent.ACTION_MAIN).apply {
        addCategory(Intent.CATEGORY_HOME)
    }
    // Asks which activity handles the home intent; the fixed tag always comes first, so its
    // provider is queried before the default launcher's own.
    val resolveInfo = context.packageManager.resolveActivity(launcherIntent, 0)
    val dynamicPackage = resolveInfo?.activityInfo?.packageName
    return if (!dynamicPackage.isNullOrEmpty()) {
        arrayOf(LAUNCHER_SETTINGS_TAG, dynamicPackage)
    } else {
        arrayOf(LAUNCHER_SETTINGS_TAG)
    }
}
