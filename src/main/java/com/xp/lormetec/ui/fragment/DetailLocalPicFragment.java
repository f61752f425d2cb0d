/*
 * Shows a list of locally stored pictures whose source is picked by mLocalType: 3, 4 and 5 use the
 * PicDatabase queries logged as MY_BIAOQING_TAG, MY_PEITU_TAG and MY_WORK_TAG, and type 5 first
 * purges records whose file is gone. configRecyclerView inflates the bottom panel that holds the
 * clear button and the two empty-state images. Until it runs, updateView and layoutImage have
 * nothing to act on. initFirstPagerData sends the base class's first load to initLocalData, which
 * fills the adapter and sets mAllCount. updateView then reads database counts to choose between
 * the clear button and an empty-state image.
 */
package com.xp.lormetec.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xp.lormetec.R;
import com.xp.lormetec.log.Logger;
import com.xp.lormetec.database.PicDatabase;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.fragment.abs.BaseDetailPicFragment;
import com.xp.lormetec.utils.listener.StateListener;
import com.xp.lormetec.view.adapter.BiaoqingHotDataAdapter;
import com.xp.lormetec.view.adapter.DetialBiaoqingDataAdapter;
import com.xp.lormetec.view.adapter.DetialPicDataAdapter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;

public class DetailLocalPicFragment extends BaseDetailPicFragment {
    final static String TAG = DetailLocalPicFragment.class.getSimpleName();
    /**
     * Chooses the data query and the empty-state image; any value other than 3, 4 or 5 loads
     * nothing, and getLocalCount returns 0 for it while no adapter exists.
     */
    protected int mLocalType;
    ImageView mIVNone;
    ImageView mIVNoneWork;
    /**
     * Held weakly, so the fragment does not keep the listener alive; the caller must hold its own
     * strong reference or the callback target can be collected.
     */
    private WeakReference<OnAllDataRemovedListener> mWeakDataRemovedListener;
    private Button mBtnClear;
    Dialog mDialog;

    /**
     * 所有本地照片图片都删除时回调
     *
     */
    public interface OnAllDataRemovedListener {
        void onAllDataRemoved();
    }

    @Override
    public void configRecyclerView(RecyclerView recyclerView) {
        super.configRecyclerView(recyclerView);
        // The panel is added to mFLSearchNoResult, so that container is made visible here for the
        // clear button and placeholders to appear.
        mFLSearchNoResult.setVisibility(View.VISIBLE);
        View clearBottom = View.inflate(mContext, R.layout.view_clear_bottom, null);
        mFLSearchNoResult.addView(clearBottom);
        mBtnClear = (Button) clearBottom.findViewById(R.id.btn_clear);
        mBtnClear.setOnClickListener(new ClearClickListener(this));
        mIVNone = (ImageView) clearBottom.findViewById(R.id.iv_not_pic_content);
        mIVNoneWork = (ImageView) clearBottom.findViewById(R.id.iv_not_pic_work);
        // The layout listener is called on each global layout pass of mRVType's view tree, when
        // view sizes are known.
        mRVType.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
        mOnScrollListener = new ScrollListener(this);
    }

    public int getLocalType() {
        return mLocalType;
    }

    public void setLocalType(int localType) {
        this.mLocalType = localType;
    }

