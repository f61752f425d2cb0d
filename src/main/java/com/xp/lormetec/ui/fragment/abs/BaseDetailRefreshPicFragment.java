/*
 * Refreshable counterpart of the detail picture fragment: it picks the same two adapters by mType,
 * but wraps the chosen one in a RecyclerAdapterWithHF. The shared configRecyclerView then uses
 * that wrapper to size grid spans. Once the base onActivityCreated has built the adapters and
 * layout, this class moves click handling from the inner adapter to the wrapper. Tag pictures of
 * type 1 or 2 open DetialPicActivity for their category, and other items open the picture viewer.
 * It also installs a scroll listener, fed by the base class, that toggles center crop while the
 * user drags.
 */
package com.xp.lormetec.ui.fragment.abs;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.DetialPicActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.presenter.scandetialpic.ActionListener;
import com.xp.lormetec.ui.presenter.scandetialpic.ScanDetialPicUtils;
import com.xp.tugele.utils.stat.PicturePingback;
import com.xp.lormetec.view.adapter.BiaoqingHotDataAdapter;
import com.xp.lormetec.view.adapter.DetialBiaoqingDataAdapter;
import com.xp.lormetec.view.adapter.DetialPicDataAdapter;

import java.util.List;

@SuppressWarnings("rawtypes")
public abstract class BaseDetailRefreshPicFragment extends BaseRefreshRecyclerFragment {
	
	/**
	 * These are separate from the same-named fields of BaseDetailPicFragment; initAadapter and
	 * configRecyclerView read mType, so setType has to run before onActivityCreated.
	 */
	protected int mType;
	protected int mAllCount = 0;
	@Override
    protected void configRecyclerView(RecyclerView rvType) {
        // Passing mFrameAdapter makes the grid take span sizes from the wrapper instead of from
        // the adapter.
        BaseDetailPicFragment.configRecyclerView(mContext, mType, mRVType, (BiaoqingHotDataAdapter)mAdapter, mFrameAdapter);
    }
	
	protected abstract ActionListener createActionListener();
	
    protected abstract void initFirstPagerData();
    
    @Override
    protected void initAadapter(Context context) {
        if(mType == 1) {
            mAdapter = new DetialBiaoqingDataAdapter(context);
        } else {
            mAdapter = new DetialPicDataAdapter(context);
        }
        // The wrapper has to exist here because the base onActivityCreated calls
        // configRecyclerView right after this method.
        mFrameAdapter = new RecyclerAdapterWithHF(mAdapter);
        initFirstPagerData();
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// super runs initAadapter and configRecyclerView, so mAdapter and mFrameAdapter are set
		// for the steps below.
		super.onActivityCreated(savedInstanceState);
		// Clears the inner adapter's listener so taps reach only the wrapper's callback.
		mAdapter.setOnRecyclerViewListener(null);
		mFrameAdapter.a(new RecyclerAdapterWithHF.c() {
		    
		    @Override
		    public void a(RecyclerAdapterWithHF adapter, RecyclerView.ViewHolder vh, int position, View v) {
		        // The position from the wrapper callback is used as it is, both to fetch the item
		        // and as the viewer index.
		        PicInfo picInfo = (PicInfo) mAdapter.getItemPosition(position);
		        // Tag types 1 and 2 open a category page built from the item's name and id; any
		        // other value falls through to the picture viewer.
		        if(picInfo.getTagPicType() == 2 || picInfo.getTagPicType() == 1) {
		            Bundle bundle = new Bundle();
	                bundle.putInt("category_type", 0);
	                bundle.putString("category_name", picInfo.getCategoryName());
	                bundle.putInt("category_id", (int)picInfo.getId());
	                bundle.putInt("is_peitu_tag_pic", picInfo.getTagPicType());
	                bundle.putInt("is_category_or_hot", 1);
	                ((BaseActivity)mContext).openActivity(DetialPicActivity.class, bundle);
	                ((BaseActivity)mContext).overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
	                // Type 2 reports reportPicClose and type 1 reports reportPicOpen.
	                if(picInfo.getTagPicType() == 2) {
	                    PicturePingback.reportPicClose();
	                } else {
	                    PicturePingback.reportPicOpen();
	                }
		        } else {
		            List<PicInfo> data = ((BiaoqingHotDataAdapter)mAdapter).getDataList();
		            ScanDetialPicUtils.openScanDetialPicActivity(getBaseActivity(), data, position, getPageId(), createActionListener());
		        }
		    }
		});
		// Assigned after super has attached the RecyclerView's own listener; that listener reads
		// mOnScrollListener on every event, so this late assignment still takes effect.
		mOnScrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Center crop turns on when a drag starts and off when scrolling comes to rest;
                // the settling state leaves it unchanged.
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ((BiaoqingHotDataAdapter)mAdapter).setCenterCrop(true);
                    
                } else if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ((BiaoqingHotDataAdapter)mAdapter).setCenterCrop(false);
                }
            }
        };
	}
	
	
	
	/**
	 * Holds -1 until setTagPic stores a position.
	 */
	public int mPicTag = -1;

	 public void setTagPic(int pos) {
	        mPicTag = pos;
	    }
	    
	    public int getPicTag() {
	        return mPicTag;
	    }

	    public int getType() {
	        return mType;
	    }
	    
	    protected int getDetailPopwinType() {
	        return mType;
	    }
    	
    public void setType(int type) {
        mType = type;
    }

    /**
     * Starts at 0; this class never assigns it.
     */
    public int getAllCount() {
        return mAllCount;
    }
	
}
