package com.xp.lormetec.log;

import android.util.Log;

/**
 * The app's log: android.util.Log behind one flag, set from FLAG_DEBUGGABLE by MakePicConfig.
 * Callers build their message only when {@link #isDebug()} is true, and log it through any of the
 * names below.
 */
public class DebugLog {

    private static boolean sDebug = false;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static boolean isDebug() {
        return sDebug;
    }

    public static boolean isEnabled() {
        return sDebug;
    }

    public static boolean isDebugEnabled() {
        return sDebug;
    }

    public static boolean isDebuggable() {
        return sDebug;
    }

    public static void v(String tag, String msg) {
        if (sDebug) Log.v(tag, String.valueOf(msg));
    }

    public static void verbose(String tag, String msg) {
        v(tag, msg);
    }

    public static void trace(String tag, String msg) {
        v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (sDebug) Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        d(tag, msg);
    }

    public static void print(String tag, String msg) {
        d(tag, msg);
    }

    public static void printMessage(String tag, String msg) {
        d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (sDebug) Log.i(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        i(tag, msg);
    }

    public static void printInfo(String tag, String msg) {
        i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (sDebug) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (sDebug) Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable t) {
        if (sDebug) Log.e(tag, String.valueOf(t), t);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, Throwable t) {
        e(tag, t);
    }

    public static void logException(String tag, Throwable t) {
        e(tag, t);
    }

    public static void printError(String tag, Throwable t) {
        e(tag, t);
    }
}
