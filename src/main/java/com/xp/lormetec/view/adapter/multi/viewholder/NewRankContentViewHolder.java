/*
 * Renders one content row of a ranking list: up to three category slots, each with a cover and a
 * name taken from a NewClassifyContent, plus a bottom line. inflateLayout looks up the three slot
 * layouts, covers and names into parallel arrays indexed 0 to 2 and registers the covers with the
 * adapter's GIF list. bindData fills slot i from the i-th category. Whether the bottom line shows
 * depends on the adapter's data list, in which vt is used as this item's index.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.BiaoqingSecondCategory;
import com.xp.lormetec.http.json.object.NewClassifyContent;
import com.xp.lormetec.http.json.object.NewClassifyTitle;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

import com.lormetec.apt.service.imageloader.view.GifImageView;

public class NewRankContentViewHolder extends BaseNormalViewHolder {
    /**
     * Parallel arrays of length 3, in which index i of each array refers to the same slot.
     */
    private LinearLayout[] contentLayouts;
    private GifImageView[] coverImages;
    private TextView[] nameTexts;
    private View  bottomLine;

    public NewRankContentViewHolder(NormalMultiTypeAdapter adapter, ViewGroup parent, int itemViewType) {
        super(adapter, parent, itemViewType);
    }

    @Override
    protected void inflateLayout(ViewGroup itemView, int vt) {
        super.inflateLayout(itemView, R.layout.layout_new_rank_content);

        contentLayouts = new LinearLayout[3];
        coverImages = new GifImageView[3];
        nameTexts = new TextView[3];

        contentLayouts[0] = (LinearLayout) itemView.findViewById(R.id.ll_content_0);
        contentLayouts[1] = (LinearLayout) itemView.findViewById(R.id.ll_content_1);
        contentLayouts[2] = (LinearLayout) itemView.findViewById(R.id.ll_content_2);

        coverImages[0] = (GifImageView) itemView.findViewById(R.id.gv_0);
        coverImages[1] = (GifImageView) itemView.findViewById(R.id.gv_1);
        coverImages[2] = (GifImageView) itemView.findViewById(R.id.gv_2);

        nameTexts[0] = (TextView) itemView.findViewById(R.id.tv_name_0);
        nameTexts[1] = (TextView) itemView.findViewById(R.id.tv_name_1);
        nameTexts[2] = (TextView) itemView.findViewById(R.id.tv_name_2);

        bottomLine = itemView.findViewById(R.id.view_bottom_line);

        // Weak references let the adapter reach the covers without keeping them alive; with no
        // list, nothing is registered.
        List<WeakReference<GifImageView>> weakReferences = adapter.getGifViews();
        if (weakReferences != null) {
            weakReferences.add(new WeakReference<>(coverImages[0]));
            weakReferences.add(new WeakReference<>(coverImages[1]));
            weakReferences.add(new WeakReference<>(coverImages[2]));
        }
    }

    @Override
    public void bindData(Object data, int vt) {
        NewClassifyContent content = (NewClassifyContent) data;
        if (content != null) {
            List<BiaoqingSecondCategory> biaoqingSecondCategories = content.getBiaoqingSecondCategories();
            if (biaoqingSecondCategories != null) {
                // Slots beyond the list size are hidden, so with two categories slots 0 and 1 show
                // and slot 2 is GONE; categories past the third are never shown.
                for (int i = 0; i < 3; i++) {
                    if (i < biaoqingSecondCategories.size()) {
                        contentLayouts[i].setVisibility(View.VISIBLE);
                        BiaoqingSecondCategory category = biaoqingSecondCategories.get(i);
                        nameTexts[i].setText(category.getName());
                        if (adapter.getImageCache() != null)
                            adapter.getImageCache().display(category.getImageUrl(), coverImages[i]
                                    , ImageView.ScaleType.CENTER_CROP, 0, 0, adapter.getFlag());

                        // Only the cover is clickable, and its listener is replaced on each bind
                        // to carry the slot's current category.
                        coverImages[i].setOnClickListener(new RankContentClickListener(this, category));
                    } else {
                        contentLayouts[i].setVisibility(View.GONE);
                    }
                }
            } else {
                // With no category list all three slots are hidden, while a null content item
                // leaves the slots as the previous bind set them.
                contentLayouts[0].setVisibility(View.GONE);
                contentLayouts[1].setVisibility(View.GONE);
                contentLayouts[2].setVisibility(View.GONE);
            }
        }

        // This check runs even when the item is null. For a data list of size 5, vt 4 gives 5 >= 5
        // and the line shows; a null data list takes the same branch.
        if (adapter.getDataList() == null || vt + 1 >= adapter.getDataList().size()) {
            //自己是最后一条条目 显示下边框
            bottomLine.setVisibility(View.VISIBLE);
        } else if (adapter.getDataList().get(vt + 1) instanceof NewClassifyTitle) {
            //自己后面一条 是榜单标题 表示自己是某个榜单的最后一条 也显示下边框
            bottomLine.setVisibility(View.VISIBLE);
        } else {
            //其他情况 不显示下边框
            bottomLine.setVisibility(View.GONE);
        }
    }
}
