package com.xp.lormetec.start;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Rect;
import android.view.Display;
import android.view.View;
import android.view.ViewRootImpl;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The device's soft keyboard, which the host lacks (robolectric.properties names these shadows): a
 * window that asks for it as it shows (soft input state visible) gets it, as on a phone, and while
 * it is up a window's visible frame ends at its top, which is how the app measures it. The app
 * shows and hides it through InputMethodManager, whose Robolectric shadow keeps whether it is up.
 * (Robolectric reads a view's visible frame off the display, so the display answers it.)
 */
@Implements(value = ViewRootImpl.class, isInAndroidSdk = false)
public class SoftKeyboard extends ShadowViewRootImpl {

    @Implementation
    protected void setView(View view, WindowManager.LayoutParams attrs, View panelParentView, int userId) {
        reflector(RealRoot.class, realObject).setView(view, attrs, panelParentView, userId);
        int state = attrs.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE;
        if (state == WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                || state == WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE) {
            keyboard().showSoftInput(view, 0);
        }
    }

    private static InputMethodManager keyboard() {
        return RuntimeEnvironment.getApplication().getSystemService(InputMethodManager.class);
    }

    /** The display: asked for a view's visible frame while the keyboard is up, it leaves the keyboard out. */
    @Implements(Display.class)
    public static class VisibleFrame extends ShadowDisplay {

        @RealObject
        private Display display;

        @Implementation
        protected void getRectSize(Rect outRect) {
            reflector(RealDisplay.class, display).getRectSize(outRect);
            if (shadowOf(keyboard()).isSoftInputVisible() && StackWalker.getInstance().walk(frames -> frames.limit(8)
                    .anyMatch(f -> f.getMethodName().equals("getWindowVisibleDisplayFrame")))) {
                outRect.bottom -= outRect.height() * 2 / 5;
            }
        }
    }

    @ForType(ViewRootImpl.class)
    interface RealRoot {
        @Direct
        void setView(View view, WindowManager.LayoutParams attrs, View panelParentView, int userId);
    }

    @ForType(Display.class)
    interface RealDisplay {
        @Direct
        void getRectSize(Rect outRect);
    }
}
