// Stand-in for the xLog library (com.elvishew.xlog): not the vendor's code; only what LogUploadManager calls.
package com.elvishew.xlog;

public final class LogLevel {
    public static final int VERBOSE = 2;
    public static final int DEBUG = 3;
    public static final int INFO = 4;
    public static final int WARN = 5;
    public static final int ERROR = 6;
    public static final int ALL = Integer.MIN_VALUE;
    public static final int NONE = Integer.MAX_VALUE;

    private LogLevel() {}

    /** One letter per level, e.g. DEBUG gives "D". */
    public static String getShortLevelName(int logLevel) {
        switch (logLevel) {
            case VERBOSE: return "V";
            case DEBUG: return "D";
            case INFO: return "I";
            case WARN: return "W";
            case ERROR: return "E";
            default: return logLevel < VERBOSE ? "V-" + (VERBOSE - logLevel) : "E+" + (logLevel - ERROR);
        }
    }
}
