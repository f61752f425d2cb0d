/*
 * Ranking screen at route /home/rank. The view pager base hosts the RankFragment that
 * createFragment returns, and getRootView provides no root view.
 */
package com.xp.lormetec.nui.activity;

import android.view.View;

import com.lormetec.annonation.apt.Router;
import com.xp.lormetec.nui.fragment.RankFragment;
import com.xp.lormetec.ui.activity.BaseViewPagerActivity;
import com.xp.lormetec.ui.fragment.BaseViewPagerFragment;

@Router("/home/rank")
public class RankActivity extends BaseViewPagerActivity {

    @Override
    public View getRootView() {
        return null;
    }

    @Override
    protected BaseViewPagerFragment createFragment() {
        return RankFragment.newInstance();
    }
}
