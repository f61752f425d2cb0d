/*
 * Binds a section header that shows a date string next to a rank icon. The views come from a
 * layout resource inflated in initItemView.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;

public class RecentBiaoqingCategoryDateViewHolder extends BaseNormalViewHolder {

    private GifImageView iconView;
    private TextView titleView;
    private static int[] rankIcons = new int[]{
            R.drawable.new_rank_1,
            R.drawable.new_rank_2,
            R.drawable.new_rank_3,
            R.drawable.new_rank_4,
    };

    public RecentBiaoqingCategoryDateViewHolder(NormalMultiTypeAdapter adapter, ViewGroup itemView,
                                                int type) {
        super(adapter, itemView, type);
    }

    @Override
    protected void initItemView(ViewGroup itemView, int type) {
        super.initItemView(itemView, R.layout.layout_new_rank_title);
        titleView = (TextView) itemView.findViewById(R.id.tv_title);
        iconView = (GifImageView) itemView.findViewById(R.id.gv_icon);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iconView.setDrawMovieType(1);
    }

    public void bindDate(String date,int pos) {
        titleView.setText(date);
        // Icons cycle through the four entries by position: pos 5 gives index 5 % 4 = 1, the
        // second icon, and pos 4 wraps back to the first.
        iconView.setImageResource(rankIcons[pos%rankIcons.length]);
    }

    @Override
    public void onBindView(Object data, int pos) {
        // data must be a String; any other type fails the cast.
        bindDate((String) data,pos);
    }
}
