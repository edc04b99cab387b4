/*
 * Screen for entering and submitting a redeem code. The input field strips whitespace as text is
 * typed, pasted or set, and the clear icon is visible only while the field holds text. The redeem
 * button sends the trimmed code to RedeemViewModel, but only for a logged-in user and a non-empty
 * code. Results come back through handleState: success opens RedeemVipActivity with the offer id
 * and closes this screen, while an error shows a toast whose text getErrorMessage chooses. start
 * can prefill the field through EXTRA_REDEEM_CODE.
 */
package com.solvizo.setting

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.binding.EditFormBinding
import res.AppResources
import app.language.setFormattedText
import com.pelredex.base.ui.activity.BaseMVVMActivity
import com.pelredex.base.utils.setOnClick
import state.ViewState
import com.qualenor.multispace.setting.viewmodel.RedeemViewModel
import com.qualenor.multispace.base.LoginHelper
import com.qualenor.multispace.utils.SpaceMMKVUtils
import com.qualenor.multispace.utils.ToastUtils2

/**
 * Redeem Code 兑换页
 */
class RedeemActivity : BaseMVVMActivity<EditFormBinding, RedeemViewModel>() {

    override fun inflateBinding(): EditFormBinding {
        return EditFormBinding.inflate(layoutInflater, null, false)
    }

    override fun getViewModelClass(): Class<RedeemViewModel> {
        return RedeemViewModel::class.java
    }

    /**
     * The root is padded on each insets pass, which keeps the content clear of the system bars and
     * of the keyboard.
     */
    override fun setupWindowInsets(savedInstanceState: Bundle?) {
        ViewCompat.setOnApplyWindowInsetsListener(binding.rootLayout) { view, insets ->
            applySystemBarPadding(view, insets)
        }
    }

    override fun initViews() {
        binding.headerInclude.tvTitle.setFormattedText(
            AppResources.StringRes.redeemTitle
        )
        // 隐藏标题栏右侧控件
        binding.headerInclude.rightAction.visibility = android.view.View.GONE

        binding.headerInclude.ivBack.setOnClick {
            finish()
        }

        // The new filter is appended to any filters already set on the field instead of replacing
        // them, so existing limits still apply.
        binding.etCode.filters = binding.etCode.filters + InputFilter { source, start, end, dest, destStart, destEnd ->
            filterWhitespace(source, start, end, dest, destStart, destEnd)
        }
        binding.etCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) = Unit

            override fun afterTextChanged(editable: Editable?) {
                binding.ivClear.visibility = if (editable.isNullOrEmpty()) {
                    android.view.View.GONE
                } else {
                    android.view.View.VISIBLE
                }
            }
        })

        binding.ivClear.setOnClick {
            binding.etCode.setText("")
        }

        binding.btnRedeem.setOnClick {
            submitRedeemCode()
        }

        // setText also runs through the input filters, so any whitespace in the extra is removed.
        // The selection is then moved to the end of the resulting text.
        intent.getStringExtra(EXTRA_REDEEM_CODE)
            ?.takeIf { it.isNotEmpty() }
            ?.let { code ->
                binding.etCode.setText(code)
                binding.etCode.setSelection(binding.etCode.text?.length ?: 0)
            }
    }

    /**
     * Any state other than these two results is ignored.
     */
    override fun handleState(state: ViewState) {
        when (state) {
            is RedeemViewModel.RedeemSuccessResult -> {
                RedeemVipActivity.start(this, state.offerId)
                finish()
            }

            is RedeemViewModel.RedeemErrorResult -> {
                ToastUtils2.show(
                    this,
                    getErrorMessage(state.errorCode, state.message),
                    ToastUtils2.ToastType.ERROR
                )
            }

            else -> Unit
        }
    }

    /**
     * A user who is not logged in gets the login prompt and nothing is sent. A code that is empty
     * after trimming is rejected locally with a toast.
     */
    fun submitRedeemCode() {
        if (SpaceMMKVUtils.getUserInfo() == null) {
            LoginHelper.promptLogin(true)
            return
        }
        val redeemCode = binding.etCode.text?.toString()?.trim().orEmpty()
        if (redeemCode.isEmpty()) {
            ToastUtils2.show(
                this,
                getString(AppResources.StringRes.redeemCodeEmpty),
                ToastUtils2.ToastType.ERROR
            )
            return
        }
        // If viewModel is null the call is skipped and no request is made.
        viewModel?.redeem(redeemCode)
    }

    /**
     * Several codes share one message: 100550 shows the same text as 100548, and 100551 and 100552
     * show the same text as 100549. An unlisted code uses the server message if it is not blank,
     * otherwise the default text. For example, code 100000 with message "Expired" shows "Expired",
     * and the same code with a blank message shows the default.
     */
    fun getErrorMessage(errorCode: Int, fallback: String): String {
        val messageRes = when (errorCode) {
            100548,
            100550 -> AppResources.StringRes.redeemError100548
            100549,
            100551,
            100552 -> AppResources.StringRes.redeemError100549
            100553 -> AppResources.StringRes.redeemError100553
            100554 -> AppResources.StringRes.redeemError100554
            else -> null
        }

        return when {
            messageRes != null -> getString(messageRes)
            fallback.isNotBlank() -> fallback
            else -> getString(AppResources.StringRes.redeemErrorDefault)
        }
    }

    override fun getLayoutId(): Int = AppResources.Drawables.activityRedeem

    companion object {
        const val EXTRA_REDEEM_CODE = "extra_redeem_code"

        /**
         * The extra is added only for a non-empty code, which matches the isNotEmpty check made
         * when the extra is read.
         */
        fun start(context: Context, redeemCode: String? = null) {
            Intent(context, RedeemActivity::class.java).apply {
                if (!redeemCode.isNullOrEmpty()) {
                    putExtra(EXTRA_REDEEM_CODE, redeemCode)
                }
            }.let(context::startActivity)
        }

        @JvmStatic
        fun applySystemBarPadding(view: android.view.View, insets: WindowInsetsCompat): WindowInsetsCompat {
            val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
            view.setPadding(
                systemBarInsets.left,
                systemBarInsets.top,
                systemBarInsets.right,
                maxOf(systemBarInsets.bottom, imeInsets.bottom)
            )
            return insets
        }

        /**
         * Follows the InputFilter contract. Returning null accepts source[start, end) unchanged,
         * and any returned text replaces that range. The first loop avoids building a string when
         * there is nothing to strip. Otherwise the result is plain text without the source's
         * spans; for example, pasting "AB 12\n" inserts "AB12".
         */
        @JvmStatic
        fun filterWhitespace(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: android.text.Spanned?,
            destStart: Int,
            destEnd: Int
        ): CharSequence? {
            var hasWhitespace = false
            for (index in start until end) {
                if (source[index].isWhitespace()) {
                    hasWhitespace = true
                    break
                }
            }
            if (!hasWhitespace) return null

            return StringBuilder().apply {
                for (index in start until end) {
                    val char = source[index]
                    if (!char.isWhitespace()) {
                        append(char)
                    }
                }
            }
        }
    }
}
