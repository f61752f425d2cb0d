/*
 * One page of the daily list. The page type read from the arguments picks either a three-column
 * grid of single images or a vertical list of sets. Loads run through DailyMustSeePresenter for
 * the from/to range in seconds and arrive back through onDataReceive or onDataFail. Both callbacks
 * either fill the adapter or attach a placeholder footer. isRefresh blocks overlapping loads until
 * a callback clears it. needRefreshTag lets the parent ask for a load that starts when the
 * activity is created.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.TopSetInfo;
import com.xp.lormetec.ui.BaseActivity;
import com.xp.lormetec.ui.callback.IDailyMustSeeView;
import com.xp.lormetec.ui.fragment.abs.BaseRefreshRecyclerFragment;
import com.xp.lormetec.ui.presenter.DailyMustSeePresenter;
import com.xp.lormetec.ui.presenter.scandetialpic.ScanDetialPicUtils;
import com.xp.lormetec.utils.Utils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.factory.SetItemFactory;
import com.xp.lormetec.widget.view.NoContentHolderView;

import java.util.List;

public class DailyMustSeeListFragment extends BaseRefreshRecyclerFragment implements IDailyMustSeeView{
    DailyMustSeePresenter mDailyMustSeePresenter;
    public static final String PAGE_TYPE="PAGE_TYPE";
    public static final int PAGE_SINGLE=1;
    public static final int PAGE_SET=2;
    /**
     * Either PAGE_SINGLE or PAGE_SET. A missing argument falls back to PAGE_SINGLE.
     */
    int page_type;
    /**
     * Range bounds in seconds, set by the parent pager.
     */
    long from,to;
    private boolean needRefreshTag = false;//是否需要在可见时刷新完成
    /**
     * True from the moment a delayed load is scheduled until a callback arrives.
     */
    boolean isRefresh=false;
    /**
     * The placeholder currently attached to the header/footer adapter, or null.
     */
    private NoContentHolderView mFooterView = null;
    public static DailyMustSeeListFragment newInstance(int type) {
      DailyMustSeeListFragment fragment = new DailyMustSeeListFragment();
      Bundle bundle = new Bundle();
      bundle.putInt(PAGE_TYPE, type);
      fragment.setArguments(bundle);
      return fragment;
    }

    @Override
    protected void configRecyclerView(RecyclerView listView) {
        if (listView != null) {
            page_type = getArguments().getInt(PAGE_TYPE, PAGE_SINGLE);
            if (page_type == PAGE_SINGLE) {
                listView.setHasFixedSize(true);
                ViewUtils.applyGridSpacing(listView);
                // Three columns. The span lookup lets some rows use a different number of columns.
                GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
                listView.setLayoutManager(layoutManager);
                layoutManager.setSpanSizeLookup(new GridSpanSizeLookup(this,layoutManager));
            } else if (page_type == PAGE_SET) {
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                listView.setLayoutManager(layoutManager);
            }
        }
    }

    @Override
    protected void initAadapter(Context context) {
        mAdapter=new NormalMultiTypeAdapter(context,new SetItemFactory());
        ((NormalMultiTypeAdapter)mAdapter).setGifViews(mShowImageViewList);
        mAdapter.setImageCache(mImageFetcher);
        // Placeholders are added to this wrapping adapter, not to the item adapter.
        mFrameAdapter=new RecyclerAdapterWithHF(mAdapter);
        ((NormalMultiTypeAdapter)mAdapter).setCallback(new AdapterItemListener(this));
    }

    protected void initPresenter() {
        mDailyMustSeePresenter=new DailyMustSeePresenter(this);
    }

    @Override
    public void onActivityCreated(Bundle paramBundle) {
        super.onActivityCreated(paramBundle);
        page_type = getArguments().getInt(PAGE_TYPE, PAGE_SINGLE);
        initPresenter();
        ptrClassicFrameLayout.setDurationToClose(100);
        ptrClassicFrameLayout.setDurationToCloseHeader(100);
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        ptrClassicFrameLayout.c();
        // Set only if the parent called setNeedRefreshTag(true) or changeDate ran before the
        // adapter existed.
        if (needRefreshTag) {
            beginRefresh();
        }
        mOnScrollListener=new DailyScrollListener(this);
    }


    @Override
    public void onDataReceive(List<Object> setBeans) {
        ptrClassicFrameLayout.g();
        // Any earlier placeholder is removed before the new result is shown.
        removeFooterView();
        if(setBeans!=null&&mAdapter!=null){
            // A non-empty result replaces the whole list. An empty result adds the empty-state
            // footer and leaves any items already shown in place.
            if(setBeans.size()>0){
                mAdapter.clear();
                ((NormalMultiTypeAdapter) mAdapter).addAll(setBeans);
                mFrameAdapter.notifyDataSetChanged();
            }else{
                if(mContext!=null){
                    NoContentHolderView holder=NoContentHolderView.createByType(mContext,R.string.empty_daily_must_see);
                    addFooterView(holder);
                }
            }
        }
        // Clearing the flag lets the next beginRefresh go through.
        isRefresh=false;
    }

    @Override
    public void onDataFail() {
        ptrClassicFrameLayout.g();
        isRefresh=false;
        if(mContext!=null){
            NoContentHolderView holder=NoContentHolderView.createByType(mContext,R.string.server_not_ready);
            // addFooterView attaches this only when the list is empty, and gives it a retry
            // action.
            addFooterView(holder);
        }
    }

    @Override
    public void showToast(String text) {
        Utils.showToast(text);
    }

    @Override
    public int getPageId() {
        // Passed as the page id when the detail viewer is opened.
        return 72;
    }

    @Override
    public void showNonetworkDialog() {
        ptrClassicFrameLayout.g();
        if(mContext!=null){
        showToast(mContext.getString(R.string.no_network_connected_toast));
        }
        isRefresh = false;
    }

    @Override
    public void showNonetworkPage() {
        ptrClassicFrameLayout.g();
        // The retry runs on the activity's handler, but only if the activity has one.
        if (mContext != null&& ((BaseActivity) mContext).getHandler() != null) {
            ((BaseActivity) mContext).getHandler().post(new DailyNonetworkRetryRunnable(this));
        }
            isRefresh = false;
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
    public void setIsSelected(boolean isSelected) {
        selected=isSelected;
        // An empty page that becomes selected loads. A page with items refreshes its images when
        // selected and releases them when deselected.
        if(mAdapter!=null)
        if(!((NormalMultiTypeAdapter)mAdapter).hasItems()&&isSelected){
            removeFooterView();
            beginRefresh();
        }else if(((NormalMultiTypeAdapter)mAdapter).hasItems()){
            if(isSelected){
                postUpdate();
            }else{
                setImageNull();
            }
        }
    }

    final void removeFooterView(){
        if(mFooterView!=null){
            mFrameAdapter.e(mFooterView);
        }
    }

    public void addFooterView(NoContentHolderView holderView){
        boolean count=((NormalMultiTypeAdapter)mAdapter).hasItems();
        // The previous footer is removed before a new one is considered.
        if(holderView!=null&&mFooterView!=null){
            mFrameAdapter.e(mFooterView);
        }
        // If the list already has items, the new holder is dropped and nothing is added.
        if(!count&&holderView!=null){
            mFooterView=holderView;
            // Only the server-not-ready and no-network placeholders get a retry action.
            if(mFooterView.getType()==R.string.server_not_ready||mFooterView.getType()==R.string.no_network_connected){
                mFooterView.setNoContentHolderAction(new FooterRetryAction(this));
            }
            mFrameAdapter.d(holderView);
        }
    }

    public void beginRefresh(){
        // Skips the load while another is pending, or when there is no context or handler.
        if(!isRefresh&&mContext!=null&&((BaseActivity)mContext).getHandler()!=null){
            // Loads only for the visible tab with an empty list, so hidden tabs wait until they
            // are selected.
            if(selected&&mAdapter!=null&&(!((NormalMultiTypeAdapter)mAdapter).hasItems())){
                needRefreshTag = false;
                isRefresh=true;
                ((BaseActivity)mContext).getHandler().postDelayed(new DelayedRefreshRunnable(this), 100L);

            }
        }
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public void setTo(long to) {
        this.to = to;
    }

    final void openDetialPicView(int position, int index) {

        List beans = null;

        // On the single page the whole list is shown and position already indexes it.
        if (page_type == PAGE_SINGLE) {
            beans = mAdapter.getDataList();
        } else if (page_type == PAGE_SET) {

            TopSetInfo item = (TopSetInfo) mAdapter.getItem(position);
            if(item!=null){
                    if (item.getPics() != null) {
                        beans = item.getPics();
                    }
                    position = index;
            }
        }
        // The detail viewer opens only when the resolved index falls inside the picture list.
        if (mAdapter != null && beans != null && position < beans.size()) {
        ScanDetialPicUtils.openScanDetialPicActivity(getBaseActivity(), beans, position, getPageId(), new DetialPicOpenListener(this));
        }

    }

    public void clearData(){
        removeFooterView();
        if(mAdapter!=null){
            mAdapter.clear();
        }
    }

    public void changeDate(long from,long to){
        if(mAdapter!=null){
            // When the page is not selected, nothing happens and the new bounds are discarded.
            if(selected){
                if(!((NormalMultiTypeAdapter)mAdapter).hasItems()){
                    this.from=from;
                    this.to=to;
                    removeFooterView();
                    beginRefresh();
                }else{
                    postUpdate();
                }
            }
        }else{
            // The adapter is not built yet, so the load is deferred to onActivityCreated with the
            // old bounds.
            needRefreshTag=true;
        }
    }

    public void setNeedRefreshTag(boolean needRefreshTag) {
        this.needRefreshTag = needRefreshTag;
    }
}
