/*
 * Sets up a picture list fragment whose layout depends on mType. Type 1 gets a three-column grid
 * backed by DetialBiaoqingDataAdapter, and any other type gets a two-column staggered grid backed
 * by DetialPicDataAdapter. The base onActivityCreated first calls initAadapter, which picks the
 * adapter, wires its item click and loads the first page. It then calls configRecyclerView, which
 * passes the adapter to the static layout setup shared with the refreshable variant. A tap opens
 * the picture viewer with the adapter's data list and the tapped index.
 */
package com.xp.lormetec.ui.fragment.abs;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.adapter.OnRecyclerViewItemClickListener;
import com.xp.lormetec.ui.presenter.scandetialpic.ActionListener;
import com.xp.lormetec.ui.presenter.scandetialpic.ScanDetialPicUtils;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.view.adapter.BiaoqingHotDataAdapter;
import com.xp.lormetec.view.adapter.DetialBiaoqingDataAdapter;
import com.xp.lormetec.view.adapter.DetialPicDataAdapter;

import java.util.List;

public abstract class BaseDetailPicFragment extends BaseRecyclerFragment {

	/**
	 * Column count for the staggered layout, also used in the item width formula below.
	 */
	public static final int STAGGEDED_GRID_COLUMN = 2;
	private static final String TAG = "BaseDetailPicFragment";
	
	protected int mType;
	protected int mAllCount = 0;

	/**
	 * Called at the end of initAadapter, once mAdapter exists and its click listener is set, so a
	 * subclass can fill it with the first page.
	 */
	protected abstract void initFirstPagerData();
	
	/**
	 * Adds space pixels above every item and nothing on the other sides; only the staggered layout
	 * uses it, for vertical gaps between rows.
	 */
	private static class SpaceItemDecoration extends RecyclerView.ItemDecoration {

		private int space;

		public SpaceItemDecoration(int space) {
			this.space = space;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			outRect.top = space;
		}
	}
	
	
	/**
	 * Shared layout setup for both detail fragments: type 1 gets a three-column grid, every other
	 * type a vertical two-column staggered grid. In both cases the adapter's item height is set to
	 * the computed column width. frameAdapter may be null; it only changes how grid span sizes are
	 * chosen.
	 */
	public static void configRecyclerView(Context context, int type, RecyclerView rvType, final BaseRecyclerViewAdapter<?> adapter, final RecyclerAdapterWithHF frameAdapter) {
        rvType.setHasFixedSize(true);
        int margin = context.getResources().getDimensionPixelSize(R.dimen.make_pic_model_pic_item_space);
        int marginTopBottom = context.getResources().getDimensionPixelSize(R.dimen.biaoqing_grid_top_bottom_margin);
        int marginLeftRight = context.getResources().getDimensionPixelSize(R.dimen.biaoqing_grid_left_right_margin);
        if(type == 1) {
            ViewUtils.applyGridSpacing(rvType);
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 3);
            rvType.setLayoutManager(gridLayoutManager);
            // With a header/footer wrapper, any position for which frameAdapter's d or e returns
            // true takes the whole row, and all other positions take one column.
            if(frameAdapter != null) {
                DebugLog.print(TAG, "set grid layout");
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    
                    @Override
                    public int getSpanSize(int position) {
                        return (frameAdapter.d(position) || frameAdapter.e(position)) ? gridLayoutManager.getSpanCount() : 1;
                    }
                });
            } else {
                // Without a wrapper, a DetialBiaoqingDataAdapter decides per position through
                // isFullSpanItem; any other adapter type makes every position fill the row, so the
                // grid behaves as a single column.
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    
                    @Override
                    public int getSpanSize(int position) {
                        return (adapter instanceof DetialBiaoqingDataAdapter) ? (((DetialBiaoqingDataAdapter)adapter).isFullSpanItem(position) ?
                                gridLayoutManager.getSpanCount() : 1) : gridLayoutManager.getSpanCount();
                    }
                });
            }
            // Example: screenWidth 1080, left/right margin 20 and top/bottom margin 10 give (1080
            // - 40 - 20) / 3 = 340 px per cell, with integer division dropping any remainder.
            int itemWidth = (ScreenUtils.screenWidth - marginLeftRight * 2 - marginTopBottom * 2) / 3;
            adapter.setItemHeight(itemWidth);
        } else {
            // Only a left padding of one margin is set; the width formula below reserves three
            // margins across the two columns.
            rvType.setPadding(margin, 0, 0, 0);
            rvType.addItemDecoration(new SpaceItemDecoration(margin));
            StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(STAGGEDED_GRID_COLUMN, StaggeredGridLayoutManager.VERTICAL);
            // GAP_HANDLING_NONE keeps items where they were laid out instead of letting the
            // manager move them to close gaps.
            staggeredGridLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            rvType.setLayoutManager(staggeredGridLayoutManager);
            // Example: screenWidth 1080 and margin 12 give (1080 - 36) / 2 = 522 px per column.
            int itemWidth = (ScreenUtils.screenWidth - margin * (STAGGEDED_GRID_COLUMN + 1)) / STAGGEDED_GRID_COLUMN;
            adapter.setItemHeight(itemWidth);
        }
    }
    
    @Override
    protected void configRecyclerView(RecyclerView rvType) {
        // Passes no wrapper, so span sizes come from the adapter itself; the cast requires
        // mAdapter to be a BiaoqingHotDataAdapter.
        configRecyclerView(mContext, mType, mRVType, (BiaoqingHotDataAdapter)mAdapter, null);
    }
	
	protected abstract ActionListener createActionListener();
	
	@Override
    protected void initAadapter(Context context) {
	    if(mType == 1) {
	        mAdapter = new DetialBiaoqingDataAdapter(context);
	    } else {
	        mAdapter = new DetialPicDataAdapter(context);
	    }
	    mAdapter.setOnRecyclerViewListener(new OnRecyclerViewItemClickListener() {
            
            @Override
            public void onItemClick(int position, View v) {
                // DetialPicDataAdapter positions are mapped through getRealPosition before
                // indexing the data list; other adapters use the adapter position as it is.
                int realPos = position;
                if(mAdapter instanceof DetialPicDataAdapter) {
                    realPos = ((DetialPicDataAdapter)mAdapter).getRealPosition(position);
                }
                List<PicInfo> data = ((BiaoqingHotDataAdapter)mAdapter).getDataList();
                // A new ActionListener is created for every click.
                ScanDetialPicUtils.openScanDetialPicActivity(getBaseActivity(), data, realPos, getPageId(), createActionListener());
            }
        });
	    initFirstPagerData();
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
	    
	    /**
	     * Returns the same value as getType unless a subclass overrides it.
	     */
	    protected int getDetailPopwinType() {
	        return mType;
	    }
    	
    public void setType(int type) {
        mType = type;
    }
	
}
