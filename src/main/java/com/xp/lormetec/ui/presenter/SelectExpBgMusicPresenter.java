/*
 * Loads the background music list for a template through a shared music client on a worker thread
 * and fills the view's adapter from the activity handler. On refresh the adapter is cleared, and
 * the list gets a leading no-music entry plus download status and a selection derived from
 * bgMusicId. preloadExpBackgroundMusicData loads the same client ahead of time, and
 * clearPreloadCacheData clears its cached music.
 */
package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.MusicJsonClient;
import com.xp.lormetec.http.json.object.ExpBackgroundMusic;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.callback.IListPullView;
import com.xp.lormetec.util.ExecuteFactory;

import java.util.ArrayList;
import java.util.List;

public class SelectExpBgMusicPresenter extends BaseRefreshPresenter {

    /**
     * Id of the music to mark as selected when the list is refreshed; dealData compares it against
     * each music id.
     */
    private long bgMusicId;
    /**
     * Passed to the music client as the album id before each reload.
     */
    private long templateId;

    public SelectExpBgMusicPresenter(IListPullView iListPullView) {
        super(iListPullView);
    }

    public void setBgMusicId(long bgMusicId) {
        this.bgMusicId = bgMusicId;
    }

    public void setTemplateId(long templateId) {
        this.templateId = templateId;
    }

    public void clearSelect(List<ExpBackgroundMusic> musics) {
        if (musics != null) {
            for (ExpBackgroundMusic music : musics) {
                music.setSelect(false);
            }
        }
    }

    @Override
    public void getDatas(final BaseActivity activity, final boolean refresh) {

        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                // The client comes from DataClientManager under the same fixed key that preload
                // uses, so a preloaded cache is the one read here.
                final MusicJsonClient client = (MusicJsonClient) DataClientManager.getInstance().getClient(97);
                client.setAlbumId(templateId);
                client.reload();
                // Without an activity or handler, the loaded data is not delivered to the view.
                if (activity == null || activity.getHandler() == null) {
                    return;
                }
                activity.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        IListPullView iView = mIViewRef.get();
                        if (iView != null) {
                            List<ExpBackgroundMusic> datas = null;
                            // A null cache is replaced by an empty list so the adapter code below
                            // runs unchanged.
                            if(client.getCachedMusic() != null) {
                                datas = client.getCachedMusic();
                            } else {
                                datas = new ArrayList<ExpBackgroundMusic>(1);
                            }
                            BaseRecyclerViewAdapter adapter = iView.getAdapter();
                            if (adapter != null) {
                                // Only a refresh clears the adapter and applies dealData; a call
                                // without refresh appends the list as loaded, with no no-music
                                // entry and no selection changes.
                                if (refresh) {
                                    adapter.clear();
                                    dealData(bgMusicId, datas);
                                }
                                ((NormalMultiTypeAdapter) adapter).appendList((List) datas);
                            }
                            iView.onPulldownDataReceived(true);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void refreshData(final BaseActivity activity) {
        getDatas(activity, true);
    }

    /**
     * Id given to the inserted no-music entry; dealData uses it to tell that the entry is already
     * at index 0.
     */
    private static final long defaultId = -108;

    /**
     * 异步方法
     */
    public static void preloadExpBackgroundMusicData(final long templateId) {
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                MusicJsonClient client = (MusicJsonClient) DataClientManager.getInstance().getClient(97);
                client.setAlbumId(templateId);
                client.reload();
            }
        });
    }

    public static void clearPreloadCacheData() {
        MusicJsonClient.clearCachedMusic();
    }

    /**
     * Puts a no-music entry at index 0, reusing one already there. For the remaining entries it
     * sets the status from isDownloaded and selects the one whose id equals bgMusicId. A match
     * that is not downloaded is deselected, and when nothing stays selected the no-music entry is
     * selected. Example: [A id 5 downloaded, B id 7 not downloaded] with bgMusicId 7 becomes
     * [none, A, B]; B is selected, then cleared, so none ends up selected.
     */
    private static void dealData(long bgMusicId, List<ExpBackgroundMusic> musicList) {
        //加上无音乐选项数据
        if (musicList.size() > 0 && musicList.get(0).getId() == defaultId) {
            musicList.get(0).setStatus(ExpBackgroundMusic.Status.none);
            musicList.get(0).setSelect(false);
        } else {
            ExpBackgroundMusic defaultMusic = new ExpBackgroundMusic();
            defaultMusic.setStatus(ExpBackgroundMusic.Status.none);
            defaultMusic.setSelect(false);
            defaultMusic.setId(defaultId);
            musicList.add(0, defaultMusic);
        }
        if (musicList.size() == 0) {
            return;
        }

        //找出背景音乐
        ExpBackgroundMusic bgMusic = null;
        // Starts at 1 to skip the no-music entry at index 0.
        for (int i = 1; i < musicList.size(); i++) {
            ExpBackgroundMusic music = musicList.get(i);
            if (music.isDownloaded()) {
                music.setStatus(ExpBackgroundMusic.Status.downloaded);
            } else {
                music.setStatus(ExpBackgroundMusic.Status.none);
            }
            if (bgMusicId == music.getId()) {
                bgMusic = music;
                music.setSelect(true);
            } else {

                music.setSelect(false);
            }
        }

        //设置默认选中为无音乐选项
        ExpBackgroundMusic defaultMusic = musicList.get(0);
        if (bgMusic != null && bgMusic.getStatus() != ExpBackgroundMusic.Status.downloaded) {
            bgMusic.setSelect(false);
        }
        if (bgMusic == null || !bgMusic.isSelect()) {
            defaultMusic.setSelect(true);
            defaultMusic.setStatus(ExpBackgroundMusic.Status.none);
        }
    }
}
