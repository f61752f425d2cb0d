/*
 * Shows a user's saved or produced works in a three-column grid and opens a tapped work in a
 * full-screen detail viewer. The page id given to newInstance is stored in the arguments and read
 * back in onCreate; getPresenter then uses it to pick the presenter that loads the list. Clicks go
 * through initAadapter, which turns the adapter position into a data index. openDetailPicView then
 * copies each sound work's thumbnail and video into the fields the viewer reads. Playback is
 * stopped on pause and restarted on resume, and images are released on stop.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.presenter.BaseRefreshPresenter;
import com.xp.lormetec.ui.presenter.scandetialpic.ScanDetialPicUtils;
import com.xp.lormetec.ui.presenter.work.NewSavePresenter;
import com.xp.lormetec.ui.presenter.work.PersonalWorkPresenter;
import com.xp.lormetec.ui.presenter.work.SoundWorkPresenter;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.view.adapter.multi.factory.SavedWorksFactory;

import java.util.List;

public class NewSaveFragment extends NormalRefreshRecyclerFragment {
    private int pageId;
    private String userId;
    private static final String KEY_PAGE_ID = "KEY_PAGE_ID";
    private static final String KEY_USER_ID = "KEY_USER_ID";
    private static final String TAG = "NewSaveFragment";
    public static NewSaveFragment newInstance(int pageId,String userId){
        // An id outside 62, 93 and 92 only prints a stack trace. The fragment is still built with
        // that id, and getPresenter will then return null.
        try {
            if (!(pageId == 62 ||pageId == 93||pageId == 92)) {
                throw new IllegalArgumentException("pageId is wrong");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        NewSaveFragment fragment=new NewSaveFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_PAGE_ID,pageId);
        bundle.putString(KEY_USER_ID,userId);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public int getEmptyViewId() {
        return R.string.empty_sound_production;
    }

    @Override
    protected void configRecyclerView(RecyclerView recyclerView) {
        mRVType.setHasFixedSize(true);
        ViewUtils.applyGridSpacing(mRVType);
        // Each row has three columns. getSpanSize gives view type 1 one column and every other
        // type the full width of 3, so only type 1 cells sit side by side.
        GridLayoutManager manager =new GridLayoutManager(mContext,3);
        mRVType.setLayoutManager(manager);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = mFrameAdapter.getItemViewType(position);
                return type==1?1:3;
            }
        });
    }

    @Override
    public int getPageId() {
        return pageId;
    }

    @Override
    public BaseRefreshPresenter getPresenter() {
        DebugLog.d(TAG, DebugLog.isDebug() ? "getPresenter:pageId="+pageId : "");
        // Ids 62, 93 and 92 each map to one presenter. Any other id, including the 0 that onCreate
        // falls back to, yields null.
        if (pageId == 62) {
            return new NewSavePresenter(this, userId);
        }else if (pageId == 93) {
            return new SoundWorkPresenter(this, userId);
        }else if (pageId == 92) {
            return new PersonalWorkPresenter(this, userId);
        }
        return null;
    }

    @Override
    public BaseAdapterTypeFactory getTypeFactory() {
        return new SavedWorksFactory();
    }

    @Override
    protected void initAadapter(Context context) {
        super.initAadapter(context);
        ((NormalMultiTypeAdapter)mAdapter).setOnComplexItemClickListener(new OnComplexItemClickListener() {
            @Override
            public void onItemClick(int position, int viewType, int extra) {
                // Header rows come before the data in the frame adapter, so subtracting their
                // count turns an adapter position into a data-list index. For example, with one
                // header, position 4 becomes 3.
                if(mFrameAdapter.getHeaderCount() > 0){
                    position-=mFrameAdapter.getHeaderCount();
                }
                switch (viewType) {
                    case 4105:
                        openDetailPicView(position);
                        break;
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // When the key is missing, pageId falls back to 0, which none of the presenters in
            // getPresenter accepts.
            pageId = bundle.getInt(KEY_PAGE_ID,0);
            userId = bundle.getString(KEY_USER_ID);
        }
        DebugLog.d(TAG, DebugLog.isDebug() ? "onCreate:pageId="+pageId : "");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Called with true when the page pauses and with false in onResume, after the images are
        // updated.
        startOrstopPlay(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.i(TAG, DebugLog.isDebug() ? "onResume" : "");
        updateImage();
        startOrstopPlay(false);
    }

    @Override
    public void onStop() {
        DebugLog.d(TAG, DebugLog.isDebug() ? "onStop" : "");
        super.onStop();
        setImageNull();
    }
    private void openDetailPicView(int position){
        if(mAdapter!=null&&mAdapter.getItemCount()>0){
            List list = mAdapter.getDataList();
            // This is the same list that goes to the viewer, so the fields set here are what it
            // shows: the single thumbnail becomes the subject and the video becomes the remote
            // path. Items that are not SoundsWorks pass through unchanged.
            for (PicInfo info : (List<PicInfo>) list) {
                if (info instanceof SoundsWorks) {
                    SoundsWorks soundsWork = (SoundsWorks) info;

                    DebugLog.d(TAG, DebugLog.isDebug() ? "soundsWork.getVideo()=" + soundsWork.getVideo() : "");
                    soundsWork.setSubject(soundsWork.getSingleThumb());
                    soundsWork.setRemotePath(soundsWork.getVideo());
                    soundsWork.setLike(soundsWork.getLike());
                    soundsWork.setTemplateId(soundsWork.getTemplateId());

                }
            }

            // The whole list and the data index are handed over, so the viewer starts at the
            // tapped work and can move through the rest.
            ScanDetialPicUtils.openScanDetialPicActivity(getBaseActivity(), list, position,
                    getPageId(), new com.xp.lormetec.ui.presenter.scandetialpic.ActionListener() {

                        @Override
                        public void onRefresh(com.xp.lormetec.ui.presenter.scandetialpic.Callback callback) {
                        }

                        @Override
                        public void onPingback(int type, PicInfo picInfo) {
                            if (mPresenter != null) {
                                ((NewSavePresenter)mPresenter).pingDetialPic(type, picInfo,getPageId());
                            }
                        }

                        @Override
                        public void onClose() {
                            if(mAdapter!=null){
                                // If the adapter holds no items when the viewer closes, a full
                                // refresh reloads the list; otherwise the current rows are only
                                // rebound.
                                if(mAdapter.getItemCount()<=0){
                                    beginRefresh();
                                }else{
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    });
        }

    }

}
