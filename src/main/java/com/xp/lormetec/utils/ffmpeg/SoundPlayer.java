/*
 * Wraps an Android SoundPool and keeps one lazily created shared instance with a single stream of
 * stream type 3. The shared instance's load listener plays each sample as soon as it finishes
 * loading, so loadFile plays a file once it loads rather than returning an id. Named sounds map
 * keys to sample ids, and streamsLeft limits how many can be loaded at once, while unload frees a
 * slot. releaseInstance releases the pool and clears the singleton, so the next getInstance builds
 * a new one.
 */
package com.xp.lormetec.utils.ffmpeg;

import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

public class SoundPlayer {
    private SoundPool soundPool;
    private Map<String, Integer> soundIds;
    private int streamsLeft;
    /**
     * The sample last loaded by loadFile, or 0 when there is none.
     */
    private int fileSampleId;
    private static SoundPlayer instance;

    /**
     * Pauses active streams and unloads the previous file sample before loading, so only one file
     * sample is held at a time.
     */
    public static void loadFile(String path) {
        getInstance().autoPause();
        if (getInstance().fileSampleId != 0) {
            getInstance().soundPool.unload(getInstance().fileSampleId);
        }
        getInstance().fileSampleId = getInstance().soundPool.load(path, 1);
    }

    public static void autoPauseAll() {
        getInstance().autoPause();
    }

    public static void releaseInstance() {
        if (instance != null) {
            instance.release();
            instance = null;
        }
    }

    /**
     * Returns -1 when the key is unknown or the map is absent.
     */
    public int getSoundId(Object key) {
        if (soundIds != null) {
            Integer id = soundIds.get(key);
            if (id != null) {
                return id;
            }
        }
        return -1;
    }

    public SoundPlayer() {
        this(1, 3);
    }

    /**
     * streamType 音频类型
     */
    public SoundPlayer(int streamCount, int streamType) {
        // The third argument is SoundPool's sample-rate quality; streamsLeft starts at streamCount
        // and limits named loads.
        soundPool = new SoundPool(streamCount, streamType, 1);
        streamsLeft = streamCount;
        soundIds = new HashMap<String, Integer>();
    }

    public static SoundPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPlayer();
            // Every sample loaded into the shared pool, including those from preload and
            // loadSoundAs, plays once at full volume when loading completes. The null check skips
            // playback after releaseInstance.
            instance.setLoadListener(new SoundPool.OnLoadCompleteListener() {

                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    if (instance != null) {
                        instance.soundPool.play(sampleId, 1f, 1f, 1, 0, 1.0f);
                    }
                }
            });
        }
        return instance;
    }

    public SoundPlayer setLoadListener(SoundPool.OnLoadCompleteListener listener) {
        if (soundPool != null) {
            soundPool.setOnLoadCompleteListener(listener);
        }
        return this;
    }

    public SoundPlayer preload(String sound) {
        return loadSoundAs(sound, sound);
    }

    /**
     * When no slot is left, the load is skipped silently and the key stays unmapped. A key that is
     * already present is replaced and still uses up a slot.
     */
    public SoundPlayer loadSoundAs(String key, String path) {
        if (streamsLeft != 0) {
            streamsLeft--;
            soundIds.put(key, soundPool.load(path, 1));
        }
        return this;
    }

    public void autoPause() {
        if (soundPool != null) {
            soundPool.autoPause();
        }
    }

    /**
     * A loop value of true passes -1, which repeats until stopped; false plays once. Unknown keys
     * are ignored.
     */
    public void play(String sound, boolean loop, float volume) {
        if (soundIds.containsKey(sound)) {
            soundPool.play(soundIds.get(sound), volume, volume, 1, loop ? -1 : 0, 1f);
        }
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
        }
        if (soundIds != null) {
            soundIds.clear();
        }
    }

    /**
     * Only a mapped key gives back its slot and unloads its sample.
     */
    public void unload(String sound) {
        if (soundIds != null && sound != null) {
            Integer id = soundIds.remove(sound);
            if (id != null) {
                streamsLeft++;
                soundPool.unload(id);
            }
        }

    }

}
