/*
 * Shows a topic card with a title, status count, content text and up to three pictures in a
 * LinearLayout. inflateLayout finds the text views, builds three reusable GifImageView slots and
 * works out picture widths from the screen width. bindData hides all slots, then sizes, shows and
 * loads one slot per picture according to its aspect ratio. Tapping a picture reports its slot
 * index to the adapter's click listener.
 */
package com.xp.lormetec.view.adapter.multi.viewholder.square;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.BaseSquareInfo;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.TopicInfo;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.lormetec.view.adapter.multi.SquareMultiTypeAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

public class TopicDetailViewHolder extends BaseSquareViewHolder<BaseSquareInfo> implements View.OnClickListener {
    private TextView titleText;
    private TextView joinCountText;
    private TextView contentText;
    private LinearLayout imageContainer;
    private GifImageView[] imageViews;
    /**
     * Set in inflateLayout; these fields have no initializers, so the values assigned there are
     * kept even when that method runs during the superclass constructor.
     */
    private int fullPicWidth;
    private int halfPicWidth;
    private int picWidth;
    private int picMargin;

    public TopicDetailViewHolder(SquareMultiTypeAdapter adapter, ViewGroup parent, int viewType) {
        super(adapter, parent, viewType);
    }

    @Override
    protected void inflateLayout(ViewGroup parent, int viewType) {
        super.inflateLayout(parent, R.layout.layout_topic_detail);
        int picLeftMargin = adapter.getAppContext().getResources().getDimensionPixelSize(R.dimen.square_pic_margin_left);
        int picRightMargin = adapter.getAppContext().getResources().getDimensionPixelSize(R.dimen.square_pic_margin_small_right);
        picMargin = adapter.getAppContext().getResources().getDimensionPixelSize(R.dimen.square_pic_margin_interval);
        // One cell of a three-column row: screen less the left and small right margins and two
        // gaps, divided by 3, e.g. (1080 - 30 - 30 - 2 * 10) / 3 = 333 px.
        picWidth = (ScreenUtils.screenWidth - picLeftMargin - picRightMargin - picMargin * 2) / 3;
        fullPicWidth = ScreenUtils.screenWidth - picLeftMargin * 2 - adapter.getAppContext().getResources().getDimensionPixelSize(R.dimen.one_max_pic_margin_right);
        // Two cells plus the gap between them, e.g. 2 * 333 + 10 = 676 px, used as the width of
        // tall pictures.
        halfPicWidth = picWidth * 2 + picMargin;
        titleText = (TextView) parent.findViewById(R.id.tv_topic_title);
        joinCountText = (TextView) parent.findViewById(R.id.tv_topic_join_count);
        contentText = (TextView) parent.findViewById(R.id.tv_topic_content);
        imageContainer = (LinearLayout) parent.findViewById(R.id.ll_image_content);
        // Exactly three slots are built, so at most three pictures can show; each is registered
        // with the adapter by weak reference when it keeps a list.
        imageViews = new GifImageView[3];
        List<WeakReference<GifImageView>> gitViews = adapter.getGifImageViews();
        for (int index = 0; index < imageViews.length; index++) {
            imageViews[index] = new GifImageView(adapter.getAppContext());
            imageViews[index].setBackgroundResource(android.R.color.white);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            imageViews[index].setLayoutParams(params);
            imageContainer.addView(imageViews[index], index);
            imageViews[index].setOnClickListener(this);
            imageViews[index].setDrawMovieType(1);
            if (gitViews != null) {
                gitViews.add(new WeakReference<GifImageView>(imageViews[index]));
            }
        }
    }

    /**
     * Assumes the data is a TopicInfo, so any other subtype throws ClassCastException at the cast.
     * All slots are hidden first so a recycled holder shows only this topic's pictures.
     */
    @Override
    public void bindData(BaseSquareInfo info, int viewType) {
        TopicInfo topicInfo = (TopicInfo) info;
        titleText.setText(topicInfo.getName());
        joinCountText.setText(String.valueOf(topicInfo.getStatusCount()));
        contentText.setText(topicInfo.getContent());
        List<PicInfo> infos = topicInfo.getPicList();
        for(GifImageView view: imageViews){
            if (view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
        }
        if (infos != null) {
            int picLength = infos.size();
            if(picLength > 0){
                // Only the first three pictures are shown; slots after the first get a 5 dp top
                // margin to separate them.
                for (int index = 0; index < picLength && index < 3; index++) {
                    PicInfo picInfo = infos.get(index);
                    GifImageView imageView = imageViews[index];
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
                    if (layoutParams.leftMargin != 0) {
                        layoutParams.leftMargin = 0;
                    }
                    if (index == 0) {
                        if (layoutParams.topMargin != 0) {
                            layoutParams.topMargin = 0;
                        }
                    } else {
                        if (layoutParams.topMargin != DensityUtils.dpToPx(adapter.getAppContext(), 5.0F)) {
                            layoutParams.topMargin = DensityUtils.dpToPx(adapter.getAppContext(), 5.0F);
                        }
                    }

                    // Wide or square pictures fill fullPicWidth and keep their ratio, e.g. 600
                    // wide with 1200x900 gives height 450; if the width is 0 here the slot becomes
                    // a square. Tall pictures under a 1.3 ratio become full-width squares, and
                    // taller ones are halfPicWidth wide and fullPicWidth high.
                    if (picInfo.getRealWidth() >= picInfo.getRealHeight()) {
                        if (layoutParams.width != fullPicWidth) {
                            layoutParams.width = fullPicWidth;
                        }
                        int height = picInfo.getRealWidth() == 0 ? fullPicWidth : fullPicWidth * picInfo.getRealHeight() / picInfo.getRealWidth();
                        if (layoutParams.height != height) {
                            layoutParams.height = height;
                        }
                    } else {
                        float verticalScale = picInfo.getRealHeight() / ((float) picInfo.getRealWidth());
                        if (verticalScale < 1.3F) {
                            if (layoutParams.width != fullPicWidth) {
                                layoutParams.width = fullPicWidth;
                            }
                            if (layoutParams.height != fullPicWidth) {
                                layoutParams.height = fullPicWidth;
                            }
                        } else {
                            if (layoutParams.width != halfPicWidth) {
                                layoutParams.width = halfPicWidth;
                            }
                            if (layoutParams.height != fullPicWidth) {
                                layoutParams.height = fullPicWidth;
                            }
                        }
                    }
                    if (imageView.getVisibility() != View.VISIBLE) {
                        imageView.setVisibility(View.VISIBLE);
                    }
                    if (adapter.getImageLoader() != null) {
                        adapter.getImageLoader().loadImage(
                                picInfo.getPath(), imageView, ImageView.ScaleType.CENTER_CROP, adapter.getPendingFlag());
                    }
                }
            }
        }
    }

    /**
     * Reports the index of the tapped picture slot; in this class only the picture slots are given
     * this listener.
     */
    @Override
    public void onClick(View v) {
        if (adapter != null) {
            OnComplexItemClickListener listener = adapter.getItemClickListener();
            if (listener != null) {
                int position = getAdapterPosition();
                for (int index = 0; index < imageViews.length; index++) {
                    if (v == imageViews[index]) {
                        listener.onItemClick(position, BaseNormalViewHolder.CLICK_DETIAL_PIC, index);
                        break;
                    }
                }
            }
        }
    }
}
