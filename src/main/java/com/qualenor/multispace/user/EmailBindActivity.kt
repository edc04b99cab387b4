/*
 * Lets the user link an email address in two steps: request a verification code, then submit the
 * email together with that code. Both clicks check the email locally and hand off to
 * EmailRegisterViewModel, whose results come back as ViewState events through handleState. A
 * CodeSentEvent starts a coroutine countdown that keeps the send button dimmed and disabled and
 * relabels it each second. The code field starts disabled and is enabled by that countdown.
 * Editing the email clears the inline error left by a failed check.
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
import app.binding.ActivityEmailBindBinding
import com.pelredex.base.ui.activity.BaseMVVMActivity
import com.qualenor.multispace.base.BaseLoginViewModel
import com.qualenor.multispace.user.viewmodel.EmailRegisterViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import res.R
import state.ViewState

class EmailBindActivity : BaseMVVMActivity<ActivityEmailBindBinding, EmailRegisterViewModel>() {

    /**
     * Handle to the running countdown coroutine, kept so a new countdown or onDestroy can cancel
     * it.
     */
    private var countdownJob: Job? = null
    /**
     * Seconds left in the current countdown, shared between startSendCodeCountdown and its
     * coroutine.
     */
    private var countdownSeconds = 60

    override fun createViewBinding(): ActivityEmailBindBinding {
        return ActivityEmailBindBinding.inflate(layoutInflater, null, false)
    }

    override fun getLayoutId(): Int = R.drawable.activity_material_view

    override fun getViewModelClass() = EmailRegisterViewModel::class.java

    override fun init() {
        getBinding().titleBar.rightPrimary.visibility = View.GONE

        getBinding().titleBar.back.visibility = View.VISIBLE
        getBinding().titleBar.rightSecondary.visibility = View.GONE

        getBinding().titleBar.back.setOnClickListener { finish() }

        getBinding().tvSendCode.setOnClickListener {
            val email = getBinding().etEmail.text?.toString()?.trim().orEmpty()
            // An empty or malformed address shows the inline error and sends nothing.
            if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                showErrorState()
                return@setOnClickListener
            }
            clearErrorState()
            // Disables sending until the ViewModel answers, so repeated taps cannot request
            // several codes; a failure event re-enables it.
            updateSendCodeButton(false)
            getBinding().etCode.isEnabled = false
            viewModel?.sendCode(email)
        }

        getBinding().btnBind.setOnClickListener {
            val email = getBinding().etEmail.text?.toString()?.trim().orEmpty()
            val code = getBinding().etCode.text?.toString()?.trim().orEmpty()
            // Only the email is checked here; an empty code is passed through, though the bind
            // button is normally disabled while the code field is blank.
            if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                showErrorState()
                return@setOnClickListener
            }
            viewModel?.bindEmail(email, code)
        }

        getBinding().etEmail.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Any edit to the email hides a validation error shown earlier.
            override fun afterTextChanged(s: Editable?) {
                clearErrorState()
            }
        })

        getBinding().etCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            // Keeps the bind button in step with whether the code field has non-blank text.
            override fun afterTextChanged(s: Editable?) {
                updateSubmitEnabled()
            }
        })

        // Initial state: no code can be typed and nothing submitted until a code has been
        // requested.
        getBinding().etCode.isEnabled = false
        getBinding().btnBind.isEnabled = false
    }

    override fun handleState(state: ViewState) {
        when (state) {
            is EmailRegisterViewModel.CodeSentEvent -> startSendCodeCountdown(60)
            is EmailRegisterViewModel.RegisterSuccessEvent -> finish()
            is BaseLoginViewModel.LoginFailEvent -> {
                // A failed request or bind re-enables both buttons so the user can retry.
                getBinding().btnBind.isEnabled = true
                updateSendCodeButton(true)
                Toast.makeText(this, state.failMessage, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * With seconds = 60 the label shows 60 at once, then 59 down to 1 a second apart; after the
     * 60th decrement the loop ends and the button returns to its normal label.
     */
    private fun startSendCodeCountdown(seconds: Int) {
        // Cancels an earlier countdown so two loops never decrement the shared counter together.
        countdownJob?.cancel()
        countdownSeconds = seconds
        updateSendCodeButton(false)
        getBinding().etCode.isEnabled = true
        // The bind button stays off until the user types a code or the countdown ends.
        getBinding().btnBind.isEnabled = false
        getBinding().tvSendCode.text = getString(R.string.seconds_resend, countdownSeconds)

        countdownJob = lifecycleScope.launch {
            while (isActive && countdownSeconds > 0) {
                delay(1000)
                countdownSeconds--
                if (countdownSeconds > 0) {
                    getBinding().tvSendCode.text = getString(R.string.seconds_resend, countdownSeconds)
                }
            }
            // Runs when the counter reaches zero; when the job is cancelled, delay throws and this
            // is skipped.
            updateSendCodeButton(true)
            getBinding().tvSendCode.text = getString(R.string.send_code)
            // 倒计时结束后，重新评估提交按钮可用性（如果验证码输入框有内容）
            updateSubmitEnabled()
        }
    }

    private fun updateSendCodeButton(enabled: Boolean) {
        getBinding().tvSendCode.isEnabled = enabled
        // Half alpha gives the disabled send button a dimmed look.
        getBinding().tvSendCode.alpha = if (enabled) 1f else 0.5f
    }

    private fun updateSubmitEnabled() {
        val code = getBinding().etCode.text?.toString()?.trim().orEmpty()
        getBinding().btnBind.isEnabled = code.isNotEmpty()
    }

    private fun showErrorState() {
        // Flags the email field as invalid with a visible message and an error background.
        getBinding().emailError.visibility = View.VISIBLE

        getBinding().etEmail.setBackgroundResource(R.drawable.bg_edittext_error)
    }

    private fun clearErrorState() {
        // Only resets the background when an error is showing, so ordinary typing does not redo it
        // on each keystroke.
        if (getBinding().emailError.visibility != View.GONE) {
            getBinding().emailError.visibility = View.GONE
            getBinding().etEmail.setBackgroundResource(R.drawable.bg_edittext_validate)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so it does not keep touching the views of a destroyed screen.
        countdownJob?.cancel()
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, EmailBindActivity::class.java)
            context.startActivity(intent)
        }
    }
}
