/*
 * Wraps SplashActivity.setup$lambda$3$lambda$2 as a no-argument Kotlin function, and invoke
 * returns that call's result unchanged; the int constructor ignores its argument.
 */
package com.qualenor.multispace.splash;

import kotlin.jvm.functions.Function0;

public final class SplashActivitySetupLambda2 implements Function0 {

    public SplashActivitySetupLambda2() {
    }

    @Override
    public final Object invoke() {
        return SplashActivity.setup$lambda$3$lambda$2();
    }

    public SplashActivitySetupLambda2(int i) {
    }
}
