/*
 * Keeps a view's bottom margin equal to a fixed base plus the navigation bar height each time
 * insets arrive; the layout params must be MarginLayoutParams.
 */
package com.solvizo.setting;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class RedeemVipActivityBottomInsetsListener implements OnApplyWindowInsetsListener {
    public final int basePadding;

    public RedeemVipActivityBottomInsetsListener(int basePadding) {
        this.basePadding = basePadding;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // With basePadding 16 and a 48-pixel navigation bar the margin becomes 64; recomputing
        // from the base keeps repeated dispatches from stacking.
        params.bottomMargin = this.basePadding + windowInsetsCompat.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        view.setLayoutParams(params);
        return windowInsetsCompat;
    }
}
