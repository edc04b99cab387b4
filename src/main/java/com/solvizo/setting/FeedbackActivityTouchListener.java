/*
 * Forwards every touch on the view to FeedbackActivity.onScrollableTouch.
 */
package com.solvizo.setting;

import android.view.MotionEvent;
import android.view.View;

public final class FeedbackActivityTouchListener implements View.OnTouchListener {
    public FeedbackActivityTouchListener() {}

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        FeedbackActivity.onScrollableTouch(view, motionEvent);
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }

    public FeedbackActivityTouchListener(int i) {}
}
