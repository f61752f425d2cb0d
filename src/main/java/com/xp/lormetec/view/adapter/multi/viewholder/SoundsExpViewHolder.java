/*
 * Shows one sound-expression template as a GIF tile in a two-column grid and handles taps on it.
 * initItemView computes the spacing and column width and builds the GifImageView inside the
 * FrameLayout container. bindTemplate reads those fields, sizes both views from the template's
 * aspect ratio, and loads the template URL through the adapter's image fetcher. A tap looks up the
 * image in the fetcher's disk cache, then either shows a toast or opens the record screen with the
 * template. The image view is also added to the adapter's list of weak references.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.SoundsExpTemplates;
import com.xp.lormetec.ui.SoundsExpListActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * @Package com.xp.lormetec.view.adapter.multi.viewholder
 * @Description: 声音表情item显示
 */
public class SoundsExpViewHolder extends BaseNormalViewHolder {

    private FrameLayout container;
    private GifImageView gifImage;
    /**
     * Column width in pixels, set in initItemView; bindTemplate scales every height from it.
     */
    private int itemWidth;
    private int spacing;

    public SoundsExpViewHolder(NormalMultiTypeAdapter adapter,
            ViewGroup itemContainer, int position) {
        super(adapter, itemContainer, position);
    }

    public void bindTemplate(final SoundsExpTemplates template, int position) {
        int height;
        // If either dimension is zero, the base height is scaled as if it were measured against a
        // width of 200, using integer division. For example, base 300 at itemWidth 340 gives
        // 300*340/200 = 510.
        if (template.getHeight() == 0 || template.getWidth() == 0) {
            height = template.getBaseHeight() * itemWidth / 200;

        } else {
            // Templates taller than twice their width are capped at 2*itemWidth. Otherwise the
            // aspect ratio is kept with integer division: for example, a 300-wide, 400-high
            // template at itemWidth 340 gives 400*340/300 = 453.
            if(template.getHeight()*1.0f/template.getWidth() > 2)
            {
                height = 2*itemWidth;
            }
            else
            {
                height = template.getHeight() * itemWidth / template.getWidth();
            }
        }
        // The image is 2 pixels smaller than the tile in each direction, matching the 1-pixel
        // margins on every side set in initItemView. Layout params are written only when they
        // differ.
        if (gifImage.getLayoutParams().height != height - 2) {
            gifImage.getLayoutParams().height = height - 2;
        }
        if (gifImage.getLayoutParams().width != itemWidth - 2) {
            gifImage.getLayoutParams().width = itemWidth - 2;
        }
        // The container is spacing taller than the image. Because the image has centre gravity,
        // the gap between rows is split above and below it inside the tile.
        if (container.getLayoutParams().height != spacing + height) {
            container.getLayoutParams().height = height + spacing;
        }
        if (container.getLayoutParams().width != itemWidth) {
            container.getLayoutParams().width = itemWidth;
        }
        // Without a fetcher nothing is loaded, and the tile keeps the white background set in
        // initItemView.
        if (mAdapter.getImageFetcher() != null) {
            mAdapter.getImageFetcher().loadImage(template.getUrl(), gifImage,
                    ImageView.ScaleType.CENTER_CROP,mAdapter.getPause());
        }
        // A new listener is attached on every bind, so a tap always acts on the template most
        // recently bound to this recycled holder.
        gifImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter.getImageFetcher() != null) {
                    // A null local path leads to the not-ready toast instead of opening anything.
                    String url = mAdapter.getImageFetcher().getLocalPathFromDiskCache(template.getUrl());
                    if (url != null) {
                        // A loaded movie with zero duration shows the failure toast and stops. A
                        // null movie still goes on to the record screen.
                        if(gifImage.getMovie() != null && gifImage.getMovie().duration() == 0) {
                            AppUtils.showToast(MakePicConfig.getConfig().getApp().getResources()
                                    .getString(R.string.sounds_exp_failure));
                            return;
                        }else{
                            // The subject is read from the static nowSubject at tap time, not at
                            // bind time, and is written onto the template object itself. The
                            // adapter's context must be a BaseActivity, or the cast throws a
                            // ClassCastException.
                            template.setSubject(SoundsExpListActivity.nowSubject);
                        	IPresenter.openRecordActivity((BaseActivity)mAdapter.getContext(), template);
                        }
                    } else {
                        AppUtils.showToast(MakePicConfig.getConfig().getApp().getResources()
                                .getString(R.string.sounds_exp_not_ready));
                    }
                }
            }
        });
    }

    @Override
    protected void initItemView(ViewGroup parent, int position) {
        spacing = mAdapter.getContext().getResources()
                .getDimensionPixelSize(R.dimen.make_pic_model_pic_item_space);
        // Two columns with three gaps: left edge, middle and right edge. For example, a 1080-pixel
        // screen with spacing 20 gives (1080-60)/2 = 510.
        itemWidth = (ScreenUtils.screenWidth - 3 * spacing) / 2;
        // The item container must be a FrameLayout, or this cast fails.
        container = (FrameLayout) parent;
        gifImage = new GifImageView(mAdapter.getContext());
        container.setBackgroundResource(R.drawable.make_pic_modle_image_bg_border);
        gifImage.setBackgroundColor(0xffffffff);
        gifImage.setScaleType(ImageView.ScaleType.CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        // One-pixel margins inset the image inside the container's border background; the minus-2
        // sizes in bindTemplate depend on them.
        params.leftMargin = 1;
        params.topMargin = 1;
        params.rightMargin = 1;
        params.bottomMargin = 1;
        gifImage.setLayoutParams(params);
        container.addView(gifImage);
        // Weak references let the adapter reach this view without keeping it alive. A null list
        // simply skips registration.
        List<WeakReference<GifImageView>> lists = mAdapter.getMLists();
        if (lists != null) {
            lists.add(new WeakReference<GifImageView>(gifImage));
        }

    }

    @Override
    public void onBindView(Object data, int pos) {
        // Data items for this view type must be SoundsExpTemplates.
        bindTemplate((SoundsExpTemplates) data, pos);
    }

}
