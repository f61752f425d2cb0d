/*
 * Shows the hot ranking as a vertical list loaded through HotRankPresenter. The first load starts
 * when the activity is created. Results fill the adapter. Empty or failed loads add a placeholder
 * view to the mFLAll frame rather than to the adapter. isRefresh blocks overlapping loads, and
 * showLoadingView stays up until a callback closes it.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.xp.lormetec.R;
import com.xp.lormetec.ui.BaseActivity;
import com.xp.lormetec.ui.callback.IHotRankView;
import com.xp.lormetec.ui.fragment.abs.BaseRecyclerFragment;
import com.xp.lormetec.ui.presenter.HotRankPresenter;
import com.xp.lormetec.utils.Utils;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.factory.RankItemFactory;
import com.xp.lormetec.widget.view.NoContentHolderView;

import java.util.List;

/**
 * 描述: 最火排行Fragment
 */

public class HotRankFragment extends BaseRecyclerFragment implements IHotRankView {
    HotRankPresenter mHotRankPresenter;

    /**
     * True from the moment a load is scheduled until a callback or no-network handler clears it.
     */
    private boolean isRefresh = false;


    public static HotRankFragment newInstance(){
        HotRankFragment fragment=new HotRankFragment();
        return fragment;
    }

    /**
     * The placeholder currently added to mFLAll, or null.
     */
    private NoContentHolderView mNoContentHolderView = null;
    @Override
    protected void configRecyclerView(RecyclerView listView) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The layout manager is set on mRVType, not on the listView argument.
        mRVType.setLayoutManager(layoutManager);
    }

    @Override
    public void onDataReceive(List<Object> hotRankBeans) {
        closeLoadingView();
        // Any earlier placeholder is removed before the new result is shown.
        removeHolderView();
        if(hotRankBeans!=null&&mAdapter!=null){
            // A non-empty result replaces the list. An empty result shows the empty-rank
            // placeholder and keeps any old items.
            if(hotRankBeans.size()>0){
                mAdapter.clear();
                ((NormalMultiTypeAdapter) mAdapter).addAll(hotRankBeans);
                mAdapter.notifyDataSetChanged();
            }else{
                if(mContext!=null){
                    NoContentHolderView holder=NoContentHolderView.createByType(mContext,R.string.empty_rank);
                    addHolderView(holder);
                }
            }
        }
        isRefresh=false;
    }

    @Override
    public void onDataFail() {
        closeLoadingView();
        isRefresh=false;
        if(mContext!=null){
            // The failure placeholder gets a retry action in addHolderView.
            NoContentHolderView holder=NoContentHolderView.createByType(mContext,R.string.server_not_ready);
            addHolderView(holder);
        }
    }

    @Override
    public void showToast(String text) {
        Utils.showToast(text);
    }


    @Override
    public void showNonetworkDialog() {
        closeLoadingView();
        if(mContext!=null){
            showToast(mContext.getString(R.string.no_network_connected_toast));
        }
        isRefresh = false;
    }

    @Override
    public void showNonetworkPage() {
        closeLoadingView();
        if (mContext != null&& ((BaseActivity) mContext).getHandler() != null) {
            ((BaseActivity) mContext).getHandler().post(new HotRankNonetworkRetryRunnable(this));
        }
            isRefresh = false;
    }

    @Override
    protected void initAadapter(Context context) {
        mAdapter=new NormalMultiTypeAdapter(context,new RankItemFactory());
        ((NormalMultiTypeAdapter)mAdapter).setGifViews(mShowImageViewList);

        mAdapter.setImageCache(mImageFetcher);
    }


    public void refreshData(){
        if(mAdapter!=null){
            mAdapter.notifyDataSetChanged();
        }
    }


    /**
     * *********************************************************页面操作*************************************************************
     */
    @Override
    public void onActivityCreated(Bundle paramBundle) {
        super.onActivityCreated(paramBundle);
        // The presenter is created before the first load is scheduled.
        mHotRankPresenter=new HotRankPresenter(this);
        beginRefresh();
        mOnScrollListener=new HotRankScrollListener(this);

    }

    @Override
    public void setIsSelected(boolean isSelected) {
        selected=isSelected;
        // With no items loaded yet, selection changes only record the flag.
        if(mAdapter!=null&&mAdapter.getItemCount()>0){
            if(isSelected){
                postUpdate();
            }else{
                setImageNull();
            }
        }
    }



    public void beginRefresh(){
        // Unlike the daily list, this loads whether or not the page is selected or already has
        // items.
        if(!isRefresh&&mContext!=null&&((BaseActivity)mContext).getHandler()!=null){
            isRefresh=true;
            // closeLoadingView in each callback hides this again.
            showLoadingView();
            ((BaseActivity)mContext).getHandler().postDelayed(new HotRankRefreshRunnable(this), 100L);
        }
    }

    public void addHolderView(NoContentHolderView holderView){
        // A null holder is ignored, so the current placeholder stays.
        if(holderView!=null){
            if(mNoContentHolderView!=null){
                mFLAll.removeView(mNoContentHolderView);
            }
            mNoContentHolderView=holderView;
            // Only the server-not-ready and no-network placeholders get a retry action.
            if(mNoContentHolderView.getType()==R.string.server_not_ready||mNoContentHolderView.getType()==R.string.no_network_connected){
                mNoContentHolderView.setNoContentHolderAction(new HotRankRetryAction(this));
            }
            mFLAll.addView(holderView);
        }
    }

    final void removeHolderView(){
        // The field keeps its reference after removal, so a later add removes it again harmlessly.
        if(mNoContentHolderView!=null)
            mFLAll.removeView(mNoContentHolderView);
    }

    public void clearData(){
        if(mAdapter!=null){
            mAdapter.clear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The list is emptied when the fragment is destroyed.
        clearData();
    }
}
