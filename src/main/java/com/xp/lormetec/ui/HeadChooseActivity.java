/*
 * A screen for picking a head model from a four-column grid, or for starting the camera or a photo
 * picker instead. onCreate reads the page type, the recommended head type and the default filter
 * from the intent. It then builds the views, requests client 19's data on a worker thread and
 * posts a delayed refresh of the adapter. Grid clicks are routed by model type: edit on, edit off,
 * delete from HistoryHeadData, or make the model current and hand it to CameraActivity. The camera
 * tile runs through a permission-checking aspect before openCameraActivity. The picture tile opens
 * a picker, and onActivityResult forwards the first chosen path to CameraActivity.
 */
package com.xp.lormetec.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aop.permission.CheckPermissionAspectJ;
import com.lormetec.annonation.aspect.CheckPermissionAnnotation;
import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.database.object.ImageInfo;
import com.xp.lormetec.http.json.AvatarJsonClient;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.MergerJsonDataHelper;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.imageloader.ImageFetcher;
import com.xp.lormetec.local.data.HeadPicDataHandler;
import com.xp.lormetec.local.data.HistoryHeadData;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.OnRecyclerViewItemClickListener;
import com.xp.lormetec.ui.fragment.MakePicFragment;
import com.xp.lormetec.ui.presenter.publish.SquarePublishPresenter;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.tugele.utils.pingback.AppPingback;
import com.xp.tugele.utils.pingback.params.CategoryEffectParams;
import com.xp.lormetec.view.adapter.HeadChooseAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class HeadChooseActivity extends SogouInputBaseActivity {
    private static final String TAG = "HeadChooseActivity";
    /**
     * Describes the execution of checkPermissionAndOpen. It is set once from the static
     * initializer, and every call to checkPermissionAndOpen reads it to build a JoinPoint.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private FrameLayout mFLAll;
    private LinearLayout mLLCamera;
    private ImageView mIVBack;
    private TextView mTVTitle;
    private View mVCamera, mVPic, mFenge;
    private HeadChooseAdapter mAdapter;
    private RecyclerView mRVHead;
    /**
     * True while a tile launch may start. Each launcher sets it false before launching and true
     * again afterwards.
     */
    private AtomicBoolean mClickTag = new AtomicBoolean(true);
    /**
     * Comes from the "current_page_type" extra, or -1 if that extra is missing. It is forwarded to
     * CameraActivity and to the pingback.
     */
    private int mModelType;
    private int mOverScrollState;
    /**
     * Obtained under id 19. It is requested on a worker thread, read when filling the adapter and
     * cleared in onDestroy.
     */
    private AvatarJsonClient mGetRecommandHeadJsonDataClient;
    /**
     * mRecommandHeadType picks which list the client returns; mDefaultFilter is only passed on to
     * CameraActivity.
     */
    private int mRecommandHeadType, mDefaultFilter;
    /**
     * Request code for the photo picker; onActivityResult acts only on this code combined with
     * RESULT_OK.
     */
    private final static int CHOOSE_PIC_TO_FACE = 0x110;
    public final static String DEFAULT_RECOMMAND_HEAD_TYPE = "default_recommand_head_type";
    /**
     * 存放列表中子View中的ImageView
     */
    protected List<WeakReference<GifImageView>> mShowImageViewList = new ArrayList<WeakReference<GifImageView>>();
    /**
     * The model last clicked in clickMakePic. pingbackHere dereferences it, so it must be set
     * before pingbackHere is called.
     */
    private ImageInfo mHeadModel;

    static {
        // Has to run before any call to checkPermissionAndOpen, otherwise ajc$tjp_0 is still null
        // when the JoinPoint is built.
        ajc$preClinit();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_choose);
        getWindow().setBackgroundDrawable(null);
        // The cast assumes client 19 is an AvatarJsonClient and throws ClassCastException if it is
        // not.
        mGetRecommandHeadJsonDataClient = (AvatarJsonClient) DataClientManager.getInstance().getClient(19);
        // If there is no intent, all three fields stay at 0 rather than the -1 defaults used
        // below.
        if (getIntent() != null) {
            mModelType = getIntent().getIntExtra("current_page_type", -1);
            mRecommandHeadType = getIntent().getIntExtra(DEFAULT_RECOMMAND_HEAD_TYPE, -1);
            mDefaultFilter = getIntent().getIntExtra("default_recommand_filter_type", 0);
            DebugLog.log(TAG, "mModelType = " + mModelType + ", mRecommandHeadType = " + mRecommandHeadType);
        }
        // findViews must come first because initViews uses the views it assigns.
        findViews();
        initViews();
        HeadPicDataHandler.get().recyclerHeadBitmap();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        DebugLog.log(TAG, "onRestoreInstanceState");
        if (savedInstanceState != null) {
            // Reloads the make-pic configuration off the main thread when the activity is rebuilt
            // from saved state.
            ExecuteFactory.execute(new Runnable() {
                @Override
                public void run() {
                    MakePicConfig.initMakePicData();
                }
            });
        }
    }

    @Override
    public View getRootView() {
        return mFLAll;
    }

    private void findViews() {
        mFLAll = (FrameLayout) findViewById(R.id.ll_all);
        mLLCamera = (LinearLayout) findViewById(R.id.ll_camera);
        mIVBack = (ImageView) findViewById(R.id.iv_back);
        mTVTitle = (TextView) findViewById(R.id.tv_page_title);
        mVCamera = findViewById(R.id.view_camera);
        mFenge = findViewById(R.id.view_fenge);
        mVPic = findViewById(R.id.view_pic);
        mRVHead = (RecyclerView) findViewById(R.id.rv_head);
        mAdapter = new HeadChooseAdapter(this);
        mAdapter.setImageRefs(mShowImageViewList);
        // Four columns; SpacingDecoration handles span indexes 0 to 3 only.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        mRVHead.setLayoutManager(layoutManager);
        int size = getResources().getDimensionPixelSize(R.dimen.head_margin);
        // The single head_margin dimension is used as the left, right and bottom spacing.
        mRVHead.addItemDecoration(new SpacingDecoration(size, size, size));
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Supported image types take one cell; every other view type spans the whole row.
                return ImageInfo.isSupportedType(mAdapter.getItemViewType(position)) ? 1 : layoutManager.getSpanCount();
            }
        });
        mRVHead.setAdapter(mAdapter);
        mAdapter.setOnRecyclerViewListener(new OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                final ImageInfo model = mAdapter.getItemPosition(position);
                // The type checks come before isSelected, so the edit and finish-edit items never
                // fall through to delete.
                if (model.isType3()) {
                    clickEdit(model, position);
                } else if (model.isType5()) {
                    clickFinishEdit(model, position);
                } else if (model.isSelected()) {
                    clickDelete(model, position);
                } else {
                    clickMakePic(model, position);
                }
            }
        });
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                // The request runs on a worker thread, and addAdapterData then posts the refresh
                // through mHandler.
                mGetRecommandHeadJsonDataClient.request(true);
                addAdapterData();
            }
        });
    }

    /**
     * After 200 ms, replaces the adapter contents with buildDisplayList of the client's list for
     * mRecommandHeadType. Does nothing if mHandler is null.
     */
    private void addAdapterData(){
        if (mHandler != null)
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter != null) {
                        mAdapter.clear();
                        List<ImageInfo> list = mGetRecommandHeadJsonDataClient.getList(mRecommandHeadType);
                        mAdapter.appendList(MergerJsonDataHelper.buildDisplayList(list));
                    }
                }
            },200);
    }

    /**
     * The history index is the number of video items from 0 to position, minus one. Example: [a,
     * video, video, video] with a click at 2 counts 2 and calls removeAt(1). The loop assumes
     * position is inside the list.
     */
    private void clickDelete(ImageInfo model, int position) {
        int historyPosition = 0;
        List<ImageInfo> list = mAdapter.getDataList();
        if (list != null && list.size() > 0) {
            int i = 0;
            for (i = 0; i <= position; i++) {
                if (list.get(i).isVideo()) {
                    historyPosition++;
                }
            }
            DebugLog.log(TAG, "historyPosition = " + historyPosition);
            HistoryHeadData.getInstance().removeAt(historyPosition - 1);
            mAdapter.removeItem(position);
            // Once history is empty, the item just above the removed one is taken out as well.
            if (HistoryHeadData.getInstance().isEmpty()) {
                mAdapter.removeItem(position - 1);
            }
        }
    }

    /**
     * Switches the clicked item to type 5, so the next click on it goes to clickFinishEdit. Marks
     * every video selected, so clicks on videos go to clickDelete. i counts the items before the
     * first video: for [x, type3, video, video], i = 2 and items 2 and 3 are refreshed. With no
     * video, i equals the size and the range is empty.
     */
    private void clickEdit(ImageInfo model, int position) {
        model.setType(5);
        List<ImageInfo> list = mAdapter.getDataList();
        if (list != null && list.size() > 0) {
            int i = 0;
            boolean isTop = true;
            for (ImageInfo target : list) {
                if (target.isVideo()) {
                    target.setSelected(true);
                    isTop = false;
                }
                if (isTop) {
                    i++;
                }
            }
            mAdapter.notifyItemChanged(position);
            mAdapter.notifyItemRangeChanged(i, mAdapter.getItemCount() - i);
        }
    }

    /**
     * Reverses clickEdit: sets the item back to type 3, deselects every video and refreshes the
     * same range.
     */
    private void clickFinishEdit(ImageInfo model, int position) {
        model.setType(3);
        List<ImageInfo> list = mAdapter.getDataList();
        if (list != null && list.size() > 0) {
            int i = 0;
            boolean isTop = true;
            for (ImageInfo target : list) {
                if (target.isVideo()) {
                    target.setSelected(false);
                    isTop = false;
                }
                if (isTop) {
                    i++;
                }
            }
            mAdapter.notifyItemChanged(position);
            mAdapter.notifyItemRangeChanged(i, mAdapter.getItemCount() - i);
        }
    }

    private void clickMakePic(ImageInfo model, int position) {
        // A video click moves the matching history entry to the front, using the same counting as
        // clickDelete.
        if (model.isVideo()) {
            int historyPosition = 0;
            List<ImageInfo> list = mAdapter.getDataList();
            if (list != null && list.size() > 0) {
                int i = 0;
                for (i = 0; i <= position; i++) {
                    if (list.get(i).isVideo()) {
                        historyPosition++;
                    }
                }
                DebugLog.log(TAG, "historyPosition = " + historyPosition);
                HistoryHeadData.getInstance().moveToFront(historyPosition - 1);
            }
        } else if (model.isPic()) {
            String filePath = mImageLoader.getLocalPathFromDiskCache(model.getPath());
            // A picture with no disk-cache file shows a note and returns before any model is set
            // or any pingback is sent.
            if (StringUtils.isEmpty(filePath)) {
                noImageNote(HeadChooseActivity.this);
                return;
            }
        }
        // Set on the calling thread before the background task that starts CameraActivity.
        HeadPicDataHandler.get().setCurrentHeadModel(model);
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                CameraActivity.createPicWithModel(getActivity(), mModelType, MakePicFragment.CHOOSE_POSITION);
            }
        });
        // Has to be assigned before pingbackHere, which reads it.
        mHeadModel = model;
        DebugLog.log("Pingback", "model title: " + model.getOther());
        pingbackHere(7);
    }

    private void initViews() {
        mTVTitle.setText(getResources().getString(R.string.choose_head_title));
        // The camera tile is a square half the screen width, less the gap. Example: a width of
        // 1080 and a gap of 40 give (1080 - 40) / 2 = 520.
        int camerWidth = (ScreenUtils.screenWidth - getResources().getDimensionPixelSize(R.dimen.margin_between_camear_and_pic)) / 2;
        mVCamera.getLayoutParams().width = camerWidth;
        mVCamera.getLayoutParams().height = camerWidth;
        mVPic.getLayoutParams().height = camerWidth;
        FrameLayout.LayoutParams parentLayout = (FrameLayout.LayoutParams) mFenge.getLayoutParams();
        // Moves the divider below the tile height plus the camera row's vertical padding; the grid
        // then sits one divider height lower again.
        parentLayout.topMargin += camerWidth + mLLCamera.getPaddingTop() + mLLCamera.getPaddingBottom();
        FrameLayout.LayoutParams childLayout = (FrameLayout.LayoutParams) mRVHead.getLayoutParams();
        childLayout.topMargin = parentLayout.topMargin + getResources().getDimensionPixelSize(R.dimen.head_class_fenge_height);
        mIVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mVCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored on devices without a camera feature.
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                    checkPermissionAndOpen();
                }
            }
        });
        mVPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickTag.get()) {
                    mClickTag.set(false);
                    // Passing CHOOSE_PIC_TO_FACE routes the picker's result to onActivityResult.
                    SquarePublishPresenter.openCamearPhotoActivity(getActivity(), 1, 0, new HashMap<>(), 0, CHOOSE_PIC_TO_FACE);
                    mClickTag.set(true);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Image loads are cancelled before the adapter is cleared, while the views are still
        // listed.
        cancelImageLoad();
        if (mAdapter != null)
            mAdapter.clear();
        super.onDestroy();
        DebugLog.log(TAG, "onDestory");
        if (mGetRecommandHeadJsonDataClient != null) {
            mGetRecommandHeadJsonDataClient.clearData();
        }
    }

    /**
     * 取消图片的显示
     */
    public void cancelImageLoad() {
        if (mShowImageViewList != null) {
            // Locks on the activity instance. Live references get their fetch cancelled and their
            // drawable cleared; null or cleared references are removed through the iterator.
            synchronized (HeadChooseActivity.this) {
                WeakReference<GifImageView> imageReference = null;
                for (Iterator<WeakReference<GifImageView>> iterator = mShowImageViewList.iterator(); iterator.hasNext(); ) {
                    imageReference = iterator.next();
                    if (imageReference != null && imageReference.get() != null) {
                        ImageFetcher.cancelWork(imageReference.get());
                        imageReference.get().setImageDrawable(null);
                    } else {
                        iterator.remove();
                    }
                }
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Stops a second finish and its transition animation while the activity is already
        // finishing.
        if (isFinishing()) {
            return;
        }
        finish();
        overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
    }

    /**
     * Shows the missing-picture message if the network is connected, and the no-network message
     * otherwise.
     */
    public static void noImageNote(Context context) {
        if (HttpUtils.isNetworkConnected(context)) {
            AppUtils.showToast(context.getResources().getString(R.string.pic_is_lost_note));
        } else {
            AppUtils.showToast(context.getResources().getString(R.string.has_no_network_image));
        }
    }

    // AspectJ-woven setup of the join point for the permission check
    private static void ajc$preClinit() {
        Factory factory = new Factory("HeadChooseActivity.java", HeadChooseActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "checkPermissionAndOpen", "com.xp.lormetec.ui.HeadChooseActivity", "", "", "", "void"), 331);
    }

    /**
     * The aspect reads this annotation (CAMERA permission, request code 8193 and a rationale
     * string). openCameraActivity runs only if the aspect proceeds with the closure built below.
     */
    @CheckPermissionAnnotation(resourceId = R.string.permission_camera, permission = Manifest.permission.CAMERA, requestCode = 8193)
    private void checkPermissionAndOpen() {
        try {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
            CheckPermissionAspectJ aspect = CheckPermissionAspectJ.aspectOf();
            Object[] state = {this, joinPoint};
            aspect.checkPermission(new HeadChooseActivity$AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow$ rethrows checked throwables unchanged instead of wrapping them.
            throw rethrow$(throwable);
        }
    }

    /**
     * The advised body: the closure calls it with the activity taken from its state.
     */
    static final void checkPermissionAndOpen_aroundBody0(HeadChooseActivity activity, JoinPoint joinPoint) {
        activity.openCameraActivity();
    }

    private void openCameraActivity() {
        if (mClickTag.get()) {
            mClickTag.set(false);
            // Clears the image loader's memory cache before the camera screen opens.
            mImageLoader.clearMemCache();
            DebugLog.log(TAG, "mModelType = " + mModelType);
            Bundle bundle = new Bundle();
            bundle.putInt("current_page_type", mModelType);
            bundle.putInt("default_recommand_filter_type", mDefaultFilter);
            openActivity(CameraActivity.class, bundle);
            overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
            mClickTag.set(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. An OK result that carries no picture shows the
        // choose_pic_error toast.
        if (requestCode == CHOOSE_PIC_TO_FACE && resultCode == Activity.RESULT_OK) {
            String picInfoPath = null;
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    List<PicInfo> choosePicList = (List<PicInfo>) bundle.getSerializable("choose_pic_list");
                    if (choosePicList != null && choosePicList.size() > 0) {
                        // Only the first chosen picture is used; its path goes to CameraActivity
                        // as "selected_photo_path".
                        PicInfo picInfo = choosePicList.get(0);
                        picInfoPath = picInfo.getPath();
                        Bundle newBundle = new Bundle();
                        newBundle.putInt("current_page_type", mModelType);
                        newBundle.putInt("default_recommand_filter_type", mDefaultFilter);
                        newBundle.putString("selected_photo_path", picInfoPath);
                        openActivity(CameraActivity.class, newBundle);
                        overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
                        return;
                    }
                }
            }
            AppUtils.showToast(getResources().getString(R.string.choose_pic_error));
        }
    }

    /**
     * Gives each column a smaller left inset. With left = 12, the insets are 12, 12 - 3 = 9, 12 -
     * 6 = 6 and 12 - 9 = 3. Only column 3 gets the right spacing, and every non-full-row cell gets
     * the bottom spacing.
     */
    public static class SpacingDecoration extends RecyclerView.ItemDecoration {
        private int mLeftSpace1, mLeftSpace2, mLeftSpace3;
        private int mBottomSpacing, mLeftSpacing, mRightSpacing;

        public SpacingDecoration(int left, int right, int bottom) {
            mBottomSpacing = bottom;
            mLeftSpacing = left;
            mLeftSpace1 = mLeftSpacing - mLeftSpacing / 4;
            mLeftSpace2 = mLeftSpacing - mLeftSpacing / 2;
            mLeftSpace3 = mLeftSpacing - mLeftSpacing * 3 / 4;
            mRightSpacing = right;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int bottom = 0, left = 0, right = 0;
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Any layout manager other than GridLayoutManager gets zero offsets.
            if (parent.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
                GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) layoutParams;
                if (layoutManager.getSpanCount() == lp.getSpanSize()) { // 表明是占用完整行的item
                    bottom = 0;
                    left = 0;
                    right = 0;
                } else {
                    bottom = mBottomSpacing;
                    if (lp.getSpanIndex() == 0) {
                        left = mLeftSpacing;
                        right = 0;
                    } else if (lp.getSpanIndex() == 1) {
                        left = mLeftSpace1;
                        right = 0;
                    } else if (lp.getSpanIndex() == 2) {
                        left = mLeftSpace2;
                        right = 0;
                    } else if (lp.getSpanIndex() == 3) {
                        left = mLeftSpace3;
                        right = mRightSpacing;
                    }
                }
            }
            // The top offset is always 0, so vertical gaps come only from the bottom spacing.
            outRect.set(left, 0, right, bottom);
        }
    }

    /**
     * Copies the page type, mark URL and use type (4 for a video, 3 otherwise) on the calling
     * thread, then sends from a worker thread. Only flag 7 sends anything.
     */
    public void pingbackHere(final int flagType) {
        final int modelType = mModelType;
        final String makeId = mHeadModel.getMarkUrl();
        final int useType = mHeadModel.isVideo() ? 4 : 3;
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                switch (flagType) {
                    case 7:
                        AppPingback.sendPingbackWithProduct(new CategoryEffectParams(flagType, modelType, useType, makeId));
                        break;
                }
            }
        });
    }

    /**
     * The unchecked generic cast lets any Throwable, checked ones included, escape without being
     * declared or wrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
