package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the app's server data: the small data set the stand-in server starts from, and
 * everything requests change (kept in memory while the server runs). Pictures are not stored: the
 * server draws each one from its id when asked (see Images).
 */
class Store {

    static class User {
        String id;
        String name;
        String phone = "";
        int gender;
        String birthday = "";
        int level = 1;
        String keywords = "";
        String tagIds = "";
        String avatar; // uploaded avatar (a key of files), else one is drawn
        final Set<String> follows = new LinkedHashSet<String>();
        final Set<String> blocked = new LinkedHashSet<String>();
        final List<String> contacts = new ArrayList<String>();
        long lastFansCheck;
    }

    static class Pic {
        long id;
        String name;
        int width;
        int height;
        boolean gif;
        int module;
        long categoryId;
        String uid;
        String words;
        String file; // uploaded picture: the stored file, else the picture is drawn
        boolean work;
        boolean isPublic = true;
        final Set<String> likes = new LinkedHashSet<String>();
    }

    static class Category {
        long id;
        String name;
        int type; // 0 picture with words, 1 expression
        long parentId;
        long version = 1;
        final List<Long> pics = new ArrayList<Long>();
    }

    static class Comment {
        String cid;
        long sid;
        String uid;
        String content;
        String replyCid;
        long time;
        final List<Long> pics = new ArrayList<Long>();
    }

    static class Post {
        long id;
        String uid;
        String content;
        long time;
        long topicId;
        String tags = "";
        boolean video;
        String preview; // a video's first frame (a key of files)
        boolean isPublic = true;
        boolean deleted;
        int shareCount;
        int viewCount;
        final List<Long> pics = new ArrayList<Long>();
        final Set<String> diggs = new LinkedHashSet<String>();
        final Set<String> favs = new LinkedHashSet<String>();
        final List<Comment> comments = new ArrayList<Comment>();
    }

    static class Topic {
        long id;
        String name;
        String content;
        long tagId;
    }

    static class ExpPackage {
        long id;
        String uid;
        String name;
        String content = "";
        String cover; // the address its owner chose, else its first picture's
        boolean isPublic = true;
        boolean deleted;
        int rank;
        final List<Long> pics = new ArrayList<Long>();
        final Set<String> favs = new LinkedHashSet<String>();
    }

    static class Template {
        long id;
        String name;
        int width = 240;
        int height = 240;
        int frameCount = 8;
        int frameInterval = 100;
        long category = 1; // the first-level category (tab) that lists it
    }

    static class SoundWork {
        long id;
        String uid;
        long templateId;
        long subjectId;
        String desc;
        String file;
        boolean isPublic = true;
        long time;
        final Set<String> likes = new LinkedHashSet<String>();
    }

    static class Theme {
        long id;
        String title;
        String desc;
        String word; // an expression theme holds the official packages with a picture of this word
    }

    /**
     * One item of the app's asset lists (stickers, heads, face and GIF models, word models, text
     * and board styles), kept per list ("kind", the list's URL name) in groups.
     */
    static class Asset {
        long id;
        String kind;
        long groupId; // for word models: first-level category id * 100 + group
        String group;
        String name;
        int width = 120;
        int height = 120;
        int frames = 1; // more than one: a moving (GIF) model
        String text = "";
        String color = "#ffffff";
        String bgColor = "#000000";
        String font = "sans";
        int fontSize = 24;
    }

    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<Long, Pic> pics = new LinkedHashMap<Long, Pic>();
    final Map<Long, Category> categories = new LinkedHashMap<Long, Category>();
    final Map<Long, Post> posts = new LinkedHashMap<Long, Post>();
    final Map<Long, Topic> topics = new LinkedHashMap<Long, Topic>();
    final Map<Long, ExpPackage> packages = new LinkedHashMap<Long, ExpPackage>();
    final Map<Long, Template> templates = new LinkedHashMap<Long, Template>();
    final Map<Long, SoundWork> soundWorks = new LinkedHashMap<Long, SoundWork>();
    final Map<Long, Theme> themes = new LinkedHashMap<Long, Theme>();
    final List<Asset> assets = new ArrayList<Asset>();
    final Set<String> savedCategories = new LinkedHashSet<String>(); // "uid:categoryId", official packages collected
    final Map<String, String[]> music = new LinkedHashMap<String, String[]>(); // id -> album, name
    final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
    final Map<String, String> codes = new LinkedHashMap<String, String>(); // phone -> code
    final Map<String, Long> savedPics = new LinkedHashMap<String, Long>(); // "uid:picId" -> time
    final Set<String> usedPics = new LinkedHashSet<String>(); // "uid:picId"
    final Set<String> interests = new LinkedHashSet<String>(); // "uid:classify:category:type"
    /** When a praise or a follow was made: "digg:TYPE:ID:uid" or "follow:uid:followedUid" -> ms. */
    final Map<String, Long> times = new LinkedHashMap<String, Long>();
    /** The order each rank list (its URL name) was answered in last: the ids. */
    final Map<String, List<Long>> ranks = new LinkedHashMap<String, List<Long>>();
    final List<JSONObject> reports = new ArrayList<JSONObject>();
    final List<JSONObject> feedback = new ArrayList<JSONObject>();
    final List<JSONObject> syncLogs = new ArrayList<JSONObject>();
    final List<JSONObject> pingbacks = new ArrayList<JSONObject>();
    final List<JSONObject> operations = new ArrayList<JSONObject>();
    final String[][] tags = {{"1", "cat"}, {"2", "dog"}, {"3", "happy"}, {"4", "good night"}}; // interest tags: words of the pictures
    final String[] sensitiveWords = {"badword", "scam"};
    final String[] hotWords = {"cat", "hello", "happy", "good night", "thanks", "sad"};
    /** Update offered to clients: version code (the app's own unless the "lormetec.update" setting gives one), forced (1) or not. */
    int updateBuild = 1;
    int updateForced = 0;
    long nextId = 1000;
    String session; // id of the user who logged in last

