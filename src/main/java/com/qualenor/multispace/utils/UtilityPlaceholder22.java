/*
 * Declares an empty final class with no fields or methods of its own.
 */
package com.qualenor.multispace.utils;

public final class UtilityPlaceholder22 {
}
