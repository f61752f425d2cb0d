/*
 * Shows one expression package as a three-column grid, with a package-info item first and its
 * pictures after it, loaded through ExpPackageDetailDataPresenter. beginRefresh shows a loading
 * dialog, clears the list 100 ms later and asks the presenter for data. The presenter answers
 * through onDataReceive or one of the failure methods, and each of these clears isRefresh and may
 * place a status footer (deleted, private, empty, server error, no network) under the grid.
 * Tapping an item opens a full-screen picture viewer, where the first item shows the cover and
 * later items page through the pictures. An optional ActivityCallBack is told whether the load
 * succeeded or failed.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.xp.lormetec.R;
import com.xp.lormetec.database.DatabaseHelper;
import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.callback.IExpPackageDetailView;
import com.xp.lormetec.ui.fragment.abs.BaseRefreshRecyclerFragment;
import com.xp.lormetec.ui.presenter.ExpPackageDetailDataPresenter;
import com.xp.lormetec.ui.presenter.scandetialpic.ActionListener;
import com.xp.lormetec.ui.presenter.scandetialpic.Callback;
import com.xp.lormetec.ui.presenter.scandetialpic.ScanDetialPicUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.view.adapter.multi.factory.ExpPackageTypeFactory;
import com.xp.lormetec.widget.view.NoContentHolderView;

import java.util.ArrayList;
import java.util.List;

public class ExpPackageDetailFragment extends BaseRefreshRecyclerFragment implements IExpPackageDetailView {
    private long classifyId = -1;
    private int fromPage;
    private ExpPackageDetailDataPresenter mPresenter;
    /**
     * Read from the arguments and passed unchanged to the presenter on every refresh.
     */
    private boolean isUpdata;
    /**
     * Keeps loads from overlapping: beginRefresh sets it, and every result callback clears it
     * again.
     */
    private boolean isRefresh = false;
    /**
     * The status footer currently attached, kept so it can be taken off before another is added or
     * a reload starts.
     */
    private NoContentHolderView mFooterView = null;
    public static final int GIRD_COLUMN_NUM = 3;
    /**
     * The info item from the last accepted load; it is null until then, and openDetialPicView does
     * nothing while it is null.
     */
    private ExpPackageInfo expPackageInfo;
    private ActivityCallBack activityCallBack;

    public static ExpPackageDetailFragment newInstance(int fromPage, long classifyId, boolean isUpdata) {
        ExpPackageDetailFragment fragment = new ExpPackageDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("CLASSIFY_ID", classifyId);
        bundle.putInt("FROM_PAGE", fromPage);
        bundle.putBoolean("IS_UPDATA", isUpdata);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        classifyId = getArguments().getLong("CLASSIFY_ID");
        fromPage = getArguments().getInt("FROM_PAGE");
        isUpdata = getArguments().getBoolean("IS_UPDATA", false);
        // The adapter is paused while the user drags and resumed once scrolling is idle; the
        // settling state leaves the flag unchanged.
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

        // Paging is off, so the list is filled by one presenter request per refresh.
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        ptrClassicFrameLayout.c();

        // The presenter must exist before beginRefresh, because its delayed runnable skips the
        // request while mPresenter is null.
        mPresenter = new ExpPackageDetailDataPresenter(this);
        beginRefresh();
    }

    @Override
    protected void initAadapter(Context context) {
        ExpPackageTypeFactory typeFactory = new ExpPackageTypeFactory();
        typeFactory.setExpPackageType(R.layout.layout_exp_package_detial_info_item);
        mAdapter = new NormalMultiTypeAdapter(context, typeFactory);
        ((NormalMultiTypeAdapter) mAdapter).setList(mShowImageViewList);
        mFrameAdapter = new RecyclerAdapterWithHF(mAdapter);
        ((NormalMultiTypeAdapter) mAdapter).setOnComplexItemClickListener(new OnComplexItemClickListener() {
            @Override
            public void onItemClick(int position, int viewId, int clickType) {
                // Adapter positions count header views, so headViewNum is subtracted to get a data
                // index; with one header, a tap at 4 becomes data index 3. A position outside the
                // data list, such as a footer, is ignored.
                int headViewNum = mFrameAdapter.a();
                if (headViewNum > 0) {
                    position -= headViewNum;
                }
                if (position < 0 || position >= mAdapter.getDataList().size()) {
                    return;
                }
                openDetialPicView(position);
            }
        });
    }

    private void openDetialPicView(int position) {
        if (expPackageInfo == null) {
            return;
        }
        List mShowImageViewList = null;
        // Data index 0 is the package-info item, so the viewer gets a one-picture list holding the
        // cover; with no cover, a toast asks the user to add pictures first.
        if (position == 0) { //封面处理
            if (StringUtils.isEmpty(expPackageInfo.getCover())) {
                AppUtils.showToast("请先添加表情，再设置封面");
                return;
            }
            PicInfo picInfo = new PicInfo();
            picInfo.setPath(expPackageInfo.getCover());
            mShowImageViewList = new ArrayList<>(1);
            mShowImageViewList.add(picInfo);
        } else {
            // Any other index drops the info item, so the viewer index is one less: data index 3
            // opens the viewer at picture 2. If the list holds only the info item, nothing opens.
            mShowImageViewList = mAdapter.getDataList();
            if (mShowImageViewList != null && mShowImageViewList.size() > 1) {
                mShowImageViewList = mShowImageViewList.subList(1, mShowImageViewList.size());
            } else {
                return;
            }
            // the first item is the package info, so pictures start one position later
            position--;
        }
        if (mContext != null && mAdapter != null && mShowImageViewList != null) {
            if (position < mShowImageViewList.size()) {
                ScanDetialPicUtils.openScanDetialPicActivity((BaseActivity) mContext, mShowImageViewList, position, getPageId(), new ActionListener() {
                    @Override
                    public void onClose() {

                    }

                    @Override
                    public void onRefresh(Callback callback) {

                    }

                    @Override
                    public void onPingback(int type, PicInfo picInfo) {
                        // Every viewer event is reported with this page, the source page and the
                        // package; types 2 and 3 also redraw the info row.
                        ExpPackageDetailDataPresenter.pingBackScanDetial(mContext, getPageId(), fromPage, type, expPackageInfo, picInfo);
                        if (type == 3 || type == 2) {
                            notifyExpPackageDetailChange();
                        }
                    }

                });
            }
        }
    }

    @Override
    protected void configRecyclerView(RecyclerView recyclerView) {
        recyclerView.setHasFixedSize(true);
        final GridLayoutManager layoutManager = new GridLayoutManager(mContext, GIRD_COLUMN_NUM);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Items of view type -103 take one of the three cells, and every other type fills
                // a whole row.
                return mFrameAdapter.getItemViewType(position) == -103 ? 1 : layoutManager.getSpanCount();
            }
        });
    }

    public void beginRefresh() {
        // A call is ignored while a load runs or when the context has no handler, and in that case
        // isRefresh stays false.
        if (!isRefresh && mContext != null && ((BaseActivity) mContext).getHandler() != null) {
            isRefresh = true;
            ((BaseActivity) mContext).getHandler().post(new Runnable() {
                @Override
                public void run() {
                    showLoadingDialog();
                }
            });
            ((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mPresenter != null) {
                        removeFooterView();
                        mAdapter.clear();
                        mFrameAdapter.notifyDataSetChanged();
                        // The long id is narrowed to int for the request.
                        mPresenter.getDetialData((BaseActivity) mContext, (int) classifyId, isUpdata);
                    }
                }
            }, 100);
        }
    }

    @Override
    public void onDataReceive(List<?> list) {
        // The dialog is hidden 200 ms later through the activity handler.
        if (mContext != null && ((BaseActivity) mContext).getHandler() != null) {
            ((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoadingDialog();
                }
            }, 200);
        }
        removeFooterView();
        // Data is accepted only when its first element is the package info. Otherwise nothing is
        // appended, but isRefresh is still cleared below.
        if (mAdapter != null && list != null && list.size() >= 1 && list.get(0) instanceof ExpPackageInfo) {
            expPackageInfo = (ExpPackageInfo) list.get(0);
            // && binds tighter than ||, so this reads as deleted, or (not owned by the current
            // user and not public); in both cases only the info item is shown.
            if (expPackageInfo.isDeleted() || !expPackageInfo.getUserInfo().isCurrentUser() && !expPackageInfo.isPublic()) {
                ((NormalMultiTypeAdapter) mAdapter).appendList((List<Object>) list.subList(0, 1));
            } else {
                ((NormalMultiTypeAdapter) mAdapter).appendList((List<Object>) list);
            }
            mFrameAdapter.notifyDataSetChanged();
            // The footer is chosen from the same conditions as the list above.
            addEmptyFooterView();
            // The package is stored as a category record with its title, cover and the constant 3.
            insertRecord();
            if (activityCallBack != null) {
                activityCallBack.getDataSucc(expPackageInfo);
            }
        }
        isRefresh = false;
    }

    private void insertRecord() {
        if (expPackageInfo != null) {
            DatabaseHelper.saveBiaoqingCategory(classifyId, expPackageInfo.getTitle(), expPackageInfo.getCover(), 3);
        }
    }

    private void addEmptyFooterView() {
        if (mContext != null) {
            // Deleted is checked first, then private, then empty; with a data list of size 1 (only
            // the info item), the empty-package footer is shown.
            if (expPackageInfo.isDeleted()) {
                addFooterView(NoContentHolderView.createByType(mContext, R.string.empty_second_category_detial));
            } else if (!expPackageInfo.getUserInfo().isCurrentUser() && !expPackageInfo.isPublic()) {
                addFooterView(NoContentHolderView.createByType(mContext, R.string.private_exp_package));
            } else if ((mAdapter.getDataList().size() > 1) == false) {
                addFooterView(NoContentHolderView.createByType(mContext, R.string.empty_exp_package));
            }
        }
    }

    public ExpPackageInfo getExpPackageInfo() {
        return expPackageInfo;
    }


    /**
     * Each failure path hides the dialog, clears isRefresh and calls getdataFial. This one shows a
     * server-error footer, which offers a retry.
     */
    @Override
    public void onDataFail() {
        hideLoadingDialog();
        removeFooterView();
        isRefresh = false;
        if (mContext != null) {
            addFooterView(NoContentHolderView.createByType(mContext, R.string.server_not_ready));
        }
        if (activityCallBack != null) {
            activityCallBack.getdataFial();
        }
    }

    @Override
    public void onExpPackageIsDeleted() {
        hideLoadingDialog();
        removeFooterView();
        isRefresh = false;
        if (mContext != null) {
            addFooterView(NoContentHolderView.createByType(mContext, R.string.empty_second_category_detial));
        }
        if (activityCallBack != null) {
            activityCallBack.getdataFial();
        }
    }

    @Override
    public void showNonetworkDialog() {
        hideLoadingDialog();
        isRefresh = false;
        if (mContext != null && ((BaseActivity) mContext).getHandler() != null) {
            showToast(mContext.getString(R.string.no_network_connected_toast));
        }
        if (activityCallBack != null) {
            activityCallBack.getdataFial();
        }
    }

    @Override
    public void showToast(String id) {
        AppUtils.showToast(id);
    }

    @Override
    public void showNonetworkPage() {
        hideLoadingDialog();
        isRefresh = false;
        if (mContext != null && ((BaseActivity) mContext).getHandler() != null) {
            ((BaseActivity) mContext).getHandler().post(new Runnable() {
                @Override
                public void run() {
                    addFooterView(NoContentHolderView.createByType(mContext, R.string.no_network_connected));
                }
            });
        }
        if (activityCallBack != null) {
            activityCallBack.getdataFial();
        }
    }

    private void removeFooterView() {
        if (mFooterView != null) {
            mFrameAdapter.e(mFooterView);
        }
    }

    /**
     * Passing null adds no footer. A non-null footer replaces mFooterView, and only the
     * server-error and no-network types get an action that, when no load runs, removes the footer
     * and calls beginRefresh again.
     */
    public void addFooterView(NoContentHolderView footerView) {
        if (footerView != null && mFooterView != null) {
            mFrameAdapter.e(mFooterView);
        }
        if (footerView != null) {
            this.mFooterView = footerView;
            if (mFooterView.getType() == R.string.server_not_ready || mFooterView.getType() == R.string.no_network_connected) {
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
            mFrameAdapter.d(footerView);
            if (mFrameAdapter.d() > 1) {
                mFrameAdapter.c().get(0).setVisibility(View.GONE);
            }
        } else {
            if (mFrameAdapter.d() > 1) {
                mFrameAdapter.c().get(0).setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 通知表情包详情改变
     */
    public void notifyExpPackageDetailChange() {
        // Position 0 holds the info item whenever data is present, so only that row is redrawn.
        if (mAdapter != null && mAdapter.getDataList() != null && mAdapter.getDataList().size() > 0) {
            mAdapter.notifyItemChanged(0);
        }
    }

    @Override
    public int getPageId() {
        // Fixed page id, passed to the picture viewer and to the statistics reports.
        return 49;
    }

    public void setActivityCallBack(ActivityCallBack activityCallBack) {
        this.activityCallBack = activityCallBack;
    }

    /**
     * getdataFial is called from all four failure paths, and getDataSucc only when onDataReceive
     * accepts a list that starts with the package info.
     */
    public interface ActivityCallBack {
        void getdataFial();

        void getDataSucc(ExpPackageInfo expPackageInfo);
    }
}
