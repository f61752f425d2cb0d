// Stand-in for the Weibo SDK's helpers (com.sina.weibo.sdk); Weibo is not rebuilt here.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public final class Utility {
    private Utility() {
    }

    public static String generateGUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
