package com.solvizo.base;

public final class BindDeviceTFunction implements Re.a_2 {
    public BindDeviceTFunction() {}

    @Override
    public final Object invoke() {
        // Each call reads the channel ids afresh; nothing is cached here.
        return BindDeviceViewModel.getChannelIds();
    }

    public BindDeviceTFunction(int i) {}
}
