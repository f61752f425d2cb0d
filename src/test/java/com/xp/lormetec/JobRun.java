package com.xp.lormetec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lormetec.apt.service.http.HttpRequester;
import com.xp.lormetec.http.HttpClient;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.nui.activity.DetailPicActivity;
import com.xp.lormetec.ui.AppBaseActivity;
import com.xp.lormetec.ui.MainActivity;
import com.xp.lormetec.ui.presenter.IPresenter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;

import standin.server.StandInServer;

/**
 * For the job tests: waiting while the app's worker threads and main looper run, and reading what
 * the server stand-in sends for a URL, by a plain request of the test's own (not the app's client).
 */
public final class JobRun {

    private JobRun() {
    }

    /** Runs the main looper until the condition holds; fails with what was awaited after twenty seconds. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not reached: " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** The first shown view of the id on the activity's screen that passes the check, once there is one. */
    public static View awaitView(Activity activity, int id, Predicate<View> check) throws InterruptedException {
        View[] found = new View[1];
        await("a view " + activity.getResources().getResourceEntryName(id), () -> {
            found[0] = find(activity.getWindow().getDecorView(), id, check);
            return found[0] != null;
        });
        return found[0];
    }

    /**
     * Waits until the list shows what is expected: the reader's values of each row laid out on the
     * screen (given the row's place in the list), read down to the list's end and again from its top,
     * as a row can be taller than the screen. A list 0 px high lays out no row.
     */
    public static void awaitRows(String what, Supplier<RecyclerView> list, BiFunction<View, Integer, List<?>> read,
            List<?> expected) throws InterruptedException {
        Map<Integer, List<?>> rows = new TreeMap<>();
        List<Object> shown = new ArrayList<>();
        try {
            await(what, () -> {
                RecyclerView view = list.get();
                for (int i = 0; view != null && view.isShown() && i < view.getChildCount(); i++) {
                    View row = view.getChildAt(i);
                    int at = view.getChildAdapterPosition(row);
                    if (at >= 0 && row.getHeight() > 0 && row.getBottom() > 0 && row.getTop() < view.getHeight()) {
                        rows.put(at, read.apply(row, at));
                    }
                }
                if (view != null) {
                    rows.keySet().removeIf(at -> at >= view.getAdapter().getItemCount());
                    if (view.canScrollVertically(1)) {
                        view.scrollBy(0, view.getHeight() / 2);
                    } else {
                        view.scrollToPosition(0);
                    }
                }
                shown.clear();
                rows.values().forEach(shown::addAll);
                return shown.equals(expected);
            });
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + ": " + expected + ", shown " + shown);
        }
    }

    /** A finger on the middle of the view as the screen shows it: the touch goes to whatever takes it there. */
    public static void tap(View view) {
        Rect r = new Rect();
        if (!view.getGlobalVisibleRect(r)) {
            throw new AssertionError("the view is not on the screen");
        }
        long t = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, r.exactCenterX(), r.exactCenterY(), 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view, or the first view inside it, that passes the check; null when none does. */
    public static View first(View view, Predicate<View> check) {
        if (view == null || check.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = first(((ViewGroup) view).getChildAt(i), check);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first shown text view in the tree that says the text; null when none does. */
    public static TextView text(View view, CharSequence text) {
        return (TextView) first(view, v -> v instanceof TextView && v.isShown() && text.toString().contentEquals(((TextView) v).getText()));
    }

    /** Adds the texts of the text views in the tree that pass the check, in order. */
    public static void texts(View view, Predicate<View> check, List<String> into) {
        if (view instanceof TextView && check.test(view)) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), check, into);
            }
        }
    }

    private static View find(View view, int id, Predicate<View> check) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id && check.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id, check);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Logs in by phone through the app's own login (IPresenter.login, as the login screen does),
     * with the code the stand-in issued for the phone.
     */
    public static void logIn(AppBaseActivity activity, String phone) throws InterruptedException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        HttpClient.post(HttpUrls.getVerificationCodeUrl(), params, (Map<String, String>) null);
        IPresenter.login(activity, 32, null, -1, phone, StandInServer.issuedCode(phone), "");
        await("logged in as " + phone, () -> MakePicConfig.getConfig().getLoginUserInfo().isLoggedIn());
    }

    /** Waits until the logged-in user's works on the server are more than the count; answers them. */
    public static JSONArray awaitWorks(String what, int count) throws InterruptedException {
        JSONArray[] held = new JSONArray[1];
        await(what, () -> {
            try {
                return (held[0] = server(HttpUrls.getUserWorksUrl(0)).getJSONArray("data")).size() > count;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return held[0];
    }

    /** The ids of the recommended works, page by page, as the server sends them. */
    public static List<List<Long>> recommendPages() throws Exception {
        List<List<Long>> pages = new ArrayList<>();
        int count = (server(HttpUrls.getRecommendWorksUrl(0, 0)).getIntValue("total") + 9) / 10;
        for (int page = 0; page < count; page++) {
            JSONArray data = server(HttpUrls.getRecommendWorksUrl(page, 0)).getJSONArray("data");
            List<Long> ids = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                ids.add(data.getJSONObject(i).getLongValue("id"));
            }
            pages.add(ids);
        }
        return pages;
    }

    /** The stand-in's JSON answer to a GET of the URL. */
    public static JSONObject server(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return JSON.parseObject(out.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }

    /** Makes the server give no answer (its failure) to a GET of a URL that matches; returns the requester to put back. */
    public static HttpRequester noAnswer(Predicate<String> url) {
        HttpRequester real = HttpClient.httpService;
        HttpClient.httpService = (HttpRequester) Proxy.newProxyInstance(HttpRequester.class.getClassLoader(),
                new Class<?>[] {HttpRequester.class}, (proxy, method, args) -> {
                    if (method.getName().equals("get") && url.test(String.valueOf(args[0]))) {
                        return null;
                    }
                    try {
                        return method.invoke(real, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
        return real;
    }

    /** Taps the Nth picture (from 1) of the home list and answers the viewer it opens, once the picture shown is on disk. */
    public static DetailPicActivity viewHomePicture(MainActivity main, int n) throws InterruptedException {
        RecyclerView home = (RecyclerView) first(main.findViewById(R.id.fl_recommend), v -> v instanceof RecyclerView);
        await("the home pictures laid out", () -> home.getChildCount() > n);
        first(home.getChildAt(n), View::hasOnClickListeners).performClick(); // under the tool tiles
        DetailPicActivity viewer = Started.forResult(main, DetailPicActivity.class);
        ViewPager pager = (ViewPager) ((ViewGroup) viewer.findViewById(R.id.flow_view_pager)).getChildAt(0);
        PicInfo pic = viewer.getListPic().get(pager.getCurrentItem());
        await("the picture on disk", () -> MakePicConfig.getConfig().getApp().getImageLoader().getLocalPathFromDiskCache(pic.getPath()) != null);
        return viewer;
    }
}
