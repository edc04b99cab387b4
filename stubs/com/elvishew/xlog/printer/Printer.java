// Stand-in for the xLog library (com.elvishew.xlog): not the vendor's code; only what LogUploadManager calls.
package com.elvishew.xlog.printer;

public interface Printer {
    void println(int logLevel, String tag, String msg);
}
