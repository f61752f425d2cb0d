/*
 * Process-wide cache that lets different screens share one object per square item, topic, user,
 * expression package, sound work or user picture work. Each map keeps only weak references keyed
 * by id, or by user id for users. The cache never keeps an object alive, and a get returns null
 * once the object has been collected, removing the stale key at that point. cleanup sweeps every
 * map on a background executor for entries whose object has been collected. cacheInfo is the entry
 * point for server results: it returns the object already cached for an id, or stores the new one.
 */
package com.xp.lormetec.local.data;

import android.os.SystemClock;

import com.xp.lormetec.http.json.object.BaseSquareInfo;
import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.http.json.object.SquareSoundsWorks;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.http.json.object.TopicInfo;
import com.xp.lormetec.http.json.object.UserPicWorks;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SquareInfoCache {

    /**
     * Set while a sweep is running so that a second cleanup call returns without sweeping. It is
     * reset in the finally block.
     */
    private volatile boolean cleaning = false;

    /**
     * Maps keyed by the item's id. A put for an id replaces the earlier reference.
     */
    private ConcurrentHashMap<Long, WeakReference<SquareInfo>> squareInfoMap = new ConcurrentHashMap<Long, WeakReference<SquareInfo>>();
    private ConcurrentHashMap<Long, WeakReference<TopicInfo>> topicInfoMap = new ConcurrentHashMap<Long, WeakReference<TopicInfo>>();
    /**
     * Keyed by the user id string. Empty ids are neither stored nor looked up.
     */
    private ConcurrentHashMap<String, WeakReference<SquareUserInfo>> squareUserInfoMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Long, WeakReference<ExpPackageInfo>> expPackageInfoMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Long, WeakReference<SoundsWorks>> soundsWorksMap = new ConcurrentHashMap<>();
    private ConcurrentHashMap<Long, WeakReference<UserPicWorks>> userPicWorksMap = new ConcurrentHashMap<>();

    private static final Object LOCK = new Object();
    /**
     * volatile so the double-checked creation in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile SquareInfoCache instance = null;

    private SquareInfoCache() {

    }

    public static SquareInfoCache getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new SquareInfoCache();
                }
            }
        }
        return instance;
    }

    // drops entries whose referent has been collected
    private void clearExpired(ConcurrentHashMap map) {
        if (map == null) {
            return;
        }
        Iterator<Map.Entry<Long, WeakReference<SquareInfo>>> iterator = map.entrySet().iterator();
        Map.Entry<Long, WeakReference<SquareInfo>> entry;
        Object object;
        while (iterator.hasNext()) {
            entry = iterator.next();
            if (entry == null) {
                iterator.remove();
                continue;
            }
            object = entry.getValue();
            if (object instanceof WeakReference) {
                if (((WeakReference) object).get() != null) {
                    continue;
                }
            }
            iterator.remove();
        }
    }

    public void putSquareInfo(SquareInfo info) {
        if (info == null) {
            return;
        }
        squareInfoMap.put(info.getId(), new WeakReference<SquareInfo>(info));
    }

    /**
     * Returns the cached object, or null if none was stored or it has been collected. In the
     * latter case the key is dropped. The other getters below follow the same pattern.
     */
    public SquareInfo getSquareInfo(long key) {
        WeakReference<SquareInfo> weakReference = squareInfoMap.get(key);
        if (weakReference != null) {
            if (weakReference.get() != null) {
                return weakReference.get();
            }
            squareInfoMap.remove(key);
        }
        return null;
    }

    public void putTopicInfo(TopicInfo info) {
        if (info == null) {
            return;
        }
        topicInfoMap.put(info.getId(), new WeakReference<TopicInfo>(info));
    }

    public TopicInfo getTopicInfo(long key) {
        WeakReference<TopicInfo> weakReference = topicInfoMap.get(key);
        if (weakReference != null) {
            if (weakReference.get() != null) {
                return weakReference.get();
            }
            topicInfoMap.remove(key);
        }
        return null;
    }

    public SquareUserInfo getSquareUserInfo(String userId) {
        if (StringUtils.isEmpty(userId)) {
            return null;
        }
        WeakReference<SquareUserInfo> weakReference = squareUserInfoMap.get(userId);
        if (weakReference != null) {
            if (weakReference.get() != null) {
                return weakReference.get();
            }
            squareUserInfoMap.remove(userId);
        }
        return null;
    }

    public void putSquareUserInfo(SquareUserInfo userInfo) {
        if (userInfo == null || StringUtils.isEmpty(userInfo.getUserId())) {
            return;
        }
        squareUserInfoMap.put(userInfo.getUserId(), new WeakReference<SquareUserInfo>(userInfo));
    }

    /**
     * Returns at once and sweeps on ExecuteFactory's executor. Empty maps are skipped. The debug
     * logs report map sizes before and after and the time taken, from uptimeMillis.
     */
    public void cleanup() {
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                long time = SystemClock.uptimeMillis();
                try {
                    if (cleaning) {
                        return;
                    }
                    cleaning = true;
                    DebugLog.log("SquareInfoData", DebugLog.isDebug() ? "before mSquareInfoMap.size() = " + squareInfoMap.size() + ", mSquareUserInfoMap.size() = " + squareUserInfoMap.size() + ", mTopicInfoMap.size() = " + topicInfoMap.size() : "");
                    if (squareInfoMap.size() > 0) {
                        clearExpired(squareInfoMap);
                    }
                    if (topicInfoMap.size() > 0) {
                        clearExpired(topicInfoMap);
                    }
                    if (expPackageInfoMap.size() > 0) {
                        clearExpired(expPackageInfoMap);
                    }
                    if (soundsWorksMap.size() > 0) {
                        clearExpired(soundsWorksMap);
                    }
                    if (userPicWorksMap.size() > 0) {
                        clearExpired(userPicWorksMap);
                    }
                    if (squareUserInfoMap.size() > 0) {
                        clearExpired(squareUserInfoMap);
                    }

                    DebugLog.log("SquareInfoData", DebugLog.isDebug() ? "after mSquareInfoMap.size() = " + squareInfoMap.size() + ", mSquareUserInfoMap.size() = " + squareUserInfoMap.size() + ", mTopicInfoMap.size() = " + topicInfoMap.size() : "");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    cleaning = false;
                }
                DebugLog.log("SquareInfoData", DebugLog.isDebug() ? "remove time = " + (SystemClock.uptimeMillis() - time) : "");
            }
        });
    }

    public void putExpPackageInfo(ExpPackageInfo info) {
        if (info == null) {
            return;
        }
        expPackageInfoMap.put(info.getId(), new WeakReference<ExpPackageInfo>(info));
    }

    public ExpPackageInfo getExpPackageInfo(long id) {
        WeakReference<ExpPackageInfo> weakReference = expPackageInfoMap.get(id);
        if (weakReference != null) {
            if (weakReference.get() != null) {
                return weakReference.get();
            }
            expPackageInfoMap.remove(id);
        }
        return null;
    }

    public SoundsWorks getSoundsWorks(long id) {
        WeakReference<SoundsWorks> weakReference = soundsWorksMap.get(id);
        if (weakReference != null) {
            if (weakReference.get() != null) {
                return weakReference.get();
            }
            soundsWorksMap.remove(id);
        }
        return null;
    }

    public void putSoundsWorks(SoundsWorks worksInfo) {
        if (worksInfo != null) {
            soundsWorksMap.put(worksInfo.getId(), new WeakReference<SoundsWorks>(worksInfo));
        }
    }

    /**
     * Null works are ignored, as in putSoundsWorks.
     */
    public void putUserPicWorks(UserPicWorks picWorks) {
        if (picWorks != null) {
            userPicWorksMap.put(picWorks.getId(), new WeakReference<UserPicWorks>(picWorks));
        }
    }

    public UserPicWorks getUserPicWorks(long id) {
        WeakReference<UserPicWorks> weakReference = userPicWorksMap.get(id);
        if (weakReference != null) {
            if (weakReference.get() != null) {
                return weakReference.get();
            }
            userPicWorksMap.remove(id);
        }
        return null;
    }

    /**
     * Returns the instance already cached under info's id so that callers can switch to it, or
     * null when info was just stored. For example, if a SquareInfo with id 5 is still cached, a
     * newer SquareInfo with id 5 gets the cached one back and is not stored. Types other than the
     * three checked are ignored and return null.
     */
    public BaseSquareInfo cacheInfo(BaseSquareInfo info) {
        BaseSquareInfo result = null;
        if (info != null) {
            if (info instanceof SquareInfo) {
                SquareInfo squareInfo = getSquareInfo(info.getId());
                if (squareInfo == null) {
                    putSquareInfo((SquareInfo) info);
                } else {
                    result = squareInfo;
                }
            } else if (info instanceof ExpPackageInfo) {
                ExpPackageInfo expPackageInfo = getExpPackageInfo(info.getId());
                if (expPackageInfo == null) {
                    putExpPackageInfo((ExpPackageInfo) info);
                } else {
                    result = expPackageInfo;
                }
            } else if (info instanceof SquareSoundsWorks) {
                // For sound works only the inner SoundsWorks is cached, under its own id, and this
                // branch always returns null.
                SoundsWorks works = ((SquareSoundsWorks) info).getSoundsWorks();
                if (works != null && getSoundsWorks(works.getId()) == null) {
                    putSoundsWorks(works);
                }
            }
        }
        return result;
    }
}
