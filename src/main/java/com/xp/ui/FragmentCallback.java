/*
 * Lets a fragment hand a request code and a result bundle back to its host.
 */
package com.xp.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public interface FragmentCallback {

	public void onFragmentCallback(Fragment fragment, int request, Bundle result);
}
