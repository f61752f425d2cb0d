/*
 * Shows one sound-expression work as a fixed-size tile with an animated cover and the author's
 * avatar. initItemView inflates the tile, sizes it and registers its image views in the adapter's
 * lists through weak references. onBindView casts the data to SoundsWorks, and bindWorks loads
 * both images and installs a click handler that reports the bound position.
 */
package com.xp.lormetec.view.adapter.multi.viewholder.expression;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.lormetec.widget.view.UserHeadImage;

import java.lang.ref.WeakReference;
import java.util.List;

public class SoundExpThemeListPicHolder extends BaseNormalViewHolder {
    private GifImageView coverView;

    private UserHeadImage headView;

    private FrameLayout rootView;

    public SoundExpThemeListPicHolder(NormalMultiTypeAdapter adapter, ViewGroup itemView, int type) {
        super(adapter, itemView, type);
    }

    @Override
    protected void initItemView(ViewGroup view, int position) {
        super.initItemView(view, R.layout.layout_sound_theme_pic_item);
        rootView = (FrameLayout) view;
        // The tile is fixed at 102 by 109 dp, converted to pixels for the current density, and
        // gets RecyclerView.LayoutParams since the root is the RecyclerView's child.
        rootView.setLayoutParams(new RecyclerView.LayoutParams(DensityUtils.dp2px(mAdapter.getContext(), 102), DensityUtils.dp2px(mAdapter.getContext(), 109)));

        coverView = (GifImageView) view.findViewById(R.id.cover);
        coverView.setDrawMovieType(1);
        headView = (UserHeadImage) view.findViewById(R.id.iv_head);

        // Weak references let the adapter walk these views without holding them in memory; the
        // cover goes into both lists, and the two avatar images go only into the first.
        List mLists = mAdapter.getMLists();
        if (mLists != null) {
            mLists.add(new WeakReference(coverView));
            mLists.add(new WeakReference(headView.getBigImage()));
            mLists.add(new WeakReference(headView.getSmallImage()));
        }
        if (mAdapter.getMLists2() != null) {
            mAdapter.getMLists2().add(new WeakReference(coverView));
        }
    }

    @Override
    public void onBindView(Object mData, final int position) {
        bindWorks((SoundsWorks) mData, position);
    }

    public void bindWorks(SoundsWorks works, final int position) {
        // Images load only when the adapter has a fetcher; otherwise the tile keeps whatever it
        // showed before.
        if (mAdapter.getImageFetcher() != null) {
            mAdapter.getImageFetcher().loadImage(works.getThumb(), coverView,
                    ImageView.ScaleType.CENTER_CROP, mAdapter.getPause());
            headView.setHeader(mAdapter.getImageFetcher(), works.getUserInfo());
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter != null) {
                    OnComplexItemClickListener listener = mAdapter.getOnComplexItemClickListener();
                    if (listener != null) {
                        // The position is the one captured in bindWorks, not read at click time,
                        // and -1 is passed as the extra argument.
                        listener.onItemClick(position, CLICK_DETIAL_PIC, -1);
                    }
                }
            }
        });
    }
}
