/*
 * Function0 that calls InviteViewModel.noOp() each time it is invoked and then returns
 * Unit.INSTANCE.
 */
package com.qualenor.multispace.invite.viewmodel;

import kotlin.jvm.functions.Function0;

public final class InviteStateProvider implements Function0 {
    public InviteStateProvider(int i) {
        this();
    }

    public InviteStateProvider() {
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        InviteViewModel.noOp();
        return kotlin.Unit.INSTANCE;
    }
}
