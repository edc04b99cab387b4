// Stand-in for the xLog library (com.elvishew.xlog): not the vendor's code; only what LogUploadManager calls.
package com.elvishew.xlog;

import com.elvishew.xlog.printer.Printer;

/** Keeps the configuration and the printers that logging goes to. */
public final class XLog {
    private static LogConfiguration configuration;
    private static Printer[] printers = new Printer[0];

    private XLog() {}

    public static void init(LogConfiguration config, Printer... printerList) {
        configuration = config;
        printers = printerList == null ? new Printer[0] : printerList.clone();
    }
}
