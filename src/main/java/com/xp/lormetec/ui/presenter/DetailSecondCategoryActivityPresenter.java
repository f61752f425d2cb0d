package com.xp.lormetec.ui.presenter;

import android.content.Context;

import com.xp.tugele.utils.stat.ListPingback;

public class DetailSecondCategoryActivityPresenter {
    private static final String TAG = "DetailSecondCategoryActivityPresenter";

    private Context mContext;

    public DetailSecondCategoryActivityPresenter(Context context) {
        mContext = context;
    }

    /**
     * Only statuses 9 and 15 send a report, and categoryId is used only for 9. Any other status
     * does nothing.
     */
    public static void pingbackHere(int mStatus, int categoryId) {
        switch (mStatus) {
            case 9:
                ListPingback.reportListCategory(categoryId);
                break;
            case 15:
                ListPingback.reportListEnd();
                break;
            default:
                break;
        }
    }

}
