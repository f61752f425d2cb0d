/*
 * Binds one expression-package tile in a list whose look depends on the adapter's page type. On
 * page types 4 and 6, position 0 becomes a fixed create entry, and the more button is hidden once
 * at setup. Page type 1 replaces the item count with a new-item badge on the title. Page type 6
 * also shows a public tag for public packages. The badge drawable is cached in fansIcon, and a
 * click anywhere on the root layout reports the holder's position to the adapter's complex-item
 * listener.
 */
package com.xp.lormetec.view.adapter.multi.viewholder.expression;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class ExpPackageListViewHolder extends BaseNormalViewHolder implements View.OnClickListener {
    private TextView title;
    private TextView countText;
    private TextView publicTag;
    private GifImageView cover;
    private FrameLayout rootLayout;
    private View moreButton;
    /**
     * Badge drawn to the right of the title on page type 1 for new packages; it is loaded in
     * initItemView and again lazily if still null.
     */
    private Drawable fansIcon = null;
    public ExpPackageListViewHolder(NormalMultiTypeAdapter adapter, ViewGroup itemView, int type) {
        super(adapter, itemView, type);
    }

    public void bindPackageInfo(ExpPackageInfo info, int pos){
        if (mAdapter != null) {
            // On page types 4 and 6 the first row is the create entry. It shows the fixed label
            // and icon, hides the count and public tag, and returns without reading info.
            if (pos == 0
                    && (mAdapter.getPageType() == 4
                    || mAdapter.getPageType() == 6)) {
                // Clears a badge left over from a recycled tile that had shown a new package.
                title.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                        null);
                title.setText("新建表情包");
                cover.setImageResource(R.drawable.personal_info_create_item_normal);
                ViewUtils.setVisibilityIfChanged(countText, View.GONE);
                ViewUtils.setVisibilityIfChanged(publicTag, View.GONE);
                return;
            } else {
                title.setText(info.getTitle());
                // With no image fetcher the cover keeps whatever it showed before.
                if (mAdapter.getImageFetcher() != null) {
                    if (!StringUtils.isEmpty(info.getCover())) {
                        mAdapter.getImageFetcher().loadImage(info.getCover(), cover, ImageView.ScaleType.CENTER_CROP, mAdapter.getPause());
                    } else {
                        cover.setImageResource(R.drawable.exp_cover_default);
                    }
                }
                // Page type 1 hides the count and sets or clears the title's right drawable on
                // every bind, so recycled tiles never keep a stale badge.
                if (mAdapter.getPageType() == 1) {
                    ViewUtils.setVisibilityIfChanged(countText, View.GONE);
                    if (info.isNew()) {
                        if (fansIcon == null) {
                            fansIcon = mAdapter.getContext().getResources().getDrawable(
                                    R.drawable.new_fans_icon);
                        }
                        title.setCompoundDrawablesWithIntrinsicBounds(null,
                                null, fansIcon, null);
                    } else {
                        title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                    }
                } else {
                    ViewUtils.setVisibilityIfChanged(countText, View.VISIBLE);
                    // Formats the count with Locale.CHINA and a counter suffix, e.g. 12 becomes
                    // "12个".
                    countText.setText(String.format(Locale.CHINA, "%d个", info.getExpCount()));
                }
            }
        }
        // Every bind except the create entry ends here: the public tag shows only on page type 6
        // for public packages and is hidden in every other case.
        if (mAdapter.getPageType() == 6 && info.isPublic()) {
            ViewUtils.setVisibilityIfChanged(publicTag, View.VISIBLE);
        } else {
            ViewUtils.setVisibilityIfChanged(publicTag, View.GONE);
        }
    }

    @Override
    protected void initItemView(ViewGroup itemView, int type) {
        super.initItemView(itemView, type);
        title = (TextView)itemView.findViewById(R.id.tv_exp_title);
        countText = (TextView)itemView.findViewById(R.id.tv_exp_count);
        cover = (GifImageView)itemView.findViewById(R.id.iv_exp_cover);
        rootLayout = (FrameLayout)itemView.findViewById(R.id.fl_root);
        publicTag = (TextView)itemView.findViewById(R.id.tv_had_public_tag);
        moreButton = itemView.findViewById(R.id.iv_more);
        // Page type is read once at setup, so on pages 4 and 6 the more button stays hidden for
        // the life of the holder.
        if (mAdapter.getPageType() == 4
                || mAdapter.getPageType() == 6) {
            ViewUtils.setVisibilityIfChanged(moreButton, View.GONE);
        }
        List<WeakReference<GifImageView>> lists = mAdapter.getMLists();
        if (lists != null) {
            lists.add(new WeakReference<GifImageView>(cover));
        }
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cover.setDrawMovieType(1);
        // The holder itself is the root click listener; see onClick.
        rootLayout.setOnClickListener(this);
        fansIcon = mAdapter.getContext().getResources().getDrawable(
                R.drawable.new_fans_icon);
    }

    @Override
    public void onBindView(Object data,int pos) {
        bindPackageInfo((ExpPackageInfo) data, pos);
    }

    @Override
    public void onClick(View v) {
        if (mAdapter != null) {
            OnComplexItemClickListener listener = mAdapter.getOnComplexItemClickListener();
            if (listener != null) {
                // Passes getPosition() with a fixed 0 and -1. On pages 4 and 6, position 0 is the
                // create entry, so the listener can tell the two apart by position.
                listener.onItemClick(getPosition(), 0, -1);
            }
        }
    }

}
