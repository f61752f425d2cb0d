/*
 * Shows the current user's own creations as two pager tabs. setTitles and initChildFragment add
 * the entries in matching order, and both tabs are NewSaveFragment instances for the logged-in
 * user id.
 */
package com.xp.lormetec.ui.fragment;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;

/**
 * 我的制作fragment
 */
public class MyProductFragment extends AppBaseViewPagerFragment {

    public static MyProductFragment newInstance() {
        MyProductFragment fragment = new MyProductFragment();
        return fragment;
    }

    public MyProductFragment() {
        // Required empty public constructor
    }


    @Override
    protected int getLayout() {
        return R.layout.my_production_fragment;
    }

    @Override
    void setTitles() {
        mTitles.add("图片");
        mTitles.add("会说话的表情");
    }

    @Override
    void initChildFragment() {
        // These entries must stay in the same order as the titles added in setTitles. The tabs
        // differ only in their first argument.
        mFragments.add(NewSaveFragment.newInstance(62, MakePicConfig.getConfig().getCurrentLoginUserId()));
        mFragments.add(NewSaveFragment.newInstance(93, MakePicConfig.getConfig().getCurrentLoginUserId()));
    }


}
