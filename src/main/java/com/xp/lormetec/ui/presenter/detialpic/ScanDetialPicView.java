/*
 * Shows a swipeable pager of pictures and sound works with overlaid action buttons, a page counter
 * and a horizontal share-type strip. A presenter, chosen from a numeric page type in setOpenPage,
 * owns the data and decides which controls appear by calling back the update methods here.
 * setOpenPage must therefore come before setListInfo, setPageSize and setPosition, which do
 * nothing while no presenter is set, and the adapter reports zero pages until then.
 * ImagePageAdapter builds each page's view tree in code and keeps weak references to each page's
 * root layout and image view, keyed by position. setImageNull tears this down and drops both
 * presenter and listener.
 */
package com.xp.lormetec.ui.presenter.detialpic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.drawable.cache.CachedImage;
import com.xp.lormetec.drawable.cache.ImageRecycler;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.local.data.share.ShareItem;
import com.xp.lormetec.log.AppLogger;
import com.xp.lormetec.ui.BaseActivity;
import com.xp.lormetec.ui.fragment.abs.BaseFragment;
import com.xp.lormetec.utils.AnimUtils;
import com.xp.lormetec.utils.DisplayConstants;
import com.xp.lormetec.utils.StringUtils;
import com.xp.lormetec.utils.Utils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.view.adapter.ShareTypeAdatper;
import com.xp.lormetec.widget.view.UserHeadImage;
import com.xp.lormetec.widget.view.widget.ShapeTextView;
import com.xp.lormetec.widget.view.widget.dragimage.GestureDetialImageView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ScanDetialPicView extends FrameLayout implements IScanDetialPicView {

	private static final String TAG = "ScanDetialPicView";
	FrameLayout mFLAll;
	Context mContext;
	/**
	 * Null until setOpenPage and null again after setImageNull; most entry points check it before
	 * use.
	 */
	IScanDetialPicPresenter mPresenter;
	ImagePageAdapter mAdapter;
	ViewPager mViewPager;
	private TextView mTVPageIndex;
	private ShapeTextView mSTVPraiseNum;
	private ImageView mIVShoucang, mIVMake, mIVSave, mIVDelete,
			mIVShare, mIVPriase, mIVPlayVideo;
	/**
	 * Receives pingbacks, the close notice and refresh requests; cleared by setImageNull, after
	 * which those calls are skipped.
	 */
	private ActionListener mActionListener;
	private RecyclerView mRVShare;
	ShareTypeAdatper mShareAdapter;
	/**
	 * Passed to the listener's onRefresh whenever a page is built for a position that has no
	 * PicInfo yet.
	 */
	private Callback mCallback = new RefreshCallback(this);
	/**
	 * Held weakly, so getBaseFragment may return null and closeWin may do nothing once the
	 * fragment is gone or before setFragment is called.
	 */
	private WeakReference<BaseFragment> mFragmentRef;
	/**
	 * Containers shown and hidden together with the save, make-picture and make-video buttons.
	 */
	private FrameLayout mFLSave,mFLMakePic,mFLMakeVideo;

	/**
	 * Every constructor ends in initView, so all child views and listeners exist as soon as
	 * construction returns.
	 */
	public ScanDetialPicView(Context context) {
		super(context);
		initView(context);
	}

	public ScanDetialPicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ScanDetialPicView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public void setFragment(BaseFragment fragment){
		mFragmentRef = new WeakReference<BaseFragment>(fragment);
	}

	/**
	 * Sends a pingback with tab 2 only when the presenter reports that the collect click took
	 * effect.
	 */
	final void clickCollect() {
		if (mPresenter != null) {
			if(mPresenter.clickCollect()){
				pingback(2);
			}
		}
	}

	/**
	 * The position indexes the share adapter's items; setUsedPicsRequest runs after every share
	 * attempt, whether or not share returned true.
	 */
	final void clickShare(int position) {
		if (mPresenter != null) {
			ShareItem item = mShareAdapter.getItem(position);
			if(mPresenter.share(item)){
				pingback(mPresenter.getPingType(item));	
			}

			mPresenter.setUsedPicsRequest();
		}
	}

    /**
     * Maps the page type to a presenter class; any type not listed, including unknown values,
     * falls through to BiaoqingScanDetialPicPresenter. For example 43 gives the save presenter,
     * while 62 and 93 both give MyProductionDetialPicPresenter.
     */
    private IScanDetialPicPresenter createPresenter(int type){
    	IScanDetialPicPresenter presenter;
    	if(43 == type){
    		presenter = new SaveScanDetialPicPresenter(this,type);
    	}else if(21 == type || 12 == type || 13 == type
    			|| 15 == type
    			|| 41 == type
    			|| 31 == type){
    		presenter = new SquareScanDetialPicPresenter(this,type);
    	}else if(35 == type || 39 == type
    			|| 34 == type
    			|| 26 == type
    			|| 27 == type
    			|| 28 == type){
    		presenter = new PengyouquanScanDetialPicPresenter(this,type);
    	}else if(type == 62
    			|| type == 93){
    		presenter = new MyProductionDetialPicPresenter(this,type);
    	}else if(type == 10){
    		presenter = new MakeScanDetialPicPresenter(this,type);
    	}else if(type == 83){
    		presenter = new MakeVideoScanDetialPicPresenter(this,type);
    	}else{
    		presenter = new BiaoqingScanDetialPicPresenter(this,type);
    	}
    	return presenter;
    }

	/**
	 * Inflates the layout into this FrameLayout, then looks up each control and gives it a
	 * listener that receives this view.
	 */
	private void initView(Context context) {
		mContext = context;
		View root = View.inflate(context, R.layout.view_detial_pic, null);
		addView(root);
		mFLAll = (FrameLayout) root.findViewById(R.id.fl_all);
		mRVShare = (RecyclerView) root.findViewById(R.id.rv_share);
		mTVPageIndex = (TextView) root.findViewById(R.id.tv_pic_index);
		// The share strip scrolls horizontally; item widths are set later in updateShareList.
		LinearLayoutManager manager = new LinearLayoutManager(mContext);
		manager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mRVShare.setLayoutManager(manager);
		mRVShare.setHasFixedSize(true);
		mShareAdapter = new ShareTypeAdatper(mContext);
		mShareAdapter.setOnItemClickListener(new ShareTypeClickListener(this));
		mRVShare.setAdapter(mShareAdapter);

		// The adapter is created before the pager is looked up so it can be attached right away;
		// its page count stays 0 until a presenter exists.
		mAdapter = new ImagePageAdapter();
		mIVShoucang = (ImageView) root.findViewById(R.id.iv_shoucang);
		mIVShoucang.setOnClickListener(new CollectClickListener(this));
		mIVMake = (ImageView) root.findViewById(R.id.iv_make_pic);
		mIVMake.setOnClickListener(new MakeClickListener(this));

		mIVSave = (ImageView) root.findViewById(R.id.iv_save);
		mIVSave.setOnClickListener(new SaveClickListener(this));
		mIVDelete = (ImageView) root.findViewById(R.id.iv_delete);
		mIVDelete.setOnClickListener(new DeleteClickListener(this));
		mIVShare = (ImageView) root.findViewById(R.id.iv_share);
		mIVShare.setOnClickListener(new ShareClickListener(this));
		mViewPager = (ViewPager) root.findViewById(R.id.vp_detial_pic);
		mViewPager.setAdapter(mAdapter);
		PageChangeListener listener = new PageChangeListener(this);
		mViewPager.setOnPageChangeListener(listener);
		mSTVPraiseNum = (ShapeTextView) root.findViewById(R.id.stv_praise_num);
		mSTVPraiseNum.setBorderColor(mContext.getResources().getColor(
				R.color.detial_pic_bg_color));
		mIVPriase = (ImageView) root.findViewById(R.id.iv_praise);
		mIVPriase.setOnClickListener(new PraiseClickListener(this));
		mIVPlayVideo = (ImageView) root.findViewById(R.id.iv_make_video);
		mIVPlayVideo.setOnClickListener(new MakeVideoClickListener(this));

		// Registers a layout listener on the pager that is handed this view.
		mViewPager.getViewTreeObserver().addOnGlobalLayoutListener(
				new GlobalLayoutListener(this));
		
		mFLSave = (FrameLayout)root.findViewById(R.id.fl_save);
		mFLMakePic = (FrameLayout)root.findViewById(R.id.fl_make_pic);
		mFLMakeVideo = (FrameLayout)root.findViewById(R.id.fl_make_video);
	}



	@Override
	public void closeWin() {
		if(mFragmentRef != null 
				&& mFragmentRef.get() != null
				&& mFragmentRef.get().getBaseActivity() != null){
			mFragmentRef.get().getBaseActivity().closeShowView();
		}
	}
	
	@Override
	public BaseActivity getBaseActivity() {
		// Casts without a type check, so this assumes the view was created with a BaseActivity
		// context; otherwise the cast throws, unlike showDialog and hideDialog, which check first.
		return (BaseActivity) mContext;
	}

	@Override
	public BaseFragment getBaseFragment() {
		return mFragmentRef != null? mFragmentRef.get():null;
	}

	/**
	 * Takes the selected index from the presenter, or from the pager when there is none, looks up
	 * that page's root in rlList and returns its first RelativeLayout child. On a sound-works page
	 * that child is the thumbnail container, since the progress bar and the optional action text
	 * come before it. Returns null when the page was never built, its reference was cleared, or it
	 * has no RelativeLayout child.
	 */
	@Override
	public RelativeLayout getCureentVideoLayout() {
		AppLogger.log(TAG, AppLogger.isDebug()? "mAdapter = "+mAdapter : "");
		if (mAdapter != null) {
			int index;
			if (mPresenter != null) {
				index = mPresenter.getCurrentSelectedPosition();
			} else {
				index = mViewPager.getCurrentItem();
			}
			WeakReference<RelativeLayout> rl = mAdapter.rlList.get(index);
			if ( rl != null) {
				if(rl.get() != null){
					RelativeLayout relativeLayout = rl.get();
					int childCount = relativeLayout.getChildCount();
					AppLogger.log(TAG, AppLogger.isDebug()? "childCount1 = "+childCount : "");
					for (int i = 0; i < childCount; i++) {
						View child1 = relativeLayout.getChildAt(i);
						if (child1 instanceof RelativeLayout) {
							return (RelativeLayout) child1;
						}else{
							AppLogger.log(TAG, AppLogger.isDebug()? "child1 = "+child1 : "");
						}
						
					}
					
				}
				
			}
		}
		return null;
	}

	@Override
	public void hideDialog() {
		if (mContext instanceof BaseActivity) {
			((BaseActivity) mContext).hideLoadingDialog();
		}
	}

	/**
	 * Does nothing without a presenter; it does not clear mPresenter, which only setImageNull
	 * does.
	 */
	public void onClose() {
		if (mPresenter != null) {
			mPresenter.onClose();
			mAdapter.notifyDataSetChanged();
			mViewPager.removeAllViews();
			mViewPager.setCurrentItem(-1);
		}
	}

	@Override
	public void pingback(int scanTab) {
		if (mActionListener != null) {
			mActionListener.onPingback(scanTab, mPresenter.getCurrentPicInfo());
		}
	}

	public void setActionListener(ActionListener listener) {
		mActionListener = listener;
	}

	/**
	 * Same effect as updateCollectBtn, without the debug log.
	 */
	public void setCollectState(boolean shoucang) {
		if (shoucang) {
			mIVShoucang.setSelected(true);
		} else {
			mIVShoucang.setSelected(false);
		}

	}

	/**
	 * The presenter is cleared first, so the following notify sees a page count of 0. Drawables
	 * are then cleared on pages still reachable and the image map is emptied. The listener is told
	 * to close and then dropped, so later pingbacks and refresh requests are ignored.
	 */
	public void setImageNull() {
		mPresenter = null;
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
			mAdapter.setImageViewNull();
			mAdapter.imageList.clear();
		}
		if (mActionListener != null) {
			mActionListener.onClose();
			mActionListener = null;
		}
	}

	/**
	 * Hands the list to the presenter and rebuilds pages; it is ignored before setOpenPage.
	 */
	public void setListInfo(List<PicInfo> picList) {
		if (mPresenter != null) {
			mPresenter.setData(picList);
			mAdapter.notifyDataSetChanged();
		}
	}

	public void setOpenPage(int mOpenPageType) {
		mPresenter = createPresenter(mOpenPageType);
		AppLogger.log(TAG, AppLogger.isDebug()? "mPresenter = "+mPresenter.getClass().getName() : "");
	}

	/**
	 * 设置图片总数
	 * @param pageSize
	 */
	public void setPageSize(int pageSize) {
		// Because getItemPosition returns POSITION_NONE, this notify rebuilds every live page with
		// the new count.
		if (mPresenter != null) {
			mPresenter.setPicSize(pageSize);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Moves the pager first and then records the same index in the presenter; both are skipped
	 * without a presenter.
	 */
	public void setPosition(int selItem) {
		if (mPresenter != null) {
			mViewPager.setCurrentItem(selItem);
			mPresenter.setCurrentSelectedPosition(selItem);
		}
	}
	/**
	 * 设置viewpager的标题
	 * @param selItem
	 * @param trueSize
	 */
	public void setTextIndex(int selItem, int trueSize){
		// Writes the two numbers as given, so 3 and 10 show "3 / 10"; any 1-based shift is the
		// caller's job.
		mTVPageIndex.setText((selItem) + " / "
				+ trueSize);
	}

	@Override
	public void showDialog() {
		if (mContext instanceof BaseActivity) {
			((BaseActivity) mContext).showLoadingDialog();
		}
	}

	@Override
	public void showNetErr() {
		Utils.showToast(getResources().getString(
				R.string.no_network_connected_toast));
	}

	@Override
	public void showServerErr() {
		Utils.showToast(getResources().getString(
				R.string.server_not_ready_toast));
	}

	/**
	 * 更新操作按钮的显示、文字和图标
	 * @param bt
	 * @param showBt
	 * @param isAddpic
	 * @param isPublic
	 */
	@Override
	public void updateActionBtn(TextView bt, boolean showBt,
			final boolean isAddpic, final boolean isPublic) {
		// Three states when shown: isAddpic with isPublic false uses the private label and icon,
		// isAddpic with isPublic true uses the public ones, and isAddpic false uses the
		// add-picture label and icon, ignoring isPublic.
		if (showBt) {
			ViewUtils.setVisibility(bt, View.VISIBLE);
			if (isAddpic) {
				if (!isPublic) {
					bt.setText(mContext.getString(R.string.scan_detial_pic_action_private));
					Drawable privateDrawable = mContext.getResources()
							.getDrawable(R.drawable.scan_detial_pic_private_action_icon);
					bt.setCompoundDrawablesWithIntrinsicBounds(privateDrawable, null, null, null);
				} else {
					bt.setText(mContext.getString(R.string.scan_detial_pic_action_public));
					Drawable conllerctDrawable = mContext.getResources()
							.getDrawable(R.drawable.scan_detial_pic_public_action_icon);
					bt.setCompoundDrawablesWithIntrinsicBounds(conllerctDrawable, null, null, null);
				}
			} else {
				bt.setText(mContext.getString(R.string.scan_detial_pic_action_add_pic));
				Drawable addDrawable = mContext.getResources().getDrawable(
						R.drawable.scan_detial_pic_add_action_icon);
				bt.setCompoundDrawablesWithIntrinsicBounds(addDrawable, null,
						null, null);

			}
		} else {
			ViewUtils.setVisibility(bt, View.GONE);
		}
	}

	@Override
	public void updateCollectBtn(boolean isShoucang) {
		AppLogger.log(TAG, AppLogger.isDebug()? "selected = "+isShoucang : "");
		mIVShoucang.setSelected(isShoucang);
	}

	@Override
	public void updateDeleteBtn(boolean showBt) {
		if (showBt) {
			// Visibility is only written when it differs, which avoids needless relayout requests.
			if (mIVDelete.getVisibility() != View.VISIBLE) {
				mIVDelete.setVisibility(View.VISIBLE);
			}
		} else {
			if (mIVDelete.getVisibility() != View.GONE) {
				mIVDelete.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void updateDownloadBtn(boolean showBt) {
		if (showBt) {
			// The save frame is toggled only when the icon itself changes state, so the frame
			// follows the icon's transitions.
			if (mIVSave.getVisibility() != View.VISIBLE) {
				mIVSave.setVisibility(View.VISIBLE);
				mFLSave.setVisibility(View.VISIBLE);
			}
		} else {
			if (mIVSave.getVisibility() != View.GONE) {
				mIVSave.setVisibility(View.GONE);
				mFLSave.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void updateImageAdapter() {
		if(mAdapter != null){
			mAdapter.notifyDataSetChanged();
		}
		
	}

	@Override
	public void updateMakeBtn(boolean showBt) {
		if (showBt) {
			if (mIVMake.getVisibility() != View.VISIBLE) {
				mIVMake.setVisibility(View.VISIBLE);
				mFLMakePic.setVisibility(View.VISIBLE);
			}
		} else {
			if (mIVMake.getVisibility() != View.GONE) {
				mIVMake.setVisibility(View.GONE);
				mFLMakePic.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void updateMakeVideoBtn(boolean showBt) {
		// Only the frame is toggled here; the make-video icon inside it keeps its own visibility,
		// which updateShareBtn sets.
		if (showBt) {
			mFLMakeVideo.setVisibility(View.VISIBLE);
		} else {
			mFLMakeVideo.setVisibility(View.GONE);
		}
		
	}

	@Override
	public void updateNumIndex(String indexStr) {
		mTVPageIndex.setText(indexStr);
	}

	@Override
	public void updatePraiseBtn(boolean showBt) {
		if (showBt) {
			if (mIVPriase.getVisibility() != View.VISIBLE) {
				mIVPriase.setVisibility(View.VISIBLE);
				mSTVPraiseNum.setVisibility(View.VISIBLE);
			}
		} else {
			if (mIVPriase.getVisibility() != View.GONE) {
				mIVPriase.setVisibility(View.GONE);
				mSTVPraiseNum.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void updatePriaseSelection(boolean isSelected, boolean isAnim,
			int praiseNum) {
		// Sets selection and count text every time; the animation plays only when isAnim is true.
		mIVPriase.setSelected(isSelected);
		mSTVPraiseNum.setText(Utils.convertPirase(praiseNum));
		// Re-measures and redraws the count view after its text changes.
		mSTVPraiseNum.requestLayout();
		mSTVPraiseNum.invalidate();
		if (isAnim) {
			// The animation runs for 500 ms on the praise icon.
			Animation anim = AnimUtils.createAnimation(500L);
			mIVPriase.startAnimation(anim);
		}
	}

	@Override
	public void updateShareBtn(boolean showBt) {
		// The share icon's state guards five views, including the praise icon, praise count and
		// make-video frame that updatePraiseBtn and updateMakeVideoBtn also control. If the share
		// icon is already in the requested state, none of the others are touched, even when
		// another update method has changed them.
		if (showBt) {
			if (mIVShare.getVisibility() != View.VISIBLE) {
				mIVShare.setVisibility(View.VISIBLE);
				mIVPlayVideo.setVisibility(View.VISIBLE);
				mFLMakeVideo.setVisibility(View.VISIBLE);
				mIVPriase.setVisibility(View.VISIBLE);
				mSTVPraiseNum.setVisibility(View.VISIBLE);
			}

		} else {
			if (mIVShare.getVisibility() != View.GONE) {
				mIVShare.setVisibility(View.GONE);
				mIVPlayVideo.setVisibility(View.GONE);
				mFLMakeVideo.setVisibility(View.GONE);
				mIVPriase.setVisibility(View.GONE);
				mSTVPraiseNum.setVisibility(View.GONE);
			}

		}

	}

	@Override
	public void updateShareList(List<ShareItem> list) {
		// A null or empty list leaves the current items in place.
		if (list != null && list.size() > 0 && mShareAdapter != null) {
			// Splits the screen width evenly with integer division; for example 1080 px over 4
			// items gives 270 px each, while 1080 over 7 gives 154 px and leaves 2 px unused.
			int space = DisplayConstants.screenWidth / list.size();
			mShareAdapter.setItemWidth(space);
			mShareAdapter.clear();
			mShareAdapter.addData(list);
			mShareAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void updateShareList(boolean show) {
		if (show) {
			if (mRVShare.getVisibility() != View.VISIBLE) {
				mRVShare.setVisibility(View.VISIBLE);
			}
		} else {
			if (mRVShare.getVisibility() != View.GONE) {
				mRVShare.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void updateShoucangBtn(boolean showBt) {
		if (showBt) {
			if (mIVShoucang.getVisibility() != View.VISIBLE) {
				mIVShoucang.setVisibility(View.VISIBLE);
			}
		} else {
			if (mIVShoucang.getVisibility() != View.GONE) {
				mIVShoucang.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * Builds each page on demand from the presenter's PicInfo. It records the page root and image
	 * view in two SparseArrays keyed by position, and recycles the image and drops both entries
	 * when the pager destroys the page.
	 */
	public class ImagePageAdapter extends PagerAdapter {
		public ImagePageAdapter() {
		}

		/**
		 * Package-visible so setImageNull can clear it; holds weak references so destroyed pages
		 * are not kept alive.
		 */
		SparseArray<WeakReference<GestureDetialImageView>> imageList = new SparseArray<WeakReference<GestureDetialImageView>>();
		/**
		 * Read by getCureentVideoLayout to find the page at the selected index.
		 */
		private SparseArray<WeakReference<RelativeLayout>> rlList = new SparseArray<WeakReference<RelativeLayout>>();
		/**
		 * Shared by all pages and passed to the fetcher's full-image load when a cached thumbnail
		 * is shown first; nothing in this class changes its value.
		 */
		private AtomicBoolean mAtomicBoolean = new AtomicBoolean(false);

		@Override
		public void destroyItem(View viewContainer, int position, Object obj) {
			// The object is always the RelativeLayout returned by instantiateItem.
			RelativeLayout relativeLayout = (RelativeLayout) obj;
			WeakReference<GestureDetialImageView> imageView = imageList
					.get(position);
			// Recycles the image only while the weak reference still resolves; the map entries and
			// the view are removed either way.
			if (imageView != null && imageView.get() != null)
				ImageRecycler.recycle(imageView.get());
			imageList.remove(position);
			rlList.remove(position);
			((ViewPager) viewContainer).removeView(relativeLayout);
		}

		@Override
		public int getCount() {
			// Zero pages while no presenter is set, so the pager shows nothing before setOpenPage
			// or after setImageNull.
			return mPresenter != null ? mPresenter.getPageSize() : 0;
		}

		@Override
		public int getItemPosition(Object object) {
			// Marks every page as changed, so each notifyDataSetChanged destroys and rebuilds all
			// live pages instead of reusing them.
			return POSITION_NONE;
		}

		@Override
		public Object instantiateItem(View viewContainer, final int postion) {
			// Each page root starts with a centered progress bar that stays visible only when the
			// PicInfo for this position is missing.
			final RelativeLayout rl = new RelativeLayout(mContext);
			rl.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
			((ViewPager) viewContainer).addView(rl);
			rlList.put(postion, new WeakReference<RelativeLayout>(rl));
			
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(-2,-2);
			params1.addRule(RelativeLayout.CENTER_IN_PARENT);
			ProgressBar pb = new ProgressBar(mContext);
			pb.setLayoutParams(params1);
			rl.addView(pb);
			
			// A null result takes the refresh path at the bottom; the empty root is still returned
			// and is rebuilt on the next notify.
			final PicInfo info = mPresenter.getPicInfoAtPosition(postion);
			if (info != null) {
				AppLogger.log(TAG, AppLogger.isDebug()? "info.getPath() = "+info.getPath() : "");
				int[] size = mPresenter.computeImageSize(info);
				AppLogger.log(TAG, AppLogger.isDebug()? "size[0] = "+size[0] + ", size[1] = "+size[1] + ", mViewPager.getWidth() = "+mViewPager.getWidth()
						+ ", mViewPager.getHeight() = "+mViewPager.getHeight(): "");
				// Reserved bottom space; content of height h is centered as (pagerHeight - VALUE -
				// h) / 2. For example 1600, 200 and 800 give a top of 300.
				final int VALUE = getContext().getResources().getDimensionPixelSize(R.dimen.detial_pic_view_compute_bottom_margin);
				rl.setOnClickListener(new PageLayoutClickListener(this));
				pb.setVisibility(View.GONE);
				//private按钮
				final TextView tvActionBtn = new TextView(mContext);
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						mContext.getResources().getDimensionPixelSize(R.dimen.detial_pic_action_tv_width),
						mContext.getResources().getDimensionPixelSize(R.dimen.detial_pic_action_tv_height));
				int biaoqinShapeWID = mContext.getResources().
						getDimensionPixelSize(R.dimen.detial_pic_page_biaoqing_height);
				int height = mPresenter.getViewPagerHeight();
				// Places the action button just under the centered content: in that example its
				// top is 300 + 800 plus the top-margin dimension.
				layoutParams.topMargin = (height - VALUE - size[1]) / 2 + size[1] + mContext.getResources().getDimensionPixelSize(R.dimen.detial_pic_action_tv_top_margin);
				// Right-aligns the button with a band of width biaoqinShapeWID centered on screen.
				// With a 1080 px screen, a 900 px band and a 200 px button, the band edge is at 90
				// px and the margin is 1080 - (90 + 200) = 790, so the button ends at 990.
				layoutParams.leftMargin = DisplayConstants.screenWidth - ((DisplayConstants.screenWidth - biaoqinShapeWID)/2 + layoutParams.width);
				tvActionBtn.setLayoutParams(layoutParams);
				tvActionBtn.setBackgroundResource(R.drawable.detial_pic_action_bg);
				tvActionBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
				int actionTextPadding = (int) (mContext.getResources().getDimensionPixelSize(R.dimen.detial_pic_action_text_padding));
				// The left padding is 1.4 times the right, for example 14 px against 10 px.
				tvActionBtn.setPadding((int)(actionTextPadding*1.4f), 0, actionTextPadding, 0);
				tvActionBtn.setGravity(Gravity.CENTER);
				tvActionBtn.setTextColor(mContext.getResources().getColor(R.color.yellow_text_color));
				tvActionBtn.setOnClickListener(new ActionBtnClickListener(this, tvActionBtn));
				GestureDetialImageView image;
				// Sound-works pages show a fixed-size thumbnail with overlays; other pages show a
				// full-size gesture image view.
				if (info.isSoundsWorks()) {
					final SoundsWorks workInfo = (SoundsWorks) info;
					AppLogger.log("ScanDetialPicViewtest", AppLogger.isDebug()? "position = "+postion + ", currentPosition = "+mPresenter.getCurrentSelectedPosition() : "");
					// On sound-works pages the action button is added only when the presenter
					// allows the private option, and its label follows the work's public flag.
					if(mPresenter.showPrivate()){
						rl.addView(tvActionBtn);
						updateActionBtn(tvActionBtn, true, true,
								workInfo.isPublic());
					}
					RelativeLayout rlVideoThumb = new RelativeLayout(mContext);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							size[0], size[1]);
					params.addRule(RelativeLayout.CENTER_HORIZONTAL);

					// Uses the same vertical centering as the action button, so the thumbnail sits
					// directly above it.
					params.topMargin = (mPresenter.getViewPagerHeight() - VALUE - size[1]) / 2;
					AppLogger.log(TAG, AppLogger.isDebug()? "VALUE = "+VALUE + ", viewHeight = "+mPresenter.getViewPagerHeight() + ", topMargin = "+params.topMargin: "");
					rlVideoThumb.setLayoutParams(params);
					rl.addView(rlVideoThumb);
					FrameLayout imageLayout = new FrameLayout(mContext);
					imageLayout.setLayoutParams(new RelativeLayout.LayoutParams(size[0], size[1]));
					rlVideoThumb.addView(imageLayout);
					image = new GestureDetialImageView(mContext,false);
					image.setLayoutParams(new FrameLayout.LayoutParams(size[0], size[1]));
					// Touch and scaling are disabled on the thumbnail, unlike the gesture image
					// built for other pages.
					image.setCanTouch(false);
					image.setCanScale(false);
					imageLayout.addView(image);

					ImageView iconImage = new ImageView(mContext);
					RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(
							mContext.getResources().getDimensionPixelSize(R.dimen.save_work_detial_icon_width),
							mContext.getResources().getDimensionPixelSize(
									R.dimen.save_work_detial_icon_height));
					iconParams.topMargin = mContext.getResources()
							.getDimensionPixelSize(R.dimen.save_work_detial_icon_margin);
					// The speaker icon is inset by the same margin from the top and the left of
					// the thumbnail.
					iconParams.leftMargin = iconParams.topMargin;

					iconImage.setLayoutParams(iconParams);
					iconImage.setBackgroundResource(R.drawable.work_speaker_icon_bg);
					iconImage.setScaleType(ImageView.ScaleType.CENTER);
					iconImage.setImageResource(R.drawable.detial_pic_vedio_anim_btn);
					rlVideoThumb.addView(iconImage);
					int detialPageTVHeight = size[1];
					RelativeLayout.LayoutParams topicLP = null;
					if(workInfo.getTopic() != null){
						final TextView tvTopicName = new TextView(mContext);
						// The topic label is 0.7 times the band width, placed below the thumbnail
						// and aligned with the band's left edge.
						topicLP = new RelativeLayout.LayoutParams(
								(int)(biaoqinShapeWID *0.7),
								mContext.getResources().getDimensionPixelSize(R.dimen.detial_pic_action_tv_height));
						topicLP.topMargin = (mPresenter.getViewPagerHeight() - VALUE - detialPageTVHeight)/2 + detialPageTVHeight + mContext.getResources()
								.getDimensionPixelSize(R.dimen.detial_pic_action_tv_top_margin);
						topicLP.leftMargin = (DisplayConstants.screenWidth - biaoqinShapeWID)/2;
						tvTopicName.setLayoutParams(topicLP);
						tvTopicName.setGravity(Gravity.CENTER_VERTICAL);
						tvTopicName.setTextColor(mContext.getResources().getColor(R.color.yellow_text_color));
						tvTopicName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
						// An empty topic name still adds the label, but hidden.
						if(StringUtils.isEmpty(workInfo.getTopic().getName())){
							tvTopicName.setText("");
							tvTopicName.setVisibility(View.GONE);
						}else{
							tvTopicName.setText("#"+workInfo.getTopic().getName()+"#");
						}
						tvTopicName.setLines(1);
						tvTopicName.setEllipsize(TextUtils.TruncateAt.END);
						tvTopicName.setOnClickListener(new TopicClickListener(this));
						
						rl.addView(tvTopicName);
					}
					//nickname header
					if(workInfo.getUserInfo() != null){
						SquareUserInfo squareUserInfo = workInfo.getUserInfo();
						final UserHeadImage header = new UserHeadImage(mContext);
						int userPersonHeadWid = mContext.getResources().getDimensionPixelSize(R.dimen.detial_pic_video_person_head_width);
						RelativeLayout.LayoutParams headerLayoutParams = new RelativeLayout.LayoutParams(userPersonHeadWid, userPersonHeadWid);
						// The avatar sits above the thumbnail: the centered top minus the avatar
						// size minus its bottom margin. For example 300 - 100 - 20 gives 180.
						headerLayoutParams.topMargin = (mPresenter.getViewPagerHeight() - VALUE - detialPageTVHeight) / 2 - mContext.getResources().getDimensionPixelSize(R.dimen.detial_pic_video_person_head_width) 
								- mContext.getResources().getDimensionPixelSize(R.dimen.detial_pic_video_person_head_bottom_margin);
						headerLayoutParams.leftMargin = (DisplayConstants.screenWidth - biaoqinShapeWID)/2;
						header.setLayoutParams(headerLayoutParams);
						header.setBigImageSize(userPersonHeadWid, userPersonHeadWid, true);
						rl.addView(header);
						header.setHeader(mPresenter.getImageFetcher(), squareUserInfo);
						header.setOnClickListener(new HeadClickListener(this));
						
						//昵称
						final TextView etNickName = new TextView(mContext);
						RelativeLayout.LayoutParams nicknameLayoutParams = new RelativeLayout.LayoutParams(
								mPresenter.getMaxImageWidth(),userPersonHeadWid);
						nicknameLayoutParams.topMargin = (mPresenter.getViewPagerHeight() - VALUE - detialPageTVHeight) / 2 
								- mContext.getResources().getDimensionPixelSize(R.dimen.detial_pic_video_person_head_width) 
								- mContext.getResources().getDimensionPixelSize(R.dimen.detial_pic_video_person_head_bottom_margin);
						// The nickname shares the avatar's top and starts 1.3 avatar widths past
						// the band's edge, 130 px for a 100 px avatar.
						nicknameLayoutParams.leftMargin = (int)(userPersonHeadWid*1.3f) + (DisplayConstants.screenWidth - biaoqinShapeWID)/2;
						etNickName.setLayoutParams(nicknameLayoutParams);
						etNickName.setTextColor(Color.WHITE);
						etNickName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
						etNickName.setGravity(Gravity.CENTER_VERTICAL);
						etNickName.setLines(1);
						etNickName.setEllipsize(TextUtils.TruncateAt.END);
						etNickName.setText(squareUserInfo.getNickname());
						etNickName.setOnClickListener(new NicknameClickListener(this));
						rl.addView(etNickName);
					}
					String videoDesc = ((SoundsWorks) info).getDescription();
					if (!StringUtils.isEmpty(videoDesc)) {
						//desc
						TextView tvVideoDesc = new TextView(mContext);
						tvVideoDesc.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
						tvVideoDesc.setTextColor(Color.WHITE);
						// Lines are measured against the band width with a limit of 2; anything
						// longer than one line gets the two-line height and two max lines.
						int lineCount = ViewUtils.computeLineCount(tvVideoDesc, 2, biaoqinShapeWID, videoDesc);
						int descHeight = mContext.getResources().getDimensionPixelSize(R.dimen.detial_pic_video_one_line_height);
						tvVideoDesc.setMaxLines(1);
						if(lineCount > 1){
							descHeight = mContext.getResources().getDimensionPixelSize(R.dimen.detial_pic_video_two_line_height);
							tvVideoDesc.setMaxLines(2);
						}
                        tvVideoDesc.setEllipsize(TextUtils.TruncateAt.END);
						RelativeLayout.LayoutParams vedioDescLP = new RelativeLayout.LayoutParams(biaoqinShapeWID, descHeight);
						vedioDescLP.leftMargin = (DisplayConstants.screenWidth - biaoqinShapeWID)/2;
						vedioDescLP.topMargin = (mPresenter.getViewPagerHeight() - VALUE - detialPageTVHeight)/2 + detialPageTVHeight + mContext.getResources()
								.getDimensionPixelSize(R.dimen.detial_pic_action_tv_top_margin);
						tvVideoDesc.setLayoutParams(vedioDescLP);
						tvVideoDesc.setText(videoDesc);
						rl.addView(tvVideoDesc);
						// The topic and the action button share the top position below the
						// thumbnail, so both are pushed down by the description's height. Their
						// params objects are already attached, so the change applies at the next
						// layout.
						if(topicLP != null)
							topicLP.topMargin += descHeight;
						if(layoutParams != null)
							layoutParams.topMargin += descHeight;
					}
					// Only the page being built at the presenter's selected position asks the
					// presenter to check the video share state.
					if(postion == mPresenter.getCurrentSelectedPosition()){
						//控制视频展示状态
						mPresenter.checkVedioShare();
					}
					
				} else {
					image = new GestureDetialImageView(mContext);
					// The gesture view fills the page and is given the space left around the
					// computed image size, plus the reserved bottom space.
					image.setMovieWidthMargin(mPresenter.getViewPagerWidth() - size[0]);
					image.setMovieHeightMargin(mPresenter.getViewPagerHeight() - size[1]);
					image.setMovieMarginTop(VALUE);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					params.addRule(RelativeLayout.CENTER_IN_PARENT);
					image.setLayoutParams(params);
					rl.addView(image);
					rl.addView(tvActionBtn);
					// On picture pages the action button is always added, in the add-picture
					// state.
					updateActionBtn(tvActionBtn, true, false, false);
					if (info.hasSource()) {
						TextView etSource = new TextView(mContext);
						RelativeLayout.LayoutParams sourceLayoutParams = new RelativeLayout.LayoutParams(mPresenter.getMaxImageWidth(),
								LayoutParams.WRAP_CONTENT);
						sourceLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
						// The source line sits just above the centered image, one source-line
						// height higher.
						sourceLayoutParams.topMargin = (mPresenter.getViewPagerHeight() - VALUE - size[1])/2 - mContext.getResources().getDimensionPixelSize(R.dimen.detial_pic_view_source_height);
						etSource.setLayoutParams(sourceLayoutParams);
						etSource.setTextColor(mContext.getResources().getColor(R.color.detial_pic_source_text_color));
						etSource.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
						etSource.setLines(1);
						etSource.setEllipsize(TextUtils.TruncateAt.END);
						// User uploads name the uploader; other pictures show the source name and
						// info, and each gets a different click listener.
						if (info.isUserUpload()) {
							etSource.setText("上传者：" + info.getUploaderName());
							etSource.setOnClickListener(new UploaderClickListener(this));
						} else {
							etSource.setText("来源：" + info.getSourceName() + "（" + info.getSourceInfo()
									+ "）");
							etSource.setOnClickListener(new SourceClickListener(this));
						}
						rl.addView(etSource);
					}
				}
				// Registered for both page kinds so destroyItem, setImageViewNull and
				// startOrStopGif can reach the image.
				imageList.put(postion,
						new WeakReference<GestureDetialImageView>(image));

				image.setOnClickListener(new ImageClickListener(this, postion));
				// With no image fetcher the page stays without an image; nothing is loaded.
				if (mPresenter.getImageFetcher() != null) {
					AppLogger.log(TAG, AppLogger.isDebug()? "getPath = "+info.getPath() : "");
					if (info.isSoundsWorks()) {
						AppLogger.log(TAG, AppLogger.isDebug()? "getSingleThumb = "+((SoundsWorks) info).getSingleThumb() : "");
						AppLogger.log(TAG, AppLogger.isDebug()? "getThumb = "+((SoundsWorks) info).getThumb() : "");
						AppLogger.log(TAG, AppLogger.isDebug()? "getVideo = "+((SoundsWorks) info).getVideo() : "");
						AppLogger.log(TAG, AppLogger.isDebug()? "getRemotePath = "+info.getRemotePath() : "");
						mPresenter
								.getImageFetcher()
								.loadImage(((SoundsWorks) info).getSingleThumb(),
										image, ImageView.ScaleType.FIT_CENTER,
										size[0], size[1]);
					} else {
						// Only paths starting with "http" go through the remote load; any other
						// path is loaded as a local file.
						if(StringUtils.startsWith(info.getPath(),"http")){
                            AppLogger.log(TAG, AppLogger.isDebug()? "path = "+info.getPath() + ", thumb = "+info.getThumbPath() : "");
							// When the thumbnail and the full image share a path, a single load is
							// enough.
							if(info.getPath().equals(info.getThumbPath())){
								mPresenter
								.getImageFetcher()
								.loadImage(info.getPath(),
										image, ImageView.ScaleType.CENTER_CROP,
										size[0], size[1]);
							}else{
								//缓存中已有缩略图时先显示缩略图，再加载原图
								CachedImage ci = mPresenter
								.getImageFetcher()
								.getCachedImage(info.getThumbPath(), 0, 0);
								// Without a cached thumbnail the full image is loaded directly.
								// Otherwise the cached drawable or movie is shown at once and the
								// full image is loaded over it.
								if(ci == null){
									mPresenter
									.getImageFetcher()
									.loadImage(info.getPath(),
											image, ImageView.ScaleType.CENTER_CROP,
											size[0], size[1]);
								}else{
									if(ci.isDrawable()){
										image.setImageDrawable(ci.getDrawable());
									}else{
										// The frame delay is set before the movie is assigned.
										image.setmFrameDelayTime(ci.getFrameDelayTime());
										image.setMovie(ci.getMovie());
									}
									mPresenter.getImageFetcher().loadImage(info.getPath(), image, ImageView.ScaleType.CENTER_CROP,
											size[0], size[1],mAtomicBoolean,-1);
								}
								
							}
							
						}else{
							mPresenter.getImageFetcher().loadLocalImage(info.getPath(), image, ImageView.ScaleType.CENTER_CROP,
									size[0], size[1]);
						}

					}

				}
			} else {
				if (mActionListener != null) {
					AppLogger.log(TAG, AppLogger.isDebug()? "mActionListener.onRefresh" : "");
					mActionListener.onRefresh(mCallback);
				}

			}
			return rl;
		}

		@Override
		public boolean isViewFromObject(View viewContainer, Object object) {
			return viewContainer == object;
		}

		public void setImageViewNull() {
			// Walks the stored keys, but the log prints the loop index rather than the position.
			// Only drawables are cleared; the map entries remain.
			for (int i = 0; i < imageList.size(); i++) {
				int key = imageList.keyAt(i);
				WeakReference<GestureDetialImageView> view = imageList.get(key);
				if (view != null && view.get() != null) {
					AppLogger.log(TAG, "set " + i + " null");
					view.get().setImageDrawable(null);
				}
			}
		}

		/**
		 * A true argument pauses every page image still reachable, and false resumes them.
		 */
		public void startOrStopGif(boolean isStop) {
			if (imageList != null) {
				for (int i = 0; i < imageList.size(); i++) {
					int key = imageList.keyAt(i);
					WeakReference<GestureDetialImageView> view = imageList
							.get(key);
					if (view != null && view.get() != null) {
						view.get().setPaused(isStop);
					}
				}
			}
		}
	}

}
