/*
 * Click listener that passes the clicked View to MainActivity.showFirstAppGuideClick on each
 * click.
 */
package com.solvizo.main;

import android.view.View;

public final class MainActivityClickListener implements View.OnClickListener {
    public MainActivityClickListener(int i) {
        this();
    }

    public MainActivityClickListener() {
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MainActivity.showFirstAppGuideClick(view);
    }
}
