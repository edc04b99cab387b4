// Stand-in for the analytics SDK's WebView hook: not the vendor's code. The SDK uses it to add its
// JavaScript bridge before a page loads; the stand-in has no bridge, so it does nothing and the
// caller's own loadUrl goes on as usual.
package com.draratra.trace.android.sdk.jsbridge;

import android.view.View;

public final class JSHookAop {
    private JSHookAop() {
    }

    public static void loadUrl(View webView, String url) {
    }
}
