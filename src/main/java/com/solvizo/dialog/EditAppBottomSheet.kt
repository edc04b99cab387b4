/*
 * Shows a bottom sheet where the user renames a hosted app and swaps its logo, keyed by package
 * name, user id and install form. onViewCreated loads the matching AppInstallRecord from
 * GuestAppMMKVUtils. The confirm button, the crop result and the logo reset each change that same
 * record, save it back and post it to DelayAction.changeInstallSuccess. Tapping the logo opens a
 * single-image picker, then CropActivity via cropLauncher. Keyboard insets from
 * InsetsAnimationHelper animate the root layout's bottom margin, and onDestroyView tears that
 * down. appInfo must be set, usually through withAppInfo, before the view is created.
 */
package com.solvizo.dialog

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import com.pelredex.base.utils.JsonUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.solvizo.base.guestapp.DelayAction
import com.solvizo.base.guestapp.GuestAppMMKVUtils
import com.solvizo.base.guestapp.bean.AppInstallRecord
import com.solvizo.base.guestapp.bean.IAppInfoBean
import com.qualenor.multispace.crop.CropActivity
import com.qualenor.multispace.crop.ImageEngines
import com.qualenor.multispace.utils.ImageUtils
import com.qualenor.multispace.utils.ScreenUtils
import java.io.File

class EditAppBottomSheet : BottomSheetDialogFragment() {

    /**
     * When this is still null at view creation, onViewCreated calls dismiss.
     */
    var appInfo: IAppInfoBean? = null
    var callback: (() -> Unit)? = null

    /**
     * Loaded once in onViewCreated and changed in place by confirm, crop and reset. While it is
     * null, those paths skip saving and posting.
     */
    private var installRecord: AppInstallRecord? = null
    private var logoView: ImageView? = null
    private var hintView: TextView? = null
    private var rootLayout: ConstraintLayout? = null
    /**
     * Each animateBottomMargin call receives the current animator and stores the one it returns,
     * so this always holds the latest. onDestroyView cancels it.
     */
    private var keyboardAnimator: ValueAnimator? = null

