/*
 * Renders a ranking section header from a NewClassifyTitle. inflateLayout finds the title text and
 * icon and registers the icon in the adapter's GIF list, and bindData sets the title and loads the
 * icon through the adapter's image cache.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.NewClassifyTitle;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

import com.lormetec.apt.service.imageloader.view.GifImageView;

public class NewRankTitleViewHolder extends BaseNormalViewHolder {
    private TextView titleText;
    private GifImageView iconImage;

    public NewRankTitleViewHolder(NormalMultiTypeAdapter adapter, ViewGroup parent, int itemViewType) {
        super(adapter, parent, itemViewType);
    }

    @Override
    protected void inflateLayout(ViewGroup itemView, int vt) {
        super.inflateLayout(itemView, R.layout.layout_new_rank_title);
        titleText = (TextView) itemView.findViewById(R.id.tv_title);
        iconImage = (GifImageView) itemView.findViewById(R.id.gv_icon);
        // Registered as a weak reference so the list does not keep the icon alive; without a list
        // nothing is registered.
        List<WeakReference<GifImageView>> weakReferences = adapter.getGifViews();
        if (weakReferences != null)
            weakReferences.add(new WeakReference<>(iconImage));

        iconImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iconImage.setDrawMovieType(1);
    }

    @Override
    public void bindData(Object data, int vt) {
        NewClassifyTitle title = (NewClassifyTitle) data;
        // A null title leaves the header as last bound, and when the adapter has no image cache
        // only the text is updated.
        if (title == null) return;
        titleText.setText(title.getTitle());
        if (adapter.getImageCache() != null)
            adapter.getImageCache().display(title.getIcon(), iconImage
                    , ImageView.ScaleType.CENTER_CROP, 0, 0, adapter.getFlag());
    }
}
