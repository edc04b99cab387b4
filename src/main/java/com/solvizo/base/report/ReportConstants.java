/*
 * Gathers the string constants used for reporting: field keys prefixed KEY_, event names prefixed
 * EVENT_, an empty placeholder value and one alias. Everything is static, so the singleton
 * instance carries no state.
 */
package com.solvizo.base.report;

/**
 * 上报服务常量对象
 */
public final class ReportConstants {

    /**
     * Built through the int constructor, which ignores its argument just as the no-argument one
     * does.
     */
    public static final ReportConstants INSTANCE = new ReportConstants(0);

    public static final String EMPTY_VALUE = "";

    public static final String KEY_IDENTIFIER = "identifier";

    public static final String KEY_TIME = "time";

    public static final String KEY_EVENT = "event";

    public static final String KEY_CID = "cid";

    public static final String KEY_SN = "sn";

    public static final String KEY_VERSION = "v";

    public static final String KEY_CORE_VERSION = "core_version";

    public static final String KEY_PACKAGE_NAME = "package_name";

    public static final String KEY_PLATFORM = "plat";

    public static final String KEY_SOURCE_CHANNEL_ID = "source_channel_id";

    public static final String KEY_DEEP_PROTOCOL = "deep_protocol";

    public static final String EVENT_APP_DOWNLOAD = "app_download";

    public static final String EVENT_CLICK = "click";

    public static final String EVENT_INSTALL_LOCAL = "install_local";

    public static final String EVENT_INSTALL_CLONE = "install_clone";

    /**
     * Holds the same string as EVENT_APP_DOWNLOAD, so the two compare equal.
     */
    public static final String APP_DOWNLOAD_ALIAS = EVENT_APP_DOWNLOAD;

    public ReportConstants() {}

    public ReportConstants(int i) {}

}
