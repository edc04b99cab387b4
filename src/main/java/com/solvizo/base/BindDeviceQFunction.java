/*
 * Handles a bound channel: reads the cid from a ChannelInfo and logs it under
 * BindDeviceViewModel's tag, then saves it to AppPrefs.
 */
package com.solvizo.base;

import com.qualenor.multispace.utils.AppPrefs;
import com.pelredex.base.utils.UtilsKtxKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.qualenor.multispace.bean.ChannelInfo;

public final class BindDeviceQFunction implements Function1 {
    public BindDeviceQFunction() {}

    @Override
    public final Object invoke(Object obj) {
        String cid = obj == null ? null : ((ChannelInfo) obj).getCid();
        UtilsKtxKt.logDebug(BindDeviceViewModel.TAG, "bindDevice success:" + cid);
        // A null ChannelInfo or an empty cid writes nothing; otherwise the not-first-install flag
        // is set to false before the channel id is stored.
        if (cid != null && !cid.isEmpty()) {
            AppPrefs.INSTANCE.setNotFirstInstall(false);
            AppPrefs.INSTANCE.setChannelId(cid);
        }
        return Unit.INSTANCE;
    }

    public BindDeviceQFunction(int i) {}
}
