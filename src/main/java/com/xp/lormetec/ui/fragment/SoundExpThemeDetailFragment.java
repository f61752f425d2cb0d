/*
 * Shows the works of one sound-expression subject in a grid. newInstance stores the subject,
 * category and source page as arguments, which onCreate reads back. The presenter is built from
 * the subject id and category, so onCreate must run before getPresenter. After a pull-down load,
 * the presenter's subject goes to the host through activityCallBack.dataSucc, and a failed load
 * calls dataFail. Refreshes are posted through the activity handler after a delay, guarded by
 * isRefresh. The selection state and the app bar state decide when refreshing, image updates and
 * pull-down enabling happen.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.presenter.BaseRefreshPresenter;
import com.xp.lormetec.ui.presenter.SoundExpThemeDetailPresenter;
import com.xp.lormetec.ui.presenter.scandetialpic.ActionListener;
import com.xp.lormetec.ui.presenter.scandetialpic.Callback;
import com.xp.lormetec.ui.presenter.scandetialpic.ScanDetialPicUtils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.tugele.utils.stat.EditorPingback;
import com.xp.lormetec.view.adapter.multi.factory.SoundThemeDetailFactory;
import com.xp.lormetec.widget.view.widget.AppBarStateChangeListener;

public class SoundExpThemeDetailFragment extends NormalRefreshRecyclerFragment {
    /**
     * Read from the arguments in onCreate and replaceable through setId; its id and title tag the
     * use pingbacks.
     */
    private SoundsWorks.Subject subject;
    /**
     * Optional host listener; while it is null, load results are not reported to the host.
     */
    private activityCallBack activityCallBack;
    /**
     * Latest app bar state, stored on every setPullDownEnable call so the delayed runnable there
     * can check it.
     */
    private AppBarStateChangeListener.State nowSate;
    /**
     * Defaults to 1 when missing from the arguments; it selects the adapter page type and the page
     * id.
     */
    private int category;
    private static final String SUBJECT = "SUBJECT";
    private static final String CATEGORY = "CATEGORY";
    private static final String FROM_PAGE = "FROM_PAGE";
    /**
     * Read from the arguments, with -1 when missing.
     */
    private int fromPage;

    /**
     * Arguments keep these values across fragment recreation; the subject is stored as a
     * Serializable so it can go into the Bundle.
     */
    public static SoundExpThemeDetailFragment newInstance(SoundsWorks.Subject subject, int category, int fromPage) {
        SoundExpThemeDetailFragment fragment = new SoundExpThemeDetailFragment();
        Bundle args = new Bundle();
        args.putInt(CATEGORY, category);
        args.putSerializable(SUBJECT, subject);
        args.putInt(FROM_PAGE, fromPage);
        fragment.setArguments(args);
        return fragment;
    }

    public void setActivityCallBack(activityCallBack activityCallBack) {
        this.activityCallBack = activityCallBack;
    }

    /**
     * Replaces the subject and passes its id to an existing presenter; if the presenter is not
     * built yet, getPresenter later reads the id from this subject.
     */
    public void setId(SoundsWorks.Subject subject) {
        this.subject = subject;
        if (mPresenter != null) {
            ((SoundExpThemeDetailPresenter) mPresenter).setId(this.subject.getId());
        }
    }

    /**
     * Implemented by the host to learn whether a pull-down load succeeded, and which subject it
     * produced.
     */
    public interface activityCallBack {
        void dataFail();

        void dataSucc(SoundsWorks.Subject subject);
    }

    @Override
    public BaseAdapterTypeFactory getTypeFactory() {
        return new SoundThemeDetailFactory();
    }

    @Override
    protected void configRecyclerView(RecyclerView recyclerView) {
        recyclerView.setHasFixedSize(true);
        ViewUtils.applyGridSpacing(recyclerView);
        // Declared final so the span lookup below can read its span count of 3.
        final GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // Item view type 2 takes one column; every other row spans the full width
                switch (mFrameAdapter.getItemViewType(i)) {
                    case 2:
                        return 1;
                    default:
                        return layoutManager.getSpanCount();
                }
            }
        });
    }

    @Override
    protected void initAadapter(Context context) {
        // The base class creates mAdapter first, so the casts below operate on a built adapter.
        super.initAadapter(context);
        ((NormalMultiTypeAdapter) mAdapter).setPageType(category);
        ((NormalMultiTypeAdapter) mAdapter).setOnComplexItemClickListener(new OnComplexItemClickListener() {
            @Override
            public void onItemClick(int position, int type, int dataType) {
                // Convert the adapter position into a data list index
                if (mFrameAdapter.a() > 0) {
                    position = position - mFrameAdapter.a();
                }
                // Only type 4105 opens the viewer; taps on any other type are ignored.
                switch (type) {
                    case 4105:
                        openDetailPicView(position);
                        break;
                    default:
                        break;
                }
            }
        });
    }


    @Override
    public BaseRefreshPresenter getPresenter() {
        // Dereferences subject, so a subject must already be set by onCreate or setId.
        return new SoundExpThemeDetailPresenter(this, subject.getId(), category);
    }

    @Override
    public int getEmptyViewId() {
        return R.string.empty_sound_exp_theme_detail;
    }

    @Override
    public int getPageId() {
        // For example, category 1 gives 90, and 2 or any other value gives 91.
        return category == 1 ? 90 : 91;
    }


    private void openDetailPicView(int position) {
        // Opens only when the adjusted position is below the data list size.
        if (mAdapter != null && mAdapter.getDataList() != null && position < mAdapter.getDataList().size()) {
            ScanDetialPicUtils.openScanDetialPicActivity(getBaseActivity(), (java.util.List) mAdapter.getDataList(),
                    position, getPageId(), new ActionListener() {
                        @Override
                        public void onClose() {

                        }

                        @Override
                        public void onPingback(int event, PicInfo picInfo) {
                            // Only sound works are reported: event 7 sends a use report, and other
                            // events are mapped to a theme-selected type.
                            if (picInfo != null && picInfo.isSoundsWorks()) {
                                if (event == 7) {
                                    // Tags the report with this fragment's subject id and title,
                                    // plus the work's template id.
                                    EditorPingback.reportPicUsed(getPageId(), picInfo.getId(), picInfo.getHeight(), subject.getId(), subject.getTitle(), ((SoundsWorks) picInfo).getTemplateId());
                                } else {
                                    // Map the viewer event to its pingback type
                                    int type;
                                    switch (event) {
                                        case 6:
                                            type = 66;
                                            break;
                                        case 3:
                                            type = 64;
                                            break;
                                        case 1:
                                            type = 65;
                                            break;
                                        case 2:
                                            type = 63;
                                            break;
                                        case 74:
                                            type = 74;
                                            break;
                                        case 75:
                                            type = 75;
                                            break;
                                        default:
                                            // Events not listed are reported with type -1; for
                                            // example, event 3 reports 64.
                                            type = -1;
                                            break;
                                    }
                                    // The subject sent is the picture's own subject when it is a
                                    // SoundsWorks, else null.
                                    EditorPingback.reportThemeSelected(getPageId(), type, picInfo.getId(), picInfo instanceof SoundsWorks ? ((SoundsWorks) picInfo).getSubject() : null);
                                }
                            }

                        }

                        @Override
                        public void onRefresh(Callback callback) {
                            // Skipped while the pull frame is not created.
                            if (ptrClassicFrameLayout != null) {
                                ptrClassicFrameLayout.l();
                            }
                        }
                    });
        }
    }

    @Override
    public void onPulldownDataReceived(boolean hasData) {
        // The base handling runs first; then the host gets the presenter's subject, and a null
        // subject is not forwarded.
        super.onPulldownDataReceived(hasData);
        if (mPresenter != null && activityCallBack != null) {
            SoundsWorks.Subject subject = ((SoundExpThemeDetailPresenter) mPresenter).getSubject();
            if (subject != null) {
                activityCallBack.dataSucc(subject);
            }

        }
    }

    /**
     * Only sets the flag, without the image update or refresh that setIsSelected triggers.
     */
    public void initSelected(boolean select) {
        this.selected = select;
    }

    @Override
    public void setIsSelected(final boolean isSelected) {
        this.selected = isSelected;
        if (mAdapter != null) {
            // With items, selecting posts an update and deselecting clears images; with no items,
            // beginRefresh runs, and it does nothing unless selected is true.
            if (mAdapter.getItemCount() > 0) {
                if (isSelected) {
                    postUpdate();
                } else {
                    setImageNull();
                }
            } else {
                beginRefresh();
            }
        }
    }

    @Override
    public void beginRefresh() {
        // isRefresh is set before posting, so repeated calls within the 100 ms delay post only one
        // runnable.
        if (selected && !isRefresh && mContext != null && ((BaseActivity) mContext).getHandler() != null) {
            isRefresh = true;
            ((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrClassicFrameLayout.a(true);
                }
            }, 100);
        }
    }

    /**
     * Same as beginRefresh, except that it ignores the selected flag.
     */
    public void newRefresh() {
        if (!isRefresh && mContext != null && ((BaseActivity) mContext).getHandler() != null) {
            isRefresh = true;
            ((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ptrClassicFrameLayout.a(true);
                }
            }, 100);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ptrClassicFrameLayout.c();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the arguments from newInstance; without them, getArguments returns null and
        // these reads throw.
        subject = (SoundsWorks.Subject) getArguments().get(SUBJECT);
        category = getArguments().getInt(CATEGORY, 1);
        fromPage = getArguments().getInt(FROM_PAGE, -1);
    }

    @Override
    public void onPulldownDataFail() {
        super.onPulldownDataFail();
        // The base failure handling runs first, and the host is told only if it registered a
        // callback.
        if (activityCallBack != null) {
                activityCallBack.dataFail();
        }
    }

    public void setPullDownEnable(AppBarStateChangeListener.State state) {
        // Stored before the null check, so a pending runnable always compares against the newest
        // state.
        nowSate = state;
        if (ptrClassicFrameLayout != null) {
            if (state == AppBarStateChangeListener.State.SHOW) {
                // The SHOW state waits 500 ms and checks the state again before acting, while
                // every other state acts immediately.
                if (mContext != null && ((BaseActivity) mContext).getHandler() != null) {
                    ((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The app bar may have moved again during the delay
                            if (nowSate == AppBarStateChangeListener.State.SHOW) {
                                ptrClassicFrameLayout.d();
                            }
                        }
                    }, 500);
                }
            } else {
                ptrClassicFrameLayout.c();
            }
        }
    }

    @Override
    public void onPullupDataReceived(boolean hasData) {
        super.onPullupDataReceived(hasData);
        // Redraws the whole wrapping adapter after the base class has handled the appended data.
        if(mFrameAdapter!=null){
            mFrameAdapter.notifyDataSetChanged();
        }
    }
}
