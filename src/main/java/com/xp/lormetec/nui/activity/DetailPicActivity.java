/*
 * Shows a swipeable detail pager over a list of PicInfo items that the caller registers in static
 * SparseArrays, together with an optional ActionListener. The caller passes their hashCode keys, a
 * start position and a page id as Intent extras, and dealIntent looks them up. The selected page
 * sets mPicInfo, the shared current item that every button handler and DetailPresenter call acts
 * on. The presenter reports back through the DetailView callbacks (counts, up state, related
 * works, share, delete), and most of them switch to the UI thread with runOnUi before touching
 * views. Leaving through back or onDestroy runs removeStaticList once, which releases the static
 * entries and notifies the listener and the presenter.
 */
package com.xp.lormetec.nui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetec.annonation.aspect.CheckLoginAnnotation;
import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.lormetec.apt.service.share.ShareInfo;
import com.lormetec.apt.service.share.ShareInfoBuilder;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicChangeWordGroup;
import com.xp.lormetec.http.json.object.PicChangeWordTemplate;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.http.json.object.UserPicWorks;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.nui.presenter.DetailPresenter;
import com.xp.lormetec.nui.view.DetailView;
import com.xp.lormetec.share.qqinput.QQInputExporter;
import com.xp.lormetec.ui.AppBaseActivity;
import com.xp.lormetec.ui.ExpPackageListActivity;
import com.xp.lormetec.ui.fragment.MakeVideoFragment;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.ui.presenter.scandetialpic.ActionListener;
import com.xp.lormetec.ui.presenter.scandetialpic.Callback;
import com.xp.lormetec.ui.presenter.scandetialpic.IUpdateActivity;
import com.xp.lormetec.ui.presenter.scandetialpic.ScanDetialPicUtils;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.tugele.utils.stat.GeneralPingback;
import com.xp.tugele.utils.stat.PicPackagePingback;
import com.xp.lormetec.widget.view.dialog.BottomActionDialog;
import com.xp.lormetec.widget.view.dialog.ShareDialog;
import com.xp.lormetec.widget.view.flowviewpager.FlowViewPager;
import com.xp.lormetec.widget.view.flowviewpager.PageSelectListener;

import java.util.ArrayList;
import java.util.List;

public class DetailPicActivity extends AppBaseActivity implements DetailView, IUpdateActivity {

    private static final String TAG = "DetailPicActivity";

    /**
     * Created in onCreate only after dealIntent has set mPicInfo and mPageId, so it is null while
     * the pager first instantiates pages; onPageInstantiated checks for that.
     */
    private DetailPresenter mPresenter;

    /**
     * Keys into the two static arrays, read from the Intent; -1 means the extra was absent, and
     * removeStaticList removes by these same keys.
     */
    private int mActionListenerID = -1;
    private int mDataID = -1;

    /**
     * mPicInfo is the item on screen; mLastPicInfo is the item whose data was last requested when
     * scrolling settled, so settling again on the same item does not fetch twice.
     */
    private PicInfo mPicInfo, mLastPicInfo;
    /**
     * Template from the latest related-works group. It is cleared when the page index changes so
     * that edit and "more related" never use the previous item's template.
     */
    private PicChangeWordTemplate mPicTemplate;

    private ActionListener mActionListener;
    private int mPageId;
    /**
     * mPicListSource is the exact list object the caller registered; mPicList is this screen's own
     * copy, and deletePic removes from both so the caller's list also loses the deleted item.
     */
    private List<PicInfo> mPicListSource;
    private List<PicInfo> mPicList = new ArrayList<PicInfo>();
    /**
     * Index of the current page, first taken from the Intent and later kept in step with page
     * selection and deletions.
     */
    private int mClickPosition;

    //views
    private FlowViewPager flowViewPager;
    private ImageView imBack, imMore;

    private TextView tvUpVote, tvCollect, tvDownload, tvAdd, tvShare, tvRelatedWork;
    private TextView tvEdit, tvAuthor;

    private FrameLayout flRelateWork, flRelateWorkTitle;
    private FrameLayout gifImageViewBg_1, gifImageViewBg_2, gifImageViewBg_3;
    private GifImageView gifImageView_1, gifImageView_2, gifImageView_3;
    /**
     * Index the three related-work slots by position 0..2, so initView, showRelateWorks and
     * setGifViewPause can loop over them.
     */
    private FrameLayout[] gifImageViewBgs = new FrameLayout[3];
    private GifImageView[] gifImageViews = new GifImageView[3];
    private View vSound_1, vSound_2, vSound_3;
    private View[] soundViews = new View[3];

    //操作按钮的图标
    private Drawable drawableAddAble, drawableAddDisable;
    private Drawable drawableUped, drawableUnUped;
    private Drawable drawableCollected, drawableUnCollected;

    private ImageView imRelatedEmpty;

    /**
     * False while the user drags; updateRelatedWorks uses it to drop results that arrive
     * mid-swipe.
     */
    private boolean scrollIdle = true;

