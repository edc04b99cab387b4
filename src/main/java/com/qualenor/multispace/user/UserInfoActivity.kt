/*
 * Shows and edits the signed-in user's profile from the data SpaceMMKVUtils holds, and
 * refreshUserInfoView redraws the screen on every resume and on HideLoadingEvent. An avatar change
 * goes from the gallery picker to CropResultListener, then to CropActivity through cropLauncher,
 * then to onCropResult, which uploads the image through the view model. Logout and account
 * deletion each ask for confirmation in a dialog, sign out of Google, then show a loading dialog
 * and call the view model. renderState closes that dialog for any state, and croppedImagePath is
 * the state shared between cropping and redrawing.
 */
package com.qualenor.multispace.user

import databinding.ActivityUserInfoBinding
import app.language.setFormattedText
import utils.ViewAnimUtils
import state.ViewState
import resources.R

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.view.View

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.pelredex.base.ui.activity.BaseMVVMActivity
import com.pelredex.base.utils.JsonUtils
import com.pelredex.base.utils.loadImage
import com.pelredex.base.utils.setOnClick
import com.bumptech.glide.Glide
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.qualenor.multispace.base.ServiceManager
import com.qualenor.multispace.bean.ModifyUserInfo
import com.qualenor.multispace.crop.CropActivity
import com.qualenor.multispace.crop.GlideEngine
import com.solvizo.dialog.CommonDialog
import com.solvizo.dialog.LoadingDialogHelper
import com.solvizo.dialog.NicknameInputDialog
import com.qualenor.multispace.user.viewmodel.UserInfoViewModel
import com.qualenor.multispace.utils.SpaceMMKVUtils

import java.util.ArrayList

class UserInfoActivity : BaseMVVMActivity<ActivityUserInfoBinding, UserInfoViewModel>() {

    companion object {

        fun start(context: Context) {
            context.startActivity( Intent(context,UserInfoActivity::class.java))
        }
    }

