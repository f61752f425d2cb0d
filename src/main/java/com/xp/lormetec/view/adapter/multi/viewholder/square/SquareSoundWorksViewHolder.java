/*
 * Binds a square list item that holds a sound work: one gif thumbnail whose size follows the
 * work's own width and height, plus the poster's header, time and the inherited stats. The
 * constructor finds the views, wires click listeners and registers the header images and the gif
 * view with the adapter as weak references. bindData must size the image before it computes the
 * item height, because that height reads the container height the image step sets. onClick
 * forwards refresh, content and header taps to the adapter's listener with fixed type codes.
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
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.http.json.object.SquareSoundsWorks;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.view.adapter.multi.SquareMultiTypeAdapter;
import com.xp.lormetec.widget.view.UserHeadImage;

import java.lang.ref.WeakReference;

public class SquareSoundWorksViewHolder extends PraiseAndShareViewHolder implements View.OnClickListener{
    private GifImageView gifView;
    private FrameLayout fragmentContent;
    private LinearLayout contentLayout;
    private View refreshView;
    private UserHeadImage headImage;
    private TextView userNameView;
    private TextView timeView;
    public SquareSoundWorksViewHolder(SquareMultiTypeAdapter adapter, ViewGroup itemRootView, int viewType) {
        super(adapter, itemRootView, viewType);
        refreshView = itemRootView.findViewById(R.id.view_refresh);
        refreshView.setOnClickListener(this);
        contentLayout = (LinearLayout) itemRootView.findViewById(R.id.ll_all);
        contentLayout.setOnClickListener(this);
        headImage = (UserHeadImage) itemRootView.findViewById(R.id.iv_square_head);
        headImage.setOnClickListener(this);
        userNameView = (TextView) itemRootView.findViewById(R.id.tv_square_user_name);
        userNameView.setOnClickListener(this);
        timeView = (TextView)itemRootView.findViewById(R.id.tv_square_user_time);


        gifView = (GifImageView)itemRootView.findViewById(R.id.gif);
        fragmentContent = (FrameLayout) itemRootView.findViewById(R.id.fragment_content);
        // Weak references let the adapter track gif views without keeping recycled holders alive.
        // The gif view is registered but gets no click listener of its own.
        if (adapter.getGifImageViews() != null) {
            adapter.getGifImageViews().add(new WeakReference<GifImageView>(headImage.getBigImage()));
            adapter.getGifImageViews().add(new WeakReference<GifImageView>(headImage.getSmallImage()));
            adapter.getGifImageViews().add(new WeakReference<GifImageView>(gifView));
        }
    }

    private void bindHeader(BaseSquareInfo baseInfo){
        if (adapter != null) {
            headImage.setHeader(adapter.getImageLoader(), baseInfo.getUserInfo());
            userNameView.setText(baseInfo.getUserAvatar());
        }
    }

    private void bindLayoutHeight(BaseSquareInfo baseInfo, int position){
        int height = calculateHeight(baseInfo, position, refreshView);
        // The total is calculateHeight's part for the refresh view, plus the image container
        // height set by bindSoundImage, plus the adapter's fixed persona-info height and
        // sound-view margin. Row 0 wraps its content instead.
        height += fragmentContent.getLayoutParams().height + adapter.personaInfoHeight + adapter.soundViewMargin;
        if (position == 0) {
            contentLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            if (contentLayout.getLayoutParams().height != height) {
                contentLayout.getLayoutParams().height = height;
            }
        }
    }

    private void bindTime(BaseSquareInfo baseInfo) {
        // Selected index 15 formats the item's time with convertTime. Every other index formats
        // the local time with converRecommandTime.
        if (adapter.getSelectedIndex() == 15) {
            timeView.setText(AppUtils.convertTime(baseInfo.getTime()));
        } else {
            timeView.setText(AppUtils.converRecommandTime(baseInfo.getLocalTime()));
        }
    }

    private void bindSoundImage(BaseSquareInfo info){
        SoundsWorks sw = null;
        if(info instanceof SquareSoundsWorks){
            sw = ((SquareSoundsWorks)info).getSoundsWorks();
        }
        // A missing work or a zero width or height leaves the gif view's previous size and image
        // in place. This also avoids a division in the size computation.
        if(sw == null || sw.getWidth() == 0 || sw.getHeight() == 0){
            return;
        }
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) gifView.getLayoutParams();
        // computeImageSize returns {width, height}, derived from the adapter's big and minimum
        // picture widths and the work's own dimensions.
        int[] widthHeight = SquareViewHolder.computeImageSize(adapter.bigPicWidth, adapter.minPicWidth, sw.getWidth(), sw.getHeight());
        if (layoutParams.width != widthHeight[0]) {
            layoutParams.width = widthHeight[0];
        }
        if(layoutParams.height != widthHeight[1]){
            layoutParams.height = widthHeight[1];
        }
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)fragmentContent.getLayoutParams();
        // The container is sized to the image plus its vertical margins, and bindLayoutHeight then
        // reads it back.
        lp.height = layoutParams.height + layoutParams.topMargin + layoutParams.bottomMargin;
        if(adapter.getImageLoader() != null){
            adapter.getImageLoader().loadImage(sw.getThumb(), gifView, ImageView.ScaleType.CENTER_CROP, adapter.getPendingFlag());
        }
    }

    @Override
    public void bindData(BaseSquareInfo baseInfo, int position) {
        if(!(baseInfo instanceof  SquareSoundsWorks)){
            return;
        }
        if (adapter == null) {
            return;
        }
        // This order matters: bindLayoutHeight uses the container height that bindSoundImage has
        // just updated.
        bindSoundImage(baseInfo);
        bindLayoutHeight(baseInfo, position);
        bindHeader(baseInfo);
        bindTime(baseInfo);
        updateStats(baseInfo);

    }

    @Override
    public void onClick(View v) {
        if(adapter == null){
            return;
        }
        OnComplexItemClickListener listener = adapter.getItemClickListener();
        if(listener == null){
            return;
        }
        int position = getAdapterPosition();
        // -1 means the holder has no adapter position, for example while it is being removed, so
        // the tap is dropped.
        if (position == -1) {
            return;
        }
        if(v == refreshView){
            listener.onItemClick(position, 4112, -1);
            return;
        }
        if(v == contentLayout){
            // A content tap sends type 4105 with index 0, and a header or name tap sends 4098 with
            // -1. Views with no match send nothing.
            listener.onItemClick(position, 4105, 0);
        }else if(v == headImage || v == userNameView){
            listener.onItemClick(position, 4098, -1);
        }
    }
}
