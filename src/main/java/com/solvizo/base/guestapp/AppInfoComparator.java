/*
 * Two-argument function that casts both arguments to AppInfo and returns
 * AppDataViewModel.compareByPinyin for the pair, keeping the argument order.
 */
package com.solvizo.base.guestapp;

import com.solvizo.base.guestapp.bean.AppInfo;

public final class AppInfoComparator implements kotlin.jvm.functions.Function2 {
    public AppInfoComparator() {}

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return AppDataViewModel.compareByPinyin((AppInfo) obj, (AppInfo) obj2);
    }

    public AppInfoComparator(int i) {}
}
