/*
 * Lists pictures for selection in a paged recycler view and hands most behaviour to one
 * IChoosePicPresenter chosen by an integer type. setChooseType must set that presenter before
 * initAadapter, configRecyclerView and onActivityCreated run, since they use it without a null
 * check. onActivityCreated wires load-more to getNextPageData and requests the first page. The
 * presenter answers through the callbacks onDataReceived, onDataReceivedFail and
 * onDataReceivedCancel. These fill the adapter, update the refresh layout and footer, and pass a
 * no-content view with a retry action to addHeadView when the list is empty. Many other public
 * methods forward straight to the presenter.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chanven.commonpulltorefresh.PtrFrameLayout;
import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.AppBaseActivity;
import com.xp.lormetec.ui.ChoosePicActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.IPicChooseView;
import com.xp.lormetec.ui.presenter.picchoose.CommentChoosePicPresenter;
import com.xp.lormetec.ui.presenter.picchoose.CommentWorksChoosePicPresenter;
import com.xp.lormetec.ui.presenter.picchoose.ExpPackagePicChoosePresenter;
import com.xp.lormetec.ui.presenter.picchoose.IChoosePicPresenter;
import com.xp.lormetec.ui.presenter.picchoose.InputChoosePicPresenter;
import com.xp.lormetec.ui.presenter.picchoose.MakeGifChoosePicPresenter;
import com.xp.lormetec.ui.presenter.picchoose.PhotoChoosePicPresenter;
import com.xp.lormetec.ui.presenter.picchoose.SaveChoosePicPresenter;
import com.xp.lormetec.ui.presenter.picchoose.UsedPicsChoosePresenter;
import com.xp.lormetec.ui.presenter.picchoose.WorksChoosePicPresenter;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.view.adapter.PicChooseAdapter;
import com.xp.lormetec.widget.view.NoContentHolderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChoosePicFragment extends com.xp.lormetec.ui.fragment.abs.BaseRefreshRecyclerFragment
        implements IPicChooseView {


    private static final String TAG = "ChoosePicFragment";

    /**
     * Set only by setChooseType, and null until then.
     */
    private IChoosePicPresenter mPicChoosePresenter;

    protected NoContentHolderView mHeaderView;

    /**
     * Maps the type to a presenter. Types 1 to 6, 9 and 10 each get their own class built with
     * typeId and fromTypeId. Types 7 and 8 share ExpPackagePicChoosePresenter, which receives
     * limitSize and the type itself instead of fromTypeId. Any other value falls back to the same
     * presenter as type 1, and limitSize reaches no other presenter.
     */
    private static IChoosePicPresenter createPicChoosePresenter(IPicChooseView view , int choosePicType , int typeId , int fromTypeId , long limitSize){
        IChoosePicPresenter choosePicPresenter;
        switch (choosePicType) {
            case 1:
                choosePicPresenter = new PhotoChoosePicPresenter(view , typeId , fromTypeId);
                break;
            case 2:
                choosePicPresenter = new SaveChoosePicPresenter(view , typeId , fromTypeId);
                break;
            case 3:
                choosePicPresenter = new CommentChoosePicPresenter(view , typeId , fromTypeId);
                break;
            case 4:
                choosePicPresenter = new WorksChoosePicPresenter(view , typeId , fromTypeId);
                break;
            case 5:
                choosePicPresenter = new CommentWorksChoosePicPresenter(view , typeId , fromTypeId);
                break;
            case 6:
                choosePicPresenter = new UsedPicsChoosePresenter(view , typeId , fromTypeId);
                break;
            case 7:
            case 8:
                choosePicPresenter = new ExpPackagePicChoosePresenter(view , typeId , limitSize , choosePicType);
                break;
            case 9:
                choosePicPresenter = new InputChoosePicPresenter(view , typeId , fromTypeId);
                break;
            case 10:
                choosePicPresenter = new MakeGifChoosePicPresenter(view , typeId , fromTypeId);
                break;
            default:
                choosePicPresenter = new PhotoChoosePicPresenter(view , typeId , fromTypeId);
                break;
        }
        return choosePicPresenter;
    }



    /**
     * 此参数用于确定隐藏 "没有拉取到数据" 的view
     **/
    protected void addHeadView(NoContentHolderView headView) {
        // The old header is passed to mFrameAdapter.c whenever the list already has items or a new
        // header is supplied.
        if ((mAdapter.getItemCount() > 0 || headView != null) && mHeaderView != null) {
            mFrameAdapter.c(mHeaderView);
        }
        // A new header is installed only when the list is empty; a non-empty list or a null
        // headView takes the else branch.
        if (mAdapter.getItemCount() == 0 && headView != null) {
            mHeaderView = headView;
            // Only the server-not-ready and no-network pages get a retry action, which passes the
            // header to mFrameAdapter.c again and reloads the first page.
            if (mHeaderView.getType() == R.string.server_not_ready || mHeaderView.getType() == R.string.no_network_connected) {
                mHeaderView.setNoContentHolderAction(new NoContentHolderView.OnHolderActionListener() {

                    @Override
                    public void onAction() {
                        if (mHeaderView != null) {
                            mFrameAdapter.c(mHeaderView);
                        }
                        if(mPicChoosePresenter != null) {
                            mPicChoosePresenter.getFirstPageData();
                        }
                    }
                });
            }

            // Any exception from mFrameAdapter.a is swallowed, so the visibility step below still
            // runs.
            try {
                mFrameAdapter.a(headView);
            } catch (Exception e) {
            }


            // While a header is being installed, the first view from mFrameAdapter.c() is hidden;
            // the else branch makes it visible again. Either way it is touched only when d() is
            // above zero.
            if (mFrameAdapter.d() > 0) {
                mFrameAdapter.c().get(0).setVisibility(View.GONE);
            }
        } else {
            if (mFrameAdapter.d() > 0) {
                mFrameAdapter.c().get(0).setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public AppBaseActivity getBaseActivity() {

        // The cast throws ClassCastException when mContext is not an AppBaseActivity.
        return (AppBaseActivity) mContext;
    }

    @Override
    public void showNonetworkDialog() {
        if (mContext != null) {
            showToast(mContext.getString(R.string.no_network_connected_toast));
        }
    }


    @Override
    public void showNonetworkPage() {

        if (mContext != null) {
            addHeadView(NoContentHolderView.createByType(mContext, R.string.no_network_connected));
        }
    }

    /**
     * 获取当前view的RefreshRecyclerfragment
     */
    @Override
    public ChoosePicFragment getChoosePicFragment() {
        return this;
    }

    @Override
    public void cancelLoading() {

        // Posted through the activity's handler and dropped when there is none. The cast assumes
        // mContext is a BaseActivity; showLoading follows the same rule.
        if (((BaseActivity) mContext).getHandler() != null) {

            ((BaseActivity) mContext).getHandler().post(new Runnable() {

                @Override
                public void run() {
                    hideLoadingDialog();
                }
            });
        }
    }

    public void disSelectedLastPosition() {
        mPicChoosePresenter.disSelectedLastPosition();
    }


    @Override
    public void showLoading() {
        if (((BaseActivity) mContext).getHandler() != null) {
            ((BaseActivity) mContext).getHandler().post(new Runnable() {

                @Override
                public void run() {
                    showLoadingDialog();

                }
            });
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mRVType.setItemAnimator(null);

        mOnScrollListener = new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // GIFs pause while the user drags and resume at rest. The settling state changes
                // nothing, so a fling keeps them paused until the list stops.
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    ((PicChooseAdapter) mAdapter).setGifPaused(true);
                } else if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    ((PicChooseAdapter) mAdapter).setGifPaused(false);
                }
            }


        };
        // Each load-more trigger asks the presenter for the next page. Pull-down is turned off
        // below, so the first page is requested only from code, such as here, the retry action and
        // updateAdapter.
        ptrClassicFrameLayout.setLoadMoreHandler(new PtrFrameLayout.a_2() {

            @Override
            public void a() {
                mPicChoosePresenter.getNextPageData();
            }
        });

        disablePullDown();
        mPicChoosePresenter.getFirstPageData();
    }

    public void chooseType(int type) {
        if(mPicChoosePresenter != null) {
            mPicChoosePresenter.chooseType(type);
        }

    }


    @Override
    public void onDataReceived(final List<PicInfo> pics, final boolean isFinish) {
        if(mContext != null) {
            // On a first page, the old header and items are discarded before appending, so a
            // reload replaces the list; later pages are appended to what is already there.
            if (mPicChoosePresenter.isLoadFirstPage()) {
                if (mHeaderView != null) {
                    mFrameAdapter.c(mHeaderView);
                }

                mAdapter.clear();
                ptrClassicFrameLayout.g();
            } else {
                ptrClassicFrameLayout.b(true);
            }
            ((PicChooseAdapter) mAdapter).appendList(pics);
            mAdapter.notifyDataSetChanged();
            // Footer and header are updated 100 ms later through the handler, after the new items
            // are appended; this step is skipped when the activity has no handler. When isFinish
            // is true, load-more is disabled and the footer shows the completion text; otherwise
            // load-more is enabled and the footer shows the click-to-load text. addHeadView then
            // gets the presenter's no-content view, which it installs only if the list is still
            // empty.
            if (((BaseActivity) mContext).getHandler() != null) {
                ((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        DebugLog.log(TAG, DebugLog.isDebug() ? "isFinish = " + isFinish : "");
                        if (isFinish) {
                            ptrClassicFrameLayout.setLoadMoreEnable(false);
                            DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), false,
                                    mContext.getString(R.string.cube_ptr_load_complete));
                        } else {
                            ptrClassicFrameLayout.setLoadMoreEnable(true);
                            DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), true,
                                    mContext.getString(R.string.click_to_load_more));
                        }
                        addHeadView(mPicChoosePresenter.createNoContentView());
                    }
                }, 100);
            }
            // Only a WorksChoosePicPresenter that reports video makes the activity show its note
            // with the current item count, and mContext must then be a ChoosePicActivity.
            if (mPicChoosePresenter instanceof WorksChoosePicPresenter && ((WorksChoosePicPresenter) mPicChoosePresenter).hasVideo()) {
                ((ChoosePicActivity) mContext).showVedioNote(mAdapter.getItemCount());
            }
        }

    }


    @Override
    public void onDataReceivedFail() {

        // A failure keeps the items already shown; only an empty list gets the server-not-ready
        // page with its retry action.
        if (mAdapter.getItemCount() > 0) {
            ptrClassicFrameLayout.b(true);
        } else {
            ptrClassicFrameLayout.g();
            if (mContext != null) {
                addHeadView(NoContentHolderView.createByType(mContext, R.string.server_not_ready));
            }
        }
    }


    @Override
    public void onDataReceivedCancel() {

        // Same as onDataReceivedFail, but with no no-content page.
        if (mAdapter.getItemCount() > 0) {
            ptrClassicFrameLayout.b(true);
        } else {
            ptrClassicFrameLayout.g();
        }
    }


    @Override
    protected void initAadapter(Context context) {
        // The presenter supplies both the adapter and its click listener. The adapter is then
        // wrapped in RecyclerAdapterWithHF, and every mFrameAdapter call in this class goes to
        // that wrapper.
        mAdapter = mPicChoosePresenter.createAdapter();
        ((PicChooseAdapter) mAdapter).setGifImageViews(mShowImageViewList);
        ((PicChooseAdapter) mAdapter).setOnItemClickListener(mPicChoosePresenter.createComplexItemClickListener());

        mFrameAdapter = new RecyclerAdapterWithHF(mAdapter);
    }

    @Override
    protected void configRecyclerView(RecyclerView recyclerView) {
        mPicChoosePresenter.configRecyclerView(recyclerView , mFrameAdapter);
    }

    public void setSelectedPicMap(HashMap<String,PicInfo> selectedPicMap){
        mPicChoosePresenter.setHasSelectedPicList(selectedPicMap);
    }


    public void updateAdapter() {
        mPicChoosePresenter.getFirstPageData();
    }

    public void updateSelectedInfo() {
        mPicChoosePresenter.updateSelectedInfo();
    }

    public void clickBack() {
        mPicChoosePresenter.clickBack();
    }

    public void setChooseType(int choosePicType, int typeId, int fromTypeId) {
        // -1 is passed as the size limit, which only types 7 and 8 receive.
        mPicChoosePresenter = createPicChoosePresenter(this , choosePicType , typeId , fromTypeId , -1);
    }

    public void setChooseType(int choosePicType, int typeId, int fromTypeId,long size) {
        mPicChoosePresenter = createPicChoosePresenter(this , choosePicType , typeId , fromTypeId , size);
    }

    public void initActivity(ChoosePicActivity activity) {
        mPicChoosePresenter.initActivity(activity);
    }

    public ArrayList<PicInfo> getSelectedPics() {
        return mPicChoosePresenter.getSelectedPics();
    }

    public ArrayList<PicInfo> getUnSelectedPics(){

        return mPicChoosePresenter.getUnSelectedList();
    }

    /**
     * 获得已选动图数量
     */
    public int getSelectedMakeGifPicCount() {
        DebugLog.log(TAG, DebugLog.isDebug() ? "mPicChoosePresenter = " + mPicChoosePresenter.getClass().getName() : "");
        // Returns 0, and getSelectedMakeGifPicList returns null, when the presenter is not a
        // MakeGifChoosePicPresenter.
        return mPicChoosePresenter instanceof MakeGifChoosePicPresenter ?
                ((MakeGifChoosePicPresenter)mPicChoosePresenter).getSelectedMakeGifPicCount() :
                0;
    }

    /**
     * 获得已选动图List
     */
    public List<PicInfo> getSelectedMakeGifPicList() {
        DebugLog.log(TAG, DebugLog.isDebug() ? "mPicChoosePresenter = " + mPicChoosePresenter.getClass().getName() : "");
        return mPicChoosePresenter instanceof MakeGifChoosePicPresenter ?
                ((MakeGifChoosePicPresenter)mPicChoosePresenter).getSelectedMakeGifPicList() :
                null;
    }

    public void setAlbumIndex(int num){
        mPicChoosePresenter.setAlbumIndex(num);
    }



    /**清空当前的展示效果**/
    public void clearResult() {

        // Does nothing before the adapter exists; otherwise it empties the list and passes false
        // and empty text to setFootView for mFrameAdapter.a(0).
        if(mAdapter != null) {
            mAdapter.clear();
            mAdapter.notifyDataSetChanged();
            DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), false, "");

        }

    }

    public void setOnPicActionListener(IChoosePicPresenter.OnPicActionListener listener){

        mPicChoosePresenter.setOnPicActionListener(listener);
    }


    @Override
    public void showToast(String str) {
        AppUtils.showToast(str);
    }

    @Override
    public RecyclerAdapterWithHF getFrameAdapter() {
        return mFrameAdapter;
    }
}
