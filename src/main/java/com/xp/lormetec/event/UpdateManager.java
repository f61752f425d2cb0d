package com.xp.lormetec.event;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.ui.activity.BaseActivity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds whether a newer version is waiting and its info, tells the listeners when that changes,
 * and makes the UpdateTask that checks for it.
 */
public class UpdateManager {

    public interface UpdateListener {
        void onNeedUpdateChanged(boolean isNeedUpdate);
    }

    private static UpdateManager sInstance;

    private final List<UpdateListener> mListeners = new CopyOnWriteArrayList<UpdateListener>();
    private volatile boolean mNeedUpdate;
    private volatile UpdateInfo mUpdateInfo;

    public static synchronized UpdateManager getInstance() {
        if (sInstance == null) {
            sInstance = new UpdateManager();
        }
        return sInstance;
    }

    /** Drops the instance with its listeners. */
    public static synchronized void release() {
        if (sInstance != null) {
            sInstance.mListeners.clear();
        }
        sInstance = null;
    }

    public void addListener(UpdateListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public boolean isNeedUpdate() {
        return mNeedUpdate;
    }

    /** Listeners hear only a change of the flag. */
    public void setNeedUpdate(boolean needUpdate) {
        if (mNeedUpdate == needUpdate) {
            return;
        }
        mNeedUpdate = needUpdate;
        for (UpdateListener listener : mListeners) {
            listener.onNeedUpdateChanged(needUpdate);
        }
    }

    public UpdateInfo getUpdateInfo() {
        return mUpdateInfo;
    }

    public void setUpdateInfo(UpdateInfo info) {
        mUpdateInfo = info;
    }

    public UpdateTask createUpdateTask(BaseActivity activity) {
        return new UpdateTask(MakePicConfig.getConfig().getApp(), activity);
    }
}
