/*
 * Hands each window-insets dispatch to RedeemActivity.applySystemBarPadding.
 */
package com.solvizo.setting;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class RedeemActivityInsetsListener implements OnApplyWindowInsetsListener {
    public RedeemActivityInsetsListener() {}

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        RedeemActivity.applySystemBarPadding(view, windowInsetsCompat);
        // The same insets object is returned, so dispatch to child views goes on unconsumed.
        return windowInsetsCompat;
    }

    public RedeemActivityInsetsListener(int i) {}
}
