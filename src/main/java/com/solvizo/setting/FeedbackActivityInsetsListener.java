/*
 * Hands each window-insets dispatch to FeedbackActivity.applyWindowInsets.
 */
package com.solvizo.setting;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class FeedbackActivityInsetsListener implements OnApplyWindowInsetsListener {
    public FeedbackActivityInsetsListener() {}

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        FeedbackActivity.applyWindowInsets(view, windowInsetsCompat);
        // The insets are returned unconsumed, so dispatch to the view's children still goes on
        // with them.
        return windowInsetsCompat;
    }

    public FeedbackActivityInsetsListener(int i) {}
}
