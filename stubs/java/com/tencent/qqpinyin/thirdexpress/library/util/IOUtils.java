// Working replacement for the keyboard library's stream helper (com.tencent.qqpinyin.thirdexpress.library.util).
package com.tencent.qqpinyin.thirdexpress.library.util;

import java.io.Closeable;
import java.io.IOException;
import java.net.HttpURLConnection;

public final class IOUtils {
    private IOUtils() {
    }

    public static void close(HttpURLConnection connection) {
        if (connection != null) {
            connection.disconnect();
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // closing only
            }
        }
    }
}
