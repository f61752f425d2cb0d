package com.xp.lormetec.start;

import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;

/**
 * The device's sound pool, as the host lacks it (robolectric.properties names this shadow): a sound
 * loaded from a file is reported loaded to the pool's listener on the main thread once loaded, as
 * on a phone (status 0 if the file is there).
 */
@Implements(SoundPool.class)
public class HostSoundPool extends ShadowSoundPool {

    @RealObject
    private SoundPool pool;
    private SoundPool.OnLoadCompleteListener listener;

    @Implementation
    @Override
    protected void setOnLoadCompleteListener(SoundPool.OnLoadCompleteListener listener) {
        super.setOnLoadCompleteListener(listener);
        this.listener = listener;
    }

    @Implementation
    @Override
    protected int load(String path, int priority) {
        int id = super.load(path, priority);
        int status = new File(path).isFile() ? 0 : 1;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onLoadComplete(pool, id, status);
            }
        });
        return id;
    }
}
