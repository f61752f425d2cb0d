/*
 * Full-screen pager for browsing a list of PicInfo images, with delete, select and confirm
 * controls, reporting user actions through PublishDetialAction. setData appends pictures and
 * rebuilds the ImageAdapter. Page changes update the index label and set the check mark from each
 * PicInfo's saved flag. Selection is owned by the listener: checkPic asks onPicChanged for the new
 * selected count and redraws from it, and removePic also reports through onPicChanged. setPosition
 * does nothing until setData has created the adapter. setPublishDetial and setPicChooseDetial
 * switch which controls and bottom bar are shown.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormetec.annonation.apt.FindService;
import com.lormetec.apt.ServiceManager;
import com.lormetec.apt.service.imageloader.ImageService;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.widget.view.widget.dragimage.PublishDetialImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PublishDetialPicView extends FrameLayout {

    private static final String TAG = "PublishDetialPicView";

    public TextView mTVDelete, mTVIndex, mTVNumIndex, mTVOk;
    public ViewPager mViewPager;
    public RelativeLayout mRLBottom, mRLAll;
    public ImageAdapter mImageAdapter;

    private Context mContext;
    public ImageView mIVCheck;
    private PublishDetialAction mAction;
    /**
     * Upper bound shown after the slash in the selection counter. It is 0 until setCheckCount
     * runs, and a value of 1 switches on single-choice mode.
     */
    private int mMaxCount = 0;
    /**
     * Selected count as last reported to this view. The confirm button is enabled only while it is
     * above 0.
     */
    private int mCurrentPageSelectedCount = 0;
    private List<PicInfo> mPicList = new ArrayList<PicInfo>();
    /**
     * Copy of the last count passed to setNumIndex, compared against 30 when the check mark is
     * tapped.
     */
    private int mSelectedCount;
    @FindService("ImageLoader")
    protected ImageService mImageLoader;

    public interface PublishDetialAction {
        /**
         * Called for a select toggle, with the current position and a null picInfo, and after a
         * removal, with the removed position and item. The return value is used only for a toggle,
         * as the new selected count.
         */
        public int onPicChanged(int type, PicInfo picInfo);

        public void onClose();

        public void onConfirm();

        public void onMaxSelected();
    }

    public void setPublishDetialPicAction(PublishDetialAction action) {
        mAction = action;
    }

    public PublishDetialPicView(Context context) {
        super(context);
        initView(context);
    }

    public PublishDetialPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PublishDetialPicView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setData(List<PicInfo> picList) {
        // The list is appended only when it holds at least one item not yet in mPicList. If every
        // item is already present, nothing is added. Otherwise the whole list is added, including
        // items already present. The adapter is rebuilt even when nothing was added.
        if (picList != null && picList.size() > 0 && mPicList.containsAll(picList) == false) {
            mPicList.addAll(picList);
        }
        updateApdater();
    }

    private void initView(Context context) {
        // Injection runs before inflation, so mImageLoader is set before any page is created. It
        // throws if the ImageLoader service is unavailable.
        ServiceManager.inject(this, PublishDetialPicView.class);
        mContext = context;
        View view = View.inflate(mContext, R.layout.view_publish_sqare_detial_pic, null);
        addView(view);
        initViews(view);
    }

    private void initViews(View view) {
        mRLAll = (RelativeLayout) view.findViewById(R.id.rl_view);
        View mViewTopLine = view.findViewById(R.id.view_top_line);
        // The top divider of the inflated layout is always hidden in this view.
        mViewTopLine.setVisibility(View.GONE);
        mRLAll.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                closeWin();
            }

        });
        mRLBottom = (RelativeLayout) view.findViewById(R.id.rl_bottom);
        mTVIndex = (TextView) view.findViewById(R.id.tv_index);
        mTVDelete = (TextView) view.findViewById(R.id.tv_delete);
        mTVDelete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Deletes the page currently shown, as tracked by the adapter's currentPosition.
                removePic(mImageAdapter.currentPosition);
            }
        });
        mViewPager = (ViewPager) view.findViewById(R.id.vp_detial_pic);
        mIVCheck = (ImageView) view.findViewById(R.id.iv_check);
        mIVCheck.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                DebugLog.d(TAG, DebugLog.isDebug() ? "mSelectedCount = " + mSelectedCount : "");
                // Selecting a new picture while the count equals 30 raises onMaxSelected instead
                // of toggling. Unselecting always goes through to checkPic.
                if (mIVCheck.isSelected() == false && mSelectedCount == 30) {
                    if (mAction != null) {
                        mAction.onMaxSelected();
                    }
                } else {
                    checkPic();
                }
            }
        });
        mTVNumIndex = (TextView) view.findViewById(R.id.tv_num_index);
        mTVOk = (TextView) view.findViewById(R.id.tv_ok);
        mTVOk.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mAction != null) {
                    mAction.onConfirm();
                }
            }
        });
    }

    private void closeWin() {
        if (mAction != null) {
            mAction.onClose();
        }
    }

    private void updateApdater() {
        // A new adapter is created on every call, so page references and pause state from the
        // previous adapter are dropped and currentPosition restarts at 0.
        mImageAdapter = new ImageAdapter();
        mViewPager.setAdapter(mImageAdapter);
        ViewPager.OnPageChangeListener pageChangedListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // Dragging pauses every live page. When scrolling stops, only the current page is
                // resumed, so off-screen pages stay paused. The settling state changes nothing.
                if (arg0 == ViewPager.SCROLL_STATE_IDLE) {
                    mImageAdapter.setItemsPaused(false);
                } else if (arg0 == ViewPager.SCROLL_STATE_DRAGGING) {
                    mImageAdapter.setItemsPaused(true);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int arg0) {
                onSelected(arg0);
            }
        };
        mViewPager.setOnPageChangeListener(pageChangedListener);
    }

    public void onSelected(int pos) {
        // currentPosition must be updated first because setIndex reads it for the label.
        mImageAdapter.currentPosition = pos;
        setIndex();
        setCheck(pos);
    }

    public void setPosition(int pos) {
        // Ignored until setData has created the adapter, or when pos lies outside mPicList. For
        // example, with three pictures only 0 to 2 are accepted.
        if (mImageAdapter != null && pos >= 0 && pos < mPicList.size()) {
            mImageAdapter.currentPosition = pos;
            mViewPager.setCurrentItem(pos);
            setIndex();
            setCheck(pos);
        }
    }

    private void removePic(int pos) {
        if (pos >= 0 && pos < mPicList.size()) {
            // Because getItemPosition returns POSITION_NONE, notifyDataSetChanged rebuilds every
            // page, so the removed picture disappears and later ones shift left.
            PicInfo picInfo = mPicList.remove(pos);
            mImageAdapter.notifyDataSetChanged();
            setIndex();
            // Removing the last picture closes the view, and the listener still hears about the
            // removal afterwards through onPicChanged.
            if (mPicList.size() == 0) {
                closeWin();
            }
            if (mAction != null) {
                mAction.onPicChanged(pos, picInfo);
            }
        }
    }

    public void setNumIndex(int currentNum) {
        mSelectedCount = currentNum;
        // Shown as current/max, for example 3/9. The text switches colour when the count equals
        // mMaxCount exactly.
        mTVNumIndex.setText(currentNum + "/" + mMaxCount);
        if (currentNum == mMaxCount) {
            mTVNumIndex.setTextColor(mContext.getResources().getColor(R.color.search_hot_word_text_color));
        } else {
            mTVNumIndex.setTextColor(mContext.getResources().getColor(R.color.opinion_text_color));
        }
    }

    private void setCheck(int pos) {
        if (pos >= 0 && pos < mPicList.size()) {
            PicInfo picInfo = mPicList.get(pos);
            // The check mark follows the picture's saved flag rather than any state kept in this
            // view.
            mIVCheck.setSelected(picInfo.isSaved());
        }
    }

    public void setCurrentPageSelectedCount(int currentPageSelectedCount) {
        mCurrentPageSelectedCount = currentPageSelectedCount;
        initOkView();
    }

    public void setCheckCount(int maxCount) {
        mMaxCount = maxCount;
        if (isSingleChoose()) {
        }
        initOkView();
    }

    private boolean isSingleChoose() {
        return mMaxCount == 1;
    }

    private void initOkView() {
        DebugLog.d(TAG, DebugLog.isDebug() ? "mCurrentPageSelectedCount = " + mCurrentPageSelectedCount : "");
        if (mCurrentPageSelectedCount > 0) {
            mTVOk.setEnabled(true);
        } else {
            mTVOk.setEnabled(false);
        }
    }

    private void checkPic() {
        if (mAction != null) {
            // The listener toggles the picture and returns the new total. With no listener, the
            // count stays as it was and the check mark is only redrawn.
            mCurrentPageSelectedCount = mAction.onPicChanged(mImageAdapter.currentPosition, null);
            setNumIndex(mCurrentPageSelectedCount);
        }
        DebugLog.d(TAG, DebugLog.isDebug() ? "mCurrentPageSelectedCount = " + mCurrentPageSelectedCount : "");
        // Both branches redraw the check mark from the saved flag of the current picture, after
        // the listener has changed it.
        if (isSingleChoose()) {
            if (mImageAdapter.currentPosition >= 0 && mImageAdapter.currentPosition < mPicList.size()) {
                PicInfo temp = mPicList.get(mImageAdapter.currentPosition);
                mIVCheck.setSelected(temp.isSaved());
            }
        } else {
            if (mImageAdapter.currentPosition >= 0 && mImageAdapter.currentPosition < mPicList.size()) {
                PicInfo temp = mPicList.get(mImageAdapter.currentPosition);
                mIVCheck.setSelected(temp.isSaved());
            }
        }
        initOkView();
    }

    public void setPublishDetial() {
        // Publish mode hides the check mark. The bottom bar is INVISIBLE rather than GONE, so it
        // still takes up space.
        mIVCheck.setVisibility(View.GONE);
        mRLBottom.setVisibility(View.INVISIBLE);
    }

    public void setPicChooseDetial() {
        mIVCheck.setVisibility(View.VISIBLE);
        mRLBottom.setVisibility(View.VISIBLE);
        // Choose mode shows the check mark and bottom bar and hides delete.
        mTVDelete.setVisibility(View.GONE);
    }

    private void setIndex() {
        if (mPicList != null) {
            if (mPicList.size() == 0) {
                mTVIndex.setText("0/0");
            } else {
                // Positions are zero-based, so the first of four pictures shows 1/4. An empty list
                // shows 0/0.
                mTVIndex.setText((mImageAdapter.currentPosition + 1) + "/" + mPicList.size());
            }
        }
    }

    public class ImageAdapter extends PagerAdapter {
        /**
         * Weak references to each page's image view, keyed by position, so pages the pager
         * destroys can be collected. Entries are only overwritten when a position is rebuilt,
         * never removed.
         */
        private SparseArray<WeakReference<PublishDetialImageView>> pageViews = new SparseArray<WeakReference<PublishDetialImageView>>();
        /**
         * Page currently shown. onSelected and setPosition write it, and the outer class reads it
         * for delete, check and index updates.
         */
        private int currentPosition;

        @Override
        public int getCount() {
            return mPicList != null ? mPicList.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public void setItemsPaused(boolean paused) {
            for (int i = 0; i < pageViews.size(); i++) {
                int key = pageViews.keyAt(i);
                WeakReference<PublishDetialImageView> temp = pageViews.get(key);
                if (temp != null && temp.get() != null) {
                    if (paused == true) {
                        temp.get().setPaused(paused);
                    } else {
                        if (key == currentPosition) {
                            temp.get().setPaused(paused);
                            break;
                        }
                    }
                }
            }
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes each notifyDataSetChanged destroy and recreate all
            // pages, which removePic needs in order to drop a deleted picture.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public Object instantiateItem(View container, final int position) {
            // Each page is a RelativeLayout wrapper holding one PublishDetialImageView that fills
            // it. Tapping the image closes the view.
            RelativeLayout parent = new RelativeLayout(mContext);
            parent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            ((ViewPager) container).addView(parent);
            PublishDetialImageView image = new PublishDetialImageView(mContext);
            pageViews.put(position, new WeakReference<PublishDetialImageView>(image));
            image.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            image.setOnClickListener(new PublishDetialImageView.PublishImageClickListener() {

                @Override
                public void onImageClick(PublishDetialImageView view, float x, float y) {
                    closeWin();;
                }
            });
            PicInfo picInfo = mPicList.get(position);
            // Without an injected loader, the page is still added but shows no image.
            if (mImageLoader != null) {
                mImageLoader.loadImage(picInfo.getPath(), image, ImageView.ScaleType.FIT_CENTER);
            }
            parent.addView(image);
            return parent;
        }
    }
}
