/*
 * Holds a d_2 and a MainActivity. Each invoke passes both to MainActivity.showUpdateAction and
 * then returns true, whatever that call did.
 */
package com.solvizo.main;

import kotlin.jvm.functions.Function0;
import N4.d_2;

public final class MainActivityDialogTask implements Function0 {
    public final MainActivity activity;
    public final d_2 settings;

    public MainActivityDialogTask(d_2 viewState, MainActivity mainActivity) {
        this.settings = viewState;
        this.activity = mainActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        MainActivity.showUpdateAction(this.settings, this.activity);
        return true;
    }
}
