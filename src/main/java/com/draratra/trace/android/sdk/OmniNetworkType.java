package com.draratra.trace.android.sdk;

/**
 * Each type is a separate bit, so types can be OR-combined into a mask; TYPE_ALL (0xFF) covers
 * every bit defined here.
 */
public interface OmniNetworkType {
    /**
     * NetworkType NULL
     */
    int TYPE_NONE = 0x00000000;
    /**
     * NetworkType 2G
     */
    int TYPE_2G = 0x00000001;
    /**
     * NetworkType 3G
     */
    int TYPE_3G = 0x00000002;
    /**
     * NetworkType 4G
     */
    int TYPE_4G = 0x00000004;
    /**
     * NetworkType WI-FI
     */
    int TYPE_WIFI = 0x00000008;
    /**
     * NetworkType 5G
     */
    int TYPE_5G = 0x00000010;
    /**
     * NetworkType ALL
     */
    int TYPE_ALL = 0xFF;
}
