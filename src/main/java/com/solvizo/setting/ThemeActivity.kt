/*
 * Screen offering three themes: follow system, light and dark, coded -1, 1 and 2 as stored through
 * GlobalViewModel. init marks the saved theme, and each button calls showThemeConfirm.
 * showThemeConfirm returns at once when the choice equals the saved theme and otherwise shows a
 * confirm popup. Confirming repaints the marks, saves the theme and posts true to
 * MainLiveDataHolder.vipPaywallVisible.
 */
package com.solvizo.setting

import android.content.Context
import android.content.Intent
import android.view.View
import com.pelredex.base.dialog.CommonPopupView
import com.pelredex.base.language.GlobalViewModel
import com.pelredex.base.ui.activity.BaseMVVMActivity
import com.pelredex.base.utils.setFastClickListener
import com.solvizo.main.MainLiveDataHolder
import databinding.ActivityThemeBinding
import app.language.setFormattedText
import app.language.setImageResourceId
import app.language.setTextColorRes
import res.R
import state.ViewState

class ThemeActivity : BaseMVVMActivity<ActivityThemeBinding, ThemeViewModel>() {

    override fun getViewModelClass() = ThemeViewModel::class.java

    override fun inflateBinding() = ActivityThemeBinding.inflate(layoutInflater, null, false)

    /**
     * Ignores every ViewState; the screen's state comes from GlobalViewModel instead.
     */
    override fun onUiState(state: ViewState) {
    }

    override fun init() {
        // 初始化UI状态
        updateThemeIcons(GlobalViewModel.getTheme())

        binding.titleBar.tvTitle.setFormattedText(R.string.theme_title)
        binding.titleBar.backButton.setOnClickListener { finish() }

        binding.followSystemBtn.setFastClickListener {
            // The confirm string is formatted with the localized option name as its only argument.
            showThemeConfirm(-1, getString(R.string.theme_switch_confirm).format(getString(R.string.follow_system)))
        }

        binding.lightModeBtn.setFastClickListener {
            showThemeConfirm(1, getString(R.string.theme_switch_confirm).format(getString(R.string.light_mode)))
        }

        binding.darkModeBtn.setFastClickListener {
            showThemeConfirm(2, getString(R.string.theme_switch_confirm).format(getString(R.string.dark_mode)))
        }
    }

    fun showThemeConfirm(selectedTheme: Int, message: String) {
        // 如果选择的主题与当前主题相同，不显示弹窗
        if (GlobalViewModel.getTheme() == selectedTheme) {
            return
        }

        val builder = CommonPopupView.Builder(this)
        builder.title = getString(R.string.confirm_title)
        builder.message = message
        builder.cancelable = true
        // Icons are repainted before the save, so the screen shows the new choice as soon as the
        // user confirms.
        builder.onConfirm = {
            updateThemeIcons(selectedTheme)
            GlobalViewModel.saveTheme(selectedTheme)
            MainLiveDataHolder.vipPaywallVisible.postValue(true)
        }
        // Cancelling leaves both the marks and the saved theme unchanged.
        builder.onCancel = { }
        builder.build().show()
    }

    fun updateThemeIcons(selectedTheme: Int) {
        // Every row is reset first so the previous selection does not stay highlighted. At most
        // one row is then marked, and a code other than -1, 1 or 2 leaves none selected.
        with(binding) {
            // 重置所有选中状态
            checkSystem.visibility = View.INVISIBLE
            checkDark.visibility = View.INVISIBLE
            checkLight.visibility = View.INVISIBLE

            // 重置所有文字颜色
            tvSystem.setTextColorRes(R.color.text_normal)
            tvLight.setTextColorRes(R.color.text_normal)
            tvDark.setTextColorRes(R.color.text_normal)

            // 重置所有图标
            ivSystem.setImageResourceId(R.drawable.ic_theme_system)
            ivLight.setImageResourceId(R.drawable.ic_theme_light)
            ivDark.setImageResourceId(R.drawable.ic_theme_dark)

            // 设置选中状态
            when (selectedTheme) {
                -1 -> {
                    checkSystem.visibility = View.VISIBLE
                    tvSystem.setTextColorRes(R.color.text_selected)
                    ivSystem.setImageResourceId(R.drawable.ic_theme_system_selected)
                }
                1 -> {
                    checkLight.visibility = View.VISIBLE
                    tvLight.setTextColorRes(R.color.text_selected)
                    ivLight.setImageResourceId(R.drawable.ic_theme_light_selected)
                }
                2 -> {
                    checkDark.visibility = View.VISIBLE
                    tvDark.setTextColorRes(R.color.text_selected)
                    ivDark.setImageResourceId(R.drawable.ic_theme_dark_selected)
                }
            }
        }
    }

    companion object {
        /**
         * 启动主题选择页面
         *
         * @param context 上下文
         */
        fun start(context: Context) {
            // Builds an explicit intent with no extras, since the screen reads the current theme
            // itself in init.
            val intent = Intent()
            intent.setClass(context, ThemeActivity::class.java)
            context.startActivity(intent)
        }
    }
}
