package com.solvizo.setting;

import android.view.View;

/**
 * Holds no state, so one instance may serve several views.
 */
public final class VipActivityOnClickListener implements View.OnClickListener {
    public VipActivityOnClickListener() {}

    @Override
    public final void onClick(View view) {
        VipActivity.onLoginClick(view);
    }

    public VipActivityOnClickListener(int i) {}
}
