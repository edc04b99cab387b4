/*
 * Hands each insets dispatch to the captured VipActivity's applyTopInsetToContent, which receives
 * only the insets, not the view.
 */
package com.solvizo.setting;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class VipActivityInsetsListener implements OnApplyWindowInsetsListener {
    public final VipActivity activity;

    public VipActivityInsetsListener(VipActivity activity) {
        this.activity = activity;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        this.activity.applyTopInsetToContent(windowInsetsCompat);
        // Returns the insets unconsumed, so child views still receive them.
        return windowInsetsCompat;
    }
}
