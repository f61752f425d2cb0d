package com.tencent.qqpinyin.thirdexpress.library;

/**
 * 配置常量
 * 
 */
public class ConfigConstants {
	/**
	 * 是否调试模式.
	 */
	public static boolean IS_DEBUG = false;
	/**
	 * 录入法包名
	 */
	public static final String PACKAGE_NAME = "com.tencent.qqpinyin";

	/**
	 * 期望录入法版本号
	 */
	public static final String EXPECT_VERSION = "5.7.2";
	/**
	 * 录入法apk下载地址
	 */
	public static final String DOWNLOAD_APK_URL = "http://download.example/input/dl?t=android";
}
