/*
 * Shows categories in one vertical list and the items of every category, joined in category order,
 * in a second vertical list. initViews loads the category types from a shared data client into the
 * first adapter, then initSeccondAdapter fills the second adapter and gives it the start offset of
 * each category. onJsonDataReceived rebuilds both adapters in the same order. Live GIF views sit
 * in a list of weak references that the second adapter also receives; they are paused on pause and
 * released on stop, and a rightward fling closes the screen.
 */
package com.xp.lormetec.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.database.object.ModelType;
import com.xp.lormetec.imageloader.ImageWorker;
import com.xp.lormetec.http.json.BiaoqingCategoryClient;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.JsonDataListener;
import com.xp.lormetec.http.json.object.BiaoqingCategoryItem;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.receiver.ConnectionChangeReceiver;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.view.adapter.BiaoqingFirstCategoryAdapter;
import com.xp.lormetec.view.adapter.BiaoqingSecondCategoryItemAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import com.lormetec.apt.service.imageloader.view.GifImageView;

public class BiaoqingCategoryActivity extends BaseActivity implements
		JsonDataListener {
	private class FlingBackListener extends GestureDetector.SimpleOnGestureListener {
		/**
		 * 用于处理滑动手势，当滑动的方向是向右，且水平速度大于纵向速度的两倍时，响应手势关闭
		 *
		 * @param e1 手势产生事件
		 * @param e2 最后手指离开的事件
		 * @param velocityX 水平速度
		 * @param velocityY 纵向速度
		 */
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// Worked numbers: velocityX 900 with velocityY -300 gives 900 / 300 = 3 and closes,
			// while velocityY 500 gives 1.8 and is ignored. With velocityY 0 the float division
			// yields Infinity, so any positive horizontal fling passes.
			boolean ret = false;
			//手指水平向右滑动
			if ((velocityX > 0) && (velocityX / Math.abs(velocityY) > 2.0F)) {
				ret = true;
				clickBack();
			}
			return ret;
		}
	}

	private static final java.lang.String TAG = "BiaoqingCategoryActivity";

	public static final int TIMES = 2;

	protected LinearLayout mLLAll;

	protected RelativeLayout mRLTop;

	protected LinearLayout mLLContent; 

	protected TextView mTVTitle;

	protected ImageView mIVBack;

	protected ImageView mIVRight;

	//所有表情分类
	protected RecyclerView mRVFirst;

	//表情分类中，一组表情
	protected RecyclerView mRVSecond;

	//图片数据接口
    BiaoqingCategoryClient mBiaoqingCategoryClient;

	//第二级的adapter
	BiaoqingSecondCategoryItemAdapter mSecondItemAdapter;

	//第一级adapter
	BiaoqingFirstCategoryAdapter mFirstAdapter;

	GestureDetector mGestureDetector;

	AtomicBoolean mSetTag = new AtomicBoolean(false);
    //保存第二级表情界面item的数量累加
    int[] mPosition;

	/**
	 * The second adapter gets this same list object in initViews. Every sweep below runs under
	 * synchronized(this) and drops entries whose view has been collected.
	 */
	protected List<WeakReference<GifImageView>> mShowImageViewList = new ArrayList<>();

	private void findViews() {
		mLLAll = (LinearLayout) findViewById(R.id.ll_all);

		mRLTop = (RelativeLayout) findViewById(R.id.rl_top);

		mLLContent = (LinearLayout) findViewById(R.id.ll_content);

		mTVTitle = (TextView) findViewById(R.id.tv_page_title);

		mIVBack = (ImageView) findViewById(R.id.iv_back);

		mRVFirst = (RecyclerView) findViewById(R.id.rv_biaoqing_class_first);

		mRVSecond = (RecyclerView) findViewById(R.id.rv_biaoqing_class_second);
	}

    /**
     * Each entry is the second adapter's item count just before that category's items are
     * appended, so categories of 3, 5 and 2 items give {0, 3, 8} when the adapter starts empty.
     * Category i is read from the first adapter, so its data must already come from the same
     * getModelTypes list, as initViews and onJsonDataReceived arrange.
     */
    private void initSeccondAdapter(){
        int length = mBiaoqingCategoryClient.getModelTypes().size();
        mPosition = new int[length];
        for (int i = 0; i < length; i++){
            mPosition[i] = mSecondItemAdapter.getItemCount();
            ModelType modelType = mFirstAdapter.getModelType(i);
            List<BiaoqingCategoryItem> items = mBiaoqingCategoryClient.getCategoryItems(modelType.getType());
            mSecondItemAdapter.addItems(items);
        }
        mSecondItemAdapter.setHighlightIndices(mPosition);
    }

	final void setFirstAdapter(final int position){
		int oldPosition = mFirstAdapter.getCurrentPosition();
		// Skips the adapter call when the selected category is unchanged.
		if (oldPosition != position){
			mFirstAdapter.setCurrentPosition(position);
		}
	}

	/**
	 * Recycles each live GIF view, and uses the iterator's remove to prune collected references
	 * without breaking the loop.
	 */
	public void cancelImageLoad() {
		synchronized (this) {
			Iterator<WeakReference<GifImageView>> iterator = mShowImageViewList
					.iterator();
			while (iterator.hasNext()) {
				WeakReference<GifImageView> imageView = iterator.next();
				if (imageView == null || imageView.get() == null) {
					iterator.remove();
					continue;
				}
				ImageWorker.recycle(imageView.get());
			}
		}
	}

	/**
	 * Used by onBackPressed and the fling handler; the slide animations are set right after
	 * finish() to replace the default exit transition.
	 */
	protected void clickBack() {
		finish();
		overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
	}

	@Override
	public View getRootView() {
		return mLLAll;
	}

	protected void initViews() {
		mTVTitle.setText(getString(R.string.biaoqing_category_title));

		LinearLayoutManager firstManager = new LinearLayoutManager(this);
		firstManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRVFirst.setLayoutManager(firstManager);
		mFirstAdapter = new BiaoqingFirstCategoryAdapter(this);
		mRVFirst.setAdapter(mFirstAdapter);
		// The cast throws ClassCastException if that client slot holds another client type.
		mBiaoqingCategoryClient = (BiaoqingCategoryClient) DataClientManager.getInstance().getClient(8);
		mFirstAdapter.setData(mBiaoqingCategoryClient.getModelTypes());

		LinearLayoutManager seconsManager = new LinearLayoutManager(this);
		seconsManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRVSecond.setLayoutManager(seconsManager);
		mSecondItemAdapter = new BiaoqingSecondCategoryItemAdapter(this);
		// The weak-reference list is handed over before any items are added, so the adapter and
		// the pause and release sweeps share one list.
		mSecondItemAdapter.setGifViewRefs(mShowImageViewList);
		mRVSecond.setAdapter(mSecondItemAdapter);
		// This runs after the first adapter has its data, because initSeccondAdapter reads
		// categories from it by index.
		initSeccondAdapter();

		mFirstAdapter.setOnItemClickListener(new FirstCategoryItemClickListener(this, seconsManager));

		mRVSecond.setOnScrollListener(new SecondCategoryScrollListener(this, seconsManager));

		//对二级列表添加点击事件
		mSecondItemAdapter.setOnItemClickListener(new SecondCategoryItemClickListener(this));

		//响应飞页手势
		mGestureDetector = new GestureDetector(this, new BiaoqingCategoryActivity.FlingBackListener());
		mRVSecond.setOnTouchListener(new SecondCategoryTouchListener(this));

		mIVBack.setOnClickListener(new BiaoqingCategoryBackClickListener(this));

		ExecuteFactory.execute(new CategoryBackgroundTask(this));
	}

	@Override
	public void onBackPressed() {
		clickBack();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_biaoqing_category);
		findViews();
		initViews();
	}

	@Override
	public void onJsonDataReceived() {
		// The second adapter is cleared before initSeccondAdapter because each offset is taken
		// from its running item count.
		mFirstAdapter.clear();
		mFirstAdapter.setData(mBiaoqingCategoryClient.getModelTypes());
		mSecondItemAdapter.clear();
		initSeccondAdapter();
	}

	@Override
	public void onPause() {
		super.onPause();
		startOrstopPlay(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		ConnectionChangeReceiver.setNetworkListener(mNetworkListener);
		// The adapter exists only after initViews; when present, it receives the current image
		// fetcher and all its rows are rebound.
		if (mSecondItemAdapter != null) {
			mSecondItemAdapter.setImageFetcher(mImageFetcher);
			updateImage();
		}
		mHandler.postDelayed(new BiaoqingCategoryResumeRunnable(this), 500);
	}

	@Override
	public void onStop() {
		DebugLog.log(TAG, "onStop");
		super.onStop();
		// Runs after super.onStop and releases the GIF images.
		setImageNull();
	}

	/**
	 * For each live view it recycles the view and then detaches its drawable, and it prunes dead
	 * references.
	 */
	public void setImageNull() {
		synchronized (this) {
			Iterator<WeakReference<GifImageView>> iterator = mShowImageViewList
					.iterator();
			while (iterator.hasNext()) {
				WeakReference<GifImageView> imageView = iterator.next();
				if (imageView == null || imageView.get() == null) {
					iterator.remove();
					continue;
				}
				ImageWorker.recycle(imageView.get());
				imageView.get().setImageDrawable(null);
			}
		}
	}

	/**
	 * true pauses and false resumes every GIF view still referenced, and collected references are
	 * pruned along the way.
	 */
	public void startOrstopPlay(final boolean isPause) {
		synchronized (this) {
			Iterator<WeakReference<GifImageView>> iterator = mShowImageViewList
					.iterator();
			while (iterator.hasNext()) {
				WeakReference<GifImageView> imageView = iterator.next();
				if (imageView == null || imageView.get() == null) {
					iterator.remove();
					continue;
				}
				imageView.get().setPaused(isPause);
			}
		}
	}

	/**
	 * Created during field initialization; onResume registers it with the connection receiver each
	 * time.
	 */
	private ConnectionChangeReceiver.OnNetworkConnectedListener mNetworkListener = new BiaoqingCategoryNetworkListener(this);

	public void updateImage() {
		if (mSecondItemAdapter != null) {
			mSecondItemAdapter.notifyDataSetChanged();
		}
	}
}
