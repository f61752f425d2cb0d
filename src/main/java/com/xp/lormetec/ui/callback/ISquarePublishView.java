package com.xp.lormetec.ui.callback;

import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.fragment.SquarePublishFragment;

/**
 * The publish page the publish presenters drive.
 */
public interface ISquarePublishView {

    String getText();

    void showNote();

    void dismissNote();

    void showFullDialog();

    void showInputErrorDialog();

    void openDetialPic(int selectedIndex);

    BaseActivity getBaseActivity();

    SquarePublishFragment getSquarePublishFragment();
}
