/*
 * Binds one "someone praised your content" message row: the praising user's avatar, nickname and a
 * two-colour praise label, the relative time, and a cover image with click targets for the praised
 * square post, sound work or expression package. initItemView looks up the child views once and
 * registers the GIF views with the adapter as weak references. onBindView then routes each
 * DiggComment through bindItem, which sizes the row and fills in the user and label text. It then
 * limits the nickname width using the label's measured width, and last dispatches on the item's
 * kind to the matching cover binder. Pixel sizes are read from resources lazily and cached in
 * fields.
 */
package com.xp.lormetec.view.adapter.multi.viewholder.msg;

import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.DiggComment;
import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.TextSpanUtil;
import com.xp.lormetec.widget.view.UserHeadImage;

import java.lang.ref.WeakReference;

/**
 * 消息中的点赞
 */

public class MsgPraiseViewHolder extends BaseMsgViewHolder {
    private UserHeadImage headImage;
    private GifImageView firstImage;
    private TextView contentText;
    private TextView praiseText;
    private TextView timeText;
    private FrameLayout itemLayout;
    /**
     * Cached pixel sizes. Zero means not yet loaded, and initSizes uses that as its trigger.
     */
    private int itemHeight, contentWidth;
    private View topLine;

    public MsgPraiseViewHolder(NormalMultiTypeAdapter adapter, ViewGroup itemView, int viewType) {
        super(adapter, itemView, viewType);
    }

