/*
 * Click listener that passes the clicked View to MainFloatingWidget.onViewClicked on every click,
 * with no other work.
 */
package com.solvizo.main;

import android.view.View;

public final class MainActivityViewClickListener implements View.OnClickListener {
    public MainActivityViewClickListener(int i) {
        this();
    }

    public MainActivityViewClickListener() {
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainFloatingWidget.onViewClicked(view);
    }
}
