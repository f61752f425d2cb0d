/*
 * Shows word pictures grouped under headings in one list. dataList mixes ModelType entries, drawn
 * as title rows with a coloured rectangle before the name, and WordModel entries, drawn as square
 * GIF cells three to a row. getItemViewType picks the holder type, onCreateViewHolder builds the
 * view in code, and bindModelItem sizes it and loads the picture through imageCache with the
 * shared pauseFlag. When a list was given to setGifViewRefs, picture views are recorded in it
 * weakly; picture taps go to itemClickListener.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.database.object.ModelType;
import com.xp.lormetec.http.json.object.WordModel;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.view.adapter.abs.BaseRecyclerViewAdapter;
import com.xp.lormetec.view.adapter.abs.OnItemClickListener;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import com.lormetec.apt.service.imageloader.view.GifImageView;

public class MakeWordBiaoqingAdapter extends BaseRecyclerViewAdapter<Serializable> {
	private int picItemSize;
	private int titleHeight;
	private int[] rectColors;
	private OnItemClickListener itemClickListener;
	protected List<WeakReference<GifImageView>> gifViewRefs;
	private AtomicBoolean pauseFlag = new AtomicBoolean(false);

	public MakeWordBiaoqingAdapter(Context context) {
		super(context);
		// Example: screenWidth 1080 and make_word_data_item_space 30 give (1080 - 30) / 3 = 350
		// pixels per cell.
		picItemSize = (ScreenUtils.screenWidth - context.getResources().getDimensionPixelSize(R.dimen.make_word_data_item_space)) / 3;
		titleHeight = context.getResources().getDimensionPixelSize(R.dimen.make_word_title_height);
		// Colours for the title rectangles, chosen in bindModelItem by the ModelType index modulo
		// six.
		rectColors = new int[]{R.color.word_biaoqing_rect_color_1, R.color.word_biaoqing_rect_color_2,
				R.color.word_biaoqing_rect_color_3, R.color.word_biaoqing_rect_color_4,
				R.color.word_biaoqing_rect_color_5, R.color.word_biaoqing_rect_color_6};
	}

	@Override
	public void release() {
		super.release();
	}
	
	public void setItemClickListener(OnItemClickListener itemClickListener){
		this.itemClickListener = itemClickListener;
	}
	
	public void setGifViewRefs(List<WeakReference<GifImageView>> gifViewRefs){
		this.gifViewRefs = gifViewRefs;
	}
	
	// 1: title row, 2: picture item
	@Override
	public int getItemViewType(int position) {
		// Any entry that is not a ModelType gets type 2. bindModelItem then casts it to WordModel, so
		// entries must be one of these two types.
		return (dataList.get(position) instanceof ModelType) ? 1 : 2;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup arg0, int arg1) {
		ViewHolder viewHolder;
		// View type 1 comes from getItemViewType for ModelType entries; any other value builds a
		// picture cell.
		if(arg1 == 1){
			viewHolder = new TitleViewHolder(createTitleView());
		} else {
			GifViewHolder holder = new GifViewHolder(createPicContainer());
			viewHolder = holder;
			// Views are recorded only if setGifViewRefs was called before this holder is created.
			if(gifViewRefs != null) gifViewRefs.add(new WeakReference<GifImageView>(holder.picView));
		}
		return viewHolder;
	}
	
	private TextView createTitleView() {
		TextView titleView = new TextView(context);
		titleView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		titleView.setTextColor(context.getResources().getColor(R.color.comment_content));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		titleView.setGravity(Gravity.CENTER);
		titleView.setLines(1);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.make_word_title_icon_margin));
		// mutate() gives this TextView its own drawable state, so setting the rectangle colour for
		// one title does not change the others. Bounds must be set because setCompoundDrawables
		// uses them as given.
		Drawable drawable = context.getResources().getDrawable(R.drawable.word_biaoqing_rect).mutate();
		drawable.setBounds(0, 0,  context.getResources().getDimensionPixelSize(R.dimen.make_word_title_icon_width), context.getResources().getDimensionPixelSize(R.dimen.make_word_title_icon_height));
		titleView.setCompoundDrawables(drawable, null, null, null);
		titleView.getPaint().setFakeBoldText(true);
		return titleView;
	}
	
	private FrameLayout createPicContainer(){
		FrameLayout frameLayout = new FrameLayout(context);
		frameLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		GifImageView gifImageView = new GifImageView(context);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		gifImageView.setLayoutParams(layoutParams );
		// Leaves one pixel of the background drawable visible on each side of the picture.
		gifImageView.setPadding(1,1,1,1);
		gifImageView.setBackgroundResource(R.drawable.make_pic_modle_image_bg_border);
		frameLayout.addView(gifImageView);
		return frameLayout;
	}

	@Override
	public void onBindViewHolder(ViewHolder arg0, int arg1) {
		bindModelItem(arg0, arg1);
	}
	
	private void bindModelItem(ViewHolder viewHolder, int position) {
		Serializable model = dataList.get(position);
		if(model instanceof ModelType){
			DebugLog.log("MakeWordBiaoqingAdapter", DebugLog.isEnabled() ? "position = " + position + ", name = " + ((ModelType) model).getName() : "");
			TitleViewHolder holder = (TitleViewHolder) viewHolder;
			// Before the first layout getHeight() is 0, so a new title row always gets
			// titleHeight. The left compound drawable must be a GradientDrawable for the colour
			// cast that follows; for example, getIndex() 7 gives 7 % 6 = 1 and so
			// word_biaoqing_rect_color_2.
			if(holder.titleView.getHeight() != titleHeight) holder.titleView.getLayoutParams().height = titleHeight;
			((GradientDrawable)holder.titleView.getCompoundDrawables()[0]).setColor(context.getResources().getColor(rectColors[((ModelType) model).getIndex() % rectColors.length]));
			holder.titleView.setText(((ModelType) model).getName());
		} else {
			// Reached for every entry that is not a ModelType, so the entry is cast to WordModel
			// both here and for the load.
			DebugLog.log("MakeWordBiaoqingAdapter", DebugLog.isEnabled() ? "position " + position + ", ((WordModel)model).getPath() = " + ((WordModel) model).getPath() : "");
			GifViewHolder holder = (GifViewHolder) viewHolder;
			// Container and picture are squared to picItemSize before the imageCache check, so
			// cells keep their size even when no image is loaded.
			if(holder.container.getHeight() != picItemSize) holder.container.getLayoutParams().height = picItemSize;
			if(holder.picView.getHeight() != picItemSize) holder.picView.getLayoutParams().height = picItemSize;
			if(holder.picView.getWidth() != picItemSize) holder.picView.getLayoutParams().width = picItemSize;
			holder.picView.setPadding(1, 1, 1, 1);
			if(imageCache == null) return;
			imageCache.loadImage(((WordModel) model).getPath(), holder.picView, ImageView.ScaleType.FIT_CENTER,
					picItemSize, picItemSize, pauseFlag);
		}
	}
	
	private class GifViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		private FrameLayout container;
		private GifImageView picView;
		
		public GifViewHolder(View itemView) {
			super(itemView);
			container = (FrameLayout) itemView;
			picView = (GifImageView) container.getChildAt(0);
			picView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			if(itemClickListener != null){
				// Reports the adapter position with 0 as the second argument and no view.
				itemClickListener.onItemClick(getPosition(), 0, null);
			}
		}
	}
	
	private class TitleViewHolder extends RecyclerView.ViewHolder{
		private TextView titleView;

		public TitleViewHolder(View itemView) {
			super(itemView);
			this.titleView = (TextView) itemView;
		}
	}
	
	/**
	 * The same AtomicBoolean instance goes to every loadImage call, so a change here reaches each
	 * of them.
	 */
	public void setPauseFlag(boolean pause){
		pauseFlag.set(pause);
	}

}
