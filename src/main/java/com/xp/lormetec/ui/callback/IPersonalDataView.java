/*
 * Gives callers access to the hosting activity, the fragment and the recycler adapter behind one
 * view.
 */
package com.xp.lormetec.ui.callback;

import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.fragment.abs.BaseFragment;
import com.xp.lormetec.view.adapter.abs.BaseRecyclerViewAdapter;

public interface IPersonalDataView {
    BaseActivity getBaseActivity();
    BaseRecyclerViewAdapter getAdapter();
    BaseFragment getBaseFragment();
}
