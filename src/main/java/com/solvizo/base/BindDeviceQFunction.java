package com.solvizo.base;

import kotlin.jvm.functions.Function1;

import com.qualenor.multispace.bean.ChannelInfo;

public final class BindDeviceQFunction implements Function1 {
    public BindDeviceQFunction() {}

    @Override
    public final Object invoke(Object obj) {
        // Argument must be a ChannelInfo or null, else ClassCastException is thrown.
        return BindDeviceViewModel.handleBindSuccess((ChannelInfo) obj);
    }

    public BindDeviceQFunction(int i) {}
}
