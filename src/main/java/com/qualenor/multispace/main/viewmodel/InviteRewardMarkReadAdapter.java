/*
 * Forwards the single callback value, uncast, to MainViewModel.onInviteRewardMarkRead and returns
 * that method's result to the caller.
 */
package com.qualenor.multispace.main.viewmodel;

import functions.Function1;

public final class InviteRewardMarkReadAdapter implements Function1 {
    public InviteRewardMarkReadAdapter() {}

    @Override
    public final Object invoke(Object value) {
        return MainViewModel.onInviteRewardMarkRead(value);
    }

    public InviteRewardMarkReadAdapter(int i) {}
}
