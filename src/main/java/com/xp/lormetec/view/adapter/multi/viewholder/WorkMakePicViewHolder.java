/*
 * Shows one word-model image as a square GIF tile, three per screen width, and reports taps to the
 * adapter's click listener. initItemView computes the tile size and builds a bordered GifImageView
 * inside the FrameLayout container. bindWord resizes that view to the square and loads the model's
 * path through the adapter's fetcher. The view is also added to the adapter's weak-reference list
 * of GIF views.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.WordModel;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.util.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * @Package com.xp.lormetec.view.adapter.multi.viewholder
 * @Description: 制作表情的各个条目
 */
public class WorkMakePicViewHolder extends BaseNormalViewHolder implements OnClickListener {

    /**
     * Side length of the square tile in pixels, computed once in initItemView.
     */
    private int itemSize;
    private FrameLayout container;
    private GifImageView gifImage;

    public WorkMakePicViewHolder(NormalMultiTypeAdapter adapter, ViewGroup itemContainer,
            int position) {
        super(adapter, itemContainer, position);
    }

    public void bindWord(WordModel word, int position) {
        // The view is created with WRAP_CONTENT params. The first bind replaces both sides with
        // itemSize, and later binds write them only when they differ.
        if (gifImage.getLayoutParams().height != itemSize) {
            gifImage.getLayoutParams().height = itemSize;
        }
        if (gifImage.getLayoutParams().width != itemSize) {
            gifImage.getLayoutParams().width = itemSize;
        }
        // Padding is reapplied on every bind so the image keeps its 1-pixel inset inside the
        // border background.
        gifImage.setPadding(1, 1, 1, 1);
        if (mAdapter.getImageFetcher() != null) {
            mAdapter.getImageFetcher().loadImage(word.getPath(), gifImage,
                    ImageView.ScaleType.FIT_CENTER,mAdapter.getPause());
        }
    }

    @Override
    protected void initItemView(ViewGroup parent, int position) {
        // The spacing dimension is subtracted once and the rest is split three ways. For example,
        // a 1080-pixel screen with spacing 30 gives (1080-30)/3 = 350.
        itemSize = (ScreenUtils.screenWidth - mAdapter.getContext().getResources()
                .getDimensionPixelSize(R.dimen.make_word_data_item_space)) / 3;
        // The item container must be a FrameLayout, or this cast fails.
        container = (FrameLayout) parent;
        gifImage = new GifImageView(mAdapter.getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        gifImage.setLayoutParams(params);
        gifImage.setPadding(1, 1, 1, 1);
        gifImage.setBackgroundResource(R.drawable.make_pic_modle_image_bg_border);
        container.addView(gifImage);
        // The holder itself is the click listener, and gifImage is the only view it is attached
        // to.
        gifImage.setOnClickListener(this);

        List<WeakReference<GifImageView>> lists = mAdapter.getMLists();
        if (lists != null) {
            lists.add(new WeakReference<GifImageView>(gifImage));
        }
    }

    @Override
    public void onBindView(Object data, int pos) {
        bindWord((WordModel) data, pos);
    }

    @Override
    public void onClick(View v) {
        if (mAdapter != null) {
            OnComplexItemClickListener listener = mAdapter.getOnComplexItemClickListener();
            if (listener != null) {
                // The position is read at tap time, not at bind time, so no rebind is needed when
                // items move.
                int position = getPosition();
                if (v == gifImage) {
                    listener.onItemClick(position, CLICK_DETIAL_PIC, -1);
                }

            }
        }
    }
}
