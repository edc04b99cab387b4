/*
 * Responds to a click by showing the login prompt when no user info is stored; when user info is
 * present, the click does nothing.
 */
package com.solvizo.setting;

import android.view.View;

import com.qualenor.multispace.base.LoginPrompter;
import com.qualenor.multispace.utils.SpaceMMKVUtils;

public final class VipActivityOnClickListener implements View.OnClickListener {
    public VipActivityOnClickListener() {}

    @Override
    public final void onClick(View view) {
        if (SpaceMMKVUtils.INSTANCE.getUserInfo() == null) LoginPrompter.INSTANCE.showLoginPrompt(true);
    }

    public VipActivityOnClickListener(int i) {}
}
