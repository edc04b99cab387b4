/*
 * Captures a HomePopupData and a MainActivity. Each invoke passes both to
 * MainActivity.showCampaignAction and returns true regardless of that call's outcome.
 */
package com.solvizo.main;

import kotlin.jvm.functions.Function0;

import com.qualenor.multispace.bean.HomePopupData;

public final class MainActivityPopupTask implements Function0 {
    public final MainActivity activity;
    public final HomePopupData popupData;

    public MainActivityPopupTask(HomePopupData homePopupData, MainActivity mainActivity) {
        this.popupData = homePopupData;
        this.activity = mainActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        MainActivity.showCampaignAction(this.popupData, this.activity);
        return true;
    }
}
