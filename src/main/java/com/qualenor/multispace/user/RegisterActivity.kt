/*
 * Runs an email sign-up screen in which the user first requests a verification code and then
 * submits the code with a password. The send-code click checks the email format and calls the view
 * model. A CodeSentEvent from onStateChanged starts a countdown that unlocks the code and password
 * inputs. The register click checks all three fields, hashes the password with md5 and calls
 * registerByEmail. A LoginSuccessEvent opens MainActivity, while a LoginFailEvent re-enables the
 * buttons and shows the failure message.
 */
package com.qualenor.multispace.user

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.binding.FormEntryBinding
import com.pelredex.base.ui.activity.BaseMVVMActivity
import com.pelredex.base.utils.md5
import com.draratra.trace.android.autotrack.aop.DraraTraAutoTrackHelper
import com.qualenor.multispace.base.BaseLoginViewModel
import com.qualenor.multispace.main.MainActivity
import com.qualenor.multispace.user.viewmodel.EmailRegisterViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import res.AppResources
import state.ViewState

/**
 * 用户注册Activity
 * 通过邮箱验证码注册账号，注册成功后直接登录，进入MainActivity
 */
class RegisterActivity : BaseMVVMActivity<FormEntryBinding, EmailRegisterViewModel>() {

    /**
     * Seconds left before the code can be requested again; it is reset on each CodeSentEvent and
     * decremented only inside countdownJob.
     */
    private var countdown = 60
    /**
     * Holds the running countdown so that a new countdown or onDestroy can cancel it.
     */
    private var countdownJob: Job? = null

    override fun getLayoutId(): Int = AppResources.Drawables.registerLayout

    override fun inflateBinding(): FormEntryBinding = FormEntryBinding.inflate(layoutInflater, null, false)

    override fun getViewModelClass(): Class<EmailRegisterViewModel> = EmailRegisterViewModel::class.java

    override fun initViews() {
        // 布局已内置 toolbarInclude，始终显示返回按钮，隐藏右侧按钮和标题
        binding.toolbarInclude.backButton.visibility = View.VISIBLE
        binding.toolbarInclude.titleView.visibility = View.GONE
        binding.toolbarInclude.rightButton.visibility = View.GONE

        // 返回按钮
        binding.toolbarInclude.backButton.setOnClickListener {
            finish()
        }

        // 密码显示/隐藏
        var passwordVisible = false
        binding.iconImage.setOnClickListener {
            passwordVisible = !passwordVisible
            // The length is read before inputType changes, because setting inputType can move the
            // cursor; the cursor is then put back at the end of the text.
            val selEnd = binding.phoneInput.text?.length ?: 0
            if (passwordVisible) {
                binding.phoneInput.inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                binding.iconImage.setImageResource(AppResources.Drawables.eyeOpen)
            } else {
                binding.phoneInput.inputType = android.text.InputType.TYPE_CLASS_TEXT or android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD
                binding.iconImage.setImageResource(AppResources.Drawables.eyeClosed)
            }
            binding.phoneInput.setSelection(selEnd)
        }

        // 获取验证码（只验证邮箱）
        binding.subtitleText.setOnClickListener {
            val email = binding.emailInput.text?.toString()?.trim() ?: ""

            if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                showEmailError()
                return@setOnClickListener
            } else {
                hideEmailError()
            }

            // The button stays disabled until a CodeSentEvent starts the countdown or a
            // LoginFailEvent re-enables it, so a second request cannot be sent while one is
            // pending.
            setSendCodeEnabled(false)
            binding.nameInput.isEnabled = false
            viewModel?.sendCode(email)
        }

        // 注册按钮
        binding.titleText.setOnClickListener {
            val email = binding.emailInput.text?.toString()?.trim() ?: ""
            val code = binding.nameInput.text?.toString()?.trim() ?: ""
            val password = binding.phoneInput.text?.toString()?.trim() ?: ""
            // The password is trimmed first and then hashed, so only the md5 value reaches
            // registerByEmail; for example, " abc " and "abc" produce the same hash.
            val correctPassword = password.md5()

            if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                showEmailError()
                return@setOnClickListener
            } else {
                hideEmailError()
            }
            // Any code shorter than 4 characters is rejected, which also covers the empty case, so
            // "123" shows the toast.
            if (code.isEmpty() || code.length < 4) {
                Toast.makeText(this, getString(AppResources.StringRes.codeInvalidToast), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (password.isEmpty()) {
                Toast.makeText(this, getString(AppResources.StringRes.passwordRequiredToast), Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The button is disabled until the view model answers with a success or failure event.
            binding.titleText.isEnabled = false
            viewModel?.registerByEmail(email, correctPassword, code)
        }

        // 有账号去登录
        binding.timeText.setOnClickListener {
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }

        // 邮箱输入监听
        binding.emailInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                hideEmailError()
            }
        })

