package com.xp.lormetec.ui;

import android.content.Intent;
import android.os.Bundle;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.fragment.ExpPackageListFragment;

/**
 * List of the user's sticker packages. PAGE_TYPE 1 and 2 browse the collected packages, 3 picks
 * pictures from a package for the caller (result 4614), 4 adds PICINFO to a package and 6 publishes
 * a package.
 */
public class ExpPackageListActivity extends BaseTitleFragmentActivity<ExpPackageListFragment> {
    public static final String PAGE_TYPE = "PAGE_TYPE";
    public static final String MAX_COUNT = "MAX_COUNT";
    public static final String PICINFO = "PICINFO";
    private static final int REQUEST_CHOOSE_PIC = 4614;
    /** The request and result DetailPicActivity.onActivityResult reads for a picture added to a package. */
    public static final int REQUEST_ADD = 18;
    public static final int RESULT_ADDED = 69;

    public static void openActivity(BaseActivity activity, int pageType, PicInfo picInfo) {
        Bundle bundle = new Bundle();
        bundle.putInt(PAGE_TYPE, pageType);
        if (picInfo != null) {
            bundle.putSerializable(PICINFO, picInfo);
        }
        activity.openActivity(ExpPackageListActivity.class, bundle, pageType == 4 ? REQUEST_ADD : 0);
        activity.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
    }

    public static void openCollectPackageActivity(BaseActivity activity, int pageType) {
        openActivity(activity, pageType, null);
    }

    @Override
    void initFragment(Bundle savedState) {
        mFragment = ExpPackageListFragment.newInstance(getIntent().getIntExtra(PAGE_TYPE, 1),
                getIntent().getIntExtra(MAX_COUNT, 0), (PicInfo) getIntent().getSerializableExtra(PICINFO));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        switch (getIntent().getIntExtra(PAGE_TYPE, 1)) {
            case 3:
                setTitle(getString(R.string.exp_package_list_choose));
                break;
            case 4:
                setTitle(getString(R.string.exp_package_list_add));
                break;
            case 6:
                setTitle(getString(R.string.exp_package_list_publish));
                break;
            default:
                setTitle(getString(R.string.exp_package_list_collect));
                break;
        }
    }

    /**
     * The picture was added to a package: the opener learns it through the result.
     */
    public void onAddSuccess() {
        setResult(RESULT_ADDED);
    }

    /**
     * Pictures picked from a package go back to the opener unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE_PIC && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            onBackPressed();
        }
    }
}