    private void initSizes() {
        // Runs at most once per holder, because once itemHeight is positive the resource lookups
        // are skipped. With a null adapter nothing is cached and the check repeats on the next
        // bind.
        if (itemHeight <= 0 && mAdapter != null) {
            itemHeight = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.praise_item_height);
            // Space shared by the nickname and the label: the screen width minus the left and
            // right margins, e.g. 1080 - 48 - 160 = 872 px.
            contentWidth = ScreenUtils.screenWidth - mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen
                    .praise_medial_left) - mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen
                    .praise_medial_right);
        }
    }

    private void bindExpPackage(ExpPackageInfo expPackage) {
        // The cover and clicks are wired only when an image fetcher exists. Both the whole row and
        // the label open the package.
        if (mAdapter != null && mAdapter.getImageFetcher() != null) {
            loadPackageCover(expPackage, firstImage);
            setPackageClickListener(itemLayout, expPackage);
            setPackageClickListener(praiseText, expPackage);
        }
    }

    private void bindSoundsWork(SoundsWorks soundsWork) {
        if (mAdapter != null && mAdapter.getImageFetcher() != null) {
            loadSoundsCover(soundsWork, firstImage);
            setSoundsClickListener(itemLayout, soundsWork);
            setSoundsClickListener(praiseText, soundsWork);
        }
    }

    private void bindSquare(SquareInfo square) {
        if (mAdapter != null && mAdapter.getImageFetcher() != null) {
            loadSquareCover(square, firstImage);
            setSquareClickListener(itemLayout, square);
            setSquareClickListener(praiseText, square);
        }
    }

    private void bindPraise(SquareUserInfo userInfo, String praisePart) {
        if (userInfo != null) {
            contentText.setText(userInfo.getNickName());
            setSquareUserClickListener(contentText, userInfo);
            // The label becomes "<praise> " in yellow, followed by the kind-specific part in the
            // comment colour; each colour applies to the segment at the same index.
            String s1 = mAdapter.getContext().getString(R.string.praise) + " ";
            String s2 = praisePart;
            String[] contents = new String[]{s1, s2};
            @ColorInt int color1 = ContextCompat.getColor(mAdapter.getContext(), R.color
                    .yellow_text_color);
            @ColorInt int color2 = ContextCompat.getColor(mAdapter.getContext(), R.color
                    .comment_content);
            int[] colors = new int[]{color1, color2};
            TextSpanUtil.highlightSegments(praiseText, contents, colors, null);
        }
    }

    private void bindPraiseItem(DiggComment praiseItem) {
        // Data is cast only when its runtime type matches the flag. A mismatch, or an item of none
        // of the three kinds, leaves the cover and its click listeners untouched.
        if (praiseItem.isSquare()) {
            Object object = praiseItem.getData();
            if (object instanceof SquareInfo) {
                bindSquare((SquareInfo) object);
            }
        } else if (praiseItem.isSoundsWork()) {
            Object object = praiseItem.getData();
            if (object instanceof SoundsWorks) {
                bindSoundsWork((SoundsWorks) object);
            }
        } else if (praiseItem.isExpPackage()) {
            Object object = praiseItem.getData();
            if (object instanceof ExpPackageInfo) {
                bindExpPackage((ExpPackageInfo) object);
            }
        }
    }

    private String resolvePraiseLabel(DiggComment praiseItem) {
        // Falls back to a single space when there is no adapter or the item is none of the three
        // kinds.
        String result = " ";
        if (mAdapter != null) {
            if (praiseItem.isSquare()) {
                result = mAdapter.getContext().getString(R.string.praise_my_square);
            } else if (praiseItem.isExpPackage()) {
                result = mAdapter.getContext().getString(R.string.praise_my_exp_package);
            } else if (praiseItem.isSoundsWork()) {
                result = mAdapter.getContext().getString(R.string.praise_my_sound_work);
            }
        }
        return result;
    }

    private void adjustContentWidth() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) praiseText.getLayoutParams();
        RelativeLayout.LayoutParams nicknameParams = (RelativeLayout.LayoutParams) contentText.getLayoutParams();
        // The nickname's max width is what remains after the current label text and both views'
        // horizontal margins, e.g. 872 - 300 (measured label) - 16 - 16 - 12 - 12 = 516 px.
        int width = (int) (contentWidth - praiseText.getPaint().measureText(praiseText.getText().toString()))
                - layoutParams.leftMargin - layoutParams.rightMargin - nicknameParams.leftMargin - nicknameParams
                .rightMargin;
        contentText.setMaxWidth(width);
    }

    public void bindItem(DiggComment praiseItem, int position) {
        initSizes();
        // Forces the row height from resources whenever the laid-out height differs from it.
        if (itemLayout.getHeight() != itemHeight) {
            itemLayout.getLayoutParams().height = itemHeight;
        }
        // The divider above the first row is hidden but keeps its space (INVISIBLE), so every row
        // keeps the same layout.
        if (position == 0) {
            topLine.setVisibility(View.INVISIBLE);
        } else {
            topLine.setVisibility(View.VISIBLE);
        }
        timeText.setText(AppUtils.convertTime(praiseItem.getTime()));
        SquareUserInfo user = praiseItem.getUser();
        if (mAdapter != null && mAdapter.getImageFetcher() != null) {
            headImage.setHeader(mAdapter.getImageFetcher(), user);
        }
        // Order matters here. The label must be set before adjustContentWidth measures it, and the
        // cover binding runs last.
        String praisePart = resolvePraiseLabel(praiseItem);
        bindPraise(user, praisePart);
        adjustContentWidth();
        setSquareUserClickListener(headImage, user);
        bindPraiseItem(praiseItem);
    }

    @Override
    protected void initItemView(ViewGroup itemView, int viewType) {
        super.initItemView(itemView, viewType);
        itemLayout = (FrameLayout) itemView.findViewById(R.id.fl_item);
        headImage = (UserHeadImage) itemView.findViewById(R.id.iv_personal_head);
        firstImage = (GifImageView) itemView.findViewById(R.id.iv_first);
        contentText = (TextView) itemView.findViewById(R.id.tv_content);
        praiseText = (TextView) itemView.findViewById(R.id.praise);
        timeText = (TextView) itemView.findViewById(R.id.tv_time);
        topLine = itemView.findViewById(R.id.view_top_line);
        if (mAdapter != null && mAdapter.getMLists() != null) {
            // Weak references let the adapter reach these GIF views without keeping them alive
            // after the holder is dropped.
            mAdapter.getMLists().add(new WeakReference<GifImageView>(headImage.getBigImage()));
            mAdapter.getMLists().add(new WeakReference<GifImageView>(headImage.getSmallImage()));
            mAdapter.getMLists().add(new WeakReference<GifImageView>(firstImage));
        }
    }

    @Override
    public void onBindView(Object data, int position) {
        bindItem((DiggComment) data, position);
    }
}
