/*
 * Binds one feed entry from a SquareMultiTypeAdapter into a card with an author header, time,
 * read-more text, an optional picture grid and stats. The view type is the picture slot count. The
 * constructor builds that many GifImageView slots once, and layoutPics fixes their grid cells, so
 * a recycled holder only needs new content. On each bind, layoutItem writes fixed heights for the
 * text, picture and header parts and sums them into the card height. The bind helpers then fill in
 * text and start image loads through the adapter's loader. onPostBind cancels loads, onPreBind
 * restarts any left without an image, and clicks go to the adapter's listener as numeric action
 * codes.
 */
package com.xp.lormetec.view.adapter.multi.viewholder.square;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.json.object.BaseSquareInfo;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.imageloader.AsyncImageTasks;
import com.xp.lormetec.imageloader.ImageFetcher;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.HotTopicViewUtils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.view.adapter.multi.SquareMultiTypeAdapter;
import com.xp.lormetec.widget.view.UserHeadImage;
import com.xp.lormetec.widget.view.widget.TopicReadMoreTextView;

import java.lang.ref.WeakReference;
import java.util.List;

public class SquareViewHolder extends PraiseAndShareViewHolder implements View.OnClickListener {
    public FrameLayout container;
    public LinearLayout allLayout;
    public UserHeadImage headImage;
    public TextView userName;
    public TextView timeText;
    public TopicReadMoreTextView contentText;
    public FrameLayout imageContent;
    public TextView morePicNum;
    public ImageView deleteButton;
    /**
     * One view per picture slot, created in the constructor; null when the view type is 0, which
     * the layout and bind routines check before looping.
     */
    public GifImageView[] picViews;
    public RelativeLayout headItem;
    public TextView hotIcon;
    public View refreshView; // 换一换button
    private TextView attentionText;
    private int hotLength; //热和话题icon的长度
    protected FrameLayout textContent; // 内容部分整个区域

    /**
     * Expects parent to be the FrameLayout root already holding the card views, since each child
     * is looked up in it right after the superclass constructor returns; viewType becomes the
     * number of picture slots.
     */
    public SquareViewHolder(SquareMultiTypeAdapter adapter, ViewGroup parent, int viewType) {
        super(adapter, parent, viewType);
        container = (FrameLayout) parent;
        // Root params are created only when missing, with full width and content height;
        // layoutItem later writes the height into them, so they must exist.
        if (container.getLayoutParams() == null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            container.setLayoutParams(params);
        }
        allLayout = (LinearLayout) parent.findViewById(R.id.ll_all);
        allLayout.setOnClickListener(this);
        refreshView = parent.findViewById(R.id.view_refresh);
        refreshView.setOnClickListener(this);
        headImage = (UserHeadImage) parent.findViewById(R.id.iv_square_head);
        headImage.setOnClickListener(this);
        userName = (TextView) parent.findViewById(R.id.tv_square_user_name);
        userName.setOnClickListener(this);
        timeText = (TextView) parent.findViewById(R.id.tv_square_user_time);
        attentionText = (TextView) parent.findViewById(R.id.tv_square_attention);
        // The follow label is hidden for every item of this type and nothing in this class shows
        // it again.
        ViewUtils.setVisibilityIfChanged(attentionText, View.GONE);
        deleteButton = (ImageView) parent.findViewById(R.id.iv_square_delete);
        // The delete button may be absent from the layout, so the listener is attached only when
        // it was found.
        if (deleteButton != null) {
            deleteButton.setOnClickListener(this);
        }

        contentText = (TopicReadMoreTextView) parent.findViewById(R.id.tv_square_content);
        imageContent = (FrameLayout) parent.findViewById(R.id.fl_image_content);
        morePicNum = (TextView) parent.findViewById(R.id.tv_more_pic_num);
        // Below nine slots the overflow count is not needed: the frame is emptied and morePicNum
        // is nulled, so only holders with nine or more slots can show the count.
        if (viewType < 9) {
            imageContent.removeAllViews();
            morePicNum = null;
        }

        // Each slot starts white with wrap-content params; addView at the given index puts the
        // pictures ahead of any views still in the frame, so those draw above them. With view type
        // 0 no array is created and the card is text only.
        if (viewType > 0) {
            picViews = new GifImageView[viewType];
            for (int index = 0; index < picViews.length; index++) {
                picViews[index] = new GifImageView(this.adapter.getAppContext());
                picViews[index].setBackgroundResource(android.R.color.white);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                picViews[index].setLayoutParams(params);
                imageContent.addView(picViews[index], index);
                picViews[index].setOnClickListener(this);
                picViews[index].setDrawMovieType(1);
            }
        }
        headItem = (RelativeLayout) parent.findViewById(R.id.rl_head_item);
        hotIcon = (TextView) parent.findViewById(R.id.tv_hot_icon);

        contentText.setOnClickListener(this);
        // Weak references let the adapter reach every GIF-capable view of its holders, the two
        // head images included, without keeping recycled holders alive; nothing is registered when
        // the adapter has no list.
        List<WeakReference<GifImageView>> gifImageViews = this.adapter.getGifImageViews();
        if (this.adapter.getGifImageViews() != null) {
            gifImageViews.add(new WeakReference<GifImageView>(headImage.getBigImage()));
            gifImageViews.add(new WeakReference<GifImageView>(headImage.getSmallImage()));
            if (picViews != null) {
                for (int i = 0; i < picViews.length; i++) {
                    gifImageViews.add(new WeakReference<GifImageView>(picViews[i]));
                }
            }
        }
        textContent = (FrameLayout) parent.findViewById(R.id.fl_text);
        // Width used to measure the content text: screen width less twice the right picture
        // margin, e.g. 1080 - 2 * 30 = 1020 px.
        textWidth = ScreenUtils.screenWidth - this.adapter.getAppContext().getResources().getDimensionPixelSize(R.dimen.square_pic_margin_right) * 2;
        hotLength = this.adapter.getAppContext().getResources().getDimensionPixelSize(R.dimen.square_item_hot_length);
        // Slot positions depend only on the slot count, so they are set once here rather than on
        // every bind.
        layoutPics();
    }

