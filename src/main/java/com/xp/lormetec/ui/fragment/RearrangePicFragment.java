/*
 * Shows a given list of pictures in a three-column grid where items can be dragged into a new
 * order, and hands the new order back to the hosting activity as its result. The list must be
 * passed through newInstance or setData before onActivityCreated, because that is the only point
 * where it is copied into the adapter. The adapter's drag-end callback raises hadRearrange. doSave
 * reads that flag to decide whether the adapter's current list becomes the activity result.
 */
package com.xp.lormetec.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.RearrangePicActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.fragment.abs.BaseRecyclerFragment;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.view.adapter.RearrangePicAdapter;
import com.xp.lormetec.widget.view.drag.DragHelperAttacher;

import java.util.ArrayList;
import java.util.List;

public class RearrangePicFragment extends BaseRecyclerFragment{

    /**
     * Held only until onActivityCreated appends it to the adapter. After that, the adapter's own
     * list holds the order.
     */
    private List<PicInfo> picInfos;
    /**
     * Becomes true once any drag finishes, and goes back to false on each doSave call.
     */
    private boolean hadRearrange=false;

    @Override
    protected void initAadapter(Context applicationContext) {
        mAdapter=new RearrangePicAdapter(applicationContext);
        // The item height equals the three-grid item width, which matches the three spans set in
        // configRecyclerView.
        mAdapter.setItemHeight(ViewUtils.getThreeGridItemWidth(applicationContext));
        ((RearrangePicAdapter) mAdapter).setPicViews(mShowImageViewList);
        ((RearrangePicAdapter) mAdapter).setDragEndListener(new RearrangePicAdapter.DragEndListener() {
            @Override
            public void onDragEnd() {
                hadRearrange=true;
            }
        });

    }
    private void initData(){
        // Nothing is appended if the list is null or empty, or if the adapter has not been created
        // yet.
        if (picInfos != null &&picInfos.size()>0&&mAdapter!=null){
            ((RearrangePicAdapter) mAdapter).appendList(picInfos);
            mAdapter.notifyDataSetChanged();
        }
    }
    public void setData(List<PicInfo> picInfos){
        this.picInfos = picInfos;
    }

    public static RearrangePicFragment newInstance(List<PicInfo> picInfos){
        RearrangePicFragment rearrangePicFragment=new RearrangePicFragment();
        rearrangePicFragment.setData(picInfos);
        return rearrangePicFragment;
    }
    public void clearData(){
        if (mAdapter!=null){
            mAdapter.clear();
        }
    }
    @Override
    public void configRecyclerView(RecyclerView recyclerView) {
        recyclerView.setHasFixedSize(true);
        ViewUtils.applyGridSpacing(recyclerView);
        // Attaching the drag helper here is what lets items be dragged, and the adapter then
        // reports each finished drag.
        recyclerView.setLayoutManager(new GridLayoutManager(mContext,3));
        DragHelperAttacher.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initData();

        // Pauses GIF playback while the user is dragging the list and resumes it once scrolling
        // stops. The settling state leaves it unchanged.
        mOnScrollListener = (new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ((RearrangePicAdapter) mAdapter).setGifPaused(true);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ((RearrangePicAdapter) mAdapter).setGifPaused(false);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties the adapter when the fragment is destroyed.
        clearData();
    }
    public boolean isHadRearrange(){
        return hadRearrange;
    }
    /**
     * Sets a result only when a drag happened and the adapter holds at least one item. Otherwise
     * the activity result is left untouched.
     */
    public void doSave(){
        if (hadRearrange&&mAdapter!=null){
            List data=mAdapter.getDataList();
            if (data!=null&&data.size()>0){
                ArrayList<PicInfo> list=new ArrayList<>();
                // The list is copied into an ArrayList so it can be put into the Bundle as a
                // Serializable.
                list.addAll(data);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable(RearrangePicActivity.REARRANGE_LIST_DATA, list);
                intent.putExtras(bundle);
                ((BaseActivity)mContext).setResult(Activity.RESULT_OK, intent);

            }
        }
        // The flag is reset even when no result was set, so a second call does nothing until
        // another drag ends.
        hadRearrange=false;
    }
}
