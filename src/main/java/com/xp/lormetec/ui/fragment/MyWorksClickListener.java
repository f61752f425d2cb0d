package com.xp.lormetec.ui.fragment;

import android.view.View;

import com.xp.lormetec.ui.MyProductionActivity;

class MyWorksClickListener implements View.OnClickListener {
    private final MakeFragment fragment;

    MyWorksClickListener(MakeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openActivity(MyProductionActivity.class);
    }
}