    /**
     * Set on the first removeStaticList call so its close work runs only once.
     */
    private boolean mClosed = false;

    private ActionListener getActionListener() {
        return mActionListener;
    }

    /**
     * Static registries that outlive this Activity: a caller puts an entry in before opening the
     * screen and removeStaticList takes it out. Keys are hashCode values, so a new entry with the
     * same hashCode replaces the old one.
     */
    private static SparseArray<ActionListener> mActionListenerArray = new SparseArray<ActionListener>();

    private static SparseArray<List<PicInfo>> mPicInfoListArray = new SparseArray<List<PicInfo>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Clears the window background, leaving the inflated layout to draw everything behind the
        // content.
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_detail_pic_new);

        flowViewPager = (FlowViewPager) findViewById(R.id.flow_view_pager);
        flRelateWork = (FrameLayout) findViewById(R.id.detail_pic_related_work);
        flRelateWorkTitle = (FrameLayout) findViewById(R.id.detail_pic_related_work_title);
        imBack = (ImageView) findViewById(R.id.detail_pic_title_back);
        imMore = (ImageView) findViewById(R.id.iv_more);

        tvUpVote = (TextView) findViewById(R.id.detail_pic_icon_up);
        tvCollect = (TextView) findViewById(R.id.detail_pic_icon_collect);
        tvDownload = (TextView) findViewById(R.id.detail_pic_icon_download);
        tvAdd = (TextView) findViewById(R.id.detail_pic_icon_add);
        tvShare = (TextView) findViewById(R.id.detail_pic_icon_share);
        tvRelatedWork = (TextView) findViewById(R.id.tv_related_work_count);

        tvEdit = (TextView) findViewById(R.id.detail_pic_title_edit);
        tvAuthor = (TextView) findViewById(R.id.detail_pic_author);

        gifImageViewBg_1 = (FrameLayout) findViewById(R.id.gifView_bg_1);
        gifImageViewBg_2 = (FrameLayout) findViewById(R.id.gifView_bg_2);
        gifImageViewBg_3 = (FrameLayout) findViewById(R.id.gifView_bg_3);
        gifImageView_1 = (GifImageView) findViewById(R.id.gifView_1);
        gifImageView_2 = (GifImageView) findViewById(R.id.gifView_2);
        gifImageView_3 = (GifImageView) findViewById(R.id.gifView_3);
        imRelatedEmpty = (ImageView) findViewById(R.id.iv_related_empty);

        gifImageViewBgs[0] = gifImageViewBg_1;
        gifImageViewBgs[1] = gifImageViewBg_2;
        gifImageViewBgs[2] = gifImageViewBg_3;

        gifImageViews[0] = gifImageView_1;
        gifImageViews[1] = gifImageView_2;
        gifImageViews[2] = gifImageView_3;

        vSound_1 = findViewById(R.id.v_sound_1);
        vSound_2 = findViewById(R.id.v_sound_2);
        vSound_3 = findViewById(R.id.v_sound_3);

        soundViews[0] = vSound_1;
        soundViews[1] = vSound_2;
        soundViews[2] = vSound_3;

        // dealIntent may call finish(), but onCreate still runs to the end, so the code below must
        // tolerate a null mPicInfo.
        dealIntent(getIntent());
        // The more menu is shown for page ids 62 and 93, and for 92 only when the item's author
        // reports isLoginUser().
        if(mPageId == 62 || mPageId == 93 || (mPageId == 92 && (mPicInfo!=null && mPicInfo.getUserInfo()!=null && mPicInfo.getUserInfo().isLoginUser()))){
            showMore();
        }

        // Loaded before initView because initView calls showAdd and showCollect, which set these
        // drawables as icons; passing a null drawable would clear the icon.
        drawableAddAble = getResources().getDrawable(R.drawable.detail_pic_add_icon);
        drawableAddDisable = getResources().getDrawable(R.drawable.detail_pic_add_icon_disable);
        drawableUped = getResources().getDrawable(R.drawable.detail_pic_up_icon);
        drawableUnUped = getResources().getDrawable(R.drawable.detail_pic_up_icon_disable);
        drawableCollected = getResources().getDrawable(R.drawable.detail_pic_collect_icon);
        drawableUnCollected = getResources().getDrawable(R.drawable.detail_pic_collect_icon_disable);

        initView();

        // The adapter is set up before data is given to it, and the current item is set only after
        // the data is in place, so the start position can be found.
        flowViewPager.setupAdapter();
        flowViewPager.setDataList(mPicList, mImageLoader);
        flowViewPager.setCurrentItem(mClickPosition);

        // The presenter gets the page id and the start item, then getData asks it for that item's
        // details.
        mPresenter = DetailPresenter.createPresenter(this, mPageId, mPicInfo);
        getData();

        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tvUpVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickUp();
            }
        });

        tvCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCollect();
            }
        });

        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickDownload();
            }
        });

        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sound works cannot be added and only get a toast; other items report pingback 9
                // and then go through the login-checked clickAdd.
                if (mPicInfo.isSoundsWorks()) {
                    AppUtils.showToast(R.string.not_support_add);
                } else {
                    onPingback(9, mPicInfo);
                    clickAdd();
                }
            }
        });

        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickShare();
            }
        });

        flRelateWorkTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickRelatedWork();
            }
        });

        flowViewPager.setOnPageSelectListener(new PageSelectListener() {

            @Override
            public void onPageSelected(int index) {
                // Bounds check because selection can fire with an index outside the current list.
                // The template is reset only on a real change of index, so reselecting the same
                // page keeps it.
                if (index >= 0 && index < mPicList.size()) {
                    mPicInfo = mPicList.get(index);
                    if (mClickPosition != index) {
                        mClickPosition = index;
                        mPicTemplate = null;
                    }
                }
                showEdit();
                showAuthor();
                showAdd();
                showCollect();
            }

            @Override
            public void onItemReport(int pingbackKey, PicInfo picInfo) {
                onPingback(pingbackKey, picInfo);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
                // 1：拖动中，0：静止
                if (arg0 == 1) {
                    // GIFs pause during a drag to keep scrolling smooth, and resume once the pager
                    // is idle.
                    scrollIdle = false;
                    setGifViewPause(true);
                } else if (arg0 == 0) {
                    scrollIdle = true;
                    setGifViewPause(false);

                    // Runs when the pager settles on an item other than the last one loaded. The
                    // related-work count is cleared and made unclickable until new data arrives,
                    // and the request is posted rather than called directly. The runnable checks
                    // that currentPic is still current, so a request left over from a quick double
                    // swipe is skipped.
                    if (mPicInfo != null && mPicInfo != mLastPicInfo) {
                        // 先清空
                        tvRelatedWork.setText("");
                        flRelateWorkTitle.setClickable(false);
                        final PicInfo currentPic = mPicInfo;
                        runOnUi(new Runnable() {

                            @Override
                            public void run() {
                                if (currentPic == mPicInfo) {
                                    getData();
                                }
                            }
                        }, 0L);
                        mLastPicInfo = mPicInfo;
                    }
                }
            }

            @Override
            public void onPageInstantiated(int index) {
                // Warms the presenter's cache for each page as the pager creates it, ahead of
                // selection.
                if (mPresenter != null && index >= 0 && index < mPicList.size()) {
                    mPresenter.getCachePicData(mPicList.get(index));
                }
            }

        });
    }

    private void getData() {
        mPresenter.getData(mPicInfo);
    }

    /**
     * Touches only views whose paused state differs from the target, avoiding redundant setPaused
     * calls on every scroll-state change.
     */
    private void setGifViewPause(boolean pause) {
        for (int i = 0; i < gifImageViews.length; i++) {
            if (gifImageViews[i].isPaused() != pause) {
                gifImageViews[i].setPaused(pause);
            }
        }
    }

    /**
     * Sizes the layout from the screen width. With a 1080 px screen and dpToPx(48)=144:
     * itemWidth=936, relatedWidth=(1080-180)/3=300, slot padding 30, related area height
     * 150+300=450. Icon step=(936-108)/4=207, giving left margins 207, 414, 621 and 828 for the
     * four buttons after the up button. Pager scaleY=1-72/936≈0.923.
     */
    private void initView() {
        int itemWidth = ScreenUtils.screenWidth - DensityUtils.dpToPx(getBaseContext(), 48);
        flowViewPager.getLayoutParams().height = itemWidth;

        // Integer division, so any remainder pixels from splitting the width into three slots are
        // dropped.
        int relatedWidth = (ScreenUtils.screenWidth - DensityUtils.dpToPx(getBaseContext(), 20 * 3)) / 3;
        int imagePaddingTop = relatedWidth / 10;
        flRelateWork.getLayoutParams().height = DensityUtils.dpToPx(getBaseContext(), 50) + relatedWidth;

        for (int i = 0; i < 3; i++) {
            gifImageViewBgs[i].setPadding(imagePaddingTop, imagePaddingTop, imagePaddingTop, imagePaddingTop);
            FrameLayout.LayoutParams gifImageViewLp = (android.widget.FrameLayout.LayoutParams) gifImageViewBgs[i]
                    .getLayoutParams();
            gifImageViewLp.width = relatedWidth;
            gifImageViewLp.height = relatedWidth;
        }

        int detailIconPadding = (itemWidth - DensityUtils.dpToPx(getBaseContext(), 12 * 3)) / 4;

        ((FrameLayout.LayoutParams) tvCollect.getLayoutParams()).leftMargin = detailIconPadding * 1;
        ((FrameLayout.LayoutParams) tvDownload.getLayoutParams()).leftMargin = detailIconPadding * 2;
        ((FrameLayout.LayoutParams) tvAdd.getLayoutParams()).leftMargin = detailIconPadding * 3;
        ((FrameLayout.LayoutParams) tvShare.getLayoutParams()).leftMargin = detailIconPadding * 4;

        float viewPagerScaleY = 1.0f - (float) DensityUtils.dpToPx(getBaseContext(), 24) / itemWidth;
        flowViewPager.setViewPagerParams(itemWidth, itemWidth, viewPagerScaleY);

        showEdit();
        showAuthor();
        showAdd();
        showCollect();
    }

    /**
     * Only a RESULT_ADDED return from the add request started by clickAdd counts. It reports
     * pingback 61, then lets the presenter record the add for the current item.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == ExpPackageListActivity.RESULT_ADDED && requestCode == ExpPackageListActivity.REQUEST_ADD) {
            GeneralPingback.reportPicInfo(61, mPicInfo);
            if (mPicInfo != null) {
                mPresenter.clickAdd(mPicInfo);
            }
        }
    }

    /**
     * Reads the list key, page id, start position and listener key from the extras. A missing or
     * empty registered list finishes the Activity. If the list key is absent, mPicList stays
     * empty, mPicInfo stays null and the check at the end finishes too, as does a start position
     * outside the list. mPageId and mClickPosition default to 0 when absent.
     */
    private void dealIntent(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                mDataID = bundle.getInt("scan_detial_pic_list_id", -1);
                if (mDataID != -1) {
                    mPicListSource = mPicInfoListArray.get(mDataID);
                    if (mPicListSource != null && mPicListSource.size() > 0) {
                        mPicList.addAll(mPicListSource);
                    } else {
                        finish();
                    }
                }
                mPageId = bundle.getInt("scan_detial_pic_pageid");
                DebugLog.d(TAG, DebugLog.isDebug() ? "pageId: " + mPageId : "");
                mClickPosition = bundle.getInt("scan_detial_pic_selection");
                mActionListenerID = bundle.getInt("scan_detial_pic_actionlistener_id", -1);
                if (mActionListenerID != -1) {
                    mActionListener = mActionListenerArray.get(mActionListenerID);
                }
                if (mClickPosition >= 0 && mClickPosition < mPicList.size()) {
                    mPicInfo = mPicList.get(mClickPosition);
                }
            }
        }
        if (mPicInfo == null) {
            finish();
        }
    }

    /**
     * Key is list.hashCode(), which the caller must pass as the "scan_detial_pic_list_id" extra.
     * List hashCode depends on the elements, so the key must be computed from the list in the same
     * state, and two lists with equal contents share one slot. A null list is ignored.
     */
    public static void putPicInfoList(List<PicInfo> list) {
        if (list != null) {
            mPicInfoListArray.put(list.hashCode(), list);
        }
    }

    /**
     * Key is actionListener.hashCode(), to be passed as "scan_detial_pic_actionlistener_id"; a
     * null listener is ignored.
     */
    public static void putActionListener(ActionListener actionListener) {
        if (actionListener != null) {
            mActionListenerArray.put(actionListener.hashCode(), actionListener);
        }
    }

    /**
     * Releases this screen's static entries and notifies the listener and the presenter. The
     * listener's onClose is called before its entry is removed. Removing a key that was never
     * stored, such as -1, leaves a SparseArray unchanged.
     */
    private void removeStaticList() {
        if (mClosed) {
            return;
        }
        mClosed = true;
        ActionListener al = getActionListener();
        DebugLog.i(TAG, DebugLog.isDebug() ? "onBackPressed:actionListener=" + al : "");
        if (mActionListenerArray != null && al != null) {
            al.onClose();
            mActionListenerArray.remove(mActionListenerID);
        }

        if (mPicInfoListArray != null && mPicList != null) {
            mPicInfoListArray.remove(mDataID);
        }
        if (mPresenter != null) {
            mPresenter.onClose();
        }
        // The second call, from onDestroy, returns early, so the close callbacks, finish and the
        // slide transition run only once. overridePendingTransition has to come right after
        // finish() to apply to this exit.
        if (!isFinishing()) {
            finish();
            overridePendingTransition(com.xp.lormetec.R.anim.zt_anim_slide_in_left, com.xp.lormetec.R.anim.zt_anim_slide_out_right);
        }
    }

    /**
     * Does not call super; closing goes through removeStaticList, which finishes with a slide
     * transition.
     */
    @Override
    public void onBackPressed() {
        removeStaticList();
    }

    /**
     * Forwards statistics events to the caller's listener; events are dropped when there is no
     * listener or no item.
     */
    @Override
    public void onPingback(int pingbackKey, PicInfo picInfo) {
        ActionListener actionListener = getActionListener();
        if (actionListener != null && picInfo != null) {
            actionListener.onPingback(pingbackKey, picInfo);
        }
    }

    /**
     * Covers every way the screen ends, including finish() from dealIntent, so the static entries
     * are released even without a back press; mClosed makes a second call a no-op.
     */
    @Override
    public void onDestroy() {
        removeStaticList();
        super.onDestroy();
    }

    /**
     * Edit is hidden for sound works. The click listener is set again on each call but always
     * reads the current mPicInfo when tapped.
     */
    private void showEdit() {
        if (mPicInfo instanceof SoundsWorks) {
            ViewUtils.setVisibilityIfChanged(tvEdit,View.GONE);
        } else {
            ViewUtils.setVisibilityIfChanged(tvEdit,View.VISIBLE);
            tvEdit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickEditPic();
                }
            });
        }
    }

    /**
     * Moves the edit button 39 dp in from the right to make room for the more icon. The dialog's
     * items are built from the item current at tap time, not at setup.
     */
    private void showMore() {
        ((FrameLayout.LayoutParams) tvEdit.getLayoutParams()).rightMargin = DensityUtils.dpToPx(getBaseContext(), 39);
        imMore.setVisibility(View.VISIBLE);
        imMore.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPicInfo != null) {
                    // Items that are not user works count as public, but that flag does not matter
                    // for them, because createWorkActionModel reads it only for user works.
                    boolean isPublic = mPicInfo.isUserPicWorks() ? ((UserPicWorks) mPicInfo).isPublic() : true;
                    ArrayList<BottomActionDialog.ActionItem> items = createWorkActionModel(getActivity(), isPublic,
                            mPicInfo.isUserPicWorks());
                    new BottomActionDialog.Builder(getActivity()).setItems(items).setCanceledOnTouchOutside(true)
                            .setListener(new BottomActionDialog.OnActionClickListener() {
                                @Override
                                public void onActionClick(BottomActionDialog.ActionType actionType) {
                                    clickAction(actionType);
                                }
                            }).create().show();
                }
            }
        });
    }

    /**
     * Builds the bottom-sheet actions: a public user work gets [set_to_private, delete], a private
     * user work gets [set_to_public, delete], and any other item gets only [delete]. The capacity
     * of 2 matches the largest case.
     */
    private static ArrayList<BottomActionDialog.ActionItem> createWorkActionModel(Context context, boolean isPublic, boolean isUserWork) {
        ArrayList<BottomActionDialog.ActionItem> items = new ArrayList<BottomActionDialog.ActionItem>(2);
        if (isUserWork) {
            if (isPublic) {
                com.xp.lormetec.widget.view.dialog.BottomActionDialog.ActionItem itemPrivate = new BottomActionDialog.ActionItem();
                itemPrivate.type = BottomActionDialog.ActionType.set_to_private;
                itemPrivate.text = context.getString(R.string.set_to_private);
                itemPrivate.iconRes = R.drawable.bottom_set_to_private_bg;
                items.add(itemPrivate);
            } else {
                com.xp.lormetec.widget.view.dialog.BottomActionDialog.ActionItem itemPublic = new BottomActionDialog.ActionItem();
                itemPublic.type = BottomActionDialog.ActionType.set_to_public;
                itemPublic.text = context.getString(R.string.set_to_public);
                itemPublic.iconRes = R.drawable.bottom_set_to_private_bg;
                items.add(itemPublic);
            }
        }
        com.xp.lormetec.widget.view.dialog.BottomActionDialog.ActionItem itemDelete = new BottomActionDialog.ActionItem();
        itemDelete.type = BottomActionDialog.ActionType.delete;
        itemDelete.text = context.getString(R.string.delete_pic);
        itemDelete.iconRes = R.drawable.bottom_delete_bg;
        items.add(itemDelete);
        return items;
    }

    /**
     * Both visibility actions go to the same presenter call with the current item; action types
     * not listed have no effect.
     */
    private void clickAction(BottomActionDialog.ActionType actionType) {
        DebugLog.i(TAG, DebugLog.isDebug() ? "actionType=" + actionType : "");
        switch (actionType) {
            case set_to_private:
            case set_to_public:
                mPresenter.setWorkPublic(mPicInfo);
                break;
            case delete:
                mPresenter.clickDelete(mPicInfo);
                break;
        }
    }

    /**
     * Starts invisible so the previous item's label does not linger. An item with user info and a
     * name shows a clickable author label, and one with user info but no name shows nothing. An
     * item without user info shows a source label only when both the source name and the domain
     * are non-null.
     */
    private void showAuthor() {
        if (mPicInfo != null) {
            tvAuthor.setVisibility(View.INVISIBLE);
            SquareUserInfo info = mPicInfo.getUserInfo();
            if (info != null) {
                if (info.getUserName() != null) {
                    tvAuthor.setVisibility(View.VISIBLE);
                    tvAuthor.setText("作者：" + info.getUserName() + ">");
                    tvAuthor.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            clickAuthorPage();
                        }
                    });
                }
            } else {
                if (mPicInfo.getSourceName() != null && mPicInfo.getSourceDomain() != null) {
                    tvAuthor.setVisibility(View.VISIBLE);
                    tvAuthor.setText("来源：" + mPicInfo.getSourceName() + "（" + mPicInfo.getSourceDomain() + "）");
                }
            }

        }
    }

    /**
     * Only swaps the icon; tvAdd's click handler makes the same sound-works check separately.
     */
    private void showAdd() {
        if (mPicInfo instanceof SoundsWorks) {
            tvAdd.setCompoundDrawablesWithIntrinsicBounds(null, drawableAddDisable, null, null);
        } else {
            tvAdd.setCompoundDrawablesWithIntrinsicBounds(null, drawableAddAble, null, null);
        }
    }

    /**
     * Reads isSaved from the item itself, so updateCollectNum calls this again to make the icon
     * follow changes the presenter made to the item.
     */
    private void showCollect() {
        if (mPicInfo != null) {
            if (mPicInfo.isSaved()) {
                tvCollect.setCompoundDrawablesWithIntrinsicBounds(null, drawableCollected, null, null);
            } else {
                tvCollect.setCompoundDrawablesWithIntrinsicBounds(null, drawableUnCollected, null, null);
            }
        }
    }

    /**
     * The template is stored right away and the views are updated on the UI thread. The count
     * label and its click appear only when count > 3: count 7 shows "7 >", while count 3 clears it
     * because the three slots already show everything. A slot is shown only when its pic exists
     * and has a path; otherwise it is hidden, unclickable and without the sound marker.
     */
    private void showRelateWorks(final PicChangeWordGroup group, final int count) {
        if (group != null && mPicInfo != null) {
            final List<PicInfo> pics = group.getPics();
            mPicTemplate = group.getTemplate();
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (pics != null && count > 3) {
                        tvRelatedWork.setText(count + " >");
                        flRelateWorkTitle.setClickable(true);
                    } else {
                        tvRelatedWork.setText("");
                        flRelateWorkTitle.setClickable(false);
                    }
                    for (int i = 0; i < 3; i++) {
                        if (pics != null && pics.size() > i && pics.get(i) != null && pics.get(i).getPath() != null) {
                            ViewUtils.setVisibilityIfChanged(gifImageViewBgs[i],View.VISIBLE);
                            final int picIndex = i;
                            // A tap reports pingback 10, then opens a nested detail screen over
                            // the related list at that slot. The nested listener maps its keys to
                            // reportPicPackageDefault codes 3→3, 2→5, 5→6 (also stamping the page
                            // id on the item), 1→4, 74→74, 75→75 and 10→98, and reports no other
                            // key.
                            gifImageViews[i].setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // 上报点击同款图片
                                    onPingback(10, pics.get(picIndex));
                                    // 跳转至详情大图页
                                    ScanDetialPicUtils.openScanDetialPicActivity(DetailPicActivity.this.getActivity(),
                                            pics, picIndex, mPageId, new ActionListener() {

                                                @Override
                                                public void onClose() {
                                                }

                                                @Override
                                                public void onRefresh(Callback callback) {
                                                }

                                                @Override
                                                public void onPingback(int pingbackKey, PicInfo picInfo) {
                                                    DebugLog.d(TAG, DebugLog.isDebug() ? "detailPicRelateView onPingbakc type = "
                                                            + pingbackKey : "");
                                                    if (pingbackKey == 3) {
                                                        PicPackagePingback.reportPicPackageDefault(mPageId, 3,
                                                                picInfo.getPath(), 96, -1, -1, null, -1, null);
                                                    } else if (pingbackKey == 2) {
                                                        PicPackagePingback.reportPicPackageDefault(mPageId, 5,
                                                                picInfo.getPath(), 96, -1, -1, null, -1, null);
                                                    } else if (pingbackKey == 5) {
                                                        picInfo.setPageId(mPageId);
                                                        PicPackagePingback.reportPicPackageDefault(mPageId, 6,
                                                                picInfo.getPath(), 96, -1, -1, null, -1, null);
                                                    } else if (pingbackKey == 1) {
                                                        PicPackagePingback.reportPicPackageDefault(mPageId, 4,
                                                                picInfo.getPath(), 96, -1, -1, null, -1, null);
                                                    } else if (pingbackKey == 74) {
                                                        PicPackagePingback.reportPicPackageDefault(mPageId, 74,
                                                                picInfo.getPath(), 96, -1, -1, null, -1, null);
                                                    } else if (pingbackKey == 75) {
                                                        PicPackagePingback.reportPicPackageDefault(mPageId, 75,
                                                                picInfo.getPath(), 96, -1, -1, null, -1, null);
                                                    } else if (pingbackKey == 10) {
                                                        PicPackagePingback.reportPicPackageDefault(mPageId, 98,
                                                                picInfo.getPath(), 96, -1, -1, null, -1, null);
                                                    }
                                                }
                                            });
                                }
                            });
                            // gifload
                            if (pics.get(i) instanceof SoundsWorks) {
                                soundViews[i].setVisibility(View.VISIBLE);
                            } else {
                                soundViews[i].setVisibility(View.INVISIBLE);
                            }

                            if (pics.get(i).getPath() == null) {
                                continue;
                            }
                            mImageLoader.loadImage(pics.get(i).getPath(), gifImageViews[i], ImageView.ScaleType.FIT_CENTER);
                        } else {
                            gifImageViews[i].setClickable(false);
                            ViewUtils.setVisibilityIfChanged(gifImageViewBgs[i],View.INVISIBLE);
                            soundViews[i].setVisibility(View.INVISIBLE);
                        }
                    }
                    // The empty-state image appears when the group has no pics at all, regardless
                    // of count.
                    if (pics != null && pics.size() != 0) {
                        ViewUtils.setVisibilityIfChanged(imRelatedEmpty,View.INVISIBLE);
                    } else {
                        ViewUtils.setVisibilityIfChanged(imRelatedEmpty,View.VISIBLE);
                    }
                }
            });
        }
    }

    private void clickAuthorPage() {
        if (mPicInfo != null && mPicInfo.getUserInfo() != null) {
            IPresenter.openPersonalPageActivity(getActivity(), mPicInfo.getUserInfo());
        }
    }

    /**
     * Uses the template from the last related-works result. After a page change it is null until
     * the new group arrives, and the title stays unclickable during that time.
     */
    private void clickRelatedWork() {
        mPresenter.clickMoreRelatedWork(mPicTemplate);
    }

    // 登录检查由登录切面在执行前织入
    @CheckLoginAnnotation(loginType = -1, needCheckPhone = false)
    private void clickUp() {
        mPresenter.clickUp(mPicInfo);
    }

    @CheckLoginAnnotation(loginType = -1, needCheckPhone = false)
    private void clickCollect() {
        mPresenter.clickCollect(mPicInfo);
    }

    /**
     * Opens the package list with a request that returns to onActivityResult, where the add is
     * completed.
     */
    @CheckLoginAnnotation(loginType = -1, needCheckPhone = false)
    private void clickAdd() {
        if (mPicInfo != null && !mPicInfo.isSoundsWorks()) {
            ExpPackageListActivity.openActivity(getActivity(), 4, mPicInfo);
        }
    }

    /**
     * Reports pingback 1 before the presenter starts the download.
     */
    private void clickDownload() {
        pingback(1, mPicInfo);
        mPresenter.clickDownload(mPicInfo);
    }

    private void clickShare() {
        mPresenter.clickShare(mPicInfo);
    }

    /**
     * Reports pingback 5 and opens the editor with the current template, which is null if related
     * works for this item have not arrived yet.
     */
    private void clickEditPic() {
        if (mPicInfo != null) {
            onPingback(5, mPicInfo);
            IPresenter.openPPicActivity(DetailPicActivity.this, mPicInfo, null, 4, mPicTemplate);
        }
    }

    /**
     * Shows the pager tip only when the group carries a template.
     */
    private void showTemplateTip(final PicInfo picInfo, PicChangeWordGroup group) {
        if (group != null && picInfo != null && group.getTemplate() != null) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    flowViewPager.showTip(picInfo);
                }
            });
        }
    }

    /**
     * A result is applied only if the pager is idle and the result's item is the one on screen,
     * which is checked by identity. If it arrives mid-drag, mLastPicInfo is cleared so the next
     * settle requests again. A result arriving while idle for an item no longer on screen is
     * dropped.
     */
    @Override
    public void updateRelatedWorks(PicChangeWordGroup group, PicInfo picInfo, int count) {
        if (group != null && picInfo != null) {
            if (scrollIdle && mPicInfo == picInfo) {
                showRelateWorks(group, count);
            } else if (!scrollIdle) {
                mLastPicInfo = null;
            }
        }
    }

    @Override
    public void showUp(final boolean isUped) {
        runOnUi(new Runnable() {

            @Override
            public void run() {
                if (isUped) {
                    tvUpVote.setCompoundDrawablesWithIntrinsicBounds(null, drawableUped, null, null);
                } else {
                    tvUpVote.setCompoundDrawablesWithIntrinsicBounds(null, drawableUnUped, null, null);
                }
            }
        });
    }

    @Override
    public void updateUpNum(final String num) {
        runOnUi(new Runnable() {

            @Override
            public void run() {
                tvUpVote.setText(num);
            }
        });
    }

    @Override
    public void updateCollectNum(final String num) {
        runOnUi(new Runnable() {

            @Override
            public void run() {
                showCollect();
                tvCollect.setText(num);
            }
        });
    }

    @Override
    public void updateDownloadNum(final String num) {
        runOnUi(new Runnable() {

            @Override
            public void run() {
                tvDownload.setText(num);
            }
        });
    }

    @Override
    public void updateAddNum(final String num) {
        runOnUi(new Runnable() {

            @Override
            public void run() {
                tvAdd.setText(num);
            }
        });
    }

    @Override
    public void updateShareNum(final String num) {
        runOnUi(new Runnable() {

            @Override
            public void run() {
                tvShare.setText(num);
            }
        });
    }

    @Override
    public void showShare(final PicInfo picInfo, final String path, final boolean isMutiPic) {
        if(!TextUtils.isEmpty(path) && picInfo!=null){
            if(isMutiPic){
                mPresenter.performShare(picInfo, 0);
                MakeVideoFragment.shareVideo(path, getActivity());
            } else {
                new ShareDialog(getActivity(), !BitmapUtils.isGifFile(path))
                        .setListener(new BottomActionDialog.OnActionClickListener() {

                    @Override
                    public void onActionClick(BottomActionDialog.ActionType actionType) {
                        // 根据type上报分享来源
                        int sharePos = 0;
                        switch (actionType) {
                            case share_qq:
                                sharePos = 3;
                                break;
                            case share_qq_zone:
                                sharePos = 4;
                                break;
                            case share_sinaweibo:
                                sharePos = 5;
                                break;
                            case share_wechat:
                                sharePos = 1;
                                break;
                            case share_wechat_moment:
                                sharePos = 2;
                                break;
                        }
                        mPresenter.performShare(picInfo, sharePos);
                        clickSharePng(actionType, path, picInfo);
                    }
                }).show();
            }
        }
    }

    /**
     * Maps the action to a share type using the same five values, except that add_to_qq_input
     * gives 8 and unknown actions default to 3. Type 8 reports pingback 4 and goes to the
     * exporter; every other type reports pingback 3 and goes to the app's share service. The
     * pingback and used-pic request are sent before the path check, so they run even when a null
     * path ends in the error toast.
     */
    private void clickSharePng(BottomActionDialog.ActionType actionType, String imagePath, PicInfo picInfo) {
        int sharePos;
        switch (actionType) {
            case share_qq:
                sharePos = 3;
                break;
            case share_qq_zone:
                sharePos = 4;
                break;
            case share_sinaweibo:
                sharePos = 5;
                break;
            case share_wechat:
                sharePos = 1;
                break;
            case share_wechat_moment:
                sharePos = 2;
                break;
            case add_to_qq_input:
                sharePos = 8;
                break;
            default:
                sharePos = 3;
                break;
        }
        onPingback(sharePos != 8 ? 3 : 4, picInfo);
        mPresenter.setUsedPicsRequest(picInfo);
        if (imagePath != null) {
            ShareInfo shareInfo = new ShareInfoBuilder().setType(sharePos).setImagePath(imagePath).build();
            if (sharePos == 8) {
                QQInputExporter.shareToQQInput(getAppActivity(), shareInfo);
            } else {
                MakePicConfig.getConfig().getApp().getShareService().share(getActivity(), shareInfo);
            }
        } else {
            AppUtils.showToast(MakePicConfig.getConfig().getApp().getString(R.string.load_pic_error));
        }
    }

    @Override
    public View getRootView() {
        return null;
    }

    @Override
    public void showTemplate(final PicInfo picInfo) {
        if (picInfo != null) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    flowViewPager.showTip(picInfo);
                }
            });
        }
    }

    /**
     * Posted through the activity's handler; if there is no handler, no loading dialog appears.
     * hideDialog follows the same rule.
     */
    @Override
    public void showDialog() {
        if (getActivity().getHandler() != null){
            getActivity().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    showLoadingDialog();
                }
            });
        }
    }

    @Override
    public void hideDialog() {
        if (getActivity().getHandler() != null) {
            getActivity().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    hideLoadingDialog();
                }
            });
        }
    }

    /**
     * Returns the live list, so the presenter sees deletions made by deletePic.
     */
    @Override
    public List<PicInfo> getListPic() {
        return mPicList;
    }

    /**
     * Removes the item from both lists by equals, refreshes the pager and clamps the position.
     * With 3 items at position 2, deleting the last one leaves size 2 and position 1, which
     * becomes current and is reloaded. Deleting the only item gives position -1, which closes the
     * screen through onBackPressed.
     */
    @Override
    public void deletePic(PicInfo pic) {
        mPicList.remove(pic);
        mPicListSource.remove(pic);
        flowViewPager.refresh();
        mClickPosition = mClickPosition >= mPicList.size() ? mPicList.size() - 1 : mClickPosition;
        if (mClickPosition >= 0 && mClickPosition < mPicList.size()) {
            mPicInfo = mPicList.get(mClickPosition);
            flowViewPager.setCurrentItem(mClickPosition);
            getData();
        } else {
            onBackPressed();
        }
    }

    @Override
    public void deletePicInfo(PicInfo pic) {
    }

    /**
     * Same forwarding as onPingback, under the DetailView name.
     */
    @Override
    public void pingback(int pingbackType, PicInfo pic) {
        onPingback(pingbackType, pic);
    }
    @Override
    public void onResume() {
        // Pager playback runs only while the screen is in the foreground and stops in onPause.
        flowViewPager.startPlay();
        super.onResume();
    }
    
    @Override
    public void onPause() {
        flowViewPager.stopPlay();
        super.onPause();
    }
    
}
