// Stand-in for the sign-in SDK's registration (com.evrovan.passportsdk); no registration screen
// exists here, so no result comes back.
package com.evrovan.passportsdk;

import android.content.Intent;

public final class RegistManager {
    private RegistManager() {
    }

    public static void onActivityResultData(int requestCode, int resultCode, Intent data, IResponseUIListener listener) {
    }
}
