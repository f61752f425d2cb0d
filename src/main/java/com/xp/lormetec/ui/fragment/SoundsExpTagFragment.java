/*
 * Shows the sound-expression templates for one classify id in a two-column staggered grid with
 * pull-to-refresh. It puts a placeholder footer under the list for empty, failed or offline
 * states. A load starts from beginRefresh, either directly through SoundsExpTemplatesPresenter or
 * through the refresh layout, and the presenter reports back through the onPulldown callbacks and
 * the no-network methods. The isRefresh flag is shared by these paths: it is set when beginRefresh
 * starts a load and cleared by each pull-down callback, so neither beginRefresh nor the retry
 * action can start a second load in between.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.chanven.commonpulltorefresh.PtrFrameLayout;
import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.GetSoundsExpTemplatesClient;
import com.xp.lormetec.http.json.object.SoundsExpTemplates;
import com.xp.lormetec.ui.SoundsExpListActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.callback.IWorkMakeTagView;
import com.xp.lormetec.ui.fragment.abs.BaseRefreshRecyclerFragment;
import com.xp.lormetec.ui.presenter.SoundsExpTemplatesPresenter;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.view.adapter.multi.factory.SoundsViewHolderFactory;
import com.xp.lormetec.widget.view.NoContentHolderView;

public class SoundsExpTagFragment extends BaseRefreshRecyclerFragment implements IWorkMakeTagView {
    public static final String CLASSIFY_ID = "CLASSIFY_ID";
    /**
     * The placeholder last attached as footer. It is kept so it can be detached before another one
     * is added, and it is null when none is attached.
     */
    private NoContentHolderView mFooterView = null;
    private SoundsExpTemplatesPresenter mPresenter;
    /**
     * Read from the fragment arguments in onActivityCreated. It is used both to build the
     * presenter and to check for cached templates in beginRefresh.
     */
    private long classifyId;
    /**
     * True from the start of a load until onPulldownDataCancel, onPulldownDataFail or
     * onPulldownDataReceived runs. While it is set, beginRefresh and the retry action do nothing.
     */
    private boolean isRefresh = false;

    private void addEmptyFooterView() {
        if (mContext != null) {
            addFooterView(NoContentHolderView.createByType(mContext, R.string.empty_work_make));
        }
    }

    /**
     * The id travels in the argument bundle, and onActivityCreated reads that bundle without a
     * null check, so the fragment has to be created here.
     */
    public static SoundsExpTagFragment newInstance(long classifyId) {
        SoundsExpTagFragment instance = new SoundsExpTagFragment();
        Bundle intent = new Bundle();
        intent.putLong(SoundsExpTagFragment.CLASSIFY_ID, classifyId);
        instance.setArguments(intent);
        return instance;
    }

    private void removeFooterView() {
        if (mFooterView != null) {
            mFrameAdapter.e(mFooterView);
        }
    }

    public void addFooterView(NoContentHolderView footerView) {
        // Decides below whether any placeholder is attached: it is attached only when hasRecord()
        // returns false.
        boolean hasNoRecord = ((NormalMultiTypeAdapter) mAdapter).hasRecord();
        // Any earlier placeholder is passed to e before the new one is considered, so mFooterView
        // only ever tracks one placeholder.
        if (footerView != null && (mFooterView != null)) {
            mFrameAdapter.e(mFooterView);
        }
        if (!hasNoRecord && footerView != null) {
            this.mFooterView = footerView;
            // Only the server-error and no-network placeholders get a retry action. The action
            // drops the placeholder and calls beginRefresh, but only if no load is running.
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
        }
    }

    /**
     * Starts a load only when none is running and the hosting BaseActivity has a handler. With
     * templates cached for classifyId, the presenter is asked directly; otherwise a(true) on the
     * refresh layout is posted with a 100 ms delay. Either way, isRefresh stays true until a
     * pull-down callback clears it.
     */
    public void beginRefresh() {
        if (!isRefresh && mContext != null && ((BaseActivity) mContext).getHandler() != null) {
            isRefresh = true;
            if (GetSoundsExpTemplatesClient.hasCachedTemplates(classifyId)) {
                if (mPresenter != null && mContext != null) {
                    mPresenter.getSoundsExpTemplates((BaseActivity) mContext);
                }
            } else {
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
     * Empties the adapter and detaches the tracked placeholder. mFooterView is reset only when the
     * wrapper exists to detach it from.
     */
    public void clearData() {
        if (mAdapter != null) {
            mAdapter.clear();
        }
        if (mFooterView != null) {
            if (mFrameAdapter != null) {
                mFrameAdapter.e(mFooterView);
                mFooterView = null;
            }
        }
    }

    @Override
    protected void configRecyclerView(RecyclerView rvType) {
        // With a space dimension of 8 px, the list gets 8 px of padding on the left and bottom,
        // and SpacingItemDecoration adds 8 px above every item. GAP_HANDLING_NONE turns off the
        // layout manager's moving of items between the two columns to fill gaps.
        if (rvType != null) {

            int space = mContext.getResources().getDimensionPixelSize(R.dimen
                    .make_pic_model_pic_item_space);
            rvType.setPadding(space, 0, 0, space);
            rvType.addItemDecoration(new SpacingItemDecoration(space));
            StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2,
                    StaggeredGridLayoutManager.VERTICAL);
            mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
            rvType.setLayoutManager(mLayoutManager);
        }
    }

    @Override
    protected void initAadapter(Context context) {
        // The adapter shows mShowImageViewList and is wrapped in RecyclerAdapterWithHF. The footer
        // methods above act on that wrapper, mFrameAdapter.
        mAdapter = new NormalMultiTypeAdapter(context,
                new SoundsViewHolderFactory());
        ((NormalMultiTypeAdapter) mAdapter).setList(mShowImageViewList);
        mFrameAdapter = new RecyclerAdapterWithHF(mAdapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle bundle = getArguments();
        // Bundle.getLong returns 0 when the key is absent; a null bundle, which results from not
        // using newInstance, throws here.
        classifyId = bundle.getLong(CLASSIFY_ID);
        mPresenter = new SoundsExpTemplatesPresenter(this, classifyId);
        // Dragging pauses the adapter and reaching idle resumes it. The settling state after a
        // fling changes nothing, so the adapter stays paused through a fling.
        mOnScrollListener  = new RecyclerView.OnScrollListener() {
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

        // A pull on the refresh layout fetches templates through the presenter; unlike
        // beginRefresh, this path neither checks nor sets isRefresh.
        ptrClassicFrameLayout.setPtrHandler(new com.chanven.commonpulltorefresh.a_2() {
            @Override
            public void a(PtrFrameLayout ptrFrameLayout) {
                if (mPresenter != null && mContext != null) {
                    mPresenter.getSoundsExpTemplates((BaseActivity) mContext);
                }
            }
        });
        ptrClassicFrameLayout.c();
        ptrClassicFrameLayout.setLoadMoreEnable(false);
        // If setIsSelected ran before mPresenter existed, its load was skipped, so it is repeated
        // now that the presenter is built.
        if (selected) {
            setIsSelected(selected);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        clearData();

    }

    @Override
    public void onPulldownDataCancel() {
        isRefresh = false;
        ptrClassicFrameLayout.g();
    }

    @Override
    public void onPulldownDataFail() {
        ptrClassicFrameLayout.g();
        isRefresh = false;
        // A server-not-ready placeholder with a retry action replaces the old one. addFooterView
        // still attaches it only when hasRecord() is false.
        removeFooterView();
        if (mContext != null) {
            addFooterView(NoContentHolderView.createByType(mContext, R.string.server_not_ready));
        }
    }

    @Override
    public void onPulldownDataReceived(boolean end) {
        // Any placeholder is dropped before the new items are shown. When end is true, the
        // empty-list placeholder is offered, subject to the same hasRecord() check, and the first
        // item is then passed on as the guide image.
        removeFooterView();
        ptrClassicFrameLayout.g();
        isRefresh = false;
        mFrameAdapter.notifyDataSetChanged();
        if (end) {
            addEmptyFooterView();
        }
        setGuideUrl();
    }

    public void refreshData() {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Passes the item at position 0 to the hosting SoundsExpListActivity, but only when that item
     * is a SoundsExpTemplates; with any other host nothing happens.
     */
    public void setGuideUrl() {
        if (mContext instanceof SoundsExpListActivity && mAdapter != null) {
            Object o = mAdapter.getItemPosition(0);
            if (o instanceof SoundsExpTemplates) {
                ((SoundsExpListActivity) mContext).setGuideImageUrl((SoundsExpTemplates) o);
            }
        }
    }
    @Override
    public void setIsSelected(boolean selected) {
        this.selected = selected;
        // On selection, an empty list triggers beginRefresh and a filled one postUpdate, but both
        // wait until mPresenter exists. On deselection, setImageNull runs.
        if (selected) {
            if (mPresenter != null && mAdapter != null) {
                if (mAdapter.getItemCount() == 0) {
                    beginRefresh();
                } else {
                    postUpdate();
                }
            }
        } else {
            setImageNull();
        }
    }

    @Override
    public void showNonetworkDialog() {
        if (mContext != null && ((BaseActivity) mContext).getHandler() != null) {
            showToast(mContext.getString(R.string.no_network_connected_toast));
        }
    }

    @Override
    public void showNonetworkPage() {
        // The placeholder is added through a post on the activity's handler, and only when that
        // handler exists.
        if (mContext != null && ((BaseActivity) mContext).getHandler() != null) {
            ((BaseActivity) mContext).getHandler().post(new Runnable() {
                @Override
                public void run() {
                    addFooterView(NoContentHolderView.createByType(mContext, R.string.no_network_connected));
                }
            });
        }

    }

    @Override
    public void showToast(String msg) {
        AppUtils.showToast(msg);
    }

    /**
     * Adds space only above each item; the left and bottom space come from the padding set in
     * configRecyclerView.
     */
    private static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }


        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.top = spacing;
        }
    }

}
