/*
 * About-us screen that shows the app version and rows linking to the terms of service and privacy
 * policy. The companion start method opens it from any Context. The class fills in the
 * BaseMVVMActivity hooks for binding, view setup and view model class. initViews sets the title
 * and back button, then makes each row open WebViewActivity with an AppUrls address and a
 * localized title.
 */
package com.solvizo.setting

import res.R
import databinding.AboutUsBinding
import app.language.setFormattedText
import android.content.Context
import android.content.Intent
import com.pelredex.base.ui.activity.BaseMVVMActivity
import com.pelredex.base.utils.setOnClick
import com.qualenor.multispace.utils.LoginUtils
import com.qualenor.multispace.webview.WebViewActivity
import state.ViewState
import network.AppUrls

class AboutUsActivity : BaseMVVMActivity<AboutUsBinding, AboutUsViewModel>() {


    companion object {
        fun start(context: Context) {
            // Builds an explicit intent for this activity, with no extras, and starts it from the
            // given context.
            Intent().apply {
                setClass(context, AboutUsActivity::class.java)
            }.also {
                context.startActivity(it)
            }
        }
    }

    override fun createViewBinding(): AboutUsBinding {
        // Inflated with no parent and not attached to any container here.
        return AboutUsBinding.inflate(layoutInflater, null, false)
    }

    override fun initViews() {

        binding.titleBar.tvTitle.setFormattedText(R.string.about_us)
        binding.titleBar.ivBack.setOnClick {
            finish()
        }

        // A null version name becomes an empty string, so the label never gets null.
        val versionName = LoginUtils.getVersionName(this) ?: ""

        // Adds a V prefix, so version 2.1.0 shows as V2.1.0. An empty name leaves the label blank
        // rather than showing a lone V.
        binding.tvVersion.setText(
            if (versionName.isNotEmpty()) {
                "V${versionName}"
            } else {
                ""
            }
        )
        binding.llTerms.setOnClick {
            // The title is read from resources when the row is clicked, not when the screen is set
            // up.
            WebViewActivity.start(this, AppUrls.getTermsUrl(), getString(R.string.terms_service))
        }
        binding.llPrivacy.setOnClick {
            WebViewActivity.start(this, AppUrls.getPrivacyUrl(), getString(R.string.privacy_policy))
        }

    }

    override fun getViewModelClass(): Class<AboutUsViewModel> {
        return AboutUsViewModel::class.java
    }

    /**
     * Every state is ignored, so nothing from AboutUsViewModel changes this screen.
     */
    override fun onStateChanged(state: ViewState) {
    }

}
