/*
 * Function2 that casts its arguments to Integer and String and calls
 * InviteViewModel.failWithToast. It returns Unit.INSTANCE, so callers get no result from that
 * call.
 */
package com.qualenor.multispace.invite.viewmodel;

import kotlin.jvm.functions.Function2;

public final class InviteCodeValidator implements Function2 {
    public InviteCodeValidator(int i) {
        this();
    }

    public InviteCodeValidator() {
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        InviteViewModel.failWithToast((Integer) obj, (String) obj2);
        return kotlin.Unit.INSTANCE;
    }
}
