/*
 * Reuses the category list with an ExpThemePresenter. newInstance stores the four argument keys
 * that BiaoqingCategoryFragment.preRefresh reads, with giftId becoming the category id. That
 * preRefresh casts mPresenter to BiaoqingCategoryPresenter, so ExpThemePresenter has to be one.
 */
package com.xp.lormetec.nui.fragment;

import android.os.Bundle;

import com.xp.lormetec.nui.presenter.BaseListPresenter;
import com.xp.lormetec.nui.presenter.ExpThemePresenter;

public class ExpThemeFragment extends BiaoqingCategoryFragment {

    public static ExpThemeFragment newInstance(int type, int fromPage, long giftId, String title) {
        ExpThemeFragment fragment = new ExpThemeFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("PAGE_TYPE", type);
        bundle.putLong("CLASSIFY_ID", giftId);
        bundle.putString("CLASSIFY_NAME", title);
        bundle.putInt("FROM_PAGE", fromPage);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public BaseListPresenter getPresenter() {
        return new ExpThemePresenter(this);
    }
}
