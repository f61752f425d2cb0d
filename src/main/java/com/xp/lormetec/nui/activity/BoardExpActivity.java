/*
 * The user picks a board style from a horizontal list and enters short text. Each change asks
 * BoardExpPresenter to render a picture, which returns through the IBoardExpView callbacks and is
 * shown in a GIF view. onCreate binds and lays out the views, then creates the presenter and loads
 * the style list. The tap and dialog callbacks write selectedStyle and inputText before
 * requestMakePic. showImage writes currentImageUrl and shareUrl, which the save button reads to
 * open the share screen.
 */
package com.xp.lormetec.nui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lormetec.annonation.apt.Router;
import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.BoardExpStyleInfo;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.nui.presenter.BoardExpPresenter;
import com.xp.lormetec.nui.view.IBoardExpView;
import com.xp.lormetec.ui.MakePicShareActivity;
import com.xp.lormetec.ui.SogouInputBaseActivity;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.ImageCacheUtils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.view.adapter.multi.factory.BoardExpTypeFactory;
import com.xp.lormetec.view.adapter.multi.viewholder.BoardExpViewHolder;
import com.xp.lormetec.widget.view.NoContentHolderView;
import com.xp.lormetec.widget.view.dialogfragment.WorkMakeDialogFragment;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@Router(value = "/home/boardexp")
public class BoardExpActivity
		extends
			SogouInputBaseActivity
		implements
			IBoardExpView {

	private FrameLayout imageBgContainer;
	private GifImageView gifView;
	private RecyclerView recyclerView;
	private EditText editText;
	private TextView saveView;
	private FrameLayout errorContainer;
	private ViewFlipper viewFlipper;
	private BoardExpPresenter presenter;
	private NormalMultiTypeAdapter adapter;
	private BoardExpStyleInfo selectedStyle;
	private WorkMakeDialogFragment makeDialog;
	/**
	 * -1 means no style is picked yet; changeSelection skips clearing when the old value is out of
	 * range.
	 */
	private int selectedPosition = -1;
	private String shareUrl;
	/**
	 * Stays empty until the dialog returns text, so tapping a style first sends an empty string.
	 */
	private String inputText = "";
	/**
	 * Empty until showImage gets a non-empty URL; the save click does nothing while it is empty.
	 */
	private String currentImageUrl = "";
	/**
	 * Time of the last accepted showInputDialog call, used to drop repeats within one second.
	 */
	private long lastClickTime = 0;
	@Override
	public View getRootView() {
		return null;
	}

	/**
	 * Clears the old item's highlight only if its holder is currently laid out;
	 * findViewHolderForAdapterPosition gives null for an item scrolled off screen, and that case
	 * is skipped.
	 */
	private void changeSelection(int position) {
		if (selectedPosition >= 0 && selectedPosition < adapter.getItemCount()) {
			RecyclerView.ViewHolder holder = recyclerView
					.findViewHolderForAdapterPosition(selectedPosition);
			if (holder instanceof BoardExpViewHolder) {
				((BoardExpViewHolder) holder).clearSelection();
			}
		}
		selectedPosition = position;
	}

	/**
	 * Clickability and background change together, so the button looks gray whenever taps are
	 * ignored.
	 */
	private void setSaveEnabled(boolean enable) {
		saveView.setClickable(enable);
		if (enable) {
			saveView.setBackgroundResource(R.drawable.small_round_rect_bg_orange);
		} else {
			saveView.setBackgroundResource(R.drawable.small_round_rect_bg_gray);
		}
	}

	private void initViews() {
		// The image area is a square as wide as the screen minus 24dp; on a 1080px-wide screen
		// where 24dp is 72px, the height is 1008px.
		int height = ScreenUtils.screenWidth - DensityUtils.dpToPx(24.0F);
		imageBgContainer.getLayoutParams().height = height;

		int top = getResources()
				.getDimensionPixelSize(R.dimen.tgl_top_bar_item_height);
		FrameLayout.LayoutParams lay = (FrameLayout.LayoutParams) recyclerView
				.getLayoutParams();
		// The children share a FrameLayout and would overlap, so the style list is pushed down
		// past the top bar and the image area.
		lay.topMargin = height + top;
		lay = (FrameLayout.LayoutParams) editText.getLayoutParams();
		// The edit field sits a further 95dp down, below the style list.
		lay.topMargin = height + DensityUtils.dpToPx(95.0F) + top;

		// Text is entered in the dialog, not typed into the field; gaining focus opens the dialog.
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					showInputDialog();
				}
			}

		});
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new NormalMultiTypeAdapter(this, new BoardExpTypeFactory());
		adapter.setOnComplexItemClickListener(new OnComplexItemClickListener() {
			@Override
			public void onItemClick(int position, int row, int column) {
				List list = adapter.getDataList();
				// Tapping the already selected style does nothing; the bounds and type checks skip
				// stale positions and rows that are not BoardExpStyleInfo.
				if (position != selectedPosition && list != null
						&& position >= 0 && position < adapter.getItemCount()
						&& list.get(position) instanceof BoardExpStyleInfo) {
					selectedStyle = (BoardExpStyleInfo) list.get(position);
					// The request uses the current inputText and is sent before selectedPosition
					// moves to the new item.
					requestMakePic();
					changeSelection(position);
				}
			}
		});

		recyclerView.setAdapter(adapter);
		saveView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share screen gets the shown image URL as the PicInfo path, together with the
				// last shareUrl.
				if (!StringUtils.isEmpty(currentImageUrl)) {
					PicInfo info = new PicInfo();
					info.setPath(currentImageUrl);
					// The two calls differ only in whether the isFromSogouInput flag is passed on.
					if(isFromSogouInput()){
						MakePicShareActivity.openActivity(getActivity(), info,
								5, null,
								shareUrl,isFromSogouInput());
					}else{
						MakePicShareActivity.openActivity(getActivity(), info,
								5, null,
								shareUrl);
					}
				}
			}
		});

		// Save stays disabled until showImage receives a non-empty share URL.
		setSaveEnabled(false);
	}

	private void requestMakePic() {
		presenter.loadStyle(inputText, selectedStyle);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ADJUST_NOTHING stops the soft keyboard from resizing or panning the manually positioned
		// layout.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		setContentView(R.layout.activity_board_exp);
		errorContainer = (FrameLayout) findViewById(R.id.error_content);
		((TextView) findViewById(R.id.tv_page_title)).setText(R.string.board_exp_title);
		((ImageView) findViewById(R.id.iv_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		imageBgContainer = (FrameLayout) findViewById(R.id.image_bg);
		gifView = (GifImageView) findViewById(R.id.gifView);
		// Placeholder drawable shown until the first rendered image loads.
		gifView.setImageDrawable(getResources().getDrawable(
				R.drawable.empty_board_exp));
		gifView.setRoundBorder(false, 2);
		recyclerView = (RecyclerView) findViewById(R.id.select_image_bg_recycler);
		editText = (EditText) findViewById(R.id.et_edit_text);
		saveView = (TextView) findViewById(R.id.tv_save);
		viewFlipper = (ViewFlipper) findViewById(R.id.vf_dialog);
		// initViews needs every view found above, and the presenter is created after it, so its
		// callbacks find the adapter ready.
		initViews();
		presenter = BoardExpPresenter.create(this);
		presenter.loadData();
	}

	@Override
	public void onBackPressed() {
		// The isFinishing check stops repeated presses from calling finish and running the
		// slide-out transition twice.
		if (!isFinishing()) {
			finish();
			overridePendingTransition(R.anim.zt_anim_slide_in_left,
					R.anim.zt_anim_slide_out_right);
		}
	}
	@Override
	public void onDestroy() {
		ImageCacheUtils.clearCache();
		super.onDestroy();
	}

	@Override
	public void onReady() {
	}

	@Override
	public void showNoContent(final int resId) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// Old placeholders are removed first so repeated calls do not stack views; the
				// placeholder's action retries loadData.
				errorContainer.removeAllViews();
				NoContentHolderView contentHolderView = NoContentHolderView
						.createByType(getActivity(), resId);
				contentHolderView
						.setNoContentHolderAction(new NoContentHolderView.OnHolderActionListener() {
							@Override
							public void onAction() {
								if (presenter != null) {
									presenter.loadData();
								}
							}
						});

				errorContainer.addView(contentHolderView);
				errorContainer.setVisibility(View.VISIBLE);
			}
		});
	}

	@Override
	public void showImage(final String imageUrl, final String imageHash, final String shareUrl) {
		// An empty URL is ignored, keeping the previous image, share URL and save state; shareUrl
		// is stored before the UI runnable runs.
		if (!StringUtils.isEmpty(imageUrl)) {
			this.shareUrl = shareUrl;
			runOnUi(new Runnable() {
				@Override
				public void run() {
					// The image is still shown when shareUrl is empty, but saving stays disabled.
					if(StringUtils.isEmpty(shareUrl)){
						setSaveEnabled(false);
					}else{
						setSaveEnabled(true);
					}
					mImageLoader.loadImage(imageUrl, gifView,
							ImageView.ScaleType.FIT_CENTER, new AtomicBoolean(true));
					currentImageUrl = imageUrl;
					// With a hash, the path the loader reports for this URL is passed to
					// saveImageFile together with that hash.
					if (imageHash != null) {
						String filePath = mImageLoader.getLocalPathFromDiskCache(imageUrl);
						ImageCacheUtils.saveImageFile(filePath, imageHash);
					}
				}
			});
		}
	}

	@Override
	public void showStyles(List infoList) {
		adapter.clear();
		adapter.appendList(infoList);
		adapter.notifyDataSetChanged();
		ViewUtils.setVisibilityIfChanged(errorContainer, View.GONE);
	}

	@Override
	public void showLoading(final boolean isShow) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// The loading animation is started before the flipper is shown and stopped before
				// it is hidden.
				if (isShow) {
					if (viewFlipper != null) {
						viewFlipper.startFlipping();
					}
					ViewUtils.setVisibilityIfChanged(viewFlipper, View.VISIBLE);
				} else {
					if (viewFlipper != null) {
						viewFlipper.stopFlipping();
					}
					ViewUtils.setVisibilityIfChanged(viewFlipper, View.GONE);
				}
			}
		});
	}
	@Override
	public Context getContext() {
		return this;
	}

	public void showInputDialog() {
		// A call within 1000 ms of the last accepted one is dropped; a focus at 1500 ms after one
		// accepted at 1000 ms is ignored.
		if (System.currentTimeMillis() - lastClickTime >= 1000) {
			lastClickTime = System.currentTimeMillis();
			// The dialog is built once with the callbacks and a limit of 15; later calls only
			// reset its initial text, hint and tips.
			if (makeDialog == null) {
				makeDialog = WorkMakeDialogFragment.newInstance(
						new WorkMakeDialogFragment.AddTextCallBack() {
							@Override
							public void onCancel() {
								// Clearing focus lets the next tap on the field fire onFocusChange
								// again and reopen the dialog.
								editText.clearFocus();
								dismissInputDialog();
							}

							@Override
							public void onAdd(String text) {
								// Add and update behave alike: store the text, echo it into the
								// field and render again with the current style.
								inputText = text;
								editText.setText(text);
								requestMakePic();
							}

							@Override
							public void onUpdate(String text) {
								inputText = text;
								editText.setText(text);
								requestMakePic();
							}
						}, editText.getText().toString(), null,
						getString(
								R.string.input_max_num,
								15),
						15);
			} else {
				makeDialog.setInitText(editText.getText().toString());
				makeDialog.setHintText(null);
				makeDialog
						.setTipsText(
								getString(
										R.string.input_max_num,
										15),
								15);
			}
			// Adds the dialog only if it is not attached. Any fragment under the tag "dialog" is
			// removed first so only one remains, and commitAllowingStateLoss avoids an exception
			// after state is saved.
			if (!isFinishing() && !makeDialog.isAdded()
					&& !makeDialog.isVisible() && !makeDialog.isRemoving()) {
				FragmentManager mgr = getSupportFragmentManager();
				Fragment dialogFragment = mgr.findFragmentByTag("dialog");
				FragmentTransaction ft = mgr.beginTransaction();
				if (dialogFragment != null) {
					ft.remove(dialogFragment);
				}
				ft.add(makeDialog, "dialog");
				ft.commitAllowingStateLoss();
			}
		}
	}

	public void dismissInputDialog() {
		// After dismissing and removing, the instance is dropped, so the next showInputDialog
		// builds a fresh dialog from the field's text.
		if (makeDialog != null && !isFinishing() && makeDialog.isAdded()
				&& !makeDialog.isRemoving()) {
			makeDialog.dismissAllowingStateLoss();
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.remove(makeDialog);
			ft.commitAllowingStateLoss();
			makeDialog = null;
		}
	}
}
