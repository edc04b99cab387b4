/*
 * Function2 that casts its arguments to Integer and String and calls InviteViewModel.failSilently
 * with them. Whatever happens, it returns Unit.INSTANCE rather than any result.
 */
package com.qualenor.multispace.invite.viewmodel;

import kotlin.jvm.functions.Function2;

public final class InviteCodeProcessor implements Function2 {
    public InviteCodeProcessor(int i) {
        this();
    }

    public InviteCodeProcessor() {
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        InviteViewModel.failSilently((Integer) obj, (String) obj2);
        return kotlin.Unit.INSTANCE;
    }
}
