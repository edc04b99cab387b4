/*
 * Collects a feedback report (a type, a description, a contact email and up to three images) and
 * passes it to FeedbackViewModel.submitFeedback. Launcher.start opens the screen with extras that
 * can preselect the launch-failed type and carry a package name into the submission. selectedUris
 * is the state shared by the slot clicks, the picker result and the remove buttons, and
 * refreshImageSlots must run after each change to keep the three slots matching it. On submit the
 * fields are validated, picked images are copied into cacheDir, and the view model's answer
 * returns through onUiState.
 */
package com.solvizo.setting

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.pelredex.base.ui.activity.BaseMVVMActivity
import com.pelredex.base.utils.setOnClick
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.config.SelectModeConfig
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.qualenor.multispace.crop.MediaUriResolver
import com.qualenor.multispace.crop.PickerImageEngine
import com.qualenor.multispace.setting.viewmodel.FeedbackViewModel
import com.qualenor.multispace.utils.ToastUtils2
import com.qualenor.multispace.utils.ToastUtils2.ToastType
import databinding.ActivityFeedbackBinding
import app.language.setFormattedText
import res.R
import state.ViewState
import java.io.File
import java.io.FileOutputStream

class FeedbackActivity : BaseMVVMActivity<ActivityFeedbackBinding, FeedbackViewModel>() {

    enum class FeedbackType {
        FEATURE,
        BUG,
        BILLING,
        LAUNCH_FAILED,
        OTHER
    }

    /**
     * Defaults to FEATURE; initViews may replace it from the intent before setupFeedbackTypes
     * applies it to the rows.
     */
    private var selectedType = FeedbackType.FEATURE
    /**
     * Ordered picks: index i is shown in imageSlots[i]. The only adder, onMediaPicked, takes at
     * most the remaining room, so the size stays within MAX_IMAGES.
     */
    private val selectedUris = mutableListOf<Uri>()
    /**
     * Built on first use, in bindImageSlotListeners, so binding is read only once initViews runs.
     */
    private val imageSlots by lazy { listOf(binding.imageSlot1, binding.imageSlot2, binding.imageSlot3) }

    override fun getLayoutId(): Int = R.drawable.bg_feedback

    override fun inflateBinding(): ActivityFeedbackBinding =
        ActivityFeedbackBinding.inflate(layoutInflater, null, false)

    override fun getViewModelClass(): Class<FeedbackViewModel> = FeedbackViewModel::class.java

    override fun configureWindow(savedInstanceState: Bundle?) {
        ViewCompat.setOnApplyWindowInsetsListener(binding.root, ::applyWindowInsets)
    }

    override fun initViews() {
        // Must come before setupFeedbackTypes, which renders whatever selectedType holds at that
        // point.
        if (intent.getBooleanExtra(EXTRA_SELECT_LAUNCH_FAILED, false)) {
            selectedType = FeedbackType.LAUNCH_FAILED
        }
        binding.titleBar.tvTitle.setFormattedText(R.string.feedback_title)
        binding.titleBar.ivRight.visibility = View.GONE
        binding.titleBar.ivBack.setOnClick { finish() }

        setupFeedbackTypes()
        setupTextWatchers()
        setupTouchListeners()
        bindImageSlotListeners()
        binding.btnSubmit.setOnClick { submit() }
    }

    override fun onUiState(state: ViewState) {
        when (state) {
            is FeedbackViewModel.SuccessResult -> {
                ToastUtils2.show(this, getString(R.string.feedback_submit_success), ToastType.SUCCESS)
                finish()
            }
            is FeedbackViewModel.ErrorResult -> {
                ToastUtils2.show(this, state.message, ToastType.ERROR)
            }
            else -> Unit
        }
    }

    private fun setupFeedbackTypes() {
        binding.rowFeature.setOnClick { setSelectedType(FeedbackType.FEATURE) }
        binding.rowBug.setOnClick { setSelectedType(FeedbackType.BUG) }
        binding.rowBilling.setOnClick { setSelectedType(FeedbackType.BILLING) }
        binding.rowLaunchFailed.setOnClick { setSelectedType(FeedbackType.LAUNCH_FAILED) }
        binding.rowOther.setOnClick { setSelectedType(FeedbackType.OTHER) }
        // Applies the current type once so rows and hint match it from the start, including
        // LAUNCH_FAILED taken from the intent.
        setSelectedType(selectedType)
    }

