/*
 * Holds color fields and a static helper that formats an ARGB int as a hex color string.
 */
package com.xp.lormetec.http.json.object;

import android.graphics.Color;

import com.xp.lormetec.log.DebugLog;

/**
 * 对应服务过来的颜色数据类.
 */
public class ColorInfo extends NormalBaseObj {
	private String strColor;
	private int color;
	
	/**
	 * Opaque colors give six digits, so 0xFF123456 becomes "#123456". Partly transparent ones give
	 * eight, so 0x80FF0000 becomes "#80FF0000". Any alpha of 0 gives "#00ffffff" whatever the RGB
	 * values are.
	 */
	public static String toHexString(int argb) {
        int alpha = Color.alpha(argb);
        DebugLog.print("ColorInfo", DebugLog.isEnabled() ? ("alpha=" + alpha) : "");
        if (alpha != 0xFF) {
            if (alpha == 0x00) {
                return "#00ffffff";
            } else {
                return "#" + String.format("%02X", alpha) + String.format("%02X", Color.red(argb) & 0x00FF) +
                        String.format("%02X", Color.green(argb)) + String.format("%02X", Color.blue(argb));
            }

        } else {
            return String.format("#%06X", 0xFFFFFF & argb);
        }

    }
}
