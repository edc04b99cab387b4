/*
 * Shows the settings screen: a login header, a VIP status card, an invite-code row and rows that
 * open other screens or dialogs. refreshUserUi rebuilds the header, card and keep-alive switch
 * from SpaceMMKVUtils and linkBean. It runs on every resume, on each LinkState and whenever
 * rightsInfoList changes. The view model answers requestShareLink with a LinkState that fills
 * linkBean, which the share, community, score and invite-code rows read. Login results reach
 * onState, which updates the header directly instead of rereading storage.
 */
package com.solvizo.setting

import android.content.Context
import android.content.Intent
import androidx.core.view.isVisible
import app.binding.SettingsLayoutBinding
import app.language.applyBackgroundResource
import app.language.setFormattedText
import app.space.trace.EventTracker
import com.pelredex.base.ui.activity.BaseMVVMActivity
import com.pelredex.base.utils.loadImage
import com.pelredex.base.utils.setOnClick
import com.google.android.gms.common.api.ApiException
import com.qualenor.multispace.base.BaseLoginViewModel
import com.qualenor.multispace.base.ServiceManager
import com.qualenor.multispace.bean.LinkBean
import com.qualenor.multispace.bean.UserInfo
import com.solvizo.dialog.BindInviterDialogFragment
import com.solvizo.main.MainLiveDataHolder
import com.qualenor.multispace.setting.viewmodel.SettingViewModel
import com.qualenor.multispace.user.LoginActivity
import com.qualenor.multispace.user.UserInfoActivity
import com.qualenor.multispace.utils.ScreenUtils
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.qualenor.multispace.widget.edit.WidgetEditActivity
import state.ViewState
import ext.gone
import extensions.intOrZero
import extensions.startPressSwitchEnterAnim
import extensions.takeTime
import extensions.updateVipFrame
import ext.visible
import res.R

class SettingActivity : BaseMVVMActivity<SettingsLayoutBinding, SettingViewModel>() {

