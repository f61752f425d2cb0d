/*
 * Binds one list row of up to three PicInfo pictures without captions, using the same three-slot
 * layout as RecentBiaoqingCategoryPicViewHolder. initItemView hides the name labels, adds the
 * picture views to the adapter's list as weak references, and attaches tap handlers once. bindData
 * then only loads each picture path into its slot or hides the slot. It also sets the divider from
 * the next item in the adapter's data.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.RecentUsedPicThree;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class RecentUsedPicsViewHolder extends BaseNormalViewHolder{
    private LinearLayout[] contentLayouts;  // 容器
    private GifImageView[] picViews;  // 图片
    private View bottomLine;  // 底部间隔线

    public RecentUsedPicsViewHolder(NormalMultiTypeAdapter adapter, ViewGroup viewGroup, int layoutId) {
        super(adapter, viewGroup, layoutId);
    }

    public void bindData(RecentUsedPicThree pic, int position) {
        if (pic != null) {
            final List<PicInfo> lis = pic.getPicInfos();
            if (lis != null) {
                // Slot i shows the i-th picture while the list reaches that far and is hidden
                // otherwise; with one picture, slots 1 and 2 are GONE.
                for (int i = 0; i < 3; i++) {
                    if (i < lis.size()) {
                        contentLayouts[i].setVisibility(View.VISIBLE);
                        final PicInfo picInfo = lis.get(i);
                        // A null entry or a missing fetcher keeps the slot visible without loading
                        // anything into it; the path goes to the fetcher without an emptiness
                        // check.
                        if (mAdapter.getImageFetcher() != null && picInfo != null) {
                            String path = picInfo.getPath();
                            mAdapter.getImageFetcher().loadImage(path, picViews[i], ImageView.ScaleType.CENTER_CROP, mAdapter.getPause());
                        }
                    } else {
                        contentLayouts[i].setVisibility(View.GONE);
                    }
                }
            } else {
                // With no picture list, all three slots are hidden.
                contentLayouts[0].setVisibility(View.GONE);
                contentLayouts[1].setVisibility(View.GONE);
                contentLayouts[2].setVisibility(View.GONE);
            }
        }

        // Divider rule: visible before a String item or at the end of the data, hidden before any
        // other item.
        if (mAdapter.getDataList() != null && position + 1 < mAdapter.getDataList().size()) {
            if (mAdapter.getDataList().get(position + 1) instanceof String) {
                bottomLine.setVisibility(View.VISIBLE);
            } else {
                bottomLine.setVisibility(View.GONE);
            }
        } else {
            bottomLine.setVisibility(View.VISIBLE);
        }
    }


    @Override
    protected void initItemView(ViewGroup viewGroup, int layoutId) {
        super.initItemView(viewGroup, R.layout.layout_new_rank_content);
        contentLayouts = new LinearLayout[3];
        picViews = new GifImageView[3];
        contentLayouts[0] = (LinearLayout) viewGroup.findViewById(R.id.ll_content_0);
        contentLayouts[1] = (LinearLayout) viewGroup.findViewById(R.id.ll_content_1);
        contentLayouts[2] = (LinearLayout) viewGroup.findViewById(R.id.ll_content_2);
        picViews[0] = (GifImageView) viewGroup.findViewById(R.id.gv_0);
        picViews[1] = (GifImageView) viewGroup.findViewById(R.id.gv_1);
        picViews[2] = (GifImageView) viewGroup.findViewById(R.id.gv_2);
        // This row has no captions, so the three name labels from the shared layout are hidden
        // once here.
        View view = viewGroup.findViewById(R.id.tv_name_0);
        view.setVisibility(View.GONE);
        view = viewGroup.findViewById(R.id.tv_name_1);
        view.setVisibility(View.GONE);
        view = viewGroup.findViewById(R.id.tv_name_2);
        view.setVisibility(View.GONE);
        bottomLine = viewGroup.findViewById(R.id.view_bottom_line);
        List imagelists = mAdapter.getMLists();
        if (imagelists != null) {
            imagelists.add(new WeakReference(picViews[0]));
            imagelists.add(new WeakReference(picViews[1]));
            imagelists.add(new WeakReference(picViews[2]));
        }

        // Tap handlers are attached once and read getAdapterPosition() at tap time, so they report
        // the row's current position; the second argument is always -1 and the third is the slot
        // index 0 to 2.
        picViews[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter.getOnComplexItemClickListener() != null) {
                    mAdapter.getOnComplexItemClickListener().onItemClick(getAdapterPosition(), -1, 0);
                }
            }
        });
        picViews[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter.getOnComplexItemClickListener() != null) {
                    mAdapter.getOnComplexItemClickListener().onItemClick(getAdapterPosition(), -1, 1);
                }
            }
        });
        picViews[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter.getOnComplexItemClickListener() != null) {
                    mAdapter.getOnComplexItemClickListener().onItemClick(getAdapterPosition(), -1, 2);
                }
            }
        });
    }

    @Override
    public void onBindView(Object data, int position) {
        // Any item that is neither a RecentUsedPicThree nor null throws ClassCastException on this
        // cast.
        bindData((RecentUsedPicThree)data, position);
    }
}
