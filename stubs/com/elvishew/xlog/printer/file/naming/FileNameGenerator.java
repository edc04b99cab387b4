// Stand-in for the xLog library (com.elvishew.xlog): not the vendor's code; only what LogUploadManager calls.
package com.elvishew.xlog.printer.file.naming;

public interface FileNameGenerator {
    String generateFileName(int logLevel, long timestamp);
}
