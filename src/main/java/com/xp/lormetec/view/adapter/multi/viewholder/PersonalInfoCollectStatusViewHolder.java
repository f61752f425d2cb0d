/*
 * Shows one collected SquareInfo as a user head image, a nickname and either up to three picture
 * thumbnails or the text content. inflateLayout finds the views and gives the head, the name, each
 * of the three images and the whole item its own click listener holding this holder. It also
 * registers the three images with the adapter's GIF and pending GIF lists and fixes the item width
 * from a dimension resource. bindData loads the head through the BaseActivity image fetcher, then
 * chooses between the picture and text layouts from the picture list.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.BaseActivity;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;
import com.xp.lormetec.widget.view.UserHeadImage;

import java.lang.ref.WeakReference;
import java.util.List;

import com.lormetec.apt.service.imageloader.view.GifImageView;

public class PersonalInfoCollectStatusViewHolder extends BaseNormalViewHolder<SquareInfo> {
    private UserHeadImage headImage;
    private GifImageView status1Image;
    private GifImageView status2Image;
    private GifImageView status3Image;
    private TextView nameText;
    private TextView statusContentText;
    private FrameLayout itemLayout;

    public PersonalInfoCollectStatusViewHolder(NormalMultiTypeAdapter adapter, ViewGroup parent, int itemViewType) {
        super(adapter, parent, itemViewType);
    }

    @Override
    protected void inflateLayout(ViewGroup itemView, int vt) {
        super.inflateLayout(itemView, R.layout.view_personal_info_collect_status_item);

        headImage = (UserHeadImage) itemView.findViewById(R.id.iv_head);
        headImage.setOnClickListener(new StatusHeadClickListener(this));

        nameText = (TextView) itemView.findViewById(R.id.tv_name);
        nameText.setOnClickListener(new StatusNameClickListener(this));

        status1Image = (GifImageView) itemView.findViewById(R.id.giv_status1);
        status1Image.setOnClickListener(new Status1ClickListener(this));

        status2Image = (GifImageView) itemView.findViewById(R.id.giv_status2);
        status2Image.setOnClickListener(new Status2ClickListener(this));

        status3Image = (GifImageView) itemView.findViewById(R.id.giv_status3);
        status3Image.setOnClickListener(new Status3ClickListener(this));

        // One weak reference per image is created and shared by both lists, so each list sees the
        // same reference objects and neither keeps the images alive.
        WeakReference<GifImageView> stat1WeakReference = new WeakReference<>(status1Image);
        WeakReference<GifImageView> stat2WeakReference = new WeakReference<>(status2Image);
        WeakReference<GifImageView> stat3WeakReference = new WeakReference<>(status3Image);

        if(adapter.getGifViews() != null) {
            adapter.getGifViews().add(stat1WeakReference);
            adapter.getGifViews().add(stat2WeakReference);
            adapter.getGifViews().add(stat3WeakReference);
        }

        if(adapter.getPendingGifViews() != null) {
            adapter.getPendingGifViews().add(stat1WeakReference);
            adapter.getPendingGifViews().add(stat2WeakReference);
            adapter.getPendingGifViews().add(stat3WeakReference);
        }

        statusContentText = (TextView) itemView.findViewById(R.id.tv_status_content);
        // The cast requires the container's layout params to be FrameLayout.LayoutParams; any
        // other type throws ClassCastException.
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        ((FrameLayout.LayoutParams)lp).width = adapter.getContext().getResources().getDimensionPixelSize(R.dimen.personal_info_collect_status_item_width);
        itemLayout = (FrameLayout) itemView.findViewById(R.id.fl_status_item);
        itemLayout.setOnClickListener(new StatusItemClickListener(this));
    }

    @Override
    public void bindData(SquareInfo data, int vt) {
        DebugLog.log("PersonalInfoCollectStatusViewHolder", DebugLog.isDebug() ? "onBindView position = " + vt: "");
        // A null item leaves every view as the previous bind set it.
        if(data != null) {
            headImage.setHeader(BaseActivity.getImageFetcher(),data.getUserInfo());
            nameText.setText(data.getNickname());

            List<PicInfo> urls = data.getPics();
            // A null or empty picture list hides all three images and shows the content text
            // instead.
            if(urls == null || urls.size() == 0) {
                status1Image.setVisibility(View.GONE);
                status2Image.setVisibility(View.GONE);
                status3Image.setVisibility(View.GONE);
                statusContentText.setVisibility(View.VISIBLE);
                statusContentText.setText(data.getContent());
            } else {
                // When there are pictures but no fetcher, no view is changed, so visibility and
                // images stay as the previous bind set them.
                if(BaseActivity.getImageFetcher() != null) {
                    statusContentText.setVisibility(View.GONE);
                    // Each image slot shows only if the list has that many entries. With two
                    // pictures, images 1 and 2 load with FIT_CENTER and image 3 is GONE; pictures
                    // past the third are not shown.
                    int count = urls.size();
                    PicInfo info = urls.get(0);
                    BaseActivity.getImageFetcher().display(info.getUrl(), status1Image, ImageView.ScaleType.FIT_CENTER, 0, 0, adapter.getFlag());
                    status1Image.setVisibility(View.VISIBLE);

                    if(count > 1) {
                        info = urls.get(1);
                        BaseActivity.getImageFetcher().display(info.getUrl(), status2Image, ImageView.ScaleType.FIT_CENTER, 0, 0, adapter.getFlag());
                        status2Image.setVisibility(View.VISIBLE);
                    } else {
                        status2Image.setVisibility(View.GONE);
                    }

                    if(count > 2) {
                        info = urls.get(2);
                        BaseActivity.getImageFetcher().display(info.getUrl(), status3Image, ImageView.ScaleType.FIT_CENTER, 0, 0, adapter.getFlag());
                        status3Image.setVisibility(View.VISIBLE);
                    } else {
                        status3Image.setVisibility(View.GONE);
                    }

                }


            }

        }
    }

    @Override
    public void bindDataWithExtra(SquareInfo data, int vt, String payload) {
        bindData(data, vt);
    }
}
