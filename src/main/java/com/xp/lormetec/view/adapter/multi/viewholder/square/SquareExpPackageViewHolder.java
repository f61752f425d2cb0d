/*
 * Binds a square list item built from an ExpPackageInfo: a title, a count, the poster's header, a
 * time and a fixed row of four picture tiles. The constructor measures the tile size once from the
 * screen width. It creates the four GifImageViews in code, positions them by left margin and
 * registers every gif view with the adapter through weak references. bindData sets the item height
 * and then fills text, header, time, pictures and the inherited stats. onClick turns the tapped
 * view into a click type and hands it to the adapter's listener, with a picture index for tile
 * taps.
 */
package com.xp.lormetec.view.adapter.multi.viewholder.square;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.BaseSquareInfo;
import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.imageloader.ImageFetcher;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.view.adapter.multi.SquareMultiTypeAdapter;
import com.xp.lormetec.widget.view.UserHeadImage;

import java.lang.ref.WeakReference;
import java.util.List;

public class SquareExpPackageViewHolder extends PraiseAndShareViewHolder implements View.OnClickListener {
    private TextView expNameView;

    private TextView countView;
    private FrameLayout dataContent;
    private LinearLayout contentLayout;
    private View refreshView;
    private UserHeadImage headImage;
    private TextView userNameView;
    private TextView timeView;
    private FrameLayout imageContent;
    private GifImageView[] picViews;
    private int itemSpacing;
    private int itemSize;

    public SquareExpPackageViewHolder(SquareMultiTypeAdapter adapter, ViewGroup itemRootView, int viewType) {
        super(adapter, itemRootView, viewType);
        // Spacing is applied between tiles only, so four tiles need three gaps. For example, at a
        // density where 10dp is 30px, allSpacing is 90.
        itemSpacing = DensityUtils.dpToPx(adapter.getAppContext(), 10.0F);
        int allSpacing = itemSpacing * 3;
        // four pictures share the row width left after margins and spacing
        int width = ScreenUtils.screenWidth - (adapter.getAppContext().getResources().getDimensionPixelSize(R.dimen.square_pic_margin_left) + adapter.getAppContext().getResources().getDimensionPixelSize(R.dimen.square_pic_margin_right) + DensityUtils.dpToPx(adapter.getAppContext(), 30.0F)) - allSpacing;
        // Worked example: on a 1080px screen with side margins of 30px each and 30dp being 90px,
        // width is 1080 - (30 + 30 + 90) - 90 = 840, so each tile is 210px.
        itemSize = width / 4;

        contentLayout = (LinearLayout) itemRootView.findViewById(R.id.ll_all);
        contentLayout.setOnClickListener(this);
        refreshView = itemRootView.findViewById(R.id.view_refresh);
        refreshView.setOnClickListener(this);
        headImage = (UserHeadImage) itemRootView.findViewById(R.id.iv_square_head);
        headImage.setOnClickListener(this);
        userNameView = (TextView) itemRootView.findViewById(R.id.tv_square_user_name);
        userNameView.setOnClickListener(this);
        timeView = (TextView) itemRootView.findViewById(R.id.tv_square_user_time);

        imageContent = (FrameLayout) itemRootView.findViewById(R.id.fl_image_content);

        dataContent = (FrameLayout) itemRootView.findViewById(R.id.fl_data_content);
        countView = itemRootView.findViewById(R.id.tv_count);
        countView.setOnClickListener(this);
        expNameView = itemRootView.findViewById(R.id.tv_exp_name);
        expNameView.setOnClickListener(this);

        picViews = new GifImageView[4];
        for (int i = 0; i < picViews.length; i++) {
            picViews[i] = new GifImageView(adapter.getAppContext());
            picViews[i].setBackgroundResource(android.R.color.white);
            FrameLayout.LayoutParams layoutParams =
                    new FrameLayout.LayoutParams(itemSize, itemSize);
            // Tiles sit side by side in a FrameLayout by left margin alone. Tile i starts at
            // (itemSize + itemSpacing) * i, so with a 210px tile and a 30px gap, tile 2 starts at
            // 480px.
            layoutParams.leftMargin = (itemSize + itemSpacing) * i;
            picViews[i].setLayoutParams(layoutParams);
            imageContent.addView(picViews[i], i);
            picViews[i].setOnClickListener(this);
            picViews[i].setDrawMovieType(1);
        }
        // The adapter keeps these only as weak references, so the list does not keep recycled
        // holder views alive. Both header images and all four tiles are added.
        if (adapter.getGifImageViews() != null) {
            adapter.getGifImageViews().add(new WeakReference<GifImageView>(headImage.getBigImage()));
            adapter.getGifImageViews().add(new WeakReference<GifImageView>(headImage.getSmallImage()));
            if (picViews != null) {
                for (GifImageView view : picViews) {
                    adapter.getGifImageViews().add(new WeakReference<GifImageView>(view));
                }
            }
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imageContent.getLayoutParams();
        // The picture row is exactly one tile high, because tiles are square.
        lp.height = itemSize;
        imageContent.setLayoutParams(lp);

        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) dataContent.getLayoutParams();
        // The data area holds the tile row plus 60dp for the text around it. bindData reads this
        // height back when it computes the whole item height.
        contentParams.height = itemSize + DensityUtils.dpToPx(adapter.getAppContext(), 60.0F);
        dataContent.setLayoutParams(contentParams);
    }


