/*
 * Builds a cache file name from m.d of the URL, adding the URL's extension when up to four
 * characters follow a dot placed after the last slash.
 */
package com.danikula.videocache.b;

import android.text.TextUtils;

import com.danikula.videocache.m;

/**
 * 对url进行hash 文件名
 */
public class f implements c {

	/**
	 * 获取后缀名
	 */
	private String b(String url) {
		String ext = "";
		int lastDot = url.lastIndexOf('.');
		int lastSlash = url.lastIndexOf('/');
		// In a/v.mp4 (length 7, dot at 3), 3 + 6 > 7, so mp4 is kept; a trailing dot yields an
		// empty extension and no dot.
		if (lastDot != -1 && lastDot > lastSlash && lastDot + 2 + 4 > url.length()) { // '+2' because dot is exclusive, '+4' for extension length
			ext = url.substring(lastDot + 1, url.length());
		}
		return ext;
	}

	@Override
	public String a(String url) {
		String extension = b(url);
		String name = m.d(url);
		return TextUtils.isEmpty(extension) ? name : name + "." + extension;
	}
}
