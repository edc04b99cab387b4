/*
 * Adapts a two-argument callback to MainViewModel.onRewardNoticeError, casting the first argument
 * to Integer and the second to String.
 */
package com.qualenor.multispace.main.viewmodel;

import functions.Function2;

public final class RewardNoticeErrorAdapter implements Function2 {
    public RewardNoticeErrorAdapter() {}

    @Override
    public final Object invoke(Object code, Object message) {
        return MainViewModel.onRewardNoticeError((Integer) code, (String) message);
    }

    public RewardNoticeErrorAdapter(int i) {}
}
