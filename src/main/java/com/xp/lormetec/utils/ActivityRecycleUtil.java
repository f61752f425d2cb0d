package com.xp.lormetec.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Lets a destroyed activity's drawables go: every view of its window drops the callbacks of its
 * background and image, so no drawable keeps the activity reachable.
 */
public class ActivityRecycleUtil {

    public static void recycle(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        unbind(activity.getWindow().peekDecorView());
    }

    private static void unbind(View view) {
        if (view == null) {
            return;
        }
        Drawable background = view.getBackground();
        if (background != null) {
            background.setCallback(null);
        }
        if (view instanceof ImageView) {
            Drawable image = ((ImageView) view).getDrawable();
            if (image != null) {
                image.setCallback(null);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbind(group.getChildAt(i));
            }
        }
    }
}
