/*
 * Builds one square grid cell for a saved work in code and fills it according to the model.
 * initItemView sizes the cell and stacks these views in one FrameLayout: a full-size cover, a
 * speaker icon at the top left, a dark bottom bar, a like count over that bar, and a lock icon at
 * the bar's right end. Dimensions, a colour and the like drawable sit in static fields that all
 * holders share. bind chooses an overlay set by model type, loads the cover through the adapter's
 * image fetcher, and attaches a click listener for the bound position.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.http.json.object.UserPicWorks;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.widget.view.ThrottledClickListener;

import java.lang.ref.WeakReference;

public class SavedWorksViewHolder extends BaseNormalViewHolder
{
	/**
	 * Side of the square cell, taken from ViewUtils.getThreeGridItemWidth. It stays 0 until the
	 * static resources are loaded, so it also serves as the loaded flag.
	 */
	private static int screenWidth;
	
	private static int iconWidth;
	
	private static int iconHeight;
	
	private static int iconMargin;

	private static int bottomBarHeight;
	
	private static int bottomBarColor;
	
	private static int praiseLeftMargin;
	
	private static int praiseRightMargin;
	
	private static int praiseDrawablePadding;
	
	private static int praiseTextSize;
	
	private static int lockWidth;

	private static int lockHeight;
	
	private static int lockRightMargin;
	
	/**
	 * One Drawable instance is shared by the praise text of every holder.
	 */
	private static Drawable praiseDrawable;
	
	private GifImageView coverView;
	
	private ImageView speakerIcon;
	
	private View bottomBar;
	
	private TextView praiseText;
	
	private View lockView;
	
	public SavedWorksViewHolder(NormalMultiTypeAdapter adapter, ViewGroup root, int viewType)
	{
		super(adapter, root, viewType);
	}
	
	/**
	 * Loads the statics only while screenWidth is still 0, so later holders reuse them. It must
	 * run before the layout code in initItemView, which would otherwise read zeros.
	 */
	private void initResources()
	{
		if (screenWidth == 0)
		{
			screenWidth = ViewUtils.getThreeGridItemWidth(mAdapter.getContext());
			iconWidth = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.save_work_icon_width);
			iconHeight = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.save_work_icon_height);
			iconMargin = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.save_work_icon_margin);
			bottomBarHeight = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.save_work_item_bottom_height);
			bottomBarColor = ContextCompat.getColor(mAdapter.getContext(), R.color.black_transparent_80);
			praiseLeftMargin = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.save_work_item_praise_left);
			praiseRightMargin = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.save_work_item_praise_right);
			praiseDrawablePadding = mAdapter.getContext().getResources()
					.getDimensionPixelSize(R.dimen.save_work_item_praise_drawable_padding);
			praiseTextSize = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.save_work_item_praise_text_size);
			lockWidth = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.save_work_item_lock_width);
			lockHeight = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.save_work_item_lock_height);
			lockRightMargin = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.save_work_item_lock_right);

			praiseDrawable = ContextCompat.getDrawable(mAdapter.getContext(), R.drawable.personal_video_praise);
		}
	}
	
	/**
	 * Every overlay's visibility is set on each bind. A recycled holder may still show the
	 * speaker, bar, like count or lock left from a sound or user picture it held before.
	 */
	private void bindPic(PicInfo pic)
	{
		ViewUtils.setVisibilityIfChanged(speakerIcon, View.INVISIBLE);
		loadCover(pic.getPath());
		ViewUtils.setVisibilityIfChanged(bottomBar, View.GONE);
		ViewUtils.setVisibilityIfChanged(praiseText, View.GONE);
		ViewUtils.setVisibilityIfChanged(lockView, View.GONE);
	}
	
	/**
	 * The lock appears only for works that are not public.
	 */
	private void bindSound(SoundsWorks sound)
	{
		ViewUtils.setVisibilityIfChanged(speakerIcon, View.VISIBLE);
		loadCover(sound.getThumb());
		ViewUtils.setVisibilityIfChanged(bottomBar, View.VISIBLE);
		ViewUtils.setVisibilityIfChanged(praiseText, View.VISIBLE);
		praiseText.setText(AppUtils.convertPirase(sound.getLike()));
		// The log message is built only when logging is enabled, so otherwise no string is
		// concatenated.
		DebugLog.info("SavedWorksViewHolder",
				DebugLog.isEnabled() ? "model.isPublic()=" + sound.isPublic() : "");
		ViewUtils.setVisibilityIfChanged(lockView, sound.isPublic() ? View.GONE : View.VISIBLE);
	}

	/**
	 * Same as a sound except that the speaker icon stays hidden.
	 */
	private void bindUserPic(UserPicWorks userPic)
	{
		ViewUtils.setVisibilityIfChanged(speakerIcon, View.INVISIBLE);
		loadCover(userPic.getPath());
		ViewUtils.setVisibilityIfChanged(bottomBar, View.VISIBLE);
		ViewUtils.setVisibilityIfChanged(praiseText, View.VISIBLE);
		praiseText.setText(AppUtils.convertPirase(userPic.getLike()));
		DebugLog.info("SavedWorksViewHolder",
				DebugLog.isEnabled() ? "model.isPublic()=" + userPic.isPublic() : "");
		ViewUtils.setVisibilityIfChanged(lockView, userPic.isPublic() ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * Nothing is requested when the adapter has no fetcher. The adapter's pause state is passed
	 * along with the path.
	 */
	private void loadCover(String path)
	{
		if (mAdapter.getImageFetcher() != null)
		{
			mAdapter.getImageFetcher().loadImage(path, coverView, ImageView.ScaleType.CENTER_CROP,
							mAdapter.getPause());
		}
	}
	
	/**
	 * A null model leaves the holder as it was last bound, old click listener included. Otherwise
	 * SoundsWorks is tested first, then UserPicWorks. Any other PicInfo gets the plain picture
	 * layout.
	 */
	public void bind(PicInfo model, final int position)
	{
		if (model != null)
		{
			if (model instanceof SoundsWorks)
			{
				bindSound((SoundsWorks)model);
			}
			else if (model instanceof UserPicWorks)
			{
				bindUserPic((UserPicWorks)model);
			}
            else
            {
                bindPic(model);
            }

			// A new listener replaces the old one on every bind so it captures this bind's
			// position. The CLICK_DETIAL_PIC code is passed through as is.
			coverView.setOnClickListener(new ThrottledClickListener()
			{
				@Override
				protected void onThrottledClick(View v)
				{
					// If no listener is set, the click is dropped.
					if (mAdapter != null && mAdapter.getOnComplexItemClickListener() != null)
					{
						mAdapter.getOnComplexItemClickListener().onItemClick(position, CLICK_DETIAL_PIC, 0);
					}
				}
			});
		}
	}
	
	/**
	 * Casts root to FrameLayout and overwrites its existing layout params. Root must therefore be
	 * a FrameLayout whose params are already set.
	 */
	@Override
	protected void initItemView(ViewGroup root, int viewType)
	{
		initResources();

		FrameLayout rootLayout = (FrameLayout)root;
		rootLayout.getLayoutParams().height = screenWidth;
		rootLayout.getLayoutParams().width = screenWidth;
		
		coverView = new GifImageView(mAdapter.getContext());
		coverView.setDrawMovieType(1);
		// The adapter's list holds the cover through a WeakReference, so the list alone does not
		// keep the cover alive.
		mAdapter.getMLists().add(new WeakReference(coverView));
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootLayout.addView(coverView, lp);
		
		speakerIcon = new ImageView(mAdapter.getContext());
		LayoutParams lpIcon = new LayoutParams(iconWidth, iconHeight);
		lpIcon.topMargin = iconMargin;
		// The left inset copies the top one, so the icon sits the same distance from both edges.
		lpIcon.leftMargin = lpIcon.topMargin;
		speakerIcon.setBackgroundResource(R.drawable.work_speaker_icon_bg);
		speakerIcon.setScaleType(ImageView.ScaleType.CENTER);
		speakerIcon.setImageResource(R.drawable.work_speaker_icon);
		rootLayout.addView(speakerIcon, lpIcon);
		
		bottomBar = new View(mAdapter.getContext());
		LayoutParams barLp = new LayoutParams(LayoutParams.MATCH_PARENT, bottomBarHeight);
		bottomBar.setBackgroundColor(bottomBarColor);
		// Pushes the bar to the cell's bottom edge. With a 360 px cell and a 40 px bar the top
		// margin is 320, and the praise text reuses it so both share that band.
		barLp.topMargin = screenWidth - bottomBarHeight;
		rootLayout.addView(bottomBar, barLp);
		
		praiseText = new TextView(mAdapter.getContext());
		praiseText.setCompoundDrawablePadding(praiseDrawablePadding);
		praiseText.setCompoundDrawablesWithIntrinsicBounds(praiseDrawable, null, null, null);
		praiseText.setGravity(Gravity.CENTER_VERTICAL);
		praiseText.setTextColor(Color.WHITE);
		praiseText.setTextSize(TypedValue.COMPLEX_UNIT_PX, praiseTextSize);
		LayoutParams praiseLp = new LayoutParams(LayoutParams.MATCH_PARENT, bottomBarHeight);
		praiseLp.topMargin = barLp.topMargin;
		praiseLp.leftMargin = praiseLeftMargin;
		praiseLp.rightMargin = praiseRightMargin;
		rootLayout.addView(praiseText, praiseLp);

		lockView = new View(mAdapter.getContext());
		lockView.setBackgroundResource(R.drawable.scan_detial_pic_private_action_icon);
		LayoutParams lockLp = new LayoutParams(lockWidth, lockHeight);
		// Right-aligns the lock and centres it vertically in the bar. With cell 360, bar 40, lock
		// 24 by 20 and right margin 8, left is 360 - 24 - 8 = 328 and top is 320 + (40 - 20) / 2 =
		// 330.
		lockLp.leftMargin = screenWidth - lockWidth - lockRightMargin;
		lockLp.topMargin = barLp.topMargin + (bottomBarHeight - lockHeight) / 2;
		rootLayout.addView(lockView, lockLp);
	}

	/**
	 * The cast is unchecked, so this holder must receive only PicInfo data or null.
	 */
	@Override
	public void onBindView(Object data, int position)
	{
		bind((PicInfo)data, position);
	}

}
