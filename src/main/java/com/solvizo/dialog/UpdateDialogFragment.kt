/*
 * Shows an update dialog for a version bean passed as a serialized argument, filling in its name
 * and remark. It hides the close controls for a forced version, and keeps the dialog open on
 * outside touches and on back-key release. The update button opens this package's store page:
 * first a market intent aimed at the store app, then a chooser over the web details page.
 * startDownload streams an APK into the cache directory on IO and posts percentages on Main, then
 * hands the file to tryInstallApk. tryInstallApk either opens the unknown-sources settings through
 * installPermissionLauncher, parking the file and views in fields until the result returns, or
 * calls launchInstallIntent directly. Failures shown to the user go through showUpdateFailed.
 */
package com.solvizo.dialog

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope

import com.qualenor.multispace.bean.AppVersionBean

import androidx.activity.result.contract.ActivityResultContracts

import java.io.File
import java.io.FileOutputStream
import java.net.HttpURLConnection
import java.net.URL

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import res.AppResources
import utils.ViewAnimUtils

class UpdateDialogFragment : DialogFragment() {

    /**
     * Lets startDownload ignore repeat calls while a download runs, and lets onDestroyView cancel
     * it.
     */
    private var downloadJob: Job? = null
    /**
     * Set together with pendingInstallViews only by tryInstallApk before opening settings. The
     * launcher callback reads both fields and then clears them.
     */
    private var apkFile: File? = null
    private var pendingInstallViews: Triple<View, Button, TextView>? = null

