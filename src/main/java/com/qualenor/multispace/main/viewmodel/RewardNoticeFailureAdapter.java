/*
 * Adapts a two-argument callback to MainViewModel.onRewardNoticeFailure, casting the first
 * argument to Integer and the second to String.
 */
package com.qualenor.multispace.main.viewmodel;

import functions.Function2;

public final class RewardNoticeFailureAdapter implements Function2 {
    public RewardNoticeFailureAdapter() {}

    @Override
    public final Object invoke(Object code, Object message) {
        return MainViewModel.onRewardNoticeFailure((Integer) code, (String) message);
    }

    public RewardNoticeFailureAdapter(int i) {}
}
