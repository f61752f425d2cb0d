/*
 * Describes one text style for an editable text box and applies it to an SGTextView. obtain builds
 * a style by reading stroke, gradient, shadow and tile settings from a style resource, then pairs
 * them with an item id and an empty StanderWordObj; the caller fills in text and size. applyToView
 * copies those settings onto the view. Only when a StanderWordObj is present does it also set
 * text, size and a typeface loaded through the font file cache.
 */
package com.xp.lormetec.local.data.object;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.SystemClock;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.FontFileCache;
import com.xp.lormetec.widget.view.edit.SGTextView;

import java.io.File;
import java.io.Serializable;

public class TextStyle implements Serializable{
	private static final long serialVersionUID = 1L;
	public int color;
	/**
	 * 在style.xml下定义的相应回执属性
	 */
	public int style;
	/**
	 * 样式的itemId
	 */
	public int id;
	/**
	 * id相应的icon 图片
	 */
	public int imageResourceId;

	public String text;
	/**
	 * 字号大小
	 */
	public int size;
	public float mStrokeWidth;
	public int mStrokeColor;
	public int mStartColor;
	public int mEndColor;
	public float mShadowXposi;
	public float mShadowYposi;
	public int mShadowRadius;
	public int mShadowColor;
	public int mTileMode;

	/**
	 * Defaults match the fallbacks used in obtain, so a style that omits the gradient attributes
	 * keeps height 1 and width Integer.MAX_VALUE.
	 */
	public int mGradientHeight = 1;

	public int mGradientWidth = Integer.MAX_VALUE;

	/**
	 * Must be non-null for applyToView to set text, size and typeface; obtain always assigns a new
	 * empty one.
	 */
	public StanderWordObj mStanderWordObj;
	
	public DOWNLOAD_STATE mDownloadState = DOWNLOAD_STATE.NONE;
	public static enum DOWNLOAD_STATE{
		NONE,
		DOWNLOADING,
		DONWLOADED
	}
	
	public boolean isDownloading(){
		return mDownloadState == DOWNLOAD_STATE.DOWNLOADING;
	}
	
	public boolean isDownloaded(){
		return mDownloadState == DOWNLOAD_STATE.DONWLOADED;
	}
	

	
	/**
	 * Creates a style from the style resource styleId. Fields whose attributes the style does not
	 * define keep their field defaults, and text and size are left for the caller to set.
	 */
	public static TextStyle obtain(Context context,int styleId,int itemId){
		TextStyle textStyle = new TextStyle();
		textStyle.style = styleId;
		TypedArray array = context.obtainStyledAttributes(styleId, R.styleable.TextStyle);
		if(array != null){
			// getIndexCount covers only the attributes the style actually defines, so the loop
			// visits just those indices.
			int count = array.getIndexCount();
			for (int i = 0; i< count;i++){
				// attribute indices within R.styleable.TextStyle
				int attr = array.getIndex(i);
				if(attr == 2){
					textStyle.mStrokeWidth = array.getFloat(attr, 0);
				}else if(attr == 3){
					textStyle.mStrokeColor = array.getColor(attr, 0);
					
				}else if(attr == 4){
					textStyle.mStartColor = array.getColor(attr, 0);
					
				}else if(attr == 5){
					textStyle.mEndColor = array.getColor(attr, 0);
					
				}else if(attr == 6){
					textStyle.mShadowRadius = array.getDimensionPixelSize(attr, 1);
					
				}else if(attr == 7){
					textStyle.mShadowXposi = array.getFloat(attr, 0);
					
				}else if(attr == 8){
					textStyle.mShadowYposi = array.getFloat(attr, 0);
					
				}else if(attr == 9){
					textStyle.mShadowColor = array.getColor(attr, 0);
					
				}else if(attr == 10){
					textStyle.mTileMode = array.getInteger(attr, 0);
					
				}else if(attr == 11){
					textStyle.mGradientHeight = array.getInteger(attr, 1);
					
				}else if(attr == 12){
					textStyle.mGradientWidth = array.getInteger(attr, Integer.MAX_VALUE);
					
				}
				
			}
		}
		array.recycle();
		///decode over
		textStyle.id = itemId;
		// An empty holder has a null font, so applying this style unchanged sets the default
		// typeface.
		textStyle.mStanderWordObj = new StanderWordObj();
		return textStyle;
	}
	
	/**
	 * Does nothing unless context, view and style are all non-null. Visual settings are applied
	 * first and the view is invalidated, then the item id is set; text, size and typeface follow
	 * only if the style carries a StanderWordObj.
	 */
	public static void applyToView(Context context , SGTextView textView,TextStyle textStyle){
		if(textView != null && textStyle != null && context != null){
			textView.setStrokeWidthType(textStyle.mStrokeWidth);
			textView.setStrokeColor(textStyle.mStrokeColor);
			textView.setStartColor(textStyle.mStartColor);
			textView.setEndColor(textStyle.mEndColor);
			textView.setTitleMode(textStyle.mTileMode);
			textView.setGradientHeight(textStyle.mGradientHeight);
			textView.setGradientWidth(textStyle.mGradientWidth);
			textView.setShadow(textStyle.mShadowRadius, textStyle.mShadowXposi, textStyle.mShadowYposi, textStyle.mShadowColor);
			textView.invalidate();
			textView.setItemId(textStyle.id);
			StanderWordObj standerWordobj = textStyle.mStanderWordObj;
			if(standerWordobj != null){
				textView.setText(textStyle.text);
				textView.setTextSize(textStyle.size);
				// Each of these falls back to a null typeface: a null font, a missing or empty
				// font file, or a file that Typeface.createFromFile rejects with a
				// RuntimeException.
				if(standerWordobj.font != null){
					long t1 = SystemClock.uptimeMillis();
					File file = FontFileCache.getInstance(context).getFontFile(standerWordobj.font);
					if(file != null && file.exists() && file.length() > 0){
						try {
							textView.setTypeface(Typeface.createFromFile(file));
						}catch (RuntimeException e) {
							e.printStackTrace();
							textView.setTypeface(null);
						}
					}else{
						textView.setTypeface(null);
					}
					long t2 = SystemClock.uptimeMillis();
					DebugLog.log("TextStyle", "between = " + (t2 - t1));
				}else{
					textView.setTypeface(null);
				}
			}
		}
	}

}
