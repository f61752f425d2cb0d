/*
 * Opens a themed expression list for one category. start packs the category id, name, page type
 * and source page into the intent. The base activity then asks getFragment for an ExpThemeFragment
 * built from those extras, and initViews titles the screen with the category name. Coming back to
 * the screen refreshes the fragment's data.
 */
package com.xp.lormetec.nui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.xp.lormetec.nui.fragment.ExpThemeFragment;
import com.xp.lormetec.ui.activity.BaseFragmentActivity;

public class ExpThemeActivity extends BaseFragmentActivity{

    private String classifyName;//分类名
    private ExpThemeFragment fragment;


    public static void start(Context context, int pageType, int fromPage, long classifyId, String classifyName){
        if (context != null) {
            Intent intent = new Intent(context, ExpThemeActivity.class);
            intent.putExtra("CLASSIFY_ID", classifyId);
            intent.putExtra("CLASSIFY_NAME", classifyName);
            intent.putExtra("PAGE_TYPE", pageType);
            intent.putExtra("FROM_PAGE", fromPage);//来源页面
            context.startActivity(intent);
        }
    }

    @Override
    protected Fragment getFragment() {
        // Missing extras fall back to page type 213, and to -1 for the source page and the
        // category id. The name comes from the field that initViews fills, so it reaches the
        // fragment only if initViews ran before this.
        fragment = ExpThemeFragment.newInstance(
                getIntent().getIntExtra("PAGE_TYPE", 213),
                getIntent().getIntExtra("FROM_PAGE", -1),
                getIntent().getLongExtra("CLASSIFY_ID", -1),
                classifyName
        );
        return fragment;
    }

    @Override
    protected void initViews() {
        classifyName = getIntent().getStringExtra("CLASSIFY_NAME");
        setTitlle(classifyName);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // fragment stays null until getFragment has run, so a restart before that skips the
        // refresh.
        if(fragment != null){
            fragment.refreshData();
        }
    }
}
