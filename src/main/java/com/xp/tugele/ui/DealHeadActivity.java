/*
 * Lets the user restyle a saved head picture with a GPU filter and stickers, then passes the
 * composed image on. onCreate builds the controls. After the first layout, a background task
 * decodes the head bitmaps, and tasks posted to the main thread create the GL view, the square
 * limit rectangle and the preselected filter. Sticker categories come from a data client, first
 * from what it already holds and again after its request finishes. Done shows a busy overlay and
 * then either draws stickers straight onto the source bitmap or captures the rendered frame. The
 * capture messages lead through setHead, and both paths end in showFinishPic, which caps the size
 * and hands the bitmap to CameraActivity.
 */
package com.xp.tugele.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lormetec.apt.service.imageloader.ImageEntry;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.camera.effect.HeadMixEffect;
import com.xp.lormetec.database.DatabaseHelper;
import com.xp.lormetec.database.object.ModelRecord;
import com.xp.lormetec.database.object.ModelType;
import com.xp.lormetec.gpuimage.display.GpuImageDisplay;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.MergerJsonDataHelper;
import com.xp.lormetec.http.json.TiezhiDataClient;
import com.xp.lormetec.http.json.object.SizedItem;
import com.xp.lormetec.local.data.HeadPicDataHandler;
import com.xp.lormetec.local.data.pic.ImageParams;
import com.xp.lormetec.local.data.pic.LocalPicData;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.CameraActivity;
import com.xp.lormetec.ui.HeadChooseActivity;
import com.xp.lormetec.ui.SogouInputBaseActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.OnRecyclerViewItemClickListener;
import com.xp.lormetec.ui.fragment.MakePicFragment;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.DialogUtils;
import com.xp.tugele.utils.pingback.AppPingback;
import com.xp.tugele.utils.pingback.params.CategoryEffectParams;
import com.xp.tugele.utils.pingback.params.PageSourceParams;
import com.xp.tugele.utils.pingback.params.SearchParams;
import com.xp.tugele.utils.pingback.params.TitleParams;
import com.xp.lormetec.view.adapter.LvjingAdapter;
import com.xp.lormetec.view.adapter.TiezhiImageAdapter;
import com.xp.lormetec.view.adapter.TiezhiTypeAdapter;
import com.xp.lormetec.widget.view.editimage.EditImageManager;
import com.xp.lormetec.widget.view.touchedit.TouchEditCallback;
import com.xp.lormetec.widget.view.touchedit.TouchEditImage;
import com.xp.lormetec.widget.view.touchedit.TouchEditView;
import com.xp.lormetec.widget.view.widget.DrawRectRelativeLayout;
import chen.xp.tugele.pingback.param.BaseParams;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;

/**
 * 编辑头像
 * 
 */
@SuppressLint("HandlerLeak")
public class DealHeadActivity extends SogouInputBaseActivity {
    private static final String TAG = "DealHeadActivity";
    /**
     * Pseudo type id under which the sticker tab's new badge is recorded. The right tab click
     * saves a ModelType with this id and count 2, and the delayed badge check in onCreate reads
     * the record back with the same pair.
     */
    private static final int DEFAULT_FIRST_TIZHI = -2;
    /**
     * Side limit in pixels for the finished head. showFinishPic redraws any bitmap wider or taller
     * than this into a 520 by 520 square, so a 600x400 result is stretched to 520x520.
     */
    private static final int MAX_HEAD_VALUE = 520;
    /**
     * Root layout. getRootView returns it, testRect adds the busy overlay to it, and onCreate
     * hooks its first global layout.
     */
    private RelativeLayout mRLAll;
    private TextView mTVDone;
    private ImageView mIVBack;
    private RelativeLayout mRLTabLeft;
    private RelativeLayout mRLTabRight;
    private View mVTabLeft;
    private View mVTabRight;
    private RelativeLayout mRLTop;
    private LinearLayout mLLBottom;

    /**
     * Horizontal filter strip. Its adapter holds the fixed list from getTmpList, and the adapter
     * position is the selected filter index.
     */
    private RecyclerView mRVLvjing;
    private LvjingAdapter mLvjingAdapter;

    /**
     * Thumbnails of the selected sticker category. A click creates a TouchEditImage and adds it to
     * mRLMiddle.
     */
    private RecyclerView mRVTiezhi;
    private TiezhiImageAdapter mTiezhiImageAdapter;

    /**
     * Sticker category strip. onJsonDataReceived refills its data list in place.
     */
    private RecyclerView mRVTiezhiType;
    private TiezhiTypeAdapter mTiezhiTypeAdapter;

    /**
     * Note shown while no sticker category is known, either at start or until the request returns
     * some.
     */
    private RelativeLayout mRLNotiezhiData;

    /**
     * Middle area that hosts the GL view, the head frame and every placed sticker. mRLMiddleTop
     * draws the square limit rectangle; stickers are bound to its Rect and placed inside it.
     */
    private DrawRectRelativeLayout mRLMiddle;
    private DrawRectRelativeLayout mRLMiddleTop;
    private FrameLayout mFLTiezhi;
    /**
     * Visible while a filter is being applied. Lvjing clicks are ignored while it shows, and it is
     * hidden again on FILTER_RUN_END.
     */
    private ProgressBar mPBFilter;
    /**
     * Created on the main thread only inside the runnable posted after the first layout, so it
     * stays null until that runs.
     */
    private GpuImageDisplay mMagicImageDisplay;
    /**
     * Page type from the "current_page_type" extra, -1 when absent. It is passed to
     * createPicWithModel, and pingbackHere(7) overwrites a -1 with the first merged type.
     */
    private int mType = -1;
    private View mCreateView;
    /**
     * Square GL view created after layout, sized to the computed image width and centered in
     * mRLMiddle.
     */
    private GLSurfaceView glSurfaceView;
    /**
     * Extra key holding a filter level. onCreate stores it in mDefaultFilterType, and
     * LocalPicData.typeFromLevel turns it into a filter type after layout.
     */
    public static final String DEFAULT_RECOMMAND_FILTER_TYPE = "default_recommand_filter_type";
    private int mDefaultFilterType = -1;
    /**
     * Frame over the GL view, backed by a nine-patch built from the selected head parameters. It
     * is added after the GL view, so it sits on top of it.
     */
    private ImageView mIVHead;
    /**
     * Source of sticker categories and per-category items. onCreate requests it once, and
     * onDestroy clears its data.
     */
    private TiezhiDataClient mTiezhiClient;
    /**
     * New badge on the sticker tab, set by the delayed check in onCreate and hidden on the first
     * right tab click.
     */
    private ImageView mIVTiezhiNew;
    /**
     * Keeps the placed stickers keyed by each view's hashCode, plus a mapping set that
     * setBorderColor checks. addTiezhiToHead draws every image it returns, and onBackPressed asks
     * for confirmation when it is not empty.
     */
    private EditImageManager mEditImageManager;
    /**
     * Size in pixels for the longer side of a newly placed sticker; see setTiezhiWidth.
     */
    private int mDefaultTiezhiWidth;
    /**
     * Newest time among categories flagged as new, or -1 when there are none. The badge check
     * compares it with the stored record, and the right tab saves it as seen.
     */
    private long mFirstTiezhiTime = -1;
    /**
     * The two render flags are only ever set to true, never reset, and endRender needs both before
     * it captures.
     */
    private boolean mFilterRunEnd = false;
    private boolean mRequestRenderEnd = false;
    /**
     * Receives setFilter completion for every lvjing change and every restart.
     */
    private BaseActivity.MyHandler filterHandler = null;
    /**
     * Decoded from the head files in the layout task and recycled in onDestroy. getRightBitmap
     * falls back to one of them, and setLvjing swaps the display image between them.
     */
    private Bitmap mOriginalBitmap;
    private Bitmap mBaomanBitmap;
    /**
     * 当前滤镜的位置
     */
    private int mCurrentLvjingPos = 0;
    /**
     * Index of the selected sticker category. It tags new stickers with their category id and
     * feeds pingback 1.
     */
    private int mTiezhiCategoryPos = 0;
    /**
     * Category and URL of the sticker last drawn by addTiezhiToHead. They are set just before each
     * pingbackHere(18) call, which reads them.
     */
    private int mPingbackTiezhiCategory = -1;
    private String mPingbackTiezhiUrl;

