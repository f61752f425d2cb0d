/*
 * Shows a post's title and up to nine pictures in one list row. When the holder is built,
 * inflateLayout creates the picture views inside a frame, registers them with the adapter and
 * places them in a grid. bindData then sizes the frame and loadImages requests pictures through
 * the adapter's image cache, while the attach and recycle hooks restart or cancel those requests.
 * Sizes computed once from the screen width and dimension resources are shared by every step, so
 * inflateLayout has to run first.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.imageloader.AsyncImageTasks;
import com.xp.lormetec.imageloader.ImageFetcher;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.TopSetInfo;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.view.adapter.abs.AdapterCallback;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

import com.lormetec.apt.service.imageloader.view.GifImageView;

public class DailySetViewHolder extends BaseNormalViewHolder<TopSetInfo> implements View.OnClickListener {
    private FrameLayout imageContainer;
    private TextView titleView;
    /**
     * One view per picture slot, at most nine; stays null when the count passed in is zero or
     * less.
     */
    private GifImageView[] imageViews;
    /**
     * Side of one square grid cell, in pixels.
     */
    private int picSize;
    private int picSpacing;
    /**
     * Width of a lone picture: screen width minus twice the left margin and the single-picture
     * right margin.
     */
    private int fullWidth;
    /**
     * Two grid cells plus one gap; this is the width of a tall single picture.
     */
    private int twoPicWidth;
    public DailySetViewHolder(NormalMultiTypeAdapter adapter, ViewGroup parent, int layout) {
        super(adapter, parent, layout);
    }

    /**
     * Frame height for a single picture. A picture at least as wide as tall, with a positive
     * width, is scaled to fullWidth and keeps its aspect: fullWidth 600 and an 800x400 picture
     * give 600*400/800 = 300. Any other picture gives fullWidth. Returns 0 when adapter is null or
     * the list is null or empty.
     */
    private int calcSingleImageHeight(List<PicInfo> picList) {
        int result = 0;
        if (adapter != null && picList != null && picList.size() != 0) {
            PicInfo info = picList.get(0);
            if (info.getWidth() >= info.getHeight() && info.getWidth() > 0) {
                result = fullWidth * info.getHeight() / info.getWidth();
            } else {
                float ratio = ((float)info.getHeight()) / info.getWidth();
                if (ratio < 1.3f) {
                    result = fullWidth;
                } else {
                    result = fullWidth;
                }

            }
        }
        return result;
    }
    /**
     * Ignores the layout id it receives and always inflates layout_daily_set_item, reading the
     * value only as a slot count. The layout is attached to parent, so the title and frame are
     * looked up on parent.
     */
    @Override
    protected void inflateLayout(ViewGroup parent, int layout) {
        super.inflateLayout(parent, R.layout.layout_daily_set_item);
        titleView = (TextView)parent.findViewById(R.id.tv_square_content);
        imageContainer = (FrameLayout)parent.findViewById(R.id.fl_image_content);
        int left = adapter.getContext().getResources().getDimensionPixelSize(R.dimen.square_pic_margin_left);
        int smallRight = adapter.getContext().getResources().getDimensionPixelSize(R.dimen.square_pic_margin_small_right);
        picSpacing = adapter.getContext().getResources().getDimensionPixelSize(R.dimen.square_pic_margin_interval);
        picSize = (ScreenUtils.screenWidth - left - smallRight - picSpacing * 2) / 3;
        fullWidth = ScreenUtils.screenWidth - left * 2 - adapter.getContext().getResources().getDimensionPixelSize(R.dimen.one_max_pic_margin_right);
        // twoPicWidth is derived from the picSize that uses the small right margin, before picSize
        // is recomputed with the regular right margin.
        twoPicWidth = picSize * 2 + 1 * picSpacing;
        int right = adapter.getContext().getResources().getDimensionPixelSize(R.dimen.square_pic_margin_right);
        picSize = (ScreenUtils.screenWidth - left - right - picSpacing * 2) / 3;
        // the layout argument carries the number of images for this holder
        int imageCount = layout;
        if (imageCount > 9) {
            imageCount = 9;
        }
        if (imageCount > 0) {
            imageViews = new GifImageView[imageCount];
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[i] = new GifImageView(adapter.getContext());
                imageViews[i].setBackgroundResource(android.R.color.white);
                // Wrap-content params are placeholders; layoutImages and loadImages overwrite the
                // width, height and margins.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                imageViews[i].setLayoutParams(params);
                imageContainer.addView(imageViews[i], i);
                imageViews[i].setOnClickListener(this);
                imageViews[i].setDrawMovieType(1);
            }
        }
        // Each view goes into the adapter's shared list through a weak reference, so the list does
        // not keep a discarded holder's views alive.
        List<WeakReference<GifImageView>> imageList =  adapter.getGifViews();
        if (imageList != null && imageViews != null) {
            for (GifImageView imageView : imageViews) {
                WeakReference<GifImageView> ref = new WeakReference<GifImageView>(imageView);
                imageList.add(ref);
            }
        }
        layoutImages();
    }

    /**
     * Places the slots row by row in a three-column grid with cell side picSize and gap
     * picSpacing, then sets the frame height when there is more than one slot. A single slot is
     * not touched here, because loadImages sizes it from its picture.
     */
    private void layoutImages() {
        if (imageViews != null) {
            int imageCount = imageViews.length;
            if (imageCount != 1) {
                if (imageCount == 4) {
                    // four images form a 2x2 grid: grid slot 2 is skipped
                    for (int i = 0, j = 0; i < imageCount && i < imageViews.length; j++) {
                        if (j == 2) {
                            continue;
                        }
                        GifImageView imageView = imageViews[i];
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                        if (params.width != picSize) {
                            params.width = picSize;
                        }
                        if (params.height != picSize) {
                            params.height = picSize;
                        }
                        int marginLeft =  j % 3 * (picSize + picSpacing);
                        if (params.leftMargin != marginLeft) {
                            params.leftMargin = marginLeft;
                        }
                        int marginTop =  j / 3 * (picSize + picSpacing);
                        if (params.topMargin != marginTop) {
                            params.topMargin = j / 3 * (picSize + picSpacing);
                        }
                        if (imageView.getVisibility() != View.VISIBLE) {
                            imageView.setVisibility(View.VISIBLE);
                        }
                        i++;
                    }
                } else {
                    // Cell i is at column i%3 and row i/3, so the sixth view (i=5) gets a left
                    // margin of 2*(picSize+picSpacing) and a top margin of picSize+picSpacing.
                    for (int i = 0; i < imageCount && i < imageViews.length; i++) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) imageViews[i].getLayoutParams();
                        if (params.width != picSize) {
                            params.width = picSize;
                        }
                        if (params.height != picSize) {
                            params.height = picSize;
                        }
                        int marginLeft = i % 3 * (picSize + picSpacing);
                        if (params.leftMargin != marginLeft) {
                            params.leftMargin = marginLeft;
                        }
                        int marginTop =  i / 3 * (picSize + picSpacing);
                        if (params.topMargin != marginTop) {
                            params.topMargin = marginTop;
                        }
                    }
                }
            }
            if (imageCount > 1) {
                int rowTotal = picSize + picSpacing;
                // Rows are rounded up, so 4 slots give 4/3+1 = 2 rows and 9 give 3. The last row
                // has no trailing gap: with picSize 330 and spacing 15, two rows are 2*345-15 =
                // 675 pixels.
                int rows = imageCount / 3 + (imageCount % 3 == 0 ? 0 : 1);
                int totalHeight = rowTotal * rows - picSpacing;
                if (imageContainer.getHeight() != totalHeight) {
                    imageContainer.getLayoutParams().height = totalHeight;
                }
            }
        }
    }

    /**
     * Cancels pending fetches and clears every slot first, so a reused holder never shows the
     * previous item's pictures, and slots beyond the new picture count stay empty.
     */
    private void loadImages(TopSetInfo info) {
        if (imageViews != null) {
            for (int i = 0; i < imageViews.length; i++) {
                ImageFetcher.cancelWork(imageViews[i]);
                imageViews[i].setImageDrawable(null);
            }
        }
        List<PicInfo> picInfos = info.getPics();
        if (picInfos == null || imageViews == null) {
            return;
        }
        if (picInfos.size() == 1) {
            PicInfo pic = picInfos.get(0);
            GifImageView pv = imageViews[0];
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) pv.getLayoutParams();
            if (params.leftMargin != 0) {
                params.leftMargin = 0;
            }
            if (params.topMargin != 0) {
                params.topMargin = 0;
            }
            // Uses the same aspect rule as calcSingleImageHeight, so the view's height matches the
            // frame height that bindData set.
            if (pic.getWidth() >= pic.getHeight() && pic.getWidth() > 0) {
                if (params.width != fullWidth) {
                    params.width = fullWidth;
                }
                int h = fullWidth * pic.getHeight() / pic.getWidth();
                if (params.height != h) {
                    params.height = h;
                }
            } else {
                float ratio = ((float)pic.getHeight()) / pic.getWidth();
                // Portrait pictures with a height/width ratio below 1.3 become a fullWidth square.
                // Taller ones, such as 400x600 (ratio 1.5), become twoPicWidth wide and fullWidth
                // tall.
                if (ratio < 1.3f) {
                    if (params.width != fullWidth) {
                        params.width = fullWidth;
                    }
                    if (params.height != fullWidth) {
                        params.height = fullWidth;
                    }
                } else {
                    if (params.width != twoPicWidth) {
                        params.width = twoPicWidth;
                    }
                    if (params.height != fullWidth) {
                        params.height = fullWidth;
                    }
                }

            }
            if (adapter.getImageCache() != null) {
                adapter.getImageCache().loadImage(pic.getUrl(), pv, ImageView.ScaleType.CENTER_CROP,
                        picSize, picSize, adapter.getFlag());
            }
        } else {
            int i = 0;
            // Pictures are matched to slots by index, and pictures beyond the slot count are not
            // loaded.
            for (PicInfo picInfo : picInfos) {
                if (i < imageViews.length) {
                    if (adapter.getImageCache() != null) {
                        adapter.getImageCache().loadImage(picInfo.getUrl(), imageViews[i], ImageView.ScaleType.CENTER_CROP,
                                picSize, picSize, adapter.getFlag());
                    }
                } else {
                    break;
                }
                i++;
            }
        }
    }

    /**
     * Restarts loads lost while the view was detached. A slot with neither a drawable nor a movie
     * is loaded again. A slot still holding an AsyncDrawable whose worker task is missing or
     * cancelled is cleared and reloaded. Slots holding a finished picture are kept. The item is
     * read from the adapter's data list at position and cast to TopSetInfo.
     */
    @Override
    public void onViewAttached(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (adapter != null && imageViews != null) {
            List<PicInfo> pics = ((TopSetInfo) adapter.getDataList().get(position)).getPics();
            for (int i = 0; i < imageViews.length && pics != null && i < pics.size(); i++) {
                GifImageView pv = imageViews[i];
                Drawable d = pv.getDrawable();
                if (d != null || pv.getMovie() != null) {
                    if (d != null && d instanceof AsyncImageTasks.AsyncDrawable) {
                        AsyncImageTasks.BitmapWorkerTask cachedEntry = ImageFetcher.getBitmapWorkerTask(pv);
                        if (cachedEntry == null || cachedEntry.isCancelled()) {
                            pv.setImageDrawable(null);
                            PicInfo pic = ((TopSetInfo) adapter.getDataList().get(position)).getPics().get(i);
                            if (adapter.getImageCache() != null) {
                                adapter.getImageCache().loadImage(pic.getUrl(), pv, ImageView.ScaleType.CENTER_CROP,
                                        picSize, picSize, adapter.getFlag());
                            }
                        }
                    }
                } else {
                    PicInfo pic = ((TopSetInfo) adapter.getDataList().get(position)).getPics().get(i);
                    if (adapter.getImageCache() != null) {
                        adapter.getImageCache().loadImage(pic.getUrl(), pv, ImageView.ScaleType.CENTER_CROP,
                                picSize, picSize, adapter.getFlag());
                    }
                }
            }
        }
    }

    /**
     * Nothing changes when data or adapter is null, so the views keep the previous item's content.
     * For a one-slot holder, the frame height is set before the picture is loaded.
     */
    @Override
    public void bindData(TopSetInfo data, int position) {
        if (data == null || adapter == null) {
            return;
        }
        TopSetInfo info = data;
        if (imageViews != null) {
            if (imageViews.length == 1) {
                int height = calcSingleImageHeight(info.getPics());
                if (imageContainer.getHeight() != height) {
                    imageContainer.getLayoutParams().height = height;
                }
            }
        }
        loadImages(info);
        titleView.setText(info.getContent());
    }

    /**
     * Cancels each slot's pending fetch so a late task cannot write into views after reuse;
     * drawables are left for loadImages to clear on the next bind.
     */
    @Override
    public void onViewRecycled(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (imageViews != null) {
            for (int i = 0; i < imageViews.length; i++) {
                ImageFetcher.cancelWork(imageViews[i]);
            }
        }
    }

    /**
     * Reports which picture was tapped: the holder's current position, the constant 4105 and the
     * slot index go to the adapter's callback. Taps on any other view are ignored.
     */
    @Override
    public void onClick(View view) {
        if (adapter != null) {
            AdapterCallback callback = adapter.getCallback();
            if (callback != null) {
                int position = getPosition();
                for (int i = 0; i < imageViews.length; i++) {
                    if (view == imageViews[i]) {
                        callback.onItemClick(position, 4105, i);
                        return;
                    }
                }
            }
        }
    }
}