    /**
     * Hands the card layout resource to the superclass in the int argument for every view type;
     * the picture count is applied in the constructor instead.
     */
    @Override
    protected void inflateLayout(ViewGroup parent, int viewType) {
        super.inflateLayout(parent, R.layout.square_item_layout_new);
    }

    /**
     * Has no initializer, so the value assigned in the constructor is not reset after the
     * superclass constructor returns.
     */
    private int textWidth;

    // 计算图片区域的高度
    private int getPicSpacing(int picNum) {
        int spacing = 0;
        // Picks the adapter's height for the number of grid rows: one to three pictures use
        // imageHeights[0], four to six [1], seven to nine [2]; any other count, including 0 or
        // more than nine, yields 0.
        switch (picNum) {
            case 1:
            case 2:
            case 3:
                spacing = adapter.imageHeights[0];
                break;
            case 4:
            case 5:
            case 6:
                spacing = adapter.imageHeights[1];
                break;
            case 7:
            case 8:
            case 9:
                spacing = adapter.imageHeights[2];
                break;
        }
        return spacing;
    }

    /**
     * Places picture slots in a three-column grid whose cells are gridPicWidth square and
     * gridPicWidth + picMarginInterval apart, by writing each slot's size and left/top margins
     * inside the picture frame. A single slot is skipped because bindPics sizes it from the
     * picture itself. Only params are changed here, as this runs from the constructor.
     */
    private void layoutPics() {
        if (picViews != null) {
            int length = picViews.length;
            int row = 0;
            int index = 0;
            // 单图的尺寸在绑定数据时按图片比例计算
            if (length != 1) {
                if (length == 4) { // 四张图时按两行两列排布,跳过第三格
                    int col = 0;
                    // index walks grid cells while col walks slots, so four slots use cells 0, 1,
                    // 3 and 4: with w = 100 and gap = 10 they land at (0,0), (110,0), (0,110) and
                    // (110,110). row stays 0, so the loop ends once col reaches 4.
                    while (row < picViews.length && col < picViews.length) {
                        if (index != 2) {
                            GifImageView imageView = picViews[col];
                            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                            if (layoutParams.width != adapter.gridPicWidth) {
                                layoutParams.width = adapter.gridPicWidth;
                            }
                            if (layoutParams.height != adapter.gridPicWidth) {
                                layoutParams.height = adapter.gridPicWidth;
                            }

                            int x = index % 3 * (adapter.gridPicWidth + adapter.picMarginInterval);
                            if (layoutParams.leftMargin != x) {
                                layoutParams.leftMargin = x;
                            }

                            int y = index / 3 * (adapter.gridPicWidth + adapter.picMarginInterval);
                            if (layoutParams.topMargin != y) {
                                layoutParams.topMargin = index / 3 * (adapter.gridPicWidth + adapter.picMarginInterval);
                            }

                            if (imageView.getVisibility() != View.VISIBLE) {
                                imageView.setVisibility(View.VISIBLE);
                            }
                            col++;
                        }
                        index++;
                    }
                } else {
                    DebugLog.log("SquareViewHolder", DebugLog.isDebug() ? "mAdapter.mGridPicWidth = " + adapter.gridPicWidth : "");
                    // Fills cells row by row in slot order: slot 5 goes to column 5 % 3 = 2 and
                    // row 5 / 3 = 1, so with w = 100 and gap = 10 its margins are (220, 110).
                    for (int col = 0; col < picViews.length && row < length; col++, row++) {
                        GifImageView imageView = picViews[row];
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                        if (layoutParams.width != adapter.gridPicWidth) {
                            layoutParams.width = adapter.gridPicWidth;
                        }
                        if (layoutParams.height != adapter.gridPicWidth) {
                            layoutParams.height = adapter.gridPicWidth;
                        }

                        int x = row % 3 * (adapter.gridPicWidth + adapter.picMarginInterval);
                        if (layoutParams.leftMargin != x) {
                            layoutParams.leftMargin = x;
                        }

                        int y = row / 3 * (adapter.gridPicWidth + adapter.picMarginInterval);
                        if (layoutParams.topMargin != y) {
                            layoutParams.topMargin = row / 3 * (adapter.gridPicWidth + adapter.picMarginInterval);
                        }

                        // Only holders with nine or more slots keep morePicNum. The label is sized
                        // to one cell and moved onto each slot in turn, so it ends on the last
                        // slot's cell. Its equal top and bottom padding centres the text, e.g.
                        // (100 - 40) / 2 = 30.
                        if (length >= 9) {
                            FrameLayout.LayoutParams moreLayoutParams = (FrameLayout.LayoutParams) morePicNum.getLayoutParams();
                            if (moreLayoutParams.width != adapter.gridPicWidth) {
                                moreLayoutParams.width = adapter.gridPicWidth;
                            }
                            if (moreLayoutParams.height != adapter.gridPicWidth) {
                                moreLayoutParams.height = adapter.gridPicWidth;
                            }

                            if (moreLayoutParams.leftMargin != layoutParams.leftMargin) {
                                moreLayoutParams.leftMargin = layoutParams.leftMargin;
                            }
                            if (moreLayoutParams.topMargin != layoutParams.topMargin) {
                                moreLayoutParams.topMargin = layoutParams.topMargin;
                            }

                            int paddingV = (adapter.gridPicWidth - adapter.getAppContext().getResources().getDimensionPixelSize(R.dimen.square_item_more_pic_word_height)) / 2;
                            morePicNum.setPadding(0, paddingV, 0, paddingV);
                            morePicNum.setCompoundDrawablePadding(0);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns {width, height} for a lone picture from its real size; a zero width or height gives
     * {0, 0}. Wide or square pictures take bigPicWidth and keep their ratio: big 600 with 1200x800
     * gives 600x400. Tall pictures take bigPicWidth when height/width is under 1.3, otherwise
     * minPicWidth. Their height is width times that ratio, capped at bigPicWidth: min 300 with
     * 1000x2000 gives 300x600, while 1000x1200 gives 600x720, capped to 600x600.
     */
    public static int[] computeImageSize(int bigPicWidth, int minPicWidth, int realWidth, int realHeight) {
        int[] result = new int[2];
        if (realHeight == 0 || realWidth == 0) {
        } else if (realWidth >= realHeight) {
            result[0] = bigPicWidth;
            result[1] = bigPicWidth * realHeight / realWidth;
        } else {
            float verticalScale = realHeight / ((float) realWidth);
            DebugLog.log("SquareViewHolder", DebugLog.isDebug() ? "scale = " + verticalScale : "");
            result[0] = minPicWidth;
            if (verticalScale < 1.3F) {
                result[0] = bigPicWidth;
            }
            result[1] = (int) (result[0] * verticalScale);
            if (result[1] > bigPicWidth) {
                result[1] = bigPicWidth;
            }
        }
        return result;
    }

    private void bindHotTopic(SquareInfo position) {
        // The hot icon and content text are filled through HotTopicViewUtils; the final flag is
        // false only when the adapter's selected index is 41.
        HotTopicViewUtils.updateHotAndTopicContent(hotIcon, contentText, position, adapter.autoPlay,
                adapter.hotIconDrawable, adapter.hotPointDrawable, adapter.getAppContext(), adapter.getSelectedIndex() != 41);
    }

    /**
     * Hides the delete button for every item; the data argument is not read.
     */
    private void hideDelete(SquareInfo position) {
        ViewUtils.setVisibilityIfChanged(deleteButton, View.GONE);
    }

    /**
     * Each slot first has its pending work cancelled through ImageFetcher and its drawable
     * cleared, so a recycled holder does not keep the previous item's pictures.
     */
    private void bindPics(SquareInfo position) {
        if (picViews != null) {
            for (int i = 0; i < picViews.length; i++) {
                ImageFetcher.cancelWork(picViews[i]);
                picViews[i].setImageDrawable(null);
            }
        }
        List<PicInfo> picInfos = position.getPicList();
        if (picInfos != null && picViews != null) {
            int size = picInfos.size();
            // Grid case: pictures load into slots in list order and entries beyond the slot count
            // are not loaded. With more than nine the label shows the total, e.g. 12. Exactly nine
            // hides it, and smaller counts leave it alone because those holders have no label.
            if (size != 1) {
                int i = 0;
                for (PicInfo info : picInfos) {
                    if (i >= picViews.length) {
                        break;
                    }
                    if (adapter.getImageLoader() != null) {
                        adapter.getImageLoader().loadImage(info.getPath(), picViews[i], ImageView.ScaleType.CENTER_CROP, adapter.getPendingFlag());
                    }
                    i++;
                }
                if (size > 9) {
                    if (morePicNum != null) {
                        if (morePicNum.getVisibility() != View.VISIBLE) {
                            morePicNum.setVisibility(View.VISIBLE);
                        }
                        morePicNum.setText(String.valueOf(size));
                    }
                } else if (size == 9) {
                    if (morePicNum.getVisibility() != View.GONE) {
                        morePicNum.setVisibility(View.GONE);
                    }
                }
            } else {
                // Single picture: the slot moves to the frame's origin and takes the size
                // computeImageSize derives from the real dimensions, the same height layoutItem
                // reserved for the picture area.
                PicInfo picInfo = picInfos.get(0);
                GifImageView imageView = picViews[0];
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                if (layoutParams.leftMargin != 0) {
                    layoutParams.leftMargin = 0;
                }
                if (layoutParams.topMargin != 0) {
                    layoutParams.topMargin = 0;
                }
                int[] width = computeImageSize(adapter.bigPicWidth, adapter.minPicWidth, picInfo.getRealWidth(), picInfo.getRealHeight());
                if (layoutParams.width != width[0]) {
                    layoutParams.width = width[0];
                }
                if (layoutParams.height != width[1]) {
                    layoutParams.height = width[1];
                }
                if (adapter.getImageLoader() != null) {
                    adapter.getImageLoader().loadImage(picInfo.getPath(), imageView, ImageView.ScaleType.CENTER_CROP, adapter.getPendingFlag());
                }
            }
        }
    }

    // 该方法用于layout所有item的视图,包括高度处理
    protected int layoutItem(SquareInfo data, int position) {
        // Writes fixed heights into the card's parts and returns their total, so the card height
        // is known before any measure pass. The total is calculateHeight's result plus picture
        // area, text, header height and itemMargin, e.g. 20 + 300 + 60 + 120 + 40 = 540 px.
        if (allLayout.getLayoutParams().width != ScreenUtils.screenWidth) {
            allLayout.getLayoutParams().width = ScreenUtils.screenWidth;
        }
        int imageContentHeight = 0;
        if (picViews != null) { // 图片区域高度
            // Grid height comes from the row count and a single picture uses its computed height.
            // No slots, an empty list or a null first entry leave 0.
            if (picViews.length != 1) {
                imageContentHeight = getPicSpacing(picViews.length);
            } else {
                if (data.getPicList() != null && data.getPicList().size() > 0 && data.getPicList().get(0) != null) {
                    PicInfo picInfo = data.getPicList().get(0);
                    int[] size = computeImageSize(adapter.bigPicWidth, adapter.minPicWidth, picInfo.getRealWidth(), picInfo.getRealHeight());
                    imageContentHeight = size[1];
                }
            }
        }
        int hotSpecailLength = 0;
        // For recommended items under autoplay, hotLength of the text width is reserved for the
        // hot icon when the text height is measured.
        if (adapter.autoPlay && data.isRecommand()) {
            hotSpecailLength = hotLength;
        }
        int textHeight = contentText.calculateTextHeight(textWidth, data.getContent(), hotSpecailLength);
        if (imageContent.getLayoutParams().height != imageContentHeight) {
            imageContent.getLayoutParams().height = imageContentHeight;
        }
        if (contentText.getLayoutParams().height != textHeight) {
            contentText.getLayoutParams().height = textHeight;
        }
        if (textContent.getLayoutParams().height != textHeight) {
            textContent.getLayoutParams().height = textHeight;

        }
        if (headItem.getLayoutParams().height != adapter.personaInfoHeight) {
            headItem.getLayoutParams().height = adapter.personaInfoHeight;
        }
        int lineHeight = calculateHeight(data, position, refreshView);
        int margin = adapter.itemMargin;
        // An empty text part gets no top margin and that margin is also taken off the total; the
        // picture area below follows the same rule with its own margin.
        if (textHeight == 0) {
            margin = margin - adapter.getAppContext().getResources().getDimensionPixelSize(R.dimen.square_view_text_top_margin);
            if (((LinearLayout.LayoutParams) textContent.getLayoutParams()).topMargin != 0) {
                ((LinearLayout.LayoutParams) textContent.getLayoutParams()).topMargin = 0;
            }
        } else {
            if (((LinearLayout.LayoutParams) textContent.getLayoutParams()).topMargin != adapter.getAppContext().getResources().getDimensionPixelSize(R.dimen.square_view_text_top_margin)) {
                ((LinearLayout.LayoutParams) textContent.getLayoutParams()).topMargin = adapter.getAppContext().getResources().getDimensionPixelSize(R.dimen.square_view_text_top_margin);
            }
        }

        if (imageContentHeight == 0) {
            margin = margin - adapter.getAppContext().getResources().getDimensionPixelSize(R.dimen.square_view_image_top_margin);
            if (((LinearLayout.LayoutParams) imageContent.getLayoutParams()).topMargin != 0) {
                ((LinearLayout.LayoutParams) imageContent.getLayoutParams()).topMargin = 0;
            }
        } else {
            if (((LinearLayout.LayoutParams) imageContent.getLayoutParams()).topMargin != adapter.getAppContext().getResources().getDimensionPixelSize(R.dimen.square_view_image_top_margin)) {
                ((LinearLayout.LayoutParams) imageContent.getLayoutParams()).topMargin = adapter.getAppContext().getResources().getDimensionPixelSize(R.dimen.square_view_image_top_margin);
            }
        }

        int allHeight = lineHeight + imageContentHeight + textHeight + adapter.personaInfoHeight + margin;
        // When the position argument is 0, the card and its root wrap their content instead of
        // taking allHeight; the returned value is still the computed sum.
        if (position == 0) {
            allLayout.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
            container.getLayoutParams().height = FrameLayout.LayoutParams.WRAP_CONTENT;
        } else {
            if (allLayout.getLayoutParams().height != allHeight) {
                allLayout.getLayoutParams().height = allHeight;
            }
            if (container.getLayoutParams().height != allHeight) {
                container.getLayoutParams().height = allHeight;
            }
        }
        DebugLog.log("SquareViewHolder", DebugLog.isDebug() ? "position = " + position +
                ", lineHeight = " + lineHeight + ", imageContentHeight = " +
                imageContentHeight + ", textHeight = " + textHeight + ", allHeigt = " + allHeight + ", content = " + data.getContent() : "");
        return allHeight;
    }

    /**
     * Restarts picture loads: a slot with neither a drawable nor a movie is loaded again. A slot
     * still holding the loader's AsyncDrawable is cleared and reloaded when its worker task is
     * gone or cancelled. It reads the picture list of the data entry at position, which must hold
     * at least as many pictures as there are slots.
     */
    @Override
    public void onPreBind(RecyclerView.ViewHolder holder, int position) {
        if (adapter != null && picViews != null) {
            for (int index = 0; index < picViews.length; index++) {
                GifImageView imageView = picViews[index];
                Drawable realDrawable = imageView.getDrawable();
                if (realDrawable == null && imageView.getMovie() == null) {
                    PicInfo info = ((SquareInfo) adapter.getDataList().get(position)).
                            getPicList().get(index);
                    if (adapter.getImageLoader() != null) {
                        adapter.getImageLoader().loadImage(info.getPath(), imageView, ImageView.ScaleType.CENTER_CROP, adapter.getPendingFlag());
                    }
                } else {
                    if (realDrawable != null && realDrawable instanceof AsyncImageTasks.AsyncDrawable) {
                        AsyncImageTasks.BitmapWorkerTask bitmapWorkerTask = ImageFetcher.getBitmapWorkerTask(imageView);
                        if (bitmapWorkerTask == null || bitmapWorkerTask.isTaskCancelled()) {
                            imageView.setImageDrawable(null);
                            PicInfo info = ((SquareInfo) adapter.getDataList().get(position)).
                                    getPicList().get(index);
                            if (adapter.getImageLoader() != null) {
                                adapter.getImageLoader().loadImage(info.getPath(), imageView, ImageView.ScaleType.CENTER_CROP, adapter.getPendingFlag());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds only non-null SquareInfo data while an adapter is set; other input is ignored. The
     * second argument is handed to layoutItem and bindHeader as their position, and heights are
     * written before the content is filled in.
     */
    @Override
    public void bindData(BaseSquareInfo position, int viewType) {
        if (position != null && adapter != null && position instanceof SquareInfo) {
            layoutItem((SquareInfo) position, viewType);
            bindHeader((SquareInfo) position, viewType);
            bindTime((SquareInfo) position);
            hideDelete((SquareInfo) position);
            bindPics((SquareInfo) position);
            updateStats(position);
            bindHotTopic((SquareInfo) position);
        }
    }

    /**
     * Selected indices 15 and 41 show the item's time through convertTime; every other index shows
     * its local time through converRecommandTime.
     */
    protected void bindTime(SquareInfo data) {
        if (adapter.getSelectedIndex() != 15 && adapter.getSelectedIndex() != 41) {
            timeText.setText(AppUtils.converRecommandTime(data.getLocalTime()));
        } else {
            timeText.setText(AppUtils.convertTime(data.getTime()));
        }
    }

    /**
     * Cancels pending work on every slot; onPreBind later reloads any slot left without an image.
     */
    @Override
    public void onPostBind(RecyclerView.ViewHolder holder, int position) {
        if (picViews != null) {
            for (int index = 0; index < picViews.length; index++) {
                GifImageView imageView = picViews[index];
                ImageFetcher.cancelWork(imageView);
            }
        }
    }

    /**
     * The position argument is not read; the name view gets the value of getUserAvatar.
     */
    protected void bindHeader(SquareInfo data, int position) {
        if (adapter != null) {
            headImage.setHeader(adapter.getImageLoader(), data.getUserInfo());
            userName.setText(data.getUserAvatar());
        }
    }

    /**
     * Forwards clicks to the adapter's listener as (position, action code, picture index), with -1
     * when no picture is involved. Clicks while the holder has no adapter position are dropped.
     * The final loop is reached only from picture slots, since every other view given this
     * listener is matched earlier.
     */
    @Override
    public void onClick(View v) {
        if (adapter != null) {
            OnComplexItemClickListener listener = adapter.getItemClickListener();
            if (listener != null) {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    if (v == refreshView) {
                    	listener.onItemClick(position, 4112, -1);
                        return;
                    }
                    if (v == allLayout || v == contentText) {
                        listener.onItemClick(position, 4097, -1);
                    } else if (v == headImage || v == userName) {
                        listener.onItemClick(position, 4098, -1);
                    } else if (v == deleteButton) {
                        listener.onItemClick(position, 4102, -1);
                    } else {
                        for (int index = 0; index < picViews.length; index++) {
                            if (v == picViews[index]) {
                                listener.onItemClick(position, BaseNormalViewHolder.CLICK_DETIAL_PIC, index);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }
}