    /**
     * Registered in a property initializer so it exists before the fragment starts. The result
     * code is ignored and the permission is checked again instead.
     */
    private val installPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            // Both fields are cleared before acting, so one settings round trip can install at
            // most once.
            val file = apkFile
            val views = pendingInstallViews
            apkFile = null
            pendingInstallViews = null
            if (file != null && views != null) {
                // Below O there is no per-app install permission, so returning from settings is
                // enough to proceed.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
                    activity?.packageManager?.canRequestPackageInstalls() == true
                ) {
                    launchInstallIntent(file, views.first, views.second, views.third)
                } else {
                    showUpdateFailed(views.first, views.second, views.third)
                }
            } else {
                // With views but no file, the user still sees the failure state. If both are null,
                // nothing happens.
                views?.let {
                    showUpdateFailed(it.first, it.second, it.third)
                }
            }
        }

    companion object {
        const val TAG = "UpdateDialogFragment"
        const val KEY_VERSION = "version"

        /**
         * A null bean is allowed and is stored as is. onViewCreated reads it back with a safe
         * cast, so a missing or mismatched value becomes null.
         */
        fun newInstance(bean: AppVersionBean?): UpdateDialogFragment {
            val fragment = UpdateDialogFragment()
            val args = Bundle()
            args.putSerializable(KEY_VERSION, bean)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(AppResources.Layouts.dialog_update, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val bean = arguments?.getSerializable(KEY_VERSION) as? AppVersionBean

        val btnUpdate = view.findViewById<Button>(AppResources.Ids.btn_update)
        val llProgress = view.findViewById<View>(AppResources.Ids.ll_progress)
        val progressBar = view.findViewById<ProgressBar>(AppResources.Ids.progress_bar)
        val tvVersionDesc = view.findViewById<TextView>(AppResources.Ids.tv_version_desc)
        val tvVersionName = view.findViewById<TextView>(AppResources.Ids.tv_version_name)
        val tvProgress = view.findViewById<TextView>(AppResources.Ids.tv_progress)
        val lottieClose = view.findViewById<ImageView>(AppResources.Ids.lottie_close)
        val lottieBottom = view.findViewById<View>(AppResources.Ids.lottie_bottom)

        // The progress row stays hidden until a download starts or a failure is shown.
        llProgress.visibility = View.GONE

        btnUpdate.setOnClickListener {
            openAppStore()
        }

        // With no bean, the close controls keep whatever visibility the layout gives them.
        if (bean != null) {
            // Only the value 1 counts as forced and hides both close controls. Any other value
            // shows them.
            if (bean.is_force() == 1) {
                ViewAnimUtils.hide(lottieClose)
                ViewAnimUtils.hide(lottieBottom)
            } else {
                ViewAnimUtils.show(lottieClose)
                ViewAnimUtils.show(lottieBottom)
            }
        }

        lottieBottom.setOnClickListener {
            dismiss()
        }

        lottieClose.setOnClickListener {
            dismiss()
        }

        tvVersionDesc.text = bean?.remark
        tvVersionName.text = "V" + bean?.version
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.let { w ->
            w.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val dm = resources.displayMetrics
            // For example, a 1080 px wide screen gives an 810 px dialog, with height following the
            // content.
            val width = (dm.widthPixels * 0.75).toInt()
            w.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onResume() {
        super.onResume()
        // 拦截返回键抬起事件，避免关闭弹窗
        dialog?.setOnKeyListener { _, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP
        }
    }

    override fun onDestroyView() {
        // The loop checks isActive once per chunk, so a cancel is seen at the next 8 KiB read at
        // most.
        downloadJob?.cancel()
        super.onDestroyView()
    }

    fun startDownload(
        downloadUrl: String,
        progressBar: ProgressBar,
        tvProgress: TextView,
        llProgress: View,
        btnUpdate: Button
    ) {
        // A finished or cancelled job does not block a new download.
        if (downloadJob?.isActive == true) return

        llProgress.visibility = View.VISIBLE
        progressBar.progress = 0
        tvProgress.text = getString(AppResources.StringRes.update_downloading)
        btnUpdate.isEnabled = false

        // Runs in the view lifecycle scope. Network and file work stay on IO, and each UI touch
        // switches to Main.
        downloadJob = viewLifecycleOwner.lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                var connection: HttpURLConnection? = null
                var outputStream: FileOutputStream? = null
                try {
                    val url = URL(downloadUrl)
                    connection = url.openConnection() as HttpURLConnection
                    connection.connect()
                    // Any status other than 200 shows the failure and leaves the IO block. The
                    // finally block still disconnects.
                    if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                        withContext(Dispatchers.Main) {
                            showUpdateFailed(llProgress, btnUpdate, tvProgress)
                        }
                        return@withContext
                    }

                    // A missing or zero length becomes -1, which turns off percentage updates, so
                    // the bar stays at 0.
                    val contentLength = connection.contentLengthLong.takeIf { it > 0L } ?: -1L
                    val inputStream = connection.inputStream
                    val cacheDir = requireContext().cacheDir
                    // The timestamp name makes each download write a new file rather than
                    // overwrite an earlier one.
                    val apkFile = File(cacheDir, "update_${System.currentTimeMillis()}.apk")
                    outputStream = FileOutputStream(apkFile)

                    val buffer = ByteArray(8192)
                    var bytesRead: Int
                    var totalRead = 0L
                    while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                        if (!isActive) break
                        outputStream.write(buffer, 0, bytesRead)
                        totalRead += bytesRead
                        if (contentLength > 0) {
                            // For example, 4,000,000 of 10,000,000 bytes gives 40. The clamp keeps
                            // the value at 100 when more bytes arrive than the header announced.
                            val progress = (totalRead * 100 / contentLength).toInt().coerceIn(0, 100)
                            withContext(Dispatchers.Main) {
                                progressBar.progress = progress
                                tvProgress.text = getString(AppResources.StringRes.update_progress, progress)
                            }
                        }
                    }
                    outputStream.flush()
                    withContext(Dispatchers.Main) {
                        tryInstallApk(apkFile, llProgress, btnUpdate, tvProgress)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    withContext(Dispatchers.Main) {
                        showUpdateFailed(llProgress, btnUpdate, tvProgress)
                    }
                } finally {
                    // Errors while closing are swallowed so they cannot replace the outcome
                    // already shown.
                    try {
                        outputStream?.close()
                        connection?.disconnect()
                    } catch (_: Exception) {}
                }
            }
        }
    }

    /**
     * Returns silently when the fragment is detached or the host is finishing. Only a missing file
     * is reported as a failure.
     */
    fun tryInstallApk(apkFile: File, llProgress: View, btnUpdate: Button, tvProgress: TextView) {
        val ctx = context ?: return
        val hostActivity = activity ?: return
        if (hostActivity.isFinishing || hostActivity.isDestroyed) return
        if (!apkFile.exists()) {
            showUpdateFailed(llProgress, btnUpdate, tvProgress)
            return
        }
        // From O, installing needs a permission the user grants per app. Without it, the file and
        // views are parked and the settings page for this package is opened.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            !hostActivity.packageManager.canRequestPackageInstalls()
        ) {
            this.apkFile = apkFile
            pendingInstallViews = Triple(llProgress, btnUpdate, tvProgress)
            val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                data = Uri.parse("package:${ctx.packageName}")
            }
            installPermissionLauncher.launch(intent)
            return
        }
        launchInstallIntent(apkFile, llProgress, btnUpdate, tvProgress)
    }

    fun launchInstallIntent(
        apkFile: File,
        llProgress: View,
        btnUpdate: Button,
        tvProgress: TextView
    ) {
        val ctx = context ?: return
        val hostActivity = activity ?: return
        if (hostActivity.isFinishing || hostActivity.isDestroyed) return
        // The authority is built from the package name, so it must match the FileProvider declared
        // under that name.
        val authority = ctx.packageName + ".fileprovider"
        val uri = FileProvider.getUriForFile(ctx, authority, apkFile)
        val installIntent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            // The read grant lets the installer open the content URI, since the file sits in
            // private cache storage.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        try {
            startActivity(installIntent)
            // The dialog is dismissed only after the installer starts. If startActivity throws,
            // the dialog stays and shows the failure.
            dismiss()
        } catch (e: Exception) {
            showUpdateFailed(llProgress, btnUpdate, tvProgress)
        }
    }

    fun showUpdateFailed(llProgress: View, btnUpdate: Button, tvProgress: TextView) {
        // Makes the progress row visible so the failure text shows, and re-enables the button.
        tvProgress.text = getString(AppResources.StringRes.update_failed)
        llProgress.visibility = View.VISIBLE
        btnUpdate.isEnabled = true
    }

    /**
     * 打开应用商店。优先 Play 商店，失败则通过选择器打开 Play 网页。
     */
    fun openAppStore() {
        // This local shadows the fragment's activity property for the rest of the method.
        val activity = activity ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        val pkg = activity.packageName

        // 方案1：market:// + Play 包名（需设备有 Google Play）
        val marketIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkg")).apply {
            // Pinning the package makes the start throw when the store app is absent, which sends
            // control to the web fallback.
            setPackage("com.android.vending")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (tryStartActivity(marketIntent)) return

        // 方案2：通过选择器打开 Play 网页
        val webIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$pkg")).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // The chooser has no title and lets the user pick which app opens the page.
        val chooser = Intent.createChooser(webIntent, null).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // The result is ignored. If nothing can handle the page, the click has no visible effect.
        tryStartActivity(chooser)
    }

    fun tryStartActivity(intent: Intent): Boolean {
        // Any exception from startActivity, such as no matching activity, becomes false instead of
        // propagating.
        return try {
            startActivity(intent)
            true
        } catch (_: Exception) {
            false
        }
    }
}
