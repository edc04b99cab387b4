/*
 * Insets listener that carries the shared last-height array and callback from
 * InsetsAnimationHelper.attachToView and routes each dispatch to handleInsets.
 */
package com.solvizo.dialog;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsPaddingListener implements OnApplyWindowInsetsListener {
    /**
     * This is the array instance the helper created, so the stored height persists across
     * dispatches.
     */
    public final int[] heightHolder;
    public final InsetsAnimationHelper.InsetsCallback insetsCallback;

    public InsetsPaddingListener(int[] heightHolder, InsetsAnimationHelper.InsetsCallback insetsCallback) {
        this.heightHolder = heightHolder;
        this.insetsCallback = insetsCallback;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        InsetsAnimationHelper.handleInsets(heightHolder, insetsCallback, view, insets);
        // Returns the insets unconsumed, so child views still receive them.
        return insets;
    }
}
