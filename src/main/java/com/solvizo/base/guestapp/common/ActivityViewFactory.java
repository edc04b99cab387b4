package com.solvizo.base.guestapp.common;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

public final class ActivityViewFactory implements LayoutInflater.Factory {

    /**
     * Fixed at construction and passed along on every inflation callback.
     */
    public final Activity activity;

    /**
     * @param activity the activity
     */
    public ActivityViewFactory(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final View onCreateView(String name, Context context, AttributeSet attrs) {
        // The controller sees each tag and attributes before default inflation.
        GuestAppController.onInflateView(activity, name, context, attrs);
        // Never creates the view itself; inflation falls through to the default path
        return null;
    }

}
