package com.solvizo.base.guestapp;

import presentation.GuestAppPresenter;

public final class GuestAppKFunction implements Re.a_2 {
    public GuestAppKFunction() {}

    @Override
    public final Object invoke() {
        // Calls GuestAppPresenter.load on every invoke; nothing is cached in this class.
        return GuestAppPresenter.load();
    }

    public GuestAppKFunction(int i) {}
}
