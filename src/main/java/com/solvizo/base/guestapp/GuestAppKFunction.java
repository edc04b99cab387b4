/*
 * Returns the result of GuestAppPresenter.load(), making the call anew on each invoke with no
 * caching.
 */
package com.solvizo.base.guestapp;

import presentation.GuestAppPresenter;

public final class GuestAppKFunction implements kotlin.jvm.functions.Function0 {
    public GuestAppKFunction() {}

    @Override
    public final Object invoke() {
        return GuestAppPresenter.load();
    }

    public GuestAppKFunction(int i) {}
}
