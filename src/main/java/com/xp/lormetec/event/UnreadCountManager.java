package com.xp.lormetec.event;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Unread counts by name (statusCount, statusCount_&lt;sort id&gt;, followerCount, commentCount...)
 * and the badges watching them. A badge is an UnreadObserver under its own key; its count is the
 * sum of its count names, or the count under its key when it names none. Each observer hears its
 * sum when it is refreshed by key and whenever a count it adds up changes.
 */
public class UnreadCountManager {

    public static abstract class UnreadObserver {
        private final String mKey;
        private final String[] mCountKeys;

        public UnreadObserver(String key) {
            this(key, null);
        }

        public UnreadObserver(String key, String[] countKeys) {
            mKey = key;
            mCountKeys = countKeys;
        }

        public String getKey() {
            return mKey;
        }

        String[] countKeys() {
            return mCountKeys == null || mCountKeys.length == 0 ? new String[]{mKey} : mCountKeys;
        }

        boolean watches(String countKey) {
            for (String k : countKeys()) {
                if (k.equals(countKey)) {
                    return true;
                }
            }
            return false;
        }

        public abstract void onCountChanged(int count);
    }

    private static UnreadCountManager sInstance;

    private final Map<String, Integer> mCounts = new ConcurrentHashMap<String, Integer>();
    private final Map<String, UnreadObserver> mObservers = new ConcurrentHashMap<String, UnreadObserver>();

    public static synchronized UnreadCountManager getInstance() {
        if (sInstance == null) {
            sInstance = new UnreadCountManager();
        }
        return sInstance;
    }

    /** One observer per key: a later one with the same key replaces the earlier. */
    public void register(UnreadObserver observer) {
        if (observer != null && observer.getKey() != null) {
            mObservers.put(observer.getKey(), observer);
        }
    }

    /** Drops the observer, unless a later one under its key has replaced it. */
    public void unregister(UnreadObserver observer) {
        if (observer != null && observer.getKey() != null) {
            mObservers.remove(observer.getKey(), observer);
        }
    }

    public int getCount(String countKey) {
        if (countKey == null) {
            return 0;
        }
        Integer count = mCounts.get(countKey);
        return count == null ? 0 : count;
    }

    /**
     * Takes the counts of the server's answer (every numeric field of data) and tells the
     * observers that watch a count that changed.
     */
    public void updateCounts(JSONObject data) {
        if (data == null) {
            return;
        }
        for (Map.Entry<String, Object> e : data.entrySet()) {
            if (e.getValue() instanceof Number) {
                setCount(e.getKey(), ((Number) e.getValue()).intValue());
            }
        }
    }

    private void setCount(String countKey, int count) {
        if (getCount(countKey) == count) {
            return;
        }
        if (count == 0) {
            mCounts.remove(countKey);
        } else {
            mCounts.put(countKey, count);
        }
        for (UnreadObserver observer : mObservers.values()) {
            if (observer.watches(countKey)) {
                notify(observer);
            }
        }
    }

    /** Tells the observer under key its current sum. */
    public void refreshByKey(String key) {
        UnreadObserver observer = key == null ? null : mObservers.get(key);
        if (observer != null) {
            notify(observer);
        }
    }

    private void notify(UnreadObserver observer) {
        int sum = 0;
        for (String k : observer.countKeys()) {
            sum += getCount(k);
        }
        observer.onCountChanged(sum);
    }

    /** The count has been seen: it goes to zero and its observers hear so. */
    public void resetCount(String countKey) {
        if (countKey != null) {
            setCount(countKey, 0);
        }
    }

    public void clearCount(String countKey) {
        resetCount(countKey);
    }

    /** All counts go to zero (at logout), and every observer hears it. */
    public void clearCounts() {
        mCounts.clear();
        for (UnreadObserver observer : mObservers.values()) {
            notify(observer);
        }
    }
}