    public void setOnAllDataRemovedListener(OnAllDataRemovedListener onDataRemovedListener) {
        // Any earlier reference is cleared first so only the latest listener is held; passing null
        // still stores a WeakReference whose get() returns null.
        if (null != mWeakDataRemovedListener) {
            mWeakDataRemovedListener.clear();
            mWeakDataRemovedListener = null;
        }
        mWeakDataRemovedListener = new WeakReference<DetailLocalPicFragment.OnAllDataRemovedListener>(
                onDataRemovedListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActionListener = new ActionListener(this, mContext);
        int height = mContext.getResources().getDimensionPixelSize(R.dimen.local_pic_clear_btn_height);
        // Any adapter that is not a DetialPicDataAdapter is cast to DetialBiaoqingDataAdapter, so
        // mAdapter must be one of these two types by now.
        if (mAdapter instanceof DetialPicDataAdapter) {
            ((DetialPicDataAdapter) mAdapter).setFooterHeight(height);
        } else {
            Logger.log(TAG, "DetialBiaoqingDataAdapter setFooter height = " + height);
            ((DetialBiaoqingDataAdapter) mAdapter).setFooterHeight(height);
        }
    }

    @Override
    protected void initAadapter(Context context) {
        super.initAadapter(context);
        ((BiaoqingHotDataAdapter) mAdapter).setImageViewList(mShowImageViewList);
    }

    public void initLocalData() {
        Logger.log(TAG, "mLocalType = " + mLocalType + ", " + "initLocalData");
        // Without a context no adapter can be built, so the call does nothing.
        if (mContext == null)
            return;
        if (mAdapter == null) {
            initAadapter(mContext);
        }
        // Covers the case where initAadapter still leaves mAdapter unset.
        if (mAdapter == null) {
            return;
        } else {
            // Each branch clears the adapter before setData; for any other mLocalType the old data
            // stays, yet mAllCount below is still recomputed from it.
            if (mLocalType == 3) {
                Logger.log(TAG, "initLocalData MY_BIAOQING_TAG");
                mAdapter.clear();
                ((BiaoqingHotDataAdapter) mAdapter).setData(PicDatabase.getMyBiaoqingPics());

            } else if (mLocalType == 4) {
                Logger.log(TAG, "initLocalData MY_PEITU_TAG");
                mAdapter.clear();
                ((BiaoqingHotDataAdapter) mAdapter).setData(PicDatabase.getPeituPics());
            } else if (mLocalType == 5) {
                Logger.log(TAG, "initLocalData MY_WORK_TAG ");
                mAdapter.clear();
                ((BiaoqingHotDataAdapter) mAdapter).setData(removeUnExistPic());
            }
            // mAllCount mirrors the adapter size right after loading, e.g. 12 rows from the
            // database give mAllCount 12.
            mAllCount = mAdapter.getData().size();
            Logger.log(TAG, "mAllCount = " + mAllCount + "," + " initLocalData");

        }
    }

    /**
     * 删除本地文件已不存在的非网络图片
     */
    private List<PicInfo> removeUnExistPic() {
        // A record is kept when its path starts with "http" or names an existing file; a null path
        // fails both tests. E.g. a path /sdcard/a.png with no file behind it is deleted from
        // PicDatabase and dropped from the returned list.
        List<PicInfo> datas = PicDatabase.getAllPics();
        Iterator<PicInfo> it = datas.iterator();
        while (it.hasNext()) {
            PicInfo pic = it.next();
            if (!((pic.getPath() != null && pic.getPath().startsWith("http"))
                    || (pic.getPath() != null && new File(pic.getPath()).exists()))) {
                PicDatabase.deletePic(pic);
                // Removing through the iterator avoids ConcurrentModificationException while
                // walking the list.
                it.remove();
            }
        }
        return datas;
    }

    public int getLocalCount() {
        // The loaded adapter size wins; only before the adapter exists does the count come from
        // the database.
        if (mAdapter != null) {
            return mAdapter.getData().size();
        } else if (mLocalType == 3) {
            return PicDatabase.getMyBiaoqingCount();
        } else if (mLocalType == 4) {
            return PicDatabase.getPeituCount();
        } else if (mLocalType == 5) {
            return PicDatabase.getWorkCount();
        }
        return 0;
    }

    final void layoutImage(ImageView iv) {
        // The view's params must be RelativeLayout.LayoutParams or this cast throws.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        // With mFLAll 1080 px and mIVNone 500 px wide: 1080/6 - 500*85/500 = 180 - 85 = 95 px; a
        // negative result is clamped to 0.
        if (iv == mIVNone) {
            lp.leftMargin = mFLAll.getWidth() / 6 - (mIVNone.getWidth() * 85 / 500);
            if (lp.leftMargin < 0) {
                lp.leftMargin = 0;
            }
        } else if (iv == mIVNoneWork) {
            // This offset also uses mIVNone's width and is not clamped; integer division runs
            // before the multiply: 1080/6*3 - 500*155/500 = 540 - 155 = 385 px.
            lp.leftMargin = (mFLAll.getWidth() / 6 * 3 - (mIVNone.getWidth() * 155 / 500));
        }
        iv.setLayoutParams(lp);
    }


    @Override
    protected void initFirstPagerData() {

        initLocalData();
    }

    public void updateView() {
        // The button exists only after configRecyclerView, and mContext may be null.
        if (mBtnClear != null && mContext != null) {
            mBtnClear.setText(mContext.getResources().getString(R.string.clear_type_pic));
        }
        // Counts come from PicDatabase, not the adapter. A positive count shows only the clear
        // button. Zero shows mIVNone for types 3 and 4 and mIVNoneWork for type 5. Any other type
        // leaves visibility unchanged.
        switch (mLocalType) {
            case 3:
                Logger.log(TAG, "updateView BIAOQING_TAG");
                int biaoqingCount = PicDatabase.getMyBiaoqingCount();
                // 显示一键删除按钮
                if (biaoqingCount > 0) {

                    setClearBtnState(mIVNone, View.INVISIBLE);
                    setClearBtnState(mBtnClear, View.VISIBLE);
                    setClearBtnState(mIVNoneWork, View.INVISIBLE);

                } else {
                    setClearBtnState(mBtnClear, View.INVISIBLE);
                    setClearBtnState(mIVNone, View.VISIBLE);
                    setClearBtnState(mIVNoneWork, View.INVISIBLE);
                }
                break;
            case 4:
                int peituCount = PicDatabase.getPeituCount();
                Logger.log(TAG, "updateView PEITU_TAG peituCount  = " + peituCount);
                if (peituCount > 0) {
                    setClearBtnState(mIVNone, View.INVISIBLE);
                    setClearBtnState(mBtnClear, View.VISIBLE);
                    setClearBtnState(mIVNoneWork, View.INVISIBLE);
                } else {
                    Logger.log(TAG, "set btn invisible");
                    setClearBtnState(mBtnClear, View.INVISIBLE);
                    setClearBtnState(mIVNone, View.VISIBLE);
                    setClearBtnState(mIVNoneWork, View.INVISIBLE);
                }
                break;
            case 5:
                Logger.log(TAG, "updateView WORK_TAG");
                int workCount = PicDatabase.getWorkCount();
                Logger.log(TAG, "work count = " + workCount);
                if (workCount > 0) {
                    setClearBtnState(mIVNone, View.INVISIBLE);
                    setClearBtnState(mBtnClear, View.VISIBLE);
                    setClearBtnState(mIVNoneWork, View.INVISIBLE);
                } else {
                    setClearBtnState(mBtnClear, View.INVISIBLE);
                    setClearBtnState(mIVNoneWork, View.VISIBLE);
                    setClearBtnState(mIVNone, View.INVISIBLE);
                }
                break;
        }

    }

    private void setClearBtnState(View view, int which) {
        // The views stay null until configRecyclerView has inflated the bottom panel.
        if (null != view) {
            view.setVisibility(which);
        }
    }

    StateListener mListener = new LocalPicListener(this);

    final void cancelDialog() {
        // The reference is dropped after closing, so a second call does nothing.
        if (null != mDialog) {
            mDialog.dismiss();
            mDialog.cancel();
            mDialog = null;
        }
    }

    @Override
    protected int getDetailPopwinType() {
        return 10;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.log(TAG, "onResume");
    }

    final void initAdapterPositionData() {
        // Same two-type dispatch as onActivityCreated: any adapter other than DetialPicDataAdapter
        // must be a DetialBiaoqingDataAdapter.
        if (mAdapter instanceof DetialPicDataAdapter) {
            ((DetialPicDataAdapter)mAdapter).resetPositions();
        } else {
            ((DetialBiaoqingDataAdapter)mAdapter).resetPositions();
        }
    }
}
