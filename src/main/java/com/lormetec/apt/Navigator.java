/*
 * Resolves a route path to an activity class name through a static map that register fills from
 * RouteProvider tables, then starts that activity with optional extras, a result code and a slide
 * animation. The open overloads pass request code 0 and ask for the animation. Providers must be
 * registered before open or navigate, or every lookup returns null and nothing starts.
 */
package com.lormetec.apt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.lormetec.apt.route.RouteProvider;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;

import java.util.HashMap;
import java.util.Map;

public class Navigator {

    private static Map<String, String> routes = new HashMap<>();


    public static String getClassName(String path) {

        return routes.get(path);
    }

    public static void open(Context context, String path) {
        navigate(context, path, null, 0, true);
    }

    public static void open(Context context, String path, Bundle bundle) {
        navigate(context, path, bundle, 0, true);
    }

    public static void navigate(Context context, String path, Bundle bundle, int requestCode, boolean needAnim) {
        if (context == null) {
            return;
        }
        // A null or empty path falls back to "home", which is then looked up like any other key.
        if (path == null || path.length() == 0) {
            path = "home";
        }
        String className = routes.get(path);

        DebugLog.log("TRouter", DebugLog.isDebug() ? "map.size = " + routes.size() + ", className = " + className : "");

        Intent intent = null;

        // An unknown path, or a class name that can't be loaded, leaves intent null, so the call
        // ends without starting anything.
        if (className != null) {
            try {
                intent = new Intent(context, Class.forName(className));
            } catch (ClassNotFoundException e) {
            }
        }
        if (intent != null) {
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            // Result delivery needs both a non-zero code and a FragmentActivity; for example, code
            // 5 from a plain Context still goes through startActivity.
            if (requestCode == 0 || !(context instanceof FragmentActivity)) {
                context.startActivity(intent);
            } else {
                ((FragmentActivity) context).startActivityForResult(intent, requestCode);
            }
            if (needAnim && context instanceof FragmentActivity) {
                ((FragmentActivity) context).overridePendingTransition(R.anim.control_zt_anim_slide_in_right, R.anim.control_zt_anim_slide_out_left);
            }
        }
    }

    public static void register(RouteProvider router) {
        if (router == null) {
            return;
        }
        Log.i("TRouter", "register router = " + router.getClass().getName());

        // A later provider overwrites earlier entries that use the same path.
        routes.putAll(router.getRoutes());
    }
}
