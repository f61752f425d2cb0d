/*
 * Shows PicInfo items as tiles built in code, each a RelativeLayout holding a GIF view, a
 * selection check mark and a speaker badge in that child order, and PicViewHolder reads the
 * children back by those indices. Selection state lives on the PicInfo objects: selectAll,
 * deselectAll and countSelected walk the data list, and the check mark is visible only while
 * selection mode is on. Tile size comes from mItemHeight, held in itemLayoutParams and reapplied
 * on bind when a recycled tile's height differs. Taps on the image go to the OnPicClickListener
 * with the adapter position.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SavePicAdapter extends BaseRecyclerViewAdapter<PicInfo> {
    /**
     * Shared by every tile that is created and reapplied on bind. The constructor makes it
     * mItemHeight square, while setItemHeight replaces it with full width and the new height.
     */
    protected LinearLayout.LayoutParams itemLayoutParams;
    private boolean selectionMode = false;
    private OnPicClickListener listener;
    /**
     * Read in two places: onCreateViewHolder uses it only for tiles created while it is on, and
     * bindHolder uses it to force CENTER_CROP. Tiles created before enableMovieMode(true) keep
     * their default draw type.
     */
    private boolean movieMode = false;
    private AtomicBoolean paused = new AtomicBoolean(false);
	protected List<WeakReference<GifImageView>> gifImageRefs;//每个ViewHolder持有的GifImageView

    public SavePicAdapter(Context context) {
        super(context);
        if (mContext != null) {
            // Falls back to 100 pixels when there is no context, so itemLayoutParams is always
            // built.
            mItemHeight =
                    mContext.getResources().getDimensionPixelSize(
                            R.dimen.make_pic_model_pic_defautl_item_height);
        } else {
            mItemHeight = 100;
        }
        itemLayoutParams = new LinearLayout.LayoutParams(mItemHeight, mItemHeight);
    }
    
    /**
     * Returns 0 for a null or empty list. Otherwise it counts the items whose isSelected is true,
     * so it reflects selectAll and deselectAll at once.
     */
    public int countSelected() {
    	int cnt = 0;
    	if (mDataList != null && mDataList.size() > 0) {
    		for (PicInfo p : mDataList) {
    			if (p.isSelected()) {
    				++cnt;
    			}
    		}
    	}
    	return cnt;
    }
    
    protected void bindHolder(RecyclerView.ViewHolder viewHolder, int position, int width, int height) {
        if (position < 0 || position >= mDataList.size()) {
            return;
        }
        
        PicViewHolder holder = (PicViewHolder) viewHolder;
       
        // The check mark is reset on every bind because tiles are recycled and would otherwise
        // keep the previous item's visibility and state.
        if (selectionMode) {
        	holder.selectView.setVisibility(View.VISIBLE);
        } else {
        	holder.selectView.setVisibility(View.GONE);
        }
        
       
        PicInfo info = mDataList.get(position);
        
        if (info.isSelected()) {
        	holder.selectView.setSelected(true);
        } else {
        	holder.selectView.setSelected(false);
        }
        
        if (info.isSoundsWorks()) {
        	holder.speakerView.setVisibility(View.VISIBLE);
        } else {
        	holder.speakerView.setVisibility(View.GONE);
        }

        String picFilePath = info.getPath();
        ImageView.ScaleType type = ImageView.ScaleType.FIT_CENTER;
        // Items of type 0, or any item while movie mode is on, fill the tile with CENTER_CROP; all
        // others use FIT_CENTER. For example, an item of type 1 with movie mode off keeps
        // FIT_CENTER.
        if (info.getType() == 0 || movieMode) {
        	type = ImageView.ScaleType.CENTER_CROP;
        } else {
        	type = ImageView.ScaleType.FIT_CENTER;
        }
        if (mImageLoader != null) {
			// Every load receives the same paused instance, so a later setPaused call affects the
			// flag they were all given.
			mImageLoader.loadImage(picFilePath, holder.gifView, type, paused);
		}
    }
    
    public void setListener(OnPicClickListener l) {
    	this.listener = l;
    }
    
    public void setGifImageRefs(
			List<WeakReference<GifImageView>> refs) {
		gifImageRefs = refs;
	}
    
    public void enableMovieMode(boolean enable) {
    	this.movieMode = enable;
    }
    
    public void selectAll() {
    	if (mDataList != null && mDataList.size() > 0) {
    		for (PicInfo p : mDataList) {
    				p.setSeleted(true);
    		}
    		// Redraws only when the list has items; an empty list causes no notification.
    		notifyDataSetChanged();
    	}
    }
    
    public void setSelectionMode(boolean enable) {
    	selectionMode = enable;
    	// Turning selection on first clears every selection, and deselectAll does the redraw.
    	// Turning it off leaves the selection flags on the items and only redraws to hide the
    	// check marks.
    	if (selectionMode) {
        	deselectAll();    		
    	} else {
    		notifyDataSetChanged();	
    	}
    }
    
    public void deselectAll() {
    	if (mDataList != null && mDataList.size() > 0) {
    		for (PicInfo p : mDataList) {
    				p.setSeleted(false);

    		}
   	
        	notifyDataSetChanged();	
    	}

    }
    
    public void setPaused(boolean p) {
    	paused.set(p);
    }
    
    @Override
    public void clear() {
        super.clear();
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		DebugLog.d("SavePicAdapter", "onBindViewHolder position = " + position);
		PicViewHolder iHolder = (PicViewHolder) holder;
		// Only the height is compared, so a tile whose height already matches keeps its current
		// params even if the width in itemLayoutParams has changed.
		if (iHolder.itemLayout.getLayoutParams().height != mItemHeight) {
			iHolder.itemLayout.setLayoutParams(itemLayoutParams);
		}
		bindHolder((PicViewHolder) holder, position, mItemHeight, mItemHeight);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		DebugLog.d("SavePicAdapter", "BiaoqingHotDataAdapter onCreateViewHolder position = " + viewType);
		RelativeLayout view = new RelativeLayout(mContext);
		view.setLayoutParams(itemLayoutParams);
		int padding = mContext.getResources().getDimensionPixelSize(R.dimen.make_pic_model_pic_item_padding);
		view.setBackgroundResource(R.drawable.make_pic_modle_image_bg_border);
		GifImageView giv = new GifImageView(mContext);
		RelativeLayout.LayoutParams gp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		giv.setLayoutParams(gp);
		giv.setScaleType(ImageView.ScaleType.CENTER);
		// The draw type is fixed when the tile is created, so the movieMode in effect at that
		// moment decides it for as long as the tile is recycled.
		if (movieMode) {
			giv.setDrawMovieType(1);
		}
		view.setPadding(padding, padding, padding, padding);
		view.addView(giv);
		
		ImageView check = new ImageView(mContext);
		RelativeLayout.LayoutParams cp = new RelativeLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.save_manage_iv_check_pic_width), mContext.getResources().getDimensionPixelSize(R.dimen.save_manage_iv_check_pic_width));
		check.setLayoutParams(cp);
		// The check mark sits at the top right. The left dimension pads its left and bottom sides,
		// and the right dimension pads its top and right sides.
		cp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		int checkpadding = mContext.getResources().getDimensionPixelSize(R.dimen.save_manage_iv_check_pic_padding_left);
		int rightPadding = mContext.getResources().getDimensionPixelSize(R.dimen.save_manage_iv_check_pic__padding_right);
		check.setPadding(checkpadding, rightPadding, rightPadding, checkpadding);
		check.setImageResource(R.drawable.pic_choose_bg);
		
		view.addView(check);
		
		ImageView speaker = new ImageView(mContext);
		RelativeLayout.LayoutParams sp = new RelativeLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.save_work_icon_width), mContext.getResources().getDimensionPixelSize(R.dimen.save_work_icon_height));
		sp.topMargin = mContext.getResources().getDimensionPixelSize(R.dimen.save_work_icon_margin);
		// The speaker badge uses the same margin on top and left. It starts hidden until
		// bindHolder shows it for sound works.
		sp.leftMargin = sp.topMargin;
		speaker.setLayoutParams(sp);
		speaker.setBackgroundResource(R.drawable.work_speaker_icon_bg);
		speaker.setScaleType(ImageView.ScaleType.CENTER);
		speaker.setImageResource(R.drawable.work_speaker_icon);
		
		view.addView(speaker);
		speaker.setVisibility(View.GONE);
		if (gifImageRefs != null) {
			gifImageRefs.add(new WeakReference(giv));
		}
	    PicViewHolder holder = new PicViewHolder(view);
        return holder;
    }

    @Override
    public void setItemHeight(int height) {
        // Calls with an unchanged height are ignored, so repeating the same value does not redraw
        // the list.
        if (height != mItemHeight) {
            mItemHeight = height;
            itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mItemHeight);
            notifyDataSetChanged();
        }
    }
    
     class PicViewHolder extends RecyclerView.ViewHolder {
    	public RelativeLayout itemLayout;
    	public GifImageView gifView;
    	public ImageView selectView;
    	public ImageView speakerView;

        public PicViewHolder(View itemView) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView;
            // Guards against an item view without the expected children. Tiles from
            // onCreateViewHolder always have three, so these fields are set for them.
            if (itemLayout.getChildCount() > 1) {
            	gifView = (GifImageView) itemLayout.getChildAt(0);
            	selectView = (ImageView) itemLayout.getChildAt(1);
            	gifView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (listener != null) {
							// getPosition is read at click time, so the listener gets the tile's
							// current position rather than the one it was bound with.
							listener.onPicClick(getPosition());
						}
					}
				});
            	speakerView = (ImageView) itemLayout.getChildAt(2);
            }

        }

    }
     
     public interface OnPicClickListener {
    	 public void onPicClick(int position);
     }
}
