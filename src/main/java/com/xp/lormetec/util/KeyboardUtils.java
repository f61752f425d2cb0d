/*
 * Wraps the input method service to toggle or hide the soft keyboard, and to clear the service's
 * view references that belong to a given context. Each method returns quietly when the context is
 * null or the service is missing.
 */
package com.xp.lormetec.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.Field;

public class KeyboardUtils {
	public static void toggleKeyboard(Context mContext) {
		if (mContext == null) {
			return;
		}

		InputMethodManager mgr = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (mgr != null) {
			// No show flags; the hide flag HIDE_IMPLICIT_ONLY means a keyboard that was shown
			// explicitly is not hidden by the toggle.
			mgr.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY); 
		}
	}

	public static void hideKeyboard(Context mContext, EditText editText) {
		if (editText == null || mContext == null) {
			return;
		}

		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (imm != null) {
			// The edit text's window token names the window whose keyboard is hidden; flag 0 sets
			// no extra hide conditions.
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	public static void clearInputMethodReferences(Context mContext) {
		if (mContext == null) {
			return;
		}
		// Ensure focussed edit views are detached from the Activity context
		// so that they do not reference the Activity. Otherwise the
		// Activity could be leaked if the InputConnection is referenced
		// after onDestroy().
		InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		if (imm != null) {
			// These are private fields of InputMethodManager, read by reflection in this order.
			final String instantPrefixes[] = {
				"mCurRootView", "mServedView", "mNextServedView" };

			for (int i = 0; i < instantPrefixes.length; i++) {
				final String prefix = instantPrefixes[i];
				try {
					// getDeclaredField throws if the field is absent on this platform. The catch
					// below logs it and the loop goes on to the next name.
					Field field = imm.getClass().getDeclaredField(prefix);
					if (!field.isAccessible()) {
						field.setAccessible(true);
					}
					Object fieldObj = field.get(imm);
					if (fieldObj != null
							&& fieldObj instanceof View ) {
						View fieldView = (View) fieldObj;

						// Only a view made from the same context is cleared. A view from another
						// context makes the method return at once, so the remaining field names
						// are not checked.
						if (fieldView.getContext() == mContext) {
							field.set(imm, null);
						} else {
							return;
						}
					}
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
		}
	}
}
