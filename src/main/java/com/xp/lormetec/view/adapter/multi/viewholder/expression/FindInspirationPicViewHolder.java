/*
 * Shows one inspiration work as a fixed-size tile with an animated cover, the author's avatar and
 * nickname. initItemView inflates the tile, sizes it and registers its image views in the
 * adapter's lists through weak references. onBindView casts the data to SoundsWorks, and bindWorks
 * loads the images, sets the name and installs the click handler.
 */
package com.xp.lormetec.view.adapter.multi.viewholder.expression;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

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

public class FindInspirationPicViewHolder extends BaseNormalViewHolder {
    private GifImageView coverView;

    private UserHeadImage headView;

    private TextView nameView;

    private FrameLayout rootView;

    public FindInspirationPicViewHolder(NormalMultiTypeAdapter adapter, ViewGroup itemView, int type) {
        super(adapter, itemView, type);
    }

    @Override
    protected void initItemView(ViewGroup view, int position) {
        // The layout id is passed through the second parameter of the base initItemView, and the
        // inflated root must be a FrameLayout for the cast below to succeed.
        super.initItemView(view, R.layout.layout_find_inspiration_item);
        rootView = (FrameLayout) view;
        // Fixes the tile at 115 by 148 dp, converted to pixels, and uses RecyclerView.LayoutParams
        // because the root is the RecyclerView's direct child.
        rootView.setLayoutParams(new RecyclerView.LayoutParams(DensityUtils.dp2px(mAdapter.getContext(), 115), DensityUtils.dp2px(mAdapter.getContext(), 148)));

        coverView = (GifImageView) view.findViewById(R.id.cover);
        coverView.setDrawMovieType(1);
        headView = (UserHeadImage) view.findViewById(R.id.iv_head);
        nameView = (TextView) view.findViewById(R.id.tv_name);

        // Weak references let the adapter reach these image views without keeping recycled holders
        // in memory; the cover goes into both lists, while the two avatar images go only into the
        // first.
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
        // Without an image fetcher the images keep what they showed before, but the name is still
        // set, so getUserInfo must be non-null in either case.
        if (mAdapter.getImageFetcher() != null) {
            mAdapter.getImageFetcher().loadImage(works.getThumb(), coverView,
                    ImageView.ScaleType.CENTER_CROP, mAdapter.getPause());
            headView.setHeader(mAdapter.getImageFetcher(), works.getUserInfo());
        }
        nameView.setText(works.getUserInfo().getNickName());
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter != null) {
                    OnComplexItemClickListener listener = mAdapter.getOnComplexItemClickListener();
                    if (listener != null) {
                        // Passes the position captured when bindWorks ran rather than reading it
                        // at click time, with -1 as the extra argument.
                        listener.onItemClick(position, CLICK_DETIAL_PIC, -1);
                    }
                }
            }
        });
    }
}
