package com.xp.lormetec.view.adapter.multi.viewholder;

import com.xp.lormetec.widget.view.PersonalInfoCreateView;

/**
 * Clicks in the personal page's creation row: a package with its index, the create, check-more
 * and retry actions with -1.
 */
public class PersonalCreateClickListener implements PersonalInfoCreateView.PersonalCreateClickListener {

    public static final int CLICK_CREATE = 0x2041;
    public static final int CLICK_PACKAGE = 0x2042;
    public static final int CLICK_CHECK_MORE = 0x2043;
    public static final int CLICK_RETRY = 0x2044;

    private final PersonalInfoCreateViewHolder holder;

    public PersonalCreateClickListener(PersonalInfoCreateViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onCreateClick() {
        CollectTabClickListener.report(holder, CLICK_CREATE, -1);
    }

    @Override
    public void onPackageClick(int index) {
        CollectTabClickListener.report(holder, CLICK_PACKAGE, index);
    }

    @Override
    public void onCheckMoreClick() {
        CollectTabClickListener.report(holder, CLICK_CHECK_MORE, -1);
    }

    @Override
    public void onRetryClick() {
        CollectTabClickListener.report(holder, CLICK_RETRY, -1);
    }
}
