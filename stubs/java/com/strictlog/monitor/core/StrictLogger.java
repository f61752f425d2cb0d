// Stand-in for the StrictLogger log monitor (com.strictlog.monitor.core): it is not rebuilt here,
// so the monitor started in debug builds reports no lines.
package com.strictlog.monitor.core;

public final class StrictLogger {
    private StrictLogger() {
    }

    public static void start(Builder builder) {
    }

    public interface LogListener {
        void onCount(int count);

        void onMessage(String message);
    }

    public static class Builder {
        private int maxLines;
        private String packageName;
        private LogListener listener;

        public Builder setMaxLines(int maxLines) {
            this.maxLines = maxLines;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public Builder setListener(LogListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
