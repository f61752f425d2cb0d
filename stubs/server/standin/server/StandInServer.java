package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Stand-in for the app's server, which cannot be had: a small HTTP server on the JDK's
 * com.sun.net.httpserver that serves every URL of com.xp.lormetec.http.HttpUrls on 127.0.0.1.
 * Answers are plain JSON in the shapes the app's parsers read, computed from the data in Store and
 * the request; what requests change is kept in memory while it runs. Pictures are drawn from their
 * id (Images). Login is by phone and code: user/code issues a code (printed to the log), login
 * checks it. Start: main(port), or startForTests(), which also sets "lormetec.server".
 */
public class StandInServer implements HttpHandler {

    private static final int PAGE = 10;
    private static StandInServer shared;

    final Store store = new Store();
    private final Random random = new Random();
    private HttpServer server;
    private int port;

    /** Answers the ranks once, so that the first rank request shows the changes since the start. */
    public StandInServer() {
        api("rank/work", new Req());
        api("rank/classify", new Req());
    }

    public static void main(String[] args) throws IOException {
        StandInServer s = new StandInServer();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server on http://127.0.0.1:" + s.port
                + " (run the app with -Dlormetec.server=http://127.0.0.1:" + s.port + ")");
    }

    /**
     * One server per JVM for tests, on the port of "lormetec.server" if that is set (the app reads
     * it once), else on a free port that it then sets. If that port is taken by the server of an
     * earlier class loader, that one is used.
     */
    public static synchronized String startForTests() throws IOException {
        String address = System.getProperty("lormetec.server");
        if (shared == null) {
            int p;
            if (address == null) {
                ServerSocket socket = new ServerSocket(0);
                p = socket.getLocalPort();
                socket.close();
                address = "http://127.0.0.1:" + p;
                System.setProperty("lormetec.server", address);
            } else {
                p = Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));
            }
            StandInServer s = new StandInServer();
            try {
                s.start(p);
            } catch (BindException e) {
                // already served from another class loader in this JVM
            }
            shared = s;
        }
        return address;
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        this.port = server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** The code issued last to the phone, as a user would read it from the message. */
    public static synchronized String issuedCode(String phone) {
        return shared == null ? null : shared.store.codes.get(phone);
    }

    // ---------------------------------------------------------------- request plumbing

    static class Req {
        String method;
        String path;
        String host;
        final Map<String, String> params = new HashMap<String, String>();
        final Map<String, byte[]> files = new HashMap<String, byte[]>();
        final Map<String, String> fileNames = new HashMap<String, String>();

        String s(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }

        long l(String key, long def) {
            try {
                return Long.parseLong(s(key).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        int i(String key, int def) {
            return (int) l(key, def);
        }
    }

    static class Reply {
        int status = 200;
        String type = "application/json; charset=UTF-8";
        byte[] body;
        boolean paced; // sent at a phone network's pace (handle)
        final Map<String, String> headers = new HashMap<String, String>();

        static Reply json(Object o) {
            Reply r = new Reply();
            r.body = JSON.toJSONString(o).getBytes(java.nio.charset.StandardCharsets.UTF_8);
            return r;
        }

        static Reply bytes(String type, byte[] body) {
            Reply r = new Reply();
            r.type = type;
            r.body = body;
            return r;
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = read(ex);
            synchronized (store) {
                reply = route(req);
            }
        } catch (RuntimeException e) {
            reply = Reply.json(fail(1, "server error: " + e));
            reply.status = 500;
        }
        if (reply == null) {
            reply = Reply.json(fail(1, "not found"));
            reply.status = 404;
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        if (!reply.headers.isEmpty()) {
            // Headers.set() writes "Fontsize" for "fontsize"; the app matches names exactly, as a
            // server sends them, so they go into the header map under their own spelling.
            try {
                java.lang.reflect.Field map = Headers.class.getDeclaredField("map");
                map.setAccessible(true);
                @SuppressWarnings("unchecked")
                Map<String, List<String>> raw = (Map<String, List<String>>) map.get(ex.getResponseHeaders());
                for (Map.Entry<String, String> h : reply.headers.entrySet()) {
                    raw.put(h.getKey(), Collections.singletonList(h.getValue()));
                }
            } catch (ReflectiveOperationException e) {
                throw new IOException(e);
            }
        }
        ex.sendResponseHeaders(reply.status, reply.body.length);
        OutputStream out = ex.getResponseBody();
        // A paced reply goes out 16 KiB each 40 ms (400 KiB/s, a phone network's pace), so that a
        // download's progress is seen climbing as on a phone; others go out at once.
        int chunk = reply.paced ? 16 * 1024 : Math.max(reply.body.length, 1);
        for (int at = 0; at < reply.body.length; at += chunk) {
            out.write(reply.body, at, Math.min(chunk, reply.body.length - at));
            out.flush();
            if (reply.paced) {
                java.util.concurrent.locks.LockSupport.parkNanos(40_000_000L);
            }
        }
        out.close();
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.method = ex.getRequestMethod();
        req.path = ex.getRequestURI().getPath();
        req.host = "http://" + ex.getRequestHeaders().getFirst("Host");
        parseQuery(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), req);
        } else if (body.length > 0) {
            parseQuery(new String(body, "UTF-8"), req.params);
        }
        return req;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseQuery(String query, Map<String, String> into) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req req) throws UnsupportedEncodingException {
        String text = new String(body, "ISO-8859-1");
        String mark = "--" + boundary;
        int pos = text.indexOf(mark);
        while (pos >= 0) {
            int start = pos + mark.length();
            if (text.startsWith("--", start)) {
                break;
            }
            int headerEnd = text.indexOf("\r\n\r\n", start);
            int next = text.indexOf("\r\n" + mark, headerEnd);
            if (headerEnd < 0 || next < 0) {
                break;
            }
            String headers = text.substring(start, headerEnd);
            String name = attr(headers, "name");
            String fileName = attr(headers, "filename");
            byte[] value = text.substring(headerEnd + 4, next).getBytes("ISO-8859-1");
            if (fileName != null) {
                req.files.put(name, value);
                req.fileNames.put(name, fileName);
            } else if (name != null) {
                req.params.put(name, new String(value, "UTF-8"));
            }
            pos = next + 2;
        }
    }

    private static String attr(String headers, String key) {
        String k = " " + key + "=\"";
        int i = headers.indexOf(k);
        if (i < 0) {
            k = ";" + key + "=\"";
            i = headers.indexOf(k);
        }
        if (i < 0) {
            return null;
        }
        int end = headers.indexOf('"', i + k.length());
        return headers.substring(i + k.length(), end);
    }

    // ---------------------------------------------------------------- answers

    static JSONObject ok(Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", 0);
        o.put("info", "ok");
        if (data != null) {
            o.put("data", data);
        }
        return o;
    }

    static JSONObject fail(int code, String info) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("info", info);
        return o;
    }

    /** One page of a list: data, total, hasmore. */
    static JSONObject page(List<?> all, int page, int size) {
        int from = Math.min(Math.max(page, 0) * size, all.size());
        int to = Math.min(from + size, all.size());
        JSONObject o = ok(new JSONArray(new ArrayList<Object>(all.subList(from, to))));
        o.put("total", all.size());
        o.put("hasmore", to < all.size() ? 1 : 0);
        return o;
    }

    private JSONObject needLogin() {
        return fail(1, "please log in");
    }

    private String img(Req req, String kind, Object id, int w, int h, boolean gif) {
        return req.host + "/img/" + kind + "/" + id + (gif ? ".gif" : ".png") + "?w=" + w + "&h=" + h;
    }

    /** The user's uploaded avatar, else one drawn from the id. */
    private String avatar(Req req, Store.User u, String uid) {
        return u != null && u.avatar != null ? req.host + "/files/" + u.avatar : img(req, "avatar", uid, 64, 64, false);
    }

    JSONObject userJson(Req req, Store.User u) {
        JSONObject o = new JSONObject(true);
        Store.User me = store.current();
        o.put("id", u.id);
        o.put("uid", u.id);
        o.put("userId", u.id);
        o.put("name", u.name);
        o.put("userName", u.name);
        o.put("avatar", avatar(req, u, u.id));
        o.put("level", u.level);
        o.put("isfollow", me != null && me.follows.contains(u.id) ? 1 : 0);
        o.put("isFollow", me != null && me.follows.contains(u.id) ? 1 : 0);
        o.put("bookName", me != null && me.contacts.contains(u.phone) ? u.name : "");
        o.put("isAddressBookFriend", me != null && me.contacts.contains(u.phone) ? 1 : 0);
        return o;
    }

    JSONObject picJson(Req req, Store.Pic p) {
        JSONObject o = new JSONObject(true);
        Store.User me = store.current();
        String url = p.file != null ? req.host + "/files/" + p.file : img(req, "pic", p.id, p.width, p.height, p.gif);
        o.put("id", p.id);
        o.put("url", url);
        o.put("thumb", url);
        o.put("width", p.width);
        o.put("height", p.height);
        o.put("size", p.width * p.height);
        o.put("type", p.gif ? 1 : 0);
        o.put("name", p.name);
        o.put("module", p.module);
        o.put("md5", Integer.toHexString(("pic" + p.id).hashCode()));
        o.put("hasWork", 0);
        o.put("markUrl", "");
        o.put("imageSource", "");
        o.put("sourceName", "");
        o.put("sourceDomain", "");
        o.put("coverImage", url);
        o.put("isFav", me != null && store.savedPics.containsKey(me.id + ":" + p.id) ? 1 : 0);
        if (p.work) {
            o.put("isWork", 1);
            o.put("like", p.likes.size());
            o.put("isLike", me != null && p.likes.contains(me.id) ? 1 : 0);
            o.put("isPublic", p.isPublic ? 1 : 0);
        }
        Store.User u = store.users.get(p.uid);
        if (u != null) {
            o.put("user", userJson(req, u));
        }
        return o;
    }

    JSONArray pics(Req req, List<Long> ids) {
        JSONArray a = new JSONArray();
        for (Long id : ids) {
            Store.Pic p = store.pics.get(id);
            if (p != null) {
                a.add(picJson(req, p));
            }
        }
        return a;
    }

    JSONObject postJson(Req req, Store.Post p) {
        JSONObject o = new JSONObject(true);
        Store.User me = store.current();
        o.put("id", p.id);
        o.put("type", p.video ? "video" : "normal");
        o.put("content", p.content);
        o.put("createTime", secs(p.time));
        o.put("flag", p.id);
        o.put("viewCount", p.viewCount);
        o.put("shareCount", p.shareCount);
        o.put("diggCount", p.diggs.size());
        o.put("commentCount", p.comments.size());
        o.put("isDigg", me != null && p.diggs.contains(me.id) ? 1 : 0);
        o.put("isFav", me != null && p.favs.contains(me.id) ? 1 : 0);
        o.put("isFollow", me != null && me.follows.contains(p.uid) ? 1 : 0);
        o.put("isDeleted", p.deleted ? 1 : 0);
        o.put("state", p.isPublic ? 0 : 1);
        o.put("recommend", 0);
        JSONArray picList = new JSONArray();
        for (Long id : p.pics) {
            Store.Pic pic = store.pics.get(id);
            if (pic != null) {
                JSONObject j = picJson(req, pic);
                j.put("preview", j.getString("url"));
                picList.add(j);
            }
        }
        o.put("picList", picList);
        if (p.video && !picList.isEmpty()) {
            JSONObject v = new JSONObject();
            v.put("preview", p.preview != null ? req.host + "/files/" + p.preview : picList.getJSONObject(0).getString("url"));
            v.put("url", picList.getJSONObject(0).getString("url")); // the uploaded video
            JSONArray videos = new JSONArray();
            videos.add(v);
            o.put("videoList", videos);
        }
        Store.Topic t = store.topics.get(p.topicId);
        JSONArray topics = new JSONArray();
        if (t != null) {
            JSONObject tj = new JSONObject();
            tj.put("id", t.id);
            tj.put("name", t.name);
            topics.add(tj);
        }
        o.put("topics", topics);
        o.put("tags", postTags(p));
        Store.User u = store.users.get(p.uid);
        if (u != null) {
            o.put("user", userJson(req, u));
        }
        return o;
    }

    /** The app reads times in seconds; the store keeps ms. */
    static long secs(long ms) {
        return ms / 1000;
    }

    /** The first-level categories that hold a picture of the post (the square's tags), as {id, name}. */
    private JSONArray postTags(Store.Post p) {
        JSONArray tags = new JSONArray();
        for (Store.Category c : store.categories.values()) {
            if (c.parentId == 0 && !Collections.disjoint(c.pics, p.pics)) {
                JSONObject t = new JSONObject(true);
                t.put("id", String.valueOf(c.id));
                t.put("name", c.name);
                tags.add(t);
            }
        }
        return tags;
    }

    /**
     * Whether the post is listed under the square's tag (a category id): a post is under the
     * categories of its pictures; one whose pictures are in none (a user's own) is under every tag.
     */
    private boolean inChannel(Store.Post p, String channel) {
        Store.Category c;
        try {
            c = store.categories.get(Long.parseLong(channel.trim()));
        } catch (NumberFormatException e) {
            return true; // no tag: every post
        }
        if (c == null || !Collections.disjoint(c.pics, p.pics)) {
            return true;
        }
        for (Store.Category other : store.categories.values()) {
            if (!Collections.disjoint(other.pics, p.pics)) {
                return false;
            }
        }
        return true;
    }

    /**
     * One entry of a square list as the app's list parsers read it: the post under "linkedData",
     * typed "1" (pictures), "3" (words only) or "4" (video).
     */
    JSONObject squareEntry(Req req, Store.Post p) {
        JSONObject o = new JSONObject(true);
        o.put("id", p.id);
        o.put("type", p.video ? "4" : p.pics.isEmpty() ? "3" : "1");
        o.put("createTime", secs(p.time));
        o.put("flag", p.id);
        o.put("recommend", 0);
        o.put("isDeleted", p.deleted ? 1 : 0);
        o.put("linkedData", postJson(req, p));
        return o;
    }

    /**
     * The square's recommend-user entry (type "2"): people with posts whom the user does not follow
     * yet, each with the pictures of their posts and the praises they got; null when there are none.
     */
    private JSONObject recommendUsersEntry(Req req) {
        Store.User me = store.current();
        JSONArray users = new JSONArray();
        for (Store.User u : store.users.values()) {
            if (me != null && (u.id.equals(me.id) || me.follows.contains(u.id) || me.blocked.contains(u.id))) {
                continue;
            }
            List<Long> picIds = new ArrayList<Long>();
            int diggs = 0;
            for (Store.Post p : visiblePosts()) {
                if (p.uid.equals(u.id)) {
                    picIds.addAll(p.pics);
                    diggs += p.diggs.size();
                }
            }
            if (!picIds.isEmpty()) {
                JSONObject j = userJson(req, u);
                j.put("diggCount", diggs);
                j.put("picList", pics(req, picIds.subList(0, Math.min(3, picIds.size()))));
                users.add(j);
            }
        }
        if (users.isEmpty()) {
            return null;
        }
        JSONObject o = new JSONObject(true);
        o.put("id", 0);
        o.put("type", "2");
        o.put("users", users);
        return o;
    }

    JSONObject commentJson(Req req, Store.Comment c) {
        JSONObject o = new JSONObject(true);
        Store.User u = store.users.get(c.uid);
        Store.User me = store.current();
        o.put("cid", c.cid);
        o.put("id", c.cid);
        o.put("sid", c.sid);
        o.put("content", c.content);
        o.put("commentTime", secs(c.time));
        o.put("time", secs(c.time));
        o.put("userId", c.uid);
        o.put("userName", u == null ? "" : u.name);
        o.put("name", u == null ? "" : u.name);
        o.put("avatar", avatar(req, u, c.uid));
        o.put("level", u == null ? 1 : u.level);
        o.put("deleteable", me != null && me.id.equals(c.uid) ? 1 : 0);
        o.put("pics", pics(req, c.pics));
        if (c.replyCid != null) {
            Store.Post post = store.posts.get(c.sid);
            for (Store.Comment r : post == null ? Collections.<Store.Comment>emptyList() : post.comments) {
                if (r.cid.equals(c.replyCid)) {
                    JSONObject ru = new JSONObject();
                    ru.put("id", r.uid);
                    ru.put("name", store.users.containsKey(r.uid) ? store.users.get(r.uid).name : "");
                    ru.put("userId", r.uid);
                    ru.put("userName", store.users.containsKey(r.uid) ? store.users.get(r.uid).name : "");
                    o.put("replyUser", ru);
                }
            }
        }
        return o;
    }

    JSONObject categoryJson(Req req, Store.Category c, boolean withPics) {
        JSONObject o = new JSONObject(true);
        o.put("id", c.id);
        o.put("name", c.name);
        o.put("type", c.type);
        o.put("module", c.type);
        o.put("resource", c.id);
        o.put("total", c.pics.size());
        o.put("picTotal", c.pics.size());
        o.put("isInHomePage", c.parentId == 0 ? 1 : 0);
        o.put("coverImage", c.pics.isEmpty() ? "" : img(req, "pic", c.pics.get(0), 120, 120, false));
        o.put("firstChar", c.name.substring(0, 1).toUpperCase(Locale.ROOT));
        o.put("pinyin", c.name.toLowerCase(Locale.ROOT));
        if (withPics) {
            o.put("pics", pics(req, c.pics));
        }
        return o;
    }

    JSONObject packageJson(Req req, Store.ExpPackage p) {
        JSONObject o = new JSONObject(true);
        Store.User me = store.current();
        o.put("id", p.id);
        o.put("name", p.name);
        o.put("content", p.content);
        o.put("coverImage", p.cover != null ? p.cover : p.pics.isEmpty() ? "" : img(req, "pic", p.pics.get(0), 120, 120, false));
        o.put("isPublic", p.isPublic ? 1 : 0);
        o.put("isDeleted", p.deleted ? 1 : 0);
        o.put("isFav", me != null && p.favs.contains(me.id) ? 1 : 0);
        o.put("favCount", p.favs.size());
        o.put("total", p.pics.size());
        o.put("module", 3); // a user's package (module 1: an official one, a sub-category)
        o.put("uid", p.uid);
        Store.User u = store.users.get(p.uid);
        if (u != null) {
            o.put("user", userJson(req, u));
        }
        return o;
    }

    /** An official package (a sub-category) in the shape of a package, module 1. */
    JSONObject officialPackageJson(Req req, Store.Category c) {
        JSONObject o = categoryJson(req, c, false);
        Store.User me = store.current();
        o.put("module", 1);
        o.put("isFav", me != null && store.savedCategories.contains(me.id + ":" + c.id) ? 1 : 0);
        o.put("isPublic", 1);
        o.put("isDeleted", 0);
        return o;
    }

    JSONObject soundWorkJson(Req req, Store.SoundWork w) {
        JSONObject o = new JSONObject(true);
        Store.User me = store.current();
        Store.Template t = store.templates.get(w.templateId);
        o.put("id", w.id);
        o.put("desc", w.desc);
        o.put("title", w.desc);
        o.put("templateId", w.templateId);
        Store.Theme theme = store.themes.get(w.subjectId);
        JSONObject subject = new JSONObject(true); // the reader takes the theme, the files and the maker as objects
        subject.put("id", w.subjectId);
        subject.put("title", theme == null ? "" : theme.title);
        subject.put("desc", theme == null ? "" : theme.desc);
        o.put("subject", subject);
        JSONObject url = new JSONObject(true);
        url.put("thumb", img(req, "sound", w.id, 120, 120, false));
        url.put("singleThumb", img(req, "sound", w.id, 60, 60, false));
        url.put("video", w.file != null ? req.host + "/files/" + w.file : img(req, "sound", w.id, 120, 120, true));
        url.put("templateUrl", t == null ? "" : img(req, "template", t.id, t.width, t.height, true));
        o.put("url", url);
        o.put("width", t == null ? 240 : t.width);
        o.put("height", t == null ? 240 : t.height);
        o.put("like", w.likes.size());
        o.put("isLike", me != null && w.likes.contains(me.id) ? 1 : 0);
        o.put("isPublic", w.isPublic ? 1 : 0);
        Store.User u = store.users.get(w.uid);
        JSONObject by = u != null ? userJson(req, u) : new JSONObject();
        by.put("id", w.uid);
        o.put("createdBy", by);
        return o;
    }

    /** The file of a background music (made on first use): a two-second tone, its pitch from the id. */
    private String musicFile(String id) {
        String key = "music-" + id + ".wav";
        if (!store.files.containsKey(key)) {
            int rate = 8000;
            int samples = rate * 2;
            java.nio.ByteBuffer wav = java.nio.ByteBuffer.allocate(44 + samples * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN);
            wav.put("RIFF".getBytes(java.nio.charset.StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                    .put("WAVEfmt ".getBytes(java.nio.charset.StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1)
                    .putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                    .put("data".getBytes(java.nio.charset.StandardCharsets.US_ASCII)).putInt(samples * 2);
            double pitch = 220 + 110 * Math.abs(id.hashCode() % 5);
            for (int i = 0; i < samples; i++) {
                wav.putShort((short) (8000 * Math.sin(2 * Math.PI * pitch * i / rate)));
            }
            store.files.put(key, wav.array());
        }
        return key;
    }

    JSONObject templateJson(Req req, Store.Template t) {
        JSONObject o = new JSONObject(true);
        o.put("id", t.id);
        o.put("name", t.name);
        o.put("type", "gif"); // the picture's kind, as its url draws it
        o.put("url", img(req, "template", t.id, t.width, t.height, true));
        o.put("thumb", img(req, "template", t.id, 60, 60, false));
        o.put("width", t.width);
        o.put("height", t.height);
        o.put("frameCount", t.frameCount);
        JSONArray intervals = new JSONArray();
        for (int i = 0; i < t.frameCount; i++) {
            intervals.add(t.frameInterval);
        }
        o.put("frameInterval", intervals);
        o.put("hasBgmList", 1);
        Map.Entry<String, String[]> music = store.music.entrySet().iterator().next();
        JSONObject bgm = new JSONObject(true);
        bgm.put("id", Long.parseLong(music.getKey()));
        bgm.put("name", music.getValue()[1]);
        bgm.put("type", 1);
        bgm.put("url", req.host + "/files/" + musicFile(music.getKey()));
        o.put("defaultBgm", bgm);
        o.put("category", t.category);
        return o;
    }

    private String store(Req req, String field) {
        byte[] data = req.files.get(field);
        if (data == null && !req.files.isEmpty()) {
            field = req.files.keySet().iterator().next();
            data = req.files.get(field);
        }
        if (data == null) {
            return null;
        }
        String key = store.newId() + "-" + req.fileNames.get(field).replaceAll("[^A-Za-z0-9._-]", "_");
        store.files.put(key, data);
        return key;
    }

    private Store.Pic newPic(String uid, String file, String name) {
        Store.Pic p = new Store.Pic();
        p.id = store.newId();
        p.uid = uid;
        p.file = file;
        p.name = name;
        p.words = name;
        p.width = 240;
        p.height = 240;
        p.gif = file != null && file.endsWith(".gif");
        store.pics.put(p.id, p);
        return p;
    }

    private List<Store.Post> visiblePosts() {
        List<Store.Post> list = new ArrayList<Store.Post>();
        Store.User me = store.current();
        for (Store.Post p : store.posts.values()) {
            if (!p.deleted && (p.isPublic || me != null && me.id.equals(p.uid))
                    && (me == null || !me.blocked.contains(p.uid))) {
                list.add(p);
            }
        }
        Collections.reverse(list); // newest first
        return list;
    }

    /**
     * Cursor paging of posts, newest first: "pre" gives the ones newer than max; "next" (a refresh,
     * which the app puts on top) the ones newer than max once it has one, else the ones older than min.
     */
    private JSONObject postPage(Req req, List<Store.Post> all) {
        long max = req.l("max", 0);
        long min = req.l("min", 0);
        // a size under 2 is no page size: the square feed sends 1 on its first refresh, else 0; it
        // shows 10 of the answer and keeps the rest for "load more", 50 entries with the people one
        int size = req.i("size", PAGE) > 1 ? req.i("size", PAGE) : 49;
        List<Store.Post> chosen = new ArrayList<Store.Post>();
        boolean pre = "pre".equals(req.s("dir"));
        boolean newer = pre || max > 0;
        for (Store.Post p : all) {
            if (newer ? p.id > max : (min <= 0 || p.id < min)) {
                chosen.add(p);
            }
        }
        List<Store.Post> pageList = pre ? chosen : chosen.subList(0, Math.min(size, chosen.size()));
        JSONArray data = new JSONArray();
        for (Store.Post p : pageList) {
            data.add(squareEntry(req, p));
        }
        JSONObject o = ok(data);
        o.put("hasmore", !pre && chosen.size() > size ? 1 : 0);
        o.put("max", pageList.isEmpty() ? max : pageList.get(0).id);
        o.put("min", pageList.isEmpty() ? min : pageList.get(pageList.size() - 1).id);
        o.put("last", o.get("min"));
        o.put("total", all.size());
        return o;
    }

    private List<Store.Pic> search(String word, int module) {
        List<Store.Pic> found = new ArrayList<Store.Pic>();
        String w = word.toLowerCase(Locale.ROOT).trim();
        for (Store.Pic p : store.pics.values()) {
            if (p.words != null && p.words.toLowerCase(Locale.ROOT).contains(w) && (module < 0 || p.module == module)) {
                found.add(p);
            }
        }
        return found;
    }

    private JSONArray userList(Req req, Iterable<Store.User> users) {
        JSONArray a = new JSONArray();
        for (Store.User u : users) {
            a.add(userJson(req, u));
        }
        return a;
    }

    private JSONObject hotWords(int type) {
        JSONObject data = new JSONObject(true);
        JSONObject placeholder = new JSONObject();
        JSONArray found = hotClass(0, "", type, null).getJSONArray("hotWords");
        placeholder.put("keyWords", found.isEmpty() ? store.hotWords[0] : found.getJSONObject(0).getString("word"));
        placeholder.put("isSearch", 1);
        data.put("placeholder", placeholder);
        // the search screen's four tabs: the hot words that the search of this type answers (type
        // 0 and 1 search the pictures of that module), then per first-level category those that
        // find a picture in it
        JSONArray classifies = new JSONArray();
        classifies.add(hotClass(0, type == 1 ? "expressions" : "pictures", type, null));
        for (Store.Category c : store.categories.values()) {
            if (c.parentId == 0) {
                classifies.add(hotClass(c.id, c.name, type, c));
            }
        }
        data.put("classifies", classifies);
        return ok(data);
    }

    private JSONObject hotClass(long id, String name, int type, Store.Category in) {
        JSONObject classify = new JSONObject(true);
        classify.put("id", id);
        classify.put("name", name);
        JSONArray words = new JSONArray();
        for (String w : store.hotWords) {
            if (search(w, type == 0 || type == 1 ? type : -1).stream().anyMatch(p -> in == null || in.pics.contains(p.id))) {
                JSONObject word = new JSONObject();
                word.put("word", w);
                word.put("isExp", type);
                words.add(word);
            }
        }
        classify.put("hotWords", words);
        return classify;
    }

    // ---------------------------------------------------------------- routes

    Reply route(Req req) {
        String path = req.path;
        if (path.startsWith("/img/")) {
            String name = path.substring(path.lastIndexOf('/') + 1);
            boolean gif = name.endsWith(".gif");
            return Reply.bytes(gif ? "image/gif" : "image/png",
                    Images.draw(path, req.i("w", 120), req.i("h", 120), gif ? "gif" : "png"));
        }
        if (path.startsWith("/files/")) {
            byte[] data = store.files.get(path.substring(7));
            if (data == null) {
                return null;
            }
            Reply r = Reply.bytes("application/octet-stream", data);
            r.paced = path.endsWith(".apk"); // a package is downloaded as over a phone's network
            return r;
        }
        if (path.startsWith("/page/") || path.startsWith("/share/")) {
            String name = path.substring(1);
            String title = name.equals("page/guide") ? "User guide" : name.equals("page/vip") ? "How to become a VIP"
                    : name.equals("page/news") ? "What is new" : name;
            String html = "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + req.params + "</p></body></html>";
            return Reply.bytes("text/html; charset=UTF-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        if (path.equals("/private.html")) {
            return privacyPage();
        }
        if (path.equals("/QQinput/download/dl")) { // the QQ keyboard's download link: moved to its package, as DownloadApkService reads it
            String location = req.host + "/files/" + packageFile("qqinput.apk", "QQ keyboard", 4 << 20);
            Reply r = Reply.bytes("text/plain; charset=UTF-8", location.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            r.status = 302;
            r.headers.put("Location", location);
            return r;
        }
        if (path.equals("/pingback")) {
            JSONObject record = new JSONObject(true);
            record.putAll(req.params);
            record.put("time", System.currentTimeMillis());
            store.pingbacks.add(record);
            return Reply.json(ok(null));
        }
        if (path.equals("/anonymous/call/lormetec/draw")) {
            return drawWords(req);
        }
        if (!path.startsWith("/api/")) {
            return null;
        }
        JSONObject answer = api(path.substring(5), req);
        if (answer == null) {
            return null;
        }
        if (answer.containsKey("bytes")) {
            return Reply.bytes(answer.getString("type"), answer.getBytes("bytes"));
        }
        return Reply.json(answer);
    }

    /** The privacy page that the user guide screen loads (its host name points here through the device's host table). */
    private static Reply privacyPage() {
        String html = "<html><head><title>Privacy</title></head><body><h1>Privacy</h1>"
                + "<p>The app keeps your phone number, profile, pictures, packages and posts on its server to show"
                + " them to you and, where you publish them, to others. It reads your address book only to find"
                + " people you know who use the app.</p></body></html>";
        return Reply.bytes("text/html; charset=UTF-8", html.getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private JSONObject image(String key, int w, int h) {
        JSONObject o = new JSONObject();
        o.put("bytes", Images.draw(key, w, h, "png"));
        o.put("type", "image/png");
        return o;
    }

    private static final int WORD_LIMIT = 8;
    private static final int WORD_MIN = 12;
    private static final int WORD_MAX = 48;

    /**
     * A word picture: the typed words ("string") drawn on word model "id" in its colour and font
     * size, or in the asked ones ("color", "fontsize"); "resize" makes them a step bigger (1) or
     * smaller (-1). A still model gives one PNG over its picture; a moving one gives its frames over
     * its picture, each after its length in eight digits. Headers: "fontsize" used, "flag" 1 at
     * the biggest size and 2 at the smallest, "hintMsg" for no words or too many.
     */
    private Reply drawWords(Req req) {
        Store.Asset a = asset("model/word", req.l("id", -1));
        if (a == null) {
            return Reply.json(fail(2, "no such word model"));
        }
        String text = req.params.containsKey("string") ? req.s("string").trim() : a.text;
        int size = req.params.containsKey("fontsize") ? req.i("fontsize", a.fontSize) : a.fontSize;
        size = Math.max(WORD_MIN, Math.min(WORD_MAX, size + 4 * Integer.signum(req.i("resize", 0))));
        String color = req.params.containsKey("color") && !req.s("color").isEmpty() ? req.s("color") : a.color;
        String hint = text.isEmpty() ? "type some words" : text.length() > WORD_LIMIT ? "at most " + WORD_LIMIT + " characters" : null;
        Reply r;
        if (a.frames > 1 && hint != null) {
            JSONObject e = fail(2, hint);
            e.put("error", 1);
            e.put("hintMsg", hint);
            r = Reply.json(e);
        } else if (a.frames > 1) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (int f = 0; f < a.frames; f++) {
                byte[] frame = Images.words("/img/asset/" + a.id + ".gif", a.width, a.height, text, color, size, (f % 2 == 0 ? -4 : 4) * (f / 2 + 1));
                byte[] length = String.format(Locale.ROOT, "%08d", frame.length).getBytes(java.nio.charset.StandardCharsets.US_ASCII);
                out.write(length, 0, length.length);
                out.write(frame, 0, frame.length);
            }
            r = Reply.bytes("application/octet-stream", out.toByteArray());
        } else {
            String shown = hint == null ? text : text.isEmpty() ? a.text : text.substring(0, WORD_LIMIT);
            r = Reply.bytes("image/png", Images.words("/img/asset/" + a.id + ".png", a.width, a.height, shown, color, size, 0));
        }
        r.headers.put("fontsize", String.valueOf(size));
        r.headers.put("flag", size >= WORD_MAX ? "1" : size <= WORD_MIN ? "2" : "0");
        if (hint != null) {
            r.headers.put("hintMsg", hint.replace(' ', '+')); // URL-encoded, as the app decodes it
        }
        return r;
    }

    JSONObject api(String name, Req req) {
        Store.User me = store.current();
        switch (name) {
            // ------------------------------------------------ config and lists of the app
            case "config": {
                JSONObject o = ok(null);
                o.put("defaultHomePage", 2);
                o.put("interval", 60);
                o.put("uploadWorks", 0);
                o.put("templateEntrancePage", 2);
                o.put("biaoqingFirst", 0);
                JSONArray levels = new JSONArray();
                for (int i = 1; i <= 3; i++) {
                    JSONObject l = new JSONObject();
                    l.put("id", i);
                    l.put("name", "level " + i);
                    l.put("markUrl", img(req, "level", i, 16, 16, false));
                    levels.add(l);
                }
                o.put("userLevels", levels);
                // the search filters, each group {data: [{id, name}]}: the order (sent as "order": 0
                // newest first), then the picture's kind (sent as "picType": 0 still, 1 GIF); -1 is
                // each group's default, as the app sends before a choice
                JSONArray options = new JSONArray();
                for (String[] names : new String[][]{{"Best match", "Newest"}, {"All kinds", "Still", "GIF"}}) {
                    JSONArray group = new JSONArray();
                    for (int i = 0; i < names.length; i++) {
                        JSONObject option = new JSONObject(true);
                        option.put("id", i - 1);
                        option.put("name", names[i]);
                        group.add(option);
                    }
                    options.add(new JSONObject(Collections.<String, Object>singletonMap("data", group)));
                }
                o.put("searchOptions", options);
                o.put("watermark", img(req, "mark", 1, 40, 16, false));
                return o;
            }
            case "update": {
                JSONObject o = ok(null);
                int build = Integer.getInteger("lormetec.update", store.updateBuild);
                String version = "1." + (build - 1);
                String key = packageFile("update" + build + ".apk", "version " + version, 0);
                o.put("needUpdate", store.updateForced); // UpdateTask reads it as forced, compares buildcode itself
                o.put("version", version);
                o.put("buildcode", build);
                o.put("url", req.host + "/files/" + key);
                o.put("md5", md5(store.files.get(key))); // the download's check
                o.put("updateLog", "Version " + version);
                return o;
            }
            case "category/first": {
                JSONArray data = new JSONArray();
                for (Store.Category c : store.categories.values()) {
                    if (c.parentId == 0) {
                        JSONObject cj = categoryJson(req, c, false);
                        JSONArray items = new JSONArray();
                        for (Store.Category sub : store.categories.values()) {
                            if (sub.parentId == c.id) {
                                items.add(categoryJson(req, sub, false));
                            }
                        }
                        cj.put("items", items);
                        data.add(cj);
                    }
                }
                return ok(data);
            }
            case "category/second":
            case "category/pic":
            case "category/channel":
            case "category/default":
            case "category/hot":
            case "category/classified":
            case "category/url":
            case "category/least":
            case "category/recommend":
            case "category/filter":
            case "pengyouquan/class":
            case "toutiao":
            case "theme/exps": {
                long parent = req.l("id", -1);
                List<Object> list = new ArrayList<Object>();
                Store.Theme theme = "category/url".equals(name) ? store.themes.get(req.l("subjectId", 0)) : null;
                if (theme != null) { // a theme's page (ExpThemePresenter): the official packages holding a picture of its word
                    for (Store.Category c : store.categories.values()) {
                        if (c.parentId != 0 && search(theme.word, -1).stream().anyMatch(p -> c.pics.contains(p.id))) {
                            JSONObject cj = categoryJson(req, c, true);
                            cj.put("type", c.pics.size()); // the theme's rows show "type" as their count
                            list.add(cj);
                        }
                    }
                    return page(list, 0, 50);
                }
                for (Store.Category c : store.categories.values()) {
                    boolean wanted = "category/second".equals(name) || "category/recommend".equals(name)
                            ? c.parentId != 0 && (parent <= 0 || c.parentId == parent)
                            : ("category/classified".equals(name) || "category/url".equals(name)
                            || "category/filter".equals(name)) && parent > 0 ? c.parentId == parent
                            : c.parentId == 0 || "category/filter".equals(name);
                    if (wanted) {
                        JSONObject cj = categoryJson(req, c, true);
                        if ("category/url".equals(name) || "category/channel".equals(name) || "category/recommend".equals(name)) {
                            cj.put("type", 0); // these lists open each as an official package
                        }
                        list.add(cj);
                    }
                }
                JSONObject o = page(list, req.i("page", 0), 50);
                o.put("defaultClassifiedId", 1);
                o.put("v", 1);
                return o;
            }
            case "category/hotpic": {
                JSONArray data = new JSONArray();
                for (Store.Category c : store.categories.values()) {
                    if (c.parentId != 0) {
                        JSONObject cj = categoryJson(req, c, true);
                        cj.put("description", c.name);
                        StringBuilder covers = new StringBuilder();
                        JSONArray config = new JSONArray();
                        for (int i = 0; i < Math.min(2, c.pics.size()); i++) {
                            covers.append(i > 0 ? "," : "").append(c.pics.get(i));
                            JSONArray rect = new JSONArray();
                            Collections.addAll(rect, 0, 0, 100, 100);
                            config.add(rect);
                        }
                        cj.put("coverImageList", covers.toString());
                        cj.put("coverConfig", config);
                        data.add(cj);
                    }
                }
                JSONObject o = ok(data);
                o.put("total", data.size());
                return o;
            }
            case "category/detail": {
                Store.Category c = store.categories.get(req.l("id", 0));
                return c == null ? fail(2, "no such category") : page(pics(req, c.pics), req.i("page", 0), 50);
            }
            case "pic/list": {
                Store.Category c = store.categories.get(req.l("id", 0));
                if (c == null) {
                    return fail(2, "no such category");
                }
                List<Object> list = new ArrayList<Object>(pics(req, c.pics));
                // An official package's list (with "filter") counts its pages in "sort".
                boolean paged = req.params.containsKey("page") || !req.params.containsKey("filter");
                if (paged && req.i("sort", 0) == 1) {
                    Collections.reverse(list);
                }
                JSONObject o = page(list, paged ? req.i("page", 0) : req.i("sort", 0), PAGE);
                JSONArray related = new JSONArray();
                for (Store.Category other : store.categories.values()) {
                    if (other.id == c.id || c.parentId != 0 && other.parentId == c.parentId) {
                        related.add(categoryJson(req, other, false));
                    }
                }
                o.put("relatedClassifys", related);
                o.put("isFav", me != null && store.savedCategories.contains(me.id + ":" + c.id) ? 1 : 0);
                return o;
            }
            case "pic/top":
                if ("set".equals(req.s("type"))) { // the daily must-see sets: the official packages with their pictures
                    List<Object> sets = new ArrayList<Object>();
                    for (Store.Category c : store.categories.values()) {
                        if (c.parentId != 0 && !c.pics.isEmpty()) {
                            JSONObject set = new JSONObject(true);
                            set.put("id", c.id);
                            set.put("content", c.name);
                            set.put("pics", pics(req, c.pics));
                            sets.add(set);
                        }
                    }
                    return page(sets, req.i("page", 0), PAGE);
                }
                return page(new ArrayList<Object>(pics(req, new ArrayList<Long>(store.pics.keySet()))), req.i("page", 0), PAGE);
            case "search/hotword":
            case "search/hint":
                return hotWords(req.i("type", 0));
            case "search": {
                int type = req.i("type", -1);
                List<Object> list = new ArrayList<Object>();
                Set<Long> found = new HashSet<Long>();
                List<Store.Pic> matches = search(req.s("word"), type < 0 || type == 2 ? -1 : type);
                for (Store.Pic p : matches) { // the filters of config's searchOptions: the kind, the order
                    if (req.i("picType", -1) < 0 || (p.gif ? 1 : 0) == req.i("picType", -1)) {
                        list.add(picJson(req, p));
                        found.add(p.id);
                    }
                }
                if (req.i("order", -1) == 0) {
                    Collections.reverse(list); // newest first
                }
                JSONObject o = page(list, req.i("page", 0), PAGE);
                o.put("showfilter", matches.size() > 1 ? 1 : 0); // when the filters can change the list
                JSONArray related = new JSONArray();
                for (Store.ExpPackage p : store.packages.values()) {
                    if (!p.deleted && p.name.toLowerCase(Locale.ROOT).contains(req.s("word").toLowerCase(Locale.ROOT))) {
                        related.add(packageJson(req, p));
                    }
                }
                for (Store.Category c : store.categories.values()) { // official packages holding a found picture
                    if (c.parentId != 0 && c.pics.stream().anyMatch(found::contains)) {
                        related.add(officialPackageJson(req, c));
                    }
                }
                o.put("relatedClassifys", related);
                return o;
            }
            case "search/suggest": {
                JSONArray data = new JSONArray();
                for (String w : store.hotWords) { // those that the sticker search (type 1) they lead to finds
                    if (w.startsWith(req.s("word").toLowerCase(Locale.ROOT)) && !search(w, 1).isEmpty()) {
                        JSONObject s = new JSONObject();
                        s.put("suggestion", w);
                        s.put("isExp", 1);
                        data.add(s);
                    }
                }
                return ok(data);
            }
            case "tiezhi":
            case "paster":
            case "avatar":
            case "blackmodel":
            case "model/gif":
            case "model/pic":
            case "model/word":
            case "theme":
            case "fontstyle":
            case "boardstyle":
                return assets(name, req);
            case "resource": {
                JSONObject data = new JSONObject(); // the keyboard app's package, downloaded and checked by its md5
                String key = packageFile("keyboard.apk", "keyboard", 0);
                data.put("url", req.host + "/files/" + key);
                data.put("md5", md5(store.files.get(key)));
                return ok(data);
            }
            case "pic/encoded": { // the sign-board: the words drawn on the board style of "url"
                Store.Asset style = assetAt(req.s("url"));
                if (style == null) {
                    return fail(2, "no such board style");
                }
                JSONObject o = new JSONObject();
                o.put("bytes", Images.words("/img/asset/" + style.id + ".png", 240, 240, req.s("text"), style.color, style.fontSize, 0));
                o.put("type", "image/png");
                return o;
            }
            case "user/tags": {
                JSONArray data = new JSONArray();
                for (String[] t : store.tags) {
                    JSONObject tag = new JSONObject();
                    tag.put("id", t[0]);
                    tag.put("tagName", t[1]);
                    data.add(tag);
                }
                return ok(data);
            }
            case "shenpeitu/text": {
                JSONObject data = new JSONObject();
                data.put("text", store.hotWords[random.nextInt(store.hotWords.length)]);
                return ok(data);
            }
            case "shenpeitu":
                return ok(pics(req, ids(search(req.s("word"), -1))));
            case "banner":
            case "theme/recommend": {
                // The client sends the etag of its cached copy but reads only full answers, so
                // the answer always carries the data, with the etag of what it holds.
                JSONObject data = new JSONObject();
                data.put("banner", banners(req));
                JSONObject o = ok("banner".equals(name) ? data : recommendedThemes(req));
                o.put("etag", Math.abs(o.getString("data").hashCode() % 100000));
                o.put("maxAge", 3600);
                return o;
            }

            // ------------------------------------------------ sign in and the user
            case "user/code": {
                String phone = req.s("phone");
                if (phone.length() < 5) {
                    return fail(2, "bad phone number");
                }
                String code = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
                store.codes.put(phone, code);
                System.out.println("stand-in server: code for " + phone + " is " + code);
                JSONObject o = ok(null);
                o.put("token", Integer.toHexString((phone + code).hashCode()));
                return o;
            }
            case "login": {
                Store.User u = null;
                if (!req.s("phone").isEmpty()) {
                    String code = store.codes.get(req.s("phone"));
                    if (code == null || !code.equals(req.s("code"))) {
                        return fail(2, "wrong code");
                    }
                    store.codes.remove(req.s("phone"));
                    for (Store.User x : store.users.values()) {
                        if (x.phone.equals(req.s("phone"))) {
                            u = x;
                        }
                    }
                    if (u == null) {
                        u = new Store.User();
                        u.id = "u" + store.newId();
                        u.name = "user" + req.s("phone").substring(req.s("phone").length() - 4);
                        u.phone = req.s("phone");
                        store.users.put(u.id, u);
                    }
                } else if (!req.s("userid").isEmpty()) {
                    u = store.users.get(req.s("userid"));
                    if (u == null) {
                        u = new Store.User();
                        u.id = req.s("userid");
                        u.name = req.s("uniqname").isEmpty() ? u.id : req.s("uniqname");
                        u.gender = req.i("gender", 0);
                        store.users.put(u.id, u);
                    }
                } else {
                    return fail(1, "phone and code needed");
                }
                store.session = u.id;
                JSONObject data = userJson(req, u);
                data.put("sgId", "sg" + u.id);
                data.put("gender", u.gender);
                data.put("phone", u.phone);
                data.put("birthday", u.birthday);
                data.put("keywords", u.keywords);
                data.put("tagIds", u.tagIds);
                return ok(data);
            }
            case "user/phone": {
                if (me == null) {
                    return needLogin();
                }
                String code = store.codes.get(req.s("phone"));
                if (code == null || !code.equals(req.s("code"))) {
                    return fail(2, "wrong code");
                }
                store.codes.remove(req.s("phone"));
                me.phone = req.s("phone");
                return ok(null);
            }
            case "user/verify": {
                for (Store.User u : store.users.values()) {
                    if (u.phone.equals(req.s("phone")) && (me == null || !u.id.equals(me.id))) {
                        return fail(2, "this phone number is taken");
                    }
                }
                return ok(null);
            }
            case "user/edit": {
                if (me == null) {
                    return needLogin();
                }
                if (req.params.containsKey("name")) {
                    if (req.s("name").trim().isEmpty()) {
                        return fail(2, "empty name");
                    }
                    me.name = req.s("name");
                }
                if (req.params.containsKey("sex")) {
                    me.gender = req.i("sex", me.gender);
                }
                if (req.params.containsKey("birthday")) {
                    me.birthday = req.s("birthday");
                }
                return ok(null);
            }
            case "user/interest":
                if (me == null) {
                    return needLogin();
                }
                store.interests.add(me.id + ":" + req.s("classifyId") + ":" + req.s("category") + ":" + req.s("type"));
                return ok(null);
            case "user/tags/set":
                if (me == null) {
                    return needLogin();
                }
                me.keywords = req.s("keywords");
                me.tagIds = req.s("tagIds");
                return ok(null);
            case "follow":
            case "follow/cancel": {
                if (me == null) {
                    return needLogin();
                }
                if (!store.users.containsKey(req.s("uid")) || req.s("uid").equals(me.id)) {
                    return fail(2, "no such user");
                }
                if ("follow".equals(name)) {
                    me.follows.add(req.s("uid"));
                    store.times.put("follow:" + me.id + ":" + req.s("uid"), System.currentTimeMillis());
                } else {
                    me.follows.remove(req.s("uid"));
                }
                return ok(null);
            }
            case "user/block":
                if (me == null) {
                    return needLogin();
                }
                me.blocked.add(req.s("uid"));
                me.follows.remove(req.s("uid"));
                return ok(null);
            case "user/counts": {
                Store.User u = store.users.get(req.s("uid").isEmpty() && me != null ? me.id : req.s("uid"));
                if (u == null) {
                    return fail(2, "no such user");
                }
                JSONObject data = userJson(req, u);
                data.put("birthday", u.birthday);
                data.put("gender", u.gender);
                data.put("phone", u.phone);
                data.put("followCount", u.follows.size());
                data.put("fansCount", fans(u.id).size());
                int works = 0;
                int diggs = 0;
                for (Store.Post p : store.posts.values()) {
                    if (p.uid.equals(u.id) && !p.deleted) {
                        works++;
                        diggs += p.diggs.size();
                    }
                }
                int favPics = 0;
                for (String k : store.savedPics.keySet()) {
                    if (k.startsWith(u.id + ":")) {
                        favPics++;
                    }
                }
                int favPackages = (int) store.savedCategories.stream().filter(k -> k.startsWith(u.id + ":")).count(); // official ones
                int ownPackages = 0;
                for (Store.ExpPackage p : store.packages.values()) {
                    favPackages += !p.deleted && p.favs.contains(u.id) ? 1 : 0;
                    ownPackages += !p.deleted && p.uid.equals(u.id) ? 1 : 0;
                }
                int posts = works;
                works = 0; // the works sound/mine lists for the user
                boolean own = me != null && me.id.equals(u.id);
                for (Store.Pic p : store.pics.values()) {
                    works += p.work && p.uid.equals(u.id) && (p.isPublic || own) ? 1 : 0;
                }
                for (Store.SoundWork w : store.soundWorks.values()) {
                    works += w.uid.equals(u.id) && (w.isPublic || own) ? 1 : 0;
                }
                data.put("workCount", works);
                data.put("diggCount", diggs);
                data.put("favPicCount", favPics);
                data.put("favClassifyCount", favPackages);
                data.put("homeMadeClassifyCount", ownPackages);
                data.put("useCount", store.usedPics.size());
                data.put("count", posts);
                return ok(data);
            }
            case "fans/new": {
                if (me == null) {
                    return needLogin();
                }
                JSONObject data = new JSONObject();
                data.put("count", fans(me.id).size());
                return ok(data);
            }
            case "fans": {
                // With "query" (a user id, else the user's own): type 1 that user's fans, type 2 the
                // people they follow. Without it (the praisers' page): who praised the post whose id
                // is in type, else in lastId.
                List<Store.User> list = new ArrayList<Store.User>();
                long from = req.l("lastId", 0);
                if (req.params.containsKey("query")) {
                    Store.User u = store.users.get(req.s("query").isEmpty() && me != null ? me.id : req.s("query"));
                    if (u == null) {
                        return me == null ? needLogin() : fail(2, "no such user");
                    }
                    if (req.i("type", 0) == 2) {
                        for (String id : u.follows) {
                            list.add(store.users.get(id));
                        }
                    } else {
                        list.addAll(fans(u.id));
                    }
                } else {
                    Store.Post p = store.posts.get(req.l("type", 0) > 0 ? req.l("type", 0) : from);
                    if (p == null) {
                        return fail(2, "no such post");
                    }
                    from = req.l("type", 0) > 0 ? from : 0;
                    for (String id : p.diggs) {
                        list.add(store.users.get(id));
                    }
                }
                List<Object> rows = new ArrayList<Object>();
                for (Store.User u : list) {
                    if (u != null) {
                        JSONObject j = userJson(req, u);
                        j.put("flag", rows.size() + 1);
                        rows.add(j);
                    }
                }
                JSONObject o = page(rows.subList((int) Math.min(from, rows.size()), rows.size()), 0, 20);
                o.put("total", rows.size());
                o.put("last", Math.min(from + 20, rows.size()));
                return o;
            }
            case "user/search": {
                JSONArray data = new JSONArray();
                for (Store.User u : store.users.values()) {
                    if (u.name.toLowerCase(Locale.ROOT).contains(req.s("word").toLowerCase(Locale.ROOT))
                            || u.id.equals(req.s("word"))) {
                        data.add(userJson(req, u));
                    }
                }
                return ok(data);
            }
            case "user/recommend": { // the people of the square's entry, with their pictures and praises
                JSONObject entry = recommendUsersEntry(req);
                return ok(entry == null ? new JSONArray() : entry.getJSONArray("users"));
            }
            case "user/worth": {
                List<Store.User> list = new ArrayList<Store.User>();
                for (Store.User u : store.users.values()) {
                    if (me == null || !u.id.equals(me.id) && !me.follows.contains(u.id)) {
                        list.add(u);
                    }
                }
                return ok(userList(req, list));
            }
            case "contacts": {
                if (me == null) {
                    return needLogin();
                }
                List<Object> rows = new ArrayList<Object>();
                for (Store.User u : store.users.values()) {
                    if (me.contacts.contains(u.phone)) {
                        JSONObject j = userJson(req, u);
                        j.put("phone", u.phone);
                        j.put("isNew", 0);
                        j.put("flag", 0);
                        rows.add(j);
                    }
                }
                JSONObject o = page(rows, 0, 100);
                o.put("last", 0);
                return o;
            }
            case "contacts/status": {
                if (me == null) {
                    return needLogin();
                }
                JSONObject data = new JSONObject();
                data.put("synced", me.contacts.isEmpty() ? 0 : 1);
                data.put("count", me.contacts.size());
                return ok(data);
            }
            case "contacts/sync": {
                if (me == null) {
                    return needLogin();
                }
                // "addressBook": the address book [{phone, name}] sealed with the key the signature
                // check gives; the stand-in knows no key and reads only a book that is not sealed
                JSONArray book;
                try {
                    book = JSON.parseArray(req.s("addressBook"));
                } catch (RuntimeException e) {
                    book = null;
                }
                for (int i = 0; book != null && i < book.size(); i++) {
                    String p = book.getJSONObject(i).getString("phone");
                    if (p != null && !me.contacts.contains(p)) {
                        me.contacts.add(p);
                        store.times.put("contact:" + me.id + ":" + p, System.currentTimeMillis());
                    }
                }
                return ok(null);
            }

            // ------------------------------------------------ posts, comments, praises
            case "square/list": {
                List<Store.Post> all = visiblePosts();
                if (req.params.containsKey("uid") && !req.s("uid").isEmpty()) {
                    List<Store.Post> mine = new ArrayList<Store.Post>();
                    for (Store.Post p : all) {
                        if (p.uid.equals(req.s("uid"))) {
                            mine.add(p);
                        }
                    }
                    all = mine;
                } else if (req.i("follow", 0) == 1) {
                    if (me == null) {
                        return needLogin();
                    }
                    List<Store.Post> followed = new ArrayList<Store.Post>();
                    for (Store.Post p : all) {
                        if (me.follows.contains(p.uid)) {
                            followed.add(p);
                        }
                    }
                    all = followed;
                } else if (req.params.containsKey("channel")) {
                    List<Store.Post> tagged = new ArrayList<Store.Post>();
                    for (Store.Post p : all) {
                        if (inChannel(p, req.s("channel"))) {
                            tagged.add(p);
                        }
                    }
                    JSONObject o = postPage(req, tagged);
                    JSONObject people = recommendUsersEntry(req);
                    if (req.l("min", 0) <= 0 && people != null) {
                        o.getJSONArray("data").add(Math.min(1, o.getJSONArray("data").size()), people);
                    }
                    return o;
                }
                return postPage(req, all);
            }
            case "resource/detail": {
                List<Store.Post> inTopic = new ArrayList<Store.Post>();
                for (Store.Post p : visiblePosts()) {
                    if (p.topicId == req.l("id", 0)) {
                        inTopic.add(p);
                    }
                }
                req.params.put("min", req.s("lastId"));
                req.params.put("dir", "next");
                return postPage(req, inTopic);
            }
            case "square/channel":
                return postPage(req, visiblePosts());
            case "square/detail": {
                Store.Post p = store.posts.get(req.l("id", 0));
                if (p == null || p.deleted) {
                    return fail(2, "this post was deleted");
                }
                p.viewCount++;
                return ok(Store.array(Collections.singletonList(squareEntry(req, p))));
            }
            case "square/delete": {
                Store.Post p = store.posts.get(req.l("id", 0));
                if (me == null) {
                    return needLogin();
                }
                if (p == null || !p.uid.equals(me.id)) {
                    return fail(2, "not your post");
                }
                p.deleted = true;
                return ok(null);
            }
            case "square/recommend":
            case "square/share": {
                Store.Post p = store.posts.get(req.l("id", 0));
                if (p == null) {
                    return fail(2, "no such post");
                }
                p.shareCount++;
                return ok(null);
            }
            case "square/save":
            case "square/unsave": {
                if (me == null) {
                    return needLogin();
                }
                Store.Post p = store.posts.get(req.l("id", 0));
                if (p != null && "square/save".equals(name)) {
                    p.favs.add(me.id);
                } else if (p != null) {
                    p.favs.remove(me.id);
                } else if ("square/unsave".equals(name)) {
                    return fail(2, "no such post");
                }
                // the answer also lists the saved posts older than id, as the saved list pages by it
                List<Store.Post> saved = new ArrayList<Store.Post>();
                for (Store.Post s : visiblePosts()) {
                    if (s.favs.contains(me.id)) {
                        saved.add(s);
                    }
                }
                JSONObject o = postPage(req, saved);
                o.put("linkedData", new JSONObject());
                return o;
            }
            case "square/counts": {
                Store.Post p = store.posts.get(req.l("id", 0));
                if (p == null) {
                    return fail(2, "no such post");
                }
                JSONObject data = new JSONObject();
                data.put("commentCount", p.comments.size());
                data.put("diggCount", p.diggs.size());
                data.put("digg", me != null && p.diggs.contains(me.id) ? 1 : 0);
                return ok(data);
            }
            case "square/publish":
            case "video/publish": {
                if (me == null) {
                    return needLogin();
                }
                Store.Post p = new Store.Post();
                p.id = store.newId();
                p.uid = me.id;
                p.content = req.params.containsKey("content") ? req.s("content") : req.s("desc");
                p.time = System.currentTimeMillis();
                p.video = "video/publish".equals(name);
                p.isPublic = req.i("isPublic", 1) == 1;
                p.topicId = req.l("topicId", 0);
                String file = store(req, "video");
                if (file != null) {
                    p.pics.add(newPic(me.id, file, p.content).id);
                }
                if (file != null && p.video) {
                    p.preview = file + ".png";
                    store.files.put(p.preview, Images.firstFrame(store.files.get(file)));
                }
                p.pics.addAll(idList(req.s("pics")));
                p.pics.addAll(uploaded(req));
                store.posts.put(p.id, p);
                if (p.video) { // a made sound video is also the user's sound work, under its theme (-1 none)
                    Store.SoundWork w = new Store.SoundWork();
                    w.id = store.newId();
                    w.uid = me.id;
                    w.templateId = req.l("templateId", 0);
                    w.subjectId = req.l("subjectId", -1);
                    w.desc = p.content;
                    w.file = file;
                    w.isPublic = p.isPublic;
                    w.time = p.time;
                    store.soundWorks.put(w.id, w);
                }
                JSONObject data = new JSONObject();
                data.put("id", p.id);
                return ok(data);
            }
            case "praise":
            case "praise/cancel": {
                if (me == null) {
                    return needLogin();
                }
                boolean on = "praise".equals(name);
                if (req.i("video", 0) == 1) {
                    Store.SoundWork w = store.soundWorks.get(req.l("id", 0));
                    if (w == null) {
                        return fail(2, "no such work");
                    }
                    if (on) {
                        w.likes.add(me.id);
                    } else {
                        w.likes.remove(me.id);
                    }
                    return ok(null);
                }
                Store.Post p = store.posts.get(req.l("id", 0));
                if (p == null || p.deleted) {
                    return fail(2, "no such post");
                }
                if (on) {
                    p.diggs.add(me.id);
                } else {
                    p.diggs.remove(me.id);
                }
                return ok(null);
            }
            case "comment/list": {
                Store.Post p = store.posts.get(req.l("id", 0));
                if (p == null) {
                    return fail(2, "no such post");
                }
                List<Object> rows = new ArrayList<Object>();
                int page = req.i("page", 0);
                for (int i = p.comments.size() - 1; i >= 0; i--) { // newest first, as the app puts a new one on top
                    rows.add(commentJson(req, p.comments.get(i)));
                    if (p.comments.get(i).cid.equals(req.s("cursor"))) { // the last one shown: the page goes on after it
                        rows.clear();
                        page = 0;
                    }
                }
                JSONObject o = page(rows, page, PAGE);
                o.put("total", p.comments.size());
                o.put("current_index", req.i("page", 0) + 1);
                return o;
            }
            case "comment/publish": {
                if (me == null) {
                    return needLogin();
                }
                Store.Post p = store.posts.get(req.l("sid", 0));
                if (p == null || p.deleted) {
                    return fail(2, "no such post");
                }
                Store.Comment c = new Store.Comment();
                c.pics.addAll(uploaded(req)); // the uploaded pictures, as a post's
                if (req.s("content").trim().isEmpty() && c.pics.isEmpty()) {
                    return fail(2, "empty comment");
                }
                c.cid = "c" + store.newId();
                c.sid = p.id;
                c.uid = me.id;
                c.content = req.s("content");
                c.replyCid = req.params.containsKey("cid") ? req.s("cid") : null;
                c.time = System.currentTimeMillis();
                p.comments.add(c);
                JSONObject o = ok(commentJson(req, c));
                o.put("cid", c.cid);
                return o;
            }
            case "comment/delete": {
                if (me == null) {
                    return needLogin();
                }
                Store.Post p = store.posts.get(req.l("id", 0));
                if (p == null) {
                    return fail(2, "no such post");
                }
                for (Store.Comment c : p.comments) {
                    if (c.cid.equals(req.s("cid")) && (c.uid.equals(me.id) || p.uid.equals(me.id))) {
                        p.comments.remove(c);
                        return ok(null);
                    }
                }
                return fail(2, "no such comment");
            }
            case "msg/comment":
            case "msg/praise":
            case "msg/notice": {
                if (me == null) {
                    return needLogin();
                }
                List<JSONObject> rows = "msg/comment".equals(name) ? commentMessages(req, me)
                        : "msg/praise".equals(name) ? praiseMessages(req, me) : noticeMessages(req, me);
                Collections.sort(rows, (a, b) -> Long.compare(b.getLongValue("time"), a.getLongValue("time")));
                int from = (int) Math.min(Math.max(req.l("cursor", 0), 0), rows.size());
                JSONObject o = page(rows.subList(from, rows.size()), 0, PAGE);
                o.put("last", Math.min(from + PAGE, rows.size()));
                o.put("curUser", userJson(req, me));
                return o;
            }
            case "unread": {
                JSONObject data = new JSONObject(true);
                int newer = 0;
                for (Store.Post p : visiblePosts()) {
                    newer += p.id > req.l("max", 0) ? 1 : 0;
                }
                int comments = 0;
                int diggs = 0;
                if (me != null) {
                    for (Store.Post p : store.posts.values()) {
                        if (p.uid.equals(me.id)) {
                            comments += p.comments.size();
                            diggs += p.diggs.size();
                        }
                    }
                }
                data.put("statusCount", newer);
                data.put("commentCount", comments);
                data.put("diggCount", diggs);
                data.put("followerCount", me == null ? 0 : fans(me.id).size());
                data.put("friendStatusCount", 0);
                data.put("sysCount", 0);
                data.put("classifyIsUpdate", 0);
                data.put("hasNewSubjects", 0);
                data.put("widgetsTimestamp", 0);
                return ok(data);
            }
            case "topic/detail": {
                Store.Topic t = store.topics.get(req.l("id", 0));
                if (t == null) {
                    return fail(2, "no such topic");
                }
                return ok(Store.array(Collections.singletonList(topicJson(req, t))));
            }
            case "topic/tag":
            case "topic/list": {
                List<Object> rows = new ArrayList<Object>();
                for (Store.Topic t : store.topics.values()) {
                    if (req.l("id", 0) <= 0 || "topic/list".equals(name) || t.tagId == req.l("id", 0)) {
                        rows.add(topicJson(req, t));
                    }
                }
                return page(rows, 0, 50);
            }

            // ------------------------------------------------ videos and sounds
            case "video/public":
            case "video/delete": {
                if (me == null) {
                    return needLogin();
                }
                Store.SoundWork w = store.soundWorks.get(req.l("id", 0));
                if (w == null || !w.uid.equals(me.id)) {
                    return fail(2, "not your work");
                }
                if ("video/delete".equals(name)) {
                    store.soundWorks.remove(w.id);
                } else {
                    w.isPublic = req.i("public", 1) == 1;
                }
                return ok(null);
            }
            case "sound/template": {
                Store.Template t = store.templates.get(req.l("id", 1));
                return t == null ? fail(2, "no such template") : ok(templateJson(req, t));
            }
            case "sound/templates": { // the templates of a tab: a first-level category, or its sub-category
                Store.Category tab = store.categories.get(req.l("id", 0));
                if (tab == null) {
                    return fail(2, "no such tab");
                }
                long category = tab.parentId == 0 ? tab.id : tab.parentId;
                List<Object> rows = new ArrayList<Object>();
                for (Store.Template t : store.templates.values()) {
                    if (t.category == category) {
                        rows.add(templateJson(req, t));
                    }
                }
                return page(rows, req.i("page", 0), 50);
            }
            case "sound/mine": {
                // a user's works ("word", else the one logged in): type 6 the sound works, 7 the
                // picture works, any other both; sort 1 the public ones only
                String uid = req.s("word").isEmpty() && me != null ? me.id : req.s("word");
                boolean publicOnly = req.i("sort", -1) == 1 || me == null || !uid.equals(me.id);
                int type = req.i("type", -1);
                List<Object> rows = new ArrayList<Object>();
                if (type != 6) {
                    for (Store.Pic p : store.pics.values()) {
                        if (p.work && p.uid.equals(uid) && (p.isPublic || !publicOnly)) {
                            rows.add(picJson(req, p));
                        }
                    }
                }
                if (type != 7) {
                    for (Store.SoundWork w : store.soundWorks.values()) {
                        if (w.uid.equals(uid) && (w.isPublic || !publicOnly)) {
                            rows.add(soundWorkJson(req, w));
                        }
                    }
                }
                return page(rows, req.i("page", 0), req.i("size", PAGE) > 0 ? req.i("size", PAGE) : PAGE);
            }
            case "sound/works":
            case "sound/dub": {
                List<Object> rows = new ArrayList<Object>();
                for (Store.SoundWork w : store.soundWorks.values()) {
                    boolean wanted = w.isPublic && (req.l("sound", 0) <= 0 || w.templateId == req.l("sound", 0))
                            && (req.l("subject", 0) == 0 || w.subjectId == req.l("subject", 0))
                            && (req.l("subjectId", 0) <= 0 || w.subjectId == req.l("subjectId", 0))
                            && (req.l("id", 0) <= 0 || w.templateId == req.l("id", 0));
                    if (wanted) {
                        JSONObject j = soundWorkJson(req, w);
                        j.put("text", w.desc);
                        rows.add(j);
                    }
                }
                if (req.params.containsKey("subject")) { // a theme's works: sort 1 most liked first, else newest; page = channel
                    boolean hot = req.i("sort", 1) == 1;
                    rows.sort((a, b) -> hot ? ((JSONObject) b).getIntValue("like") - ((JSONObject) a).getIntValue("like")
                            : Long.compare(((JSONObject) b).getLongValue("id"), ((JSONObject) a).getLongValue("id")));
                }
                JSONObject o = page(rows, req.i("page", req.i("channel", 0)), req.i("size", PAGE) > 0 ? req.i("size", PAGE) : PAGE);
                JSONObject data = new JSONObject();
                data.put("works", o.get("data"));
                o.put("info", data);
                Store.Theme theme = store.themes.get(req.l("subject", 0));
                if (theme != null || req.l("subject", 0) < 0) { // the theme's page (-1 untitled) reads its head and works from data
                    data.put("id", theme != null ? theme.id : -1);
                    data.put("title", theme != null ? theme.title : "无题"); // the untitled theme, as the app names it
                    data.put("desc", theme != null ? theme.desc : "");
                    o.put("data", data);
                }
                return o;
            }
            case "sound/themes": {
                List<Object> rows = new ArrayList<Object>();
                for (Store.Theme t : store.themes.values()) {
                    JSONObject j = new JSONObject(true);
                    j.put("id", t.id);
                    j.put("title", t.title);
                    j.put("name", t.title);
                    j.put("desc", t.desc);
                    j.put("thumb", img(req, "theme", t.id, 120, 120, false));
                    int amount = 0;
                    JSONArray works = new JSONArray();
                    for (Store.SoundWork w : store.soundWorks.values()) {
                        if (w.subjectId == t.id && w.isPublic) {
                            amount++;
                            works.add(soundWorkJson(req, w));
                        }
                    }
                    j.put("amount", amount);
                    j.put("works", works);
                    rows.add(j);
                }
                return page(rows, req.i("page", 0), req.i("size", PAGE) > 0 ? req.i("size", PAGE) : PAGE);
            }
            case "music": {
                JSONArray data = new JSONArray();
                for (Map.Entry<String, String[]> m : store.music.entrySet()) {
                    if (req.l("album", 0) <= 0 || m.getValue()[0].equals(req.s("album"))) {
                        JSONObject j = new JSONObject(true);
                        j.put("id", Long.parseLong(m.getKey()));
                        j.put("name", m.getValue()[1]);
                        j.put("type", 1);
                        j.put("url", req.host + "/files/" + musicFile(m.getKey()));
                        data.add(j);
                    }
                }
                return ok(data);
            }

            // ------------------------------------------------ pictures of the user, works, packages
            case "pic/saved": {
                if (me == null) {
                    return needLogin();
                }
                if (req.l("id", 0) > 0 && store.pics.containsKey(req.l("id", 0))) {
                    store.savedPics.put(me.id + ":" + req.l("id", 0), System.currentTimeMillis());
                }
                List<Long> ids = new ArrayList<Long>();
                for (String k : store.savedPics.keySet()) {
                    if (k.startsWith(me.id + ":")) {
                        ids.add(Long.parseLong(k.substring(k.indexOf(':') + 1)));
                    }
                }
                return ok(pics(req, ids));
            }
            case "pic/used": {
                if (me == null) {
                    return needLogin();
                }
                if ("POST".equals(req.method)) {
                    JSONArray given = JSON.parseArray(req.params.containsKey("pics") ? req.s("pics") : "[]");
                    for (int i = 0; i < given.size(); i++) {
                        String key = me.id + ":" + given.getJSONObject(i).getString("id");
                        store.usedPics.remove(key); // the last used goes to the end
                        store.usedPics.add(key);
                        store.times.put("used:" + key, System.currentTimeMillis());
                    }
                    return ok(null);
                }
                // groups {title: the day, data: the pictures used that day}, the last used first
                Map<String, List<Long>> days = new java.util.LinkedHashMap<String, List<Long>>();
                List<String> used = new ArrayList<String>(store.usedPics);
                Collections.reverse(used);
                int total = 0;
                for (String k : used) {
                    if (k.startsWith(me.id + ":")) {
                        try {
                            long id = Long.parseLong(k.substring(k.indexOf(':') + 1));
                            String day = new java.text.SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
                                    .format(new java.util.Date(store.times.getOrDefault("used:" + k, 0L)));
                            days.computeIfAbsent(day, d -> new ArrayList<Long>()).add(id);
                            total++;
                        } catch (NumberFormatException e) {
                            // not one of ours
                        }
                    }
                }
                JSONArray groups = new JSONArray();
                for (Map.Entry<String, List<Long>> day : days.entrySet()) {
                    JSONObject g = new JSONObject(true);
                    g.put("title", day.getKey());
                    g.put("data", pics(req, day.getValue()));
                    groups.add(g);
                }
                JSONObject o = ok(groups);
                o.put("total", total);
                return o;
            }
            case "user/like": {
                if (me == null) {
                    return needLogin();
                }
                // what the user likes: pictures liked or saved, and those whose words hold one of
                // the user's words or the name of a tag the user chose (user/tags/set)
                List<String> liked = new ArrayList<String>();
                for (Object w : me.keywords.startsWith("[") ? JSON.parseArray(me.keywords) : new JSONArray()) {
                    liked.add(String.valueOf(w).toLowerCase(Locale.ROOT));
                }
                List<Object> chosen = me.tagIds.startsWith("[") ? JSON.parseArray(me.tagIds) : new JSONArray();
                for (String[] t : store.tags) {
                    if (chosen.contains(Integer.valueOf(t[0])) || chosen.contains(t[0])) {
                        liked.add(t[1]);
                    }
                }
                List<Object> rows = new ArrayList<Object>();
                for (Store.Pic p : store.pics.values()) {
                    boolean inWords = false;
                    for (String w : liked) {
                        inWords |= !w.isEmpty() && p.words != null && p.words.toLowerCase(Locale.ROOT).contains(w);
                    }
                    if (inWords || p.likes.contains(me.id) || store.savedPics.containsKey(me.id + ":" + p.id)) {
                        rows.add(picJson(req, p));
                    }
                }
                return page(rows, req.i("page", 0), PAGE);
            }
            case "work/list":
            case "work/recommend": {
                List<Object> rows = new ArrayList<Object>();
                for (Store.Pic p : store.pics.values()) {
                    boolean wanted = p.work && ("work/recommend".equals(name) ? p.isPublic : me != null && p.uid.equals(me.id));
                    if (wanted) {
                        JSONObject j = picJson(req, p);
                        j.put("isDynamic", p.gif ? 1 : 0);
                        j.put("frameCount", p.gif ? 2 : 1);
                        j.put("userId", p.uid);
                        rows.add(j);
                    }
                }
                if ("work/recommend".equals(name)) {
                    // The app starts at a random page (category) and pages on round the list until it
                    // is back at its first page (sub).
                    int pages = Math.max(1, (rows.size() + PAGE - 1) / PAGE);
                    int at = Math.floorMod(req.i("category", 0), pages);
                    JSONObject o = page(rows, at, PAGE);
                    o.put("hasmore", (at + 1) % pages != Math.floorMod(req.i("sub", 0), pages) ? 1 : 0);
                    return o;
                }
                return page(rows, req.i("page", 0), PAGE);
            }
            case "work/upload":
            case "upload/pic":
            case "upload/yuntu":
            case "upload/work":
            case "upload/sound": {
                if (me == null) {
                    return needLogin();
                }
                String file = store(req, "file");
                if (file == null) {
                    return fail(2, "no file");
                }
                if ("upload/sound".equals(name)) {
                    Store.Template t = new Store.Template();
                    t.id = store.newId();
                    t.name = req.fileNames.values().iterator().next();
                    store.templates.put(t.id, t);
                    return ok(templateJson(req, t));
                }
                if ("upload/pic".equals(name)) { // the user's new avatar
                    me.avatar = file;
                    JSONObject o = ok(userJson(req, me));
                    o.put("avatar", avatar(req, me, me.id));
                    return o;
                }
                Store.Pic p = newPic(me.id, file, req.params.containsKey("text") ? req.s("text") : req.fileNames.values().iterator().next());
                p.work = name.contains("work");
                if ("upload/yuntu".equals(name)) { // a square picture: a list of the stored ones, each with its info
                    JSONObject stored = picJson(req, p);
                    JSONObject info = new JSONObject();
                    info.put("type", stored.get("type"));
                    info.put("size", store.files.get(file).length);
                    stored.put("info", info);
                    return ok(Store.array(Collections.singletonList(stored)));
                }
                JSONObject o = ok(picJson(req, p));
                o.put("url", o.getJSONObject("data").getString("url"));
                return o;
            }
            case "upload/md5s": {
                JSONArray data = new JSONArray(); // every md5 the server has no picture for
                for (String md5 : (req.params.containsKey("md5") ? req.s("md5") : req.s("md5s")).split(",")) {
                    if (!md5.trim().isEmpty()) {
                        data.add(md5.trim());
                    }
                }
                return ok(data);
            }
            case "work/public":
            case "work/delete": {
                if (me == null) {
                    return needLogin();
                }
                Store.Pic p = store.pics.get(req.l("id", 0));
                Store.SoundWork w = store.soundWorks.get(req.l("id", 0));
                boolean video = "7".equals(req.s("type")) || "video".equalsIgnoreCase(req.s("type"));
                if (video && w != null && w.uid.equals(me.id)) {
                    if ("work/delete".equals(name)) {
                        store.soundWorks.remove(w.id);
                    } else {
                        w.isPublic = req.i("isPublic", 1) == 1;
                    }
                    return ok(null);
                }
                if (p == null || !me.id.equals(p.uid)) {
                    return fail(2, "not your work");
                }
                if ("work/delete".equals(name)) {
                    store.pics.remove(p.id);
                } else {
                    p.isPublic = req.i("isPublic", 1) == 1;
                }
                return ok(null);
            }
            case "makepic": {
                JSONObject data = new JSONObject(true);
                data.put("timestamp", System.currentTimeMillis());
                data.put("isNew", 0);
                data.put("text", store.hotWords[0]);
                data.put("works", pics(req, new ArrayList<Long>(store.pics.keySet())));
                data.put("tmpl", new JSONArray());
                data.put("soundExp", new JSONArray());
                return ok(data);
            }
            case "textimage": { // the typed words in the style's colour, on a clear ground as large as they are
                JSONObject o = new JSONObject();
                o.put("bytes", Images.words(null, 16 + 22 * req.s("text").length(), 48, req.s("text"), req.s("color"), 36, 0));
                o.put("type", "image/png");
                return o;
            }
            case "changeword/image":
                return image("change:" + req.s("url") + req.s("task"), 240, 240);
            case "changeword": {
                JSONObject data = new JSONObject(true);
                JSONObject template = new JSONObject(true);
                template.put("id", req.i("category", 0));
                template.put("url", img(req, "template", req.i("category", 0), 240, 240, false));
                template.put("width", 240);
                template.put("height", 240);
                data.put("template", template);
                List<Store.Pic> found = req.s("word").isEmpty() ? new ArrayList<Store.Pic>(store.pics.values())
                        : search(req.s("word"), -1);
                Store.Pic named = picByUrl(req.s("word"));
                if (named != null) {
                    found = related(named);
                }
                data.put("works", pics(req, ids(found)));
                JSONObject o = ok(data);
                o.put("total", found.size());
                return o;
            }
            case "package/list": {
                // With no sort and word: the packages the user logged in collected (user packages,
                // then official ones). Else those of user "word" (else the one logged in), sort 1 the
                // public ones only; a word that names no user matches package names.
                List<Object> rows = new ArrayList<Object>();
                boolean own = !req.params.containsKey("sort") && !req.params.containsKey("word");
                String word = req.s("word");
                String uid = word.isEmpty() ? (me == null ? "" : me.id) : word;
                if ((own || word.isEmpty()) && me == null) {
                    return needLogin();
                }
                boolean byName = !store.users.containsKey(uid);
                for (Store.ExpPackage p : sortedPackages()) {
                    boolean mine = me != null && p.uid.equals(me.id);
                    boolean wanted = own ? me != null && p.favs.contains(me.id)
                            : byName ? p.name.toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT))
                            : p.uid.equals(uid);
                    if (!p.deleted && wanted && (p.isPublic || mine && req.i("sort", -1) != 1)) {
                        rows.add(packageJson(req, p));
                    }
                }
                for (Store.Category c : store.categories.values()) {
                    if (own && store.savedCategories.contains(me.id + ":" + c.id)) {
                        rows.add(officialPackageJson(req, c));
                    }
                }
                return page(rows, req.i("page", 0), PAGE);
            }
            case "package/detail": {
                Store.ExpPackage p = store.packages.get(req.l("id", 0));
                if (p == null || p.deleted) {
                    return fail(2, "no such package");
                }
                JSONObject o = ok(pics(req, p.pics)); // whole: its only caller shows the package from one page
                JSONObject data = new JSONObject(true);
                data.put("header", packageJson(req, p));
                data.put("content", o.get("data"));
                o.put("data", data);
                return o;
            }
            case "package/create": {
                if (me == null) {
                    return needLogin();
                }
                if (req.s("name").trim().isEmpty()) {
                    return fail(2, "empty name");
                }
                Store.ExpPackage p = new Store.ExpPackage();
                p.id = store.newId();
                p.uid = me.id;
                p.name = req.s("name");
                p.isPublic = false; // until its owner publishes it (package/edit isPublic=1)
                p.rank = store.packages.size();
                store.packages.put(p.id, p);
                JSONObject data = new JSONObject();
                data.put("id", p.id);
                data.put("name", p.name);
                return ok(data);
            }
            case "package/edit":
            case "package/delete":
            case "package/add":
            case "package/remove":
            case "package/save":
            case "package/unsave":
                return changePackage(name, req, me);
            case "package/rearrange": {
                if (me == null) {
                    return needLogin();
                }
                if (req.params.containsKey("classifyId")) { // the pictures of a package, in the order of "ids"
                    Store.ExpPackage p = store.packages.get(req.l("classifyId", 0));
                    if (p == null || p.deleted || !p.uid.equals(me.id)) {
                        return fail(2, "not your package");
                    }
                    List<Long> order = new ArrayList<Long>();
                    for (Long id : idList(req.s("ids"))) {
                        if (p.pics.contains(id) && !order.contains(id)) {
                            order.add(id);
                        }
                    }
                    p.pics.removeAll(order);
                    order.addAll(p.pics);
                    p.pics.clear();
                    p.pics.addAll(order);
                    return ok(null);
                }
                int rank = 0;
                for (Long id : idList(req.params.containsKey("classify") ? req.s("classify") : req.s("ids"))) {
                    Store.ExpPackage p = store.packages.get(id);
                    if (p != null && p.uid.equals(me.id)) {
                        p.rank = rank++;
                    }
                }
                return ok(null);
            }

            case "rank/classify":
            case "rank/work": {
                JSONArray data = new JSONArray();
                if ("rank/classify".equals(name)) { // public packages and official ones, most collected first
                    List<JSONObject> list = new ArrayList<JSONObject>();
                    for (Store.ExpPackage p : store.packages.values()) {
                        if (!p.deleted && p.isPublic) {
                            list.add(rankItem(req, p.id, p.name, p.pics.isEmpty() ? 0 : p.pics.get(0), p.favs.size(), p.uid));
                        }
                    }
                    for (Store.Category c : store.categories.values()) {
                        if (c.parentId != 0 && !c.pics.isEmpty()) {
                            int saved = (int) store.savedCategories.stream().filter(k -> k.endsWith(":" + c.id)).count();
                            list.add(rankItem(req, c.id, c.name, c.pics.get(0), saved, null));
                        }
                    }
                    list.sort((a, b) -> b.getIntValue("used") - a.getIntValue("used"));
                    data.addAll(list);
                } else {
                    List<Store.Pic> list = new ArrayList<Store.Pic>();
                    for (Store.Pic p : store.pics.values()) {
                        if (p.isPublic) {
                            list.add(p);
                        }
                    }
                    Collections.sort(list, (a, b) -> b.likes.size() - a.likes.size());
                    for (Store.Pic p : list.subList(0, Math.min(20, list.size()))) {
                        data.add(rankItem(req, p.id, p.name, p.id, p.likes.size(), p.uid));
                    }
                }
                // each item's change against the order this list was answered in before: up by
                // how many places it rose, 9999 a new one
                List<Long> before = store.ranks.get(name);
                List<Long> order = new ArrayList<Long>();
                for (int i = 0; i < data.size(); i++) {
                    order.add(data.getJSONObject(i).getLong("id"));
                    int was = before == null ? i : before.indexOf(order.get(i));
                    data.getJSONObject(i).put("changeRank", was < 0 ? 9999 : was - i);
                }
                store.ranks.put(name, order);
                return ok(data);
            }
            case "work/search": { // a word, or a picture's address (the viewer's related works page)
                List<Object> rows = new ArrayList<Object>();
                Store.Pic named = picByUrl(req.s("word"));
                for (Store.Pic p : named != null ? related(named) : search(req.s("word"), -1)) {
                    if (req.i("filter", 0) == 0 || p.work) {
                        rows.add(picJson(req, p));
                    }
                }
                return page(rows, req.i("page", 0), PAGE);
            }
            case "pic/counts": {
                Store.Pic p = picByUrl(req.s("url"));
                if (p == null) {
                    return fail(2, "no such picture");
                }
                int saves = 0;
                for (String k : store.savedPics.keySet()) {
                    saves += k.endsWith(":" + p.id) ? 1 : 0;
                }
                int adds = 0;
                for (Store.ExpPackage pkg : store.packages.values()) {
                    adds += pkg.pics.contains(p.id) ? 1 : 0;
                }
                int shares = 0;
                for (Store.Post post : store.posts.values()) {
                    shares += post.pics.contains(p.id) ? post.shareCount : 0;
                }
                JSONArray counts = new JSONArray();
                Collections.addAll(counts, p.likes.size(), saves, 0, adds, shares,
                        me != null && p.likes.contains(me.id) ? 1 : 0,
                        me != null && store.savedPics.containsKey(me.id + ":" + p.id) ? 1 : 0, 0);
                JSONObject data = new JSONObject(true);
                data.put("counts", counts);
                JSONObject template = new JSONObject(true);
                template.put("id", p.id);
                template.put("url", img(req, "template", p.id, p.width, p.height, false));
                template.put("width", p.width);
                template.put("height", p.height);
                data.put("template", template);
                return ok(data);
            }
            case "sensitive": {
                JSONArray found = new JSONArray();
                for (String w : store.sensitiveWords) {
                    if (req.s("word").toLowerCase(Locale.ROOT).contains(w)) {
                        found.add(w);
                    }
                }
                return ok(found);
            }

            // ------------------------------------------------ things only recorded
            case "synclog":
            case "feedback":
            case "report":
            case "pay":
            case "ping/look": {
                JSONObject record = new JSONObject(true);
                record.putAll(req.params);
                record.put("user", me == null ? null : me.id);
                record.put("time", System.currentTimeMillis());
                List<JSONObject> to = "synclog".equals(name) ? store.syncLogs : "feedback".equals(name) ? store.feedback
                        : "report".equals(name) ? store.reports : "pay".equals(name) ? store.operations : store.pingbacks;
                to.add(record);
                if ("report".equals(name) && me != null && "1".equals(req.s("block"))) {
                    me.blocked.add(req.s("uid"));
                }
                if ("pay".equals(name)) {
                    return pay(req, me);
                }
                return ok(null);
            }
            default:
                return null;
        }
    }

    /**
     * The banners, each opening a target of the app's kinds (BannerActionInfo): a first-level
     * category (5), an official package (4), a search (6), a sound theme (9) and a web page (0).
     */
    private JSONArray banners(Req req) {
        JSONArray banners = new JSONArray();
        Store.Category first = store.categories.get(1L);
        Store.Category official = firstSub(2);
        Store.Theme theme = store.themes.values().iterator().next();
        banners.add(banner(req, first.name, 5, String.valueOf(first.id)));
        banners.add(banner(req, official.name, 4, String.valueOf(official.id)));
        banners.add(banner(req, store.hotWords[0], 6, store.hotWords[0]));
        banners.add(banner(req, theme.title, 9, String.valueOf(theme.id)));
        banners.add(banner(req, "What is new", 0, req.host + "/page/news"));
        return banners;
    }

    private JSONObject banner(Req req, String title, int type, String resource) {
        JSONObject b = new JSONObject(true);
        b.put("title", title);
        b.put("preview", img(req, "banner", type + "-" + resource.hashCode(), 320, 120, false));
        b.put("type", type);
        b.put("resource", resource);
        return b;
    }

    /** The first sub-category of a first-level category that holds pictures. */
    private Store.Category firstSub(long parent) {
        for (Store.Category c : store.categories.values()) {
            if (c.parentId == parent && !c.pics.isEmpty()) {
                return c;
            }
        }
        return null;
    }

    /**
     * The Exps tab's rows (RecommendThemeRequestClient): one row per first-level category
     * (type "1", opening it) with its sub-categories as official packages (item type 0), and
     * one row per sound theme (type "0") holding the first-level categories (item type 2),
     * the hot words that find a picture as searches (1) and the themes (3).
     */
    private JSONArray recommendedThemes(Req req) {
        JSONArray rows = new JSONArray();
        for (Store.Category c : store.categories.values()) {
            if (c.parentId != 0) {
                continue;
            }
            JSONArray items = new JSONArray();
            for (Store.Category sub : store.categories.values()) {
                if (sub.parentId == c.id) {
                    items.add(themeItem(sub.id, sub.name, 0, String.valueOf(sub.id),
                            sub.pics.isEmpty() ? "" : img(req, "pic", sub.pics.get(0), 120, 120, false)));
                }
            }
            rows.add(themeRow(c.id, "1", c.name, items));
        }
        for (Store.Theme t : store.themes.values()) {
            JSONArray items = new JSONArray();
            for (Store.Category c : store.categories.values()) {
                if (c.parentId == 0) {
                    items.add(themeItem(c.id, c.name, 2, String.valueOf(c.id), img(req, "pic", c.pics.get(0), 120, 120, false)));
                }
            }
            for (String w : store.hotWords) {
                if (!search(w, 1).isEmpty()) { // the search it opens is of type 1
                    items.add(themeItem(w.hashCode(), w, 1, w, img(req, "word", w.hashCode(), 120, 120, false)));
                }
            }
            for (Store.Theme other : store.themes.values()) {
                items.add(themeItem(other.id, other.title, 3, String.valueOf(other.id), img(req, "theme", other.id, 120, 120, false)));
            }
            rows.add(themeRow(t.id, "0", t.title, items));
        }
        return rows;
    }

    private static JSONObject themeRow(long id, String type, String name, JSONArray items) {
        JSONObject row = new JSONObject(true);
        row.put("id", id);
        row.put("type", type);
        row.put("name", name);
        row.put("resource", String.valueOf(id));
        row.put("total", items.size());
        row.put("hasMore", 1);
        row.put("items", items);
        return row;
    }

    private static JSONObject themeItem(long id, String name, int type, String resource, String cover) {
        JSONObject item = new JSONObject(true);
        item.put("id", id);
        item.put("name", name);
        item.put("detail", name);
        item.put("type", type);
        item.put("isNew", 0);
        item.put("resource", resource);
        item.put("coverImage", cover);
        return item;
    }

    private JSONObject rankItem(Req req, long id, String title, long picId, int hot, String uid) {
        JSONObject j = new JSONObject(true);
        Store.Pic pic = store.pics.get(picId);
        j.put("id", id);
        j.put("title", title);
        j.put("icon", pic == null ? "" : picJson(req, pic).getString("url"));
        j.put("width", pic == null ? 0 : pic.width);
        j.put("height", pic == null ? 0 : pic.height);
        j.put("used", hot);
        j.put("last_7_popularity", hot);
        Store.User u = store.users.get(uid);
        if (u != null) {
            j.put("user", userJson(req, u));
        }
        return j;
    }

    /**
     * An operation on an item (/api/pay): action digg, fav, share or view; type 8 a picture, 6 a
     * sound work, 5 a package, else a post (1, 3, 4, or their "_5" wrappers); isCancel 1 undoes it.
     */
    private JSONObject pay(Req req, Store.User me) {
        String action = req.s("action");
        String type = req.s("type");
        boolean on = req.i("isCancel", 0) != 1;
        long id = req.l("id", 0);
        if ((type.isEmpty() || "null".equals(type)) && !store.posts.containsKey(id) && store.packages.containsKey(id)) {
            type = "5"; // a package's share names no kind
        }
        if (me == null && ("digg".equals(action) || "fav".equals(action))) {
            return needLogin();
        }
        String key = me == null ? "" : me.id + ":" + id;
        if ("8".equals(type)) {
            // a picture opened from a rank row comes with id 0 and its address
            Store.Pic p = store.pics.containsKey(id) ? store.pics.get(id) : picByUrl(req.s("url"));
            if (p == null) {
                return fail(2, "no such picture");
            }
            id = p.id;
            key = me == null ? "" : me.id + ":" + id;
            if ("digg".equals(action)) {
                mark(p.likes, me.id, on, "digg:8:" + id);
            } else if ("fav".equals(action) && on) {
                store.savedPics.put(key, System.currentTimeMillis());
            } else if ("fav".equals(action)) {
                store.savedPics.remove(key);
            }
        } else if ("6".equals(type)) {
            Store.SoundWork w = store.soundWorks.get(id);
            if (w == null) {
                return fail(2, "no such work");
            }
            if ("digg".equals(action)) {
                mark(w.likes, me.id, on, "digg:6:" + id);
            }
        } else if ("5".equals(type)) {
            Store.ExpPackage pkg = store.packages.get(id);
            if (pkg == null || pkg.deleted) {
                return fail(2, "no such package");
            }
            if ("fav".equals(action)) {
                mark(pkg.favs, me.id, on, "fav:5:" + id);
            }
        } else {
            Store.Post p = store.posts.get(id);
            if (p == null || p.deleted) {
                return fail(2, "no such post");
            }
            if ("digg".equals(action)) {
                mark(p.diggs, me.id, on, "digg:1:" + id);
            } else if ("fav".equals(action)) {
                mark(p.favs, me.id, on, "fav:1:" + id);
            } else if ("share".equals(action)) {
                p.shareCount++;
            } else if ("view".equals(action)) {
                p.viewCount++;
            }
        }
        return ok(null);
    }

    /** Adds the user to (or takes them from) who did something, and keeps when. */
    private void mark(java.util.Set<String> who, String uid, boolean on, String what) {
        if (on) {
            who.add(uid);
            store.times.put(what + ":" + uid, System.currentTimeMillis());
        } else {
            who.remove(uid);
            store.times.remove(what + ":" + uid);
        }
    }

    /** The viewer's related works of a picture: the others of its module or sharing a word with it, those first. */
    private List<Store.Pic> related(Store.Pic named) {
        List<String> words = Arrays.asList(String.valueOf(named.words).split(" "));
        java.util.function.Predicate<Store.Pic> shares = p -> !Collections.disjoint(words, Arrays.asList(String.valueOf(p.words).split(" ")));
        List<Store.Pic> found = new ArrayList<Store.Pic>();
        for (Store.Pic p : store.pics.values()) {
            if (p != named && p.isPublic && (p.module == named.module || shares.test(p))) {
                found.add(p);
            }
        }
        found.sort((a, b) -> Boolean.compare(!shares.test(a), !shares.test(b)));
        return found;
    }

    /** The picture an address of this server points at: /img/pic/ID.png or an uploaded file. */
    private Store.Pic picByUrl(String url) {
        int at = url.indexOf("/img/pic/");
        if (at >= 0) {
            String rest = url.substring(at + 9);
            try {
                return store.pics.get(Long.parseLong(rest.substring(0, rest.indexOf('.'))));
            } catch (RuntimeException e) {
                return null;
            }
        }
        for (Store.Pic p : store.pics.values()) {
            if (p.file != null && url.endsWith("/files/" + p.file)) {
                return p;
            }
        }
        return null;
    }

    /** The pictures a request's "imageList" names by their uploaded addresses ([{"url":..},...]). */
    private List<Long> uploaded(Req req) {
        List<Long> ids = new ArrayList<Long>();
        if (req.s("imageList").trim().startsWith("[")) {
            JSONArray images = JSON.parseArray(req.s("imageList"));
            for (int i = 0; i < images.size(); i++) {
                Store.Pic pic = picByUrl(images.getJSONObject(i).getString("url"));
                if (pic != null) {
                    ids.add(pic.id);
                }
            }
        }
        return ids;
    }

    /** The package a request names: "classify" ({"id":..}), "classifyId" or "id". */
    private static long packageId(Req req) {
        if (req.params.containsKey("classify")) {
            Object c = JSON.parse(req.s("classify"));
            if (c instanceof JSONObject) {
                return ((JSONObject) c).getLongValue("id");
            }
        }
        return req.l("classifyId", req.l("id", 0));
    }

    /** The module a request names in "classify" ({"module":..}; 1: official), else 0. */
    private static int packageModule(Req req) {
        Object c = req.params.containsKey("classify") ? JSON.parse(req.s("classify")) : null;
        return c instanceof JSONObject ? ((JSONObject) c).getIntValue("module") : 0;
    }

    /** Ids given as a JSON array (of ids, of objects with "id" or with the picture's "url") or as a comma list. */
    private List<Long> idList(String value) {
        List<Long> ids = new ArrayList<Long>();
        String v = value.trim();
        if (v.startsWith("[")) {
            JSONArray a = JSON.parseArray(v);
            for (int i = 0; i < a.size(); i++) {
                Object o = a.get(i);
                Store.Pic byUrl = o instanceof JSONObject && !((JSONObject) o).containsKey("id")
                        ? picByUrl(String.valueOf(((JSONObject) o).getString("url"))) : null;
                ids.add(byUrl != null ? byUrl.id : o instanceof JSONObject ? ((JSONObject) o).getLongValue("id") : a.getLongValue(i));
            }
            return ids;
        }
        for (String id : v.split(",")) {
            try {
                ids.add(Long.parseLong(id.trim()));
            } catch (NumberFormatException e) {
                // not an id
            }
        }
        return ids;
    }

    private List<Long> ids(List<Store.Pic> list) {
        List<Long> ids = new ArrayList<Long>();
        for (Store.Pic p : list) {
            ids.add(p.id);
        }
        return ids;
    }

    /** A post as a message quotes it: sid, its first picture, its words. */
    private JSONObject quotedPost(Req req, Store.Post p) {
        JSONObject o = new JSONObject(true);
        Store.Pic pic = p.pics.isEmpty() ? null : store.pics.get(p.pics.get(0));
        o.put("sid", p.id);
        o.put("url", pic == null ? "" : picJson(req, pic).getString("url"));
        o.put("content", p.content);
        o.put("isDeleted", p.deleted ? 1 : 0);
        return o;
    }

    /** A message: id, type, time (s) and body, the other user with what they did. */
    private JSONObject message(String id, String type, long ms, JSONObject body) {
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("type", type);
        o.put("time", secs(ms));
        o.put("canReply", 1);
        o.put("body", body);
        return o;
    }

    /**
     * Comments of others on the user's posts ("comment-status", quoting the post) and replies of
     * others to the user's comments ("comment-reply", quoting the comment).
     */
    private List<JSONObject> commentMessages(Req req, Store.User me) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Store.Post p : store.posts.values()) {
            for (Store.Comment c : p.comments) {
                Store.Comment mine = null;
                for (Store.Comment r : p.comments) {
                    if (r.cid.equals(c.replyCid) && r.uid.equals(me.id)) {
                        mine = r;
                    }
                }
                if (c.uid.equals(me.id) || mine == null && !p.uid.equals(me.id)) {
                    continue;
                }
                JSONObject body = commentJson(req, c);
                body.put("isDeleted", 0);
                JSONObject quoted = quotedPost(req, p);
                if (mine != null) {
                    Store.Comment before = null;
                    for (Store.Comment r : p.comments) {
                        if (r.cid.equals(mine.replyCid)) {
                            before = r;
                        }
                    }
                    Store.User to = store.users.get(before == null ? p.uid : before.uid);
                    quoted.put("cid", mine.cid);
                    quoted.put("content", mine.content);
                    quoted.put("isDeleted", 0);
                    quoted.put("toUserId", to == null ? "" : to.id);
                    quoted.put("toUserName", to == null ? "" : to.name);
                    quoted.put("toAvatar", avatar(req, to, to == null ? "" : to.id));
                }
                body.put("toContent", quoted);
                rows.add(message(c.cid, mine != null ? "comment-reply" : "comment-status", c.time, body));
            }
        }
        return rows;
    }

    /** Praises of others on the user's posts ("digg") and sound works ("digg-work"). */
    private List<JSONObject> praiseMessages(Req req, Store.User me) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Store.Post p : store.posts.values()) {
            if (p.uid.equals(me.id)) {
                praises(req, rows, me, p.diggs, "digg", "1:" + p.id, p.time, () -> quotedPost(req, p));
            }
        }
        for (Store.SoundWork w : store.soundWorks.values()) {
            if (w.uid.equals(me.id)) {
                praises(req, rows, me, w.likes, "digg-work", "6:" + w.id, w.time, () -> soundWorkJson(req, w));
            }
        }
        return rows;
    }

    /** One message a person (not the user) in who, with what they praised; dated when, else at made. */
    private void praises(Req req, List<JSONObject> rows, Store.User me, java.util.Set<String> who, String type,
                         String what, long made, java.util.function.Supplier<JSONObject> praised) {
        for (String uid : who) {
            if (store.users.containsKey(uid) && !uid.equals(me.id)) {
                JSONObject body = userJson(req, store.users.get(uid));
                body.put("toContent", praised.get());
                Long time = store.times.get("digg:" + what + ":" + uid);
                rows.add(message(type + ":" + what + ":" + uid, type, time == null ? made : time, body));
            }
        }
    }

    /**
     * Notices: people of the user's address book who use the app ("sys-attend"), and the user's
     * packages that others collected ("sys-recommend-home-made-classify", joined the hot ones).
     */
    private List<JSONObject> noticeMessages(Req req, Store.User me) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (Store.User u : store.users.values()) {
            if (!u.id.equals(me.id) && me.contacts.contains(u.phone)) {
                Long time = store.times.get("contact:" + me.id + ":" + u.phone);
                rows.add(message("attend-" + u.id, "sys-attend", time == null ? 0 : time, userJson(req, u)));
            }
        }
        for (Store.ExpPackage p : store.packages.values()) {
            long time = 0;
            for (String uid : p.uid.equals(me.id) && !p.deleted ? p.favs : Collections.<String>emptySet()) {
                Long t = uid.equals(me.id) ? null : store.times.get("fav:5:" + p.id + ":" + uid);
                time = Math.max(time, t == null ? 0 : t);
            }
            if (time > 0) {
                JSONObject body = new JSONObject(true);
                body.put("toContent", packageJson(req, p));
                rows.add(message("hot-" + p.id, "sys-recommend-home-made-classify", time, body));
            }
        }
        return rows;
    }

    private List<Store.User> fans(String uid) {
        List<Store.User> list = new ArrayList<Store.User>();
        for (Store.User u : store.users.values()) {
            if (u.follows.contains(uid)) {
                list.add(u);
            }
        }
        return list;
    }

    private List<Store.ExpPackage> sortedPackages() {
        List<Store.ExpPackage> list = new ArrayList<Store.ExpPackage>(store.packages.values());
        Collections.sort(list, (a, b) -> a.rank - b.rank);
        return list;
    }

    private JSONObject topicJson(Req req, Store.Topic t) {
        JSONObject j = new JSONObject(true);
        j.put("id", t.id);
        j.put("name", t.name);
        j.put("content", t.content);
        List<Long> picIds = new ArrayList<Long>();
        int count = 0;
        long time = 0;
        for (Store.Post p : visiblePosts()) {
            if (p.topicId == t.id) {
                count++;
                picIds.addAll(p.pics);
                time = Math.max(time, p.time);
            }
        }
        j.put("statusCount", count);
        j.put("time", secs(time));
        j.put("pics", pics(req, picIds));
        return j;
    }

    private JSONObject changePackage(String name, Req req, Store.User me) {
        if (me == null) {
            return needLogin();
        }
        Store.ExpPackage p = store.packages.get(packageId(req));
        Store.Category official = store.categories.get(packageId(req));
        if (("package/save".equals(name) || "package/unsave".equals(name)) && official != null && official.parentId != 0
                && (p == null || packageModule(req) == 1)) {
            if ("package/save".equals(name)) {
                store.savedCategories.add(me.id + ":" + official.id);
            } else {
                store.savedCategories.remove(me.id + ":" + official.id);
            }
            return ok(null);
        }
        if (p == null || p.deleted) {
            return fail(2, "no such package");
        }
        if ("package/save".equals(name) || "package/unsave".equals(name)) {
            if ("package/save".equals(name)) {
                p.favs.add(me.id);
            } else {
                p.favs.remove(me.id);
            }
            return ok(null);
        }
        if (!p.uid.equals(me.id)) {
            return fail(2, "not your package");
        }
        if ("package/delete".equals(name)) {
            p.deleted = true;
        } else if ("package/edit".equals(name)) {
            if (req.params.containsKey("name")) {
                p.name = req.s("name");
            }
            for (String key : new String[]{"content", "desc", "description"}) {
                if (req.params.containsKey(key)) {
                    p.content = req.s(key);
                }
            }
            if (req.params.containsKey("isPublic")) {
                p.isPublic = req.i("isPublic", 1) == 1;
            }
            if (req.params.containsKey("coverImage")) {
                p.cover = req.s("coverImage");
            }
        } else {
            for (Long picId : idList(req.params.containsKey("pics") ? req.s("pics") : req.s("ids"))) {
                if ("package/add".equals(name) && store.pics.containsKey(picId) && !p.pics.contains(picId)) {
                    p.pics.add(picId);
                } else if ("package/remove".equals(name)) {
                    p.pics.remove(picId);
                }
            }
        }
        return ok(null);
    }

    /**
     * One asset list, named by its URL: its items in groups where the list's client reads groups
     * ("child", or "data" for the editor's stickers), flat otherwise; board styles as
     * data.styles. Word models are those of first-level category "id". A "page" asks for one page
     * of the items.
     */
    private JSONObject assets(String name, Req req) {
        List<Store.Asset> items = new ArrayList<Store.Asset>();
        for (Store.Asset a : store.assets) {
            if (a.kind.equals(name) && (!"model/word".equals(name) || a.groupId / 100 == req.l("id", 0))) {
                items.add(a);
            }
        }
        int total = items.size();
        if (req.params.containsKey("page")) {
            int from = Math.min(Math.max(req.i("page", 0), 0) * PAGE, items.size());
            items = items.subList(from, Math.min(from + PAGE, items.size()));
        }
        String childKey = "paster".equals(name) ? "data" : "child";
        boolean grouped = "paster".equals(name) || "tiezhi".equals(name) || name.startsWith("model/");
        JSONArray data = new JSONArray();
        Map<Long, JSONObject> groups = new java.util.LinkedHashMap<Long, JSONObject>();
        for (Store.Asset a : items) {
            JSONObject j = assetJson(req, a);
            if (!grouped) {
                data.add(j);
                continue;
            }
            JSONObject g = groups.get(a.groupId);
            if (g == null) {
                g = new JSONObject(true);
                g.put("id", a.groupId);
                g.put("typeid", a.groupId);
                g.put("name", a.group);
                g.put("typename", a.group);
                g.put("order", groups.size());
                g.put("isNew", 0);
                g.put("flagTime", 0);
                if ("model/gif".equals(name) || "model/pic".equals(name)) {
                    g.put("avatarType", a.groupId); // its heads to choose from: the avatar group of that number
                }
                g.put(childKey, new JSONArray());
                groups.put(a.groupId, g);
                data.add(g);
            }
            g.getJSONArray(childKey).add(j);
        }
        JSONObject styles = new JSONObject();
        styles.put("styles", data);
        JSONObject o = ok("boardstyle".equals(name) ? styles : data);
        o.put("total", total);
        o.put("hasmore", req.params.containsKey("page") && (req.i("page", 0) + 1) * PAGE < total ? 1 : 0);
        return o;
    }

    /** An asset item with the fields its list's client reads. */
    private JSONObject assetJson(Req req, Store.Asset a) {
        JSONObject j = new JSONObject(true);
        boolean moving = a.frames > 1;
        String url = img(req, "asset", a.id, a.width, a.height, moving);
        j.put("id", a.id);
        j.put("gid", a.id);
        j.put("name", a.name);
        j.put("url", url);
        j.put("preview", url);
        j.put("slpath", url);
        j.put("path", url);
        j.put("width", a.width);
        j.put("height", a.height);
        j.put("order", String.valueOf(a.id));
        j.put("type", "avatar".equals(a.kind) ? a.groupId : "model/word".equals(a.kind) ? (moving ? 2 : 1) : moving ? 1 : 0);
        if ("avatar".equals(a.kind)) {
            j.put("avatarName", img(req, "asset", a.id + "-mark", a.width, a.height, false));
            j.put("avatarWidth", a.width / 2);
            j.put("avatarHeight", a.height / 2);
        }
        if ("model/pic".equals(a.kind)) { // the face goes into this rectangle
            j.put("left", a.width / 4);
            j.put("top", a.height / 4);
            j.put("right", a.width * 3 / 4);
            j.put("bottom", a.height * 3 / 4);
            j.put("position", 1); // the head over the picture (2: behind it)
            j.put("angle", 0);
            j.put("ljtype", 0);
        }
        if ("model/gif".equals(a.kind)) {
            JSONArray frames = new JSONArray();
            for (int f = 0; f < a.frames; f++) {
                JSONObject frame = new JSONObject(true);
                frame.put("framepath", img(req, "asset", a.id + "-" + f, a.width, a.height, false));
                frame.put("left", a.width / 4 + 4 * f);
                frame.put("top", a.height / 4);
                frame.put("right", a.width * 3 / 4 + 4 * f);
                frame.put("bottom", a.height * 3 / 4);
                frame.put("position", 1);
                frame.put("angle", 0);
                frames.add(frame);
            }
            j.put("frame", frames);
            j.put("delay", 200);
        }
        j.put("fontName", a.font);
        j.put("fontSize", a.fontSize);
        j.put("color", a.color);
        j.put("bgColor", a.bgColor);
        if ("model/word".equals(a.kind)) {
            j.put("defaultText", a.text);
            j.put("limition", String.valueOf(WORD_LIMIT));
            j.put("tipSub", "at most " + WORD_LIMIT + " characters");
            j.put("recommend", 1);
            j.put("delay", 200);
        }
        return j;
    }

    /**
     * A stand-in app package kept in the files under that name (made on first use): a zip with a
     * manifest entry naming it, as the server has no real build to hand out. Given a size (an app's,
     * a few MB), an uncompressed entry of zeros pads it to about that many bytes, so that a download
     * that shows its progress has that much to fetch.
     */
    private String packageFile(String key, String about, int size) {
        if (!store.files.containsKey(key)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
                zip.putNextEntry(new java.util.zip.ZipEntry("META-INF/MANIFEST.MF"));
                zip.write(("Manifest-Version: 1.0\nName: " + about + "\n").getBytes(java.nio.charset.StandardCharsets.UTF_8));
                zip.closeEntry();
                if (size > 0) {
                    zip.setLevel(java.util.zip.Deflater.NO_COMPRESSION);
                    zip.putNextEntry(new java.util.zip.ZipEntry("assets/padding"));
                    zip.write(new byte[size]);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            store.files.put(key, bytes.toByteArray());
        }
        return key;
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format(Locale.ROOT, "%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The asset an address of this server points at (/img/asset/ID.png), or null. */
    private Store.Asset assetAt(String url) {
        int at = url.indexOf("/img/asset/");
        if (at < 0) {
            return null;
        }
        String rest = url.substring(at + 11);
        try {
            return store.assets.get(Integer.parseInt(rest.substring(0, rest.indexOf('.'))) - 1);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The asset of that kind and id, or null. */
    private Store.Asset asset(String kind, long id) {
        for (Store.Asset a : store.assets) {
            if (a.kind.equals(kind) && a.id == id) {
                return a;
            }
        }
        return null;
    }
}
