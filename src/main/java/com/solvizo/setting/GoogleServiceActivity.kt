/*
 * Shows a Google service switch and lets VIP users turn the service on or off. The switch always
 * shows GoogleServiceController.isGoogleServiceActive(), and it is read again on resume, when
 * loading ends, and when either shared holder in MainLiveDataHolder emits. A tap picks a direction
 * from the stored flag in SpaceMMKVUtils, shows the view model's loading state, and calls the
 * controller asynchronously. The result handlers hide loading and refresh the switch. While
 * loading is true, every refresh except those in the handlers is skipped.
 */
package com.solvizo.setting

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Observer
import app.R
import binding.GoogleServiceBinding
import com.pelredex.base.ui.activity.BaseMVVMActivity
import com.pelredex.base.utils.setOnClick
import com.solvizo.main.MainLiveDataHolder
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.qualenor.multispace.utils.ToastUtils2
import app.language.setFormattedText
import state.ViewState

class GoogleServiceActivity : BaseMVVMActivity<GoogleServiceBinding, GoogleServiceViewModel>() {
    override fun createBinding(): GoogleServiceBinding = GoogleServiceBinding.inflate(layoutInflater, null, false)

    override fun getViewModelClass(): Class<GoogleServiceViewModel> = GoogleServiceViewModel::class.java

    override fun onState(state: ViewState) {

    }

    override fun onResume() {
        super.onResume()
        // This skips the refresh while a toggle is pending, so the switch waits for the result
        // handler instead of showing an in-between state.
        if (viewModel?.loadingState?.value != true) {
            updateSwitch()
        }
    }

    override fun initViews() {
        requireBinding().titleBar.tvTitle.setFormattedText(R.string.str_google_service)
        requireBinding().titleBar.ivBack.setOnClick {
            finish()
        }
        requireBinding().tvGoogleServiceTitle.setTextWithIcon(R.string.str_google_service)
        updateSwitch()
        requireBinding().switchClickArea.setOnClickListener {
            toggleGoogleService()
        }
        // 加载结束后刷新开关状态
        viewModel?.loadingState?.observe(this) { isLoading ->
            if (isLoading != true) {
                updateSwitch()
            }
        }

        // Any emission from these holders reads the active state again under the same loading
        // guard. The observers are bound to this activity's lifecycle.
        MainLiveDataHolder.adShownState.addObserver(lifecycle, Observer {
            if (viewModel?.loadingState?.value != true) {
                updateSwitch()
            }
        })

        MainLiveDataHolder.rightsInfoList.addObserver(lifecycle, Observer {
            if (viewModel?.loadingState?.value != true) {
                updateSwitch()
            }
        })
    }

    fun updateSwitch() {
        // The switch shows the controller's live state, not the stored flag that
        // toggleGoogleService uses to choose a direction.
        requireBinding().switchGoogleService.setChecked(GoogleServiceController.isGoogleServiceActive())
    }

    fun toggleGoogleService() {
        // Taps are ignored while an enable or disable call is still running, so two calls cannot
        // overlap.
        if (viewModel?.loadingState?.value == true) return

        // Users who are not VIP go to VipActivity with the "google_service" source, and nothing
        // else changes.
        if (!SpaceMMKVUtils.isVip(SpaceMMKVUtils.getVipRightInfo())) {
            VipActivity.start(this, "google_service")
            return
        }

        // 获取开关当前状态
        val isEnabled = SpaceMMKVUtils.isGoogleServiceEnabled()

        // 显示加载状态
        viewModel?.showLoading(true)

        // The enable path waits for the callback before changing anything. The disable path clears
        // the flag right away.
        if (!isEnabled) {
            GoogleServiceController.enableGoogleServiceAsync { result ->
                handleEnableResult(result)
            }
        } else {
            // 关闭GoogleService
            SpaceMMKVUtils.setGoogleServiceEnabled(false)
            // This refreshes the switch before the async disable finishes, which lets it show off
            // at once if the controller already reports inactive.
            updateSwitch()

            // 禁用GoogleService服务
            GoogleServiceController.disableGoogleServiceAsync {
                handleDisableResult()
            }
        }
    }

    private fun handleEnableResult(result: GoogleServiceController.ResultStatus){
        // The callback can arrive after the activity has closed. Returning here keeps it from
        // touching views or the view model.
        if (isFinishing || isDestroyed) return

        // 隐藏加载状态
        viewModel?.showLoading(false)

        // 检查GoogleService是否已就绪
        if (SpaceMMKVUtils.isGoogleServiceEnabled()) {
            updateSwitch()
        } else {
            // 处理失败原因
            val errorMessage = when (result) {
                GoogleServiceController.ResultStatus.NO_HOST -> getString(R.string.str_google_no_host)
                GoogleServiceController.ResultStatus.FAILED -> getString(R.string.str_google_service_close_failed)
                else -> null
            }

            errorMessage?.let { ToastUtils2.show(this, it, ToastUtils2.ToastType.ERROR) }
            updateSwitch()
        }
    }

    private fun handleDisableResult(){
        // This uses the same closed-activity guard as handleEnableResult. The disable callback
        // carries no result to check.
        if (isFinishing || isDestroyed) return

        // 隐藏加载状态
        viewModel?.showLoading(false)

        updateSwitch()
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, GoogleServiceActivity::class.java)
            context.startActivity(intent)
        }
    }
}
