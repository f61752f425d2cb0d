/*
 * String helpers: formatting a badge count, copying to the clipboard, null-safe empty and prefix
 * checks, an eleven-character phone check, and three MD5 hex variants. md5Padded builds on md5,
 * and md5Hex uses the private bytesToHex. Each MD5 helper returns null for null input.
 */
package com.xp.lormetec.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.PatternSyntaxException;

import com.xp.lormetec.log.DebugLog;

public class StringUtils {
	
	public static String formatBadgeCount(int count) {
		// Counts of 100 or more become "99+". Single-digit counts, 0 included, get a space on each
		// side, so 7 becomes " 7 ", while 42 or -5 pass through unchanged.
		if (count >= 100) {
			return "99+";
		} else {
			String countStr = String.valueOf(count);
			if (countStr.length() == 1) {
				countStr = " " + countStr + " ";
			}
			return countStr;
		}
	}
	
	private static String bytesToHex(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			// Masking with 0xFF maps the signed byte to 0..255, so byte -1 gives "ff" and not
			// "ffffffff". One-digit results get a leading zero to keep two characters per byte.
			String str = Integer.toHexString(0xFF & bytes[i]);
			if (str.length() == 1) {
				sb.append('0');
			}
			sb.append(str);
		}
		return sb.toString();
	}
	
	public static boolean copyToClipboard(CharSequence content, Context context) {
		if (context == null) {
			return false;
		}

		DebugLog.info("copy", DebugLog.isDebug() ? "content=" + content : "");
		try {
			final ClipboardManager clipboardManager = (ClipboardManager) context
					.getSystemService(Context.CLIPBOARD_SERVICE);
			// The label is "copy". A null service or any exception it throws makes the method
			// return false.
			clipboardManager.setPrimaryClip(ClipData.newPlainText("copy",
					content));

		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}

		return true;

	}

    public static boolean isEmpty (String str) {
        return str == null || str.length() == 0;
    }
    /**
     * 查看该字符串开头是否是给定的字符串
     * @param supperString
     * @param startString
     * @return
     */
    public static boolean startsWith (String supperString, String startString) {
    	boolean flag = false;
    	if (supperString != null && startString != null) {
    		if (supperString.length() >= startString.length()) {
    			int index = 0;
    			// Compares characters one by one; the length check above keeps charAt in range. An
    			// empty startString matches any non-null string.
    			while (index < startString.length() && supperString.charAt(index) == startString.charAt(index)) {
    				index ++;
    			}
    			if (index >= startString.length()) {
    				flag = true;
    			}
    		}
    	}
    	return flag;
    }
    public static boolean isPhoneNumber(String criteria)
			throws PatternSyntaxException {
		// Only the length is tested: any string of exactly 11 characters passes, whether or not it
		// holds digits.
		return !TextUtils.isEmpty(criteria) && criteria.length() == 11;
	}
    /**
     * 返回MD5 Hex，不足32位时不补零
     * @param value
     * @return
     */
    public static String md5 (String value) {
        String md5Value = null;
        try {
            if (value != null) {
                MessageDigest mds = MessageDigest.getInstance("MD5");
                // Signum 1 makes the digest a positive number, and toString(16) drops leading
                // zeros, so a digest whose first byte is 0x0f gives 31 characters.
                md5Value = new BigInteger(1, mds.digest(value.getBytes("UTF-8"))).toString(16);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5Value;
    }
    /**
     * 返回MD5 32位Hex,如果MD5小于32，前边填充“0”
     * @param value
     * @return
     */
    public static String md5Padded (String value) {
        String md5Value = md5(value);
        if (md5Value != null) {
            // Puts back the leading zeros that md5 drops; for example, a 30-character value gets
            // two zeros in front.
            while(md5Value.length() < 32) {
                md5Value = "0" +md5Value;
            }
        }
        return md5Value;
    }
    /**
     * 
     * @param s
     * @return a MD5 sum of the provided string in hex.
     */
    public static String md5Hex(final String s) {
        String md5 = s;
        if (s != null) {
            try {
                MessageDigest digest = MessageDigest.getInstance("MD5");
                // getBytes() uses the platform's default charset, unlike the UTF-8 used in md5.
                digest.update(s.getBytes()); 
                md5 = bytesToHex(digest.digest());
            } catch (NoSuchAlgorithmException e) {
                // When MD5 is unavailable, the string's decimal hashCode is returned in place of a
                // hex digest.
                md5 = String.valueOf(s.hashCode());
            }
        }
        return md5;
    }
}