    /**
     * 初始化handler回调
     */
    private void initHandlerCallback() {
        // FILTER_RUN_END and REQUEST_RENDER_END each set one flag before calling endRender.
        // CAPTURE_SUCCESS and CAPTURE_FAIL both run setHead, which builds and saves the final head.
        mHandlerCallback = new BaseActivity.HandlerCallback() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case GpuImageDisplay.FILTER_RUN_END:
                        mFilterRunEnd = true;
                        endRender();
                        break;
                    case GpuImageDisplay.REQUEST_RENDER_END:
                        mRequestRenderEnd = true;
                        endRender();
                        break;
                    case GpuImageDisplay.CAPTURE_SUCCESS:
                    case GpuImageDisplay.CAPTURE_FAIL:
                        // getRightBitmap falls back to the source or decoded bitmaps, so setHead
                        // still produces a head when the capture fails.
                        setHead();
                        break;
                }
            }
        };
        // This handler is passed to setFilter. FILTER_RUN_END hides the filter progress bar and
        // re-enables Done, which a lvjing click disables.
        filterHandler = new BaseActivity.MyHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case GpuImageDisplay.FILTER_RUN_END:
                        DebugLog.log(TAG, "receive FILTER_RUN_END message");
                        // Other message types are ignored by this handler.
                        mPBFilter.setVisibility(View.GONE);
                        mTVDone.setEnabled(true);
                        // Restores the selector color that the click handler replaced with gray.
                        mTVDone.setTextColor(getBaseContext().getResources().getColor(R.color.search_cancel_text_color_selector));
                        break;
                }
            }
        };
    };

    /**
     * A capture starts only once both FILTER_RUN_END and REQUEST_RENDER_END have arrived, in either
     * order. The flags are not cleared here, so after both are set, every later one of the two
     * starts another capture.
     */
    private void endRender() {
        DebugLog.log(TAG, DebugLog.isEnabled() ? "mFilterRunEnd = " + mFilterRunEnd + ", mRequestRenderEnd = " + mRequestRenderEnd : "");
        if (mFilterRunEnd && mRequestRenderEnd) {
            // The capture result is reported through mHandler. Its CAPTURE_SUCCESS or CAPTURE_FAIL
            // message runs setHead.
            mMagicImageDisplay.captureBitmap(mHandler);
        }
    }

    @Override
    public View getRootView() {
        return mRLAll;
    }

    /**
     * Must run after setContentView and before initView, because initView and the listeners use
     * these fields directly.
     */
    private void findView() {
        mRLAll = (RelativeLayout) findViewById(R.id.rl_all);
        mRLTop = (RelativeLayout) findViewById(R.id.rl_top);
        mLLBottom = (LinearLayout) findViewById(R.id.ll_bottom);
        // Reuses the title bar's right text view as the Done button and hides the page title.
        mTVDone = (TextView) findViewById(R.id.tv_title_attention);
        mTVDone.setVisibility(View.VISIBLE);
        mTVDone.setText(getResources().getString(R.string.finish_edit_head));
        findViewById(R.id.tv_page_title).setVisibility(View.GONE);
        mIVBack = (ImageView) findViewById(R.id.iv_back);
        mRLTabLeft = (RelativeLayout) findViewById(R.id.rl_bottom_tab_left);
        ViewGroup.LayoutParams layoutParams = mRLTabLeft.getLayoutParams();
        // Each bottom tab spans half the screen, and the right one is shifted by a left margin.
        // With a 1080 px screen both are 540 wide, and the right tab starts at x = 540.
        layoutParams.width = ScreenUtils.screenWidth / 2;
        mRLTabRight = (RelativeLayout) findViewById(R.id.rl_bottom_tab_right);
        FrameLayout.LayoutParams tabRightLayoutParams = (FrameLayout.LayoutParams) mRLTabRight.getLayoutParams();
        tabRightLayoutParams.leftMargin = ScreenUtils.screenWidth / 2;
        mVTabLeft = findViewById(R.id.view_select_left);
        mVTabRight = findViewById(R.id.view_select_right);
        // The lvjing tab starts selected. The click handlers decide which tab is active by testing
        // these underline views for GONE.
        mVTabRight.setVisibility(View.GONE);
        mRVLvjing = (RecyclerView) findViewById(R.id.rv_lvjing);
        mRVTiezhi = (RecyclerView) findViewById(R.id.rv_tiezhi);
        mRVTiezhiType = (RecyclerView) findViewById(R.id.rv_tiezhi_fenlei);
        mRLMiddle = (DrawRectRelativeLayout) findViewById(R.id.rl_middle);
        mRLMiddleTop = (DrawRectRelativeLayout) findViewById(R.id.rl_middle_top);
        mFLTiezhi = (FrameLayout) findViewById(R.id.fl_tiezhi);
        mIVTiezhiNew = (ImageView) findViewById(R.id.iv_tiezhi_new);
        mRLNotiezhiData = (RelativeLayout) findViewById(R.id.rl_no_data_note);
        mPBFilter = (ProgressBar) findViewById(R.id.pb_set_filter);
    }

    private void initView() {
        // The page opens on the filter panel, so the sticker panel is hidden.
        mFLTiezhi.setVisibility(View.GONE);
        mIVBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mRLTabLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switching only happens when the other tab was active, but the pingback is sent
                // on every click.
                if (mVTabLeft.getVisibility() == View.GONE) {
                    mVTabLeft.setVisibility(View.VISIBLE);
                    mVTabRight.setVisibility(View.GONE);
                    mRVLvjing.setVisibility(View.VISIBLE);
                    mFLTiezhi.setVisibility(View.GONE);
                }
                pingbackHere(17);
            }
        });
        mRLTabRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVTabRight.getVisibility() == View.GONE) {
                    mVTabLeft.setVisibility(View.GONE);
                    mVTabRight.setVisibility(View.VISIBLE);
                    mRVLvjing.setVisibility(View.GONE);
                    mFLTiezhi.setVisibility(View.VISIBLE);
                    // With the badge showing, the first open hides it and saves mFirstTiezhiTime
                    // under DEFAULT_FIRST_TIZHI. The check in onCreate then hides the badge until
                    // some category has a newer time.
                    if (mIVTiezhiNew.getVisibility() == View.VISIBLE) {
                        mIVTiezhiNew.setVisibility(View.GONE);
                        ModelType modelType = new ModelType();
                        modelType.setType(DEFAULT_FIRST_TIZHI);
                        modelType.setTime(mFirstTiezhiTime);
                        clickTypeIcon(modelType, 2);
                    }
                }
                pingbackHere(1);
            }
        });
        int lvjingSpace = getBaseContext().getResources().getDimensionPixelSize(R.dimen.deal_head_lvjing_margin);
        LinearLayoutManager manager = new LinearLayoutManager(getBaseContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRVLvjing.setLayoutManager(manager);
        // Equal spacing between filter icons from the deal_head_lvjing_margin dimension.
        mRVLvjing.addItemDecoration(new CameraActivity.SpaceItemDecoration(lvjingSpace));
        mRVLvjing.setHasFixedSize(true);
        mLvjingAdapter = new LvjingAdapter(DealHeadActivity.this);
        mLvjingAdapter.appendList(getTmpList());
        // Position 0 is the unfiltered entry. The pingback right after reads the name at
        // mCurrentLvjingPos, so that index is set first.
        mLvjingAdapter.setPosition(0);
        mCurrentLvjingPos = 0;
        pingbackHere(17);
        mRVLvjing.setAdapter(mLvjingAdapter);
        mLvjingAdapter.setOnRecyclerViewListener(new OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(int position, View view) {
                // A visible progress bar means a filter is still running, so only one setFilter is
                // in flight at a time. Done stays disabled until filterHandler gets
                // FILTER_RUN_END.
                if (mPBFilter.getVisibility() != View.VISIBLE) {
                    mLvjingAdapter.setPosition(position);
                    mRVLvjing.scrollToPosition(position);
                    mLvjingAdapter.notifyDataSetChanged();
                    LocalPicData locaData = mLvjingAdapter.getItemPosition(position);
                    mPBFilter.setVisibility(View.VISIBLE);
                    mTVDone.setEnabled(false);
                    mTVDone.setTextColor(Color.GRAY);
                    setLvjing(locaData);
                    // Updated before the pingback so that pingback reports the newly chosen filter
                    // name.
                    mCurrentLvjingPos = position;
                    pingbackHere(17);
                }
            }
        });
        LinearLayoutManager tiezhiTypeLayoutManager = new LinearLayoutManager(getBaseContext());
        tiezhiTypeLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRVTiezhiType.setLayoutManager(tiezhiTypeLayoutManager);
        mRVTiezhiType.setHasFixedSize(true);
        mTiezhiTypeAdapter = new TiezhiTypeAdapter(this);
        // Uses whatever categories the client already holds. This can be empty before the request
        // in onCreate returns, and then the no-data note shows until onJsonDataReceived finds
        // some.
        mTiezhiTypeAdapter.appendList(mTiezhiClient.getModelTypes());
        if (mTiezhiTypeAdapter.getItemCount() > 0) {
            mRLNotiezhiData.setVisibility(View.GONE);
        } else {
            mRLNotiezhiData.setVisibility(View.VISIBLE);
        }
        mRVTiezhiType.setAdapter(mTiezhiTypeAdapter);
        // Selecting position 0 also clears that category's new flag and records the click, through
        // setTiezhiTypePosition.
        setTiezhiTypePosition(0);
        mTiezhiTypeAdapter.setOnRecyclerViewListener(new OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(int position, View view) {
                mRVTiezhiType.scrollToPosition(position);
                setTiezhiTypePosition(position);
                addTiezhiData(position);
                // Stored after the list is loaded. Pingback 1 and stickers placed later read this
                // index.
                mTiezhiCategoryPos = position;
                pingbackHere(1);
            }
        });
        LinearLayoutManager tiezhiLayoutManager = new LinearLayoutManager(getBaseContext());
        tiezhiLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRVTiezhi.setLayoutManager(tiezhiLayoutManager);
        mRVTiezhi.setHasFixedSize(true);
        mTiezhiImageAdapter = new TiezhiImageAdapter(this);
        mRVTiezhi.setAdapter(mTiezhiImageAdapter);
        mTiezhiImageAdapter.setOnRecyclerViewListener(new OnRecyclerViewItemClickListener() {

            @Override
            public void onItemClick(int position, View view) {
                mTiezhiImageAdapter.setPosition(position);
                mRVTiezhi.scrollToPosition(position);
                // A null result means no sticker is placed for this click.
                TouchEditImage editImage = mEditImageManager.createImage();
                if (editImage != null) {
                    editImage.setTouchCallback(new TouchEditCallback() {

                        @Override
                        public void onContentClick(TouchEditView touchEditView) {
                            if (touchEditView != null) {
                                // The manager keys images by the view's hashCode, and every
                                // callback here uses that same key.
                                mEditImageManager.selectImage(touchEditView.hashCode());
                            }
                        }

                        @Override
                        public void onCloseClick(TouchEditView touchEditView) {
                            if (touchEditView != null) {
                                // Closing a sticker drops both the image and its mapping, then
                                // refreshes the border color, since the mapping set may now be
                                // empty.
                                mEditImageManager.removeImage(touchEditView.hashCode());
                                mEditImageManager.resetEditState();
                                mEditImageManager.removeMapping(touchEditView.hashCode());
                                setBorderColor();
                            }
                        }

                        @Override
                        public void onTurnOverClick(TouchEditView touchEditView) {

                        }

                        @Override
                        public void onDragFinished(TouchEditView touchEditView) {
                            // Ending a drag selects the sticker just as a tap does.
                            onContentClick(touchEditView);
                        }

                        @Override
                        public void onLimitStateChanged(boolean isInLimitRect, TouchEditView touchEditView) {
                            if (touchEditView != null) {
                                if (!touchEditView.isEditing()) {
                                    mEditImageManager.selectImage(touchEditView.hashCode());
                                }
                                if (isInLimitRect) {
                                    mEditImageManager.putImage(touchEditView.hashCode(), (TouchEditImage) touchEditView);
                                } else {
                                    mEditImageManager.removeMapping(touchEditView.hashCode());
                                }
                            }
                            setBorderColor();
                        }
                    });
                    SizedItem data = mTiezhiImageAdapter.getItemPosition(position);
                    // Sizes and randomly positions the sticker inside mRLMiddleTop's Rect, which
                    // is only set after the first layout.
                    setTiezhiWidth(data, editImage);

                    if (data != null) {
                        // Looks up the sticker image by its name at dialog size. A null entry
                        // shows a note and leaves the sticker off the layout.
                        ImageEntry entry = mImageLoader.getMyObject(data.getName(), ScreenUtils.dialogWidth, ScreenUtils.dialogHeight);
                        if (entry != null) {
                            editImage.setImageDrawable(entry.getDrawable());
                            editImage.setLimitRect(mRLMiddleTop.getRect());
                            editImage.setTiezhiUrl(data.getName());
                            // Tags the sticker with the id of the category at mTiezhiCategoryPos.
                            // addTiezhiToHead reads the tag back for pingback 18 when composing.
                            editImage.setTiezhiCategory(mTiezhiTypeAdapter.getDataList().get(mTiezhiCategoryPos).getType());
                            mRLMiddle.addView(editImage);
                        } else {
                            HeadChooseActivity.noImageNote(getBaseContext());
                        }
                    }
                }
            }
        });
        // Fills the sticker strip with the first category's items, if there is one.
        addTiezhiData(0);

        mTVDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Done starts composition; see testRect.
                testRect();
            }
        });
        mRLMiddle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DebugLog.log(TAG, "click layout");
                // Tapping empty space in the middle area clears the edit state of the placed
                // stickers.
                mEditImageManager.clearEditState();
            }
        });
    }

    /**
     * On a background task, deletes any record for this type id and count and saves a new one that
     * holds the type's time. Callers pass 2 as position. The onCreate badge check later compares
     * that saved time against the newest category time.
     */
    public static void clickTypeIcon(final ModelType modelType, final int position) {
        ExecuteFactory.execute(new Runnable() {

            @Override
            public void run() {
                DatabaseHelper.deleteClickedTypeInfo(modelType.getType(), position);
                ModelRecord record = new ModelRecord();
                record.setId(modelType.getType());
                record.setTime(modelType.getTime());
                record.setCount(position);
                DatabaseHelper.saveClickedTypeInfo(record);
            }
        });
    }

    /**
     * Uses the limit border color while any sticker mapping exists and the default color
     * otherwise. The color is only set when it differs from the current one.
     */
    private void setBorderColor() {
        if (mEditImageManager.hasMappings()) {
            if (mRLMiddleTop.isDefaultColor()) {
                mRLMiddleTop.setLimitBorderColor();
            }
        } else {
            if (!mRLMiddleTop.isDefaultColor()) {
                mRLMiddleTop.setDefaultColor();
            }
        }
    }

    /**
     * When the adapter returns no type, for example with an empty list, selection is left
     * unchanged. Selecting a type flagged as new clears the flag and records the click with count
     * 2.
     */
    private void setTiezhiTypePosition(int position) {
        ModelType type = mTiezhiTypeAdapter.getItemPosition(position);
        if (type != null) {
            if (type.isNew()) {
                type.setNew(false);
                clickTypeIcon(type, 2);
            }
            mTiezhiTypeAdapter.setPosition(position);
        }
    }

    /**
     * Replaces the sticker strip with the client's items for the category at this position, resets
     * selection to 0 and scrolls back to the start. Nothing changes when the adapter has no type
     * there.
     */
    private void addTiezhiData(int position) {
        ModelType data = mTiezhiTypeAdapter.getItemPosition(position);
        if (data != null) {
            mTiezhiImageAdapter.clear();
            mTiezhiImageAdapter.setPosition(0);
            List<SizedItem> list = mTiezhiClient.getList(data.getType());
            mTiezhiImageAdapter.appendList(list);
            mRVTiezhi.scrollToPosition(0);
        }
    }

    /**
     * Starts composing the final head. It adds a full-screen overlay, whose empty click listener
     * consumes taps on the controls beneath, and replaces one fixed substring in each of the three
     * tip texts. While mCreateView is set, onBackPressed does nothing.
     */
    private void testRect() {
        mCreateView = View.inflate(this, R.layout.view_create_pic, null);
        ViewFlipper flipper = (ViewFlipper) mCreateView.findViewById(R.id.vf_download_model);
        flipper.setInAnimation(AnimationUtils.loadAnimation(mCreateView.getContext(), android.R.anim.fade_in));
        flipper.setOutAnimation(AnimationUtils.loadAnimation(mCreateView.getContext(), android.R.anim.fade_out));
        flipper.startFlipping();

        TextView tvTip = (TextView) mCreateView.findViewById(R.id.tv_1);
        tvTip.setText(tvTip.getText().toString().replace("表情", "头像"));
        tvTip = (TextView) mCreateView.findViewById(R.id.tv_2);
        tvTip.setText(tvTip.getText().toString().replace("表情", "头像"));
        tvTip = (TextView) mCreateView.findViewById(R.id.tv_3);
        tvTip.setText(tvTip.getText().toString().replace("表情", "头像"));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mCreateView.setLayoutParams(params);
        mCreateView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        mRLAll.addView(mCreateView);
        ExecuteFactory.execute(new Runnable() {

            @Override
            public void run() {
                // Filter type 0 needs no rendered frame, so stickers go straight onto the source
                // bitmap. Any other type captures the GL output, and the capture message then runs
                // setHead.
                if (mMagicImageDisplay.getFilterType() == 0) {
                    Bitmap bitmap = addTiezhiToHead(mMagicImageDisplay.getSourceBitmap());
                    showFinishPic(bitmap);
                } else {
                    mMagicImageDisplay.captureBitmap(mHandler);
                }
            }
        });
        // Sent as soon as composition starts, without waiting for it to finish.
        pingbackHere(7);
    }

    /**
     * Picks the bitmap to compose on, in this order: the display's result, then its source, and
     * then the decoded bitmap matching the selected filter. Type 50 uses mBaomanBitmap, and any
     * other type uses mOriginalBitmap.
     */
    private Bitmap getRightBitmap() {
        Bitmap bitmap = null;
        if (!BitmapUtils.isUnusable(mMagicImageDisplay.getResultBitmap())) {
            bitmap = mMagicImageDisplay.getResultBitmap();
        } else if (!BitmapUtils.isUnusable(mMagicImageDisplay.getSourceBitmap())) {
            bitmap = mMagicImageDisplay.getSourceBitmap();
        } else {
            LocalPicData picData = mLvjingAdapter.getItemPosition(mLvjingAdapter.getPosition());
            if (picData != null && picData.getFilterType() == 50) {
                bitmap = mBaomanBitmap;
            } else {
                bitmap = mOriginalBitmap;
            }
        }
        return bitmap;
    }

    /**
     * Maps each sticker from screen coordinates to bitmap pixels. Its rect is shifted so the limit
     * rectangle's top-left becomes 0,0, then scaled by the original bitmap width over the rect
     * width. Example: width 600, rect 100,50 to 500,450 gives a scale of 1.5. A sticker at 250,150
     * to 350,250 shifts to 150,100 to 250,200 and scales to 225,150 to 375,300.
     */
    private Bitmap addTiezhiToHead(Bitmap bitmap) {
        if (!BitmapUtils.isUnusable(bitmap)) {
            // Stickers are drawn onto the mixed copy, not onto the input bitmap. bitmap is only
            // replaced with that copy when the limit rect was present.
            Bitmap mixed = HeadMixEffect.mixHead(bitmap, getBaseContext(), PorterDuff.Mode.SRC_IN);
            Canvas canvas = new Canvas(mixed);
            Paint paint = new Paint();
            paint.setAntiAlias(true);

            if (mRLMiddleTop != null && mOriginalBitmap != null) {
                Rect limitRect = mRLMiddleTop.getRect();
                if (limitRect != null) {
                    List<TouchEditImage> allImages = mEditImageManager.getImages();
                    // The scale is always based on mOriginalBitmap's width, whichever bitmap was
                    // passed in.
                    float scale = mOriginalBitmap.getWidth() / (float) (limitRect.right - limitRect.left);
                    DebugLog.log(TAG, DebugLog.isEnabled() ? "scale = " + scale : "");
                    for (TouchEditImage item : allImages) {
                        if (item != null) {
                            Rect tiezhi = item.getPositionInParent();
                            if (tiezhi != null) {
                                DebugLog.log(TAG, DebugLog.isEnabled() ? "tiezhi.left = " + tiezhi.left + ", top = " + tiezhi.top + ", right = " + tiezhi.right
                                        + ", bottom = " + tiezhi.bottom : "");
                                tiezhi.left -= limitRect.left;
                                tiezhi.right -= limitRect.left;
                                tiezhi.top -= limitRect.top;
                                tiezhi.bottom -= limitRect.top;
                                // Scaling is skipped when the scale is within 0.001 of 1. Each
                                // compound multiply truncates to int, so fractional pixels are
                                // dropped.
                                if (Math.abs(scale - 1) > 0.001F) {
                                    tiezhi.left *= scale;
                                    tiezhi.right *= scale;
                                    tiezhi.top *= scale;
                                    tiezhi.bottom *= scale;
                                }
                                // The angle is cast to int here, so fractional degrees are dropped
                                // before rotation.
                                drawTiezhi(canvas, paint, item.getBitmap(), (int) item.getAngle(), tiezhi);
                                // These fields are overwritten for every sticker, so each pingback
                                // 18 reports the sticker just drawn.
                                mPingbackTiezhiUrl = item.getTiezhiUrl();
                                mPingbackTiezhiCategory = item.getTiezhiCategory();
                                pingbackHere(18);
                            }
                        }
                    }
                    bitmap = mixed;
                }
            }
        }
        return bitmap;
    }

    /**
     * Draws the sticker scaled into dstRect, and does nothing when any argument is missing or the
     * bitmap is unusable. Only a nonzero angle makes a rotated copy, and only that copy is
     * recycled; the sticker's own bitmap is left alone.
     */
    private void drawTiezhi(Canvas canvas, Paint paint, Bitmap tiezhi, int angle, Rect dstRect) {
        if (canvas != null && dstRect != null && paint != null && !BitmapUtils.isUnusable(tiezhi)) {
            Bitmap rotated = null;
            if (angle != 0) {
                rotated = BitmapUtils.rotate(tiezhi, angle, false);
            } else {
                rotated = tiezhi;
            }
            canvas.drawBitmap(rotated, null, dstRect, paint);
            if (angle != 0) {
                BitmapUtils.recycle(rotated);
            }
        }
    }

    /**
     * Runs off the main thread, from testRect's task or setHead. An unusable bitmap is ignored
     * entirely. Otherwise the image is capped at 520 px, added to history and handed to
     * createPicWithModel with mType.
     */
    private void showFinishPic(final Bitmap bitmap) {
        if (!BitmapUtils.isUnusable(bitmap)) {
            Bitmap newBitmap = bitmap;
            if (newBitmap.getWidth() > MAX_HEAD_VALUE || newBitmap.getHeight() > MAX_HEAD_VALUE) {
                newBitmap = Bitmap.createBitmap(MAX_HEAD_VALUE, MAX_HEAD_VALUE, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(newBitmap);
                Paint paint = new Paint();
                paint.setAntiAlias(true);
                Rect dst = new Rect();
                dst.left = 0;
                dst.right = newBitmap.getWidth();
                dst.top = 0;
                dst.bottom = newBitmap.getHeight();
                // Draws the whole source into the full 520 by 520 destination, without keeping the
                // aspect ratio.
                canvas.drawBitmap(bitmap, null, dst, paint);
            }
            CameraActivity.addBitmapToHistory(newBitmap);
            CameraActivity.createPicWithModel(this, mType, MakePicFragment.CHOOSE_POSITION);
            if (mHandler != null) {
                // The overlay removal is posted because views may only change on the main thread.
                // Clearing mCreateView lets back presses work again.
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (mCreateView != null) {
                            mRLAll.removeView(mCreateView);
                            mCreateView = null;
                        }
                    }
                });
            }
        }
    }

    /**
     * Builds the filter choices. List order sets the adapter positions, so index 0 is the
     * unfiltered type 0 that testRect renders without capture. Type 50 is handled specially by
     * setLvjing and getRightBitmap. The types are not in numeric order; 32 comes before 24.
     */
    private List<LocalPicData> getTmpList() {
        List<LocalPicData> list = new ArrayList<LocalPicData>();
        LocalPicData original = new LocalPicData();
        original.setName(getResources().getString(R.string.original_head_pic));
        original.setIconRes(R.drawable.original_0);
        original.setFilterType(0);
        list.add(original);

        LocalPicData sunRise = new LocalPicData();
        sunRise.setName(getResources().getString(R.string.sun_rise_head_pic));
        sunRise.setFilterType(2);
        sunRise.setIconRes(R.drawable.sun_rise_1);
        list.add(sunRise);

        LocalPicData beautiful = new LocalPicData();
        beautiful.setName(getResources().getString(R.string.beautiful_head_pic));
        beautiful.setFilterType(6);
        beautiful.setIconRes(R.drawable.beautifu_2);
        list.add(beautiful);

        LocalPicData health = new LocalPicData();
        health.setName(getResources().getString(R.string.heath_head_pic));
        health.setFilterType(8);
        health.setIconRes(R.drawable.health_3);
        list.add(health);

        LocalPicData antique = new LocalPicData();
        antique.setFilterType(13);
        antique.setName(getResources().getString(R.string.antique_head_pic));
        antique.setIconRes(R.drawable.fugu_4);
        list.add(antique);

        LocalPicData tender = new LocalPicData();
        tender.setFilterType(17);
        tender.setName(getResources().getString(R.string.tender_head_pic));
        tender.setIconRes(R.drawable.wenrou_5);
        list.add(tender);

        LocalPicData crayon = new LocalPicData();
        crayon.setFilterType(21);
        crayon.setName(getResources().getString(R.string.crayon_head_pic));
        crayon.setIconRes(R.drawable.labi_6);
        list.add(crayon);

        LocalPicData sketch = new LocalPicData();
        sketch.setFilterType(22);
        sketch.setName(getResources().getString(R.string.sketch_head_pic));
        sketch.setIconRes(R.drawable.sumiao_7);
        list.add(sketch);

        LocalPicData lomo = new LocalPicData();
        lomo.setFilterType(32);
        lomo.setName(getResources().getString(R.string.lomo_head_pic));
        lomo.setIconRes(R.drawable.lomofi_9);
        list.add(lomo);
        LocalPicData brannan = new LocalPicData();
        brannan.setFilterType(24);
        brannan.setName(getResources().getString(R.string.brannan_head_pic));
        brannan.setIconRes(R.drawable.brannan_8);
        list.add(brannan);
        LocalPicData pixar = new LocalPicData();
        pixar.setFilterType(35);
        pixar.setName(getResources().getString(R.string.pixar_head_pic));
        pixar.setIconRes(R.drawable.pixar_10);
        list.add(pixar);
        LocalPicData sirrea = new LocalPicData();
        sirrea.setFilterType(37);
        sirrea.setName(getResources().getString(R.string.sierra_head_pic));
        sirrea.setIconRes(R.drawable.sierra_11);
        list.add(sirrea);

        LocalPicData bao = new LocalPicData();
        bao.setFilterType(50);
        bao.setName(getResources().getString(R.string.baoman_head_pic));
        bao.setIconRes(R.drawable.baoman_12);
        list.add(bao);
        return list;
    }

    /**
     * Type 50 swaps the display image to mBaomanBitmap and runs filter 0 on it. Any other type
     * first restores mOriginalBitmap when leaving that mode, then applies its filter. Completion
     * is reported to filterHandler, and nothing happens before the display exists.
     */
    private void setLvjing(LocalPicData picData) {
        if (picData != null && mMagicImageDisplay != null) {
            if (picData.getFilterType() == 50) {
                mMagicImageDisplay.setImage(mBaomanBitmap);
                mMagicImageDisplay.setBaomanMode(true);
                mMagicImageDisplay.setFilter(0, filterHandler);
            } else {
                if (mMagicImageDisplay.isBaomanMode()) {
                    mMagicImageDisplay.setImage(mOriginalBitmap);
                    mMagicImageDisplay.setBaomanMode(false);
                }
                mMagicImageDisplay.setFilter(picData.getFilterType(), filterHandler);
            }
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_dealhead);
        // Clearing the window background means the layout must draw the full screen itself.
        getWindow().setBackgroundDrawable(null);
        // The sticker client must exist before initView, which reads its categories.
        mTiezhiClient = (TiezhiDataClient) DataClientManager.getInstance().getClient(20);

        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                mType = bundle.getInt("current_page_type", -1);
                mDefaultFilterType = bundle.getInt(DEFAULT_RECOMMAND_FILTER_TYPE, -1);
                bundle.getString("selected_photo_path", null);
                DebugLog.log(TAG, "mDefaultFilterType = " + mDefaultFilterType);
            }
        }

        // Order matters. The handler callbacks must exist before any message is posted, and the
        // edit manager and default sticker width before initView wires listeners that use them.
        initHandlerCallback();
        mEditImageManager = new EditImageManager(this);
        mDefaultTiezhiWidth = getResources().getDimensionPixelSize(R.dimen.default_tiezhi_width);
        findView();
        initView();
        // View sizes are zero before the first layout, so the setup waits for it. Removing the
        // listener first makes it run once.
        mRLAll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                mRLAll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ExecuteFactory.execute(new Runnable() {

                    @Override
                    public void run() {
                        int minMargin = getBaseContext().getResources().getDimensionPixelSize(R.dimen.min_head_border_margin);
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        // Decoded on the background task.
                        mOriginalBitmap = BitmapFactory.decodeFile(AppFileDirs.getHeadDir(), opt);
                        // Square side is the shorter side of the middle area minus a margin on
                        // each side. With 1080x900 and a 30 px margin, imageWidth is 900 - 60 =
                        // 840.
                        final int imageWidth = ((mRLMiddle.getWidth() < mRLMiddle.getHeight()) ? mRLMiddle.getWidth() : mRLMiddle.getHeight())
                                - 2 * minMargin;
                        DebugLog.log(TAG, DebugLog.isEnabled() ? "imageWidth = " + imageWidth + ", bitmap width = " + mOriginalBitmap.getWidth() : "");
                        if (mHandler != null) {
                            // The GL view and display must be created on the main thread. Until
                            // this runnable runs, mMagicImageDisplay is null.
                            mHandler.post(new Runnable() {
                                
                                @Override
                                public void run() {
                                    glSurfaceView = new GLSurfaceView(getActivity());
                                    // 设置OpenGL 版本
                                    glSurfaceView.setEGLContextClientVersion(2);
                                    // 8 bits per RGBA channel and a 16-bit depth buffer. Together
                                    // with the translucent surface format, the alpha channel is
                                    // kept.
                                    glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
                                    glSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imageWidth, imageWidth);
                                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    glSurfaceView.setLayoutParams(layoutParams);
                                    mRLMiddle.addView(glSurfaceView);
                                    mMagicImageDisplay = new GpuImageDisplay(getActivity(), glSurfaceView);
                                    mMagicImageDisplay.setImage(mOriginalBitmap);

                                    ImageParams param = HeadPicDataHandler.get().getSelectHead();
                                    // Integer arithmetic: the selected head width times the screen
                                    // dpi, divided by imageWidth. For example, 300 * 480 / 840 =
                                    // 171 after truncation.
                                    int margin = param.width * ScreenUtils.screenDpi / imageWidth;
                                    NinePatchDrawable ninePatchDrawable = CameraActivity.getNinePatchDrawable(getBaseContext(), margin, param.startY);
                                    mIVHead = new ImageView(getActivity());
                                    mIVHead.setBackgroundResource(R.color.fragment_letu_peitu_bg);
                                    RelativeLayout.LayoutParams headLayoutParams = new RelativeLayout.LayoutParams(imageWidth, imageWidth);
                                    headLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    mIVHead.setLayoutParams(headLayoutParams);
                                    mIVHead.setBackgroundDrawable(ninePatchDrawable);
                                    mRLMiddle.addView(mIVHead);
                                }
                            });
                        }
                        DebugLog.log(TAG, DebugLog.isEnabled() ? "1 mAll.height = " + mRLAll.getHeight() + ", top.height = " + mRLTop.getHeight()
                                + ", bottom.height = " + mLLBottom.getHeight() : (""));
                        // Waits 300 ms, and another 300 ms when the root fills the full screen
                        // height, before the middle area's size is read for the rectangle.
                        AppUtils.sleep(300);
                        DebugLog.log(TAG, DebugLog.isEnabled() ? "2 mAll.height = " + mRLAll.getHeight() + ", top.height = " + mRLTop.getHeight()
                                + ", bottom.height = " + mLLBottom.getHeight() : "");
                        DebugLog.log(TAG, DebugLog.isEnabled() ? "mRLAll.height = " + mRLAll.getHeight() + ", screenHeight = " + ScreenUtils.screenHeight : "");
                        if (mRLAll.getHeight() == ScreenUtils.screenHeight) {
                            AppUtils.sleep(300);
                        }

                        // Same centered square as the GL view. With a 1080x900 middle area and
                        // 840, this gives left 120, right 960, top 30, bottom 870.
                        final Rect rect = new Rect();
                        rect.left = (mRLMiddle.getWidth() - imageWidth) / 2;
                        rect.right = rect.left + imageWidth;
                        rect.top = (mRLMiddle.getHeight() - imageWidth) / 2;
                        rect.bottom = rect.top + imageWidth;

                        DebugLog.log(TAG, DebugLog.isEnabled() ? "rect.top = " + rect.top + ", bottom = " + rect.bottom + ", rlHeight = " + mRLMiddle.getHeight() : "");
                        if (mHandler != null) {
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // Hands the limit rectangle to mRLMiddleTop on the main
                                    // thread. Sticker placement and composition read it back
                                    // through getRect.
                                    mRLMiddleTop.setDefaultColor();
                                    mRLMiddleTop.setNeedSetBorder(true);
                                    mRLMiddleTop.setRect(rect);
                                    mRLMiddleTop.setRectColor(getBaseContext().getResources().getColor(R.color.teizhe_extend_border_bg));
                                    mRLMiddleTop.invalidate();
                                }
                            });
                        }
                        // Decoded after the rectangle is posted, reusing the same options object.
                        mBaomanBitmap = BitmapFactory.decodeFile(AppFileDirs.getBaomanHeadDir(), opt);
                        if (mHandler != null) {
                            // Runs 200 ms later, after the GL display is set up. A filter type of
                            // 0 means no preselection.
                            mHandler.postDelayed(new Runnable() {
                                
                                @Override
                                public void run() {
                                    int filterType = LocalPicData.typeFromLevel(mDefaultFilterType);
                                    if (filterType != 0) {
                                        int size = mLvjingAdapter.getItemCount();
                                        LocalPicData picData;
                                        // The loop does not stop at a match, so if several entries
                                        // share the type, each is applied and the last one stays
                                        // selected.
                                        for (int i = 0; i < size; ++i) {
                                            picData = mLvjingAdapter.getItemPosition(i);
                                            if (picData != null) {
                                                if (picData.getFilterType() == filterType) {
                                                    mLvjingAdapter.setPosition(i);
                                                    mRVLvjing.scrollToPosition(i);
                                                    mLvjingAdapter.notifyDataSetChanged();
                                                    setLvjing(picData);
                                                    mCurrentLvjingPos = i;
                                                }
                                            }
                                        }
                                    }

                                    // Centers the progress bar over the middle area. Then it hides
                                    // the bar and enables Done for the initial state.
                                    FrameLayout.LayoutParams mRLMiddleTopParams = (FrameLayout.LayoutParams) mPBFilter.getLayoutParams();
                                    mRLMiddleTopParams.topMargin = (mRLMiddle.getHeight() - mPBFilter.getHeight()) / 2;
                                    mRLMiddleTopParams.leftMargin = (mRLMiddle.getWidth() - mPBFilter.getWidth()) / 2;
                                    mPBFilter.setVisibility(View.GONE);
                                    mTVDone.setEnabled(true);
                                    mTVDone.setTextColor(getBaseContext().getResources().getColor(R.color.search_cancel_text_color_selector));
                                }
                            }, 200);
                        }
                    }
                });
            }
        });

        if (mHandler != null) {
            // After 200 ms, shows the badge when some category is new and either no seen-record
            // exists or the newest category time is later than the recorded one.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mFirstTiezhiTime = findNewestTime();
                    if (mFirstTiezhiTime < 0) {
                        mIVTiezhiNew.setVisibility(View.GONE);
                    } else {
                        ModelRecord record = DatabaseHelper.getClickedTypeInfo(DEFAULT_FIRST_TIZHI, 2);
                        if (record == null) {
                            mIVTiezhiNew.setVisibility(View.VISIBLE);
                        } else {
                            if (mFirstTiezhiTime > record.getTime()) {
                                mIVTiezhiNew.setVisibility(View.VISIBLE);
                            } else {
                                mIVTiezhiNew.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            }, 200);
        }
        // The network request runs on a background task, and its result is applied on the main
        // thread by onJsonDataReceived.
        ExecuteFactory.execute(new Runnable() {

            @Override
            public void run() {
                mTiezhiClient.request(true);
                if (mHandler != null) {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            onJsonDataReceived();
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns the latest time among categories flagged as new, or -1 when none are. If the list
     * changes during iteration, the exception is swallowed and the maximum found so far is
     * returned.
     */
    private long findNewestTime() {
        List<ModelType> types = mTiezhiClient.getModelTypes();
        long firstTime = -1;
        try {
            for (ModelType type : types) {
                if (type.isNew() && type.getTime() > firstTime) {
                    firstTime = type.getTime();
                }
            }
        } catch (ConcurrentModificationException e) {

        }
        return firstTime;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Clears the sticker data, releases the GL display and recycles both decoded bitmaps before
     * the base class tears down. Each step tolerates a missing object.
     */
    @Override
    public void onDestroy() {
        if (mTiezhiClient != null) {
            mTiezhiClient.clearData();
        }
        if (mMagicImageDisplay != null) {
            mMagicImageDisplay.destroy();
        }
        BitmapUtils.recycle(mBaomanBitmap);
        BitmapUtils.recycle(mOriginalBitmap);
        super.onDestroy();
    }

    /**
     * Reached from CAPTURE_SUCCESS or CAPTURE_FAIL. On a background task it picks the bitmap
     * through getRightBitmap's fallbacks, adds stickers and finishes.
     */
    private void setHead() {
        ExecuteFactory.execute(new Runnable() {

            @Override
            public void run() {
                Bitmap bitmap = getRightBitmap();
                bitmap = addTiezhiToHead(bitmap);
                showFinishPic(bitmap);
            }
        });
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        DebugLog.log(TAG, "onRestoreInstanceState");
        // Only a real restore reinitializes the make-pic data, and it does so on a background
        // task.
        if (savedInstanceState != null) {
            ExecuteFactory.execute(new Runnable() {

                @Override
                public void run() {
                    MakePicConfig.initMakePicData();
                }
            });
        }
    }

    /**
     * The longer side gets mDefaultTiezhiWidth, and the shorter side keeps the item's aspect
     * ratio. Example: with 200 and a 300x150 item, distance is 150 * 200 / 300 = 100, giving
     * 200x100. The top-left is then random, so the box fits inside the limit rectangle, and the
     * new sticker is selected.
     */
    private void setTiezhiWidth(SizedItem data, TouchEditImage editImage) {
        if (data != null && editImage != null) {
            int left, top;
            int width = mDefaultTiezhiWidth;
            int height = mDefaultTiezhiWidth;

            if (data.getWidth() == data.getHeight()) {
                editImage.setContentSize(mDefaultTiezhiWidth, mDefaultTiezhiWidth);
            } else {
                final int minSize = data.getWidth() < data.getHeight() ? data.getWidth() : data.getHeight();
                final int maxSize = data.getWidth() > data.getHeight() ? data.getWidth() : data.getHeight();

                int distance = minSize * mDefaultTiezhiWidth / maxSize;
                if (data.getWidth() > data.getHeight()) {
                    height = distance;
                    editImage.setContentSize(mDefaultTiezhiWidth, height);
                } else {
                    width = distance;
                    editImage.setContentSize(width, mDefaultTiezhiWidth);
                }
            }

            Rect limitRect = mRLMiddleTop.getRect();
            // Math.random lies in [0, 1), so left falls in [rect.left, rect.right - width), and
            // top follows the same rule.
            left = limitRect.left + (int) (Math.random() * (limitRect.right - limitRect.left - width));
            top = limitRect.top + (int) (Math.random() * (limitRect.bottom - limitRect.top - height));
            editImage.setPosition(left, top);
            mEditImageManager.selectImage(editImage.hashCode());
        }
    }

    /**
     * Finishes with a slide animation to the right.
     */
    private void closeActivity() {
        finish();
        overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
    }

    /**
     * Ignored while the composing overlay is shown. With no placed stickers the page closes
     * directly; otherwise a confirmation dialog asks first, and it is only shown if the activity
     * is not finishing.
     */
    @Override
    public void onBackPressed() {
        if (mCreateView == null) {
            if (mEditImageManager.isEmpty()) {
                openCameraActivity();
                closeActivity();
            } else {
                mBackDialog = createStopMakePicDialog();
                if (!isFinishing()) {
                    mBackDialog.show();
                }
            }
        }
    }

    private void openCameraActivity() {
    }

    private Dialog mBackDialog;

    /**
     * Cancels and dismisses the dialog, then drops it so the next back press builds a new one.
     */
    private void closeDialog() {
        if (mBackDialog != null) {
            mBackDialog.cancel();
            mBackDialog.dismiss();
            mBackDialog = null;
        }
    }

    /**
     * OK closes the dialog and the page, and Cancel only closes the dialog.
     */
    private Dialog createStopMakePicDialog() {
        return DialogUtils.createOkDialog(this, getResources().getString(R.string.tiezhi_edit_note), new DialogUtils.DialogListener() {

            @Override
            public void onOk() {
                openCameraActivity();
                closeDialog();
                closeActivity();
            }

            @Override
            public void onCancel() {
                closeDialog();
            }
        });
    }
    
    

    /**
     * Runs on the main thread after the request. When the client has categories, it hides the
     * no-data note, replaces the adapter's list in place, and reselects and reloads the first
     * category. An empty result leaves the current strips untouched.
     */
    public void onJsonDataReceived() {
        if (mTiezhiTypeAdapter != null) {
            if (mTiezhiClient.getModelTypes().size() > 0) {
                if (mRLNotiezhiData.getVisibility() == View.VISIBLE) {
                    mRLNotiezhiData.setVisibility(View.GONE);
                }
                if (mTiezhiTypeAdapter.getDataList() != null) {
                    mTiezhiTypeAdapter.getDataList().clear();
                }
                mTiezhiTypeAdapter.appendList(mTiezhiClient.getModelTypes());
                setTiezhiTypePosition(0);
                addTiezhiData(0);
            }
        }
    }

    /**
     * Refreshes the sticker thumbnails, and after 200 ms reapplies the current filter through
     * setLvjing, with completion going to filterHandler.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        if (mTiezhiImageAdapter != null) {
            mTiezhiImageAdapter.notifyDataSetChanged();
        }
        runOnUi(new Runnable() {
            
            @Override
            public void run() {
                LocalPicData data = mLvjingAdapter.getItemPosition(mCurrentLvjingPos);
                setLvjing(data);
            }
        }, 200);
    }

    /**
     * Sends tracking params on a background task so the caller is not blocked.
     */
    private void sendPingback(final BaseParams params) {
        ExecuteFactory.execute(new Runnable() {

            @Override
            public void run() {
                AppPingback.sendPingbackWithProduct(params);
            }
        });
    }

    /**
     * Every id is dropped unless mCurrentLvjingPos is a valid filter index, even ids that do not
     * use it. Id 17 reports the filter name, 1 the selected category, 18 the last drawn sticker,
     * and 7 the filter used at composition.
     */
    public void pingbackHere(int pingbackId) {
        if (mLvjingAdapter != null && mLvjingAdapter.getDataList() != null && (mLvjingAdapter.getDataList().size() - 1) >= mCurrentLvjingPos) {
            String name;
            switch (pingbackId) {
                case 17:
                    name = mLvjingAdapter.getDataList().get(mCurrentLvjingPos).getName();
                    sendPingback(new TitleParams(pingbackId, 6, name));
                    break;
                case 1:
                    int pos = mTiezhiCategoryPos;
                    if (pos > -1) {
                        if (mTiezhiTypeAdapter != null && mTiezhiTypeAdapter.getDataList() != null && !mTiezhiTypeAdapter.getDataList().isEmpty()) {
                            int id = mTiezhiTypeAdapter.getDataList().get(pos).getType();
                            // The position is sent 1-based, so category index 0 is reported as 1.
                            sendPingback(new PageSourceParams(pingbackId, 11, id, null, ++pos));
                        }
                    }
                    break;
                case 18:
                    int category = mPingbackTiezhiCategory;
                    sendPingback(new SearchParams(pingbackId, 7, 0, mPingbackTiezhiUrl, category, null));
                    break;
                case 7:
                    name = mLvjingAdapter.getDataList().get(mCurrentLvjingPos).getName();
                    // A missing page type is replaced by the first merged type and kept in mType,
                    // so later reads, including createPicWithModel, see the substitute.
                    if (mType == -1) {
                        List<ModelType> types = MergerJsonDataHelper.mergeTypeLists();
                        if (types != null && types.size() > 0) {
                            mType = types.get(0).getType();
                        }
                    }
                    sendPingback(new CategoryEffectParams(pingbackId, mType, 1, name));
                    break;
            }
        }
    }
}
