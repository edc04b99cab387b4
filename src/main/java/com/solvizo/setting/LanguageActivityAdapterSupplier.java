package com.solvizo.setting;

import functions.ActionCallback;

public final class LanguageActivityAdapterSupplier implements ActionCallback {
    public LanguageActivityAdapterSupplier() {}

    @Override
    public final Object invoke() {
        // Calls createAdapter on every invoke; nothing is cached here.
        return LanguageActivity.createAdapter();
    }

    public LanguageActivityAdapterSupplier(int i) {}
}
