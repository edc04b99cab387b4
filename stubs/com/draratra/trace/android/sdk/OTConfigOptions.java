// Stand-in for the analytics SDK's OTConfigOptions: not the vendor's code; keeps the options the
// app sets before DraraTraAPI.startWithConfigOptions. The stand-in sends nothing, so most of them
// are only recorded.
package com.draratra.trace.android.sdk;

public final class OTConfigOptions {
    final OTEnvironment environment;
    int autoTrackEventType;
    boolean trackAppCrash;
    boolean javaScriptBridge;
    boolean saveDeepLinkInfo;
    boolean autoAddChannelCallbackEvent;
    boolean visualizedProperties;
    boolean log;
    boolean visualizedAutoTrack;
    String appKey;
    String bizId;
    int bizType;
    String bizChannel;

    public OTConfigOptions(OTEnvironment environment) {
        this.environment = environment;
    }

    public OTConfigOptions setAutoTrackEventType(int eventType) {
        autoTrackEventType = eventType;
        return this;
    }

    public OTConfigOptions enableTrackAppCrash() {
        trackAppCrash = true;
        return this;
    }

    public OTConfigOptions enableJavaScriptBridge(boolean enable) {
        javaScriptBridge = enable;
        return this;
    }

    public OTConfigOptions enableSaveDeepLinkInfo(boolean enable) {
        saveDeepLinkInfo = enable;
        return this;
    }

    public OTConfigOptions enableAutoAddChannelCallbackEvent(boolean enable) {
        autoAddChannelCallbackEvent = enable;
        return this;
    }

    public OTConfigOptions enableVisualizedProperties(boolean enable) {
        visualizedProperties = enable;
        return this;
    }

    public OTConfigOptions enableLog(boolean enable) {
        log = enable;
        return this;
    }

    public OTConfigOptions enableVisualizedAutoTrack(boolean enable) {
        visualizedAutoTrack = enable;
        return this;
    }

    public OTConfigOptions setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public OTConfigOptions setBizIdentity(String bizId, int bizType, String bizChannel) {
        this.bizId = bizId;
        this.bizType = bizType;
        this.bizChannel = bizChannel;
        return this;
    }
}
