/*
 * Adapts a list of IndexBarItem records into rows that each show a name and an icon loaded through
 * the injected ImageService. onCreateViewHolder inflates the row layout and adds the row's
 * GifImageView to a caller-owned list of weak references. onBindViewHolder fills the row, and a
 * click on the row opens the detail screen for that item. The paused flag is one AtomicBoolean
 * instance passed to every loadImage call, so setPaused changes the same object those calls were
 * given.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.ImageService;
import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.IndexBarItem;
import com.xp.lormetec.ui.OfficialExpPackageDetailActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class RelateBiaoqingAdapter extends BaseRecyclerViewAdapter<IndexBarItem> {
    /**
     * Shared with the image loader by reference. It starts false, so loads run unpaused until
     * setPaused(true) is called.
     */
    private AtomicBoolean    paused = new AtomicBoolean(false);
    protected List<WeakReference<GifImageView>> gifImageRefs;//每个ViewHolder持有的GifImageView

    /**
     * The ImageService becomes the base class image loader; if it is null, binding only sets the
     * name and loads no icon. The refs list is kept as given and may be null, in which case no
     * views are recorded.
     */
    public RelateBiaoqingAdapter(Context context, ImageService imageService, List<WeakReference<GifImageView>> refs) {
        super(context);
        mImageLoader = imageService;
        gifImageRefs = refs;
    }
    
    public void setPaused(boolean p) {
    	paused.set(p);
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        IndexBarItem data = mDataList.get(position);
        RelateBiaoqingHolder pkgHolder = (RelateBiaoqingHolder) holder;
        pkgHolder.nameView.setText(data.getName());
        if (mImageLoader != null) {
            mImageLoader.loadImage(data.getIconUrl(), pkgHolder.gifView, ImageView.ScaleType.FIT_CENTER, paused);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(mContext).inflate(R.layout.relate_biaoqing_item, parent,
                        false);
        RelateBiaoqingHolder holder = new RelateBiaoqingHolder(view);
        if (gifImageRefs != null) {
            // Weak references let the caller walk the created GIF views without keeping discarded
            // holders alive.
            gifImageRefs.add(new WeakReference(holder.gifView));
        }
        return holder;
    }

    private class RelateBiaoqingHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView nameView;
        GifImageView gifView;

        public RelateBiaoqingHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_name);
            gifView = (GifImageView) view.findViewById(R.id.gv_0);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at click time and may be negative or past the end if the list
            // changed since binding, so both bounds are checked before indexing.
            int position = getPosition();
            if (mContext == null || mDataList == null || position < 0 || position >= mDataList.size()) {
                return;
            }
            IndexBarItem data = mDataList.get(position);
            if (data == null) {
                return;
            }
            // Passes the clicked item's id, name and icon URL; the other two arguments are fixed
            // values.
            OfficialExpPackageDetailActivity.openDetailActivity(mContext,
            		55, data.getId(), data.getName(),
                    data.getIconUrl(), false);
        }
    }
}
