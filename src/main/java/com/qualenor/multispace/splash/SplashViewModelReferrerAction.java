/*
 * Captures a SplashViewModel and a callback at construction, so the view model's ad wait can be
 * started later as a no-argument function. Every invoke makes the same call with false and the
 * same callback, then returns Unit.INSTANCE.
 */
package com.qualenor.multispace.splash;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class SplashViewModelReferrerAction implements Function0 {
    public final SplashViewModel viewModel;
    public final Function0 callback;

    public SplashViewModelReferrerAction(SplashViewModel splashViewModel, Function0 actionCallback) {
        this.viewModel = splashViewModel;
        this.callback = actionCallback;
    }

    @Override
    public final Object invoke() {
        // Passes the captured callback on to the view model's ad wait.
        this.viewModel.awaitAdGapp(false, this.callback);
        return Unit.INSTANCE;
    }
}
