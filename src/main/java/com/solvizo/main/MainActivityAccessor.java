/*
 * Single-method interface exposing a LaunchPopupCoordinator, declared never null.
 */
package com.solvizo.main;

import org.jetbrains.annotations.NotNull;

public interface MainActivityAccessor {
    @NotNull
    LaunchPopupCoordinator getMainScreen();
}
