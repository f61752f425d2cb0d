// Working replacement for the notice popup (vendor.android.widget.notice.popup), written from its
// caller: make(activity, view, group) prepares a notice; show() puts the view at the top of the
// group and takes it away again after the config's duration (a.a.a.a.a.c keeps the timed hides);
// cancelAll() takes every notice away now.
package vendor.android.widget.notice.popup;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ImageCacheStore {
    private static final List<ImageCacheStore> SHOWING = new ArrayList<ImageCacheStore>();

    private final Activity activity;
    private final View view;
    private final ViewGroup group;
    private DisplayConfig config = new DisplayConfig.Builder().build();
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    private ImageCacheStore(Activity activity, View view, ViewGroup group) {
        this.activity = activity;
        this.view = view;
        this.group = group;
    }

    public static ImageCacheStore make(Activity activity, View view, ViewGroup group) {
        return new ImageCacheStore(activity, view, group);
    }

    public ImageCacheStore setConfig(DisplayConfig config) {
        this.config = config;
        return this;
    }

    public void show() {
        if (activity == null || activity.isFinishing() || view == null || group == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
        if (view.getLayoutParams() != null) {
            group.addView(view);
        } else if (group instanceof FrameLayout) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
            group.addView(view, lp);
        } else {
            group.addView(view, 0);
        }
        synchronized (SHOWING) {
            SHOWING.add(this);
        }
        view.postDelayed(hide, config.duration);
        a.a.a.a.a.c.keep(hide, view);
    }

    private void dismiss() {
        view.removeCallbacks(hide);
        a.a.a.a.a.c.drop(hide);
        if (view.getParent() == group) {
            group.removeView(view);
        }
        synchronized (SHOWING) {
            SHOWING.remove(this);
        }
    }

    public static void cancelAll() {
        List<ImageCacheStore> all;
        synchronized (SHOWING) {
            all = new ArrayList<ImageCacheStore>(SHOWING);
        }
        for (ImageCacheStore store : all) {
            store.dismiss();
        }
    }
}
