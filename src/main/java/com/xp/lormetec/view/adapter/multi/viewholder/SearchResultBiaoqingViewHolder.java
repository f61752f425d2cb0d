/*
 * Shows one expression image in a search-result row of four. initItemView derives the cell width
 * from the screen width and caps the square image area. bind reapplies these sizes and loads the
 * image fit-centred through the adapter's fetcher. The name text is hidden at creation, and a
 * click reports code 7 with the current adapter position.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.util.ScreenUtils;

public class SearchResultBiaoqingViewHolder extends BaseNormalViewHolder {
	private TextView nameText;

	private GifImageView coverView;

	private FrameLayout rootLayout;

	private FrameLayout imageLayout;

	private FrameLayout itemLayout;

	private int maxWidth;

	private int maxHeight;

	public SearchResultBiaoqingViewHolder(NormalMultiTypeAdapter adapter, ViewGroup root, int viewType) {
		super(adapter, root, viewType);
	}

	public void bind(PicInfo exp, final int position) {
		DebugLog.debug("SearchResultBiaoqingViewHolder",
				DebugLog.isEnabled() ? "onBindView position = " + position : "");
		// Each size is written only when it differs. The image area is square, with side maxHeight
		// on both axes.
		if (rootLayout.getLayoutParams().width != maxWidth) {
			rootLayout.getLayoutParams().width = maxWidth;
		}
		if (itemLayout.getLayoutParams().width != maxWidth) {
			itemLayout.getLayoutParams().width = maxWidth;
		}
		if (imageLayout.getLayoutParams().width != maxHeight) {
			imageLayout.getLayoutParams().width = maxHeight;
		}
		if (imageLayout.getLayoutParams().height != maxHeight) {
			imageLayout.getLayoutParams().height = maxHeight;
		}
		// No image is requested when the adapter has no fetcher.
		if (mAdapter.getImageFetcher() != null) {
			mAdapter.getImageFetcher().loadImage(exp.getPath(), coverView, ImageView.ScaleType.FIT_CENTER);
		}
	}

	@Override
	protected void initItemView(ViewGroup root, int viewType) {
		super.initItemView(root, R.layout.view_biaoqingbao_item);
		rootLayout = (FrameLayout) root;
		coverView = (GifImageView) root.findViewById(R.id.giv_cover);
		coverView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mAdapter.getOnComplexItemClickListener() != null) {
					mAdapter.getOnComplexItemClickListener().onItemClick(getAdapterPosition(), 7, -1);
				}
			}
		});
		nameText = (TextView) root.findViewById(R.id.tv_name);
		nameText.setVisibility(View.GONE);
		imageLayout = (FrameLayout) root.findViewById(R.id.fl_image);
		itemLayout = (FrameLayout) root.findViewById(R.id.fl_item);
		
		int defaultWidth = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.search_result_biaoqingbao_rv_height);
		int leftMargin = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.search_hot_item_tag_left_margin);
		int screenWidth = ScreenUtils.screenWidth;
		
		// four items per row with five margins around them
		int itemWidth = (screenWidth - leftMargin * 5)/4;
		
		DebugLog.debug("SearchResultBiaoqingViewHolder", DebugLog.isEnabled() ? "maxWidth = " + itemWidth + ", maxHeight = "
				+ defaultWidth : "");
		
		// Example: a 1080 px screen with 20 px margins gives (1080 - 100) / 4 = 245. With
		// defaultWidth 300 the image is 245 square. With defaultWidth 200 the cell stays 245 wide
		// but the image is 200 square. The image side is therefore the smaller of the two values.
		if(itemWidth < defaultWidth)
		{
			maxWidth = itemWidth;
			maxHeight = itemWidth;
		}
		else 
		{
			maxWidth = itemWidth;
			maxHeight = defaultWidth;
		}
	}

	@Override
	public void onBindView(Object data, int position) {
		bind((PicInfo) data, position);
	}

}
