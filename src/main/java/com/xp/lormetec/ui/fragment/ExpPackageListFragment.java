/*
 * Shows a pull-to-refresh, load-more list of expression packages whose behaviour is chosen by an
 * integer page type read from the fragment arguments. A presenter fetches the pages and reports
 * back through the IListPullView callbacks, which stop the refresh or load-more state, set the
 * bottom footer and add an empty or error placeholder. Item taps branch on the page type: they
 * open a detail or photo screen, add a picture passed in the arguments to the chosen package, or
 * mark a package public through an edit request. The isRefresh flag is shared by beginRefresh, the
 * placeholder retry action and the pull-down callbacks, so a programmatic refresh is not queued
 * again while one is pending. The arguments must come from one of the newInstance factories,
 * because onActivityCreated reads them without a null check.
 */
package com.xp.lormetec.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chanven.commonpulltorefresh.PtrFrameLayout;
import com.chanven.commonpulltorefresh.a_2;
import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.R;
import com.xp.lormetec.event.UnreadCountManager;
import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.AppBaseActivity;
import com.xp.lormetec.ui.ExpPackageDetailActivity;
import com.xp.lormetec.ui.ExpPackageListActivity;
import com.xp.lormetec.ui.OfficialExpPackageDetailActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.callback.IListPullView;
import com.xp.lormetec.ui.callback.abs.IPublishSquareHandler;
import com.xp.lormetec.ui.fragment.abs.BaseRefreshRecyclerFragment;
import com.xp.lormetec.ui.presenter.ExpPackageListPresenter;
import com.xp.lormetec.ui.presenter.publish.SquarePublishPresenter;
import com.xp.lormetec.ui.request.EditExpPackageInfoRequest;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.CreatePackageDialogs;
import com.xp.lormetec.utils.DialogUtils;
import com.xp.tugele.utils.stat.HomePingback;
import com.xp.lormetec.view.adapter.multi.factory.ExpPackageTypeFactory;
import com.xp.lormetec.widget.view.NoContentHolderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 表情包展示（表情包管理页面Fragment ，点赞、评论点击表情包展示fragment , 用户自己的空间）
 */
public class ExpPackageListFragment extends BaseRefreshRecyclerFragment implements IListPullView {
    /**
     * Created in initPresenter from pageType. The refresh and load-more handlers check it for null
     * before use.
     */
    private ExpPackageListPresenter mPresenter;
    /**
     * The placeholder view currently attached to mFrameAdapter. It is kept so it can be removed
     * before another is added, on retry, or when data is cleared.
     */
    private NoContentHolderView mFooterView = null;
    private final static String TO_UID = "TO_UID";
    private String toUid;
    /**
     * Set by beginRefresh when it posts a refresh and cleared by each pull-down callback. While it
     * is set, a second beginRefresh and the placeholder retry action do nothing.
     */
    private boolean isRefresh = false;
    /**
     * Selects the presenter setup, the click routing, the page id and the empty-list handling.
     */
    private int pageType;
    /**
     * Only the picture-based factory stores MAX_COUNT. With the uid factory, Bundle.getInt returns
     * its default of 0. The value is passed on to the photo screens for page type 3.
     */
    private int maxCount;
    /**
     * The OK/cancel dialog shown by publicExpPackage. cancelDialog dismisses it and sets it to
     * null.
     */
    private Dialog mDialog;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Missing keys fall back to Bundle defaults: 0 for the ints and null for the uid.
        pageType = getArguments().getInt("PAGE_TYPE");
        maxCount = getArguments().getInt("MAX_COUNT");
        toUid = getArguments().getString(TO_UID);
        // This must run after pageType and toUid are read, because the presenter is built from
        // both.
        initPresenter();

