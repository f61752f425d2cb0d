/*
 * Binds a square post item: the author header, time, text, a grid or single picture and, through
 * the parent holder, counts. The constructor creates one GifImageView per expected picture, adds
 * them to the image container and places them on a three-column grid from the adapter's shared
 * sizes. bindItem first measures and fixes the item height from the picture, text, header and line
 * heights, then fills the views. prepareBind reloads pictures whose drawable is missing or
 * recycled, and onHolderAttach cancels pending loads. Clicks go to the adapter callback as numeric
 * action codes with the holder position.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.drawable.cache.DrawableCacheUtils;
import com.xp.lormetec.drawable.cache.DrawableCacheUtils.CachedDrawable;
import com.xp.lormetec.drawable.cache.DrawableCacheUtils.CachedDrawableWrapper;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.ScreenUtils;
import com.xp.lormetec.utils.SquareInfoBinder;
import com.xp.lormetec.utils.Utils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.view.adapter.abs.AdapterCallback;
import com.xp.lormetec.view.adapter.multi.SquareMultiTypeAdapter;
import com.xp.lormetec.widget.view.UserHeadImage;
import com.xp.lormetec.widget.view.widget.TopicReadMoreTextView;

import java.lang.ref.WeakReference;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class SquareViewHolder extends PraiseAndShareViewHolder implements View.OnClickListener {
    public LinearLayout contentLayout;
    public FrameLayout rootLayout;
    public View refreshView;
    public UserHeadImage headImage;
    public TextView timeText;
    public ImageView deleteButton;
    private TextView attentionText;
    public FrameLayout imageContainer;
    public TopicReadMoreTextView contentText;
    public RelativeLayout headItemLayout;
    public TextView hotIcon;
    public FrameLayout textLayout;
    /**
     * Width reserved for the hot icon when measuring text. It applies only when the adapter shows
     * hot icons and the item is hot.
     */
    private int hotLength;
    public TextView morePicNumText;
    public TextView userNameText;
    private int contentWidth;
    /**
     * Length is fixed by the constructor's picViewCount and decides both the grid layout and the
     * picture height. The field stays null when that count is zero or less.
     */
    public GifImageView[] picViews;

    public SquareViewHolder(SquareMultiTypeAdapter adapter, View itemView, int picViewCount) {
        super(adapter, itemView);
        rootLayout = (FrameLayout) itemView;
        // Supplies full-width, wrap-content params when the inflated view has none, so later code
        // can write its height through getLayoutParams().
        if (rootLayout.getLayoutParams() == null) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rootLayout.setLayoutParams(lp);
        }
        contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_all);
        contentLayout.setOnClickListener(this);
        refreshView = itemView.findViewById(R.id.view_refresh);
        refreshView.setOnClickListener(this);
        headImage = (UserHeadImage) itemView.findViewById(R.id.iv_square_head);
        headImage.setOnClickListener(this);
        userNameText = (TextView) itemView.findViewById(R.id.tv_square_user_name);
        userNameText.setOnClickListener(this);
        timeText = (TextView) itemView.findViewById(R.id.tv_square_user_time);
        attentionText = (TextView) itemView.findViewById(R.id.tv_square_attention);
        // The follow label is hidden here, and nothing else in this holder shows it.
        ViewUtils.setVisibility(attentionText, View.GONE);
        deleteButton = (ImageView) itemView.findViewById(R.id.iv_square_delete);
        if (deleteButton != null) {
            deleteButton.setOnClickListener(this);
        }
        contentText = (TopicReadMoreTextView) itemView.findViewById(R.id.tv_square_content);
        imageContainer = (FrameLayout) itemView.findViewById(R.id.fl_image_content);
        morePicNumText = (TextView) itemView.findViewById(R.id.tv_more_pic_num);
        // With fewer than nine pictures, the container's inflated children are dropped and the
        // more-pictures label is nulled. Only holders built for nine or more keep the label.
        if (picViewCount < 9) {
            imageContainer.removeAllViews();
            morePicNumText = null;
        }
        if (picViewCount > 0) {
            picViews = new GifImageView[picViewCount];
            for (int i = 0; i < picViews.length; i++) {
                picViews[i] = new GifImageView(this.adapter.getContext());
                picViews[i].setBackgroundResource(android.R.color.white);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                picViews[i].setLayoutParams(lp);
                // Each picture is inserted at index i, so pictures take the first slots and any
                // child left in the container stays after them in drawing order.
                imageContainer.addView(picViews[i], i);
                picViews[i].setOnClickListener(this);
                picViews[i].setDrawMovieType(1);
            }
        }
        headItemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_head_item);
        hotIcon = (TextView) itemView.findViewById(R.id.tv_hot_icon);
        contentText.setOnClickListener(this);

        // Weak references to both head images and every picture view are added to the adapter's
        // shared list without keeping the views alive.
        if (this.adapter.getImageViewRefs() != null) {
            this.adapter.getImageViewRefs().add(new WeakReference<ImageView>(headImage.getBigImage()));
            this.adapter.getImageViewRefs().add(new WeakReference<ImageView>(headImage.getSmallImage()));

            if (picViews != null) {
                for (int i = 0; i < picViews.length; ++i) {
                    this.adapter.getImageViewRefs().add(new WeakReference<ImageView>(picViews[i]));
                }
            }
        }
        textLayout = (FrameLayout) itemView.findViewById(R.id.fl_text);

        // Text measuring width is the screen width minus twice the right picture margin. For
        // example, 1080 - 2 × 30 = 1020.
        contentWidth = ScreenUtils.screenWidth - this.adapter.getContext().getResources().getDimensionPixelSize(
                R.dimen.square_pic_margin_right) * 2;
        hotLength = this.adapter.getContext().getResources().getDimensionPixelSize(R.dimen.square_item_hot_length);

        // Grid placement depends only on the picture count, so it runs once here rather than on
        // every bind.
        layoutGridPics();
    }

    /**
     * Returns a pixel height, not a count. One to three pictures take gridHeights[0], four to six
     * take gridHeights[1], seven to nine take gridHeights[2], and anything else gives 0. Example:
     * a five-picture holder uses gridHeights[1].
     */
    private int getLineCountFor(int picCount) {
        int height = 0;
        switch (picCount) {
            case 1:
            case 2:
            case 3:
                height = adapter.gridHeights[0];
                break;
            case 4:
            case 5:
            case 6:
                height = adapter.gridHeights[1];
                break;
            case 7:
            case 8:
            case 9:
                height = adapter.gridHeights[2];
                break;
            default:
                break;
        }
        return height;
    }

    /**
     * Height for a one-picture item, taken from the first PicInfo. A wide or square picture is
     * scaled to singlePicSize width: an 800×400 picture with singlePicSize 600 gives 600 × 400 /
     * 800 = 300. A taller picture gets singlePicSize. Returns 0 for a null or empty list.
     */
    private int calcSingleImageHeight(List<PicInfo> urls) {
        int height = 0;
        if (adapter == null || urls == null || urls.size() == 0) {
            return height;
        }
        PicInfo picInfo = urls.get(0);
        int picWidth = picInfo.getWidth();
        int picHeight = picInfo.getHeight();

        if (picWidth >= picHeight && picWidth > 0) {
            height = adapter.singlePicSize * picHeight / picWidth;
        } else {
            float scale = (float) picHeight / picWidth;
            if (scale < 1.3F) {
                height = adapter.singlePicSize;
            } else {
                height = adapter.singlePicSize;
            }
        }
        return height;
    }

    private void layoutGridPics() {
        if (picViews != null) {
            int count = picViews.length;
            // A single picture is skipped here; bindPictures sizes and places it from the
            // picture's own dimensions.
            if (count == 1) {
                return;
            }
            if (count == 4) {
                // 四张图排成2x2，跳过第一行的第三个格子
                int currentPicIndex = 0;
                for (int i = 0; currentPicIndex < picViews.length; i++) {
                    if (i == 2) {
                        continue;
                    }

                    GifImageView image = picViews[currentPicIndex];
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) image.getLayoutParams();
                    if (lp.width != adapter.gridPicWidth) {
                        lp.width = adapter.gridPicWidth;
                    }
                    if (lp.height != adapter.gridPicWidth) {
                        lp.height = adapter.gridPicWidth;
                    }
                    // Cells sit on a three-column grid, at column i % 3 and row i / 3, with each
                    // step being gridPicWidth + gridPicSpace. With i running 0, 1, 3, 4, the
                    // pictures land at (0,0), (1,0), (0,1) and (1,1). For example, i = 3 gives
                    // leftMargin 0 and topMargin gridPicWidth + gridPicSpace.
                    if (lp.leftMargin != i % 3 * (adapter.gridPicWidth + adapter.gridPicSpace)) {
                        lp.leftMargin = i % 3 * (adapter.gridPicWidth + adapter.gridPicSpace);
                    }
                    if (lp.topMargin != i / 3 * (adapter.gridPicWidth + adapter.gridPicSpace)) {
                        lp.topMargin = i / 3 * (adapter.gridPicWidth + adapter.gridPicSpace);
                    }
                    if (image.getVisibility() != View.VISIBLE) {
                        image.setVisibility(View.VISIBLE);
                    }
                    currentPicIndex++;
                }
                return;
            }
            // The log text is built only when debugging is on; otherwise an empty string is
            // passed.
            DebugLog.log("SquareViewHolder", DebugLog.isDebug() ? "mAdapter.mGridPicWidth = " + adapter.gridPicWidth : "");
            // The same three-column placement serves every count other than one and four. For
            // example, picture index 7 sits at column 1, row 2.
            for (int i = 0; i < count && i < picViews.length; i++) {
                GifImageView image = picViews[i];
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) image.getLayoutParams();
                if (lp.width != adapter.gridPicWidth) {
                    lp.width = adapter.gridPicWidth;
                }
                if (lp.height != adapter.gridPicWidth) {
                    lp.height = adapter.gridPicWidth;
                }
                if (lp.leftMargin != i % 3 * (adapter.gridPicWidth + adapter.gridPicSpace)) {
                    lp.leftMargin = i % 3 * (adapter.gridPicWidth + adapter.gridPicSpace);
                }
                if (lp.topMargin != i / 3 * (adapter.gridPicWidth + adapter.gridPicSpace)) {
                    lp.topMargin = i / 3 * (adapter.gridPicWidth + adapter.gridPicSpace);
                }
                // The more-pictures label copies each picture's cell in turn, so it ends on the
                // last one; with nine pictures that is column 2, row 2. Its top and bottom padding
                // is half of what the cell leaves after the word-height dimension. For example,
                // gridPicWidth 300 and word height 60 give 120 on each side.
                if (count >= 9) {
                    FrameLayout.LayoutParams morePicLayout = (FrameLayout.LayoutParams) morePicNumText.getLayoutParams();
                    if (morePicLayout.width != adapter.gridPicWidth) {
                        morePicLayout.width = adapter.gridPicWidth;
                    }
                    if (morePicLayout.height != adapter.gridPicWidth) {
                        morePicLayout.height = adapter.gridPicWidth;
                    }
                    if (morePicLayout.leftMargin != lp.leftMargin) {
                        morePicLayout.leftMargin = lp.leftMargin;
                    }
                    if (morePicLayout.topMargin != lp.topMargin) {
                        morePicLayout.topMargin = lp.topMargin;
                    }
                    int wordHeight = (adapter.gridPicWidth - adapter.getContext().getResources()
                            .getDimensionPixelSize(R.dimen.square_item_more_pic_word_height)) / 2;
                    morePicNumText.setPadding(0, wordHeight, 0, wordHeight);
                    morePicNumText.setCompoundDrawablePadding(0);
                }
            }
        }
    }

    private void bindTopicTags(SquareInfo data) {
        SquareInfoBinder.bindContent(hotIcon, contentText, data, adapter.showHotIcon, adapter.contentStyle,
                adapter.contentListener, adapter.getContext(), true);
    }

    /**
     * The delete button is hidden for every item, and the data is not consulted.
     */
    private void hideDelete(SquareInfo data) {
        ViewUtils.setVisibility(deleteButton, View.GONE);
    }

    private void bindPictures(SquareInfo data) {
        // Every picture view has its pending load cancelled and its drawable cleared before
        // binding, so a reused holder starts without the previous item's images.
        if (picViews != null) {
            for (int i = 0; i < picViews.length; i++) {
                DrawableCacheUtils.cancelLoad(picViews[i]);
                picViews[i].setImageDrawable(null);
            }
        }
        List<PicInfo> imageUrls = data.getPicList();
        if (imageUrls == null || picViews == null) {
            return;
        }
        int urlsSize = imageUrls.size();
        // One picture is sized from its own shape. Wide or square pictures get singlePicSize width
        // and a proportional height. Pictures less than 1.3 times taller than wide get a
        // singlePicSize square, and taller ones get singlePicNarrowWidth by singlePicSize.
        // Example: 500×600 has a ratio of 1.2 and becomes square, while 400×600 has 1.5 and
        // becomes narrow.
        if (urlsSize == 1) {
            PicInfo imageInfo = imageUrls.get(0);
            GifImageView bigPictureImage = picViews[0];
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bigPictureImage.getLayoutParams();
            if (lp.leftMargin != 0) {
                lp.leftMargin = 0;
            }
            if (lp.topMargin != 0) {
                lp.topMargin = 0;
            }
            if (imageInfo.getWidth() >= imageInfo.getHeight() && imageInfo.getWidth() > 0) {
                if (lp.width != adapter.singlePicSize) {
                    lp.width = adapter.singlePicSize;
                }
                int height = adapter.singlePicSize * imageInfo.getHeight() / imageInfo.getWidth();
                if (lp.height != height) {
                    lp.height = height;
                }
            } else if ((float) imageInfo.getHeight() / imageInfo.getWidth() < 1.3F) {
                if (lp.width != adapter.singlePicSize) {
                    lp.width = adapter.singlePicSize;
                }
                if (lp.height != adapter.singlePicSize) {
                    lp.height = adapter.singlePicSize;
                }
            } else {
                if (lp.width != adapter.singlePicNarrowWidth) {
                    lp.width = adapter.singlePicNarrowWidth;
                }
                if (lp.height != adapter.singlePicSize) {
                    lp.height = adapter.singlePicSize;
                }
            }

            // The load request uses gridPicWidth for both target dimensions, the same as for grid
            // pictures.
            if (adapter.getImageFetcher() != null) {
                adapter.getImageFetcher().loadImage(imageInfo.getUrl(), bigPictureImage, ScaleType.CENTER_CROP,
                        adapter.gridPicWidth, adapter.gridPicWidth, adapter.getLoadConfig());
            }
        } else {
            int i = 0;
            // Loads at most picViews.length URLs; extra entries in the list are not shown.
            for (PicInfo imageInfo : imageUrls) {
                if (i >= picViews.length) {
                    break;
                }
                if (adapter.getImageFetcher() != null) {
                    adapter.getImageFetcher().loadImage(imageInfo.getUrl(), picViews[i], ScaleType.CENTER_CROP,
                            adapter.gridPicWidth, adapter.gridPicWidth, adapter.getLoadConfig());
                }
                i++;
            }
            // With more than nine pictures, the label shows the total count, for example 12. With
            // exactly nine, the label is hidden.
            if (urlsSize > 9) {
                if (morePicNumText != null) {
                    if (morePicNumText.getVisibility() != View.VISIBLE) {
                        morePicNumText.setVisibility(View.VISIBLE);
                    }
                    morePicNumText.setText(String.valueOf(urlsSize));
                }
            } else if (urlsSize == 9) {
                if (morePicNumText.getVisibility() != View.GONE) {
                    morePicNumText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Sums the item height from the picture area, the line height that computeItemHeight returns
     * for the refresh view, the measured text height and the header height, then adds
     * adapter.itemExtraHeight. Each part's height is written into its layout along the way.
     * Example: 400 + 20 + 120 + 100 + 30 = 670.
     */
    protected int measureItemHeight(SquareInfo data, int position) {
        if (contentLayout.getWidth() != ScreenUtils.screenWidth) {
            contentLayout.getLayoutParams().width = ScreenUtils.screenWidth;
        }

        int pictureHeight = 0;
        if (picViews != null) {
            // A one-picture item takes its height from the picture's shape, while a grid takes the
            // row height for its count.
            if (picViews.length == 1) {
                pictureHeight = calcSingleImageHeight(data.getPicList());
            } else {
                pictureHeight = getLineCountFor(picViews.length);
            }
        }
        // The hot-icon width is subtracted from the text line only when icons are enabled and the
        // item is hot; otherwise 0 is passed.
        int hotIconLength = (adapter.showHotIcon && data.isHot()) ? hotLength : 0;
        int textHeight = contentText.measureHeight(contentWidth, data.getContent(), hotIconLength);
        if (imageContainer.getHeight() != pictureHeight) {
            imageContainer.getLayoutParams().height = pictureHeight;
        }
        if (contentText.getHeight() != textHeight) {
            contentText.getLayoutParams().height = textHeight;
        }
        textLayout.getLayoutParams().height = textHeight;
        if (headItemLayout.getHeight() != adapter.headItemHeight) {
            headItemLayout.getLayoutParams().height = adapter.headItemHeight;
        }
        int lineHeight = computeItemHeight(data, position, refreshView);
        int itemheight = pictureHeight + lineHeight + textHeight + adapter.headItemHeight;
        int height = itemheight + adapter.itemExtraHeight;
        // 第一个Item使用自适应高度
        if (position == 0) {
            contentLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            rootLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            // The summed height is returned at every position, including 0, where the layouts wrap
            // instead.
            if (contentLayout.getHeight() != height) {
                contentLayout.getLayoutParams().height = height;
            }
            if (rootLayout.getLayoutParams().height != height) {
                rootLayout.getLayoutParams().height = height;
            }
        }
        DebugLog.log("SquareViewHolder", DebugLog.isDebug() ? "lineHeight = " + lineHeight + ", position = " + position : "");
        return height;
    }

    @Override
    public void prepareBind(RecyclerView.ViewHolder holder, int position) {
        if (adapter != null && picViews != null) {
            for (int i = 0; i < picViews.length; ++i) {
                List<PicInfo> picList = ((SquareInfo) adapter.getDataList().get(position)).getPicList();
                if (picList != null && i >= picList.size()) {
                    break;
                }
                GifImageView image = picViews[i];
                Drawable drawable = image.getDrawable();
                if (drawable == null && image.getMovie() == null) {
                    PicInfo picInfo = ((SquareInfo) adapter.getDataList().get(position)).getPicList().get(i);
                    if (adapter.getImageFetcher() != null) {
                        adapter.getImageFetcher().loadImage(picInfo.getUrl(), image, ScaleType.CENTER_CROP,
                                adapter.gridPicWidth, adapter.gridPicWidth, adapter.getLoadConfig());
                    }
                    continue;
                }
                if (drawable != null && drawable instanceof CachedDrawable) {
                    CachedDrawableWrapper wrapper = DrawableCacheUtils.getCachedWrapper(image);
                    if (wrapper == null || wrapper.isRecycled()) {
                        image.setImageDrawable(null);
                        PicInfo picInfo = ((SquareInfo) adapter.getDataList().get(position)).getPicList().get(i);
                        if (adapter.getImageFetcher() != null) {
                            adapter.getImageFetcher().loadImage(picInfo.getUrl(), image, ScaleType.CENTER_CROP,
                                    adapter.gridPicWidth, adapter.gridPicWidth, adapter.getLoadConfig());
                        }
                    }
                }
            }
        }
    }

    @Override
    public void bindData(Object data, int position) {
        bindItem((SquareInfo) data, position);
    }

    @Override
    public void onHolderAttach(RecyclerView.ViewHolder holder, int position) {
        // Cancels every picture view's pending load on attach, leaving current drawables in place.
        if (picViews != null) {
            for (int i = 0; i < picViews.length; i++) {
                DrawableCacheUtils.cancelLoad(picViews[i]);
            }
        }
    }

    protected void bindTime(SquareInfo data) {
        // Page type 15 shows the creation time, and every other page shows the recommendation
        // time.
        if (adapter.getPageType() == 15) {
            timeText.setText(Utils.convertTime(data.getCreateTime()));
        } else {
            timeText.setText(Utils.converRecommandTime(data.getRecommendTime()));
        }
    }

    protected void bindHeader(SquareInfo data, int position) {
        if (adapter == null) {
            return;
        }
        headImage.setHeader(adapter.getImageFetcher(), data.getHeadUrl());
        userNameText.setText(data.getUserName());
    }

    public void bindItem(SquareInfo data, int position) {
        // Nothing is bound for a null item or a holder without an adapter. Otherwise, height is
        // measured before any view is filled.
        if (data == null || adapter == null) {
            return;
        }
        measureItemHeight(data, position);
        bindHeader(data, position);
        bindTime(data);
        hideDelete(data);
        bindPictures(data);
        bindCounts(data);
        DebugLog.log("SquareViewHolder", DebugLog.isDebug() ? "content = " + data.getContent() + ", contentText.height = "
                + contentText.getHeight() : "");
        bindTopicTags(data);
    }

    @Override
    public void onClick(View v) {
        if (adapter == null) {
            return;
        }

        AdapterCallback callback = adapter.getCallback();
        if (callback == null) {
            return;
        }

        // getPosition() is read at click time, so the callback gets the holder's current position.
        final int position = getPosition();

        // Each source maps to an action code: the refresh view sends 4112, content and text send
        // 4097, head and name send 4098, and delete sends 4102. A picture sends 4105 with its
        // index as the third argument.
        if (v == refreshView) {
            callback.onItemAction(position, 4112, -1);
        } else if (v == contentLayout || v == contentText) {
            callback.onItemAction(position, 4097, -1);
        } else if (v == headImage || v == userNameText) {
            callback.onItemAction(position, 4098, -1);
        } else if (v == deleteButton) {
            callback.onItemAction(position, 4102, -1);
        } else {
            // Remaining clicks are matched against the picture views by identity, and the first
            // match reports its slot index.
            for (int i = 0; i < picViews.length; i++) {
                if (v == picViews[i]) {
                    callback.onItemAction(position, 4105, i);
                    break;
                }
            }

        }
    }

}
