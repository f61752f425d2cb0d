/*
 * Offers the user's saved pictures for selection. getFirstPageData first sets up the activity with
 * no list, which hides the bottom bar, then loads the list on the executor thread. updateData
 * marks the already selected pictures and posts the list to the view on the main thread, where
 * initActivity runs again so the bottom bar reflects the loaded count. Leaving the page first
 * clears these pictures from the selection.
 */
package com.xp.lormetec.ui.presenter.picchoose;

import android.os.Handler;
import android.view.View;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.ChoosePicActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.IPicChooseView;
import com.xp.lormetec.ui.presenter.save.PictureSavePersenter;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.widget.view.NoContentHolderView;

import java.util.List;

public class SaveChoosePicPresenter extends IChoosePicPresenter {

    /**
     * Pictures on this page; null until the first load finishes.
     */
    protected List<PicInfo> mPicList = null;

    public SaveChoosePicPresenter(IPicChooseView view, int maxChoosePicNum, int currentPicNum) {
        super(view, maxChoosePicNum, currentPicNum);
    }

    /**
     * Drops this page's pictures from the selection, but only while the view is still alive.
     */
    private void removePic() {
        if (null != mWeakRef.get()) {
            removePic(mPicList);
        }
    }

    private void updateData() {
        // Runs on the executor thread; the view is touched only in the posted Runnable.
        mPicList = getPicList();
        findSelectedPic(mPicList);
        if (mWeakRef.get() != null) {
            final BaseActivity activity = mWeakRef.get().getBaseActivity();
            if (activity != null) {
                Handler mainHander = activity.getHandler();
                if (mainHander != null) {
                    mainHander.post(new Runnable() {
                        @Override
                        public void run() {
                            IPicChooseView view = mWeakRef.get();
                            if (view == null) {
                                return;
                            }
                            view.onDataReceived(mPicList, true);
                            // initActivity is called again after data arrives so the bottom bar
                            // and OK button match the loaded list.
                            if (activity instanceof ChoosePicActivity) {
                                initActivity((ChoosePicActivity) activity);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void clickBack() {
        // Removal happens before the parent's back handling.
        removePic();
        super.clickBack();
    }

    @Override
    public NoContentHolderView createNoContentView() {
        return NoContentHolderView.createByType(mWeakRef.get().getBaseActivity(), R.string.empty_saved_pic_note);
    }

    @Override
    public void getFirstPageData() {
        if (mWeakRef.get().getBaseActivity() instanceof ChoosePicActivity) {
            initActivity((ChoosePicActivity) mWeakRef.get().getBaseActivity());
        }
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                updateData();
            }
        });
    }

    @Override
    public void getNextPageData() {
    }

    /**
     * Protected so a subclass can supply another list.
     */
    protected List<PicInfo> getPicList() {
        return PictureSavePersenter.removeUnExistSavePicExceptVideo();
    }

    @Override
    public void initActivity(ChoosePicActivity activity) {
        super.initActivity(activity);
        if (null != activity) {
            activity.getCancelView().setVisibility(View.GONE);
            activity.getTitleView().setText("我的收藏");
            // The bottom bar is hidden for a null or empty list.
            if (mPicList != null && mPicList.size() != 0) {
                activity.getBottomView().setVisibility(View.VISIBLE);
            } else {
                activity.getBottomView().setVisibility(View.GONE);
            }

            activity.initOkBtn(mThisPageChoosedPicNum);
        }

    }
}
