/*
 * An empty final class that declares no members and has no behavior.
 */
package com.solvizo.setting;

public final class SettingPlaceholder {
}
