/*
 * Shows text styles as fixed-height rows inflated from a layout. Each row shows the style's image
 * as a background plus a download state: a download icon, a progress bar, or neither. The
 * constructor builds one MATCH_PARENT params object with the configured height, and each bind
 * applies it when a row's params are missing or have another height. Taps on the style image and
 * on the download icon both report the position with wordImage, so a listener can tell them apart
 * only by checking the style's state.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.local.data.object.TextStyle;
import com.xp.lormetec.view.adapter.abs.BaseRecyclerViewAdapter;

public class WordStyleAdapter extends BaseRecyclerViewAdapter<TextStyle> {

    private LinearLayout.LayoutParams itemLayoutParams;
    public WordStyleAdapter(Context context) {
        super(context);
        int height = this.context.getResources().getDimensionPixelSize(R.dimen.make_pic_add_text_word_style_item_height);
        itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        DebugLog.log("WordStyleAdapter", "onBindViewHolder position = " + position);
        WordStyleViewHolder viewHolder = (WordStyleViewHolder) holder;
        // The null check covers a row that has no LayoutParams yet; otherwise only a height
        // mismatch triggers the reset.
        if(viewHolder.itemLayout.getLayoutParams() == null || viewHolder.itemLayout.getLayoutParams().height != itemLayoutParams.height){
            viewHolder.itemLayout.setLayoutParams(itemLayoutParams);
        }
        TextStyle info = dataList.get(position);
        // The style image is set as the view's background, not as its image source.
        viewHolder.wordImage.setBackgroundResource(info.imageResourceId);
        // Downloaded is checked first, so an entry flagged both downloaded and downloading shows
        // neither the icon nor the progress bar.
        if(info.isDownloaded()){
            viewHolder.downloadImage.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.GONE);
        }else if(info.isDownloading()){
            viewHolder.downloadImage.setVisibility(View.GONE);
            viewHolder.progressBar.setVisibility(View.VISIBLE);
        }else {
            viewHolder.downloadImage.setVisibility(View.VISIBLE);
            viewHolder.progressBar.setVisibility(View.GONE);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.view_word_item, null);
        WordStyleViewHolder viewHolder = new WordStyleViewHolder(view);
        return viewHolder;
    }


    class WordStyleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout itemLayout;
        public ImageView wordImage;
        public ImageView downloadImage;
        public ProgressBar progressBar;
        public WordStyleViewHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout) view.findViewById(R.id.rl_word_item);
            wordImage = (ImageView) view.findViewById(R.id.iv_word);
            downloadImage = (ImageView) view.findViewById(R.id.iv_download);
            wordImage.setOnClickListener(this);
            downloadImage.setOnClickListener(this);
            progressBar = (ProgressBar) view.findViewById(R.id.pb_progress);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // Both clickable views report wordImage as the clicked view, so the view argument
                // is the same whichever one was tapped.
                clickListener.onItemClick(getPosition(), wordImage);
            }
        }
    }

}
