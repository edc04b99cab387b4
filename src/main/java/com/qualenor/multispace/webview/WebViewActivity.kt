/*
 * Shows one web page in an activity under a title bar whose back button closes it. Callers go
 * through start, which puts the address and the title into the intent. onCreate reads them back,
 * sets up the WebView for scripted, wide-viewport pages, and loads the address. A WebViewClient
 * and a WebChromeClient both drive the base class's loadingView. It is shown while a page starts
 * or is below 80 percent progress, and hidden once the page finishes, fails or passes that point.
 */
package com.qualenor.multispace.webview

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import com.pelredex.base.ui.activity.BaseMVVMActivity
import com.pelredex.base.utils.setOnClick
import com.draratra.trace.android.sdk.jsbridge.JSHookAop
import databinding.WebViewBinding
import image.load
import res.AppResources

class WebViewActivity : BaseMVVMActivity<WebViewBinding, WebViewViewModel>() {
    companion object {
        const val EXTRA_URL = "URL"
        const val EXTRA_TITLE = "TITLE"
        const val ASSET_HTML_BASE = "file:///android_asset/html/"

        /**
         * Builds an explicit intent to this activity that carries url and title under EXTRA_URL
         * and EXTRA_TITLE, the keys onCreate reads back.
         */
        fun start(context: Context, url: String, title: String) {
            Intent().apply {
                setClass(context, WebViewActivity::class.java)
                putExtra(EXTRA_URL, url)
                putExtra(EXTRA_TITLE, title)
            }.run { context.startActivity(this) }
        }
    }

    override fun inflateBinding(): WebViewBinding = WebViewBinding.inflate(LayoutInflater.from(this), null, false)
    override fun getViewModelClass() = WebViewViewModel::class.java
    override fun initObservers() = Unit
    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so it already holds false while the base class's
        // creation runs.
        isFirstLoad  = false
        super.onCreate(savedInstanceState)
        // Missing extras become empty strings rather than null, so the title bar and loadUrl get
        // non-null values.
        val url = intent.getStringExtra(EXTRA_URL).orEmpty()
        val pageTitle = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        loadingView?.visibility = View.VISIBLE
        binding.webView.apply {
            settings.apply {
                javaScriptEnabled = true
                loadWithOverviewMode = true
                useWideViewPort = true
                domStorageEnabled = true
                cacheMode = WebSettings.LOAD_DEFAULT
            }
            loadingView?.setBackgroundColor(Color.TRANSPARENT)
            webViewClient = object : WebViewClient() {
                override fun onPageStarted(
                    view: WebView?,
                    loadedUrl: String?,
                    favicon: android.graphics.Bitmap?
                ) {
                    super.onPageStarted(view, loadedUrl, favicon)
                    loadingView?.visibility = View.VISIBLE
                }

                override fun onPageFinished(view: WebView?, loadedUrl: String?) {
                    super.onPageFinished(view, loadedUrl)
                    loadingView?.visibility = View.GONE
                }

                override fun onReceivedError(
                    view: WebView?,
                    request: WebResourceRequest?,
                    error: WebResourceError?
                ) {
                    super.onReceivedError(view, request, error)
                    loadingView?.visibility = View.GONE
                }

                // Returning true stops the WebView from navigating on its own. The link is loaded
                // in this same view instead, with JSHookAop.loadUrl called first, as for the first
                // load.
                override fun shouldOverrideUrlLoading(
                    view: WebView,
                    request: String
                ): Boolean {
                    JSHookAop.loadUrl(view, request)
                    view.loadUrl(request)
                    return true
                }
            }
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    // Below 80 percent the title is set again to the caller's title and the
                    // indicator stays up. For example, progress 50 keeps it visible and progress
                    // 85 hides it, even before onPageFinished fires.
                    if (newProgress < 80) {
                        binding.titleBar.titleText.text = pageTitle
                        loadingView?.visibility = View.VISIBLE
                    } else {
                        loadingView?.visibility = View.GONE
                    }
                }
            }
            // JSHookAop.loadUrl gets the WebView and the address just before the real loadUrl
            // call, the same pairing used for every link the client follows.
            JSHookAop.loadUrl(this, url)
            loadUrl(url)
        }
        binding.apply {
            titleBar.titleText.text = pageTitle
            titleBar.ivBack.load(AppResources.Drawables.ic_back)
            titleBar.ivBack.setOnClick { finish() }
        }
    }
}
