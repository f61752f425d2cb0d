/*
 * Keeps six ImageSize lists on one static instance. release() clears each non-null list in the
 * order A, B, D, E, F, C and then sets the instance to null, so a null instance or a null list is
 * simply skipped.
 */
package com.xp.lormetec.local.data;

import com.xp.lormetec.local.data.pic.ImageSize;

import java.util.List;

public class HeadListCache {

    private static HeadListCache instance = null;
    private List<ImageSize> listA;
    private List<ImageSize> listB;
    private List<ImageSize> listC;
    private List<ImageSize> listD;
    private List<ImageSize> listE;
    private List<ImageSize> listF;

    /**
     * Clearing empties the list objects themselves, so any caller still holding one of them sees
     * it empty as well.
     */
    public static void release() {
        if (instance != null) {
            if (instance.listA != null) {
                instance.listA.clear();
            }
            if (instance.listB != null) {
                instance.listB.clear();
            }
            if (instance.listD != null) {
                instance.listD.clear();
            }
            if (instance.listE != null) {
                instance.listE.clear();
            }
            if (instance.listF != null) {
                instance.listF.clear();
            }
            if (instance.listC != null) {
                instance.listC.clear();
            }
        }
        instance = null;
    }
}
