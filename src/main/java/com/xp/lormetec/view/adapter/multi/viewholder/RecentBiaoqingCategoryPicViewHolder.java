/*
 * Binds one list row that shows up to three FileRecord entries, each as a picture and a name,
 * inside a multi-type adapter. initItemView finds the three slot views and the divider, and adds
 * the picture views to the adapter's list as weak references. onBindView casts the item and hands
 * it to bindData. bindData fills or hides each slot, makes a tap on a picture call
 * IPresenter.openExpPackageDetialActivity with that record, and shows or hides the divider
 * depending on the item that follows.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.database.object.FileRecord;
import com.xp.lormetec.http.json.object.SavedBiaoqingSecondCategoryThree;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class RecentBiaoqingCategoryPicViewHolder extends BaseNormalViewHolder {
    private LinearLayout[] contentLayouts;  // 容器
    private GifImageView[] picViews;  // 图片
    private TextView[] nameViews;  // 表情名称
    private View bottomLine;  // 底部间隔线

    public RecentBiaoqingCategoryPicViewHolder(NormalMultiTypeAdapter adapter, ViewGroup viewGroup, int layoutId) {
        super(adapter, viewGroup, layoutId);
    }

    public void bindData(SavedBiaoqingSecondCategoryThree three, int position) {
        if (three != null) {
            List<FileRecord> lis = three.getSavedBiaoqingSecondCategories();
            if (lis != null) {
                // Always walks three slots: slot i shows the i-th record if the list has one and
                // is hidden otherwise. With two records, slots 0 and 1 are shown, slot 2 is GONE,
                // and any records past the third are never displayed.
                for (int i = 0; i < 3; i++) {
                    if (i < lis.size()) {
                        contentLayouts[i].setVisibility(View.VISIBLE);
                        final FileRecord record = lis.get(i);
                        nameViews[i].setText(record.getName());
                        // The picture is set only when the adapter has an image fetcher; a
                        // non-empty URL is loaded center-cropped, with the adapter's pause flag
                        // passed through.
                        if (mAdapter.getImageFetcher() != null) {
                            if (!StringUtils.isEmpty(record.getUrl())) {
                                mAdapter.getImageFetcher().loadImage(record.getUrl(), picViews[i], ImageView.ScaleType.CENTER_CROP, mAdapter.getPause());
                            } else {
                                // An empty cover URL shows the default cover instead of loading.
                                picViews[i].setImageResource(R.drawable.exp_cover_default);
                            }
                        }
                        // A new listener is made on every bind so it captures this bind's record;
                        // its count, id, name and URL are passed along with the fixed values 78
                        // and false.
                        picViews[i].setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IPresenter.openExpPackageDetialActivity(mAdapter.getContext(), record.getCount(), 78, record.getId(), record.getName(), record.getUrl(), false);
                            }
                        });
                    } else {
                        contentLayouts[i].setVisibility(View.GONE);
                    }
                }
            } else {
                // A missing record list hides every slot, leaving an empty row.
                contentLayouts[0].setVisibility(View.GONE);
                contentLayouts[1].setVisibility(View.GONE);
                contentLayouts[2].setVisibility(View.GONE);
            }
        }

        // The divider shows when the next adapter item is a String, or when there is no next item
        // (e.g. position 4 in a five-item list gives 5 < 5, false, so visible). It is hidden when
        // a non-String item follows.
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
        // Inflates layout_new_rank_content whatever layoutId is passed.
        super.initItemView(viewGroup, R.layout.layout_new_rank_content);
        contentLayouts = new LinearLayout[3];
        picViews = new GifImageView[3];
        nameViews = new TextView[3];
        contentLayouts[0] = (LinearLayout) viewGroup.findViewById(R.id.ll_content_0);
        contentLayouts[1] = (LinearLayout) viewGroup.findViewById(R.id.ll_content_1);
        contentLayouts[2] = (LinearLayout) viewGroup.findViewById(R.id.ll_content_2);
        picViews[0] = (GifImageView) viewGroup.findViewById(R.id.gv_0);
        picViews[1] = (GifImageView) viewGroup.findViewById(R.id.gv_1);
        picViews[2] = (GifImageView) viewGroup.findViewById(R.id.gv_2);
        nameViews[0] = (TextView) viewGroup.findViewById(R.id.tv_name_0);
        nameViews[1] = (TextView) viewGroup.findViewById(R.id.tv_name_1);
        nameViews[2] = (TextView) viewGroup.findViewById(R.id.tv_name_2);
        bottomLine = viewGroup.findViewById(R.id.view_bottom_line);
        // Each picture view goes into the adapter's list wrapped in a WeakReference, so that list
        // alone does not keep the views from being collected.
        List imagelists = mAdapter.getMLists();
        if (imagelists != null) {
            imagelists.add(new WeakReference(picViews[0]));
            imagelists.add(new WeakReference(picViews[1]));
            imagelists.add(new WeakReference(picViews[2]));
        }
    }

    @Override
    public void onBindView(Object data, int position) {
        // The item must be a SavedBiaoqingSecondCategoryThree or null; any other type throws
        // ClassCastException here.
        bindData((SavedBiaoqingSecondCategoryThree)data, position);
    }

}
