package com.qualenor.multispace.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AppCompatActivity

object LoginUtils {
    @JvmStatic
    fun getVersionName(context: Context): String? = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName
    } catch (e: Exception) {
        null
    }

    /** Opens a mail app with the address, subject and body filled in. */
    @JvmStatic
    fun sendEmail(activity: AppCompatActivity, to: String, subject: String, body: String) {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
            putExtra(Intent.EXTRA_EMAIL, arrayOf(to.trim()))
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, body)
        }
        try {
            activity.startActivity(intent)
        } catch (_: ActivityNotFoundException) {
        }
    }

    /** The store page of packageName. */
    @JvmStatic
    fun openAppPage(context: Context, packageName: String) = ScreenUtils.openAppStore(context, packageName)

    /** This app's page in the store app marketPackage, else the default store page. */
    @JvmStatic
    fun openMarketPackage(context: Context, marketPackage: String) {
        val uri = Uri.parse("market://details?id=${context.packageName}")
        if (!ScreenUtils.startView(context, uri, marketPackage)) openAppPage(context, context.packageName)
    }
}
