/*
 * Keeps a disk cache of downloaded images in the AppFileDirs network cache directory, one file per
 * URL, named by the URL's MD5 plus .png or .gif. saveImageFile copies an existing file and picks
 * the suffix from its path, while saveImageBytes writes raw bytes and picks it from their leading
 * bytes. getCachedImagePath finds the file again, and clearCache empties the directory.
 */
package com.xp.lormetec.utils;

import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.StringUtils;

import java.io.File;

public class ImageCacheUtils {
	public static String getCachedImagePath(String url) {
		// The .png file wins when both exist; null means the URL is not cached.
		String path = getImageDir() + File.separator + StringUtils.md5(url);
		String pngPath = path + ".png";
		String gifPath = path + ".gif";
		File file = new File(pngPath);
		if (file.exists()) {
			return pngPath;
		} else {
			file = new File(gifPath);
			if (file.exists()) {
				return gifPath;
			} else {
				return null;
			}
		}
	}

	/**
	 * byte[]转十六进制
	 */
	private static String toHexString(byte[] value) {
		// Two uppercase hex digits per byte, e.g. 0x0A becomes "0A"; returns null for null or
		// empty input.
		if (null != value && value.length > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < value.length; ++i) {
				String hex = Integer.toHexString(value[i] & 0xFF);
				hex = hex.toUpperCase();
				if (hex.length() < 2) {
					sb.append(0);
				}
				sb.append(hex);
			}
			return sb.toString();
		}
		return null;
	}

	/**
	 * 清除缓存
	 */
	public static void clearCache() {
		// The deletion is handed to ExecuteFactory as a Runnable. Only direct children are
		// deleted, and File.delete fails on a non-empty subdirectory.
		ExecuteFactory.execute(new Runnable() {
			@Override
			public void run() {
				File file = new File(getImageDir());
				if (file.exists()) {
					File[] files = file.listFiles();
					if (files != null) {
						for (int i = 0, length = files.length; i < length; i++) {
							if (files[i] == null) {
								continue;
							} else {
								files[i].delete();
							}
						}
					}
				}
			}
		});
	}

	public static void saveImageFile(String url, String srcPath) {
		if (!StringUtils.isEmpty(url) && !StringUtils.isEmpty(srcPath)) {
			String name = StringUtils.md5(url);
			String path = getImageDir() + File.separator + name;
			File file = new File(getImageDir());
			if (!file.exists()) {
				// mkdir creates only the last directory level, not missing parents.
				file.mkdir();
			}
			int dotIndex = srcPath.lastIndexOf(".");
			if (dotIndex < 0) {
				return;
			}
			String suffix = srcPath.substring(dotIndex,
					srcPath.length());
			// The check is case-sensitive, so a ".PNG" source is not saved.
			if (suffix.equals(".png")) {
				path = path + ".png";
			} else if (suffix.equals(".gif")) {
				path = path + ".gif";
			} else {
				return;
			}
			AppFileDirs.copyFile(srcPath, path);
		}
	}

	public static void saveImageBytes(String url, byte[] bytes) {
		if (!StringUtils.isEmpty(url) && bytes != null) {
			String name = StringUtils.md5(url);
			String path = getImageDir() + File.separator + name;
			File file = new File(getImageDir());
			if (!file.exists()) {
				file.mkdir();
			}
			String value = toHexString(bytes);
			boolean notNull = value != null;
			// Needs more than 8 hex digits, so at least five bytes. The first four bytes choose
			// the suffix, and data matching neither case is not saved.
			boolean b = notNull && value.length() > 8;
			if (b) {
				if (value.substring(0, 8).equals("89504E47")) {
					path = path + ".png";
				} else if (value.substring(0, 8).equals("47494638")) {
					path = path + ".gif";
				} else {
					return;
				}
				AppFileDirs.saveBytes(path, bytes);
			}
		}
	}

	private static String getImageDir() {
		return AppFileDirs.getNetWorkCacheDir();
	}

}
