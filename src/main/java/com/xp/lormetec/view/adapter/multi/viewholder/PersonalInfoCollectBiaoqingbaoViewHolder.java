/*
 * Shows one collected item from an ExpPackageInfo as a cover image, a name and a badge that
 * appears when the item is marked new. inflateLayout finds the views, registers the cover with the
 * adapter's GIF list and pending GIF list, fixes the item width from a dimension resource and
 * makes the item layout clickable through a BiaoqingbaoItemClickListener. bindData then fills the
 * views for each item. Images load through the static image fetcher from BaseActivity rather than
 * through the adapter's cache.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.BaseActivity;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;

import java.lang.ref.WeakReference;

import com.lormetec.apt.service.imageloader.view.GifImageView;

public class PersonalInfoCollectBiaoqingbaoViewHolder extends BaseNormalViewHolder<ExpPackageInfo> {
    private GifImageView biaoqingbaoImage;
    private View newBadge;
    private TextView nameText;
    private FrameLayout itemLayout;

    public PersonalInfoCollectBiaoqingbaoViewHolder(NormalMultiTypeAdapter adapter, ViewGroup parent, int itemViewType) {
        super(adapter, parent, itemViewType);
    }

    @Override
    protected void inflateLayout(ViewGroup itemView, int vt) {

        super.inflateLayout(itemView, R.layout.view_personal_info_collect_biaoqingbao_item);
        biaoqingbaoImage = (GifImageView) itemView.findViewById(R.id.giv_biaoqingbao);
        biaoqingbaoImage.setDrawMovieType(1);
        // The same weak reference object goes into both lists, and neither list keeps the view
        // alive.
        WeakReference<GifImageView> weakReference = new WeakReference<>(biaoqingbaoImage);
        if(adapter.getGifViews() != null)
            adapter.getGifViews().add(weakReference);

        if(adapter.getPendingGifViews() != null)
            adapter.getPendingGifViews().add(weakReference);

        nameText = (TextView) itemView.findViewById(R.id.tv_biaoqingbaoname);
        newBadge = itemView.findViewById(R.id.view_new);

        // The cast requires the item container's layout params to be FrameLayout.LayoutParams; any
        // other type throws ClassCastException.
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        ((FrameLayout.LayoutParams)lp).width = adapter.getContext().getResources().getDimensionPixelSize(R.dimen.personal_info_collect_biaoqingbao_width);
        itemLayout = (FrameLayout) itemView.findViewById(R.id.fl_biaoqingbao_item);
        itemLayout.setOnClickListener(new BiaoqingbaoItemClickListener(this));

        // The message is built only in debug mode; otherwise an empty string is passed.
        DebugLog.log("PersonalInfoCollectBiaoqingbaoViewHolder", DebugLog.isDebug() ? "initItemView viewType = " + vt: "");
    }

    @Override
    public void bindData(ExpPackageInfo data, int vt) {
        DebugLog.log("PersonalInfoCollectBiaoqingbaoViewHolder", DebugLog.isDebug() ? "onBindView position = " + vt: "");
        // A null item leaves badge, name and cover as the previous bind set them.
        if(data != null) {
            if(data.isNew()) {
                newBadge.setVisibility(View.VISIBLE);
            } else {
                newBadge.setVisibility(View.GONE);
            }

            nameText.setText(data.getName());
            // Without a fetcher the cover is not touched, not even set to the default. With a
            // fetcher, an empty cover URL shows exp_cover_default instead of loading.
            if(BaseActivity.getImageFetcher() != null) {
                if(!StringUtils.isEmpty(data.getCoverUrl())) {
                    BaseActivity.getImageFetcher().display(data.getCoverUrl(),
                            biaoqingbaoImage, ImageView.ScaleType.CENTER_CROP, 0, 0, adapter.getFlag());
                } else {
                    biaoqingbaoImage.setImageResource(R.drawable.exp_cover_default);
                }
            }

        }
    }

    @Override
    public void bindDataWithExtra(ExpPackageInfo data, int vt, String payload) {
        bindData(data, vt);
    }
}
