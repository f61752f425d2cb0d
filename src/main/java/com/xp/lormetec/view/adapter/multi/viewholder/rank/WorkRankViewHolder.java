/*
 * Binds one row of a ranking list from a TopClassify: a position badge, cover image, description,
 * hot value and a rank-change number with an arrow. initItemView fixes the row height, styles the
 * cover and registers a click listener. That listener reports the adapter position and getRankType
 * to the adapter's complex click listener. Subclasses change only getRankType and bindDescription,
 * and onBindView fills everything else the same way for each row.
 */
package com.xp.lormetec.view.adapter.multi.viewholder.rank;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.TopClassify;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 作品排行榜
 */

public class WorkRankViewHolder extends BaseNormalViewHolder {
    protected GifImageView coverImage;
    protected View itemLayout;
    protected TextView orderText;
    protected TextView rankText;
    protected TextView nameText;
    protected TextView countText;
    protected View bottomLine;

    public WorkRankViewHolder(NormalMultiTypeAdapter adapter, ViewGroup itemView, int viewType) {
        super(adapter, itemView, viewType);
    }

    /**
     * Type code passed as the second argument of onItemClick; work rows use 101.
     */
    protected int getRankType() {
        return 101;
    }

    protected void bindDescription(TopClassify classify) {
        nameText.setText(mAdapter.getContext().getResources().getString(R.string.tgl_rank_worker_des) + classify
                .getName());
    }

    @Override
    protected void initItemView(ViewGroup itemView, int viewType) {
        super.initItemView(itemView, R.layout.view_rank_item);
        itemLayout = itemView.findViewById(R.id.fl_item);
        orderText = (TextView) itemView.findViewById(R.id.tv_order);
        rankText = (TextView) itemView.findViewById(R.id.tv_rank);
        nameText = (TextView) itemView.findViewById(R.id.tv_name);
        coverImage = (GifImageView) itemView.findViewById(R.id.gv_cover);
        coverImage.setDrawBorder(true);
        coverImage.setRoundBorder(true);
        countText = (TextView) itemView.findViewById(R.id.tv_count);
        bottomLine = itemView.findViewById(R.id.view_bottom_line);
        // A weak reference lets the adapter reach the cover without keeping it alive.
        List<WeakReference<GifImageView>> mLists = mAdapter.getMLists();
        if (mLists != null) {
            mLists.add(new WeakReference<GifImageView>(coverImage));
        }
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        int height = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.tgl_rank_hot_item_height);
        // The inner layout and the root view get the same fixed height from resources.
        itemLayout.getLayoutParams().height = height;
        itemView.getLayoutParams().height = height;
        // The listener is set once and reads getAdapterPosition at click time, so it reports the
        // row's current position. The third argument is always -1.
        itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter.getOnComplexItemClickListener() != null) {
                    mAdapter.getOnComplexItemClickListener().onItemClick(getAdapterPosition(), getRankType(), -1);
                }
            }
        });
    }

    @Override
    public void onBindView(Object data, int position) {
        if (data instanceof TopClassify) {
            TopClassify classify = (TopClassify) data;
            if (classify != null) {
                // The top three positions show a medal background with no text. From the fourth
                // on, the text is the 1-based rank, e.g. position 3 shows "4", and background
                // colour 0 clears any medal left from an earlier bind.
                if (position == 0) {
                    orderText.setText("");
                    orderText.setBackgroundResource(R.drawable.search_info_hot_word_1);
                } else if (position == 1) {
                    orderText.setText("");
                    orderText.setBackgroundResource(R.drawable.search_info_hot_word_2);
                } else if (position == 2) {
                    orderText.setText("");
                    orderText.setBackgroundResource(R.drawable.search_info_hot_word_3);
                } else {
                    orderText.setText(String.valueOf(position + 1));
                    orderText.setBackgroundColor(0);
                }
                // The cover loads only when an image fetcher is present, and the adapter's pause
                // flag is passed on to the loader.
                if (mAdapter.getImageFetcher() != null) {
                    mAdapter.getImageFetcher().loadImage(classify.getCoverImage(), coverImage, mAdapter.getPause());
                }
                bindDescription(classify);
                countText.setText(mAdapter.getContext().getString(R.string.tgl_rank_hot_use_des) + " " + classify
                        .getHotValue());
                Drawable drawable;
                // 9999 marks a newly ranked entry
                if (classify.getRankChange() == 9999) {
                    rankText.setText("");
                    drawable = mAdapter.getContext().getResources().getDrawable(R.drawable.rank_new);
                    rankText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                } else {
                    // The change is shown without its sign, and the arrow gives the direction: -3
                    // shows "3" with the down icon, 5 shows "5" with the up icon, and 0 shows "0"
                    // with the equal icon.
                    rankText.setText(String.valueOf(Math.abs(classify.getRankChange())));
                    drawable = classify.getRankChange() == 0 ? mAdapter.getContext().getResources().getDrawable(R
                            .drawable.hot_rank_equal) : classify.getRankChange() < 0 ? mAdapter.getContext()
                            .getResources().getDrawable(R.drawable.hot_rank_down) : mAdapter.getContext().getResources
                            ().getDrawable(R.drawable.hot_rank_up);
                    rankText.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                }
                // Only the last row hides its bottom divider, e.g. with 10 items only position 9
                // does. Every other row sets the divider visible again after recycling.
                if (position == mAdapter.getItemCount() - 1) {
                    ViewUtils.setVisibilityIfChanged(bottomLine, View.GONE);
                } else {
                    ViewUtils.setVisibilityIfChanged(bottomLine, View.VISIBLE);
                }
            }
        }
    }
}