        // 表单输入监听：验证码和密码都非空时才能注册
        binding.nameInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateSubmitEnabled()
            }
        })
        binding.phoneInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                updateSubmitEnabled()
            }
        })

        // 初始状态
        binding.nameInput.isEnabled = false
        binding.titleText.isEnabled = false
        binding.phoneInput.isEnabled = false
    }

    override fun onStateChanged(state: ViewState) {
        when (state) {
            is EmailRegisterViewModel.CodeSentEvent -> {
                // A successful send always restarts a 60-second countdown, cancelling any
                // countdown that is still running.
                startSendCodeCountdown(60)
            }
            is BaseLoginViewModel.LoginSuccessEvent -> {
                // 注册成功并已自动登录，直接进入主页面
                binding.titleText.isEnabled = true
                startActivity(Intent(this, MainActivity::class.java))
                finish()
            }
            is BaseLoginViewModel.LoginFailEvent -> {
                binding.titleText.isEnabled = true
                // A failure re-enables the send-code button as well, so the user can request a new
                // code without waiting for the countdown to end.
                setSendCodeEnabled(true)
                Toast.makeText(this, state.failMessage, Toast.LENGTH_SHORT).show()
            }
            else -> {}
        }
    }

    private fun showEmailError() {
        binding.valueText.visibility = View.VISIBLE
        binding.emailInput.setBackgroundResource(AppResources.Drawables.inputError)
    }

    private fun hideEmailError() {
        // Returns early when no error is shown, so typing does not reset the input background on
        // every keystroke.
        if (binding.valueText.visibility == View.GONE) return
        binding.valueText.visibility = View.GONE
        binding.emailInput.setBackgroundResource(AppResources.Drawables.inputNormal)
    }

    /**
     * 验证码和密码都非空时，注册按钮才可点击
     */
    private fun updateSubmitEnabled() {
        val code = binding.nameInput.text?.toString()?.trim()
        val password = binding.phoneInput.text?.toString()?.trim()
        // A field holding only spaces counts as empty, because isNullOrEmpty runs after trim.
        val enabled = !code.isNullOrEmpty() && !password.isNullOrEmpty()
        binding.titleText.isEnabled = enabled
    }

    private fun setSendCodeEnabled(enabled: Boolean) {
        binding.subtitleText.isEnabled = enabled
        // A dimmed alpha of 0.5 gives visual feedback, in addition to isEnabled, that the button
        // cannot be clicked.
        binding.subtitleText.alpha = if (enabled) 1.0f else 0.5f
    }

    private fun startSendCodeCountdown(seconds: Int) {
        countdownJob?.cancel()
        countdown = seconds
        setSendCodeEnabled(false)
        binding.nameInput.isEnabled = true
        // Submit stays off until the user edits a field or the countdown ends, and either event
        // calls updateSubmitEnabled.
        binding.titleText.isEnabled = false
        binding.phoneInput.isEnabled = true
        binding.subtitleText.text = getString(AppResources.StringRes.countdownFormat, countdown)

        countdownJob = lifecycleScope.launch {
            // With seconds = 60, the label shows 60, then 59 down to 1 at one-second steps; when
            // countdown reaches 0 the loop breaks before 0 is ever shown.
            while (isActive && countdown > 0) {
                delay(1000)
                countdown--
                if (countdown <= 0) break
                binding.subtitleText.text = getString(AppResources.StringRes.countdownFormat, countdown)
            }
            // This tail runs only when the loop ends normally. A cancel from onDestroy or a
            // restarted countdown makes delay throw a cancellation exception, so the button is not
            // re-enabled in that case.
            setSendCodeEnabled(true)
            binding.subtitleText.text = getString(AppResources.StringRes.resendCode)
            // Submit is recomputed here because the countdown start forced it off, even if both
            // fields were already filled.
            updateSubmitEnabled()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the loop so that it does not keep updating views after the activity is destroyed.
        countdownJob?.cancel()
    }

    companion object {
        /**
         * Convenience entry point for other screens; it adds no extras to the intent.
         */
        fun start(context: Context) {
            val intent = Intent(context, RegisterActivity::class.java)
            context.startActivity(intent)
        }
    }
}