    Store() {
        String[] names = {"Ann", "Bob", "Cy"};
        for (int i = 0; i < names.length; i++) {
            User u = new User();
            u.id = "u" + (i + 1);
            u.name = names[i];
            u.phone = "1380000000" + (i + 1);
            u.level = i + 1;
            users.put(u.id, u);
        }
        users.get("u1").follows.add("u2");
        users.get("u3").follows.add("u1");
        users.get("u2").follows.add("u1");
        times.put("follow:u3:u1", 1700000200000L);
        times.put("follow:u2:u1", 1700000300000L);
        users.get("u1").contacts.add("13800000003");
        times.put("contact:u1:13800000003", 1700000400000L);
        String[][] cats = {{"Greetings", "0"}, {"Animals", "1"}, {"Moods", "1"}};
        for (int c = 0; c < cats.length; c++) {
            Category cat = new Category();
            cat.id = c + 1;
            cat.name = cats[c][0];
            cat.type = Integer.parseInt(cats[c][1]);
            categories.put(cat.id, cat);
            Category sub = new Category();
            sub.id = 10 + c + 1;
            sub.name = cat.name + " best";
            sub.type = cat.type;
            sub.parentId = cat.id;
            categories.put(sub.id, sub);
        }
        String[] words = {"hello", "good morning", "cat", "dog", "happy", "sad", "good night", "thanks",
                "cat nap", "happy cat", "hello there", "dog day"};
        for (int i = 0; i < words.length; i++) {
            Pic p = new Pic();
            p.id = i + 1;
            p.name = words[i];
            p.words = words[i];
            p.width = 120 + 20 * (i % 3);
            p.height = 120;
            p.gif = i % 4 == 3;
            p.module = i % 2;
            p.categoryId = 11 + (i % 3);
            p.uid = "u" + (1 + i % 3);
            p.work = true;
            pics.put(p.id, p);
            categories.get(p.categoryId).pics.add(p.id);
            categories.get(categories.get(p.categoryId).parentId).pics.add(p.id);
        }
        // three more sub-categories (the official packages) under each first-level one, each
        // holding five of the seeded pictures in turn
        String[] kinds = {"new", "classic", "daily"};
        for (int c = 0; c < cats.length; c++) {
            for (int k = 0; k < kinds.length; k++) {
                Category sub = new Category();
                sub.id = 20 + c * kinds.length + k + 1;
                sub.name = cats[c][0] + " " + kinds[k];
                sub.type = categories.get(c + 1L).type;
                sub.parentId = c + 1;
                for (int j = 0; j < 5; j++) {
                    sub.pics.add((long) ((c * kinds.length + k + j * 2) % words.length + 1));
                }
                categories.put(sub.id, sub);
            }
        }
        seedAssets(cats.length);
        for (int i = 0; i < 6; i++) {
            Post post = new Post();
            post.id = i + 1;
            post.uid = "u" + (1 + i % 3);
            post.content = "post " + (i + 1) + " " + words[i];
            post.time = 1700000000000L + i * 60000L;
            post.pics.add((long) (i + 1));
            post.topicId = i % 2 + 1;
            posts.put(post.id, post);
        }
        Comment comment = new Comment();
        comment.cid = "c1";
        comment.sid = 1;
        comment.uid = "u2";
        comment.content = "nice";
        comment.time = 1700000100000L;
        posts.get(1L).comments.add(comment);
        posts.get(1L).diggs.add("u3");
        times.put("digg:1:1:u3", 1700000150000L);
        posts.get(4L).diggs.add("u2");
        times.put("digg:1:4:u2", 1700000250000L);
        Comment second = new Comment();
        second.cid = "c2";
        second.sid = 4;
        second.uid = "u3";
        second.content = "so true";
        second.time = 1700000350000L;
        posts.get(4L).comments.add(second);
        for (int i = 1; i <= 2; i++) {
            Topic t = new Topic();
            t.id = i;
            t.name = "topic " + i;
            t.content = "about " + words[i];
            t.tagId = i;
            topics.put(t.id, t);
        }
        ExpPackage pkg = new ExpPackage();
        pkg.id = 1;
        pkg.uid = "u1";
        pkg.name = "Ann's faces";
        pkg.pics.add(1L);
        pkg.pics.add(4L);
        packages.put(pkg.id, pkg);
        for (int i = 1; i <= 2; i++) {
            Template t = new Template();
            t.id = i;
            t.name = "template " + i;
            templates.put(t.id, t);
            Theme th = new Theme();
            th.id = i;
            th.title = "theme " + i;
            th.desc = "sounds of " + words[i];
            th.word = words[i];
            themes.put(th.id, th);
            SoundWork w = new SoundWork();
            w.id = i;
            w.uid = "u" + i;
            w.templateId = i;
            w.subjectId = i;
            w.desc = "dub " + i;
            w.time = 1700000000000L + i;
            soundWorks.put(w.id, w);
        }
        for (int i = 3; i <= 6; i++) {
            Template t = new Template();
            t.id = i;
            t.name = "template " + i;
            t.frameCount = 4 + i;
            templates.put(t.id, t);
        }
        for (Template t : templates.values()) {
            t.category = 1 + (t.id - 1) % cats.length;
        }
        music.put("1", new String[]{"1", "morning tune"});
        music.put("2", new String[]{"1", "evening tune"});
        music.put("3", new String[]{"2", "drums"});
    }

