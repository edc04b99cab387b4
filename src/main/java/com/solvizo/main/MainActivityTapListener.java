/*
 * Click listener that passes the clicked View to MainActivity.showDragGuideClick on every click.
 */
package com.solvizo.main;

import android.view.View;

public final class MainActivityTapListener implements View.OnClickListener {
    public MainActivityTapListener(int i) {
        this();
    }

    public MainActivityTapListener() {
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity.showDragGuideClick(view);
    }
}
