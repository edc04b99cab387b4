/*
 * Holds a MainActivity. Each invoke calls MainActivity.showScoreDialogAction with it and returns
 * true unconditionally.
 */
package com.solvizo.main;

import kotlin.jvm.functions.Function0;

public final class MainActivityInitTask implements Function0 {
    public final MainActivity activity;

    public MainActivityInitTask(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        MainActivity.showScoreDialogAction(this.activity);
        return true;
    }
}
