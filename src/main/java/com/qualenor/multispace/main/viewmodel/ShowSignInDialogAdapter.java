/*
 * Binds a sign-in status and an activity so that MainViewModel.showSignInDialogOnce can run later
 * as a no-argument callback.
 */
package com.qualenor.multispace.main.viewmodel;

import functions.ActionCallback;

import androidx.fragment.app.FragmentActivity;

import com.qualenor.multispace.invite.bean.SignInStatusResp;

public final class ShowSignInDialogAdapter implements ActionCallback {
    public final SignInStatusResp status;
    public final FragmentActivity activity;

    public ShowSignInDialogAdapter(SignInStatusResp status, FragmentActivity activity) {
        this.status = status;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        MainViewModel.showSignInDialogOnce(this.status, this.activity);
        // The result is always true, whatever showSignInDialogOnce did.
        return Boolean.valueOf(true);
    }
}
