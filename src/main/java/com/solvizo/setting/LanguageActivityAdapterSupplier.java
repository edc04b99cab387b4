package com.solvizo.setting;

import adapters.LanguageAdapter;
import functions.ActionCallback;

public final class LanguageActivityAdapterSupplier implements ActionCallback {
    public LanguageActivityAdapterSupplier() {}

    @Override
    public final Object invoke() {
        // Makes a new adapter on every invoke; nothing is cached here.
        return new LanguageAdapter();
    }

    public LanguageActivityAdapterSupplier(int i) {}
}
