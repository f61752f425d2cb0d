/*
 * Bottom popup that lists dub entries vertically, closes with a close button and shows an empty
 * text when there is nothing to list. The constructor inflates the layout into a PopupWindow of
 * screen width and 455 dp height. It then sets up the list, fills it from the builder and
 * configures touch handling. show, dismiss and the close button all go through PopupWindowUtils
 * with the builder's context cast to BaseActivity, so that context must be one. setData may be
 * called later to replace the contents.
 */
package com.xp.lormetec.widget.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.SoundsDubInfo;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.lormetec.utils.EmptyViewUtils;
import com.xp.lormetec.utils.PopupWindowUtils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.view.adapter.multi.factory.FindViewHolderFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现--》找配音弹框
 */

public class FindDubDialog {

    private Builder builder;
    private ViewGroup contentView;
    private PopupWindow popupWindow;
    private View closeView;
    private RecyclerView recyclerView;
    private NormalMultiTypeAdapter adapter;
    private View emptyView;
    private View footerView;


    private FindDubDialog(Builder builder) {
        this.builder = builder;
        initViews();
        setupViews();
    }

    private void initViews() {
        contentView = ((ViewGroup) LayoutInflater.from(builder.getContext().getApplicationContext()).inflate(R.layout.layout_find_dub_dialog,
                null, false));
        popupWindow = new PopupWindow(contentView, ScreenUtils.screenWidth, DensityUtils.dp2px(builder.getContext(), 455));
        closeView = contentView.findViewById(R.id.v_close);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycle);
        emptyView = contentView.findViewById(R.id.tv_empty);
    }

    private void setupViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(builder.getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NormalMultiTypeAdapter(builder.getContext(), new FindViewHolderFactory());
        // The builder's listener, null by default, is handed to the adapter for item clicks.
        adapter.setOnComplexItemClickListener(builder.getListener());
        // The builder starts with an empty list, so this branch is taken only after
        // setDubList(null). It adds a 27 dp footer, which setData later passes to
        // EmptyViewUtils.removeFooterView.
        if (builder.getDubList() != null) {
            setData(builder.getDubList());
        } else {
            footerView = EmptyViewUtils.addFooterView(builder.getContext(), contentView, DensityUtils.dp2px(builder.getContext(),27));
        }
        recyclerView.setAdapter(adapter);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupWindowUtils.dismissPopup(((BaseActivity) builder.getContext()), popupWindow);
            }
        });
        popupWindow.setAnimationStyle(R.style.bottomDialogAnim);
        // On older platform versions a PopupWindow reacts to outside touches and the back key only
        // when it has a background. A transparent background leaves the layout's look unchanged.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
    }

    public void setData(List<SoundsDubInfo> list) {
        // A non-empty list replaces the adapter's contents and hides the empty text. A null or
        // empty one shows the empty text and leaves whatever items were already in the adapter.
        if (list != null && list.size() > 0) {
            ViewUtils.setVisibilityIfChanged(emptyView, View.GONE);
            if (adapter != null) {
                adapter.getDataList().clear();
                adapter.getDataList().addAll(list);
                adapter.notifyDataSetChanged();
            }
        } else {
            ViewUtils.setVisibilityIfChanged(emptyView, View.VISIBLE);
        }
        EmptyViewUtils.removeFooterView(contentView, footerView);
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void show() {
        // Anchored to the bottom of the activity's root view with no offset.
        PopupWindowUtils.showPopupAtLocation(((BaseActivity) builder.getContext()), popupWindow, ((BaseActivity) builder.getContext()).getRootView(), Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        PopupWindowUtils.dismissPopup(((BaseActivity) builder.getContext()), popupWindow);
    }

    /**
     * Defaults are an empty list and no listener. build creates and fills the popup at once, so
     * the builder's values are read only at that point.
     */
    public static class Builder {

        private Context context;
        private List<SoundsDubInfo> dubList;
        private OnComplexItemClickListener listener;

        public Builder(Context context) {
            this.context = context;
            this.dubList = new ArrayList<>();
            this.listener = null;
        }

        public Context getContext() {
            return context;
        }


        public Builder setListener(OnComplexItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public List<SoundsDubInfo> getDubList() {
            return dubList;
        }

        public OnComplexItemClickListener getListener() {
            return listener;
        }

        public Builder setDubList(List<SoundsDubInfo> dubList) {
            this.dubList = dubList;
            return this;
        }

        public FindDubDialog build() {
            return new FindDubDialog(this);
        }

    }
}
