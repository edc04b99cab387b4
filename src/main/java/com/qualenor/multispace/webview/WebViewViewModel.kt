package com.qualenor.multispace.webview

import com.pelredex.base.ui.viewmodel.BaseViewModel

/** WebViewActivity keeps no state of its own; the page lives in the WebView. */
class WebViewViewModel : BaseViewModel()