        // Pauses the adapter while the user drags and resumes it when scrolling goes idle. The
        // settling state leaves it unchanged.
        mOnScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ((NormalMultiTypeAdapter) mAdapter).setPause(true);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ((NormalMultiTypeAdapter) mAdapter).setPause(false);
                }
            }
        };

        // A pull-down asks the presenter for fresh data. mContext is cast to BaseActivity, so the
        // host activity must be one.
        ptrClassicFrameLayout.setPtrHandler(new a_2() {
            @Override
            public void a(PtrFrameLayout frame) {
                if (mPresenter != null && mContext != null) {
                    mPresenter.refreshData((BaseActivity) mContext);
                }
            }
        });
        // Load-more asks the presenter for the next page under the same null guards as refresh.
        ptrClassicFrameLayout.setLoadMoreHandler(new PtrFrameLayout.a_2() {
            @Override
            public void a() {
                if (mPresenter != null && mContext != null) {
                    mPresenter.loadMore((BaseActivity) mContext);
                }
            }
        });
        // The first load is queued only after both handlers are set.
        beginRefresh();
    }

    @Override
    public int getPageId() {
        // Example: pageType 2 gives 69, pageType 1 gives 68, and any other value, such as 5, gives
        // -1. The result is passed to the detail activities as their page id.
        return pageType == 2 ? 69 : pageType == 1 ? 68
                : -1;
    }

    /**
     * picInfo is stored only when non-null. Without it, addToExpPackage just goes back instead of
     * uploading. No TO_UID is stored here.
     */
    public static ExpPackageListFragment newInstance(int pageType, int maxCount, PicInfo picInfo){
        ExpPackageListFragment fragment = new ExpPackageListFragment();
        Bundle args = new Bundle();
        args.putInt("PAGE_TYPE", pageType);
        args.putInt("MAX_COUNT", maxCount);
        if(picInfo != null){
            args.putSerializable("PICINFO", picInfo);
        }
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * No MAX_COUNT or PICINFO is stored, so maxCount reads as 0 and adding a picture is
     * impossible.
     */
    public static ExpPackageListFragment newInstance(int pageType, String toUid) {
        ExpPackageListFragment fragment = new ExpPackageListFragment();
        Bundle args = new Bundle();
        args.putInt("PAGE_TYPE", pageType);
        args.putString(TO_UID, toUid);
        fragment.setArguments(args);
        return fragment;
    }


    protected void initPresenter() {
        mPresenter = new ExpPackageListPresenter(this, pageType);
        // Only page type 5 gives the presenter a target uid and an isPublic value of 1.
        if (pageType == 5) {
            mPresenter.setToUid(toUid);
            mPresenter.setIsPublic(1);
        }
    }

    @Override
    protected void initAadapter(Context context) {
        ExpPackageTypeFactory expPackageTypeFactory = new ExpPackageTypeFactory();
        expPackageTypeFactory.setExpPackageType(R.layout.layout_exp_package_list_item);
        mAdapter = new NormalMultiTypeAdapter(context, expPackageTypeFactory);

        // The adapter gets pageType read directly from the arguments, not from the field.
        pageType = getArguments().getInt("PAGE_TYPE");
        ((NormalMultiTypeAdapter) mAdapter).setPageType(pageType);
        ((NormalMultiTypeAdapter) mAdapter).setList(mShowImageViewList);
        // Wraps the typed adapter. The click listener and the footer methods go through this
        // wrapper.
        mFrameAdapter = new RecyclerAdapterWithHF(mAdapter);

        ((NormalMultiTypeAdapter) mAdapter).setOnComplexItemClickListener(new OnComplexItemClickListener() {
            @Override
            public void onItemClick(int itemPosition, int groupPosition, int childPosition) {
                // The click position is reduced by mFrameAdapter.a() when that value is positive,
                // before the item is looked up in mAdapter. For example, a value of 1 and a click
                // at 3 looks up data index 2.
                if (mFrameAdapter.a() > 0) {
                    itemPosition -= mFrameAdapter.a();
                }
                Object exppackage = mAdapter.getItemPosition(itemPosition);
                if (exppackage != null && exppackage instanceof ExpPackageInfo) {
                    ExpPackageInfo exp = (ExpPackageInfo) exppackage;
                    // Types 2 and 5 always open the editable detail screen, with false passed
                    // where type 1 passes the item's new flag.
                    if (pageType == 2
                            || pageType == 5) {
                        ExpPackageDetailActivity.openDetailActivity(mContext, getPageId(), exp.getId(), exp.getTitle(), false);

                    } else if (3 == pageType) {
                        // Module 3 opens the package photo screen and any other module opens the
                        // second-category screen. Both get an empty selection map and request code
                        // 4614.
                        if(exp.getModule() == 3){
                            SquarePublishPresenter.openExpPackagePhotoActivity((BaseActivity)mContext, maxCount, exp.getId(), new HashMap<String, PicInfo>(), 4614);
                        }else{
                            SquarePublishPresenter.openSecondCatagoryPhotoActivity((BaseActivity)mContext, maxCount, exp.getId(), new HashMap<String, PicInfo>(), 4614);
                        }
                    } else if (1 == pageType) {
                        if(exp.getModule() == 3){
                            ExpPackageDetailActivity.openDetailActivity(mContext, getPageId(), exp.getId(), exp.getTitle(), exp.isNew());

                        }else {
                            OfficialExpPackageDetailActivity.openDetailActivity(mContext, getPageId(), exp.getId(), exp.getTitle(), exp.getCover(), exp.isNew());
                        }
                        // The item's new flag is cleared after the detail screen opens. The
                        // adapter is not notified here.
                        exp.setNew(false);
                    } else if (4 == pageType) {
                        // For types 4 and 6, adjusted position 0 creates a new package instead of
                        // using exp. The item there must still be an ExpPackageInfo to reach this
                        // branch.
                        if (itemPosition == 0) {
                            createExpPackageAndAdd();
                        } else {
                            addToExpPackage(exp);
                        }
                    } else if(6 == pageType){
                        if(itemPosition == 0){
                            createExpPackageAndPublic();
                        }else{
                            publicExpPackage(exp);
                        }
                    }
                }
            }
        });
    }

    /**
     * When creation succeeds, the new package's detail opens with page id -2 and the host is
     * finished. When it fails, the host behaves as if back was pressed.
     */
    private void createExpPackageAndPublic() {
        CreatePackageDialogs.showCreatePackageDialog((BaseActivity) mContext, new CreatePackageDialogs.CreatePackageListener() {
            @Override
            public void onFail() {
                ((BaseActivity) mContext).onBackPressed();
            }

            @Override
            public void onSuccess(ExpPackageInfo expPackageInfo) {
                ExpPackageDetailActivity.openDetailActivity(mContext, -2, expPackageInfo.getId(), expPackageInfo.getTitle(), false);
                if (!((BaseActivity) mContext).isFinishing()) {
                    ((BaseActivity) mContext).finish();
                }
            }
        });
    }

    /**
     * Checks run in order: already public, no network, empty package. Only then is the request
     * sent.
     */
    private void publicExpPackage(final ExpPackageInfo expPackageInfo) {
        if (expPackageInfo.isPublic()) {
            AppUtils.showToast("该表情包已经发布过");
            return;
        }
        if (!HttpUtils.isNetworkConnected(mContext)) {
            AppUtils.showToast(mContext.getString(R.string.no_network_connected_toast));
            return;
        }

        // A package with zero or fewer pictures is not sent. The dialog's OK opens its detail
        // screen with page id -2 so pictures can be added, then finishes the host.
        if (expPackageInfo.getExpCount() <= 0) {
            mDialog = DialogUtils.createOkCancelDialog(mContext, "表情包里没表情，请添加表情后，再投稿", "去添加", "取消", new DialogUtils.DialogListener() {
                @Override
                public void onOk() {
                    cancelDialog();
                    ExpPackageDetailActivity.openDetailActivity(mContext, -2, expPackageInfo.getId(), expPackageInfo.getTitle(), false);
                    if (!((BaseActivity) mContext).isFinishing()) {
                        ((BaseActivity) mContext).finish();
                    }
                }

                @Override
                public void onCancel() {
                    cancelDialog();
                }
            });
            // The dialog is shown only while the host activity is not finishing.
            if (!((BaseActivity) mContext).isFinishing()) {
                mDialog.show();
            }
            return;
        }
        // The loading dialog is hidden in onHandlerFail. On success the host is finished instead.
        showLoadingDialog();

        // The request carries the package id and isPublic set to "1".
        Map<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(expPackageInfo.getId()));
        params.put("isPublic", "1");

        EditExpPackageInfoRequest request = new EditExpPackageInfoRequest();
        request.setRequestHandler(new RequestHandler() {
            @Override
            public void onHandlerFail(Object... msg) {
                // An Integer code of 2 suppresses the toast and any other Integer code shows
                // server-not-ready. An empty or non-Integer msg shows nothing, and the loading
                // dialog is hidden in every case.
                if (msg != null && msg.length > 0) {
                    if(msg[0] instanceof Integer ){
                        if((Integer)msg[0] != 2){
                            AppUtils.showToast(mContext.getString(R.string.server_not_ready_toast));
                        }
                    }
                }
                hideLoadingDialog();
            }

            @Override
            public void onHandlerSucc(Object... objs) {
                AppUtils.showToast("发布成功");
                // Updates the local copy, so a later tap on it hits the already-published check.
                expPackageInfo.setPublic(true);
                if (!((BaseActivity) mContext).isFinishing()) {
                    ((BaseActivity) mContext).finish();
                }
                // After finishing the host, it refreshes the squarePublishStatus unread key and
                // reports home tab 14.
                UnreadCountManager.getInstance().refreshByKey("squarePublishStatus");
                HomePingback.reportHomeTab(14);
            }
        });
        request.postJsonData(false, mContext, params);
    }

    /**
     * A newly created package goes straight into addToExpPackage, which still applies the
     * 100-picture check and the PICINFO check.
     */
    private void createExpPackageAndAdd() {
        CreatePackageDialogs.showCreatePackageDialog((BaseActivity) mContext, new CreatePackageDialogs.CreatePackageListener() {
            @Override
            public void onFail() {
                ((BaseActivity) mContext).onBackPressed();
            }

            @Override
            public void onSuccess(ExpPackageInfo expPackageInfo) {
                addToExpPackage(expPackageInfo);
            }
        });
    }

    private void addToExpPackage(final ExpPackageInfo expPackageInfo) {
        // The limit is 100: a count of 99 is accepted and 100 is rejected with a toast.
        if(expPackageInfo.getExpCount() >= 100){
            showToast("表情包已满100张，放不下啦");
            return;
        }
        // Without a PICINFO argument there is nothing to add, so the host simply goes back.
        if (getArguments().get("PICINFO") != null) {
            PicInfo picInfo = (PicInfo) getArguments().get("PICINFO");
            List<PicInfo> list = new ArrayList<>();
            list.add(picInfo);
            // The loading dialog is shown before the upload. Afterwards it is hidden, an
            // ExpPackageListActivity host is told on success, the host goes back, and a toast
            // reports the result with the package title.
            IPublishSquareHandler mPublishSuccessCallback = new IPublishSquareHandler() {
                @Override
                public void onPrePublish() {
                    showLoadingDialog();
                }

                @Override
                public void onPostPublish(boolean success) {
                    hideLoadingDialog();
                    if(success && mContext instanceof ExpPackageListActivity){
                        ((ExpPackageListActivity) mContext).onAddSuccess();
                    }
                    ((BaseActivity)mContext).onBackPressed();
                    if (success) {
                        AppUtils.showToast(String.format(Locale.getDefault(),"表情已添加到%s中",expPackageInfo.getTitle()));
                    } else {
                        AppUtils.showToast("添加表情失败，请稍后再试");
                    }
                }

                @Override
                public void onPublishProgress(Object... values) {
                }
            };

            // Uploads a one-element list holding the argument picture into the chosen package id.
            mPresenter.uploadExps((AppBaseActivity) mContext, mPublishSuccessCallback, expPackageInfo.getId(), list);
        } else {
            ((BaseActivity)mContext).onBackPressed();
        }


    }

    @Override
    protected void configRecyclerView(RecyclerView recyclerView) {
        // Sets a vertical linear layout on mRVType, not on the recyclerView parameter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRVType.setLayoutManager(layoutManager);
        ptrClassicFrameLayout.setHeaderToChanged(2);
    }

    /**
     * A non-null view first replaces the previous placeholder, then is attached only when the
     * adapter has no record. When records exist, the first view from mFrameAdapter.c() is made
     * visible instead, if mFrameAdapter.d() is above 1.
     */
    public void addFooterView(NoContentHolderView view) {
        boolean hasRecord = ((NormalMultiTypeAdapter) mAdapter).hasRecord();
        // Removal needs both views to be non-null, so calling with a null view keeps the current
        // placeholder.
        if (view != null && mFooterView != null) {
            mFrameAdapter.e(mFooterView);
        }
        if (!hasRecord && view != null) {
            mFooterView = view;
            // Only the server-not-ready and no-network placeholders get a retry action. The retry
            // is ignored while isRefresh is set.
            if (mFooterView.getType() == R.string.server_not_ready
                    || mFooterView.getType() == R.string.no_network_connected) {
                mFooterView.setNoContentHolderAction(new NoContentHolderView.OnHolderActionListener() {
                    @Override
                    public void onAction() {
                        if (!isRefresh) {
                            removeFooterView();
                            beginRefresh();
                        }
                    }
                });
            }
            mFrameAdapter.d(mFooterView);
            // While a placeholder is attached, the first view from mFrameAdapter.c() is hidden.
            // The else branch shows it again once records exist.
            if (mFrameAdapter.d() > 1) {
                View load = mFrameAdapter.c().get(0);
                load.setVisibility(View.GONE);
            }
        } else if (mFrameAdapter.d() > 1) {
            View load = mFrameAdapter.c().get(0);
            load.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Detaches the placeholder but keeps the mFooterView reference. clearData is what sets it to
     * null.
     */
    private void removeFooterView() {
        if (mFooterView != null) {
            mFrameAdapter.e(mFooterView);
        }
    }

    /**
     * Does nothing while isRefresh is set or the host has no handler. In that second case the flag
     * stays false. Otherwise it sets the flag and calls ptrClassicFrameLayout.a(true) after 100
     * ms.
     */
    public void beginRefresh() {
        if (!isRefresh) {
            if (mContext != null && ((BaseActivity) mContext).getHandler() != null) {
                isRefresh = true;
                ((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ptrClassicFrameLayout.a(true);
                    }
                }, 100);
            }
        }
    }

    /**
     * Empties the adapter and drops the placeholder. onDestroy calls this.
     */
    public void clearData() {
        if (mAdapter != null) {
            mAdapter.clear();
        }
        if (mFooterView != null && mFrameAdapter != null) {
            mFrameAdapter.e(mFooterView);
            mFooterView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume for types 2 and 5, one item flagged as deleted is dropped. Type 5 also
        // calls postUpdate.
        if ((pageType == 2 || pageType == 5) && mAdapter != null && mAdapter.getDataList() != null) {
            removeDeleteData();
            if (pageType == 5) {
                postUpdate();
            }
        }
    }

    @Override
    public void onPulldownDataReceived(boolean isHasNoMore) {
        // Order matters: the old placeholder is removed and load-more enabled first.
        // setBottomFooter and addEmptyFooterView may then disable it or add a new placeholder. The
        // flag is cleared last.
        removeFooterView();
        ptrClassicFrameLayout.g();
        ptrClassicFrameLayout.setLoadMoreEnable(true);
        setBottomFooter(isHasNoMore);
        addEmptyFooterView();
        isRefresh = false;
    }

    @Override
    public void onPulldownDataFail() {
        // Offers a server-not-ready placeholder. addFooterView attaches it only when the adapter
        // has no record, so an existing list stays as it is.
        ptrClassicFrameLayout.g();
        isRefresh = false;
        if (mContext != null) {
            addFooterView(NoContentHolderView.createByType(mContext, R.string.server_not_ready));
        }
    }

    @Override
    public void onPulldownDataCancel() {
        isRefresh = false;
        ptrClassicFrameLayout.g();
    }

    @Override
    public void onPullupDataReceived(boolean isHasNoMore) {
        ptrClassicFrameLayout.b(true);
        setBottomFooter(isHasNoMore);
    }

    @Override
    public void onPullupDataFail() {
        ptrClassicFrameLayout.b(true);
        if (mContext != null) {
            // A failed load-more only shows a toast. The list and the footer are left unchanged.
            showToast(mContext.getString(R.string.server_is_down));
        }
    }

    @Override
    public void onPullupDataCancel() {
        ptrClassicFrameLayout.b(true);
    }

    public void refreshData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * When isHasNoMore is true, load-more is disabled and the footer shows the no-more text.
     * Otherwise load-more is enabled and the footer shows the click-to-load-more text. Both update
     * mFrameAdapter.a(0) through DetailRefreshPicFragment.setFootView.
     */
    public void setBottomFooter(boolean isHasNoMore) {
        if (mContext != null) {
            if (isHasNoMore) {
                ptrClassicFrameLayout.setLoadMoreEnable(false);
                //加入没有更多的View
                DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), false, mContext.getString(R.string.square_recommand_no_more_data));
            } else {
                ptrClassicFrameLayout.setLoadMoreEnable(true);
                DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), true, mContext.getString(R.string.click_to_load_more));
            }
        }
    }

    @Override
    public void showToast(String msg) {
        AppUtils.showToast(msg);
    }

    @Override
    public void showNonetworkDialog() {
        // The handler check only guards the call. The toast is shown directly, not posted.
        if (mContext != null && ((BaseActivity) mContext).getHandler() != null) {
            showToast(mContext.getString(R.string.no_network_connected_toast));
        }
    }

    @Override
    public void showNonetworkPage() {
        if (mContext != null && ((BaseActivity) mContext).getHandler() != null) {
            ((BaseActivity) mContext).getHandler().post(new Runnable() {
                @Override
                public void run() {
                    addFooterView(NoContentHolderView.createByType(mContext, R.string.no_network_connected));
                }
            });
        }
    }

    /**
     * 添加没有表情包的时候footer
     */
    private void addEmptyFooterView() {
        // For types 4 and 6, an item count of one or zero only disables load-more, and no empty
        // placeholder is added. For the other types, a count of 0 adds the empty-list placeholder.
        if (pageType == 4
                || pageType == 6) {
            if (mAdapter.getItemCount() <= 1) {
                ptrClassicFrameLayout.setLoadMoreEnable(false);
            }
        } else {
            boolean hasFootView = mAdapter.getItemCount() <= 0 ? false : true;
            if (mContext != null && !hasFootView) {
                addFooterView(NoContentHolderView.createByType(mContext, R.string.empty_exp_package_list));
            }
        }
    }

    private void cancelDialog() {
        // The dialog is dismissed, cancelled and set to null only while the host is alive. If the
        // host is finishing, mDialog stays set.
        if (mDialog != null && !((BaseActivity) mContext).isFinishing()) {
            mDialog.dismiss();
            mDialog.cancel();
            mDialog = null;
        }
    }

    /**
     * Removes at most the first deleted item found per call.
     */
    private void removeDeleteData(){
        ExpPackageInfo delete = null;
        for(Object obj : mAdapter.getDataList()){
            if(obj instanceof ExpPackageInfo){
                if(((ExpPackageInfo)obj).isDeleted()){
                    delete = (ExpPackageInfo)obj;
                    break;
                }
            }
        }
        if(delete != null){
            int index = mAdapter.getDataList().indexOf(delete);
            mAdapter.removeAtPosition(index);
            // If that removal empties the list, beginRefresh fetches it again.
            if(mAdapter.getDataList().size() == 0){
                beginRefresh();
            }

        }
    }
}
