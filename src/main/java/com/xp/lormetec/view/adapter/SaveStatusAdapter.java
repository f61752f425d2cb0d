/*
 * Renders SquareInfo posts as rows showing the poster's avatar and name, a converted time, the
 * text content and the first picture. bindStatus fills each row and attaches listeners that report
 * post clicks, post long clicks and user clicks to the SquareActionListener given to the
 * constructor. Each row is inflated and wrapped in a full-width FrameLayout. If a weak reference
 * list is set through setGifImageRefs before rows are created, the avatar's two images and the
 * first-picture view of each new row are added to it.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.widget.view.UserHeadImage;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SaveStatusAdapter extends BaseRecyclerViewAdapter<SquareInfo> {
	private SquareActionListener listener;
	private List<WeakReference<GifImageView>> gifImageRefs;

	public SaveStatusAdapter(Context context, SquareActionListener l) {
		super(context);
		listener = l;
	}

	@Override
	public void clear() {
		super.clear();
	}

	public boolean hasData() {
		return mDataList.size() > 0 ? true : false;
	}

	private void bindStatus(RecyclerView.ViewHolder holder, final int position) {
		StatusViewHolder sHolder = (StatusViewHolder) holder;
		final SquareInfo info = mDataList.get(position);
		if (info != null) {
			// Forces the row to the screen width by editing its layout params in place whenever
			// the measured width differs.
			if (sHolder.allLayout.getWidth() != ScreenUtils.screenWidth) {
				sHolder.allLayout.getLayoutParams().width = ScreenUtils.screenWidth;
			}
			// The first row has no separator line above it, and every other row shows one.
			if (position == 0) {
				sHolder.topLine.setVisibility(View.GONE);
			} else {
				sHolder.topLine.setVisibility(View.VISIBLE);
			}
			final SquareUserInfo userInfo = info.getUserInfo();
			// Without an image loader, the header, name and user click listeners keep whatever the
			// recycled holder last had. Without user info they are hidden or cleared.
			if (mImageLoader != null && userInfo != null) {
				sHolder.headImage.setVisibility(View.VISIBLE);
				sHolder.headImage.setHeader(mImageLoader, userInfo);
				sHolder.nameView.setText(userInfo.getUserName());
				setUserClickListener(sHolder.headImage, userInfo);
				setUserClickListener(sHolder.nameView, userInfo);
				setUserClickListener(sHolder.timeView, userInfo);
			} else if (userInfo == null) {
				sHolder.headImage.setVisibility(View.INVISIBLE);
				sHolder.nameView.setText("");
				sHolder.headImage.setOnClickListener(null);
				sHolder.nameView.setOnClickListener(null);
				sHolder.timeView.setOnClickListener(null);
			}
			// Time, content, picture and item listeners are rebound for every non-null post,
			// whether or not it has user info.
			sHolder.timeView
					.setText(AppUtils.convertTime(info.getTime()));
			bindContent(sHolder.contentView, info);
			bindFirstImage(info, sHolder.firstImage);
			setItemListeners(sHolder.allLayout, info);

		}
	}
	
	private void setItemListeners(View view, final SquareInfo info) {
		if (view != null) {
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onStatusClick(info);
					}
				}
			});
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (listener != null) {
						listener.onStatusLongClick(info);
					}
					// Returning true consumes the long press, so the click listener does not also
					// fire for the same touch.
					return true;
				}
			});
		}
	}

	private void setUserClickListener(View view, final SquareUserInfo userInfo) {
		if (view != null) {
			// Each call replaces the view's previous listener, so a recycled row reports the user
			// of its current post.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onUserClick(userInfo);
					}
				}
			});
		}
	}

	private void bindContent(TextView tv, SquareInfo data) {
		if (data != null) {
			// The text color is set on every bind so it never depends on what the recycled view
			// showed before.
			tv.setTextColor(mContext.getResources().getColor(
					R.color.square_content));
			// A deleted post shows the deleted notice even if it has content. A post that is not
			// deleted but has null or empty content shows the publish placeholder string.
			if (data.isDeleted()) {
				tv.setText(mContext.getString(R.string.square_is_deleted));
			} else {
				String message = data.getContent();
				if (TextUtils.isEmpty(message)) {
					tv.setText(mContext
							.getString(R.string.publish_square));
				} else {
					tv.setText(message);
				}
			}
		}
	}

	private void bindFirstImage(SquareInfo data, GifImageView iv) {
		// The view is paused before each bind. The load below gets a new AtomicBoolean set to true
		// that nothing else holds, so no adapter call can change it later.
		iv.setPaused(true);
		// Deleted posts and posts with a null or empty picture list hide the picture; otherwise
		// only the first picture's path is loaded.
		if (data == null || data.isDeleted() || data.getPicList() == null
				|| data.getPicList().size() == 0) {
			iv.setVisibility(View.GONE);
		} else {
			if (mImageLoader != null) {
				try {
					String url = data.getPicList().get(0).getPath();
					mImageLoader.loadImage(url, iv, ImageView.ScaleType.CENTER_CROP,
							new AtomicBoolean(true));
					// Visibility is set only after loadImage returns. If the call throws, or there
					// is no image loader, the view keeps the visibility it had for its previous
					// post.
					iv.setVisibility(View.VISIBLE);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindStatus(holder, position);
	}

	private static class StatusViewHolder extends RecyclerView.ViewHolder {
		public UserHeadImage headImage;
		public TextView nameView;
		public GifImageView firstImage;
		public TextView timeView;
		public TextView contentView;
		public LinearLayout allLayout;

		public View topLine;

		public StatusViewHolder(View itemView) {
			super(itemView);
			allLayout = (LinearLayout) itemView
					.findViewById(R.id.all_linear);
			headImage = (UserHeadImage) itemView
					.findViewById(R.id.iv_square_head);
			nameView = (TextView) itemView
					.findViewById(R.id.tv_square_user_name);
			timeView = (TextView) itemView
					.findViewById(R.id.tv_square_user_time);
			contentView = (TextView) itemView.findViewById(R.id.tv_my_content);
			firstImage = (GifImageView) itemView.findViewById(R.id.iv_first);

			topLine = itemView.findViewById(R.id.view_top_line);
			// The draw type and stop flag are set once per holder here, not on each bind.
			firstImage.setDrawMovieType(1);	
			firstImage.setStopAllTime(true);

		}
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View view = View.inflate(mContext, R.layout.save_status_item_layout,
				null);
		// The inflated layout has no parent, so the FrameLayout wrapper supplies full-width,
		// wrap-content params. StatusViewHolder then finds the inner views by id through the
		// wrapper.
		FrameLayout relativeLayout = new FrameLayout(mContext);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		relativeLayout.setLayoutParams(params);
		relativeLayout.addView(view);
		StatusViewHolder holder = new StatusViewHolder(relativeLayout);
		if (gifImageRefs != null) {
			gifImageRefs.add(new WeakReference(holder.headImage.getBigImage()));
			gifImageRefs
					.add(new WeakReference(holder.headImage.getSmallImage()));
			gifImageRefs.add(new WeakReference(holder.firstImage));

		}
		return holder;

	}

	public interface SquareActionListener {
		public void onStatusClick(SquareInfo data);
		public void onUserClick(SquareUserInfo data);
		public void onStatusLongClick(SquareInfo data);
	}
	
	/**
	 * Takes effect only for rows created after this call; holders created earlier are not added to
	 * the list.
	 */
	public void setGifImageRefs(
			List<WeakReference<GifImageView>> refs) {
		gifImageRefs = refs;
	}

}
