package com.solvizo.base;

import Re.l_2;

import com.qualenor.multispace.bean.ChannelInfo;

public final class BindDeviceQFunction implements l_2 {
    public BindDeviceQFunction() {}

    @Override
    public final Object invoke(Object obj) {
        // Argument must be a ChannelInfo or null, else ClassCastException is thrown.
        return BindDeviceViewModel.handleBindSuccess((ChannelInfo) obj);
    }

    public BindDeviceQFunction(int i) {}
}
