/*
 * Drives the profile tab: it binds login state, three capped counters, a six-cell picture grid and
 * a four-column RecyclerView of created items, and passes most taps to a MinePresenter after
 * setting a static pingback page code. onCreateView finds the views, sizes the grid and builds the
 * presenter, and onActivityCreated, which runs after it, wires the RecyclerView to an adapter that
 * shares the gifRefs list. The presenter calls back through the IBaseListView methods to fill
 * counts, user info and lists, and to show the download tip or a mobile network prompt. Two
 * observers, one for unread follower counts and one for app updates, toggle badge views.
 */
package com.xp.lormetec.nui.fragment;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetec.apt.Navigator;
import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.LoginUserInfo;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.event.CountKeys;
import com.xp.lormetec.event.UnreadCountManager;
import com.xp.lormetec.event.UpdateManager;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.object.BlackModelPic;
import com.xp.lormetec.nui.presenter.mine.MinePresenter;
import com.xp.lormetec.nui.view.IBaseListView;
import com.xp.lormetec.ui.ExpPackageListActivity;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.fragment.BaseImageRefreshRecyclerFragment;
import com.xp.lormetec.ui.fragment.BaseReleaseImageFragment;
import com.xp.lormetec.ui.presenter.scandetialpic.ActionListener;
import com.xp.lormetec.ui.presenter.scandetialpic.Callback;
import com.xp.lormetec.ui.presenter.scandetialpic.ScanDetialPicUtils;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.lormetec.utils.DialogUtils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.tugele.utils.stat.ExpPackagePingback;
import com.xp.tugele.utils.stat.GeneralPingback;
import com.xp.tugele.utils.stat.InputPingback;
import com.xp.tugele.utils.stat.PicPackagePingback;
import com.xp.lormetec.view.adapter.multi.factory.CreateExpFactory;
import com.xp.lormetec.widget.view.UserHeadImage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MineFragment extends BaseReleaseImageFragment implements IBaseListView {
    private View noLoginView;
    private TextView nameText;
    private UserHeadImage headImage;
    private TextView workNumText;
    private TextView collectPicNumText;
    private TextView collectExpNumText;
    private RecyclerView createExpList;
    private MinePresenter presenter;
    private NormalMultiTypeAdapter adapter;
    private View settingView;
    private View appUpdateView;
    private TextView showAllText;
    private TextView changeModelText;
    private NestedScrollView scrollView;
    private View personalInfoUpdateView;
    private final String TAG = "MineFragment";

    private FrameLayout downloadTipLayout;
    /**
     * Holds the mobile network prompt created in refresh; dismissDialog resets it to null so a
     * second dismiss does nothing.
     */
    private Dialog dialog = null;
    /**
     * Registered in onCreateView and unregistered in onDestroy; a follower count above zero shows
     * the personal info badge, and zero or less hides it.
     */
    private UnreadCountManager.UnreadObserver fellowListener = new UnreadCountManager.UnreadObserver(
            "mineFellow", CountKeys.FOLLOWER_KEYS) {
        @Override
        public void onCountChanged(int count) {
            if (count > 0) {
                showPersonalInfoUpdate(true);
            } else {
                showPersonalInfoUpdate(false);
            }
        }
    };
    private static final int maxDisplayCount = 9999;

    /**
     * Caps displayed counters at maxDisplayCount: 42 gives "42" and 12345 gives "9999"; negative
     * values pass through unchanged.
     */
    private String formatCount(int count) {
        return count <= maxDisplayCount ? String.valueOf(count) : String.valueOf(maxDisplayCount);
    }

    private void showPersonalInfoUpdate(final boolean isUpdate) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (isUpdate) {
                    personalInfoUpdateView.setVisibility(View.VISIBLE);
                } else {
                    personalInfoUpdateView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showAppUpdate(final boolean isUpdate) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                if (isUpdate) {
                    appUpdateView.setVisibility(View.VISIBLE);
                } else {
                    appUpdateView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void updateCount(int workCount, int collectPicCount, int collectExpCount) {
        // Each counter goes through formatCount, so all three labels read at most 9999.
        workNumText.setText(formatCount(workCount));
        collectPicNumText.setText(formatCount(collectPicCount));
        collectExpNumText.setText(formatCount(collectExpCount));
    }

    @Override
    public void setPresenter(LoginUserInfo userInfo) {
        // Logged-in users see the head image with the no-login view hidden. The name and avatar
        // are set only when getUserInfo is non-null, and otherwise the previous text stays; any
        // other case, including a null userInfo, shows the login_none prompt.
        if (userInfo != null && userInfo.isLoggedIn()) {
            ViewUtils.setVisibilityIfChanged(headImage, View.VISIBLE);
            ViewUtils.setVisibilityIfChanged(noLoginView, View.GONE);
            if (userInfo.getUserInfo() != null) {
                nameText.setText(userInfo.getUserInfo().getUserName());
                headImage.setHeader(mImageLoader, userInfo.getUserInfo());
            }
        } else {
            ViewUtils.setVisibilityIfChanged(headImage, View.GONE);
            ViewUtils.setVisibilityIfChanged(noLoginView, View.VISIBLE);
            nameText.setText(mContext.getResources().getString(R.string.login_none));
        }
    }

    /**
     * Last non-empty list given to showList; read by isLoading, updateImage and the grid click
     * handlers.
     */
    private List<Object> pics;

    @Override
    public void showList(List<Object> list) {
        // Null or empty lists are ignored and leave pics unchanged. At most picImages.length (6)
        // entries load, list index i into cell i, and only BlackModelPic items get an image; for
        // example, a list of 8 fills cells 0 to 5 and skips the last two.
        if (list != null && list.size() > 0 && picImages != null) {
            pics = list;
            for (int i = 0; i < list.size() && i < picImages.length; i++) {
                Object object = list.get(i);
                if (object instanceof BlackModelPic) {
                    mImageLoader.loadImage(((BlackModelPic) object).getPath(), picImages[i],
                            android.widget.ImageView.ScaleType.FIT_CENTER);
                }
            }
        }
    }

    @Override
    public void showListWithMore(List<Object> list, boolean success) {
        // The adapter's contents are replaced only when the network is up or the adapter is still
        // empty, so an offline reload keeps the previous items; success decides whether the show
        // all link appears.
        if (HttpUtils.isNetworkConnected(mContext) || adapter.getItemCount() == 0) {
            if (adapter != null) {
                adapter.clear();
                adapter.appendList(list);
                adapter.notifyDataSetChanged();
            }
            if (success) {
                ViewUtils.setVisibilityIfChanged(showAllText, View.VISIBLE);
            } else {
                ViewUtils.setVisibilityIfChanged(showAllText, View.GONE);
            }
        }
    }

    @Override
    public void showRefresh(final boolean isShow) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Toggles the download tip banner; no refresh indicator is involved.
                ViewUtils.setVisibilityIfChanged(downloadTipLayout, isShow ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public boolean isLoading() {
        // True once showList has stored a non-empty list.
        return pics != null && pics.size() > 0;
    }

    @Override
    public void refresh() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                // Asks for confirmation before downloading on a mobile network; OK starts
                // presenter.downloadFile, and both buttons dismiss the dialog.
                dialog = DialogUtils.createOkDialog(getContext(), "当前在移动网络下，是否继续？", new DialogUtils.DialogListener() {
                    @Override
                    public void onOk() {
                        if (presenter != null) {
                            presenter.downloadFile();
                        }
                        dismissDialog();
                    }

                    @Override
                    public void onCancel() {
                        dismissDialog();
                    }
                });
                dialog.show();
            }
        });

    }

    /**
     * Dismisses and cancels the dialog, then clears the field so repeated calls do nothing.
     */
    private void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog.cancel();
            dialog = null;
        }
    }

    public void pingVisit() {
        if (presenter != null) {
            presenter.pingVisit();
        }
    }

    public void refreshView() {
        if (presenter != null) {
            presenter.updateView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call made in onCreateView.
        UnreadCountManager.getInstance().unregister(fellowListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs after onCreateView, which must already have set createExpList and filled gifRefs.
        super.onActivityCreated(savedInstanceState);
        createExpList.setHasFixedSize(true);
        // Four columns, with FourGridSpacesItemDecoration adding 4dp gaps between them.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 4);
        createExpList.setLayoutManager(gridLayoutManager);
        createExpList
                .addItemDecoration(new FourGridSpacesItemDecoration(DensityUtils.dp2px(4.0F)));
        adapter = new NormalMultiTypeAdapter(mContext, new CreateExpFactory());
        // The adapter shares gifRefs with setImageNull and startOrstopPlay.
        adapter.setList(gifRefs);
        createExpList.setAdapter(adapter);
        adapter.setOnComplexItemClickListener(new OnComplexItemClickListener() {
            @Override
            public void onItemClick(int rowId, int cellType, int cellId) {
                // Cell type 2 opens creation; any other cell opens an item only if rowId is within
                // the adapter's range, mapped through getItemPosition.
                if (cellType == 2) {
                    presenter.clickCreateExp();
                } else {
                    if (rowId >= 0 && rowId < adapter.getItemCount()) {
                        ExpPackagePingback.firstPage = 81;
                        presenter.clickExp(adapter.getItemPosition(rowId));
                    }
                }

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Listeners set below call presenter, which is assigned further down; they only fire on
        // taps after this method returns, so it is non-null by then.
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        noLoginView = view.findViewById(R.id.view_nologin);
        noLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.clickLogin();
                GeneralPingback.reportFeedOpen();
            }
        });

        nameText = (TextView) view.findViewById(R.id.tv_name);
        nameText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out taps on the name go to login; logged-in taps open the user name
                // action.
                if (!MakePicConfig.getConfig().getLoginUserInfo().isLoggedIn()) {
                    GeneralPingback.reportFeedOpen();
                    presenter.clickLogin();
                } else {
                    presenter.clickUserName();
                }
            }
        });

        headImage = (UserHeadImage) view.findViewById(R.id.iv_head);
        headImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.clickUserName();
            }
        });

        workNumText = (TextView) view.findViewById(R.id.tv_work_num);
        workNumText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.clickMyWork();
            }
        });

        View workDes = view.findViewById(R.id.tv_work_num_des);
        workDes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ExpPackagePingback.firstPage is a static value set before each navigation and
                // read later by pingback reports such as onPingback below.
                ExpPackagePingback.firstPage = 62;
                presenter.clickMyWork();
            }
        });

        collectPicNumText = (TextView) view.findViewById(R.id.tv_collect_pic_num);
        collectPicNumText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpPackagePingback.firstPage = 80;
                presenter.clickCollectPic();
                GeneralPingback.reportFeedRefresh();
            }
        });

        View collectPicDes = view.findViewById(R.id.tv_collect_pic_num_des);
        collectPicDes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpPackagePingback.firstPage = 80;
                presenter.clickCollectPic();
                GeneralPingback.reportFeedRefresh();
            }
        });

        collectExpNumText = (TextView) view.findViewById(R.id.tv_collect_exp_num);
        collectExpNumText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpPackagePingback.firstPage = 80;
                presenter.clickCollectExp();
                GeneralPingback.reportFeedLoadMore();
            }
        });

        View collectExpDes = view.findViewById(R.id.tv_collect_exp_num_des);
        collectExpDes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpPackagePingback.firstPage = 80;
                presenter.clickCollectExp();
                GeneralPingback.reportFeedLoadMore();
            }
        });

        createExpList = (RecyclerView) view.findViewById(R.id.rv_create_exp);
        presenter = new MinePresenter(this);

        // Both arrays hold six cells, matched by index to ids and frameIds.
        picImages = new GifImageView[6];
        picFrames = new FrameLayout[6];
        int[] ids = new int[]{R.id.giv_0, R.id.giv_1, R.id.giv_2, R.id.giv_3, R.id.giv_4, R.id.giv_5};
        int[] frameIds = new int[]{R.id.fl_0, R.id.fl_1, R.id.fl_2, R.id.fl_3, R.id.fl_4, R.id.fl_5};
        int margin = DensityUtils.dp2px(6.0F);
        // Three cells per row: for example, if the screen is 1080px and dp2px(60) is 180px, size
        // is (1080 - 180) / 3 = 300px.
        int size = (ScreenUtils.screenWidth - DensityUtils.dp2px(60.0F)) / 3;
        for (int i = 0; i < picImages.length; i++) {
            picFrames[i] = (FrameLayout) view.findViewById(frameIds[i]);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) picFrames[i].getLayoutParams();
            lp.width = size;
            lp.height = size;
            // Row is i / 3 and column i % 3; with size 300 and an 18px margin, cell 4 sits at row
            // 1, column 1, adding 318px to its layout top margin and setting its left margin to
            // 318px. topMargin adds to the layout value while leftMargin replaces it.
            lp.topMargin += (i / 3) * (size + margin);
            lp.leftMargin = (i % 3) * (size + margin);
            // Inner padding is an eighth of the cell, 37px for a 300px cell.
            int p = size / 8;
            picFrames[i].setPadding(p, p, p, p);
            picFrames[i].setBackgroundResource(R.drawable.three_grid_pic_border_bg);
            picImages[i] = (GifImageView) view.findViewById(ids[i]);
            // gifRefs holds each view only through a weak reference.
            gifRefs.add(new WeakReference<GifImageView>(picImages[i]));
            // Copied to a final local so each click handler keeps its own cell index.
            final int index = i;
            picImages[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExpPackagePingback.firstPage = 82;
                    // Nothing opens until showList has stored pics; only PicInfo entries are
                    // passed on, with the tapped cell index as the start position.
                    if (pics != null) {
                        List<PicInfo> picInfos = new ArrayList<>();
                        for (Object object : pics) {
                            if (object instanceof PicInfo) {
                                picInfos.add((PicInfo) object);
                            }
                        }
                        ScanDetialPicUtils.openScanDetialPicActivity(getBaseActivity(), picInfos, index, getPageId(), new ActionListener() {
                            @Override
                            public void onRefresh(Callback callback) {

                            }

                            @Override
                            public void onClose() {

                            }

                            // maps detail page actions to pingback codes
                            @Override
                            public void onPingback(int action, PicInfo info) {
                                // Action to report code: 3 gives 3, 2 gives 5, 5 gives 6, 1 gives
                                // 4 and 10 gives 98; any other action reports nothing.
                                if (action == 3) {
                                    PicPackagePingback.reportPicPackageDefault(82,
                                            3,
                                            info.getPath(), 82, ExpPackagePingback.firstPage,
                                            -1, null, -1, null);
                                } else if (action == 2) {
                                    PicPackagePingback.reportPicPackageDefault(82,
                                            5,
                                            info.getPath(), 82, ExpPackagePingback.firstPage,
                                            -1, null, -1, null);
                                } else if (action == 5) {
                                    PicPackagePingback.reportPicPackageDefault(82,
                                            6,
                                            info.getPath(), 82, ExpPackagePingback.firstPage,
                                            -1, null, -1, null);
                                } else if (action == 1) {
                                    PicPackagePingback.reportPicPackageDefault(82,
                                            4,
                                            info.getPath(), 82, ExpPackagePingback.firstPage,
                                            -1, null, -1, null);
                                } else if (action == 10) {
                                    PicPackagePingback.reportPicPackageDefault(82,
                                            98,
                                            info.getPath(), 82,
                                            ExpPackagePingback.firstPage,
                                            -1, null, -1, null);
                                }
                            }
                        });
                        GeneralPingback.reportFeedShare();
                    }
                }
            });
        }
        settingView = view.findViewById(R.id.view_setting);
        settingView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.open(getBaseActivity(), "/home/mine/setting");
                GeneralPingback.reportFeedLike();
            }
        });
        appUpdateView = view.findViewById(R.id.view_app_update);
        // Applies the current update state at once, then listens for changes.
        boolean isNeedUpdate = UpdateManager.getInstance().isNeedUpdate();
        showAppUpdate(isNeedUpdate);
        // The listener keeps the fragment only weakly, so it stops acting once the fragment is
        // collected.
        UpdateManager.getInstance().addListener(new AppUpdateListener(this));
        scrollView = (NestedScrollView) view.findViewById(R.id.sv_all);

        showAllText = (TextView) view.findViewById(R.id.tv_showAll);
        // Hidden until showListWithMore reports success.
        showAllText.setVisibility(View.GONE);
        showAllText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpPackagePingback.firstPage = 81;
                ExpPackageListActivity.openCollectPackageActivity(getBaseActivity(), 2);
            }
        });

        changeModelText = (TextView) view.findViewById(R.id.tv_change_model);
        changeModelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputPingback.reportInputSwitch();
                presenter.updateModel();
            }
        });

        personalInfoUpdateView = view.findViewById(R.id.view_personal_info_update);
        // Registers first, then asks for a refresh of this key so the badge gets a current count.
        UnreadCountManager.getInstance().register(fellowListener);
        UnreadCountManager.getInstance().refreshByKey(fellowListener.getKey());

        downloadTipLayout = (FrameLayout) view.findViewById(R.id.fl_download_tip);
        ((ImageView) view.findViewById(R.id.iv_close_tip)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the banner now and asks the presenter not to show it again.
                ViewUtils.setVisibilityIfChanged(downloadTipLayout, View.GONE);
                if (presenter != null) {
                    presenter.neverShowDownloadTip();
                }
                InputPingback.reportInputShow();
            }
        });

        ((TextView) view.findViewById(R.id.tv_go)).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presenter != null) {
                    presenter.downloadAndInstall();
                }
                InputPingback.reportInputHide();
            }
        });
        return view;
    }

    /**
     * Bridges UpdateManager callbacks to showAppUpdate without a strong reference to the fragment;
     * once the fragment is collected, callbacks do nothing.
     */
    private static class AppUpdateListener implements UpdateManager.UpdateListener {
        
        private WeakReference<MineFragment> fragmentRef;
        
        public AppUpdateListener(MineFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }
        
        @Override
        public void onNeedUpdateChanged(boolean needUpdate) {
            if(fragmentRef != null && fragmentRef.get() != null) {
                fragmentRef.get().showAppUpdate(needUpdate);
            }
        }
    }
    
    @Override
    protected void onShow() {
        super.onShow();
        // Each time the tab is shown, presenter.updateView is asked to update the page.
        refreshView();
    }

    /**
     * The field initializer runs at construction, so this list exists before onCreateView adds to
     * it, even though it is declared here.
     */
    private CopyOnWriteArrayList<WeakReference<GifImageView>> gifRefs = new CopyOnWriteArrayList<>();

    @Override
    public void setImageNull() {
        BaseReleaseImageFragment.setImageNull(gifRefs, mImageLoader);
    }

    @Override
    public void startOrstopPlay(boolean isStart) {
        BaseImageRefreshRecyclerFragment.startOrstopPlay(gifRefs, isStart);
    }

    @Override
    public void updateImage() {
        // Notifies the adapter, then re-runs showList on the stored pics to reload the grid
        // images; a null pics leaves the grid as it is.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        this.showList(pics);
    }

    /**
     * Offsets cells in a GridLayoutManager: every single-span item gets spacing below, and those
     * in span index 0, 1 or 2 also get it on the right, so the fourth column has no right gap.
     * Items spanning more columns, or other layout managers, get no offset.
     */
    public static class FourGridSpacesItemDecoration extends
            RecyclerView.ItemDecoration {

        private int spacing;

        public FourGridSpacesItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
            if (layoutManager instanceof GridLayoutManager) {
                GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) view.getLayoutParams();

                if (lp.getSpanSize() == 1) {
                    outRect.bottom = spacing;
                    if (lp.getSpanIndex() == 0) {
                        outRect.right = spacing;
                    } else if (lp.getSpanIndex() == 1) {
                        outRect.right = spacing;
                    } else if (lp.getSpanIndex() == 2) {
                        outRect.right = spacing;
                    }
                }
            }
        }
    }

    /**
     * Both arrays are created in onCreateView; showList checks picImages for null because it is
     * unset before that.
     */
    private FrameLayout[] picFrames;
    private GifImageView[] picImages;
}
