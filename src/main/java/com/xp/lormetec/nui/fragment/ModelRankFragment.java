/*
 * Model rank page: reuses WorkRankFragment's list screen but builds a new CommonRefreshPresenter
 * each time getPresenter is called.
 */
package com.xp.lormetec.nui.fragment;

import com.xp.lormetec.nui.presenter.BaseListPresenter;
import com.xp.lormetec.nui.presenter.CommonRefreshPresenter;

public class ModelRankFragment extends WorkRankFragment {
    public static ModelRankFragment newInstance(){
        return new ModelRankFragment();
    }

    @Override
    public BaseListPresenter getPresenter() {
        return new CommonRefreshPresenter(this);
    }
}
