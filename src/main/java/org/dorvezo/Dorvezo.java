/*
 * Declares two static native methods whose implementations come from a library loaded when the
 * class initializes.
 */
package org.dorvezo;

public class Dorvezo {

    static {
        System.loadLibrary("dorvezo");
    }


    public static native void compressRange(String inputPath, String outputPath, int minQuality, int maxQuality, int speed);

    public static native void compressDir(String path, int q);
}