    /** The asset lists: a few groups of items each; word models per first-level category. */
    private void seedAssets(int firstCategories) {
        String[][] lists = {
                {"tiezhi", "cute", "words"}, {"paster", "faces", "signs"}, {"avatar", "boys", "girls"},
                {"blackmodel", "boards"}, {"model/gif", "greet", "dance"}, {"model/pic", "hats", "frames"},
                {"theme", "themes"}, {"fontstyle", "styles"}, {"boardstyle", "boards"}};
        String[] colors = {"#ffffff", "#ffe000", "#ff4060", "#40c0ff"};
        for (String[] list : lists) {
            for (int g = 1; g < list.length; g++) {
                for (int i = 0; i < 4; i++) {
                    Asset a = asset(list[0], g, list[g], list[g] + " " + (i + 1));
                    a.width = 100 + 20 * (i % 2);
                    a.height = 100 + 20 * (g % 2);
                    a.frames = "model/gif".equals(list[0]) ? 3 + i % 2 : 1;
                    a.color = colors[i];
                    a.bgColor = colors[(i + 2) % colors.length];
                    a.fontSize = 20 + 4 * i;
                    a.text = hotWords[(g + i) % hotWords.length];
                }
            }
        }
        for (int c = 1; c <= firstCategories; c++) {
            for (int g = 1; g <= 2; g++) {
                for (int i = 0; i < 3; i++) {
                    Asset a = asset("model/word", c * 100 + g, g == 1 ? "still words" : "moving words",
                            "word " + c + "-" + g + "-" + (i + 1));
                    a.width = 240;
                    a.height = 240;
                    a.frames = g == 1 ? 1 : 4;
                    a.color = colors[i];
                    a.fontSize = 28;
                    a.text = hotWords[(c + i) % hotWords.length];
                }
            }
        }
    }

    private Asset asset(String kind, long groupId, String group, String name) {
        Asset a = new Asset();
        a.id = assets.size() + 1;
        a.kind = kind;
        a.groupId = groupId;
        a.group = group;
        a.name = name;
        assets.add(a);
        return a;
    }

    synchronized long newId() {
        return ++nextId;
    }

    User current() {
        return session == null ? null : users.get(session);
    }

    static JSONArray array(Iterable<?> items) {
        JSONArray a = new JSONArray();
        for (Object o : items) {
            a.add(o);
        }
        return a;
    }
}
