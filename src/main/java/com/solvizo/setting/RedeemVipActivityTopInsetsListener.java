/*
 * Sets a view's top padding to the status bar height minus a fixed base, keeping the left, right
 * and bottom padding as they are.
 */
package com.solvizo.setting;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class RedeemVipActivityTopInsetsListener implements OnApplyWindowInsetsListener {
    public final int basePadding;

    public RedeemVipActivityTopInsetsListener(int basePadding) {
        this.basePadding = basePadding;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        int statusBarTop = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.statusBars()).top;
        // Clamped at zero: a 24-pixel status bar with basePadding 30 gives 0, not -6, while
        // basePadding 10 gives 14.
        view.setPadding(view.getPaddingLeft(), Math.max(statusBarTop - this.basePadding, 0), view.getPaddingRight(), view.getPaddingBottom());
        return windowInsetsCompat;
    }
}
