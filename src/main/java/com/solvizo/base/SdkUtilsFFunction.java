/*
 * Returns whatever SDKUtils.createInstance() gives, calling it again on every invoke; nothing is
 * cached here.
 */
package com.solvizo.base;

public final class SdkUtilsFFunction implements kotlin.jvm.functions.Function0 {
    public SdkUtilsFFunction() {}

    @Override
    public final Object invoke() {
        return SDKUtils.createInstance();
    }

    public SdkUtilsFFunction(int i) {}
}
