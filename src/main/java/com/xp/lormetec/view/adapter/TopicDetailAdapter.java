/*
 * Adds an optional topic header row in front of the square items that the parent adapter already
 * shows. While a topic is set, the item count grows by one and position 0 gets its own header view
 * type. Every other position is shifted down by one before it reaches the parent's binding, setup,
 * recycle and view-type logic, so the parent only sees its own indexes. The header shows the
 * topic's title, join count, content and up to three pictures, each sized from its own width and
 * height. setTopicInfo makes the header appear and refreshes the whole list.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.http.json.object.TopicInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.lormetec.utils.SquareInfoBinder;
import com.xp.lormetec.utils.StringUtils;
import com.xp.lormetec.utils.Utils;
import com.xp.lormetec.utils.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

public class TopicDetailAdapter extends BiaoqingSquareAdapter {

	private final String tag = "TpoicDetailAdapter";

	/**
	 * View type id of the header row, checked in getItemViewType and onCreateViewHolder, so it
	 * must not match any view type the parent returns.
	 */
	private final int topicViewType = 0x1001;

	/**
	 * Null means there is no header row; all position shifting below depends on this field being
	 * non-null.
	 */
	private TopicInfo topicInfo;

	public TopicDetailAdapter(Context context) {
		super(context);
		// topSpacing and fenggeHeight are inherited; here the top spacing is cleared and
		// fenggeHeight takes the square_info_fengge_item_height_8 dimension.
		topSpacing = 0;
		fenggeHeight = this.context.getResources().getDimensionPixelSize(R.dimen.square_info_fengge_item_height_8);
	}

	@Override
	protected void bindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The header is chosen by view type, which is only returned while a topic is set; with a
		// topic, position 3 is bound as parent item 2.
		if (topicViewType == getItemViewType(position)) {
			bindHeader((TopicDetailViewHolder) holder);
		} else {
			super.bindViewHolder(holder, topicInfo != null ? position - 1 : position);
		}
	}

	public void setTopicInfo(TopicInfo topicInfo) {
		this.topicInfo = topicInfo;
		// A full refresh is needed because adding or removing the header shifts every row by one.
		notifyDataSetChanged();
	}

	/**
	 * this method bind the data with view holder
	 *
	 * @param holder
	 * @param squareInfo
	 */
	@Override
	protected void bindSquareInfo(BiaoqingSquareViewHolder holder, SquareInfo squareInfo) {
		// The shared binder fills the head and tag views, and the tag view is then hidden for
		// items with empty content, whatever the binder left.
		SquareInfoBinder.bind(holder.headView, holder.tagView, squareInfo, listener, itemWidth, itemHeight, context, false);
		if (StringUtils.isEmpty(squareInfo.getContent())) {
			ViewUtils.setVisibility(holder.tagView, View.GONE);
		} else {
			ViewUtils.setVisibility(holder.tagView, View.VISIBLE);
		}
	}

	@Override
	public void onSetupViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Same one-row shift as in bindViewHolder, so setup sees the parent's own index.
		super.onSetupViewHolder(holder, topicInfo != null ? position - 1 : position);
	}

	@Override
	public void onRecycleViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Recycling uses the same shifted index as setup, so both refer to the same parent item.
		super.onRecycleViewHolder(holder, topicInfo != null ? position - 1 : position);
	}

	@Override
	protected void bindTime(BiaoqingSquareViewHolder holder, SquareInfo item) {
		// The message is only built when logging is on, so the concatenation is skipped otherwise.
		DebugLog.d(tag, DebugLog.isEnabled() ? "time = " + item.getTime() : "");
		holder.timeView.setText(Utils.convertTime(item.getTime()));
	}

	/**
	 * Reached only for position 0 while a topic is set, so topicInfo is non-null here.
	 */
	private void bindHeader(TopicDetailViewHolder topicHolder) {
		topicHolder.titleView.setText(topicInfo.getTitle());
		topicHolder.joinCountView.setText(String.valueOf(topicInfo.getJoinCount()));
		topicHolder.contentView.setText(topicInfo.getContent());
		List<PicInfo> picInfos = topicInfo.getPics();
		int size;
		// All three picture views are hidden first, so a topic with fewer pictures, or none,
		// leaves nothing showing from an earlier bind.
		for (int i = 0; i < topicHolder.imageViews.length; i++) {
			if (topicHolder.imageViews[i].getVisibility() != View.GONE) {
				topicHolder.imageViews[i].setVisibility(View.GONE);
			}
		}
		// A null picture list returns after the hide step, leaving a text-only header.
		if (null != picInfos) {
			size = picInfos.size();
		} else {
			return;
		}
		if (size > 0) {
			for (int i = 0; i < size; i++) {
				// At most three pictures are shown, one for each view the holder creates.
				if (i >= 3) {
					break;
				}
				PicInfo picInfo = picInfos.get(i);

				GifImageView imageView = topicHolder.imageViews[i];
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
				if (lp.leftMargin != 0) {
					lp.leftMargin = 0;
				}

				// The first picture sits flush at the top and later ones get a 5 dp top margin.
				if (i == 0) {
					if (lp.topMargin != 0) {
						lp.topMargin = 0;
					}
				} else {
					if (lp.topMargin != DensityUtils.dip2px(context, 5.0F)) {
						lp.topMargin = DensityUtils.dip2px(context, 5.0F);
					}
				}
				// Landscape or square pictures keep imageSize as width, with height scaled by
				// aspect: imageSize 300 and a 400x200 picture give 300*200/400 = 150. A zero width
				// gives an imageSize square.
				if (picInfo.getWidth() >= picInfo.getHeight()) {
					if (lp.width != imageSize) {
						lp.width = imageSize;
					}
					int h = picInfo.getWidth() > 0 ? imageSize * picInfo.getHeight() / picInfo.getWidth() : imageSize;
					if (lp.height != h) {
						lp.height = h;
					}
				} else if (((float) (float) picInfo.getHeight() / picInfo.getWidth()) < 1.3f) {
					if (lp.width != imageSize) {
						lp.width = imageSize;
					}

					if (lp.height != imageSize) {
						lp.height = imageSize;
					}
				} else {
					if (lp.width != wideImageWidth) {
						lp.width = wideImageWidth;
					}

					if (lp.height != imageSize) {
						lp.height = imageSize;
					}
				}
				if (imageView.getVisibility() != View.VISIBLE) {
					imageView.setVisibility(View.VISIBLE);
				}
				// Without an image loader the view stays visible with only its white background.
				if (imageLoader != null) {
					imageLoader.display(picInfo.getUrl(), imageView, ImageView.ScaleType.CENTER_CROP, loadSize, loadSize, loadingResId);
				}
			}
		}
	}

	/**
	 * Builds its three picture views in code and inserts them at indexes 0 to 2 of the
	 * ll_image_content container, each with this holder as click listener.
	 */
	class TopicDetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		TextView titleView;
		TextView joinCountView;
		TextView contentView;
		LinearLayout imageContainer;

		public GifImageView[] imageViews;

		public TopicDetailViewHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.tv_topic_title);
			joinCountView = (TextView) itemView.findViewById(R.id.tv_topic_join_count);
			contentView = (TextView) itemView.findViewById(R.id.tv_topic_content);
			imageContainer = (LinearLayout) itemView.findViewById(R.id.ll_image_content);

			imageViews = new GifImageView[3];
			for (int i = 0; i < imageViews.length; i++) {
				imageViews[i] = new GifImageView(context);
				imageViews[i].setBackgroundResource(android.R.color.white);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				imageViews[i].setLayoutParams(params);
				imageContainer.addView(imageViews[i], i);
				imageViews[i].setOnClickListener(this);
				imageViews[i].setDrawMovieType(1);
			}
		}

		@Override
		public void onClick(View v) {
			// Sends the tapped picture's index, 0 to 2, to the inherited callback together with
			// the holder's position as it is. Clicks from any other view do nothing.
			int position = getPosition();
			for (int i = 0; i < imageViews.length; i++) {
				if (v == imageViews[i]) {
					callback.onItemAction(position, 4105, i);
					return;
				}
			}
		}
	}

	/**
	 * Counts only the parent's items, so a topic with no items gives false.
	 */
	public boolean hasItems() {
		return items.size() > 0;
	}

	@Override
	public int getItemCount() {
		// The extra row is the topic header.
		return topicInfo != null ? super.getItemCount() + 1 : super.getItemCount();
	}

	@Override
	public int getItemViewType(int position) {
		if (topicInfo != null && position == 0) {
			return topicViewType;
		}
		// Non-header positions are shifted by one before the parent's view type is looked up.
		return super.getItemViewType(topicInfo != null ? position - 1 : position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		if (viewType == topicViewType) {
			View itemView = LayoutInflater.from(context).inflate(R.layout.layout_topic_detail, parent, false);
			holder = new TopicDetailViewHolder(itemView);
			// When the parent keeps a recycledImageViews list, the header's picture views are
			// added to it as weak references, so the list does not hold them strongly.
			if (null != recycledImageViews) {
				for (int i = 0; i < ((TopicDetailViewHolder) holder).imageViews.length; i++) {
					recycledImageViews.add(new WeakReference<GifImageView>(((TopicDetailViewHolder) holder).imageViews[i]));
				}
			}
		} else {
			holder = super.onCreateViewHolder(parent, viewType);
		}
		return holder;
	}
}
