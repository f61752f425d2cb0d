/*
 * Shows one BiaoqingSecondCategory as a card with its name tag, a capped count taken from
 * getType(), and a grid of up to six thumbnails. initItemView sizes the six cells from the screen
 * width so three fit per row and positions them by margins. It also fixes the card height to two
 * rows and wires taps, with the whole card and each picture reporting to the adapter's
 * complex-item listener under different codes. onBindView fills the labels, clears all six
 * pictures, then loads thumbnails from the category's picture list.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.BiaoqingSecondCategory;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.imageloader.ImageFetcher;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.lormetec.widget.view.ThrottledClickListener;

import java.lang.ref.WeakReference;
import java.util.List;

public class RecommendClassViewHolder extends BaseNormalViewHolder{
    private FrameLayout rootLayout; // 根容器
    private GifImageView[] picViews; // 图片
    private FrameLayout[] frameLayouts; // 图片容器，需要设置大小跟边距
    private TextView nameText; // 上面左标签
    private TextView countText; // 上面右下标签
    private int itemSize; // 图片宽高
    private int[] backgroundResIds = {R.drawable.text_bg_1, R.drawable.text_bg_2, R.drawable.text_bg_3, R.drawable.text_bg_4};  // 上面左标签背景资源
    public RecommendClassViewHolder(NormalMultiTypeAdapter adapter, ViewGroup viewGroup, int layoutId) {
        super(adapter, viewGroup, layoutId);
    }

    @Override
    protected void initItemView(ViewGroup viewGroup, int layoutId) {
        super.initItemView(viewGroup, R.layout.tgl_layout_second_category_recommend);
        nameText = (TextView) viewGroup.findViewById(R.id.tv_name);
        countText = (TextView) viewGroup.findViewById(R.id.tv_count);
        rootLayout = (FrameLayout) viewGroup.findViewById(R.id.ll_root);
        // A tap anywhere on the card reports the adapter position with the fixed code 4099 and
        // index 0.
        rootLayout.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                if (mAdapter.getOnComplexItemClickListener() != null) {
                    mAdapter.getOnComplexItemClickListener().onItemClick(RecommendClassViewHolder.this.getAdapterPosition(), 4099, 0);
                }
            }
        });
        picViews = new GifImageView[6];
        picViews[0] = (GifImageView) viewGroup.findViewById(R.id.gv_0);
        picViews[1] = (GifImageView) viewGroup.findViewById(R.id.gv_1);
        picViews[2] = (GifImageView) viewGroup.findViewById(R.id.gv_2);
        picViews[3] = (GifImageView) viewGroup.findViewById(R.id.gv_3);
        picViews[4] = (GifImageView) viewGroup.findViewById(R.id.gv_4);
        picViews[5] = (GifImageView) viewGroup.findViewById(R.id.gv_5);
        frameLayouts = new FrameLayout[6];
        frameLayouts[0] = (FrameLayout) viewGroup.findViewById(R.id.fl_0);
        frameLayouts[1] = (FrameLayout) viewGroup.findViewById(R.id.fl_1);
        frameLayouts[2] = (FrameLayout) viewGroup.findViewById(R.id.fl_2);
        frameLayouts[3] = (FrameLayout) viewGroup.findViewById(R.id.fl_3);
        frameLayouts[4] = (FrameLayout) viewGroup.findViewById(R.id.fl_4);
        frameLayouts[5] = (FrameLayout) viewGroup.findViewById(R.id.fl_5);

        int horizontalSpace = DensityUtils.dpToPx(mAdapter.getContext(), 4.0F);
        // Three cells and two gaps fill the padded screen width. With a 1080 px screen, 30 px
        // padding each side and a 12 px gap, itemSize = (1080 - 60 - 24) / 3 = 332, and the cell
        // padding is 332 / 8 = 41.
        itemSize = (ScreenUtils.screenWidth - rootLayout.getPaddingLeft() - rootLayout.getPaddingRight() - 2 * horizontalSpace) / 3;
        int gifTagPadding = itemSize / 8;
        int verticalSpace = DensityUtils.dpToPx(mAdapter.getContext(), 20.0F);
        List imagelists = mAdapter.getMLists();
        for (int i = 0; i < picViews.length; i++) {
            picViews[i].setDrawMovieType(2);
            if (imagelists != null) {
                imagelists.add(new WeakReference(picViews[i]));
            }
            final int index = i;
            // Each picture reports code 1048577 with its own grid index, copied into index because
            // a non-final loop variable cannot be captured by the listener.
            picViews[i].setOnClickListener(new ThrottledClickListener() {
                @Override
                protected void onThrottledClick(View v) {
                    if (mAdapter != null && mAdapter.getOnComplexItemClickListener() != null) {
                        mAdapter.getOnComplexItemClickListener().onItemClick(RecommendClassViewHolder.this.getAdapterPosition(), 1048577, index);
                    }
                }
            });
            FrameLayout.LayoutParams lytp = (FrameLayout.LayoutParams) frameLayouts[i].getLayoutParams();
            lytp.width = itemSize;
            lytp.height = itemSize;
            // Cell i sits in row i / 3 and column i % 3. With itemSize 332, a 12 px gap and a 60
            // px vertical offset, cell 4 gets topMargin 1 × 344 + 60 = 404 and leftMargin 1 × 344
            // = 344.
            lytp.topMargin = i / 3 * (itemSize + horizontalSpace) + verticalSpace;
            lytp.leftMargin = i % 3 * (itemSize + horizontalSpace);
            frameLayouts[i].setPadding(gifTagPadding, gifTagPadding, gifTagPadding, gifTagPadding);
        }
        // The row height is set to the top padding, the vertical offset, one gap and two cell
        // heights, matching the two-row grid.
        mBaseViewGroup.getLayoutParams().height = rootLayout.getPaddingTop() + verticalSpace + horizontalSpace + itemSize * 2;
    }


    @Override
    public void onBindView(Object data, int position) {
        if (data instanceof BiaoqingSecondCategory) {
            BiaoqingSecondCategory biaoqingSecondCategory = (BiaoqingSecondCategory)data;
            nameText.setText(biaoqingSecondCategory.getName());
            // Tag backgrounds cycle with position: position 5 uses index 5 % 4 = 1, text_bg_2.
            nameText.setBackgroundResource(backgroundResIds[position % backgroundResIds.length]);
            nameText.setPadding(DensityUtils.dpToPx(9.0F), 0, DensityUtils.dpToPx(11.0F), 0);
            setCountText(countText, biaoqingSecondCategory.getType());
            // All six pictures are cleared before loading, so a reused card with fewer pictures
            // than before does not keep the previous category's thumbnails.
            for (int i = 0; i < picViews.length; i++) {
                ImageFetcher.cancelWork(picViews[i]);
                picViews[i].setImageDrawable(null);
            }
            List<PicInfo> lis = biaoqingSecondCategory.getPicList();
            int size = 0;
            if (lis != null) {
                // Loads at most six thumbnails, one per cell in list order; null entries are
                // skipped but still take their cell.
                while (size < lis.size() && size < picViews.length) {
                    PicInfo picinfo = lis.get(size);
                    if (picinfo != null && mAdapter.getImageFetcher() != null) {
                        mAdapter.getImageFetcher().loadImage(picinfo.getThumbPath(), picViews[size], mAdapter.getPause());
                    }
                    size++;
                }
            }
        }
    }

    /**
     * Counts below 999 are shown as is, and anything from 999 up shows "999"; e.g. 42 shows "42"
     * and 1500 shows "999". A null view is ignored.
     */
    public static void setCountText(TextView count, int num) {
        if (count != null) {
            if (num < 999) {
                count.setText(num + "");
            } else {
                count.setText("999");
            }
        }
    }
}
