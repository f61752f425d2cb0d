/*
 * Binds a topic-home model into an expression list row: a title bar with an optional more link,
 * and a vertical stack of topic entries, each with a cover image, a name and a count. bind sizes
 * the row from the topic count. It then reuses or inflates one entry view per topic, places it by
 * top margin inside itemsLayout and fills it. Entry holders are kept in topicHolders between
 * binds, so their views are reused when this holder is rebound. Cover images go through
 * loadTopicImage, and newly created gif views are registered in the adapter's gif list.
 */
package com.xp.lormetec.view.adapter.multi.viewholder.expression;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.xp.lormetec.R;
import com.xp.lormetec.drawable.cache.ImageFetcher;
import com.xp.lormetec.http.json.object.TopicHomeModel;
import com.xp.lormetec.http.json.object.TopicInfo;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.lormetec.view.adapter.TopicListAdapter;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import pl.droidsonroids.gif.GifImageView;

/**
 * 专题列表条目：每个专题显示封面、名称和数量
 * 
 */
public class TopicHomeViewHolder extends BaseExpViewHolder {

	/**
	 * Holders are added on demand and never removed, so a later bind with fewer topics reuses the
	 * first ones and leaves the rest out of the layout.
	 */
	private List<TopicListAdapter.TopicViewHolder> topicHolders = new ArrayList<TopicListAdapter.TopicViewHolder>(3);

	private int itemHeight;

	public TopicHomeViewHolder(NormalMultiTypeAdapter multiTypeAdapter, ViewGroup parent, int layoutId) {
		super(multiTypeAdapter, parent, layoutId);
		setItemStyle(0);
		// Fixed per-entry height in pixels; bind multiplies it by the topic count and also uses it
		// as the vertical step between entries.
		itemHeight = DensityUtils.dip2px(adapter.getContext(), 82.0F);
	}

	/**
	 * The gif is paused first, and a null topic hides the view. The URL is the first picture of
	 * the topic. Any exception from that lookup or from the load is printed and leaves the
	 * visibility as it was. Without a fetcher nothing is loaded.
	 */
	private void loadTopicImage(ImageFetcher v, TopicInfo topicInfo, final GifImageView iv) {
		iv.setPaused(true);
		if (topicInfo == null) {
			iv.setVisibility(View.GONE);
			return;
		}
		if (v != null) {
			try {
				v.loadImage(topicInfo.getPicList().get(0).getPicUrl(), iv, ImageView.ScaleType.CENTER_CROP, 0, 0, new AtomicBoolean(false));
				iv.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void bind(Object data, final int position) {
		super.bind(data, position);
		final TopicHomeModel m = (TopicHomeModel) data;
		Context context = adapter.getContext();
		// Example: three topics give topicHeight = 3 * itemHeight, and a null list gives 0; the
		// row height adds the divider and second-title heights on top.
		int topicHeight = itemHeight * (m.getTopicList() == null ? 0 : m.getTopicList().size());
		int height = context.getResources().getDimensionPixelSize(R.dimen.exp_divide_height) + context.getResources().getDimensionPixelSize(R.dimen.exp_second_title_height) + topicHeight;
		LinearLayout llItem = (LinearLayout)itemView.findViewById(R.id.ll_item);
		if (llItem.getLayoutParams().height != height)
			llItem.getLayoutParams().height = height;
		if (contentLayout.getLayoutParams().height != height)
			contentLayout.getLayoutParams().height = height;
		// itemsLayout holds only the entries, so it gets topicHeight without the title and divider
		// heights.
		if (itemsLayout.getLayoutParams().height != topicHeight)
			itemsLayout.getLayoutParams().height = topicHeight;
		titleText.setText(m.getTitle());
		if (m.hasMore()) {// 有更多
			moreView.setVisibility(View.VISIBLE);
			// The more id is re-read at click time; nothing happens when it is empty or no action
			// listener is set.
			titleLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!TextUtils.isEmpty(m.getMoreId()) && adapter.getActionListener() != null)
						adapter.getActionListener().onMoreTopicClick(m.getMoreId(), m.getTitle());
				}
			});
		} else {
			moreView.setVisibility(View.GONE);
			// Clearing the listener keeps a rebound row from firing the previous model's more
			// action.
			titleLayout.setOnClickListener(null);
		}
		List<TopicInfo> data2 = m.getTopicList();
		if (data2 != null) {
			// Reused holder views are detached here before being added again in the loop.
			itemsLayout.removeAllViews();
			for (int i = 0; i < data2.size(); i++) {
				View convertView;
				TopicListAdapter.TopicViewHolder holder;
				if (topicHolders != null && topicHolders.size() > i) {
					holder = topicHolders.get(i);
					convertView = holder.rootView;
				} else {
					convertView = LayoutInflater.from(adapter.getContext()).inflate(R.layout.layout_topic_item, itemsLayout, false);
					holder = new TopicListAdapter.TopicViewHolder(convertView);
					topicHolders.add(holder);
					// Only newly inflated gif views are registered, so each holder's gif is added
					// to the adapter list once.
					if (adapter.getGifViews() != null)
						adapter.getGifViews().add(new WeakReference<GifImageView>(holder.gifView));
				}
				FrameLayout.LayoutParams fl = (FrameLayout.LayoutParams)convertView.getLayoutParams();
				// Entry i sits i * itemHeight from the top; for example, the third entry is at 2 *
				// itemHeight.
				fl.setMargins(0, i * itemHeight, 0, 0);
				itemsLayout.addView(convertView);
				final TopicInfo t = data2.get(i);
				loadTopicImage(adapter.getImageCache(), t, holder.gifView);
				holder.nameText.setText(t.getTopicName());
				holder.countText.setText(String.valueOf(t.getCount()));
				holder.tagView.setVisibility(View.GONE);
				// t is captured per iteration, so each entry reports its own topic.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (adapter.getActionListener() != null) {
							adapter.getActionListener().onTopicClick(t);
						}
					}
				});
			}
		}
	}

	@Override
	protected String getImageUrl(Object data, int position) {
		if (data instanceof TopicHomeModel) {
			TopicHomeModel item = (TopicHomeModel) data;
			List<TopicInfo> data2 = item.getTopicList();
			if (data2 != null && position < data2.size()) {
				return data2.get(position).getPicList().get(0).getPicUrl();
			}
		}
		return null;
	}
}
