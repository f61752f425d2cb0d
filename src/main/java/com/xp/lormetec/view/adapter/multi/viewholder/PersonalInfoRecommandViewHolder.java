/*
 * Shows up to eight recommended images in two rows of four below a title band, with a rotating
 * loading spinner visible from inflation until a bind rebuilds the content. inflateLayout sizes
 * the square cells from the screen width and margins, gives each cell a click listener with its
 * cell index, and registers each image in the adapter's GIF view list. bindData chooses between a
 * full rebuild and a lighter image reload. The full rebuild replaces the empty-list placeholder,
 * sets the images and hides the spinner. The choice uses the data's new-data flag together with a
 * static weak map that every instance of this holder shares.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.xp.lormetec.R;
import com.xp.lormetec.ui.BaseActivity;
import com.xp.lormetec.ui.presenter.PersonalDataPresenter;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;
import com.xp.lormetec.widget.view.NoContentHolderView;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import com.lormetec.apt.service.imageloader.view.GifImageView;

public class PersonalInfoRecommandViewHolder extends BaseNormalViewHolder<PersonalDataPresenter.PersonalInfoRecommand>{
	private GifImageView[] itemImages;
	private FrameLayout[] itemLayouts;
	private FrameLayout contentLayout;
	private RelativeLayout loadingLayout;
	private View loadingView;
	private Animation loadingAnimation;
	private NoContentHolderView noContentView;
	// Recommendation data whose new-data flag has already been consumed by some holder.
	private static final WeakHashMap<PersonalDataPresenter.PersonalInfoRecommand, Boolean> loadedData = new WeakHashMap<PersonalDataPresenter.PersonalInfoRecommand, Boolean>();
	// Data last shown with the spinner hidden by this holder.
	private PersonalDataPresenter.PersonalInfoRecommand shownData;
	
	private int titleHeight;
	
	
	public PersonalInfoRecommandViewHolder(NormalMultiTypeAdapter adapter,
			ViewGroup parent, int viewType) {
		super(adapter, parent, viewType);
	}
	
	/**
	 * Restarts the rotation on the spinner view; loadingAnimation is created in inflateLayout, so
	 * this must not run before it.
	 */
	final void showLoading(){
		loadingLayout.setVisibility(View.VISIBLE);
		loadingView.startAnimation(loadingAnimation);
	}
	private void hideLoading(){
		// Stops the rotation before hiding the spinner, so the animation does not keep running on
		// a view that is gone.
		loadingView.clearAnimation();
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * Is a no-op when no placeholder exists, so it can be called before every rebuild; clearing
	 * the field stops a later call from removing the same view twice.
	 */
	final void removeNoContentView(){
		if(noContentView != null){
			contentLayout.removeView(noContentView);
			noContentView = null;
		}
	}

	@Override
	protected void inflateLayout(ViewGroup parent, int viewType) {
		// Always inflates this fixed layout whatever viewType is passed, and the lookups below
		// search parent for it.
		super.inflateLayout(parent, R.layout.view_personal_info_recommand_to_you);
		contentLayout = (FrameLayout)parent.findViewById(R.id.fl_all);
		
		
		loadingLayout = (RelativeLayout) parent.findViewById(R.id.rl_loading);
		loadingView = parent.findViewById(R.id.view_loading);
		loadingAnimation = AnimationUtils.loadAnimation(adapter.getContext(), R.anim.progress_rotate_anim);
		// A linear interpolator gives the spinner a constant speed instead of easing in and out.
		LinearInterpolator lin = new LinearInterpolator();
		loadingAnimation.setInterpolator(lin);

		// There are eight cells, two rows of four, and these array lengths cap every loop in
		// bindData.
		itemLayouts = new FrameLayout[8];
		itemImages = new GifImageView[8];
		
		itemLayouts[0] = (FrameLayout)parent.findViewById(R.id.fl_0);
		itemImages[0] = (GifImageView)parent.findViewById(R.id.giv_0);
		itemLayouts[1] = (FrameLayout)parent.findViewById(R.id.fl_1);
		itemImages[1] = (GifImageView)parent.findViewById(R.id.giv_1);
		itemLayouts[2] = (FrameLayout)parent.findViewById(R.id.fl_2);
		itemImages[2] = (GifImageView)parent.findViewById(R.id.giv_2);
		itemLayouts[3] = (FrameLayout)parent.findViewById(R.id.fl_3);
		itemImages[3] = (GifImageView)parent.findViewById(R.id.giv_3);
		itemLayouts[4] = (FrameLayout)parent.findViewById(R.id.fl_4);
		itemImages[4] = (GifImageView)parent.findViewById(R.id.giv_4);
		itemLayouts[5] = (FrameLayout)parent.findViewById(R.id.fl_5);
		itemImages[5] = (GifImageView)parent.findViewById(R.id.giv_5);
		itemLayouts[6] = (FrameLayout)parent.findViewById(R.id.fl_6);
		itemImages[6] = (GifImageView)parent.findViewById(R.id.giv_6);
		itemLayouts[7] = (FrameLayout)parent.findViewById(R.id.fl_7);
		itemImages[7] = (GifImageView)parent.findViewById(R.id.giv_7);

		titleHeight = adapter.getContext().getResources().getDimensionPixelSize(R.dimen.personal_info_recommand_title_height);
		int bottomMargin = adapter.getContext().getResources().getDimensionPixelSize(R.dimen.personal_info_recommand_image_bottom_margin);
		int leftMargin = adapter.getContext().getResources().getDimensionPixelSize(R.dimen.personal_info_recommand_image_left_margin);
		// bottomMargin also serves as the gap between columns, and integer division drops any
		// remainder: with a 1080 px screen, leftMargin 30 and bottomMargin 12, each cell is (1080
		// - 60 - 36) / 4 = 246 px.
		int imageWidth = (ScreenUtils.screenWidth - leftMargin * 2 - bottomMargin * (4 - 1)) / 4;
		for (int i = 0; i < itemLayouts.length; i++) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) itemLayouts[i].getLayoutParams();
			lp.width = imageWidth;
			lp.height = imageWidth;
			// Column is i % 4, so with the numbers above cell 5 starts at 30 + 1 * (246 + 12) =
			// 288 px.
			lp.leftMargin = leftMargin + (i % 4) * (imageWidth + bottomMargin);
			lp.bottomMargin = bottomMargin;
			// Cells 0 to 3 sit directly under the title, while cells 4 to 7 are pushed down by one
			// cell plus one gap.
			lp.topMargin = titleHeight + (i >= 4 ? bottomMargin + imageWidth: 0);
			itemLayouts[i].setOnClickListener(new RecommandItemClickListener(this, i));
			if(adapter.getGifViews() != null){
				adapter.getGifViews().add(new WeakReference<GifImageView>(itemImages[i]));
			}
		}
		// The spinner stays visible until a bind takes the rebuild branch.
		showLoading();
	}
	
	

	@Override
	public void bindData(PersonalDataPresenter.PersonalInfoRecommand data, int position) {
		int size;
		// A bind with fresh data rebuilds the placeholder and hides the spinner, and so does a
		// holder's first bind of data whose flag another holder already cleared. Clearing the
		// flag makes later rebinds of the same data take the lighter branch.
		if(data.hasNewRecommand() || (data != shownData && loadedData.containsKey(data))){
			data.setHasNewRecommand(false);
			loadedData.put(data, Boolean.TRUE);
			shownData = data;
			// An empty list gets a placeholder in place of the grid. After a server error it gets
			// an action handler; otherwise the whole view is clickable.
			if(data.getDataList().size() == 0){
				removeNoContentView();
				if(data.isGetRecommandServerError()){
					noContentView = NoContentHolderView.createWithText(adapter.getContext(), R.string.server_not_ready, adapter.getContext().getString(R.string.personal_info_collect_biaoqingbao_error));
					noContentView.setNoContentHolderAction(new NoContentActionListener(this));
				}else{
					noContentView = NoContentHolderView.createWithText(adapter.getContext(), R.string.server_is_down, adapter.getContext().getString(R.string.personal_info_no_recommand_text));
					noContentView.setOnClickListener(new NoRecommandClickListener(this));
				}
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) noContentView.getLayoutParams();
				// The top margin keeps the placeholder below the title band instead of covering
				// it.
				lp.topMargin = titleHeight;
				contentLayout.addView(noContentView);
				// All eight images are hidden so none of them shows behind the placeholder.
				for (int i = 0; i < itemImages.length; i++) {
					itemImages[i].setVisibility(View.GONE);
				}
			}else{
				removeNoContentView();
				size = data.getDataList().size();
				// Only the first eight list entries are shown. A cell is made visible even when no
				// image fetcher exists to load it.
				for (int i = 0; i < size && i < itemImages.length; i++) {
					if(BaseActivity.getImageFetcher() != null){
						BaseActivity.getImageFetcher().loadImage(data.getDataList().get(i).getUrl(), itemImages[i], ImageView.ScaleType.FIT_CENTER, 0,0);
					}
					itemImages[i].setVisibility(View.VISIBLE);
				}
				// size is reused as the loop counter, so with 3 entries cells 3 to 7 are hidden.
				if(size < itemImages.length){
					for (;size < itemImages.length; size++) {
						itemImages[size].setVisibility(View.GONE);
					}
				}
			}
			hideLoading();
		}else{
			// The lighter path neither touches the placeholder nor the spinner, and it makes a
			// cell visible only when a fetcher is present.
			size = data.getDataList().size();
			for (int i = 0; i < size && i < itemImages.length; i++) {
				if(BaseActivity.getImageFetcher() != null){
					BaseActivity.getImageFetcher().loadImage(data.getDataList().get(i).getUrl(), itemImages[i], ImageView.ScaleType.FIT_CENTER, 0,0);
					itemImages[i].setVisibility(View.VISIBLE);
				}
			}
			if(size < itemImages.length){
				for (;size < itemImages.length; size++) {
					itemImages[size].setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public void bindDataWithExtra(PersonalDataPresenter.PersonalInfoRecommand data, int position,
			String extra) {
		// The extra string is ignored.
		bindData(data, position);
	}
}
