package com.solvizo.base;

public final class BindDeviceTFunction implements kotlin.jvm.functions.Function0 {
    public BindDeviceTFunction() {}

    @Override
    public final Object invoke() {
        // Each call reads the channel ids afresh; nothing is cached here.
        return BindDeviceViewModel.getChannelIds();
    }

    public BindDeviceTFunction(int i) {}
}
