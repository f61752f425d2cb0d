/*
 * Lets the user pick background music for a template. The presenter built in getPresenter loads
 * the list for the template and music ids given to newInstance; a click selects an entry, starts a
 * background download for a track not yet fetched and plays it once its file is ready. Each
 * entry's status moves from none to downloading to downloaded, or back to none when the download
 * yields no path, and the last choice is kept for getSelectedMusic. Playback is stopped on each
 * handled click and in onStop, and beginRefresh loads cached lists directly.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.MusicJsonClient;
import com.xp.lormetec.http.json.object.ExpBackgroundMusic;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.presenter.BaseRefreshPresenter;
import com.xp.lormetec.ui.presenter.SelectExpBgMusicPresenter;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.ffmpeg.SoundPlayer;
import com.xp.lormetec.view.adapter.multi.factory.SoundsViewHolderFactory;

import java.util.List;

public class SelectExpBgMusicFragment extends NormalRefreshRecyclerFragment {

    public static final String TEMP_ID = "TEMP_ID";
    public static final String BG_MUS_ID = "BG_MUS_ID";
    public static final String SELECTED_MUSIC = "SELECTED_MUSIC";
    private long templateId;
    private long bgMusicId;
    /**
     * The negative start cannot equal a checked position, so the first click is never taken as a
     * repeat.
     */
    private int nowSelectedPosition = -108;
    private long lastClickTime = 0L;
    private ExpBackgroundMusic selectedMusic = null;

    /**
     * 点击item回调，同一项1秒内重复点击不处理
     */
    private void clickItem(int position) {
        // Example: click row 3 at 0 ms, then again at 600 ms and it is ignored, again at 1200 ms
        // and it is handled anew. A different row is always handled, and lastClickTime only moves
        // when a click is handled.
        if (nowSelectedPosition == position && System.currentTimeMillis() - lastClickTime < 1000) {
            return;
        }
        if (mPresenter != null && mAdapter != null) {
            lastClickTime = System.currentTimeMillis();
            ((SelectExpBgMusicPresenter) mPresenter).clearSelect((List<ExpBackgroundMusic>) mAdapter.getDataList());
            stopPlayMusic();
            Object bean = mAdapter.getItemPosition(position);
            if (bean instanceof ExpBackgroundMusic) {
                final ExpBackgroundMusic bgMusic = (ExpBackgroundMusic) bean;
                bgMusic.setSelect(true);
                if (position != 0) {// 第0项不下载也不播放
                    // A row still downloading only gets selected; the running download plays it
                    // when it finishes if it is still the selection.
                    if (bgMusic.getStatus() == ExpBackgroundMusic.Status.none) {
                        // 下载
                        download(bgMusic);
                        bgMusic.setStatus(ExpBackgroundMusic.Status.downloading);
                    } else if (bgMusic.getStatus() == ExpBackgroundMusic.Status.downloading) {
                        // do nothing
                    } else if (bgMusic.getStatus() == ExpBackgroundMusic.Status.downloaded) {
                        startPlayMusic(bgMusic);
                    }
                }
                // Set even for row 0, which is selected without download or playback.
                selectedMusic = bgMusic;
            }
            mAdapter.notifyDataSetChanged();
            nowSelectedPosition = position;
        }
    }


    private void download(final ExpBackgroundMusic bgMusic) {


        ExecuteFactory.execute(new Runnable() {

            @Override
            public void run() {
                String fileName = "";
                // Runs on a worker thread from ExecuteFactory; an entry already on disk reuses its
                // local path, and an empty path from downloadMusic counts as failure.
                if (bgMusic.isDownloaded()) {
                    fileName = bgMusic.getLocalPath();
                } else {
                    fileName = ExpBackgroundMusic.downloadMusic(bgMusic.getUrl());
                }
                // Results go back through the activity handler so status, toast and row refresh
                // run there; with no context or handler the result is dropped.
                if (mContext != null && ((BaseActivity) mContext).getHandler() != null) {
                    final String finalPath = fileName;
                    ((BaseActivity) mContext).getHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            if (!StringUtils.isEmpty(finalPath)) {
                                bgMusic.setStatus(ExpBackgroundMusic.Status.downloaded);
                                if (bgMusic.isSelect()) {
                                    startPlayMusic(bgMusic);
                                }
                            } else {
                                bgMusic.setStatus(ExpBackgroundMusic.Status.none);
                                if (bgMusic.isSelect()) {
                                    // The toast only appears if the entry is still selected, and
                                    // says whether the network is down or the download itself
                                    // failed.
                                    if (!HttpUtils.isNetworkConnected(MakePicConfig.getConfig()
                                            .getApp())) {
                                        showToast(mContext.getString(R.string.no_network_connected_toast));
                                    } else {
                                        showToast("背景音乐下载失败，请稍后再试");
                                    }
                                }

                            }
                            // Refreshes the currently selected row, and only while this entry is
                            // still selected and the position lies within the data list.
                            if (bgMusic.isSelect() && mAdapter != null && mAdapter.getDataList() != null
                                    && nowSelectedPosition < mAdapter.getDataList().size()) {
                                mAdapter.notifyItemChanged(nowSelectedPosition);
                            }
                        }
                    });
                }
            }
        });
    }

    public static SelectExpBgMusicFragment newInstance(long templateId, long mBgMusicId) {
        SelectExpBgMusicFragment f = new SelectExpBgMusicFragment();
        Bundle b = new Bundle();
        b.putLong(TEMP_ID, templateId);
        b.putLong(BG_MUS_ID, mBgMusicId);
        f.setArguments(b);
        return f;
    }

    private void startPlayMusic(ExpBackgroundMusic bgMusic) {
        String fileName = bgMusic.getLocalPath();
        // Nothing plays when the entry has no local path.
        if (!StringUtils.isEmpty(fileName)) {
            SoundPlayer.loadFile(fileName);
        }
    }

    private void stopPlayMusic() {
        SoundPlayer.autoPauseAll();
    }

    @Override
    protected void configRecyclerView(RecyclerView mRecyclerView) {
        super.configRecyclerView(mRecyclerView);
        ptrClassicFrameLayout.c();
        ptrClassicFrameLayout.setLoadMoreEnable(false);// 不做分页
    }

    @Override
    public int getEmptyViewId() {
        return R.string.server_not_ready;
    }

    @Override
    public BaseRefreshPresenter getPresenter() {
        SelectExpBgMusicPresenter p = new SelectExpBgMusicPresenter(this);
        // Missing arguments read as 0. templateId is kept because beginRefresh checks the music
        // cache with it, so it holds 0 until this method has run.
        templateId = getArguments().getLong(TEMP_ID);
        bgMusicId = getArguments().getLong(BG_MUS_ID);
        p.setTemplateId(templateId);
        p.setBgMusicId(bgMusicId);
        return p;
    }

    @Override
    public BaseAdapterTypeFactory getTypeFactory() {
        return new SoundsViewHolderFactory();
    }

    @Override
    protected void initAadapter(Context context) {
        super.initAadapter(context);
        ((NormalMultiTypeAdapter) mAdapter)
                .setOnComplexItemClickListener(new OnComplexItemClickListener() {

                    @Override
                    public void onItemClick(int position, int type, int action) {
                        // Example: with a() returning 1, a click at 3 becomes row 2; the result
                        // must then fall inside the data list.
                        if (mFrameAdapter.a() > 0) {
                            position = position - mFrameAdapter.a();
                        }
                        switch (type) {
                            // Only view type 4105 selects a row; other types are ignored.
                            case 4105:
                                if (position >= 0 && position < mAdapter.getDataList().size()) {
                                    clickItem(position);

                                }
                                break;
                            default:
                                break;
                        }

                    }
                });
    }


    @Override
    public void onStop() {
        super.onStop();
        stopPlayMusic();
    }

    public ExpBackgroundMusic getSelectedMusic() {
        return selectedMusic;
    }

    @Override
    public void beginRefresh() {
        // isRefresh is set here, so further calls do nothing until it is reset.
        if (!isRefresh && mContext != null
                && ((BaseActivity) mContext).getHandler() != null) {
            isRefresh = true;
            // An uncached template posts the layout call after 100 ms, while a cached list is
            // requested from the presenter straight away.
            if (!MusicJsonClient.isCached(templateId)) {
                ((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {
                    public void run() {
                        ptrClassicFrameLayout.a(true);
                    }
                }, 100);
            } else if (mPresenter != null && mContext != null) {
                ((SelectExpBgMusicPresenter) mPresenter).getDatas(
                        (BaseActivity) mContext, true);
            }
        }
    }
}