    private fun setupTextWatchers() {
        // Seeds the counter for any text already in the field, since the watcher fires only on
        // later edits.
        setCounterText(binding.description.text?.length ?: 0)
        binding.description.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                setCounterText(s?.length ?: 0)
                // Only clears the error outline once text is present; setting it is left to
                // submit.
                if (!s.isNullOrBlank()) setFieldHighlight(binding.descField, false)
            }
        })
        binding.etEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                if (!s.isNullOrBlank()) setFieldHighlight(binding.etEmail, false)
            }
        })
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupTouchListeners() {
        binding.description.setOnTouchListener(::onScrollableTouch)
    }

    private fun bindImageSlotListeners() {
        imageSlots.forEachIndexed { i, slot ->
            slot.root.setOnClick {
                // Only the first empty slot opens the picker. With one image, slot 1 is the add
                // slot, and taps on slot 0 or slot 2 do nothing.
                if (i == selectedUris.size && selectedUris.size < MAX_IMAGES) {
                    openImagePicker()
                }
            }
            slot.ivRemove.setOnClick {
                // Removing shifts later images down one index, so every slot is redrawn rather
                // than just this one.
                if (i < selectedUris.size) {
                    selectedUris.removeAt(i)
                    refreshImageSlots()
                }
            }
        }
        refreshImageSlots()
    }

    private fun openImagePicker() {
        // Caps the picker at the free room: with one image already chosen, at most two more can be
        // picked.
        val remaining = MAX_IMAGES - selectedUris.size
        if (remaining <= 0) return
        PictureSelector.create(this)
            .openGallery(SelectMimeType.ofImage())
            .setImageEngine(PickerImageEngine.Default)
            .setSelectionMode(SelectModeConfig.MULTIPLE)
            .setMaxSelectNum(remaining)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    // Entries that are null or that MediaUriResolver cannot turn into a Uri are
                    // dropped.
                    val uris = result.mapNotNull { media ->
                        media?.let { MediaUriResolver.getMediaUri(this@FeedbackActivity, it) }
                    }
                    onMediaPicked(uris)
                }

                // Cancelling leaves the current selection unchanged.
                override fun onCancel() {}
            })
    }

    private fun onMediaPicked(uris: List<Uri>) {
        if (uris.isEmpty()) return
        // Example: two chosen and three picked gives remaining 1, so one is added and the
        // max-images toast appears because 3 > 1.
        val remaining = MAX_IMAGES - selectedUris.size
        if (remaining > 0) {
            selectedUris.addAll(uris.take(remaining))
        }
        if (uris.size > remaining) {
            ToastUtils2.show(this, getString(R.string.feedback_max_images, MAX_IMAGES), ToastType.NORMAL)
        }
        refreshImageSlots()
    }

    private fun refreshImageSlots() {
        // Three states per slot: holds an image, is the add slot, or is hidden. For count 1: slot
        // 0 shows the image, slot 1 shows add with "1/3", slot 2 is hidden. For count 3 there is
        // no add slot.
        val count = selectedUris.size
        imageSlots.forEachIndexed { i, slot ->
            when {
                i < count -> {
                    slot.root.visibility = View.VISIBLE
                    slot.add.visibility = View.GONE
                    slot.image.visibility = View.VISIBLE
                    slot.ivRemove.visibility = View.VISIBLE
                    val cornerRadius = appResources().baseResources
                        .getDimensionPixelSize(R.dimen.image_corner_radius)
                    Glide.with(slot.image)
                        .load(selectedUris[i])
                        .transform(CenterCrop(), RoundedCorners(cornerRadius))
                        .into(slot.image)
                }

                i == count && count < MAX_IMAGES -> {
                    slot.root.visibility = View.VISIBLE
                    slot.add.visibility = View.VISIBLE
                    slot.image.visibility = View.GONE
                    slot.ivRemove.visibility = View.GONE
                    // Clears any image left from before a removal, so a stale bitmap is not kept
                    // in the hidden view.
                    slot.image.setImageDrawable(null)
                    slot.counter.text = "$count/3"
                }

                else -> {
                    // INVISIBLE keeps the slot's space in the layout, so the visible slots do not
                    // shift.
                    slot.root.visibility = View.INVISIBLE
                    slot.ivRemove.visibility = View.GONE
                }
            }
        }
    }

    private fun submit() {
        // Resets both outlines first so only fields failing this attempt end up marked.
        setFieldHighlight(binding.descField, false)
        setFieldHighlight(binding.etEmail, false)

        val description = binding.description.text?.toString()?.trim().orEmpty()
        val email = binding.etEmail.text?.toString()?.trim().orEmpty()

        // Both bad fields are outlined, but only the first message is shown, so a description
        // error takes priority over an email error.
        var errorMessage: String? = null
        if (description.isEmpty()) {
            setFieldHighlight(binding.descField, true)
            errorMessage = getString(R.string.feedback_empty_description)
        }
        if (email.isEmpty()) {
            setFieldHighlight(binding.etEmail, true)
            errorMessage = errorMessage ?: getString(R.string.feedback_empty_email)
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            setFieldHighlight(binding.etEmail, true)
            errorMessage = errorMessage ?: getString(R.string.invalid_email)
        }
        if (errorMessage != null) {
            ToastUtils2.show(this, errorMessage, ToastType.ERROR)
            return
        }

        // Copies every picked image on the click's thread before the request is built; images that
        // fail to copy are simply absent from imagePaths.
        val imagePaths = copyUrisToCache()
        viewModel?.submitFeedback(
            feedbackType = feedbackTypeCode(selectedType),
            content = description,
            contact = email,
            imagePaths = imagePaths,
            deviceModel = "${Build.MANUFACTURER} ${Build.MODEL}".trim(),
            packageName = intent.getStringExtra(EXTRA_FEEDBACK_PACKAGE)
        )
    }

    private fun copyUrisToCache(): List<String> {
        val paths = mutableListOf<String>()
        selectedUris.forEachIndexed { i, uri ->
            runCatching {
                // Timestamp plus index keep names distinct within one submission.
                val file = File(cacheDir, "feedback_${System.currentTimeMillis()}_$i.png")
                contentResolver.openInputStream(uri)?.use { input ->
                    FileOutputStream(file).use { output -> input.copyTo(output) }
                }
                // A null stream or an empty copy leaves no usable file, so its path is not sent.
                if (file.exists() && file.length() > 0) {
                    paths.add(file.absolutePath)
                }
            }
        }
        return paths
    }

    /**
     * Codes follow no declaration order: OTHER sends 4 and LAUNCH_FAILED sends 5.
     */
    private fun feedbackTypeCode(type: FeedbackType): Int {
        return when (type) {
            FeedbackType.FEATURE -> 1
            FeedbackType.BUG -> 2
            FeedbackType.BILLING -> 3
            FeedbackType.LAUNCH_FAILED -> 5
            FeedbackType.OTHER -> 4
        }
    }

    private fun setSelectedType(type: FeedbackType) {
        // Exactly one row ends up selected, because every row is set to true or false on each
        // call.
        selectedType = type
        setTypeSelected(binding.rowFeature, binding.tvTypeFeature, type == FeedbackType.FEATURE)
        setTypeSelected(binding.rowBug, binding.tvTypeBug, type == FeedbackType.BUG)
        setTypeSelected(binding.rowBilling, binding.tvTypeBilling, type == FeedbackType.BILLING)
        setTypeSelected(binding.rowLaunchFailed, binding.tvTypeLaunchFailed, type == FeedbackType.LAUNCH_FAILED)
        setTypeSelected(binding.rowOther, binding.tvTypeOther, type == FeedbackType.OTHER)
        // The launch-failed type gets its own hint; every other type shares the general one.
        binding.description.setHint(
            if (type == FeedbackType.LAUNCH_FAILED) R.string.feedback_hint_launch_failed
            else R.string.feedback_hint
        )
    }

    private fun setTypeSelected(row: View, label: TextView, selected: Boolean) {
        row.isSelected = selected
        label.setTextColor(
            ContextCompat.getColor(this, if (selected) R.color.text_selected else R.color.text_normal)
        )
    }

    private fun setCounterText(length: Int) {
        // Shows the current length against the limit, for example 42 characters gives "42 / 500";
        // this method does not enforce the limit.
        binding.counter.text = "$length / $MAX_TEXT_LENGTH"
    }

    // Setting a background resets the padding, so it is restored afterwards.
    private fun setFieldHighlight(field: View, highlight: Boolean) {
        val left = field.paddingLeft
        val top = field.paddingTop
        val right = field.paddingRight
        val bottom = field.paddingBottom
        field.setBackgroundResource(if (highlight) R.drawable.bg_field_error else R.drawable.bg_field_normal)
        field.setPadding(left, top, right, bottom)
    }

    companion object Launcher {

        /**
         * Intent keys written by start and read in initViews and submit.
         */
        const val EXTRA_FEEDBACK_PACKAGE = "feedback_package"
        const val EXTRA_SELECT_LAUNCH_FAILED = "select_launch_failed"
        const val MAX_IMAGES = 3
        const val MAX_TEXT_LENGTH = 500

        /**
         * Both extras are always written, so a null package is stored as null rather than left
         * out.
         */
        fun start(
            context: Context,
            selectLaunchFailed: Boolean = false,
            feedbackPackage: String? = null
        ) {
            context.startActivity(
                Intent(context, FeedbackActivity::class.java).apply {
                    putExtra(EXTRA_SELECT_LAUNCH_FAILED, selectLaunchFailed)
                    putExtra(EXTRA_FEEDBACK_PACKAGE, feedbackPackage)
                }
            )
        }

        private fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
            // Bottom padding follows whichever is taller: with a 48px navigation bar and an 800px
            // keyboard it is 800, and with the keyboard closed it drops back to 48.
            view.setPadding(
                systemBars.left,
                systemBars.top,
                systemBars.right,
                maxOf(systemBars.bottom, ime.bottom)
            )
            // The insets are returned unchanged, so they are not consumed here.
            return insets
        }

        // Keeps the parent from stealing the gesture while the field itself can scroll.
        private fun onScrollableTouch(view: View, event: MotionEvent): Boolean {
            if (view.canScrollVertically(1) || view.canScrollVertically(-1)) {
                // Asked on every event while the field can scroll either way, so the parent cannot
                // take over partway through a drag.
                view.parent?.requestDisallowInterceptTouchEvent(true)
                when (event.actionMasked) {
                    // On the gesture's end the parent gets interception back, so later touches
                    // outside the field scroll normally.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                        view.parent?.requestDisallowInterceptTouchEvent(false)
                    }
                }
            }
            // Returning false lets the field still handle the touch itself, including scrolling,
            // cursor placement and focus.
            return false
        }
    }
}
