/*
 * Bottom popup listing works in a horizontal strip, with a close button and an empty text, that
 * freezes GIF playback while the user drags the strip. The constructor inflates the layout into a
 * PopupWindow of screen width and 209 dp height. It then sets up the adapter and scroll listener,
 * fills the list from the builder and configures touch handling. The builder's list of weak
 * GifImageView references is handed to the adapter and walked by pauseGifs, so the two share it.
 * show, dismiss and the close button need the builder's context to be a BaseActivity.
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

import com.lormetec.apt.service.imageloader.ImageService;
import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.lormetec.utils.EmptyViewUtils;
import com.xp.lormetec.utils.PopupWindowUtils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.view.adapter.multi.factory.FindViewHolderFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 发现--》有灵感弹框
 */

public class InspirationDialog {

    private Builder builder;
    private ViewGroup contentView;
    private PopupWindow popupWindow;
    private View closeView;
    private RecyclerView recyclerView;
    private NormalMultiTypeAdapter adapter;
    private View emptyView;
    private View footerView;


    private InspirationDialog(Builder builder) {
        this.builder = builder;
        initViews();
        setupViews();
    }

    /**
     * Sets every GifImageView that is still referenced to paused or playing. It drops entries that
     * are null or whose view has been collected, so the list shrinks as views go away.
     */
    private void pauseGifs(boolean pause) {
        GifImageView gifImageView;
        List<WeakReference<GifImageView>> viewList = builder.getGifViews();
        if (viewList != null) {
            // Holds the dialog's monitor while walking the list. Removal goes through the
            // iterator, which avoids a ConcurrentModificationException from this loop's own
            // changes.
            synchronized (this) {
                Iterator<WeakReference<GifImageView>> it = viewList.iterator();
                while (it.hasNext()) {
                    WeakReference<GifImageView> reference = it.next();
                    if (reference != null && reference.get() != null) {
                        gifImageView = reference.get();
                        gifImageView.setPaused(pause);
                    } else {
                        it.remove();
                    }
                }
            }
        }
    }

    private void initViews() {
        contentView = ((ViewGroup) LayoutInflater.from(builder.getContext().getApplicationContext()).inflate(R.layout.layout_find_inspiration_dialog,
                null, false));
        popupWindow = new PopupWindow(contentView, ScreenUtils.screenWidth, DensityUtils.dp2px(builder.getContext(), 209));
        closeView = contentView.findViewById(R.id.v_close);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.recycle);
        recyclerView.setVerticalScrollBarEnabled(true);
        emptyView = contentView.findViewById(R.id.tv_empty);
    }

    private void setupViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(builder.getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new NormalMultiTypeAdapter(builder.getContext(), new FindViewHolderFactory());
        // The adapter receives the same list object that pauseGifs later walks.
        adapter.setList(builder.getGifViews());
        adapter.setOnComplexItemClickListener(builder.getListener());
        // Dragging pauses both the adapter and the GIF views, and only the idle state resumes
        // them. A fling after a drag (settling) therefore keeps them paused until the strip stops.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    adapter.setPause(true);
                    pauseGifs(true);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    adapter.setPause(false);
                    pauseGifs(false);
                }
            }
        });
        // The builder defaults to an empty list, so the footer branch runs only after
        // setWorksList(null). setData later passes that footer to EmptyViewUtils.removeFooterView.
        if (builder.getWorksList() != null) {
            setData(builder.getWorksList());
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
        // On older platform versions the popup reacts to outside touches and the back key only
        // when it has a background. A transparent one keeps the layout's look.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setTouchable(true);
    }

    public void setData(List<SoundsWorks> list) {
        // Non-empty input replaces the adapter's items and hides the empty text. Null or empty
        // input shows the empty text and keeps any items already present.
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
        // Shown at the bottom of the activity's root view with no offset.
        PopupWindowUtils.showPopupAtLocation(((BaseActivity) builder.getContext()), popupWindow, ((BaseActivity) builder.getContext()).getRootView(), Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        PopupWindowUtils.dismissPopup(((BaseActivity) builder.getContext()), popupWindow);
    }

    /**
     * Defaults are an empty works list, no listener, no image loader and an empty list of GIF
     * references. build creates the popup at once and reads the builder's values at that point.
     */
    public static class Builder {
        private Context context;
        private List<SoundsWorks> worksList;
        private OnComplexItemClickListener listener;
        private ImageService imageLoader;
        private List<WeakReference<GifImageView>> gifViews;

        public Builder(Context context) {
            this.context = context;
            this.worksList = new ArrayList<>();
            this.listener = null;
            imageLoader = null;
            this.gifViews = new ArrayList<>();
        }

        public Builder setImageLoader(ImageService imageLoader) {
            this.imageLoader = imageLoader;
            return this;
        }

        /**
         * The same list instance is returned on every call, so the adapter and pauseGifs work on
         * one shared list.
         */
        public List<WeakReference<GifImageView>> getGifViews() {
            return gifViews;
        }

        public Context getContext() {
            return context;
        }


        public Builder setListener(OnComplexItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public List<SoundsWorks> getWorksList() {
            return worksList;
        }

        public OnComplexItemClickListener getListener() {
            return listener;
        }

        public Builder setWorksList(List<SoundsWorks> worksList) {
            this.worksList = worksList;
            return this;
        }

        public InspirationDialog build() {
            return new InspirationDialog(this);
        }

    }
}
