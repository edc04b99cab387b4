/*
 * Captures a flag, an install record, an activity and a follow-up callback at construction, so
 * MainViewModel.moveAppWithFlag can run later as a no-argument callback.
 */
package com.qualenor.multispace.main.viewmodel;

import functions.ActionCallback;

import androidx.appcompat.app.AppCompatActivity;

import com.solvizo.base.guestapp.bean.AppInstallRecord;

public final class MoveAppWithFlagAdapter implements ActionCallback {
    public final boolean flag;
    public final AppInstallRecord record;
    public final AppCompatActivity activity;
    public final ActionCallback callback;

    public MoveAppWithFlagAdapter(boolean flag, AppInstallRecord record, AppCompatActivity activity, ActionCallback callback) {
        this.flag = flag;
        this.record = record;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        // The stored callback is passed on to moveAppWithFlag, not invoked here.
        return MainViewModel.moveAppWithFlag(this.flag, this.record, this.activity, this.callback);
    }
}
