/*
 * Offers recently used pictures fetched through a data client. getFirstPageData sets up the
 * activity and shows a loading dialog, then updateData runs on the executor thread. Without a
 * network it hides the dialog and cancels the load on the main thread. Otherwise it requests data
 * from client 86, keeps page 1 of its list (an empty list if none), marks the already selected
 * pictures and posts either a failure or the list to the view. The dialog is shown and hidden only
 * when the activity is a ChoosePicActivity.
 */
package com.xp.lormetec.ui.presenter.picchoose;

import android.os.Handler;
import android.view.View;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.UsedPicsClient;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.ChoosePicActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.IPicChooseView;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.widget.view.NoContentHolderView;

import java.util.ArrayList;
import java.util.List;

public class UsedPicsChoosePresenter extends IChoosePicPresenter {

    /**
     * Fetched pictures; never null once a networked load has run, which lets initActivity hide the
     * bottom bar for an empty result.
     */
    private List<PicInfo> mPicList = null;

    public UsedPicsChoosePresenter(IPicChooseView view, int maxChoosePicNum, int currentPicNum) {
        super(view, maxChoosePicNum, currentPicNum);
    }

    private void removePic() {
        if (null != mWeakRef.get()) {
            removePic(mPicList);
        }
    }

    private void updateData() {
        // Offline: no request is made and the view gets onDataReceivedCancel instead of data.
        if (!checkNetwork(mWeakRef.get())) {
            if (mWeakRef.get() != null) {
                final BaseActivity activity = mWeakRef.get().getBaseActivity();
                if (activity != null) {
                    Handler mainHander = activity.getHandler();
                    if (mainHander != null) {
                        mainHander.post(new Runnable() {
                            @Override
                            public void run() {
                                activity.hideLoadingDialog();
                                mWeakRef.get().onDataReceivedCancel();
                            }
                        });
                    }
                }
            }
            return;
        }
        // Client 86 is asked to hide titles before the request is made.
        final UsedPicsClient client = (UsedPicsClient) DataClientManager.getInstance().getClient(86);
        client.setHideTitles(true);
        client.request(true);
        // The list is read right after request returns, on this executor thread.
        List tempList = client.getList(1);
        mPicList = new ArrayList<PicInfo>();
        if (tempList != null) {
            // A null list keeps the empty list created above.
            mPicList = tempList;
        }
        findSelectedPic(mPicList);
        if (mWeakRef.get() != null) {
            final BaseActivity activity = mWeakRef.get().getBaseActivity();
            if (activity != null) {
                Handler mainHander = activity.getHandler();
                if (mainHander != null) {
                    mainHander.post(new Runnable() {
                        @Override
                        public void run() {
                            // Success is checked on the main thread; on failure the view is told
                            // so, and the list is not passed on.
                            if (!client.isSuccess()) {
                                mWeakRef.get().onDataReceivedFail();
                            } else {
                                mWeakRef.get().onDataReceived(mPicList, true);
                            }
                            if (activity instanceof ChoosePicActivity) {
                                initActivity((ChoosePicActivity) activity);
                                // Hides the dialog in the same ChoosePicActivity case where
                                // getFirstPageData showed it.
                                activity.hideLoadingDialog();
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void clickBack() {
        // Clears these pictures from the selection before the parent's back handling.
        removePic();
        super.clickBack();
    }

    @Override
    public NoContentHolderView createNoContentView() {
        return NoContentHolderView.createByType(mWeakRef.get().getBaseActivity(), R.string.no_recent_pic);
    }

    @Override
    public void getFirstPageData() {
        if (mWeakRef.get().getBaseActivity() instanceof ChoosePicActivity) {
            initActivity((ChoosePicActivity) mWeakRef.get().getBaseActivity());
            // The loading dialog is shown only for a ChoosePicActivity, matching where updateData
            // hides it.
            mWeakRef.get().getBaseActivity().showLoadingDialog();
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

    @Override
    public void initActivity(ChoosePicActivity activity) {
        super.initActivity(activity);
        if (null != activity) {
            activity.getCancelView().setVisibility(View.GONE);
            activity.getTitleView().setText("最近使用的表情");
            // The bottom bar is shown only when at least one picture was fetched.
            if (mPicList != null && mPicList.size() != 0) {
                activity.getBottomView().setVisibility(View.VISIBLE);
            } else {
                activity.getBottomView().setVisibility(View.GONE);
            }
            activity.initOkBtn(mThisPageChoosedPicNum);
        }
    }
}