    private void bindTextInfo(ExpPackageInfo expPackageInfo) {
        expNameView.setText(expPackageInfo.getTitle());
        countView.setText(AppUtils.convertPirase(expPackageInfo.getExpCount()));
    }

    private void bindHeader(ExpPackageInfo expPackageInfo) {
        if (adapter != null) {
            headImage.setHeader(adapter.getImageLoader(), expPackageInfo.getUserInfo());
            // The name view is filled from getUserAvatar as it stands.
            userNameView.setText(expPackageInfo.getUserAvatar());
        }
    }

    private void bindTime(ExpPackageInfo expPackageInfo) {
        // When the adapter's selected index is 15, the item's own time goes through convertTime.
        // Every other index formats the local time with converRecommandTime instead.
        if (adapter.getSelectedIndex() == 15) {
            timeView.setText(AppUtils.convertTime(expPackageInfo.getTime()));
        } else {
            timeView.setText(AppUtils.converRecommandTime(expPackageInfo.getLocalTime()));
        }
    }

    private void bindPictures(ExpPackageInfo expPackageInfo) {
        if (picViews != null) {
            // Views are reused across rows, so pending loads are cancelled and old drawables
            // cleared first. Otherwise a slow load for an earlier item could still land in this
            // tile.
            for (GifImageView imageView : picViews) {
                ImageFetcher.cancelWork(imageView);
                imageView.setImageDrawable(null);
            }
        }
        List<PicInfo> picInfo = expPackageInfo.getPicList();
        if (picInfo == null) {
            for (GifImageView imageView : picViews) {
                // With no picture list, all four tiles are hidden. INVISIBLE keeps the row's
                // space, so the item height does not change.
                ViewUtils.setVisibilityIfChanged(imageView, View.INVISIBLE);
                imageView.setEnabled(false);
            }
        } else {
            int size = picInfo.size();
            // Only the first four entries are shown, and extra ones are ignored. With two
            // pictures, tiles 0 and 1 are shown and loaded, while tiles 2 and 3 are hidden and
            // disabled so they deliver no clicks.
            for (int i = 0; i < picViews.length; i++) {
                if (i < size) {
                    ViewUtils.setVisibilityIfChanged(picViews[i], View.VISIBLE);
                    picViews[i].setEnabled(true);
                    if (adapter.getImageLoader() != null) {
                        adapter.getImageLoader().loadImage(picInfo.get(i).getPath(), picViews[i], ImageView.ScaleType.CENTER_CROP, adapter.getPendingFlag());
                    }
                } else {
                    ViewUtils.setVisibilityIfChanged(picViews[i], View.INVISIBLE);
                    picViews[i].setEnabled(false);
                }
            }
        }
    }

    @Override
    public void bindData(BaseSquareInfo data, int position) {

        if (data == null || adapter == null || !(data instanceof ExpPackageInfo)) {
            return;
        }
        // The first row wraps its content. Any other row gets a fixed height made of
        // calculateHeight's part for the refresh view, plus the data area, plus 64.5dp. The height
        // is only written when it differs.
        int height = calculateHeight(data, position, refreshView);
        height += dataContent.getLayoutParams().height + DensityUtils.dpToPx(adapter.getAppContext(), 64.5F);
        if (position == 0) {
            contentLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            if (contentLayout.getLayoutParams().height != height) {
                contentLayout.getLayoutParams().height = height;
            }
        }

        bindTextInfo((ExpPackageInfo) data);
        bindHeader((ExpPackageInfo) data);
        bindTime((ExpPackageInfo) data);
        bindPictures((ExpPackageInfo) data);
        // updateStats comes from the parent holder and runs last, after the type-specific fields
        // are bound.
        updateStats(data);
    }

    @Override
    public void onClick(View v) {
        if (adapter == null) {
            return;
        }
        OnComplexItemClickListener listener = adapter.getItemClickListener();
        if (listener == null) {
            return;
        }
        int position = getAdapterPosition();
        // -1 means the holder no longer has an adapter position, for example while it is being
        // removed, so the click is dropped.
        if (position == -1) {
            return;
        }

        // The refresh view sends 4112. The content area, title and count send 4097. The header and
        // name send 4098. Each of these passes -1 as the index.
        int type = -1;
        if (v == refreshView) {
            type = 4112;
        } else if (v == contentLayout || v == expNameView || v == countView) {
            type = 4097;
        } else if (v == headImage || v == userNameView) {
            type = 4098;
        } else {
            for (int i = 0; i < picViews.length; i++) {
                if (v == picViews[i]) {
                    // A tile tap reports the tile's index i, which matches its index in the
                    // picture list. A view that matches nothing returns without calling the
                    // listener.
                    type = BaseNormalViewHolder.CLICK_DETIAL_PIC;
                    listener.onItemClick(position, type, i);
                    return;
                }
            }
            return;
        }
        listener.onItemClick(position, type, -1);
    }
}