    /**
     * Opens this screen with an explicit Intent built from the caller's context.
     */
    companion object {
        fun start(context: Context) {
            val intent = Intent().apply {
                setClass(context, SettingActivity::class.java)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Holds the share configuration. It stays null until the first LinkState arrives, and while it
     * is null, refreshUserUi asks for it again.
     */
    var linkBean: LinkBean? = null

    override fun createBinding(): SettingsLayoutBinding =
        SettingsLayoutBinding.inflate(layoutInflater)

    override fun getViewModelClass(): Class<SettingViewModel> = SettingViewModel::class.java

    override fun onState(state: ViewState) {
        // Storing the link before refreshing lets shouldShowInviteCode see activity_switch.
        // refreshUserUi then skips the request because linkBean is no longer null, so this step
        // does not loop.
        if (state is SettingViewModel.LinkState) {
            linkBean = state.link
            refreshUserUi()
        } else if (state is BaseLoginViewModel.LoginSuccessEvent) {
            // A success event with a null user changes nothing on screen.
            state.user?.let { user ->
                vb.llLogin.gone()
                vb.llLoginEmail.gone()
                vb.clLogin.visible()
                vb.avatarImage.loadImage(
                    user.avatar,
                    R.mipmap.placeholder,
                    R.mipmap.placeholder
                )
                vb.subtitleText.text = user.nickname
                vb.titleText.text = "ID: ${user.id}"
                // Unlike refreshUserUi, this takes the VIP flag without an authorized check, since
                // a user was just received.
                vb.avatarCard.updateVipFrame(
                    vb.ivVipFrame,
                    SpaceMMKVUtils.isVip(SpaceMMKVUtils.vipRightInfo)
                )
            }
        } else if (state is BaseLoginViewModel.LoginFailEvent) {
            // Only code 401 switches the header back to the logged-out rows. Any other failure
            // leaves the current header as it is.
            if (state.code == 401) {
                vb.llLogin.visible()
                vb.llLoginEmail.visible()
                vb.clLogin.gone()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        refreshUserUi()
    }

    /**
     * The user counts as logged in whenever a stored UserInfo exists, and that one flag drives all
     * three header rows.
     */
    fun refreshUserUi() {
        if (linkBean == null) {
            viewModel?.requestShareLink()
        }
        val userInfo = SpaceMMKVUtils.userInfo
        val authorized = userInfo != null
        
        vb.llLogin.isVisible = !authorized
        vb.clLogin.isVisible = authorized
        vb.llLoginEmail.isVisible = !authorized
        
        vb.llInviteCode.isVisible = shouldShowInviteCode(authorized, userInfo)

        if (authorized) {
            vb.avatarImage.loadImage(
                userInfo.avatar,
                R.mipmap.placeholder,
                R.mipmap.placeholder
            )
            vb.subtitleText.text = userInfo.nickname
            vb.titleText.text = "ID: ${userInfo.id}"
        }
        // The frame needs both a login and VIP rights, but the card text below checks VIP rights
        // alone.
        val vipRightInfo = SpaceMMKVUtils.vipRightInfo
        vb.avatarCard.updateVipFrame(vb.ivVipFrame, authorized && SpaceMMKVUtils.isVip(vipRightInfo))
        
        if (SpaceMMKVUtils.isVip(vipRightInfo)) {
            vb.tvVipTitle.setFormattedText(R.string.vipTitle)
            // current_expire_at is multiplied by 1000 before takeTime, so 1700000000 becomes
            // 1700000000000. A missing value becomes 0.
            vb.tvVipContent.setFormattedText(
                R.string.vipExpire,
                ((vipRightInfo?.current_expire_at ?: 0L) * 1000L).takeTime()
            )
            vb.tvVipContent.visible()
            vb.ivVipArrow.gone()
        } else {
            vb.tvVipTitle.text = getString(R.string.vipNotActive)
            vb.tvVipContent.gone()
            vb.ivVipArrow.visible()
        }
        // The switch is resynced on every refresh so it reflects the stored flag after returning
        // from other screens.
        updateKeepAliveSwitch()
    }

    /**
     * The checks run in order. An already-invited user (is_invited 1) or one marked can_be_invited
     * 0 never sees the row. Otherwise the row needs activity_switch equal to 1 and an organic
     * user.
     */
    private fun shouldShowInviteCode(authorized: Boolean, userInfo: UserInfo?): Boolean {
        if (!authorized) {
            return false
        }

        val shareConfig = linkBean
        return when {
            userInfo?.is_invited == 1 -> false
            userInfo?.can_be_invited == 0 -> false
            shareConfig?.activity_switch.intOrZero == 1 && SpaceMMKVUtils.isOrganicUser -> true
            else -> false
        }
    }

    fun updateKeepAliveSwitch() {
        vb.toggleSwitch.isChecked = SpaceMMKVUtils.isKeepAppAliveEnabled
    }

    override fun initViews() {
        vb.root.applyBackgroundResource(R.drawable.settings_background)
        vb.includedRow.tvTitle.setFormattedText(R.string.settingsTitle)
        vb.includedRow.ivBack.setOnClick {
            finish()
        }

        // A successful sign-in passes the account to viewModel.login, whose result comes back as a
        // login event in onState. Sign-in errors go to ignoreError, so a failed or cancelled
        // sign-in leaves the screen unchanged.
        vb.llLogin.setOnClickListener {
            EventTracker.clickSetting("login")
            ServiceManager.signIn(
                this,
                { account ->
                    viewModel?.login(account, this)
                },
                ::ignoreError
            )

        }

        vb.clLogin.setOnClickListener {
            EventTracker.clickSetting("login")
            UserInfoActivity.start(this)
        }
        vb.clVip.setOnClick {
            VipActivity.start(this, "click")
        }

        vb.llPassword.setOnClick {
            EventTracker.clickSetting("password")
            PasswordActivity.start(this)
        }
        vb.llTheme.setOnClick {
            EventTracker.clickSetting("theme")
            ThemeActivity.start(this)
        }
        vb.llLanguage.setOnClick {
            EventTracker.clickSetting("language")
            LanguageActivity.start(this)
        }

        vb.llNotificationManager.setOnClick {
            NotificationManagerActivity.start(this)
        }
        vb.llSimulationPrivacy.setOnClick {
            EventTracker.clickSetting("environment")
            SimulationPrivacyActivity.start(this)
        }
        vb.llGoogleService.setOnClick {
            EventTracker.clickSetting("google_service")
            GoogleServiceActivity.start(this)
        }

        vb.llShare.setOnClick {
            EventTracker.clickSetting("share")
            // Without a loaded link, this falls back to the store listing built from this app's
            // own packageName.
            val shareLink = linkBean?.share_link
                ?: "https://play.google.com/store/apps/details?id=${packageName}"
            val dialog = ShareDialogFragment()
            dialog.setShareLink(shareLink)
            dialog.show(supportFragmentManager, "ShareDialogFragment")
        }
        vb.llInviteCode.setOnClick {
            val dialog = BindInviterDialogFragment.newInstance().apply {
                // On success the dialog is dismissed with dismissAllowingStateLoss, which is
                // allowed even after state is saved. On failure only the loading state is cleared,
                // so the user can enter the code again.
                setOnCompleteListener { code ->
                    viewModel?.bindInviter(
                        code,
                        { this@apply.dismissAllowingStateLoss() },
                        { this@apply.setLoading(false) }
                    )
                }
            }
            dialog.show(supportFragmentManager, "BindInviterDialogFragment")
        }
        vb.llJoinCommunity.setOnClick {
            EventTracker.clickSetting("group")
            // orEmpty hands an empty string to openLink when no link has loaded.
            ScreenUtils.openLink(this, linkBean?.community_link.orEmpty())
        }
        vb.llHomeWidgets.setOnClick {
            WidgetEditActivity.start(this)
        }
        vb.llScore.setOnClick {
            EventTracker.clickSetting("score")
            // 应用好评接口
            val link = linkBean
            // With no share configuration yet, this opens the store page for packageName instead
            // of comment_link.
            if (link == null) {
                ScreenUtils.openAppStore(this, packageName)
            } else {
                ScreenUtils.openCommentLink(this, link.comment_link.orEmpty())
            }
        }
        vb.llAbout.setOnClick {
            EventTracker.clickSetting("about")
            AboutUsActivity.start(this)
        }
        vb.llFeedback.setOnClick {
            EventTracker.clickSetting("feedback")
            FeedbackActivity.start(this)
        }
        vb.llRedeem.setOnClick {
            EventTracker.clickSetting("redeem")
            RedeemActivity.start(this)
        }
        vb.llPrivacySetting.setOnClick {
            EventTracker.clickSetting("privacy")
            PrivacySettingsActivity.start(this)
        }

        vb.llClearCache.setOnClick {
            EventTracker.clickSetting("clear")
            ClearCacheActivity.start(this)
        }

        vb.llLoginEmail.setOnClick {
            EventTracker.clickSetting("login")
            LoginActivity.start(this)
        }
        vb.llKeepAlive.setOnClick {
            // The stored flag is flipped inside the press animation's callback, and the switch is
            // redrawn from storage afterwards.
            startPressSwitchEnterAnim {
                SpaceMMKVUtils.isKeepAppAliveEnabled = !SpaceMMKVUtils.isKeepAppAliveEnabled
                updateKeepAliveSwitch()
            }
        }

        viewModel?.requestShareLink()

        // A true value fetches fresh user info from the server. False or null only redraws from
        // what is already stored.
        MainLiveDataHolder.biometricEnabled.addObserver(lifecycle) { authorized ->
            if (authorized == true) {
                viewModel?.getUserInfo()
            } else {
                refreshUserUi()
            }
        }
        // Any change to rights info redraws the VIP card and frame.
        MainLiveDataHolder.rightsInfoList.addObserver(lifecycle) {
            refreshUserUi()
        }
    }

    /**
     * Sign-in errors are deliberately swallowed, with no message shown.
     */
    private fun ignoreError(apiException: ApiException) {}
}
