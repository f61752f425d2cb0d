// Stand-in for the vendor's stats SDK (com.evrovan.plus); stats are not rebuilt here and nothing is
// reported. It counts as initialized, so the sign-in SDK that checks it can run.
package com.evrovan.plus;

import android.content.Context;

public final class SogouPlus {
    private SogouPlus() {
    }

    public static boolean hasInitialized() {
        return true;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
