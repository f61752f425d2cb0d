/*
 * Renders one row of a hot ranking list from a TopClassify: the position badge, cover image, name
 * and a rank-change indicator. inflateLayout runs first to look up the row's views and register
 * the cover with the adapter's GIF view list. bindData then fills those views for each item, using
 * vt as the zero-based rank position. The adapter supplies the context, image cache, loading flag
 * and GIF list, and the whole row is made clickable through a RankItemClickListener that holds
 * this holder and the bound item.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.TopClassify;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

import com.lormetec.apt.service.imageloader.view.GifImageView;

public class HotRankViewHolder extends BaseNormalViewHolder {
    private TextView rankText;
    private ImageView rankIcon;
    private TextView nameText;
    private TextView rankChangeText;
    private ImageView rankChangeIcon;
    private LinearLayout rankChangeLayout;
    private GifImageView coverImage;
    /**
     * Kept so bindData can attach the row-wide click listener; it is the container passed to
     * inflateLayout.
     */
    private View itemView;
    private FrameLayout rankBgLayout;

    public HotRankViewHolder(NormalMultiTypeAdapter adapter, ViewGroup parent, int itemViewType) {
        super(adapter, parent, itemViewType);
    }

    @Override
    protected void inflateLayout(ViewGroup itemView, int vt) {
        // The base method receives this layout resource id in the viewType slot; the vt argument
        // of this method is not used.
        super.inflateLayout(itemView, R.layout.layout_hot_rank_item);
        this.itemView = itemView;
        rankText = (TextView) itemView.findViewById(R.id.tv_rank);
        rankBgLayout = (FrameLayout) itemView.findViewById(R.id.fl_rank);
        rankIcon = (ImageView) itemView.findViewById(R.id.iv_rank);
        nameText = (TextView) itemView.findViewById(R.id.tv_name);
        rankChangeText = (TextView) itemView.findViewById(R.id.tv_rank_change);
        rankChangeIcon = (ImageView) itemView.findViewById(R.id.iv_rank_change);
        rankChangeLayout = (LinearLayout) itemView.findViewById(R.id.ll_rank_change);
        coverImage = (GifImageView) itemView.findViewById(R.id.gv_cover);
        // A weak reference lets the adapter reach the cover view without keeping it alive; when
        // the adapter has no list, the cover is simply not registered.
        List<WeakReference<GifImageView>> weakReferenceList = adapter.getGifViews();
        if (weakReferenceList != null)
            weakReferenceList.add(new WeakReference<>(coverImage));
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverImage.setDrawMovieType(1);
    }

    @Override
    public void bindData(Object data, int vt) {
        // An item of another type throws ClassCastException here, and a null item leaves the row
        // showing whatever the previous bind set.
        TopClassify topClassify = (TopClassify) data;
        if (topClassify == null) return;
        // Positions 0 to 2 get their own background and icon with an empty number. Every later
        // position gets the number vt + 1 on a transparent background with no icon, so vt 5 shows
        // "6". Each branch sets all three views, so a recycled row never keeps the previous rank's
        // look.
        if (vt == 0) {
            rankText.setText("");
            rankBgLayout.setBackgroundResource(R.drawable.rank_bg_1);
            rankIcon.setImageResource(R.drawable.rank_1);
        } else if (vt == 1) {
            rankText.setText("");
            rankBgLayout.setBackgroundResource(R.drawable.rank_bg_2);
            rankIcon.setImageResource(R.drawable.rank_2);
        } else if (vt == 2) {
            rankText.setText("");
            rankBgLayout.setBackgroundResource(R.drawable.rank_bg_3);
            rankIcon.setImageResource(R.drawable.rank_3);
        } else {
            rankText.setText(String.valueOf(vt + 1));
            rankBgLayout.setBackgroundColor(Color.TRANSPARENT);
            rankIcon.setImageDrawable(null);
        }
        // Skipped when the adapter has no image cache, in which case the cover keeps its earlier
        // image.
        if (adapter.getImageCache() != null)
            adapter.getImageCache().display(topClassify.getImageUrl(), coverImage
                    , ImageView.ScaleType.CENTER_CROP, 0, 0, adapter.getFlag());
        nameText.setText(topClassify.getName());
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rankChangeLayout.getLayoutParams();
        // The value 9999 is handled apart from real changes: the count is hidden, the rank_new
        // icon is shown and an 18dp right margin is used. Every other value gets 25dp.
        if (topClassify.getRankChange() == 9999) {
            rankChangeText.setVisibility(View.GONE);
            rankChangeIcon.setImageResource(R.drawable.rank_new);

            int margin = DensityUtils.dp2px(adapter.getContext(), 18.0F);
            // The margin is written only when it differs, and both branches set it, so a recycled
            // row switches between the two widths.
            if (params.rightMargin != margin)
                params.rightMargin = margin;
        } else {
            if (topClassify.getRankChange() == 0) {
                rankChangeText.setVisibility(View.GONE);
                rankChangeIcon.setImageResource(R.drawable.rank_equal);
            } else {
                // A negative change is shown as its absolute value with the down color and icon,
                // so -3 shows "3". A positive change is shown as is in the up color, and zero
                // shows only the equal icon.
                if (topClassify.getRankChange() < 0) {
                    rankChangeText.setVisibility(View.VISIBLE);
                    rankChangeText.setTextColor(ContextCompat.getColor(adapter.getContext(), R.color.rank_down));
                    rankChangeText.setText(-topClassify.getRankChange() + "");
                    rankChangeIcon.setImageResource(R.drawable.rank_down);
                } else {
                    rankChangeText.setVisibility(View.VISIBLE);
                    rankChangeText.setTextColor(ContextCompat.getColor(adapter.getContext(), R.color.rank_up));
                    rankChangeText.setText(topClassify.getRankChange() + "");
                    rankChangeIcon.setImageResource(R.drawable.rank_up);
                }
            }

            int margin = DensityUtils.dp2px(adapter.getContext(), 25.0F);
            if (params.rightMargin != margin)
                params.rightMargin = margin;
        }

        // A new listener is made on each bind so a click reports the item shown now, not one from
        // an earlier bind.
        itemView.setOnClickListener(new RankItemClickListener(this, topClassify));
    }
}
