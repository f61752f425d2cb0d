/*
 * Shows one expression package as a titled cover in a fixed-width cell inflated from
 * view_biaoqingbao_item. The width comes from a dimension and is set on the base view group once,
 * at creation. bind fills only the title and cover, and a click anywhere on the item reports code
 * 6 with the current adapter position.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;

public class SearchResultBiaoqingbaoViewHolder extends BaseNormalViewHolder
{
	private TextView nameText;
	
	private GifImageView coverView;

	private FrameLayout itemLayout;
	
	private int itemWidth;

	public SearchResultBiaoqingbaoViewHolder(NormalMultiTypeAdapter adapter, ViewGroup root, int viewType)
	{
		super(adapter, root, viewType);
	}
	
	private void onItemClicked()
	{
		if (mAdapter.getOnComplexItemClickListener() != null)
		{
			mAdapter.getOnComplexItemClickListener().onItemClick(getAdapterPosition(), 6, -1);
		}
	}

	public void bind(ExpPackageInfo exp, final int position)
	{
		// A null package leaves the previous title and cover in place. The cover loads only when
		// the adapter has a fetcher, and the adapter's pause state is passed along.
		if (exp != null)
		{
			nameText.setText(exp.getTitle());
			if (mAdapter.getImageFetcher() != null)
			{
				mAdapter.getImageFetcher().loadImage(exp.getCover(), coverView, mAdapter.getPause());
			}
		}
	}

	@Override
	protected void initItemView(ViewGroup root, int viewType)
	{
		super.initItemView(root, R.layout.view_biaoqingbao_item);
		itemLayout = (FrameLayout)root.findViewById(R.id.fl_item);
		itemLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				onItemClicked();
			}
		});
		coverView = (GifImageView)root.findViewById(R.id.giv_cover);
		coverView.setRoundBorder(true);
		nameText = (TextView)root.findViewById(R.id.tv_name);
		itemWidth = mAdapter.getContext().getResources()
				.getDimensionPixelSize(R.dimen.search_result_biaoqingbao_item_width);
		mBaseViewGroup.getLayoutParams().width = itemWidth;
	}

	@Override
	public void onBindView(Object data, int position)
	{
		bind((ExpPackageInfo)data, position);
	}

}
