/*
 * Wraps SplashActivity.setup$lambda$1$lambda$0 as a no-argument Kotlin function, and invoke
 * returns that call's result unchanged; the int constructor ignores its argument.
 */
package com.qualenor.multispace.splash;

import kotlin.jvm.functions.Function0;

public final class SplashActivitySetupLambda0 implements Function0 {

    public SplashActivitySetupLambda0() {
    }

    @Override
    public final Object invoke() {
        return SplashActivity.setup$lambda$1$lambda$0();
    }

    public SplashActivitySetupLambda0(int i) {
    }
}
