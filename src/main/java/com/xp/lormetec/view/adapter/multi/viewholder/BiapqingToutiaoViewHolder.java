/*
 * Shows one headline entry as a title and a cover image, and opens the entry's link in a web view
 * when tapped. initItemView finds the two views inside the parent and adds a weak reference to the
 * image into the adapter's list. onBindView casts the item and passes it to bindInfo, which fills
 * the views and replaces the click handler.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.BiaoqingToutiaoHomeInfo;
import com.xp.lormetec.ui.ShowWebviewActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.tugele.utils.stat.ExpPackagePingback;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 表情头条view holder
 **/
public class BiapqingToutiaoViewHolder extends BaseNormalViewHolder
{
    private TextView titleView;
    private GifImageView picView;
    public BiapqingToutiaoViewHolder(NormalMultiTypeAdapter adapter, ViewGroup parent, int viewType)
    {
        super(adapter, parent, viewType);
    }

    /**
     * info must be non-null because getTitle is called on it straight away. The cover loads only
     * when the adapter has an image fetcher, and the adapter's pause flag is passed along with the
     * request.
     */
    public void bindInfo(final  BiaoqingToutiaoHomeInfo.BiaoqingToutiaoInfo info, int postion)
    {
        if(mAdapter !=null)
        {
            titleView.setText(info.getTitle());
            if(mAdapter.getImageFetcher() !=null)
            {
                mAdapter.getImageFetcher().loadImage(info.getCover(),picView, ImageView.ScaleType.CENTER_CROP,mAdapter.getPause());
            }
            // A new listener is set on each bind and captures the current info, so a recycled
            // holder opens the link of the item it now shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowWebviewActivity.openWebViewActivity((BaseActivity) mAdapter.getContext(),74,info.getLinkUrl(), info.getTitle());
                    ExpPackagePingback.reportExpFromPage(75);
                }
            });
        }
    }

    @Override
    protected void initItemView(ViewGroup parent, int viewType)
    {
        super.initItemView(parent, viewType);
        titleView = (TextView) parent.findViewById(R.id.tv_bq_toutiao_title);
        picView = (GifImageView) parent.findViewById(R.id.iv_bq_toutiao);
        // The adapter keeps only a WeakReference, so the list can reach this GIF view without
        // keeping it alive once the holder is gone.
        List listData = mAdapter.getMLists();
        if(listData !=null)
        {
            listData.add(new WeakReference<GifImageView>(picView));
        }
        picView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        picView.setDrawMovieType(1);
    }

    @Override
    public void onBindView(Object mData, int position)
    {
       // The item must be a BiaoqingToutiaoInfo; any other class throws ClassCastException here.
       bindInfo((BiaoqingToutiaoHomeInfo.BiaoqingToutiaoInfo) mData,position);
    }
}
