/*
 * Runs a password reset screen in two steps: the user requests a verification code for an email,
 * then submits the code with a new password typed twice. Click handlers validate the fields and
 * call the view model's sendCode or resetPassword, and the results come back as states through
 * handleState. A CodeSent state starts a coroutine countdown that unlocks the code and password
 * fields and blocks resending until the countdown ends. Text watchers keep the submit button in
 * step with the fields, and launch passes the email and an optional success callback in through
 * intent extras.
 */
package com.qualenor.multispace.user

import android.content.Intent
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Patterns
import android.view.View
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.pelredex.base.ui.activity.BaseMVVMActivity
import com.pelredex.base.utils.getBlockExtra
import com.pelredex.base.utils.md5
import com.pelredex.base.utils.putBlockExtra
import com.qualenor.multispace.base.BaseLoginViewModel
import com.qualenor.multispace.user.viewmodel.ResetPasswordViewModel
import app.binding.EditorBinding
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import res.AppResources
import state.ViewState

class ResetPasswordActivity : BaseMVVMActivity<EditorBinding, ResetPasswordViewModel>() {

    /**
     * Seconds left in the resend countdown; startSendCodeCountdown resets it and its coroutine
     * counts it down.
     */
    private var countdownSeconds = 60
    /**
     * The running countdown coroutine, kept so that a new countdown or onDestroy can cancel it and
     * only one loop ever drives the send button.
     */
    private var sendCodeJob: Job? = null
    /**
     * Read lazily from the launching intent, giving an empty string when the extra is absent.
     */
    private val email: String by lazy { readEmailExtra() }
    private var onSuccess: (() -> Unit)? = null

    private fun readEmailExtra(): String = intent.getStringExtra(EXTRA_EMAIL).orEmpty()

    override fun getLayoutId(): Int = AppResources.Drawables.resetPasswordPage

    override fun createBinding(): EditorBinding {
        return EditorBinding.inflate(layoutInflater, null, false)
    }

    override fun getViewModelClass(): Class<ResetPasswordViewModel> {
        return ResetPasswordViewModel::class.java
    }

