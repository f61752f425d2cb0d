/*
 * Binds font style items into circular buttons, each showing a preview image over a circle
 * background, with a tag view shown only at the selected position. The preview is loaded from the
 * item's local file when that file exists and its size from AppFileDirs.getFileSize is over 500;
 * otherwise the item's image URL is loaded. Holders are inflated from a layout through
 * createCircleHolder, and indexOfFontName lets callers turn a font name into a list position.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.FontStyleItem;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.view.adapter.abs.CircleButtonAdapter;

import java.io.File;
import java.util.List;

public class FontButtonAdapter extends CircleButtonAdapter<FontStyleItem> {

	/**
	 * Pixel width from dimens, passed to bindFontItem as both width and height.
	 */
	private final int itemWidth;

	public FontButtonAdapter(Context context) {
		super(context);
		itemWidth = mContext.getResources().getDimensionPixelSize(R.dimen.jingtai_font_item_width);
	}

	public FontButtonAdapter(Context context, int position) {
		super(context, position);
		itemWidth = mContext.getResources().getDimensionPixelSize(R.dimen.jingtai_font_item_width);
	}

	private void bindFontItem(RecyclerView.ViewHolder holder, int position, int width, int height) {
		final FontStyleItem item = mDataList.get(position);
		// A null entry returns before any change, so a recycled holder keeps its previous image
		// and background.
		if(item == null)
			return;
		GifImageView imageView = ((CircleViewHolder) holder).fontFloatView;
		// Clears any background colour on the image view before the new image is requested.
		imageView.setBackgroundColor(0);

		// Prefer the local file when it exists and is large enough
		final String localUrl = item.getLocalPath();
		if (localUrl != null) {
			File f = new File(localUrl);
			// A file of 500 or fewer, e.g. 300, is skipped and the URL below is used; when the
			// file is used the method returns, so the URL is never loaded as well.
			if (f.exists() && AppFileDirs.getFileSize(f) > 500) {
				DebugLog.info("WordStyleJson", "From Local :" + localUrl);
				mImageLoader.loadImage(localUrl, imageView, ImageView.ScaleType.FIT_CENTER);
				return;
			}
			DebugLog.info("WordStyleJson", "From Local FAIL! path: " + localUrl);
		}

		String fontImage = item.getImageUrl();
		// With no usable local file and either no loader or no URL, the image view is left as it
		// was.
		if (mImageLoader != null && fontImage != null) {
			DebugLog.info("WordStyleJson", "NOT From Local : " + fontImage);
			if(StringUtils.startsWith(fontImage, "http")) {
				mImageLoader.loadImage(fontImage, imageView, ImageView.ScaleType.FIT_CENTER);
			} else {
				mImageLoader.loadImage(fontImage, imageView, ImageView.ScaleType.FIT_CENTER);
			}
		}
	}
	
	/**
	 * Linear scan returning the first index whose getName() equals name, or -1 when none does; an
	 * item whose getName() is null throws here.
	 */
	public int indexOfFontName(String name) {
		List<FontStyleItem> list = getDataList();
		for(int i=0; i<list.size(); i++) {
			if(list.get(i).getName().equals(name)) {
				return i;
			}
		}
		return -1;
	}
	
	public CircleViewHolder createCircleHolder(ViewGroup parent, int viewType) {
		View v = View.inflate(mContext, R.layout.view_circle_btn_item, null);
		return new CircleViewHolder(v, 0);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		CircleViewHolder cHolder = (CircleViewHolder) holder;
		// The cast needs shape_circle_btn to inflate to a GradientDrawable; a fresh lookup is made
		// on every bind.
		GradientDrawable bgDrawable = (GradientDrawable) mContext.getResources().getDrawable(R.drawable.shape_circle_btn);
		if(bgDrawable != null) {
			bgDrawable.setColor(Color.parseColor("#f2f2f2"));
		}
		bindFontItem(cHolder, position, itemWidth, itemWidth);
		cHolder.buttonView.setImageDrawable(bgDrawable);
		// Any position below 0, such as -1, selects nothing, so every tag is hidden.
		if (position == mPosition && mPosition > -1) {
			cHolder.selectTagView.setVisibility(View.VISIBLE);
		} else {
			cHolder.selectTagView.setVisibility(View.GONE);
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = createCircleHolder(parent, viewType);
		return holder;
	}
}
