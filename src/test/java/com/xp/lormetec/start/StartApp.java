package com.xp.lormetec.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;
import com.xp.lormetec.http.json.object.PicInfo;
import standin.server.StandInServer;

/**
 * The app's start for a person at the keyboard (not a test: surefire runs it only when named).
 * It starts the server stand-in and the launcher activity of the manifest, as a device's home
 * screen would, follows the activities the app starts, and prints the screen: the visible views
 * with their id names and texts, the windows over it (dialogs, popups) and new toasts; list items
 * are marked [N]. Properties:
 *   -Dsteps="STEP;STEP..."  steps, each followed by a print of the screen (N counts from 1):
 *       click:ID[:N]         clicks the Nth visible view of that id (a disabled one takes no click)
 *       long:ID[:N]          long-presses it
 *       hold:ID[:N]=SECONDS  a finger held down on it for SECONDS, then lifted
 *       text:TEXT[:N]        taps the Nth visible view showing TEXT, as a finger would
 *       item:ID:N            taps the Nth item of the list, grid or pager ID (or the first one in ID);
 *                            in a group that holds none, its Nth view (icons made in code)
 *       page:ID:N            swipes the pager ID (or the first one in ID) to page N
 *       swipe:ID[:N]         a finger drawn up over the list ID (or the first one in ID), N times
 *       drag:ID:FROM=TO      a finger drags item FROM of the list ID (or the first one in ID) to the place of item TO
 *       type:ID[:N]=TEXT     types TEXT into the Nth visible ID
 *       code:ID=PHONE        types the code that the server sent to PHONE
 *       push:JSON            a push notification opened, JSON its extra (as receiver.JpushReceiver reads it)
 *       open:TARGET[,key=value...]  what another app sends: TARGET an activity (full or short name)
 *                            and/or action=ACTION, data=URI; values true/false and numbers are
 *                            typed as such, '...' keeps a string, album:FILE is the app's PicInfo of
 *                            that album picture (AddTextActivity's pic_info_object)
 *       wait[:SECONDS]       lets the app work longer (3 s)
 *       back                 the back key (a showing popup window takes it first)
 *   -Dpng=DIR               also saves each screen as DIR/screen-K.png
 *   -Dbounds=true           also prints each view's place in its window and its size, in px
 *   -Dphotos=DIR            puts the pictures and videos of DIR in the device's album (TestApp)
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dsteps=... -Dpng=...
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /** A step that finds nothing: it is said and the run goes on. */
    private static class Miss extends RuntimeException {
        Miss(String message) {
            super(message);
        }
    }

    /** An activity of the task, with the intent that started it and who asked for its result. */
    private static class Entry {
        ActivityController<? extends Activity> controller;
        Intent request;
        int requestCode;
        Activity caller;
    }

    private final List<Entry> stack = new ArrayList<>();
    /** The activity that started each intent, as the system knows a start's caller. */
    private final Map<Intent, Activity> callers = new IdentityHashMap<>();
    private int shot;
    private int toastsSeen;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.startForTests();
    }

    @Test
    public void start() throws Exception {
        launch();
        String steps = System.getProperty("steps", "").trim();
        for (String step : steps.isEmpty() ? new String[0] : steps.split(";")) {
            step = step.trim();
            try {
                step(step);
            } catch (Miss e) {
                System.out.println("(" + step + ": " + e.getMessage() + ")");
            } catch (Throwable e) {
                System.out.println("(" + step + ": the app threw)");
                trace(e);
            }
            if (stack.isEmpty()) {
                System.out.println("==== " + step + " -> the app has no activity left");
                return;
            }
            screen(step);
        }
    }

    /** Starts the manifest's launcher as a device's home screen does, and prints the first screen. */
    void launch() throws Exception {
        // Frames at the display's pace, as on a device: a view that lays out again after every
        // layout (a sticker being edited) then keeps the screen busy instead of the looper.
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            throw new IllegalStateException("the manifest names no MAIN/LAUNCHER activity");
        }
        ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
            @Override
            public Instrumentation.ActivityResult onStartActivity(Context who, Intent intent, Bundle options) {
                if (who instanceof Activity) {
                    callers.put(intent, (Activity) who);
                }
                return null; // the start goes on
            }
        });
        open(launch, -1);
        screen("start");
    }

    /** The throwable and its causes, each with the frames above the start tool and Robolectric. */
    private static void trace(Throwable e) {
        for (String prefix = ""; e != null; e = e.getCause(), prefix = "Caused by: ") {
            System.out.println(prefix + e);
            for (StackTraceElement f : e.getStackTrace()) {
                if (f.getClassName().startsWith("org.robolectric.") || f.getClassName().equals(StartApp.class.getName())) {
                    break;
                }
                System.out.println("\tat " + f);
            }
        }
    }

    void step(String step) throws Exception {
        int colon = step.indexOf(':');
        String kind = colon < 0 ? step : step.substring(0, colon);
        String arg = colon < 0 ? "" : step.substring(colon + 1);
        int eq = arg.indexOf('=');
        switch (kind) {
            case "back":
                back();
                break;
            case "wait":
                settle(arg.isEmpty() ? 3 : Integer.parseInt(arg));
                break;
            case "click":
                View clicked = find(name(arg), nth(arg));
                if (!clicked.isEnabled()) {
                    throw new Miss("the view is disabled"); // a finger on it does nothing
                }
                if (!clicked.getGlobalVisibleRect(new Rect())) {
                    throw new Miss("the view is not on the screen"); // 0 px, or past the screen's edge
                }
                clicked.performClick();
                break;
            case "long":
                find(name(arg), nth(arg)).performLongClick();
                break;
            case "hold":
                if (eq < 0) {
                    throw new Miss("give ID=SECONDS");
                }
                press(find(name(arg.substring(0, eq)), nth(arg.substring(0, eq))), Integer.parseInt(arg.substring(eq + 1)));
                break;
            case "text":
                tap(findText(name(arg), nth(arg)));
                break;
            case "item":
                View group = find(name(arg), 1);
                try {
                    group = list(group, false);
                } catch (Miss e) {
                    if (!(group instanceof ViewGroup)) {
                        throw e;
                    }
                }
                item(group, nth(arg));
                break;
            case "page":
                ViewPager pager = (ViewPager) list(find(name(arg), 1), true);
                pager.setCurrentItem(nth(arg) - 1);
                for (int i = 0; i < 100; i++) { // the frames it settles over: each drawn frame computes the scroll
                    pager.computeScroll();
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
                }
                break;
            case "swipe":
                swipe(list(find(name(arg), 1), false), nth(arg));
                break;
            case "drag":
                if (eq < 0) {
                    throw new Miss("give ID:FROM=TO");
                }
                View dragged = list(find(name(arg.substring(0, eq)), 1), false);
                if (!(dragged instanceof RecyclerView)) {
                    throw new Miss("no RecyclerView there");
                }
                drag((RecyclerView) dragged, nth(arg.substring(0, eq)) - 1, Integer.parseInt(arg.substring(eq + 1)) - 1);
                break;
            case "type":
            case "code":
                if (eq < 0) {
                    throw new Miss("give ID=" + (kind.equals("type") ? "TEXT" : "PHONE"));
                }
                String text = arg.substring(eq + 1);
                if (kind.equals("code")) {
                    text = StandInServer.issuedCode(text);
                    if (text == null) {
                        throw new Miss("no code was sent to " + arg.substring(eq + 1));
                    }
                }
                View field = find(name(arg.substring(0, eq)), nth(arg.substring(0, eq)));
                if (!(field instanceof TextView)) {
                    throw new Miss(arg.substring(0, eq) + " takes no text");
                }
                ((TextView) field).setText(""); // then typed as a keyboard types, the cursor after the words
                ((TextView) field).append(text);
                break;
            case "push":
                // what the push SDK broadcasts when a person opens its notification
                Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
                push.addCategory(RuntimeEnvironment.getApplication().getPackageName());
                push.setPackage(RuntimeEnvironment.getApplication().getPackageName());
                push.putExtra(JPushInterface.EXTRA_EXTRA, arg);
                RuntimeEnvironment.getApplication().sendBroadcast(push);
                break;
            case "open":
                Intent intent = intent(arg);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                RuntimeEnvironment.getApplication().startActivity(intent);
                break;
            default:
                throw new Miss("unknown step");
        }
        settle(3);
    }

    /** The back key: a showing popup window takes it first (and closes), else the activity. */
    private void back() {
        List<View> roots = roots();
        View popup = roots.get(roots.size() - 1);
        if (!popup.getClass().getSimpleName().equals("PopupDecorView")) {
            top().onBackPressed();
            return;
        }
        long t = SystemClock.uptimeMillis();
        popup.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        popup.dispatchKeyEvent(new KeyEvent(t, t + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
    }

    /** "ID:3" gives ID, "ID" gives ID: a last part of digits is N. */
    private static String name(String arg) {
        int c = arg.lastIndexOf(':');
        return c > 0 && arg.substring(c + 1).matches("\\d+") ? arg.substring(0, c) : arg;
    }

    private static int nth(String arg) {
        return name(arg).length() == arg.length() ? 1 : Integer.parseInt(arg.substring(name(arg).length() + 1));
    }

    /** The intent of open:TARGET[,key=value...]; a comma starts a new pair only before "key=". */
    private static Intent intent(String spec) {
        Intent intent = new Intent();
        for (String part : spec.split(",(?=[A-Za-z_][\\w.]*=)")) {
            int eq = part.indexOf('=');
            if (eq < 0) {
                intent.setClassName(RuntimeEnvironment.getApplication(), activity(part.trim()));
                continue;
            }
            String key = part.substring(0, eq).trim();
            String value = part.substring(eq + 1);
            if (key.equals("action")) {
                intent.setAction(value);
            } else if (key.equals("data")) {
                intent.setData(Uri.parse(value));
            } else if (value.matches("'.*'")) {
                intent.putExtra(key, value.substring(1, value.length() - 1));
            } else if (value.startsWith("album:")) {
                intent.putExtra(key, albumPicture(value.substring(6)));
            } else if (value.equals("true") || value.equals("false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else if (value.matches("-?\\d{1,9}")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else if (value.matches("-?\\d+")) {
                intent.putExtra(key, Long.parseLong(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        return intent;
    }

    /** The app's PicInfo of the album's picture NAME (DCIM/Camera, -Dphotos), its size read from the file. */
    private static PicInfo albumPicture(String name) {
        File file = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera/" + name);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), size);
        if (size.outWidth <= 0) {
            throw new Miss("no picture " + name + " in the album");
        }
        PicInfo picture = new PicInfo();
        picture.setUrl(file.getAbsolutePath());
        picture.setWidth(size.outWidth);
        picture.setHeight(size.outHeight);
        return picture;
    }

    /** The manifest's activity named NAME, in full or by its last parts. */
    private static String activity(String name) {
        Application app = RuntimeEnvironment.getApplication();
        try {
            for (ActivityInfo a : app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
                if (a.name.equals(name) || a.name.endsWith("." + name)) {
                    return a.name;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        throw new Miss("the manifest names no activity " + name);
    }

    /** Starts an activity as the system would, runs what it posts, and follows what it starts. */
    private void open(Intent intent, int requestCode) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent(intent);
        if (start.getComponent() == null) {
            ResolveInfo ri = app.getPackageManager().resolveActivity(start, 0);
            if (Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(start.getAction())) {
                // the app's page of the system settings, where a person switches its permissions on
                String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
                shadowOf(app).grantPermissions(asked);
                System.out.println("(settings: allowed " + String.join(", ", asked) + ")");
                return;
            }
            if (ri == null) {
                System.out.println("(no activity for " + intent + ")");
                return;
            }
            if (!app.getPackageName().equals(ri.activityInfo.packageName)) {
                System.out.println("(another app takes it: " + ri.activityInfo.name + ", " + intent + ")");
                return;
            }
            start.setClassName(app, ri.activityInfo.name);
        }
        Entry e = new Entry();
        e.request = intent;
        e.requestCode = requestCode;
        e.caller = callers.remove(intent); // not the top activity: a screen below (the viewer under the login) may have asked
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).controller.pause().stop();
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(start.getComponent().getClassName());
        e.controller = Robolectric.buildActivity(cls, start);
        stack.add(e);
        e.controller.setup();
        settle(3);
    }

    /** Lets the app's threads and posted work run for about SECONDS, starts what it started, drops what finished. */
    private void settle(int seconds) throws Exception {
        for (int i = 0; i < 10 * seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        Object instrumentation = shadowOf(((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation());
        ShadowActivity.IntentForResult next;
        while ((next = ReflectionHelpers.callInstanceMethod(instrumentation, "getNextStartedActivityForResult")) != null) {
            started.add(next);
        }
        Collections.reverse(started);
        for (ShadowActivity.IntentForResult s : started) {
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(s.intent.getAction())) {
                allow();
            } else {
                open(s.intent, s.requestCode);
            }
        }
        boolean dropped = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).controller.get().isFinishing()) {
                dropped = true;
                boolean wasTop = i == stack.size() - 1;
                Entry done = stack.remove(i);
                if (wasTop) {
                    done.controller.pause();
                }
                Entry back = wasTop && !stack.isEmpty() ? stack.get(stack.size() - 1) : null;
                if (back != null) {
                    back.controller.restart();
                }
                try {
                    if (done.requestCode >= 0 && stack.stream().anyMatch(e -> e.controller.get() == done.caller)) {
                        // the result reaches the caller before it resumes, as the system hands it on
                        ShadowActivity finished = shadowOf(done.controller.get());
                        shadowOf(done.caller).internalCallDispatchActivityResult(null, done.requestCode, finished.getResultCode(), finished.getResultIntent());
                    }
                } finally {
                    if (back != null) {
                        back.controller.resume();
                    }
                    if (wasTop) {
                        done.controller.stop();
                    }
                    done.controller.destroy();
                }
            }
        }
        if (dropped) {
            settle(1); // what the activity below does on its result and on resuming
        }
    }

    /** The system's permission dialog over the top activity, answered as a person taps Allow. */
    private void allow() throws Exception {
        Activity asker = top();
        ShadowActivity.PermissionsRequest request = shadowOf(asker).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        System.out.println("(allowed " + String.join(", ", request.requestedPermissions) + ")");
        asker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[request.requestedPermissions.length]); // PERMISSION_GRANTED is 0
        settle(1);
    }

    Activity top() {
        if (stack.isEmpty()) {
            throw new Miss("the app has no activity left");
        }
        return stack.get(stack.size() - 1).controller.get();
    }

    /** The top activity's window and the windows over it that it or the app owns (dialogs, popups). */
    List<View> roots() {
        List<View> roots = new ArrayList<>();
        View decor = top().getWindow().getDecorView();
        roots.add(decor);
        List<View> others = new ArrayList<>();
        for (Entry e : stack) {
            others.add(e.controller.get().getWindow().getDecorView());
        }
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View w : new ArrayList<>(windows)) {
            Context owner = w.getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (!others.contains(w) && w.isShown() && (!(owner instanceof Activity) || owner == top())) {
                roots.add(w);
            }
        }
        return roots;
    }

    private View find(String idName, int nth) {
        int app = top().getResources().getIdentifier(idName, "id", top().getPackageName());
        int id = app != 0 ? app : top().getResources().getIdentifier(idName, "id", "android");
        List<View> found = new ArrayList<>();
        for (View root : roots()) {
            // a view without an id is named by its class
            collect(root, v -> id != 0 ? v.getId() == id : v.getClass().getSimpleName().equals(idName), found);
        }
        if (found.size() < nth) {
            throw new Miss("no visible view " + idName + (nth > 1 ? " #" + nth : ""));
        }
        return found.get(nth - 1);
    }

    /** The Nth visible view showing TEXT: the whole text, else a part of it. */
    private View findText(String text, int nth) {
        List<View> found = new ArrayList<>();
        for (View root : roots()) {
            collect(root, v -> v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text), found);
        }
        if (found.size() < nth) {
            found.clear();
            for (View root : roots()) {
                collect(root, v -> v instanceof TextView && ((TextView) v).getText().toString().contains(text), found);
            }
        }
        if (found.size() < nth) {
            throw new Miss("no visible view shows \"" + text + "\"" + (nth > 1 ? " #" + nth : ""));
        }
        return found.get(nth - 1);
    }

    private interface Match {
        boolean is(View v);
    }

    private static void collect(View v, Match match, List<View> out) {
        if (!v.isShown()) {
            return;
        }
        if (match.is(v)) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), match, out);
            }
        }
    }

    /** The view itself if it is a list, grid or pager (only a pager with PAGER), else the first one in it. */
    private static View list(View v, boolean pager) {
        List<View> found = new ArrayList<>();
        collect(v, w -> w instanceof ViewPager || !pager && (w instanceof RecyclerView || w instanceof AdapterView), found);
        if (found.isEmpty()) {
            throw new Miss("no " + (pager ? "pager" : "list") + " there");
        }
        return found.get(0);
    }

    /** Brings the Nth item on the screen and taps it where a finger would. */
    private void item(View list, int n) throws Exception {
        View item = null;
        int count;
        if (list instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list;
            count = rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
            if (n <= count) {
                rv.scrollToPosition(n - 1);
                settle(1);
                RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(n - 1);
                item = holder == null ? null : takesTap(holder.itemView);
            }
        } else if (list instanceof AdapterView) {
            AdapterView<?> av = (AdapterView<?>) list;
            count = av.getCount();
            if (n <= count) {
                av.setSelection(n - 1);
                settle(1);
                item = av.getChildAt(n - 1 - av.getFirstVisiblePosition());
            }
        } else if (!(list instanceof ViewPager)) {
            count = ((ViewGroup) list).getChildCount();
            item = n <= count ? ((ViewGroup) list).getChildAt(n - 1) : null;
        } else {
            ViewPager vp = (ViewPager) list;
            count = vp.getAdapter() == null ? 0 : vp.getAdapter().getCount();
            if (n <= count) {
                vp.setCurrentItem(n - 1, false);
                settle(1);
                int middle = vp.getScrollX() + vp.getWidth() / 2;
                for (int i = 0; i < vp.getChildCount(); i++) {
                    View page = vp.getChildAt(i);
                    if (page.getLeft() <= middle && middle < page.getRight()) {
                        item = takesTap(page);
                    }
                }
            }
        }
        if (item == null) {
            throw new Miss("the list holds " + count + " items, item " + n + " is not on the screen");
        }
        tap(item);
    }

    /** The view of an item that takes the tap: the item if it is clickable, else its largest clickable view on the screen. */
    private static View takesTap(View item) {
        if (item.isClickable()) {
            return item;
        }
        List<View> clickable = new ArrayList<>();
        collect(item, View::isClickable, clickable);
        View best = item;
        long most = 0;
        Rect r = new Rect();
        for (View v : clickable) {
            if (v.getGlobalVisibleRect(r) && (long) r.width() * r.height() > most) {
                best = v;
                most = (long) r.width() * r.height();
            }
        }
        return best;
    }

    /**
     * A finger on the middle of the view's visible part. The touch goes to the view, else to its
     * nearest parent that takes taps (a list for its item), not to whatever a layout lays over it.
     */
    private void tap(View v) throws Exception {
        press(v, 0);
    }

    /**
     * For a control the app listens on: why a finger on the middle of its visible part would not reach
     * it (its nearest parent that takes taps, or a control inside it), or null when it does (or it is no
     * such control): the view is 0 px, has no part or only a part on the screen (a view scrolled partly
     * away counts as reached, one given a size of 0 as hidden), or another view takes the touch. The
     * touch goes through the window and is cancelled, so nothing is clicked.
     */
    static String unreached(View v) {
        if (!v.hasOnClickListeners() || !v.isClickable()) {
            return null; // no control the app listens on
        }
        ViewGroup.LayoutParams size = v.getLayoutParams();
        if (size != null && (size.width == 0 || size.height == 0) && !(size instanceof LinearLayout.LayoutParams && ((LinearLayout.LayoutParams) size).weight > 0)) {
            return null; // its code or layout hides it by a size of 0, not a place that left it none
        }
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            return "0 px";
        }
        Rect r = new Rect();
        boolean shown = v.getGlobalVisibleRect(r);
        boolean whole = shown && r.width() == v.getWidth() && r.height() == v.getHeight();
        for (View p = v; !whole && p.getParent() instanceof View; ) {
            p = (View) p.getParent();
            if (p instanceof ViewPager || p instanceof RecyclerView || p instanceof AdapterView || p instanceof ScrollView
                    || p instanceof HorizontalScrollView || p instanceof NestedScrollView) {
                return null; // scrolled (partly) away: a finger scrolls it back first
            }
        }
        if (!whole) {
            return shown ? "partly off the screen" : "off the screen";
        }
        View want = v;
        while (!want.isClickable() && want.getParent() instanceof View) {
            want = (View) want.getParent();
        }
        View root = v.getRootView();
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0);
        View taker = root.dispatchTouchEvent(down) ? root : null;
        while (taker instanceof ViewGroup && ReflectionHelpers.getField(taker, "mFirstTouchTarget") != null) {
            taker = ReflectionHelpers.getField(ReflectionHelpers.getField(taker, "mFirstTouchTarget"), "child");
        }
        MotionEvent cancel = MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, r.exactCenterX(), r.exactCenterY(), 0);
        root.dispatchTouchEvent(cancel);
        down.recycle();
        cancel.recycle();
        for (View in = taker; in != null; in = in.getParent() instanceof View ? (View) in.getParent() : null) {
            if (in == want) {
                return null; // the view, or a control inside it
            }
        }
        if (taker == null) {
            return "nothing takes the touch";
        }
        String name = taker.getClass().getSimpleName();
        try {
            name += taker.getId() != View.NO_ID ? " #" + taker.getResources().getResourceEntryName(taker.getId()) : "";
        } catch (RuntimeException e) {
            // an id made in code has no name
        }
        return "the touch goes to " + name;
    }

    /** The same finger, held down for SECONDS while the app works (0: a tap), then lifted. */
    private void press(View v, int seconds) throws Exception {
        Rect r = new Rect();
        if (!v.getGlobalVisibleRect(r)) {
            throw new Miss("the view is not on the screen");
        }
        View target = v;
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
            if (target instanceof AdapterView) {
                break;
            }
        }
        int[] at = new int[2];
        target.getLocationInWindow(at);
        float x = r.exactCenterX() - at[0];
        float y = r.exactCenterY() - at[1];
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        target.dispatchTouchEvent(down);
        if (seconds > 0) {
            settle(seconds);
        } else {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        MotionEvent up = MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
        target.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /**
     * A finger drawn up over the list's visible part, TIMES times, through the window as on a
     * device: the list scrolls on, and what scrolls with it (a collapsing bar) moves too.
     */
    private void swipe(View list, int times) throws Exception {
        Rect r = new Rect();
        if (!list.getGlobalVisibleRect(r)) {
            throw new Miss("the view is not on the screen");
        }
        View root = list.getRootView();
        float x = r.exactCenterX();
        float from = r.top + r.height() * 0.9f;
        float to = r.top + r.height() * 0.1f;
        for (int i = 0; i < times; i++) {
            long t = SystemClock.uptimeMillis();
            for (int k = 0; k <= 11; k++) {
                int action = k == 0 ? MotionEvent.ACTION_DOWN : k == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                MotionEvent e = MotionEvent.obtain(t, t + k * 20, action, x, from + (to - from) * Math.min(k, 10) / 10, 0);
                root.dispatchTouchEvent(e);
                e.recycle();
            }
            settle(1);
        }
    }

    /**
     * A finger that drags the list's item FROM to the place of item TO (adapter positions, from 0),
     * through the window, as a person does on a list whose drag helper starts on a long press: down
     * on the item's middle, held past the long-press time, drawn frame by frame to a quarter of an
     * item past TO's middle (the helper swaps an item once the dragged one passes its edge), rested
     * there while the items make way, and lifted; the frames after let the item settle in its place.
     * Both items must be on the screen. The package's rearrange screen is dragged so (drag:ID:FROM=TO).
     */
    public static void drag(RecyclerView list, int from, int to) {
        list.scrollToPosition(from);
        frames(100);
        RecyclerView.ViewHolder source = list.findViewHolderForAdapterPosition(from);
        RecyclerView.ViewHolder target = list.findViewHolderForAdapterPosition(to);
        Rect a = new Rect();
        Rect b = new Rect();
        if (source == null || target == null || !source.itemView.getGlobalVisibleRect(a) || !target.itemView.getGlobalVisibleRect(b)) {
            throw new Miss("items " + (from + 1) + " and " + (to + 1) + " of the " + list.getAdapter().getItemCount() + " are not both on the screen");
        }
        View root = list.getRootView();
        float x0 = a.exactCenterX();
        float y0 = a.exactCenterY();
        float x1 = b.exactCenterX() + Math.signum(b.exactCenterX() - x0) * b.width() / 4f;
        float y1 = b.exactCenterY() + Math.signum(b.exactCenterY() - y0) * b.height() / 4f;
        long t = SystemClock.uptimeMillis();
        touch(root, t, MotionEvent.ACTION_DOWN, x0, y0);
        frames(ViewConfiguration.getLongPressTimeout() + 200);
        for (int k = 1; k <= 40; k++) {
            float f = Math.min(k, 30) / 30f;
            touch(root, t, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * f, y0 + (y1 - y0) * f);
            frames(32);
        }
        touch(root, t, MotionEvent.ACTION_UP, x1, y1);
        frames(1000);
    }

    private static void touch(View root, long downTime, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        root.dispatchTouchEvent(e);
        e.recycle();
    }

    /** The main looper run for MILLIS of the clock, a display frame at a time. */
    private static void frames(long millis) {
        for (long m = 0; m < millis; m += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Prints the screen; with -Dpng draws it, the windows centred over the activity. */
    private void screen(String title) throws Exception {
        System.out.println("==== " + title + " -> " + top().getClass().getSimpleName());
        List<View> roots = roots();
        for (View root : roots) {
            print(root, "", "");
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            Toast toast = toasts.get(toastsSeen);
            System.out.println("Toast");
            if (toast.getView() != null) {
                print(toast.getView(), "  ", "");
            } else {
                System.out.println("  \"" + ReflectionHelpers.getField(shadowOf(toast), "text") + "\"");
            }
        }
        String png = System.getProperty("png");
        View screen = roots.get(0);
        if (png == null || png.isEmpty() || screen.getWidth() == 0 || screen.getHeight() == 0) {
            return;
        }
        Bitmap b = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawColor(0xFF000000); // what a window that paints no ground shows
        for (View root : roots) {
            dropEnded(root);
            if (root != screen && root == roots.get(roots.size() - 1)) { // one dim, behind the top window
                canvas.drawColor(0x99000000);
            }
            canvas.save();
            canvas.translate((b.getWidth() - root.getWidth()) / 2f, (b.getHeight() - root.getHeight()) / 2f);
            root.draw(canvas);
            canvas.restore();
        }
        File f = new File(png, "screen-" + (++shot) + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("(saved " + f + ")");
    }

    /**
     * A view removed while it animates is drawn by its old parent until its animation ends: the
     * next frame drops it. Robolectric clears the ended animation first, so nothing would drop it;
     * this frame does.
     */
    private static void dropEnded(View v) {
        if (v instanceof ViewGroup) {
            List<View> leaving = ReflectionHelpers.getField(v, "mDisappearingChildren");
            if (leaving != null) {
                leaving.removeIf(child -> child.getAnimation() == null);
            }
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dropEnded(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    private static void print(View v, String indent, String mark) {
        if (!v.isShown()) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(mark).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException e) {
                // an id made in code has no name
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            line.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v instanceof WebView && ((WebView) v).getTitle() != null) { // the page's title, its address while none loaded
            line.append(" page \"").append(((WebView) v).getTitle()).append('"');
        }
        if (Boolean.getBoolean("bounds")) { // its place in the window and its size, in px
            int[] at = new int[2];
            v.getLocationInWindow(at);
            line.append(" @").append(at[0]).append(',').append(at[1]).append(' ').append(v.getWidth()).append('x').append(v.getHeight());
            String fault = unreached(v);
            if (fault != null) {
                line.append(" !").append(fault);
            }
        }
        System.out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                int item = g instanceof RecyclerView ? ((RecyclerView) g).getChildAdapterPosition(g.getChildAt(i))
                        : g instanceof AdapterView ? ((AdapterView<?>) g).getFirstVisiblePosition() + i : -1;
                print(g.getChildAt(i), indent + "  ", item >= 0 ? "[" + (item + 1) + "] " : "");
            }
        }
    }
}
