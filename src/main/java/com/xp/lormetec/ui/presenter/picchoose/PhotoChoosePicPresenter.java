/*
 * Shows the pictures of one local album and sends the user back to the album list. The first load
 * either runs the album scan task, when LocalPhotoHandler holds nothing yet, or reads its cached
 * lists. Either way updateData hops to the main thread, chooses the album at mAlbumIndex (or the
 * first), marks the already selected pictures, shows the list and sets up the activity. If no
 * album exists at all, it goes back to the album screen instead. Subclasses tune this through
 * needVideo and showData.
 */
package com.xp.lormetec.ui.presenter.picchoose;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.local.data.LocalPhotoHandler;
import com.xp.lormetec.ui.AlbumActivity;
import com.xp.lormetec.ui.ChoosePicActivity;
import com.xp.lormetec.ui.callback.IPicChooseView;
import com.xp.lormetec.ui.fragment.DetailRefreshPicFragment;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.view.adapter.PicChooseAdapter;
import com.xp.lormetec.widget.view.NoContentHolderView;

import java.util.List;

public class PhotoChoosePicPresenter extends IChoosePicPresenter {

    /**
     * Album currently shown; null until updateData finds one, and read by initActivity and
     * subclasses.
     */
    protected LocalPhotoHandler.CameraPicListInfo mCurInfo = null;

    public PhotoChoosePicPresenter(IPicChooseView view, int maxChoosePicNum, int currentPicNum) {
        super(view, maxChoosePicNum, currentPicNum);
    }

    /**
     * Clears the current album's pictures from the selection via the parent's removePic(List);
     * skipped when no album was loaded.
     */
    private void removePic() {
        if (null != mCurInfo) {
            removePic(mCurInfo.mList);
        }
    }

    @Override
    public void clickBack() {
        if (null != mWeakRef.get()) {
            Bundle bundle = new Bundle();
            bundle.putInt("max_choose_pic_num", mMaxChoosePicNum);
            bundle.putInt("curren_choose_pic_num", mCurrentChoosePicNum);
            bundle.putSerializable("has_selected_pic_map", mHasSelectedPicMap);
            mWeakRef.get().getBaseActivity().openActivity(AlbumActivity.class, bundle, ChoosePicConstants.START_ALBUM_REQUEST_CODE);
            mWeakRef.get().getBaseActivity()
                    .overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
        }
        // Resets this page's state: the running count falls back to the number chosen before
        // entering this album.
        mLastSelectedPosition = -1;
        mThisChoosePicNum = mCurrentChoosePicNum;
        mThisPageChoosedPicNum = 0;

        if (mWeakRef.get() != null && mWeakRef.get().getBaseActivity().getHandler() != null) {
            // The adapter and counter reset waits 500 ms and rechecks the view, since the view may
            // be gone by then.
            mWeakRef.get().getBaseActivity().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mWeakRef.get() != null) {
                        ((PicChooseAdapter) mWeakRef.get().getAdapter()).setCount(mThisChoosePicNum);
                        mWeakRef.get().getAdapter().clear();
                        ((ChoosePicActivity) mWeakRef.get().getBaseActivity()).setCurNum(mCurrentChoosePicNum);
                        ((ChoosePicActivity) mWeakRef.get().getBaseActivity()).setNumIndex();
                        DetailRefreshPicFragment.setFootView(mWeakRef.get().getFrameAdapter().getItemView(0), false, "");
                    }
                }
            }, 500);
        }
        // Runs right away, before the delayed reset.
        removePic();
    }

    @Override
    public NoContentHolderView createNoContentView() {
        return NoContentHolderView.createByType(mWeakRef.get().getBaseActivity(), R.string.empty_camear_pic_note);
    }

    @Override
    public void getFirstPageData() {
        // An empty handler means no scan has run yet, so a loading view is shown and the album
        // task is started with needVideo() deciding whether clips are included.
        if (LocalPhotoHandler.getInstance().isEmpty()) {
            IPicChooseView view = mWeakRef.get();
            if (view != null) {
                view.showLoading();
                RequestHandler requestHandler = new RequestHandler() {
                    @Override
                    public void onHandlerFail(Object... arg0) {
                        // On failure only the loading view is cancelled; no data is shown.
                        IPicChooseView view = mWeakRef.get();
                        if (view != null) {
                            view.cancelLoading();
                        }
                    }

                    @Override
                    public void onHandlerSucc(Object... arg0) {
                        // updateData posts its work, so the list appears on the main thread after
                        // this callback returns.
                        updateData();
                        IPicChooseView view = mWeakRef.get();
                        if (view != null) {
                            view.cancelLoading();
                        }
                    }
                };
                ExecuteFactory.execute(LocalPhotoHandler.getInstance().createAlbumTask(view.getBaseActivity(), requestHandler,
                        needVideo()));
            }
        } else {
            // Albums are already cached, so updateData is only dispatched through the executor.
            ExecuteFactory.execute(new Runnable() {
                @Override
                public void run() {
                    updateData();
                }
            });
        }
    }

    @Override
    public void getNextPageData() {
    }

    @Override
    public void initActivity(ChoosePicActivity activity) {
        super.initActivity(activity);
        if (null != activity) {
            activity.getCancelView().setVisibility(View.VISIBLE);
            // Without an album the title uses a fixed string and the bottom bar is hidden.
            if (null == mCurInfo) {
                activity.getTitleView().setText("相册");
                activity.getBottomView().setVisibility(View.GONE);
            } else {
                activity.getTitleView().setText(mCurInfo.name);
                // The bottom bar is shown only when the album holds at least one picture.
                if (mCurInfo.mList.size() == 0) {
                    activity.getBottomView().setVisibility(View.GONE);
                } else {
                    activity.getBottomView().setVisibility(View.VISIBLE);
                }
            }
            activity.initOkBtn(mThisPageChoosedPicNum);
        }
    }

    /**
     * Default loads pictures only; subclasses return true to include clips.
     */
    protected boolean needVideo() {
        return false;
    }

    /**
     * Hook for subclasses that filter the list before it reaches the view.
     */
    protected void showData(List<PicInfo> picInfos) {
        mWeakRef.get().onDataReceived(picInfos, true);
    }

    protected void updateData() {
        if (mWeakRef.get() != null) {
            if (mWeakRef.get().getBaseActivity() != null) {
                Handler mainHander = mWeakRef.get().getBaseActivity().getHandler();
                if (mainHander != null) {
                    mainHander.post(new Runnable() {
                        @Override
                        public void run() {
                            // An out-of-range index, e.g. 5 with three albums, falls back to album
                            // 0.
                            if (mAlbumIndex >= 0
                                    && mAlbumIndex < LocalPhotoHandler.getInstance().getCameraPicLists().size()) {
                                mCurInfo = LocalPhotoHandler.getInstance()
                                        .getCameraPicLists().get(mAlbumIndex);
                            } else if (LocalPhotoHandler.getInstance().getCameraPicLists().size() > 0) {
                                mCurInfo = LocalPhotoHandler.getInstance()
                                        .getCameraPicLists().get(0);
                            }
                            if (null != mCurInfo) {
                                findSelectedPic(mCurInfo.mList);
                                if (mWeakRef.get() != null) {
                                    showData(mCurInfo.mList);
                                    initActivity((ChoosePicActivity) mWeakRef.get().getBaseActivity());
                                }
                            } else {
                                // No album exists at all, so the user is sent back to the album
                                // list.
                                clickBack();
                            }
                        }
                    });
                }
            }
        }
    }
}
