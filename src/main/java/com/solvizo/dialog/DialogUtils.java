/*
 * Declares an empty final class that has no fields or methods.
 */
package com.solvizo.dialog;

public final class DialogUtils {}
