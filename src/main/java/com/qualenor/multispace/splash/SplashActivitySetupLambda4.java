/*
 * Wraps SplashActivity.setup$lambda$5$lambda$4 as a no-argument Kotlin function, and invoke
 * returns that call's result unchanged; the int constructor ignores its argument.
 */
package com.qualenor.multispace.splash;

import kotlin.jvm.functions.Function0;

public final class SplashActivitySetupLambda4 implements Function0 {

    public SplashActivitySetupLambda4() {
    }

    @Override
    public final Object invoke() {
        return SplashActivity.setup$lambda$5$lambda$4();
    }

    public SplashActivitySetupLambda4(int i) {
    }
}
