package com.qualenor.multispace.utils;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DeepLinkUrlBuilder {

    @NotNull
    public static final DeepLinkUrlBuilder INSTANCE = new DeepLinkUrlBuilder();

    @NotNull
    public static final String BIND_CHANNEL_URL = "multispace://aa?type=bindChannel&data=";

    public DeepLinkUrlBuilder() {
    }

    public DeepLinkUrlBuilder(int i) {
    }

    @NotNull
    public final String getBindChannelUrl() {
        return BIND_CHANNEL_URL;
    }

    @NotNull
    public final String buildOpenUrl(@Nullable String deviceId, @Nullable String packageName, int userId) {
        StringBuilder builder = new StringBuilder();
        builder.append("multispace://aa?type=open&data=");
        // A null deviceId is appended as the text "null", and nothing here is encoded.
        builder.append(deviceId);
        // For example, packageName "com.x" and userId 3 give "&appId=com.x&uid=3", which
        // appendSource receives with "deep_protocol" before the result goes after the device id.
        builder.append(UrlUtilsKt.appendSource("&appId=" + packageName + "&uid=" + userId, "deep_protocol"));
        return builder.toString();
    }

    @NotNull
    public final String buildWidgetUrl(@Nullable String deviceId, @Nullable String packageName, int userId) {
        // The flag goes after everything buildOpenUrl produced, including what appendSource added.
        return buildOpenUrl(deviceId, packageName, userId) + "&widget=1";
    }
}
