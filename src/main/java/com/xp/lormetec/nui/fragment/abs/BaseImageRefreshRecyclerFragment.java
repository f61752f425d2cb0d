/*
 * Adds GIF bookkeeping to the refreshing list fragment: GIF views are tracked through weak
 * references so they can be paused together or have their drawables released. On destroy every
 * tracked view is reset before the list is emptied.
 */
package com.xp.lormetec.nui.fragment.abs;

import android.widget.ImageView;

import com.xp.lormetec.drawable.cache.GifViewUtils;
import com.xp.lormetec.drawable.cache.ImageFetcher;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

import pl.droidsonroids.gif.GifImageView;

/**
 * 刷新列表Fragment的底层实现: 重新刷新gif的实现
 */
public abstract class BaseImageRefreshRecyclerFragment extends BaseRefreshRecyclerFragment {
	protected ImageFetcher imageFetcher;
	/**
	 * Weak references let views be collected while still listed, so every loop skips cleared
	 * entries; the copy-on-write list lets a loop keep going even if entries are added meanwhile.
	 */
	protected CopyOnWriteArrayList<WeakReference<GifImageView>> gifViews = new CopyOnWriteArrayList<WeakReference<GifImageView>>();
	
	private void clearGifViews() {
		if (gifViews != null) {
			gifViews.clear();
		}
	}
	
	public void refreshGifs() {
		if (gifViews != null) {
			for (WeakReference<GifImageView> gifViewReference : gifViews) {
				if (gifViewReference != null) {
					GifImageView imageView = gifViewReference.get();
					if (imageView != null) {
						// The drawable is always released first; the placeholder and scale type
						// are applied only when a fetcher has been set.
						GifViewUtils.releaseDrawable(imageView);
						// 为了gif能正常显示
						if (imageFetcher != null) {
							imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							imageView.setImageDrawable(imageFetcher.getDefaultDrawable());
						}
					}
				}
			}
		}
	}
	
	public final void setImageFetcher(ImageFetcher imageFetcher) {
		this.imageFetcher = imageFetcher;
	}
	
	public void setGifsPaused(boolean paused) {
		if (gifViews != null) {
			for (WeakReference<GifImageView> gifViewReference : gifViews) {
				if (gifViewReference != null) {
					GifImageView imageView = gifViewReference.get();
					if (imageView != null) {
						imageView.setPaused(paused);
					}
				}
			}
		}
	}
	
	@Override 
	public void onDestroy() {
		refreshGifs();
		clearGifViews();
		super.onDestroy();
	}
	
}