    companion object {
        const val TAG = "EditAppBottomSheet"
        /**
         * The counter turns to the error colour only when the length equals this value exactly.
         */
        private const val MAX_NAME_LENGTH = 12
        fun create() = EditAppBottomSheet()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Applied in onCreate so the style is set before the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, res.AppResources.Styles.DialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(res.AppResources.Layouts.editAppBottomSheet, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Set on every start so that touches outside the sheet never dismiss it.
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // dismiss does not end this method. The fallbacks "", 0 and 0 below let the lookups still
        // run without a null check.
        if (appInfo == null) dismiss()
        val pkg = appInfo?.appPackageName ?: ""
        val userId = appInfo?.appUserId ?: 0
        val usageForm = appInfo?.installForm() ?: 0
        installRecord = GuestAppMMKVUtils.getInstallAppRecord(pkg, userId, usageForm)
        val nameInput = view.findViewById<androidx.appcompat.widget.AppCompatEditText>(res.AppResources.Ids.nameInput)
        val confirmBtn = view.findViewById<Button>(res.AppResources.Ids.confirmButton)
        val counterView = view.findViewById<TextView>(res.AppResources.Ids.counterView)
        logoView = view.findViewById(res.AppResources.Ids.logoView)
        hintView = view.findViewById(res.AppResources.Ids.hintView)
        rootLayout = view.findViewById(res.AppResources.Ids.rootLayout)

        val closeBtn = view.findViewById<View>(res.AppResources.Ids.closeButton)
        closeBtn.setOnClickListener {
            dismiss()
        }

        hintView?.setOnClickListener {
            resetLogo()
        }

        // The logo comes from appInfo.appEditLogo, while hint visibility comes from
        // installRecord.appLogo.
        loadEditLogo()
        updateHintVisibility()

        // The button is disabled while the text is blank, so a save here normally has a non-blank
        // name.
        confirmBtn.setOnClickListener {
            val newName = nameInput.text.toString()
            installRecord?.apply {
                nikeName = newName
                GuestAppMMKVUtils.addInstallAppRecord(this)
                DelayAction.changeInstallSuccess.postValue(this)
            }
            dismiss()
        }

        // Returns true only for IME_ACTION_DONE, which consumes that action. Other actions fall
        // through to default handling.
        nameInput.setOnEditorActionListener { _, actionId, _ ->
            hideKeyboardOnDone(nameInput, actionId)
        }
        nameInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // For example, "abc" enables the button with white text and shows 3 in the counter. A
            // 12-character name shows 12 in the error colour.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val isBlank = s.isNullOrBlank()
                confirmBtn.isEnabled = !isBlank
                confirmBtn.setTextColor(
                    if (isBlank)
                        requireActivity().getColor(res.AppResources.Colors.colorTextDisabled)
                    else
                        Color.WHITE
                )
                val len = s?.length ?: 0
                counterView.text = len.toString()
                counterView.setTextColor(
                    if (len == MAX_NAME_LENGTH)
                        requireActivity().getColor(res.AppResources.Colors.colorError)
                    else
                        requireActivity().getColor(res.AppResources.Colors.colorCounterNormal)
                )
            }

            override fun afterTextChanged(s: Editable?) {}
        })
        logoView?.setOnClickListener {
            PictureSelector.create(this@EditAppBottomSheet)
                .openGallery(SelectMimeType.ofImage())
                .setSelectionMode(SelectModeConfig.SINGLE)
                .setImageEngine(ImageEngines.Default)
                .forResult(object : OnResultCallbackListener<LocalMedia> {
                    override fun onResult(result: ArrayList<LocalMedia>) {
                        val media = result[0] ?: return
                        val intent = Intent(requireActivity(), CropActivity::class.java)
                        // The chosen media goes to CropActivity as JSON under "data", together
                        // with the package name and user id.
                        intent.putExtra("data", JsonUtils.toJson(media))
                        intent.putExtra("pkgName", appInfo?.appPackageName)
                        intent.putExtra("uid", appInfo?.appUserId)
                        cropLauncher.launch(intent)
                    }

                    override fun onCancel() {}
                })
        }
        // This runs after the watcher is attached, so onTextChanged sets the first button and
        // counter state. A null name leaves the field empty and the button disabled.
        nameInput.setText(appInfo?.appEditName)

        // The listener is attached to the activity, so onDestroyView must clear it.
        InsetsAnimationHelper.attachToActivity(requireActivity(), object : InsetsAnimationHelper.InsetsCallback {
            override fun onInsetsVisible(imeHeight: Int) {
                adjustForKeyboard(imeHeight)
            }
            override fun onInsetsHidden() {
                resetKeyboardInset()
            }
        })
    }

    private fun hideKeyboardOnDone(etName: View, actionId: Int): Boolean {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            val imm = requireActivity().getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(etName.windowToken, 0)
            return true
        }
        return false
    }

    /**
     * Registered as a property initializer, so registration happens during fragment construction.
     * The Activity Result API needs this to happen before the fragment is started.
     */
    private val cropLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            if (it.resultCode == Activity.RESULT_OK) {
                val cropImg = it.data?.getStringExtra("cropImg")
                // Results with no "cropImg" path, or an empty one, are ignored.
                if (cropImg.isNullOrEmpty()) return@registerForActivityResult
                installRecord?.apply {
                    appLogo = cropImg
                    GuestAppMMKVUtils.addInstallAppRecord(this)
                    DelayAction.changeInstallSuccess.postValue(this)
                }
                // The new logo is decoded from the saved file path. If decoding fails, loadLogo
                // shows the app icon instead.
                logoView?.let { loadLogo(it, cropImg) }
                updateHintVisibility()
            }
        }

    /**
     * Subtracts the navigation bar height when one is present, clamped at 0. For example, IME 900
     * with nav 120 gives a margin of 780. A height of 0 or less resets the margin to 0.
     */
    private fun adjustForKeyboard(imeHeight: Int) {
        if (imeHeight <= 0) {
            resetKeyboardInset()
            return
        }
        val decorView = dialog?.window?.decorView
        val contentView = decorView?.findViewById<View>(android.R.id.content)
        val hasNav = ScreenUtils.hasNavigationBar(
            contentView
        )
        var bottomMargin = imeHeight
        if (hasNav) {
            val navHeight = ScreenUtils.navigationBarHeight(
                requireActivity()
            )
            bottomMargin -= navHeight
            if (bottomMargin < 0) bottomMargin = 0
        }
        keyboardAnimator = InsetsAnimationHelper.animateBottomMargin(
            rootLayout, bottomMargin, keyboardAnimator
        )
    }

    private fun resetKeyboardInset() {
        keyboardAnimator = InsetsAnimationHelper.animateBottomMargin(
            rootLayout, 0, keyboardAnimator
        )
    }

    /**
     * The animator and insets listener are released before the view references are dropped.
     */
    override fun onDestroyView() {
        keyboardAnimator?.cancel()
        keyboardAnimator = null
        InsetsAnimationHelper.clearInsetsListener(requireActivity())
        rootLayout = null
        hintView = null  // 释放 View 引用
        super.onDestroyView()
    }

    /**
     * Acts only when a custom logo is stored. It clears appLogo, saves and posts the record, then
     * deletes the old file. The app icon is shown and the hint refreshed in every case.
     */
    private fun resetLogo() {
        val oldLogo = installRecord?.appLogo
        if (installRecord != null && !oldLogo.isNullOrEmpty()) {
            installRecord?.apply {
                appLogo = null
                GuestAppMMKVUtils.addInstallAppRecord(this)
                DelayAction.changeInstallSuccess.postValue(this)
            }
            runCatching {
                // runCatching swallows any exception from delete, and the Boolean it returns is
                // ignored.
                File(oldLogo).delete()
            }
        }
        val iv = logoView ?: return
        ImageUtils.showDrawable(iv, appInfo?.appIcon)
        updateHintVisibility()
    }

    private fun loadLogo(view: ImageView, logo: String) {
        // decodeFile returns null for an unreadable path or a non-image file, which selects the
        // icon branch.
        val bitmap = BitmapFactory.decodeFile(logo)
        if (bitmap != null) {
            ImageUtils.showBitmap(view, bitmap)
        } else {
            ImageUtils.showDrawable(view, appInfo?.appIcon)
        }
    }

    private fun updateHintVisibility() {
        // INVISIBLE hides the hint but keeps its layout space.
        hintView?.visibility = if (installRecord?.appLogo.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
    }

    private fun loadEditLogo() {
        val imageView = logoView ?: return
        val logo = appInfo?.appEditLogo
        // The `is String` check also smart-casts logo to String for loadLogo.
        if (logo is String && logo.isNotEmpty()) {
            loadLogo(imageView, logo)
        } else {
            ImageUtils.showDrawable(imageView, appInfo?.appIcon)
        }
    }

    /**
     * Returns this so it can be chained after create().
     */
    fun withAppInfo(appInfo: IAppInfoBean): EditAppBottomSheet {
        this.appInfo = appInfo
        return this
    }

    fun withCallback(callBack: () -> Unit): EditAppBottomSheet {
        this.callback = callBack
        return this
    }
}
