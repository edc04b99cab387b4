/*
 * Single-bit event type flags, combinable with bitwise OR and tested with AND; TYPE_NONE sets no
 * bit.
 */
package com.draratra.trace.android.sdk;

public interface OmniTraceAutoTrackEventType {
    /**
     * $AppStart
     */
    int APP_START = 1 << 0;

    /**
     * $AppEnd
     */
    int APP_END = 1 << 1;

    /**
     * $AppClick
     */
    int APP_CLICK = 1 << 2;

    /**
     * $AppViewScreen
     */
    int APP_VIEW_SCREEN = 1 << 3;

    int TYPE_NONE = 0;
}
