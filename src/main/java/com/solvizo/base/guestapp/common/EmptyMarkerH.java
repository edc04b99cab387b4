package com.solvizo.base.guestapp.common;

/**
 * Declares an empty final class with no fields, constructors or methods.
 */
public final class EmptyMarkerH {
}
