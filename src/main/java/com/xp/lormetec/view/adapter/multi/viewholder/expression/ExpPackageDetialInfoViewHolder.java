/*
 * Binds the header card of an expression package's detail page: owner avatar and name, title,
 * picture/use/save counts and the cover image. initItemView looks the views up once and registers
 * the cover and both avatar images as weak references in the adapter's shared list.
 * bindPackageInfo then fills them from an ExpPackageInfo and installs fresh click listeners that
 * capture that info. Avatar and name open the owner's profile page unless the owner is the current
 * user, and the cover reports a click through the adapter's complex-item listener.
 */
package com.xp.lormetec.view.adapter.multi.viewholder.expression;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.ui.SingleInstanceBaseActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.widget.view.UserHeadImage;

import java.lang.ref.WeakReference;
import java.util.List;

public class ExpPackageDetialInfoViewHolder extends BaseNormalViewHolder {
    private UserHeadImage headImage;
    private TextView userName;
    private TextView picCount;
    private TextView useCount;
    private TextView saveCount;
    private TextView title;
    private GifImageView cover;
    public ExpPackageDetialInfoViewHolder(NormalMultiTypeAdapter adapter, ViewGroup itemView, int type) {
        super(adapter, itemView, type);
    }

    /**
     * Requires info and info.getUserInfo() to be non-null. With a null adapter it returns before
     * touching any view, so a recycled row keeps its previous content.
     */
    public void bindPackageInfo(final ExpPackageInfo info, int pos){
        if (mAdapter == null) {
            return;
        }
        headImage.setHeader(mAdapter.getImageFetcher(), info.getUserInfo());
        userName.setText(info.getUserInfo().getUserName());
        title.setText(info.getTitle());
        // Each raw count goes through AppUtils.convertPirase before display; the three counters
        // use the same formatter.
        picCount.setText(AppUtils.convertPirase(info.getExpCount()));
        useCount.setText(AppUtils.convertPirase(info.getUseCount()));
        saveCount.setText(AppUtils.convertPirase(info.getFavCount()));
        // With no image fetcher the cover is not touched at all, not even set to the default
        // picture.
        if (mAdapter.getImageFetcher() != null) {
            // An empty or missing cover url shows the bundled default cover instead of starting a
            // load.
            if (!StringUtils.isEmpty(info.getCover())) {
                mAdapter.getImageFetcher().loadImage(info.getCover(),
                        cover, ImageView.ScaleType.CENTER_CROP, mAdapter.getPause());
            } else {
                cover.setImageResource(R.drawable.exp_cover_default);
            }
        }
        // Listeners are replaced on every bind so that each click acts on the info of the item
        // currently bound.
        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!info.getUserInfo().isCurrentUser()) {
                    // The adapter's context is cast to BaseActivity, so this holder must be used
                    // in an adapter built on such an activity.
                    SingleInstanceBaseActivity
                            .openSquarePersonInfoActivity(
                                    (BaseActivity) mAdapter.getContext(),
                                    info.getUserInfo());
                }
            }
        });
        userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!info.getUserInfo().isCurrentUser()) {
                    SingleInstanceBaseActivity
                            .openSquarePersonInfoActivity(
                                    (BaseActivity) mAdapter.getContext(),
                                    info.getUserInfo());
                }
            }
        });
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is checked again at click time because the click can happen long
                // after binding.
                if (mAdapter != null) {
                    OnComplexItemClickListener listener =  mAdapter.getOnComplexItemClickListener();
                    if (listener != null) {
                        // Always reports position 0 with CLICK_DETIAL_PIC, whatever position is bound.
                        listener.onItemClick(0, CLICK_DETIAL_PIC, 0);
                    }
                }
            }
        });
    }

    @Override
    protected void initItemView(ViewGroup itemView, int type) {
        super.initItemView(itemView, type);
        headImage = (UserHeadImage) itemView.findViewById(R.id.iv_square_head);
        userName = (TextView) itemView.findViewById(R.id.tv_square_user_name);
        picCount = (TextView) itemView.findViewById(R.id.tv_pic_count);
        useCount = (TextView) itemView.findViewById(R.id.tv_use_count);
        saveCount = (TextView) itemView.findViewById(R.id.tv_save_count);
        title = (TextView) itemView.findViewById(R.id.tv_title);
        cover = (GifImageView) itemView.findViewById(R.id.iv_exp_cover);
        // Weak references let the adapter reach these image views without keeping the holder
        // alive; each holder adds three entries.
        List<WeakReference<GifImageView>> lists = mAdapter.getMLists();
        if (lists != null) {
            lists.add(new WeakReference<GifImageView>(cover));
            lists.add(new WeakReference<GifImageView>(headImage.getBigImage()));
            lists.add(new WeakReference<GifImageView>(headImage.getSmallImage()));
        }
        cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cover.setDrawMovieType(1);
    }

    @Override
    public void onBindView(Object data,int pos) {
        // The adapter must supply an ExpPackageInfo for this view type, or the cast throws.
        bindPackageInfo((ExpPackageInfo) data, pos);
    }
}