    override fun setupViews() {
        isFirstLoad = false
        // The callback handed to launch is read back here; it stays null when launch was given
        // none.
        onSuccess =
            intent.getBlockExtra<() -> Unit>(EXTRA_SUCCESS)?.value
        binding.toolbarInclude.backButton.visibility = View.VISIBLE
        binding.toolbarInclude.actionView.visibility = View.GONE
        binding.toolbarInclude.titleView.visibility = View.GONE

        binding.toolbarInclude.backButton.setOnClickListener { finish() }
        binding.inputThree.setText(email)

        // The visibility flag lives in the click lambda's closure, so each field starts hidden and
        // toggles on every tap.
        var newPasswordVisible = false
        binding.imageTwo.setOnClickListener {
            newPasswordVisible = !newPasswordVisible
            // The text length is taken before inputType changes and restored at the end of the
            // handler, so the cursor stays at the end of the text.
            val selection = binding.inputFour.text?.length ?: 0

            if (newPasswordVisible) {
                binding.inputFour.inputType =
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
                binding.imageTwo.setImageResource(AppResources.Drawables.iconPasswordVisible)
            } else {
                binding.inputFour.inputType =
                    InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                binding.imageTwo.setImageResource(AppResources.Drawables.iconPasswordHidden)
            }

            binding.inputFour.setSelection(selection)
        }

        // Same toggle as above, applied to inputTwo with its own flag.
        var confirmPasswordVisible = false
        binding.imageOne.setOnClickListener {
            confirmPasswordVisible = !confirmPasswordVisible
            val selection = binding.inputTwo.text?.length ?: 0

            if (confirmPasswordVisible) {
                binding.inputTwo.inputType =
                    InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD or InputType.TYPE_CLASS_TEXT
                binding.imageOne.setImageResource(AppResources.Drawables.iconPasswordVisible)
            } else {
                binding.inputTwo.inputType =
                    InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
                binding.imageOne.setImageResource(AppResources.Drawables.iconPasswordHidden)
            }

            binding.inputTwo.setSelection(selection)
        }

        // The fields are locked while the code request is pending; they are unlocked only when
        // handleState receives CodeSent and starts the countdown.
        binding.subtitleText.setOnClickListener {
            val mail = binding.inputThree.text?.toString()?.trim().orEmpty()
            if (mail.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
                showEmailError()
                return@setOnClickListener
            }
            hideErrorBanner()

            // 发送验证码：禁用发送按钮与输入项
            setSendCodeEnabled(false)
            binding.inputOne.isEnabled = false
            binding.titleText.isEnabled = false
            binding.inputFour.isEnabled = false
            binding.inputTwo.isEnabled = false
            viewModel?.sendCode(mail)
        }

        // Checks run in a fixed order: email format, a code of at least 4 characters, both
        // passwords non-empty, then matching hashes. The first failure shows a message and
        // returns, leaving the button enabled; for example, code "123" has length 3 and stops at
        // the code check.
        binding.titleText.setOnClickListener {
            val mail = binding.inputThree.text?.toString()?.trim().orEmpty()
            val code = binding.inputOne.text?.toString()?.trim().orEmpty()
            val newRaw = binding.inputFour.text?.toString()?.trim().orEmpty()
            val confirmRaw = binding.inputTwo.text?.toString()?.trim().orEmpty()
            // Both passwords are hashed before validation and only the new hash is sent. Equal
            // trimmed texts give equal hashes, so this comparison agrees with the one in
            // updateSubmitButton.
            val newPwd = newRaw.md5()
            val confirmPwd = confirmRaw.md5()
            if (mail.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(mail).matches()) {
                showEmailError()
                return@setOnClickListener
            }
            hideErrorBanner()
            if (code.isEmpty() || code.length < 4) {
                Toast.makeText(this, getString(AppResources.StringRes.invalidVerificationCode), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            when {
                newRaw.isEmpty() -> {
                    Toast.makeText(this, getString(AppResources.StringRes.newPasswordEmpty), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                confirmRaw.isEmpty() -> {
                    Toast.makeText(this, getString(AppResources.StringRes.confirmPasswordEmpty), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                newPwd != confirmPwd -> {
                    Toast.makeText(this, getString(AppResources.StringRes.passwordMismatch), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
            }
            // 提交重置：禁用提交按钮
            binding.titleText.isEnabled = false
            viewModel?.resetPassword(mail, code, newPwd)
        }


        // 邮箱输入变化：清除错误提示
        binding.inputThree.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                hideErrorBanner()
            }
        })
        // 验证码/新密码/确认密码输入变化时更新提交按钮状态
        binding.inputOne.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                updateSubmitButton()
            }
        })
        binding.inputFour.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                updateSubmitButton()
            }
        })
        binding.inputTwo.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                updateSubmitButton()
            }
        })

        // Initial state: only the email field and the send button respond until a code has been
        // sent.
        binding.inputOne.isEnabled = false
        binding.inputFour.isEnabled = false
        binding.inputTwo.isEnabled = false
        binding.titleText.isEnabled = false
    }

    /**
     * 隐藏邮箱错误提示，恢复输入框默认背景
     */
    private fun hideErrorBanner() {
        // The background is reset only when the banner was actually showing, so typing in the
        // email field does not reset it on every change.
        if (binding.valueText.visibility != View.GONE) {
            binding.valueText.visibility = View.GONE
            binding.inputThree.setBackgroundResource(AppResources.Drawables.inputBackgroundNormal)
        }
    }

    /**
     * 根据当前输入项的状态，更新"提交"按钮的可点击性：
     * 仅当验证码与两次密码都已填写且两次密码一致时启用。
     */
    private fun updateSubmitButton() {
        val code = binding.inputOne.text?.toString()?.trim()
        val newPwd = binding.inputFour.text?.toString()?.trim()
        val confirmPwd = binding.inputTwo.text?.toString()?.trim()
        // Compares trimmed plain text and does not check the code length, so a one-character code
        // enables the button, but the click handler still rejects it.
        val enabled = !code.isNullOrEmpty()
                && !newPwd.isNullOrEmpty()
                && !confirmPwd.isNullOrEmpty()
                && newPwd == confirmPwd
        binding.titleText.isEnabled = enabled
    }

    private fun setSendCodeEnabled(enabled: Boolean) {
        binding.subtitleText.isEnabled = enabled
        // 未启用态用 alpha 表达置灰效果
        binding.subtitleText.alpha = if (enabled) 1f else 0.5f
    }

    private fun showEmailError() {
        // 展示错误提示容器
        binding.valueText.visibility = View.VISIBLE

        binding.inputThree.setBackgroundResource(AppResources.Drawables.inputBackgroundError)
    }

    /**
     * 开始发送验证码倒计时：禁用发送按钮并每秒刷新倒计时文字，结束后恢复发送按钮；
     * 同时启用验证码与密码输入框，提交按钮先置为禁用。
     */
    private fun startSendCodeCountdown(seconds: Int) {
        // Cancelling first keeps a repeated CodeSent from running two loops that both decrement
        // the same counter.
        sendCodeJob?.cancel()
        countdownSeconds = seconds
        setSendCodeEnabled(false)

        binding.inputOne.isEnabled = true
        binding.inputFour.isEnabled = true
        binding.inputTwo.isEnabled = true
        binding.titleText.isEnabled = false

        // The first value is shown at once, before the first one-second delay.
        binding.subtitleText.text = getString(AppResources.StringRes.sendCodeCountdown, countdownSeconds)
        sendCodeJob = lifecycleScope.launch {
            // With 60 seconds the label reads 60, then 59 down to 1 once per second. When the
            // count reaches 0 the label is not updated and the loop exits after about 60 seconds.
            // If the job is cancelled, delay throws, so the restore steps below do not run.
            while (isActive && countdownSeconds > 0) {
                delay(1000)
                countdownSeconds--
                if (countdownSeconds > 0) {
                    binding.subtitleText.text = getString(AppResources.StringRes.sendCodeCountdown, countdownSeconds)
                }
            }

            // The send button comes back and the submit state is recomputed, because the countdown
            // start forced submit off.
            setSendCodeEnabled(true)
            binding.subtitleText.text = getString(AppResources.StringRes.resendCode)
            updateSubmitButton()
        }
    }

    /**
     * Only the three states below are handled; any other state is ignored.
     */
    override fun handleState(state: ViewState) {
        when (state) {
            is ResetPasswordViewModel.CodeSent -> {
                // Every CodeSent restarts the full countdown, even if one is already running.
                startSendCodeCountdown(CODE_COUNTDOWN_SECONDS)
            }

            is BaseLoginViewModel.LoginSuccessEvent -> {
                // The callback runs after finish is requested, so it fires while this screen is
                // closing.
                binding.titleText.isEnabled = true
                finish()
                Toast.makeText(this, getString(AppResources.StringRes.resetPasswordSuccess), Toast.LENGTH_SHORT).show()
                onSuccess?.invoke()
            }

            is BaseLoginViewModel.LoginFailEvent -> {
                // The same event serves failures of both sendCode and resetPassword. It re-enables
                // the submit and send buttons and shows the message carried by the event.
                binding.titleText.isEnabled = true
                setSendCodeEnabled(true)
                Toast.makeText(this, state.failMessage, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so it no longer updates this activity's views after destruction.
        sendCodeJob?.cancel()
    }

    companion object {
        const val EXTRA_EMAIL = "extra_email"
        const val EXTRA_SUCCESS = "EXTRA_SUCCESS"
        private const val CODE_COUNTDOWN_SECONDS = 60

        /**
         * The email defaults to empty, which leaves the email field blank. The callback is stored
         * in the intent only when it is not null.
         */
        fun launch(
            context: FragmentActivity,
            email: String = "",
            onSuccess: (() -> Unit)? = null,
        ) {
            val intent = Intent(context, ResetPasswordActivity::class.java).apply {
                putExtra(EXTRA_EMAIL, email)
                onSuccess?.let { putBlockExtra(context, EXTRA_SUCCESS, it) }
            }
            context.startActivity(intent)
        }

    }
}
