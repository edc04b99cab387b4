/*
 * Tracks the on-screen keyboard height from window insets, reports when the keyboard appears,
 * changes height or goes away, and animates a view's bottom margin. attachToView installs an
 * InsetsPaddingListener that feeds each insets dispatch to handleInsets. A one-element array
 * shared across those calls holds the last reported height. animateBottomMargin returns the
 * animator it starts, and callers pass it back on the next call so the running one is cancelled
 * first.
 */
package com.solvizo.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import interpolator.AnimationInterpolator;

public class InsetsAnimationHelper {
    /**
     * Changes of this many pixels or fewer are ignored, so small jitter does not fire
     * onInsetsVisible again.
     */
    public static final int INSET_THRESHOLD_PX = 8;

    public interface InsetsCallback {
        void onInsetsHidden();

        void onInsetsVisible(int keyboardHeight);
    }

    public static void attachToActivity(Activity activity, InsetsCallback callback) {
        attachToView(activity.getWindow().getDecorView().findViewById(android.R.id.content), callback);
    }

    /**
     * Does nothing if view or callback is null. The array starts at 0, meaning nothing reported
     * yet, and requestApplyInsets forces a first dispatch.
     */
    public static void attachToView(View view, InsetsCallback callback) {
        if (view != null && callback != null) {
            final int[] heightHolder = {0};
            ViewCompat.setOnApplyWindowInsetsListener(view, new InsetsPaddingListener(heightHolder, callback));
            ViewCompat.requestApplyInsets(view);
        }
    }

    public static WindowInsetsCompat handleInsets(int[] heightHolder, InsetsCallback callback, View view, WindowInsetsCompat insets) {
        // 8 is the IME (keyboard) insets type
        int keyboardHeight = insets.getInsets(8).bottom;

        if (keyboardHeight > 0) {
            // Example: with 600 stored, a new height of 605 differs by 5, so there is no call; a
            // new height of 620 differs by 20, so 620 is stored and reported.
            if (Math.abs(keyboardHeight - heightHolder[0]) > INSET_THRESHOLD_PX) {
                heightHolder[0] = keyboardHeight;
                callback.onInsetsVisible(keyboardHeight);
            }
        } else if (heightHolder[0] > 0) {
            // A zero height fires onInsetsHidden only after a nonzero report, so it fires once for
            // each hide.
            heightHolder[0] = 0;
            callback.onInsetsHidden();
        }

        return insets;
    }

    public static void clearInsetsListener(Activity activity) {
        View content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        if (content != null) {
            ViewCompat.setOnApplyWindowInsetsListener(content, null);
        }
    }

    public static WindowInsetsCompat applyInsets(int[] heightHolder, InsetsCallback callback, View view, WindowInsetsCompat insets) {
        return handleInsets(heightHolder, callback, view, insets);
    }

    /**
     * Returns currentAnimator unchanged for a null target, null params or a margin that already
     * matches. Otherwise it cancels currentAnimator so only the new animator writes the margin.
     * Throws ClassCastException if the params are not margin params.
     */
    public static ValueAnimator animateBottomMargin(View target, int targetMargin, ValueAnimator currentAnimator) {
        if (target == null) return currentAnimator;
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) target.getLayoutParams();
        if (lp == null) return currentAnimator;

        if (lp.bottomMargin == targetMargin) return currentAnimator;

        if (currentAnimator != null) {
            currentAnimator.cancel();
        }

        ValueAnimator anim = ValueAnimator.ofInt(lp.bottomMargin, targetMargin);
        anim.setInterpolator(new AnimationInterpolator());
        anim.addUpdateListener(animation -> setBottomMargin(lp, target, animation));
        anim.start();
        return anim;
    }

    public static void onBottomMarginUpdate(ViewGroup.MarginLayoutParams lp, View target, ValueAnimator animation) {
        setBottomMargin(lp, target, animation);
    }

    public static void setBottomMargin(ViewGroup.MarginLayoutParams lp, View target, ValueAnimator animation) {
        int value = (Integer) animation.getAnimatedValue();
        lp.bottomMargin = value;
        target.setLayoutParams(lp);
    }
}