    // Receives the cropped avatar path from CropActivity
    private val cropLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onCropResult(result)
        }

    /**
     * Keeps a reference to the activity so it can reach cropLauncher; an instance is passed to
     * PictureSelector in initViews, and cancelling the picker does nothing.
     */
    private class CropResultListener(private val activity: UserInfoActivity) :
        OnResultCallbackListener<LocalMedia> {

        override fun onCancel() {}

        override fun onResult(result: ArrayList<LocalMedia>) {

            // Only the first picked item is used, which matches the single selection mode set in
            // initViews.
            var localMedia = result.get(0)

            if (localMedia != null) {

                activity.cropLauncher.launch(Intent(activity, CropActivity::class.java).apply {
                    // The picked media goes to CropActivity as JSON under "data", and onCropResult
                    // reads the cropped file path back under "cropImg".
                    putExtra("data", JsonUtils.toJson(localMedia))
                    putExtra("isUser", true)
                })
            }
        }
    }

    /**
     * Called back by ServiceManager.pickAvatar and passes the id it receives to the view model's
     * bindGoogle.
     */
    private fun submitAvatarUrl(firebaseId: String) {
        viewModel?.bindGoogle(firebaseId)
    }


    /**
     * Reached from the layoutGoogle click, which refreshUserInfoView enables only when the login
     * type is not 0 and sub is empty; the trailing callback is empty, so that outcome is ignored.
     */
    fun openAvatarPicker() {
        ServiceManager.pickAvatar(this, ::submitAvatarUrl) {
        }
    }


    /**
     * Set after each successful crop and never cleared, so from then on refreshUserInfoView shows
     * this local file instead of the cached avatar URL.
     */
    private var croppedImagePath: String? = null

    private fun onBackClicked(view: View) {
        finish()
    }

    /**
     * Signs out of Google first; because signOut calls back even with no client, the server logout
     * still runs.
     */
    private  fun requestLogout() {
        GoogleLoginManager.signOut {
            logoutAndReset()
        }

    }

    /**
     * The loading dialog is closed in renderState when the next state arrives, whatever its kind.
     */
    private fun logoutAndReset() {
        LoadingDialogHelper.show(this)
        viewModel?.loginOut()
    }

    private fun onNicknameEdited(result: String) {
        // The new nickname is shown at once, before the server request started on the next line
        // finishes.
        binding.tvNickname.setText(result)
        viewModel?.modifyUserInfo(ModifyUserInfo(nickname = result))
    }

    private fun requestDeleteAccount() {
        GoogleLoginManager.signOut {
            deleteAccountAndReset()
        }

    }

     private fun deleteAccountAndReset() {
        LoadingDialogHelper.show(this)
        viewModel?.accountCancellation()
    }

    /**
     * Returns early on cancel or on a missing or empty path; otherwise it shows the local file
     * straight away, stores it, then starts the upload.
     */
    private fun onCropResult(result: ActivityResult) {
        if (result.resultCode != Activity.RESULT_OK) { return }

        val cropPath = result.data?.getStringExtra("cropImg")

        if (cropPath.isNullOrEmpty()) {
            return
        }

        // Storing the path stops a later refresh, for example on resume, from showing the old
        // cached avatar again.
        croppedImagePath = cropPath
        Glide.with(binding.avatarImage).load(cropPath).into(binding.avatarImage)
        viewModel?.uploadImg(cropPath)

    }

    override fun createBinding(): ActivityUserInfoBinding {
        return ActivityUserInfoBinding.inflate(layoutInflater,null, false)
    }



    fun refreshUserInfoView() {

        val signInUser = SpaceMMKVUtils.getUserInfo()

        val layoutAvatarShadow = binding.avatarCard
        val layoutAvatarBorder = binding.ivVipFrame

        var enabled = false
        // The VIP frame is on only when a user is cached and the cached rights count as VIP; it is
        // still applied, switched off, when no user is cached.
        if (signInUser != null && SpaceMMKVUtils.isVip(SpaceMMKVUtils.getVipRightInfo())) {
            enabled =  true
        }
        ViewAnimUtils.applyVipFrame(layoutAvatarShadow, layoutAvatarBorder, enabled)

        // With no cached user, the avatar, names and rows keep whatever they showed before.
        if( signInUser!= null ) {

            val filePath = croppedImagePath
            if (filePath != null) {
                binding.avatarImage.loadImage(filePath, null, null)
            } else {
                binding.avatarImage.loadImage(signInUser.avatar, R.drawable.default_avatar, R.drawable.default_avatar)
            }

            binding.tvNickname.text = signInUser.nickname
            binding.tvUserId.text = signInUser.id.toString()

            // For login type 0, the email row is clickable only while email is empty (it opens
            // EmailBindActivity), and the Google row is always disabled and shown in bold.
            // Otherwise the Google row is clickable only while sub is empty and the email row is
            // always disabled; for example, type 1 with an empty sub enables layoutGoogle.
            if (SpaceMMKVUtils.getLoginType() == 0) {
                // With an empty email, tvEmail's text is left unchanged here.
                if (signInUser.email.isNullOrEmpty()) {
                    binding.layoutEmail.isClickable = true
                    binding.layoutEmail.isEnabled = true
                } else {
                    binding.tvEmail.text = signInUser.email
                    binding.layoutEmail.isClickable = false
                    binding.layoutEmail.isEnabled = false
                }

                binding.tvGoogle.text =
                    if (signInUser.third_party_email.isNullOrEmpty()) getString(R.string.google_account_status) else signInUser.third_party_email
                binding.layoutGoogle.isClickable = false
                binding.layoutGoogle.isEnabled = false
                binding.ivGoogleArrow.visibility = View.INVISIBLE
                binding.tvGoogle.setTextColor(getColor(R.color.google_account_text))
                binding.tvGoogle.setTypeface(null, Typeface.BOLD)

            } else {
                // Set back to normal because views keep their typeface from earlier refreshes;
                // with an empty sub, tvGoogle's text is left unchanged.
                binding.tvGoogle.setTypeface(null, Typeface.NORMAL)
                if (signInUser.sub.isNullOrEmpty()) {
                    binding.layoutGoogle.isClickable = true
                    binding.layoutGoogle.isEnabled = true
                } else {
                    binding.tvGoogle.text = getString(R.string.google_account_status)
                    binding.layoutGoogle.isClickable = false
                    binding.layoutGoogle.isEnabled = false
                }

                binding.tvEmail.text = signInUser.email
                binding.layoutEmail.isClickable = false
                binding.layoutEmail.isEnabled = false
            }

        }
    }

    override fun renderState(state: ViewState) {
        // Closed before the state is checked, so even states that fall into the empty else branch
        // end the loading dialog.
        LoadingDialogHelper.dismiss()
        when (state) {
            is UserInfoViewModel.HideLoadingEvent -> {
                refreshUserInfoView()
            }

            is UserInfoViewModel.LogoutInitiatedEvent -> {
                // Clears the cached user before finishing; LogoutDoneEvent below only finishes.
                SpaceMMKVUtils.setUserInfo(null)
                finish()
            }

            is UserInfoViewModel.LogoutDoneEvent -> {
                finish()
            }

            else -> { }
        }
    }
    override  fun onResume() {
        super.onResume()
        // Redraws from the cache each time the screen comes back to the front, for example after
        // EmailBindActivity returns.
        refreshUserInfoView()
    }

    override fun getViewModelClass(): Class<UserInfoViewModel> = UserInfoViewModel::class.java

    override fun initViews() {

        binding.titleBar.tvTitle.setFormattedText(R.string.user_info_title)
        binding.titleBar.ivBack.setOnClick { onBackClicked(it) }
        binding.titleBar.ivRight.visibility = View.GONE

        // Starts the avatar flow, which continues in CropResultListener and then onCropResult.
        binding.layoutAvatar.setOnClickListener {
            PictureSelector.create(this@UserInfoActivity)
                .openGallery(SelectMimeType.ofImage())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .setImageEngine(GlideEngine.Holder.instance)
                .forResult(CropResultListener(this@UserInfoActivity))
        }

        binding.layoutNickname.setOnClickListener {
            var dialog = NicknameInputDialog()
            // The submitted text goes to onNicknameEdited, which updates the label and the server.
            dialog.onTextSubmitted = { text ->
                this@UserInfoActivity.onNicknameEdited(text)
            }
            dialog.show(supportFragmentManager, "EditUserInfoSheet")
        }


        binding.tvDeleteAccount.setOnClickListener {
            val dialog = CommonDialog().apply {
                title = this@UserInfoActivity.getString(R.string.dialog_tips)
                message = this@UserInfoActivity.getString(R.string.delete_account_confirm)
                // Only the dialog's confirm callback starts deletion; closing the dialog in any
                // other way does nothing.
                confirmCallback = {
                    requestDeleteAccount()
                }
            }
            dialog.show(supportFragmentManager, "CommonDialog")

        }

        binding.tvLogout.setOnClickListener {
            val dialog = CommonDialog().apply {
                title = this@UserInfoActivity.getString(R.string.dialog_tips)
                message = this@UserInfoActivity.getString(R.string.logout_confirm)
                confirmCallback = {
                    requestLogout()
                }

            }
            dialog.show(supportFragmentManager, "CommonDialog")
        }


        binding.layoutEmail.setOnClickListener {
            EmailBindActivity.start(this@UserInfoActivity)
        }
        // Enabled only in the cases refreshUserInfoView allows; the click goes to
        // openAvatarPicker.
        binding.layoutGoogle.setOnClickListener {
            openAvatarPicker()
        }

    }
}
