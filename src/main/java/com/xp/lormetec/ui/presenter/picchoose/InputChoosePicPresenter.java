/*
 * Picker that takes its whole list from the launching intent's "INPUT_PICS" extra as one page, and
 * sets up ChoosePicActivity for choosing a cover. Going back first unmarks pictures chosen here
 * that were not in the earlier selection.
 */
package com.xp.lormetec.ui.presenter.picchoose;

import android.os.Bundle;
import android.view.View;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.ChoosePicActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.IPicChooseView;
import com.xp.lormetec.widget.view.NoContentHolderView;

import java.util.ArrayList;
import java.util.List;

public class InputChoosePicPresenter extends IChoosePicPresenter {
    protected List<PicInfo> mPicList = null;

    public InputChoosePicPresenter(IPicChooseView view, int maxChooseNum, int currentChooseNum) {
        super(view, maxChooseNum, currentChooseNum);
    }

    @Override
    public void getFirstPageData() {
        BaseActivity activity = mWeakRef.get().getBaseActivity();
        if (activity instanceof ChoosePicActivity) {
            initActivity((ChoosePicActivity) activity);
        }
        Bundle extras = activity.getIntent().getExtras();
        if (extras != null) {
            // A missing extra leaves mPicList null, so nothing is delivered and initActivity hides
            // the bottom view.
            mPicList = (ArrayList<PicInfo>) extras.getSerializable("INPUT_PICS");
            if (mPicList != null) {
                // Marking runs before the list reaches the view so earlier picks appear selected,
                // and the second initActivity then sees the loaded list and count.
                findSelectedPic(mPicList);
                mWeakRef.get().onDataReceived(mPicList, true);
                if (activity instanceof ChoosePicActivity) {
                    initActivity((ChoosePicActivity) activity);
                }
            }
        }

    }

    /**
     * The whole list arrives at once, so there is no next page.
     */
    @Override
    public void getNextPageData() {
    }

    @Override
    public NoContentHolderView createNoContentView() {
        return NoContentHolderView.createByType(mWeakRef.get().getBaseActivity(),
                R.string.empty_exp_package);
    }

    @Override
    public void clickBack() {
        // Unmarking runs before the activity finishes.
        removePic();
        super.clickBack();
    }
    
    private void removePic(){
		if(mWeakRef.get() != null){
			removePic(mPicList);	
		}    	
    }
    
    @Override
    public void initActivity(ChoosePicActivity activity) {
    	super.initActivity(activity);
    	if(activity != null){
    		activity.getCancelView().setVisibility(View.GONE);
    		activity.getTitleView().setText("选择封面");
    		// Bottom view is shown only when at least one picture was passed in.
    		if(mPicList == null || mPicList.size()==0) {
    		    activity.getBottomView().setVisibility(View.GONE);
            }else{
                activity.getBottomView().setVisibility(View.VISIBLE);
            }
    		// The OK button is set up from the per-page count that findSelectedPic built.
    		activity.initOkBtn(mThisPageChoosedPicNum);
    	}
    }
    
}
