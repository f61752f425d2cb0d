package com.xp.lormetec.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.lormetec.video.single.SingleVideoHandler;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.event.CountKeys;
import com.xp.lormetec.event.UnreadCountManager;
import com.xp.lormetec.event.UpdateManager;
import com.xp.lormetec.event.UpdateTask;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.ConfigDataClient;
import com.xp.lormetec.http.json.PicInfoJsonClient;
import com.xp.lormetec.http.json.object.HotPicCategory;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.local.data.HeadListCache;
import com.xp.lormetec.local.data.HeadPicDataHandler;
import com.xp.lormetec.local.data.SquareInfoCache;
import com.xp.lormetec.nui.fragment.ExpPackagesFragment;
import com.xp.lormetec.nui.fragment.MineFragment;
import com.xp.lormetec.receiver.ConnectionChangeReceiver;
import com.xp.lormetec.receiver.JpushReceiver;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.fragment.BaseFragment;
import com.xp.lormetec.ui.fragment.IndexExpFragment;
import com.xp.lormetec.ui.fragment.SquareHotFragment;
import com.xp.lormetec.ui.mainresp.Handler;
import com.xp.lormetec.ui.mainresp.PushHandler;
import com.xp.lormetec.ui.mainresp.QQInputHandler;
import com.xp.lormetec.ui.mainresp.SogouInputHandler;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.ui.presenter.MainPresenter;
import com.xp.lormetec.ui.presenter.PPicPresenter;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.CacheManager;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.tugele.utils.pingback.AppPingback;
import com.xp.tugele.utils.stat.ExpPackagePingback;
import com.xp.tugele.utils.stat.StatusPingback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class MainActivity extends SogouInputBaseActivity {
    private static final String FRAGMENT_STATE = "fragment_state";
    private static final int SQUARE_TAG = 5;
    private static final int INDEX_TAG = 1;
    private static final int EXP_TAG = 7;
    private static final int PERSONAL_DATA_TAG = 6;
    public static final String OPEN_MAIN_TAG = "open_main_tag";
    public static final String MAKE_JUMP_ID = "make_pic_jump_id";

    private static final int BOTTOM_TAB_NUM = 4;
    private long mPressTime = 0;

    protected TextView mTVSquare;
    protected View mIVSquareUpdate;
    private SquareHotFragment mSquareHotFragment;
    protected TextView mTVIndex;
    protected TextView mTVMine;
    private View mIVPersonalDtatUpdate;
    private IndexExpFragment mIndexExpFragment;

    private MineFragment mMineFragment;

    protected FrameLayout mFLFull;

    protected FrameLayout mFLAll;

    protected FrameLayout mFLBottom;
    protected TextView mTvExps;
    private ExpPackagesFragment mExpPackagesFragment;
    private static final String TAG = "MainActivity";

    private boolean mTaskExecuted = false;
    private UpdateTask mUpdateTask;

    private static final long CLOSE_TIME = 2000L;
    private UnreadCountManager.UnreadObserver mNewStatusMsgListener = new UnreadCountManager.UnreadObserver(
            "mainActivitySquare", CountKeys.STATUS_KEYS) {
        @Override
        public void onCountChanged(int count) {
            DebugLog.debug(TAG, DebugLog.isDebug() ? "onMsgReceived count = " + count : "");
            if (count > 0) {
                setSquareUpdate(true);
            } else {
                if (mSquareHotFragment != null) {
                    Integer topicId = mSquareHotFragment.getCurrentTag();
                    if (topicId != null && topicId != -1) {
                        count = UnreadCountManager.getInstance().getCount("statusCount_" + topicId);
                        if (count > 0) {
                            setSquareUpdate(true);
                        } else {
                            setSquareUpdate(false);
                        }
                    } else {
                        setSquareUpdate(false);
                    }
                }
            }
        }
    };
    private UnreadCountManager.UnreadObserver mNewAllMsgListener = new UnreadCountManager.UnreadObserver(
            "mainActivityMine", CountKeys.FOLLOWER_KEYS_B) {
        @Override
        public void onCountChanged(int count) {
            setPersonalDataUpdate(count > 0);
        }
    };

    private void addSquareNewDataListener() {
        DebugLog.debug(TAG, "=============addSquareNewDataListener");
        UnreadCountManager.getInstance().register(mNewStatusMsgListener);
        UnreadCountManager.getInstance().refreshByKey(mNewStatusMsgListener.getKey());
        UnreadCountManager.getInstance().register(mNewAllMsgListener);
        UpdateManager.getInstance().addListener(new PersonalDataCallback(this));
        UnreadCountManager.getInstance().refreshByKey(mNewAllMsgListener.getKey());
    }

    private static class PersonalDataCallback implements UpdateManager.UpdateListener {

        private WeakReference<MainActivity> activityRef;

        public PersonalDataCallback(MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onNeedUpdateChanged(boolean isNeedUpdate) {
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            activityRef.get().setPersonalDataUpdate(isNeedUpdate);
        }
    }

    private void findViews() {
        mFLFull = (FrameLayout)findViewById(R.id.fl_full);
        mFLAll = (FrameLayout)findViewById(R.id.fl_all);
        mFLBottom = (FrameLayout)findViewById(R.id.fl_bottom);

        int screenWidth = ScreenUtils.screenWidth;
        int margin = screenWidth / BOTTOM_TAB_NUM;
        mTvExps = (TextView)findViewById(R.id.tv_exps);
        ViewGroup.LayoutParams layoutParams = mTvExps.getLayoutParams();
        layoutParams.width = margin;
        ((FrameLayout.LayoutParams)mTvExps.getLayoutParams()).leftMargin = margin * 1;
        mTvExps.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onCheckedChanged(mTvExps);
            }
        });
        mTVSquare = (TextView)findViewById(R.id.tv_square);
        mTVSquare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mTVSquare.isSelected() && mSquareHotFragment != null) {
                    mSquareHotFragment.scrollTopAndRefresh(4);
                } else {
                    clickSquareRL();
                }
            }
        });
        layoutParams = mTVSquare.getLayoutParams();
        layoutParams.width = margin;
        ((FrameLayout.LayoutParams)mTVSquare.getLayoutParams()).leftMargin = margin * 2;

        mIVSquareUpdate = findViewById(R.id.iv_square_update_circle);
        ((FrameLayout.LayoutParams)mIVSquareUpdate.getLayoutParams()).leftMargin = margin * 2
                + margin / 2 + DensityUtils.dip2px(14.0F);

        mIVSquareUpdate.setVisibility(View.GONE);
        mTVIndex = (TextView)findViewById(R.id.tv_letu);
        mTVIndex.getLayoutParams().width = margin;
        mTVIndex.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickIndexLL();
            }
        });
        mTVMine = (TextView)findViewById(R.id.tv_mine);
        mTVMine.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickPersonalData();
            }
        });
        layoutParams = mTVMine.getLayoutParams();
        layoutParams.width = margin;
        ((FrameLayout.LayoutParams)mTVMine.getLayoutParams()).leftMargin = margin * 3;

        mIVPersonalDtatUpdate = findViewById(R.id.iv_personal_update_circle);
        ((FrameLayout.LayoutParams)mIVPersonalDtatUpdate.getLayoutParams()).leftMargin = margin / 2
                + margin * 3 + DensityUtils.dip2px(14.0F);

        mIVPersonalDtatUpdate.setVisibility(View.GONE);
    }

    private boolean isSquareShow() {
        return mTVSquare != null && mTVSquare.isSelected();
    }

    private boolean isLetuShow() {
        return mTVIndex != null && mTVIndex.isSelected();
    }

    private boolean isPersonalDataShow() {
        return mTVMine != null && mTVMine.isSelected();
    }

    private void initSquareFragment() {
        if (mSquareHotFragment == null) {
            DebugLog.debug(TAG, "mSquareFragment is null");
            mSquareHotFragment = new SquareHotFragment();
        } else {
            DebugLog.debug(TAG, "mSquareFragment is not null");
        }
    }

    private void initPersonalInfoFragment() {
        if (mMineFragment == null) {
            mMineFragment = new MineFragment();
        }
    }

    private void initFullExpressionFragment() {
        if (mIndexExpFragment == null) {
            mIndexExpFragment = new IndexExpFragment();
        }
    }

    private void initExpPackagesFragment() {
        if (mExpPackagesFragment == null) {
            mExpPackagesFragment = ExpPackagesFragment.newInstance();
        }
    }

    public void goPersonalPage(String userId) {
        onCheckedChanged(mTVSquare);
        SquareUserInfo squareUserInfo = SquareInfoCache.getInstance().getSquareUserInfo(userId);
        if (squareUserInfo == null) {
            squareUserInfo = new SquareUserInfo();
            squareUserInfo.setUserId(userId);
            SquareInfoCache.getInstance().putSquareUserInfo(squareUserInfo);
        }
        final SquareUserInfo userInfo = squareUserInfo;
        runOnUi(new Runnable() {

            @Override
            public void run() {
                IPresenter.openPersonalPageActivity(getActivity(), userInfo);
            }
        }, 1000);
    }

    public void openDetialStatus(int id) {
        onCheckedChanged(mTVSquare);
        SquareInfo squareInfo = SquareInfoCache.getInstance().getSquareInfo(id);
        if (squareInfo == null) {
            squareInfo = new SquareInfo();
            squareInfo.setId(id);
            SquareInfoCache.getInstance().putSquareInfo(squareInfo);
        }
        IPresenter.openDetialStatusActivity(MainActivity.this, squareInfo);
    }

    public void gotoWordBiaoqing() {
        onCheckedChanged(mTVIndex);
        runOnUi(new Runnable() {

            @Override
            public void run() {
                JpushReceiver.openWordBiaoqingActivity(getActivity());
            }
        }, 500);
    }

    public void gotoDoutuTemplate(final String doutuTemplateId) {
        onCheckedChanged(mTVIndex);
        runOnUi(new Runnable() {

            @Override
            public void run() {
                JpushReceiver.chooseMakePicFragment(getActivity(), doutuTemplateId, -1);
            }
        }, 500);
    }

    public void goMessageCenter() {
        onCheckedChanged(mTVSquare);
        runOnUi(new Runnable() {

            @Override
            public void run() {
                JpushReceiver.openMsgCenter(getActivity());
            }
        }, 1000);
    }

    public void gotoPeitu(int categoryId, String categoryName) {
        onCheckedChanged(mTVSquare);
        startDetailActivity(categoryId, categoryName);
        runOnUi(new Runnable() {

            @Override
            public void run() {
                if (mSquareHotFragment != null) {
                    mSquareHotFragment.jumpToPeitu();
                }
            }
        }, 1500);
    }

    public void goExpPage(int tagId, String categoryName) {
        onCheckedChanged(mTvExps);
        startBiaoqingDetailActivity(tagId, categoryName);
    }

    public void startBiaoqingDetailActivity(int tagId, String categoryName) {
        OfficialExpPackageDetailActivity.openDetailActivity(this, 59, tagId, categoryName, "", false);

        StatusPingback.pendingStatus = 59;
        StatusPingback.reportCategoryFromPage(59, categoryName, tagId);
    }

    public void startDetailActivity(final int categoryId, final String categoryName) {
        startDetailActivity(this, categoryId, categoryName, 0, 2);
    }

    public static void startDetailActivity(final BaseActivity activity, final int categoryId,
            final String categoryName, final int from, final int type) {
        ExecuteFactory.execute(new Runnable() {

            @Override
            public void run() {
                PicInfoJsonClient mPicInfoJsonClient = new PicInfoJsonClient();
                mPicInfoJsonClient.setChannel(from);
                mPicInfoJsonClient.setUrl(HttpUrls.HTTP_URL_CATEGORY_DETAIL + categoryId);

                mPicInfoJsonClient.request(true);

                Bundle bundle = new Bundle();
                HotPicCategory hotPicCategory = new HotPicCategory();
                hotPicCategory.addPicList(mPicInfoJsonClient.getList(from));
                mPicInfoJsonClient.clearData();
                hotPicCategory.setId(categoryId);
                hotPicCategory.setName(categoryName);

                bundle.putInt("category_type", hotPicCategory.getType());
                bundle.putString("category_name", hotPicCategory.getName());
                bundle.putInt("category_id", hotPicCategory.getId());
                bundle.putSerializable("hot_pic_list", hotPicCategory);
                bundle.putInt("is_category_or_hot", type);
                activity.openActivity(DetialPicActivity.class, bundle);
                activity.overridePendingTransition(R.anim.zt_anim_slide_in_right,
                        R.anim.zt_anim_slide_out_left);
            }
        });
    }

    protected void clickSquareRL() {
        onCheckedChanged(mTVSquare);
    }

    public void clickIndexLL() {
        onCheckedChanged(mTVIndex);
    }

    public void clickExpLL() {
        onCheckedChanged(mTvExps);
    }

    protected void clickPersonalData() {
        onCheckedChanged(mTVMine);
    }

    private void showModelFragment(BaseFragment fragment) {
        DebugLog
                .debug(TAG,
                        DebugLog.isDebug() ? "mSquareFragment.isVisible = "
                                + (mSquareHotFragment != null ? mSquareHotFragment.isVisible()
                                        : "is Null") : "");

        if (mSquareHotFragment != null && mSquareHotFragment.isVisible()) {
            hideModelFragment(mSquareHotFragment);
        }
        DebugLog
                .debug(TAG,
                        DebugLog.isDebug() ? "mIndexExpFragment.isVisible = "
                                + (mIndexExpFragment != null ? mIndexExpFragment.isVisible()
                                        : "is Null") : "");
        if (mIndexExpFragment != null && mIndexExpFragment.isVisible()) {
            hideModelFragment(mIndexExpFragment);
        }
        DebugLog
                .debug(TAG,
                        DebugLog.isDebug() ? "mPersonalDataFragment.isVisible = "
                                + (mMineFragment != null ? mMineFragment.isVisible()
                                        : "is Null") : "");
        if (mMineFragment != null && mMineFragment.isVisible()) {
            hideModelFragment(mMineFragment);
        }
        if (mExpPackagesFragment != null && mExpPackagesFragment.isVisible()) {
            hideModelFragment(mExpPackagesFragment);
        }
        if (!isFinishing()) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            DebugLog
                    .debug(TAG,
                            DebugLog.isDebug() ? "fragment = " + fragment.getClass().getName()
                                    + ", fragment.isAdd = " + fragment.isAdded() : "");
            if (!fragment.isAdded()) {
                fragmentTransaction.add(R.id.fl_square, fragment);
            }
            fragmentTransaction.show(fragment);
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    private void setBtnState(View view) {
        if (view == mTVSquare) {
            mTVSquare.setSelected(true);
        } else {
            mTVSquare.setSelected(false);
        }
        if (view == mTVIndex) {
            mTVIndex.setSelected(true);
        } else {
            mTVIndex.setSelected(false);
        }
        if (view == mTVMine) {
            mTVMine.setSelected(true);
        } else {
            mTVMine.setSelected(false);
        }
        mTvExps.setSelected(view == mTvExps ? true : false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getWindow().setBackgroundDrawable(null);

        findViews();

        mTaskExecuted = false;
        if (savedInstanceState == null) {
            ConfigDataClient client = (ConfigDataClient)DataClientManager.getInstance().getClient(9);
            if (client != null) {
                if (client.isSquareTab()) {
                    onCheckedChanged(mTVSquare);
                } else {
                    onCheckedChanged(mTVIndex);
                }
            } else {
                onCheckedChanged(mTVIndex);
            }
        }

        // Chain of handlers for intents from the Sogou input method, push messages and QQ input
        Handler handler1 = new SogouInputHandler();
        Handler handler2 = new PushHandler();
        Handler handler3 = new QQInputHandler();
        handler1.setNextHandler(handler2);
        handler2.setNextHandler(handler3);
        handler1.handleRequest(this, getIntent());
        restoreEditExp(true);
        addSquareNewDataListener();
        initStatus(0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        DebugLog.debug(TAG, "onSaveInstanceState");
        if (mTVSquare.isSelected()) {
            outState.putInt(FRAGMENT_STATE, SQUARE_TAG);
        } else if (mTVIndex.isSelected()) {
            outState.putInt(FRAGMENT_STATE, INDEX_TAG);
        } else if (mTVMine.isSelected()) {
            outState.putInt(FRAGMENT_STATE, PERSONAL_DATA_TAG);
        } else if (mTvExps.isSelected()) {
            outState.putInt(FRAGMENT_STATE, EXP_TAG);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        DebugLog.debug(TAG, "onRestoreInstanceState");
        if (savedInstanceState != null) {
            ExecuteFactory.execute(new Runnable() {

                @Override
                public void run() {
                    MakePicConfig.initData(true);

                }
            });
            switch (savedInstanceState.getInt(FRAGMENT_STATE)) {
                case SQUARE_TAG:
                    onCheckedChanged(mTVSquare);
                    break;
                case INDEX_TAG:
                    onCheckedChanged(mTVIndex);
                    break;
                case PERSONAL_DATA_TAG:
                    onCheckedChanged(mTVMine);
                    break;
                case EXP_TAG:
                    onCheckedChanged(mTvExps);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            final Bundle bundle = intent.getExtras();
            if (bundle != null) {
                DebugLog.debug(TAG, "key = " + bundle.getInt(OPEN_MAIN_TAG));
                restoreEditExp(false);
            }
            Handler handler1 = new SogouInputHandler();
            Handler handler2 = new PushHandler();
            handler1.setNextHandler(handler2);
            handler1.handleRequest(this, intent);
        } else {
            restoreEditExp(true);
        }
    }

    private void restoreEditExp(boolean checkConfig) {
        DebugLog.info(TAG, DebugLog.isDebug() ? "restoreEditExp" : "");
        if (checkConfig) {
            ExecuteFactory.execute(new Runnable() {

                @Override
                public void run() {
                    restoreEditExp();
                }
            });
        } else {
            restoreEditExp();
        }
    }

    private void restoreEditExp() {
        PicInfo picInfo = PPicPresenter.getSavedPic(true);
        ArrayList list = PPicPresenter.getSavedView(true);
        DebugLog.info(TAG, DebugLog.isDebug() ? "restoreEditExp:picInfo=" + picInfo : "");
        DebugLog.info(TAG, DebugLog.isDebug() ? "list=" + list : "");
        if (picInfo != null && list != null && list.size() > 0) {
            IPresenter.openPPicActivity(this, picInfo, list, 0);
        }
    }

    public void showGuideView(int layoutId) {
        guideView = View.inflate(this, layoutId, null);
        if (mFLFull != null) {
            mFLFull.setBackgroundColor(Color.TRANSPARENT);
            mFLFull.setVisibility(View.VISIBLE);
            mFLFull.addView(guideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            guideView.findViewById(R.id.view_i_know).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mFLFull.removeView(guideView);
                    guideView = null;
                    mFLFull.setBackgroundColor(Color.BLACK);
                    mFLFull.setVisibility(View.GONE);
                }
            });

        }
    }

    public View guideView;

    @Override
    public void onResume() {
        DebugLog.debug(TAG, "onResume");
        super.onResume();
        ConnectionChangeReceiver.setNetworkListener(mNetworkListener);
        DebugLog.debug(TAG, "mTaskExecuted = " + mTaskExecuted);
        if (!mTaskExecuted && getErrorDialog() == null) {
            DebugLog.debug(TAG, "execute update task");
            mUpdateTask = UpdateManager.getInstance().createUpdateTask(MainActivity.this);
            mUpdateTask.execute();
            mTaskExecuted = true;
        }
    }

    @Override
    public void onDestroy() {
        removeVideo();
        SingleVideoHandler.releaseInstance();
        UpdateManager.release();
        UnreadCountManager.getInstance().unregister(mNewStatusMsgListener);
        UnreadCountManager.getInstance().unregister(mNewAllMsgListener);
        if (CameraActivity.mRunTag != null) {
            CameraActivity.mRunTag.set(false);
        }
        a.a.a.a.a.b.a();
        a.a.a.a.a.c.a();
        super.onDestroy();
        ExecuteFactory.execute(new Runnable() {

            @Override
            public void run() {
                HeadPicDataHandler.destroy();
                HeadListCache.release();
                CacheManager.clear();
                DataClientManager.releaseAll();
                GifImageView.releaseCorners();
            }
        });
        AppPingback.setInBackground(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DebugLog
                .debug(TAG,
                        DebugLog.isDebug() ? "onActivityResult requestCode = " + requestCode
                                + ", resultCode = " + resultCode : "");
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == MainPresenter.OPEN_SUQARE_PUBLISH_REQUEST && resultCode == 1) {
            clickSquareRL();
            runOnUi(new Runnable() {

                @Override
                public void run() {
                    UnreadCountManager.getInstance().refreshByKey("squarePublishStatus");
                }
            }, 500);
        }
    }

    public void onCheckedChanged(View v) {
        // Ignore taps that arrive within 300 ms of the previous one
        if (mIsClicking.compareAndSet(false, true)) {
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    mIsClicking.set(false);
                }

            }, 300);
            if (v == mTVSquare) {
                DebugLog.debug(
                        TAG,
                        DebugLog.isDebug() ? "mTVSquare.isSelected() = " + mTVSquare.isSelected()
                                + ", mSquareFragment = " + mSquareHotFragment : "");
                if (!mTVSquare.isSelected() || mSquareHotFragment == null) {
                    ExpPackagePingback.firstPage = 14;
                    StatusPingback.firstPage = 14;
                    DebugLog.debug(TAG, DebugLog.isDebug() ? "check square btn" : "");
                    setBtnState(mTVSquare);
                    initSquareFragment();
                    mSquareHotFragment.initData();
                    showModelFragment(mSquareHotFragment);

                }
            } else if (v == mTVIndex) {
                if (!mTVIndex.isSelected() || mIndexExpFragment == null) {
                    setBtnState(mTVIndex);
                    initFullExpressionFragment();
                    showModelFragment(mIndexExpFragment);

                }
            } else if (v == mTVMine) {
                if (!mTVMine.isSelected() || mMineFragment == null) {
                    ExpPackagePingback.firstPage = 77;
                    StatusPingback.firstPage = 77;
                    setBtnState(mTVMine);
                    initPersonalInfoFragment();
                    showModelFragment(mMineFragment);
                    mMineFragment.pingVisit();

                }
            } else if (v == mTvExps) {
                if (!mTvExps.isSelected() || mExpPackagesFragment == null) {
                    setBtnState(mTvExps);
                    initExpPackagesFragment();
                    showModelFragment(mExpPackagesFragment);
                }
            }
        }
    }

    @Override
    public FrameLayout getVideoContent() {
        return mFLFull;
    }

    @Override
    public View getRootView() {
        return mFLAll;
    }

    protected void initView() {
        ConfigDataClient client = (ConfigDataClient)DataClientManager.getInstance().getClient(9);
        if (client != null) {
            DebugLog.debug(TAG, DebugLog.isDebug() ? "initView mStartPageIndex = "
                    + client.getStartPageIndex() : "");
            if (client.isSquareTabHome() || client.isDefaultPage()) {
                mTVIndex.setSelected(true);
            } else if (client.isSquareTab()) {
                mTVSquare.setSelected(true);
            } else {
                mTVIndex.setSelected(true);
            }
        }
    }

    @Override
    public void onBackPressed() {
        DebugLog.info(TAG, DebugLog.isDebug() ? "onBackPressed" : "");
        if (SingleVideoHandler.handleBackPressed()) {
            DebugLog.info(TAG, DebugLog.isDebug() ? "onBackPressed:SingleVideoHandler:true" : "");
        } else {
            DebugLog.info(TAG, DebugLog.isDebug() ? "onBackPressed\uff1aisGuideViewShowing="
                    + isGuideViewShowing() : "");
            if (isGuideViewShowing()) {
                return;
            }
            DebugLog.info(TAG, DebugLog.isDebug() ? "onBackPressed:SingleVideoHandler:false" : "");
            long interval = SystemClock.uptimeMillis() - mPressTime;
            if (interval < CLOSE_TIME) {
                finish();
            } else {
                mPressTime = SystemClock.uptimeMillis();
                AppUtils.showToast(getResources().getString(R.string.click_back_again_exist_app));
            }
        }
    }

    private boolean isGuideViewShowing() {
        return guideView != null && mFLFull != null
                && mFLFull.indexOfChild(guideView) >= 0;
    }

    private void setPersonalDataUpdate(final boolean visible) {
        runOnUi(new Runnable() {

            @Override
            public void run() {
                if (!visible && !UpdateManager.getInstance().isNeedUpdate()) {
                    mIVPersonalDtatUpdate.setVisibility(View.GONE);
                } else {
                    mIVPersonalDtatUpdate.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setSquareUpdate(final boolean visible) {
        runOnUi(new Runnable() {

            @Override
            public void run() {
                if (visible) {
                    mIVSquareUpdate.setVisibility(View.VISIBLE);
                } else {
                    mIVSquareUpdate.setVisibility(View.GONE);
                }
            }
        });
    }

    private AtomicBoolean mIsClicking = new AtomicBoolean(false);
    private ConnectionChangeReceiver.OnNetworkConnectedListener mNetworkListener = new ConnectionChangeReceiver.OnNetworkConnectedListener() {

        @Override
        public void onNetworkConnected() {
            runOnUi(new Runnable() {

                @Override
                public void run() {
                    if (isLetuShow()) {
                        if (mIndexExpFragment != null) {
                            mIndexExpFragment.setIsSelected(true);
                        }
                    } else if (isSquareShow()) {
                        if (mSquareHotFragment != null) {
                            mSquareHotFragment.initData();
                        }
                    } else if (isPersonalDataShow()) {
                    }
                    SingleVideoHandler.onNetworkChanged(MakePicConfig.getConfig().getApp());
                }
            });
        }
    };

    public void goSoundExp(final int tagId) {
        onCheckedChanged(mTVIndex);
        runOnUi(new Runnable() {

            @Override
            public void run() {
                SoundsExpListActivity.openSoundsExpListActivity(59,
                        MainActivity.this, String.valueOf(tagId));
            }
        }, 1000);
    }

    public void goSoundTemp(final int templateId, final String templateName) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                SoundThemeDetailActivity.openDatailActivity(MainActivity.this, templateId,
                        templateName, 59, false);
            }
        }, 1000);
    }

}
