// Stand-in for the xLog library (com.elvishew.xlog): not the vendor's code; only what LogUploadManager calls.
package com.elvishew.xlog;

public final class LogConfiguration {
    public final int logLevel;
    public final String tag;

    private LogConfiguration(Builder builder) {
        logLevel = builder.logLevel;
        tag = builder.tag;
    }

    public static final class Builder {
        private int logLevel = LogLevel.ALL;
        private String tag = "X-LOG";

        public Builder logLevel(int logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public Builder tag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Only the level and tag are carried here, while xLog's configuration also holds
         * formatters and other settings.
         */
        public LogConfiguration build() {
            return new LogConfiguration(this);
        }
    }
}
