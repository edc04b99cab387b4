/*
 * Signs a user in with email and password and links to the registration and password reset
 * screens. The login click checks the email format and a non-empty password, then sends the email
 * and the md5() result of the trimmed password to EmailLoginViewModel. The button stays disabled
 * until handleState receives a success or failure event.
 */
package com.qualenor.multispace.user

import android.content.Context
import android.content.Intent
import android.util.Patterns
import android.view.View
import android.widget.Toast
import app.binding.ActivityLoginBinding
import com.pelredex.base.ui.activity.BaseMVVMActivity
import com.pelredex.base.utils.md5
import com.qualenor.multispace.base.BaseLoginViewModel
import com.solvizo.main.MainLiveDataHolder
import com.qualenor.multispace.user.viewmodel.EmailLoginViewModel
import res.R
import state.ViewState

class LoginActivity : BaseMVVMActivity<ActivityLoginBinding, EmailLoginViewModel>() {

    override fun createViewBinding(): ActivityLoginBinding {
        return ActivityLoginBinding.inflate(layoutInflater, null, false)
    }

    override fun getLayoutId(): Int = R.drawable.activity_material_view

    override fun getViewModelClass() = EmailLoginViewModel::class.java

    /**
     * Both outcomes re-enable the login button; success also posts true to the shared biometric
     * flag and closes the screen, while failure shows the message.
     */
    override fun handleState(state: ViewState) {
        when (state) {
            is BaseLoginViewModel.LoginSuccessEvent -> {
                getBinding().btnLogin.isEnabled = true
                MainLiveDataHolder.biometricEnabled.postValue(true)
                finish()
            }

            is BaseLoginViewModel.LoginFailEvent -> {
                getBinding().btnLogin.isEnabled = true
                Toast.makeText(this, state.failMessage, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun init() {
        getBinding().titleBar.back.visibility = View.VISIBLE
        getBinding().titleBar.rightPrimary.visibility = View.GONE
        getBinding().titleBar.rightSecondary.visibility = View.GONE

        getBinding().titleBar.back.setOnClickListener {
            finish()
        }

        // Local toggle state kept by the click listener; it starts false, matching the hidden
        // icon.
        var eye = false
        getBinding().ivPasswordToggle.setOnClickListener {
            eye = !eye
            // The caret position is taken before the input type changes and put back after it, so
            // it stays at the end of the text.
            val pos = getBinding().etPassword.text?.length ?: 0
            if (eye) {
                getBinding().etPassword.inputType = 145
                getBinding().ivPasswordToggle.setImageResource(R.drawable.ic_password_visible)
            } else {
                getBinding().etPassword.inputType = 129
                getBinding().ivPasswordToggle.setImageResource(R.drawable.ic_password_hidden)
            }
            getBinding().etPassword.setSelection(pos)
        }

        getBinding().tvForgotPassword.setOnClickListener {
            // Passes the trimmed email, or an empty string when there is no text, together with a
            // callback that finishes this screen.
            ResetPasswordActivity.launch(this, getBinding().etEmail.text?.toString()?.trim() ?: "") { finishActivity() }
        }

        getBinding().tvRegister.setOnClickListener {
            RegisterActivity.start(this)
        }

        getBinding().btnLogin.setOnClickListener {
            val email = getBinding().etEmail.text?.toString()?.trim().orEmpty()
            val password = getBinding().etPassword.text?.toString()?.trim().orEmpty()
            // The hash is computed before validation but is only used when both checks pass.
            val md5 = password.md5()
            when{
                // Checks run in order, and only the first failing one shows its toast.
                email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> {
                    Toast.makeText(this, getString(R.string.invalid_email), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                password.isEmpty() -> {
                    Toast.makeText(this,getString(R.string.enter_password),Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                else -> {
                    // Disabled here to block repeat submits; handleState turns it back on.
                    getBinding().btnLogin.isEnabled = false
                    viewModel?.loginByEmail(email, md5)
                }
            }
        }
    }

    /**
     * Gives the reset password callback a named way to close this screen.
     */
    private fun finishActivity() {
        finish()
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, LoginActivity::class.java)
            context.startActivity(intent)
        }
    }
}
