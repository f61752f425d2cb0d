/*
 * Pager holding two rank tabs, work rank then model rank, with their titles added in the same
 * order.
 */
package com.xp.lormetec.nui.fragment;

import android.content.Context;

import com.xp.lormetec.R;
import com.xp.lormetec.ui.fragment.BaseViewPagerFragment;

public class RankFragment extends BaseViewPagerFragment {
    public static RankFragment newInstance(){
        return new RankFragment();
    }
    @Override
    protected void initChildFragment() {
        // Each add is skipped if the base class has not created the list; the titles in setTitles
        // follow this same order.
        if(mFragments != null){
            mFragments.add(WorkRankFragment.newInstance());
            mFragments.add(ModelRankFragment.newInstance());
        }
    }

    @Override
    protected void setTitles(Context context) {
        if(context != null && mTitles != null){
            mTitles.add(context.getResources().getString(R.string.work_rank_title));
            mTitles.add(context.getResources().getString(R.string.model_rank_title));
        }
    }
}
