/*
 * Shows the name, icon and version read from an APK file whose path arrives as an intent extra,
 * and lets the user install it or cancel. start() builds the intent with the path and a coverage
 * flag, and setupViews() parses the archive and fills the binding. On the install click,
 * setupViews() hands the file to AppOptionViewModel.installAsync, whose callback shows a toast
 * with the outcome. Any failure while reading the archive ends the screen with an "invalid
 * package" toast.
 */
package com.solvizo.base.guestapp.common

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.view.LayoutInflater
import android.widget.Toast
import androidx.activity.viewModels
import binding.InstallAppBinding
import com.pelredex.base.ui.activity.BaseMVVMActivity
import com.pelredex.base.utils.setOnClick
import com.solvizo.base.guestapp.AppOptionViewModel
import com.solvizo.base.guestapp.appInfoFromFile
import appbean.InstalledApp
import res.AppResources
import state.ViewState
import java.io.File
import logging.AppLog

class InstallAppActivity : BaseMVVMActivity<InstallAppBinding, InstallAppViewModel>() {
    /**
     * Scoped to this activity through viewModels(); it carries out the install, while renderState
     * for the screen's own view model does nothing.
     */
    private val appOptionViewModel: AppOptionViewModel by viewModels()

    override fun getViewModelClass(): Class<InstallAppViewModel> = InstallAppViewModel::class.java

    override fun renderState(state: ViewState) {}

    override fun inflateBinding(): InstallAppBinding {
        return InstallAppBinding.inflate(LayoutInflater.from(this), null, false)
    }

    override fun setupViews() {
        // A missing path extra becomes an empty path, which then goes through the same archive
        // check below instead of failing here.
        val installPath = intent.getStringExtra(INSTALL_PATH_EXTRA) ?: ""
        val isCoverageInstall = intent.getBooleanExtra(COVERAGE_INSTALL_EXTRA, false)

        val apkFile = File(installPath)

        try {
            // Null means the file could not be read as a package archive; it and a missing
            // applicationInfo are turned into exceptions so both reach the catch branch that shows
            // a toast and closes the screen.
            val packageInfo = packageManager.getPackageArchiveInfo(apkFile.absolutePath, PackageManager.GET_PERMISSIONS)
                ?: throw Exception()
            val applicationInfo = packageInfo.applicationInfo ?: throw Exception()

            binding.appIcon.setImageDrawable(applicationInfo.loadIcon(packageManager))
            binding.appVersion.text = packageInfo.versionName
            binding.appName.text = applicationInfo.loadLabel(packageManager)

            binding.install.setOnClick {
                val downLoadInfo = InstalledApp()
                downLoadInfo.packageName = applicationInfo.packageName
                val appInfo = apkFile.appInfoFromFile(this)
                downLoadInfo.setLabel(appInfo?.name.toString())
                downLoadInfo.setSource("")
                // installFlags is 2 only for a coverage install and 0 otherwise, while
                // installUserId is passed as 2 in both cases.
                appOptionViewModel.installAsync(
                    context = this,
                    packageName = applicationInfo.packageName,
                    "",
                    installUserId = 2,
                    fileUri = Uri.fromFile(apkFile),
                    sourceStr = "",
                    installFlags = if (isCoverageInstall) 2 else 0
                ) { result, appData ->
                    AppLog.log("Install ${result.packageName} status:${result.code} success:${result.code == 0} appData:${appData.toString()}")
                    Toast.makeText(this, getString(
                        if (result.code == 0) AppResources.StringRes.install_success else AppResources.StringRes.install_failed), Toast.LENGTH_SHORT).show()
                    // A result code of 0 counts as success and closes the screen; on any other
                    // code the screen stays open, so the user can press install again or cancel.
                    if (result.code == 0){
                        finish()
                    }
                }
            }
            binding.cancel.setOnClick {
                finish()
            }
        } catch (e: Exception) {
            Toast.makeText(this, getString(AppResources.StringRes.install_package_invalid), Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    companion object {
        const val INSTALL_PATH_EXTRA = "INSTALL_PATH"
        const val COVERAGE_INSTALL_EXTRA = "IS_COVERAGE_INSTALL"

        fun start(context: Context, installPath: String, isCoverageInstall: Boolean) {
            val intent = Intent(context, InstallAppActivity::class.java)
            intent.putExtra(INSTALL_PATH_EXTRA, installPath)
            intent.putExtra(COVERAGE_INSTALL_EXTRA, isCoverageInstall)
            context.startActivity(intent)
        }
    }
}
