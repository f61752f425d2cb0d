/*
 * Shows a horizontal row of user heads, each item drawn from a SquareUserInfo by the nested
 * HeaderAdapter. Each time the adapter creates an item view, it records weak references to that
 * item's two GifImageViews in gifImageRefs, a list the outer view shares with the adapter.
 * setImageNull empties those image views, updateImage rebinds every item through a() so the images
 * load again, and destroy releases the images and then drops the references. Taps reach the
 * listener given to setClickListener, which receives the tapped user.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chanven.commonpulltorefresh.recyclerview.a_2;
import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AttentionHeadrerView extends FrameLayout implements a_2 {
    /**
     * Gains two entries for every view holder the adapter creates and is never pruned, so entries
     * whose view has been collected stay until clearViewList runs.
     */
    protected List<WeakReference<GifImageView>> gifImageRefs = new ArrayList<WeakReference<GifImageView>>();
    private RecyclerView recyclerView;
    private HeaderAdapter adapter;
    
    public AttentionHeadrerView(Context context) {
    	super(context);
    	initView(context);
    }
    
    public AttentionHeadrerView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	initView(context);
    }
    
    public AttentionHeadrerView(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	initView(context);
    }
    
    /**
     * With a null context nothing is inflated and adapter stays null, so setUserList,
     * setClickListener and a() quietly do nothing.
     */
    private void initView(Context context) {
    	if (context != null) {
    		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		inflater.inflate(R.layout.view_attention_header, this);
    		recyclerView = (RecyclerView) findViewById(R.id.recycle);
    		LinearLayoutManager ll = new LinearLayoutManager(context);
    		ll.setOrientation(LinearLayoutManager.HORIZONTAL);
    		recyclerView.setLayoutManager(ll);
    		adapter = new HeaderAdapter(context);
    		// The list is handed over before setAdapter so that every holder the RecyclerView
    		// creates adds its images to this same list.
    		adapter.setGifImageRefs(gifImageRefs);
    		recyclerView.setAdapter(adapter);
    	}
    }
    
    /**
     * Rebinds every item through notifyDataSetChanged; updateImage relies on this to reload images
     * after setImageNull.
     */
    @Override
    public void a() {
    	DebugLog.debug("AttentionHeadrerView", "updateView");
    	if (adapter != null) {
    		adapter.notifyDataSetChanged();
    	}
    }
    
    public void setUserList(List<SquareUserInfo> list) {
    	if (adapter != null) {
    		// clear() also resets the adapter's currentPosition, so no stale position from the old
    		// list can suppress a bind in onViewAttachedToWindow.
    		adapter.clear();
    		adapter.appendList(list);
    	}
    }
    
    public void clearViewList() {
    	 // Drops only the references and leaves the images in place; destroy calls setImageNull
    	 // first so the drawables are released while they can still be reached.
    	 DebugLog.debug("AttentionHeadrerView", "clearViewList");
    	if (gifImageRefs != null) {
    		gifImageRefs.clear();
    	}
    }
    
    public void setClickListener(HeaderClickListener listener) {
    	if (adapter != null) {
    		adapter.setClickListener(listener);
    	}
    }
    
    /** Binds the heads again, so images released by setImageNull load anew. */
    public void updateImage() {
    	a();
    }

    /** Releases the head images and forgets them. */
    public void destroy() {
    	setImageNull();
    	clearViewList();
    }

    public void setImageNull() {
    	DebugLog.debug("AttentionHeadrerView", "setImageNull");
    	if (gifImageRefs != null) {
    		for (WeakReference<GifImageView> ref : gifImageRefs) {
    			// Skips entries whose view has already been collected.
    			if (ref != null && ref.get() != null) {
    				ref.get().setImageDrawable(null);
    			}
    		}
    	}
    }
    
    /**
     * currentPosition links the bind and attach callbacks: a holder bound just before it attaches
     * is not bound a second time, while a holder that attaches without a fresh bind is bound
     * there.
     */
    private static class HeaderAdapter extends BaseRecyclerViewAdapter<SquareUserInfo> {
    	
    	private HeaderClickListener clickListener;
    	private List<WeakReference<GifImageView>> gifImageRefs;
    	private int currentPosition = -1;
    	private int itemWidth;
    	
    	private Drawable phoneIcon;
    	
    	public HeaderAdapter(Context context) {
    		super(context);
    		itemWidth = mContext.getResources().getDimensionPixelSize(R.dimen.recommend_item_width);
    		phoneIcon = mContext.getResources().getDrawable(R.drawable.phone_icon);
    		// setCompoundDrawables draws using the drawable's own bounds, so they must be set once
    		// here or the phone icon would not appear.
    		phoneIcon.setBounds(0, 0, phoneIcon.getMinimumWidth(), phoneIcon.getMinimumHeight());
    	}
    	
    	public void setClickListener(HeaderClickListener listener) {
    		this.clickListener = listener;
    	}
    	
    	public void setGifImageRefs(List<WeakReference<GifImageView>> gifImageRefs) {
    		this.gifImageRefs = gifImageRefs;
    	}

		@Override
		public void clear() {
			super.clear();
			currentPosition = -1;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int posion) {
			DebugLog.debug("AttentionHeadrerView", "onBindViewHolder:position="+posion);
			// Example: binding position 3 sets this to 3; when that holder then attaches,
			// onViewAttachedToWindow sees 3, resets it to -1 and skips a second bind.
			currentPosition = posion;
			bindItem((HeaderViewHolder)viewholder, posion);
		}

		private void bindItem(HeaderViewHolder holder, int posion) {
			DebugLog.debug("AttentionHeadrerView", "loadInfo:positon="+posion);
			// Before the first layout getWidth() returns 0, so the configured width is written
			// into the layout params on the first bind.
			if (holder.container.getWidth() != itemWidth) {
				holder.container.getLayoutParams().width = itemWidth;
			}
			// The position must lie inside mDataList; a null entry leaves the holder as it was and
			// sets no click listener.
			final SquareUserInfo user = mDataList.get(posion);
			if (user != null) {
				if (MakePicConfig.getConfig().getApp().getImageLoader() != null) {
					holder.headImage.setHeader(MakePicConfig.getConfig().getApp().getImageLoader(), user);
				}
				// Reused holders may still show a previous user's icon, so the other branch has to
				// clear it explicitly.
				if (user.isAddressBookFriend()) {
					holder.nameView.setCompoundDrawables(phoneIcon, null, null, null);
					holder.nameView.setText(user.getAddressBookName());
				} else {
					holder.nameView.setCompoundDrawables(null, null, null, null);
					holder.nameView.setText(user.getUserName());
				}
				holder.container.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The listener is read at click time, so calling setClickListener after
						// items are bound still takes effect.
						if (clickListener != null) {
							clickListener.onHeaderClick(user);
						}
					}
				});
			}
		}

		class HeaderViewHolder extends RecyclerView.ViewHolder{
			LinearLayout container;
			UserHeadImage headImage;
			TextView nameView;
			public HeaderViewHolder(View itemView) {
				super(itemView);
				container = (LinearLayout) itemView;
				// The item is inflated with no parent, so its fixed width and full height have to
				// be set here.
				container.setLayoutParams(new FrameLayout.LayoutParams(itemWidth, FrameLayout.LayoutParams.MATCH_PARENT));
				headImage = (UserHeadImage) itemView.findViewById(R.id.head_image);
				nameView = (TextView) itemView.findViewById(R.id.tv_name);
			}
		}
		

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			HeaderViewHolder holder = new HeaderViewHolder(View.inflate(mContext, R.layout.view_attention_head_item, null));
			if (gifImageRefs != null) {
				// Both the big and the small image are recorded, which is why setImageNull empties
				// both of them.
				gifImageRefs.add(new WeakReference<GifImageView>(holder.headImage.getBigImage()));
				gifImageRefs.add(new WeakReference<GifImageView>(holder.headImage.getSmallImage()));
			}
			return holder;
		}
		
		@Override
		public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
			// currentPosition goes back to -1 on both branches, so a position recorded by a bind
			// can match only the first attach that follows it.
			int posion = holder.getPosition();
			if (posion == currentPosition) {
				currentPosition = -1;
			} else {
				currentPosition = -1;
				DebugLog.info("AttentionHeadrerView", "onViewAttachedToWindow position = " + posion);
				bindItem((HeaderViewHolder)holder, posion);
			}
		}
    }
    
    public static interface HeaderClickListener {
    	public void onHeaderClick(SquareUserInfo user);
    }

}
