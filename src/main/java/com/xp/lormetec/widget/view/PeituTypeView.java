/*
 * Builds the header of a picture-category page as a vertical stack: a search bar, a hidden
 * hot-category title, a hidden four-column category grid, a divider, and a hidden recommendation
 * title. Callers reveal parts later: updateHotList shows the title and grid once a non-empty list
 * arrives, and showRecommendTitle shows the last title. Tapping a grid item opens
 * DetialPicActivity with the category's name and id, and reports the id. The context must be a
 * BaseActivity, because both click handlers cast it.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.TagItem;
import com.xp.lormetec.ui.DetialPicActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.OnRecyclerViewItemClickListener;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.ui.presenter.search.ISearchPresenter;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.tugele.utils.stat.PicturePingback;
import com.xp.lormetec.view.adapter.BiaoqingHotHeaderAdapter;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 配图分类页面头部
 * 显示搜索栏
 * 热门分类推荐标题
 * 热门分类推荐
 */
public class PeituTypeView extends LinearLayout {
	private Context context;
	private RecyclerView hotRecycler;
	private BiaoqingHotHeaderAdapter hotAdapter;
	private TextView hotTitle;
	private TextView recommendTitle;

	public PeituTypeView(Context context) {
		super(context);
		init(context);
	}

	public PeituTypeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PeituTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		// Both dimensions are reused for every margin, padding and grid gap below, so changing
		// either one shifts the whole header.
		int topOrRightMargin = this.context.getResources().getDimensionPixelSize(R.dimen.pengyouquan_header_padding);
		int middleMargin = this.context.getResources().getDimensionPixelSize(R.dimen.pengyouquan_header_margin);
		setOrientation(LinearLayout.VERTICAL);
		// 搜索栏
		View searchBarView = ISearchPresenter.createSearchBar(this.context, 1, new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The same value 1 is passed here and to createSearchBar above.
				IPresenter.openSearchActivity((BaseActivity) PeituTypeView.this.context, 1);
			}
		});
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, this.context.getResources()
				.getDimensionPixelSize(R.dimen.top_bar_item_height));
		layoutParams.leftMargin = topOrRightMargin;
		layoutParams.rightMargin = topOrRightMargin;
		searchBarView.setLayoutParams(layoutParams);
		addView(searchBarView);

		hotTitle = new TextView(this.context);
		LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.topMargin = topOrRightMargin;
		titleParams.leftMargin = topOrRightMargin + middleMargin;
		titleParams.bottomMargin = middleMargin;
		hotTitle.setLayoutParams(titleParams);
		hotTitle.setTextColor(this.context.getResources().getColor(R.color.comment_content));
		hotTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		hotTitle.setCompoundDrawablePadding(topOrRightMargin);
		hotTitle.setCompoundDrawablesWithIntrinsicBounds(this.context.getResources().getDrawable(R.drawable.pengyouquan_fenlei_title_icon),
				null, null, null);
		hotTitle.setText(this.context.getString(R.string.hot_biaoqing_class));
		addView(hotTitle);
		// Hidden until updateHotList receives items.
		hotTitle.setVisibility(View.GONE);

		// 其它分类
		android.widget.LinearLayout.LayoutParams hotRecyclerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		hotRecyclerParams.leftMargin = middleMargin + topOrRightMargin;
		hotRecyclerParams.bottomMargin = topOrRightMargin;
		hotRecycler = new RecyclerView(this.context);
		hotRecycler.setLayoutParams(hotRecyclerParams);
		// Each cell gets a right gap of topOrRightMargin + middleMargin and a bottom gap of
		// middleMargin.
		GridSpacingDecoration spacing = new GridSpacingDecoration(topOrRightMargin + middleMargin, middleMargin);
		hotRecycler.addItemDecoration(spacing);
		GridLayoutManager manager = new GridLayoutManager(this.context, 4);
		hotRecycler.setLayoutManager(manager);
		hotAdapter = new BiaoqingHotHeaderAdapter(this.context);
		// The four cells take up the screen width minus five gaps: the recycler's left margin plus
		// one right gap per cell. With a screen width of 1080 and a gap of 40, the height is (1080
		// - 200) / 4 = 220.
		int height = (ScreenUtils.screenWidth - (topOrRightMargin + middleMargin) * 5) / 4;
		hotAdapter.setItemHeight(height);
		hotRecycler.setAdapter(hotAdapter);
		hotAdapter.setOnRecyclerViewListener(new OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(int position, View v) {
				// The adapter may return null for a position, and then the click is ignored.
				TagItem item = hotAdapter.getItemPosition(position);
				if (item != null) {
					Bundle b = new Bundle();
					b.putInt("category_type", 0);
					b.putString("category_name", item.getName());
					b.putInt("category_id", item.getId());
					b.putInt("is_peitu_tag_pic", 0);
					b.putInt("is_category_or_hot", 1);
					((BaseActivity) PeituTypeView.this.context).openActivity(DetialPicActivity.class, b);
					((BaseActivity) PeituTypeView.this.context).overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
					PicturePingback.reportPicCategory(item.getId());
				}
			}
		});

		addView(hotRecycler);
		hotRecycler.setVisibility(View.GONE);

		// Divider with a height of middleMargin between the hot grid and the recommendation title.
		View view = new View(this.context);
		LinearLayout.LayoutParams viewParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, middleMargin);
		view.setLayoutParams(viewParams);
		view.setBackgroundResource(R.color.search_bar_fenge_color);
		addView(view);

		// 今日推荐标题
		recommendTitle = new TextView(this.context);
		LayoutParams recommendTitleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		recommendTitleParams.topMargin = middleMargin + topOrRightMargin;
		recommendTitleParams.leftMargin = middleMargin + topOrRightMargin;
		recommendTitle.setLayoutParams(recommendTitleParams);
		recommendTitle.setTextColor(this.context.getResources().getColor(R.color.comment_content));
		recommendTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		recommendTitle.setCompoundDrawablePadding(topOrRightMargin);
		recommendTitle.setCompoundDrawablesWithIntrinsicBounds(
				this.context.getResources().getDrawable(R.drawable.pengyouquan_tuijian_title_icon), null, null, null);
		recommendTitle.setText(this.context.getString(R.string.pengyouquan_today_recommand));
		addView(recommendTitle);
		recommendTitle.setVisibility(GONE);
	}

	public void showRecommendTitle() {
		recommendTitle.setVisibility(VISIBLE);
	}

	public void updateHotList(List<TagItem> items) {
		// A null or empty list leaves the current items and visibility unchanged; otherwise clear
		// is called before appendList, so the list is replaced rather than extended.
		if (items != null && items.size() > 0) {
			hotAdapter.clear();
			hotAdapter.appendList(items);
			hotRecycler.setVisibility(View.VISIBLE);
			hotTitle.setVisibility(View.VISIBLE);
		}
	}

	public void refreshAdapter() {
		if (null != hotAdapter)
			hotAdapter.notifyDataSetChanged();
	}

	/**
	 * Passes the references to the adapter; hotAdapter is created in init, so this is usable right
	 * after construction.
	 */
	public void setImageList(List<WeakReference<GifImageView>> imageViews) {
		hotAdapter.setImageViews(imageViews);
	}

	private static class GridSpacingDecoration extends RecyclerView.ItemDecoration {
		private int rightSpacing;
		private int bottomSpacing;

		public GridSpacingDecoration(int rightSpacing, int bottomSpacing) {
			this.rightSpacing = rightSpacing;
			this.bottomSpacing = bottomSpacing;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			RecyclerView.LayoutManager manager = parent.getLayoutManager();
			if (manager instanceof GridLayoutManager) {

				outRect.right = rightSpacing;
				outRect.bottom = bottomSpacing;
			}
		}
	}

}
