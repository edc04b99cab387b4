/*
 * Unpacks three callback arguments into a Boolean and two Longs for
 * CheckVipManager.checkIsVipAndUpload, then returns Unit rather than anything that call yields.
 */
package com.solvizo.setting;

import functions.Function3;

public final class CheckVipFunction implements Function3 {
    public CheckVipFunction() {}

    @Override
    public final Object invoke(Object flag, Object first, Object second) {
        CheckVipManager.INSTANCE.checkIsVipAndUpload((Boolean) flag, (Long) first, (Long) second);
        return kotlin.Unit.INSTANCE;
    }

    public CheckVipFunction(int i) {}
}
