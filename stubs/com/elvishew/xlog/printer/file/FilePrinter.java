// Stand-in for the xLog library (com.elvishew.xlog): not the vendor's code; only what LogUploadManager calls.
package com.elvishew.xlog.printer.file;

import com.elvishew.xlog.flattener.Flattener2;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.backup.BackupStrategy;
import com.elvishew.xlog.printer.file.backup.NeverBackupStrategy;
import com.elvishew.xlog.printer.file.clean.CleanStrategy;
import com.elvishew.xlog.printer.file.naming.DateFileNameGenerator;
import com.elvishew.xlog.printer.file.naming.FileNameGenerator;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Appends each flattened line to a file in the folder; old files go by the clean strategy. */
public class FilePrinter implements Printer {
    private final Builder builder;

    private FilePrinter(Builder builder) {
        this.builder = builder;
    }

    /**
     * Writes on the calling thread and opens and closes the file for each line, whereas xLog's
     * FilePrinter hands lines to a background worker thread.
     */
    @Override
    public synchronized void println(int logLevel, String tag, String msg) {
        long now = System.currentTimeMillis();
        File folder = new File(builder.folderPath);
        if (!folder.exists() && !folder.mkdirs()) return;
        File[] files = folder.listFiles();
        if (files != null && builder.cleanStrategy != null) {
            for (File file : files) {
                if (builder.cleanStrategy.shouldClean(file)) file.delete();
            }
        }
        File target = new File(folder, builder.fileNameGenerator.generateFileName(logLevel, now));
        if (target.exists() && builder.backupStrategy.shouldBackup(target)) {
            target.renameTo(new File(folder, target.getName() + ".bak"));
        }
        CharSequence line = builder.flattener == null
                ? now + " " + tag + " " + msg
                : builder.flattener.flatten(now, logLevel, tag, msg);
        try (FileWriter writer = new FileWriter(target, true)) {
            writer.write(line.toString());
            writer.write('\n');
        } catch (IOException ignored) {
        }
    }

    public static class Builder {
        final String folderPath;
        FileNameGenerator fileNameGenerator = new DateFileNameGenerator();
        BackupStrategy backupStrategy = new NeverBackupStrategy();
        CleanStrategy cleanStrategy;
        Flattener2 flattener;

        public Builder(String folderPath) {
            this.folderPath = folderPath;
        }

        public Builder fileNameGenerator(FileNameGenerator generator) {
            this.fileNameGenerator = generator;
            return this;
        }

        public Builder backupStrategy(BackupStrategy strategy) {
            this.backupStrategy = strategy;
            return this;
        }

        public Builder cleanStrategy(CleanStrategy strategy) {
            this.cleanStrategy = strategy;
            return this;
        }

        public Builder flattener(Flattener2 flattener) {
            this.flattener = flattener;
            return this;
        }

        public FilePrinter build() {
            return new FilePrinter(this);
        }
    }
}
