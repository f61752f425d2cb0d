/*
 * Shows one work of a theme as a square cover tile with the author's avatar and nickname. On
 * ranked pages it also shows a badge for the top three positions. initItemView inflates the tile,
 * makes it square at the three-column item width, looks up its views, registers the cover weakly
 * with the adapter and wires the cover click. onBindView casts the model to SoundsWorks, and
 * bindWorks fills in everything.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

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
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.widget.view.UserHeadImage;

import java.lang.ref.WeakReference;
import java.util.List;

public class SoundThemeDetailHolder extends BaseNormalViewHolder {
    private GifImageView coverView;
    private FrameLayout itemContainer;
    private UserHeadImage headView;
    private TextView nameView;
    private ImageView rankView;
    private int imageSize;
    /**
     * Square params built once in initItemView and applied to the item container.
     */
    protected RecyclerView.LayoutParams itemLayoutParams;

    public SoundThemeDetailHolder(NormalMultiTypeAdapter baseAdapter, ViewGroup mBaseViewGroup, int baseViewHolderType) {
        super(baseAdapter, mBaseViewGroup, baseViewHolderType);
    }

    public void bindWorks(final SoundsWorks works, final int position) {

        // Without a fetcher, both cover and avatar are skipped, so the tile keeps the images from
        // its previous bind.
        if (mAdapter.getImageFetcher() != null) {
            mAdapter.getImageFetcher().loadImage(works.getThumb(), coverView, ImageView.ScaleType.CENTER_CROP,
                    mAdapter.getPause());
            headView.setHeader(mAdapter.getImageFetcher(), works.getUserInfo());
        }
        // A null user clears the nickname from the previous bind on a recycled holder.
        if (works.getUserInfo() != null) {
            nameView.setText(works.getUserInfo().getNickname());
        } else {
            nameView.setText("");
        }
        // page type 1: ranked list, the first three items show a rank badge
        if (mAdapter.getPageType() == 1) {
            // Positions 0, 1 and 2 get the first, second and third badge, and any later position
            // hides it. On other page types the badge's visibility is not touched.
            if (position == 0) {
                ViewUtils.setVisibilityIfChanged(rankView, View.VISIBLE);
                rankView.setImageResource(R.drawable.sounds_rank01);
            } else if (position == 1) {
                ViewUtils.setVisibilityIfChanged(rankView, View.VISIBLE);
                rankView.setImageResource(R.drawable.sounds_rank02);
            } else if (position == 2) {
                ViewUtils.setVisibilityIfChanged(rankView, View.VISIBLE);
                rankView.setImageResource(R.drawable.sounds_rank03);
            } else {
                ViewUtils.setVisibilityIfChanged(rankView, View.GONE);
            }
        }
    }



    @Override
    protected void initItemView(ViewGroup viewGroup, int viewType) {
        super.initItemView(viewGroup, R.layout.layout_sounds_theme_detail_item);
        imageSize = ViewUtils.getThreeGridItemWidth(mAdapter.getContext());
        // Both width and height are the three-grid item width, so each tile is square.
        itemLayoutParams = new RecyclerView.LayoutParams(imageSize, imageSize);
        itemContainer = (FrameLayout) viewGroup;
        itemContainer.setLayoutParams(itemLayoutParams);
        coverView = (GifImageView) viewGroup.findViewById(R.id.cover);
        coverView.setDrawMovieType(1);
        rankView = (ImageView) viewGroup.findViewById(R.id.iv_rank);
        headView = (UserHeadImage) viewGroup.findViewById(R.id.iv_head);
        nameView = (TextView) viewGroup.findViewById(R.id.tv_name);
        // Weak registration lets the adapter reach the cover later; nothing is registered when the
        // adapter has no list.
        List<WeakReference<GifImageView>> lists = mAdapter.getMLists();
        if (lists != null) {
            lists.add(new WeakReference<GifImageView>(coverView));
        }
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter != null) {
                    OnComplexItemClickListener listener = mAdapter.getOnComplexItemClickListener();
                    if (listener != null) {
                        // The position is read at click time rather than captured at bind, and the
                        // last argument is always 0.
                        listener.onItemClick(getPosition(), CLICK_DETIAL_PIC, 0);
                    }
                }
            }
        });
    }

    @Override
    public void onBindView(Object model, int position) {
        bindWorks((SoundsWorks) model, position);
    }
}
