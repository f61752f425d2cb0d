/*
 * Screen whose title is the classify string and whose content is a new BiaoqingFirstClassFragment,
 * handed to the base class through getFragment.
 */
package com.xp.lormetec.nui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.xp.lormetec.R;
import com.xp.lormetec.nui.fragment.BiaoqingFirstClassFragment;
import com.xp.lormetec.ui.activity.BaseFragmentActivity;

public class BiaoqingFirstClassActivity extends BaseFragmentActivity {

    @Override
    protected void initViews() {
        setTitlle(getResources().getString(R.string.classify));
    }

    @Override
    protected Fragment getFragment() {
        return BiaoqingFirstClassFragment.newInstance();
    }

    /**
     * The Intent carries no extras, so every launch opens the same classification screen.
     */
    public static void open(Context ctx) {
        Intent intent = new Intent(ctx, BiaoqingFirstClassActivity.class);
        ctx.startActivity(intent);
    }

}
