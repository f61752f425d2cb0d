/*
 * Holds one shared string key used as the bundle extra name.
 */
package com.xp.constant;

public class BundleConstant {

    //bundle键值
    public static String EXTRA_BUNDLE = "extra_bundle";
}
