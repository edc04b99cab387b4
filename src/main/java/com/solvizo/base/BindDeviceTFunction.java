package com.solvizo.base;

public final class BindDeviceTFunction implements kotlin.jvm.functions.Function0 {
    public BindDeviceTFunction() {}

    @Override
    public final Object invoke() {
        // The companion's channel ids, which its lazy builds once.
        return BindDeviceViewModel.Companion.getChannelIds();
    }

    public BindDeviceTFunction(int i) {}
}
