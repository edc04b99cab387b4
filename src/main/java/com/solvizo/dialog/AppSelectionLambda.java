/*
 * Three-argument callback that casts its arguments to Integer, Integer and AppInfo, in that order,
 * and returns BatchCloneDialog.onCloneItemProgress's result for them.
 */
package com.solvizo.dialog;

import com.solvizo.base.guestapp.bean.AppInfo;

import functions.Function3;

public final class AppSelectionLambda implements Function3 {
    public AppSelectionLambda() {
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        return BatchCloneDialog.onCloneItemProgress((Integer) obj, (Integer) obj2, (AppInfo) obj3);
    }

    public AppSelectionLambda(int i) {
    }
}
