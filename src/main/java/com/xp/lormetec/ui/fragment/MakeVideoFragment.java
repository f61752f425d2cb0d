/*
 * Runs the screen that turns a GIF template into a voice-changed video. The GIF sits in the middle
 * area, and a paged banner below it lists the available sound types. Tapping a type makes
 * MakeVideoPresenter process that sound, and tapping the GIF plays it together with all audio
 * tracks until a stop runnable fires after the video length. A fade animation swaps the sound-type
 * panel for a publish panel, and back again. Publishing is a two-step exchange: publishVideo marks
 * the pending action and asks the presenter to make the video, then makeSuccess hands the finished
 * file to the presenter only when that mark is still set.
 */
package com.xp.lormetec.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.FrameLayout;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView.LoadCallback;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.json.object.ExpBackgroundMusic;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SoundExpThemeInfo;
import com.xp.lormetec.http.json.object.SoundsExpTemplates;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.ui.MakeVideoActivity;
import com.xp.lormetec.ui.SimpleThemeListActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.IMakeVideoView;
import com.xp.lormetec.ui.callback.abs.ILoginHandler;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.ui.presenter.MakeVideoPresenter;
import com.xp.lormetec.ui.presenter.RecordPresenter;
import com.xp.lormetec.ui.presenter.SelectExpBgMusicPresenter;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.DialogUtils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.tugele.utils.stat.EditorPingback;
import com.xp.lormetec.widget.view.PublishDialogView;
import com.xp.lormetec.widget.view.SoundTypeItemView;
import com.xp.lormetec.widget.view.SoundTypeItemView.OnSoundTypeClickListener;
import com.xp.lormetec.widget.view.SoundTypeItemView.SoundType;
import com.xp.lormetec.widget.view.ThrottledClickListener;
import com.xp.lormetec.widget.view.VideoPublishBottomView;
import com.xp.lormetec.widget.view.VideoPublishBottomView.PublishActionListener;
import com.xp.lormetec.widget.view.banner.CustomBanner;
import com.xp.lormetec.widget.view.banner.CustomBanner.BannerItemAdapter;
import com.xp.lormetec.widget.view.banner.CustomBanner.IndicatorStyle;
import com.xp.lormetec.widget.view.touchedit.TouchEditAttribute;
import com.xp.lormetec.widget.view.touchedit.TouchEditView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class MakeVideoFragment extends PPicFragment implements IMakeVideoView {
	private static final String TAG = "MakeVideoFragment";
	private View mViewVoice;
	private FrameLayout mFLVideo;
	private PublishDialogView mPublishDialogView;
	private Dialog mDialog;
	private int videoDurtion;
	private FrameLayout bottomFL;
	private int mGifMarginTop;
	private SoundTypeItemView soundTypeItemView;
	private int recordTime;

	private CustomBanner<List<SoundType>> banner;
	private VideoPublishBottomView mViewPublish;
	/**
	 * Switching sound type first stops whatever is playing, then records the new type in the
	 * presenter before refreshing the banner, so every page redraws its highlight from the new
	 * current type before processing starts.
	 */
	private OnSoundTypeClickListener mClickListener = new OnSoundTypeClickListener() {

		@Override
		public void onSoundTypeClick(SoundType soundType) {

			// The message string is only built in debug mode, and an empty string is logged
			// otherwise.
			DebugLog.log(TAG, DebugLog.isDebug() ? "clickIcon:soundType=" + soundType : "");

			if (soundType != null && mPresenter != null) {

				((MakeVideoPresenter) mPresenter).stopGifAndAudio();
				((MakeVideoPresenter) mPresenter).setCurrentSoundType(soundType);
				banner.refresh();
				if (mPresenter != null && mContext != null) {
					((MakeVideoPresenter) mPresenter).process(soundType);
				}
				if (mPresenter != null) {
					((MakeVideoPresenter) mPresenter).pingChangeAtVoiceRecordEditPage(mPicInfo);
				}

			}

		}

		// Plays only when the GIF is paused, through playCurrent, so a tap during playback does
		// not restart the audio.
		public void onPlayClick() {

			playCurrent();

		}
	};

	/**
	 * The picture info and the list of already added edit attributes both go into the fragment
	 * arguments as serializable values, under the keys KEY_PIC_INFO and KEY_VIEW_INFO.
	 */
	public static MakeVideoFragment newInstance(PicInfo picInfo, ArrayList<TouchEditAttribute> addedEditAttributes) {
		DebugLog.log(TAG, DebugLog.isDebug() ? "newInstance" : "");
		MakeVideoFragment fragment = new MakeVideoFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("KEY_PIC_INFO", picInfo);
		bundle.putSerializable("KEY_VIEW_INFO", addedEditAttributes);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Does nothing unless the context is a BaseActivity. The video is copied into the share
	 * directory under a name stamped with the current time in milliseconds, such as
	 * lormetec_<millis>.mp4, so repeated shares do not overwrite each other. The copy is then sent
	 * through a generic ACTION_SEND intent with a file Uri.
	 */
	public static void shareVideo(String path, Context context) {
		if (context instanceof BaseActivity) {
			File file = new File(path);
			if (file != null && file.exists()) {
				// copy the video into the share directory under a unique name before sending it
				AppFileDirs.prepareDir(new File(AppFileDirs.getShareDir()));
				String sharePath = AppFileDirs.getShareDir() + File.separator + "lormetec_" + System.currentTimeMillis() + ".mp4";
				AppFileDirs.copyFile(path, sharePath);
				Uri uri = Uri.fromFile(new File(sharePath));
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_SEND);
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				intent.setType("video/*");
				context.startActivity(intent);
			} else {
				AppUtils.showToast(R.string.sound_exp_invalidate_please_wait);
			}
		}
	}

	private void pingShare() {
		String[] pingbackParams = RecordPresenter.getPingbackParams(mPicInfo);
		if (pingbackParams != null && pingbackParams.length >= 4) {
			EditorPingback.sendSharePingback(pingbackParams[0], pingbackParams[1], pingbackParams[2], pingbackParams[3]);
		}
	}

	/**
	 * The limit rectangle starts at mGifMarginTop, which keeps added text out of the band reserved
	 * for the top bar. Adding text is then disabled until closeTextOpView finds no edit views
	 * left. The GIF's elevation is dropped to zero so that, as a raised sibling, it no longer
	 * draws over the new view.
	 */
	@Override
	public void addView(TouchEditView view) {

		DebugLog.log(TAG, DebugLog.isDebug() ? "addView" : "");
		super.addView(view);
		if (rlMiddle != null && view != null) {
			view.setLimitRect(new Rect(0, mGifMarginTop, rlMiddle.getWidth(), rlMiddle.getHeight()));
		}
		setAddTextEnable(false);
		ViewCompat.setElevation(mGifImageView, 0);
		if (mPresenter != null) {
			((MakeVideoPresenter) mPresenter).pingAddTextAtVoiceRecordEditPage(mPicInfo);
		}

	}

	public void clickAddTextView() {
		showInputPopu(null, 0);
	}

	/**
	 * Type 2 is the description input opened from the publish panel, so only that text is mirrored
	 * into the publish view. Text added through clickAddTextView uses type 0.
	 */
	@Override
	protected void changeText(String text, int type) {
		super.changeText(text, type);
		if (type == 2 && mViewPublish != null) {
			mViewPublish.setDescription(text);
		}
	}

	@Override
	protected void setImageBorder() {

	}

	@Override
	public void backToChooseList() {

		// Skipped while the activity is finishing, so navigation is not triggered on an activity
		// that is going away.
		if (mContext instanceof MakeVideoActivity) {
			if (((MakeVideoActivity) mContext).isFinishing()) {
				return;
			}
			((MakeVideoActivity) mContext).backToChooseList();
		}

	}

	@Override
	public void closePPicDialog() {

		hideLoadingDialog();
	}

	/**
	 * The dialog is dismissed only while the fragment is attached. Both references are cleared
	 * either way, which turns later updatePublishDialog calls into no-ops.
	 */
	@Override
	public void closePublishDialog() {
		if (mDialog != null && isAdded() && mContext != null) {
			mDialog.dismiss();
			mDialog.cancel();
		}
		mDialog = null;
		mPublishDialogView = null;
	}

	@Override
	public void closeTextOpView() {
		super.closeTextOpView();
		if (mPresenter != null) {
			// Add-text becomes available again only once every edit view has been removed.
			if (mPresenter.getEditViewCount() <= 0) {
				setAddTextEnable(true);
			}
		}

	}

	@Override
	public SoundExpThemeInfo getChoosedTheme() {

		return mViewPublish != null ? mViewPublish.getThemeInfo() : null;
	}

	@Override
	public String getDescription() {

		return mViewPublish == null ? null : mViewPublish.getDescription();
	}

	@Override
	public Handler getHandler() {
		return mContext instanceof BaseActivity ? ((BaseActivity) mContext).getHandler() : null;
	}

	@Override
	public PicInfo getPicInfo() {
		return mPicInfo;
	}

	/**
	 * A null path falls back to the template's own path. A path starting with "http" is resolved
	 * to its copy in the image loader's disk cache, and any other path is treated as local and
	 * returned unchanged. The result is null when there is no loader or no picture info.
	 */
	@Override
	public String getPicLocalPath(String path) {

		DebugLog.log(TAG, DebugLog.isDebug() ? "getPicLocalPath:mPicInfo=" + mPicInfo : "");
		if (mImageLoader == null || mPicInfo == null) {
			return null;
		} else {

			if (path == null) {
				path = mPicInfo.getPath();
			}
			return StringUtils.startsWith(path, "http") ? mImageLoader.getLocalPathFromDiskCache(path) : path;
		}

	}

	@Override
	public long getRecordTime() {

		return recordTime;

	}

	@Override
	public long getTempleId() {
		// 0 stands for "no template" when no picture info is set.
		return mPicInfo != null ? mPicInfo.getId() : 0;
	}

	@Override
	protected void initPresenter() {

		mPresenter = new MakeVideoPresenter(this);
	}

	/**
	 * Sound types are cut into pages of four for the banner. For example, 10 types give pages
	 * covering [0,4), [4,8) and [8,10), that is 3 pages of 4, 4 and 2, and the last end index is
	 * clamped to the size. subList returns views backed by the presenter's list rather than
	 * copies. The page indicator is hidden when everything fits on one page.
	 */
	@Override
	protected void initView() {
		super.initView();
		rlMiddle.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.global_title_bar_color));

		if (mPresenter instanceof MakeVideoPresenter) {
			List<SoundType> volumes = ((MakeVideoPresenter) mPresenter).getSoundTypes(mContext);
			if (volumes != null && volumes.size() > 0) {
				List<List<SoundType>> items = new ArrayList<>();
				int size = volumes.size();
				int column = 4;
				for (int i = 0; i < size; i += column) {
					int end = i + column;
					if (end > size) {
						end = size;
					}
					items.add(volumes.subList(i, end));
				}

				banner.setPages(new BannerItemAdapter<List<SoundType>>() {

					@Override
					public void updateUI(Context context, View view, int position, List<SoundType> bean) {
						DebugLog.log(TAG, DebugLog.isDebug() ? "updateUI:position=" + position + ",view.tag=" + view.getTag() : "");
						if (view instanceof SoundTypeItemView && mPresenter instanceof MakeVideoPresenter) {
							((SoundTypeItemView) view).setData(bean, ((MakeVideoPresenter) mPresenter).getCurrentSoundType());
						}

					}

					@Override
					public View createView(Context context, int position) {

						DebugLog.log(TAG, DebugLog.isDebug() ? "createView:position=" + position : "");
						return new SoundTypeItemView(mContext, mClickListener);
					}

					// Only updates which type is highlighted on an already bound page view,
					// without rebinding its data.
					@Override
					public void refresh(View convertview, int pos) {
						DebugLog.log(TAG, DebugLog.isDebug() ? "refresh:pos=" + pos : "");
						if (convertview instanceof SoundTypeItemView && mPresenter instanceof MakeVideoPresenter) {
							((SoundTypeItemView) convertview).setCurrentSoundType(((MakeVideoPresenter) mPresenter).getCurrentSoundType());
						}

					}
				}, items).setIndicatorStyle(items.size() == 1 ? IndicatorStyle.NONE : IndicatorStyle.ORDINARY);

				// A template that carries a background music list preselects its music's local
				// path as the BGM for the presenter.
				if (mPicInfo instanceof SoundsExpTemplates && ((SoundsExpTemplates) mPicInfo).isHasBGMList()) {
					ExpBackgroundMusic expBackgroundMusic = ((SoundsExpTemplates) mPicInfo).getExpBackgroundMusic();
					if (expBackgroundMusic != null) {
						((MakeVideoPresenter) mPresenter).setBGM(expBackgroundMusic.getLocalPath());
					}

				}
			}

		}

	}

	@Override
	public int isPublic() {
		// The int is 1 only when the publish view exists and is set public, and 0 otherwise.
		return mViewPublish != null && mViewPublish.isPublic() ? 1 : 0;
	}

	/**
	 * The GIF is loaded looping first. The video frame layer and the duration label are added
	 * afterwards, so they sit above it in rlMiddle. The label reads videoDurtion at this moment,
	 * so setVideoDur must be called before this runs, or the default 0 is shown.
	 */
	@Override
	protected void loadImage() {

		super.loadImage(new AtomicBoolean(true));
		addFLVideo();
		addDurtionText();

	}

	@Override
	public void loadImage(AtomicBoolean loop, String path) {
		DebugLog.log(TAG, DebugLog.isDebug() ? "loadImage:imagePath=" + path : "");
		// A null path falls back to the template path, and nothing loads when the loader or the
		// path is still missing.
		if (path == null && mPicInfo != null) {
			path = mPicInfo.getPath();
		}
		if (mImageLoader != null && path != null) {
			mImageLoader.loadImage(path, mGifImageView, ScaleType.FIT_CENTER, loop);
		}
	}

	@Override
	public void makeSuccess(String path) {
		// Publishes only when publishVideo set the action, and resets it right after so a later
		// make does not publish again.
		if (action == ACTION_PUBLISH && mContext instanceof BaseActivity) {
			((MakeVideoPresenter) mPresenter).publishVideo(new File(path), (BaseActivity) mContext);
			reSetAction();
		}

	}

	@Override
	public boolean needSave() {
		// Defaults to not saving until the publish panel exists.
		return mViewPublish != null ? mViewPublish.isSaved() : false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = super.onCreateView(inflater, container, savedInstanceState);
		// The top-bar height is used as equal top and bottom margins for the GIF, and as the top
		// edge of the text limit in addView.
		mGifMarginTop = getResources().getDimensionPixelSize(R.dimen.top_bar_item_height);

		LayoutParams gifLayoutParams = (LayoutParams) mGifImageView.getLayoutParams();
		gifLayoutParams.topMargin = gifLayoutParams.bottomMargin = mGifMarginTop;

		// The GIF starts paused, and playback begins only through a throttled tap, which limits
		// how often repeated taps can trigger playCurrent.
		mGifImageView.setPaused(true);
		mGifImageView.setOnClickListener(new ThrottledClickListener() {

			@Override
			protected void onThrottledClick(View v) {
				playCurrent();
			}
		});
		ViewCompat.setElevation(mGifImageView, getResources().getDimensionPixelSize(R.dimen.image_elevation));

		// The inherited bottom container is emptied and refilled with the voice-type layout.
		// editTextFL is given the same height so both panels line up.
		bottomFL = (FrameLayout) v.findViewById(com.xp.lormetec.R.id.bottom);
		bottomFL.removeAllViews();
		bottomFL.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.bottom_height);
		editTextFL.getLayoutParams().height = bottomFL.getLayoutParams().height;
		editTextFL.setBackgroundColor(Color.WHITE);

		inflater.inflate(R.layout.layout_voice_type, bottomFL, true);
		// The container was emptied first, so child 0 is the inflated voice panel. It is kept in
		// mViewVoice so showVoiceChangeView can re-add it after the publish panel has replaced it.
		mViewVoice = bottomFL.getChildAt(0);
		banner = (CustomBanner) mViewVoice.findViewById(R.id.banner);

		return v;
	}

	@Override
	public void onDestroy() {
		DebugLog.log(TAG, DebugLog.isDebug() ? "onDestroy" : "");
		// The presenter is torn down before the base fragment, and the background-music preload
		// cache is cleared as well.
		if (mPresenter != null) {
			((MakeVideoPresenter) mPresenter).destroy();
		}
		SelectExpBgMusicPresenter.clearPreloadCacheData();
		super.onDestroy();

	}

	@Override
	public void onHiddenChanged(boolean hidden) {

		super.onHiddenChanged(hidden);
		// Hiding the fragment stops both the GIF and the audio.
		if (hidden) {
			stopGif();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		Handler handler = getHandler();
		if (handler != null) {
			// A pending stop is dropped because playback is stopped immediately anyway.
			handler.removeCallbacks(mStopRunnable);
		}
		stopGif();
	}

	@Override
	public void onResume() {

		super.onResume();
		// Resuming never autoplays, and the user has to tap the GIF again.
		if (mGifImageView != null) {
			mGifImageView.setPaused(true);
		}
	}

	@Override
	public void publishVideo() {

		if (mPresenter != null) {
			// The action is marked before makeVideo starts, so the makeSuccess callback knows the
			// result is meant to be published. The crop rect passed along comes from the
			// presenter's limit rect for the GIF view.
			action = ACTION_PUBLISH;
			if (mContext != null) {
				((MakeVideoPresenter) mPresenter).makeVideo((BaseActivity) mContext, mPicInfo, mPresenter.getLimitRect(mPicInfo, mGifImageView));
			}

		}

	}

	/**
	 * Adds a transparent layer with the same width and height as the GIF's layout params, centred
	 * in rlMiddle.
	 */
	private void addFLVideo() {

		LayoutParams lp = (LayoutParams) mGifImageView.getLayoutParams();
		mFLVideo = new FrameLayout(mContext);
		mFLVideo.setBackgroundColor(Color.TRANSPARENT);
		LayoutParams videoLP = new LayoutParams(lp.width, lp.height);
		videoLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		rlMiddle.addView(mFLVideo, videoLP);
	}

	/**
	 * Right-aligns the duration label with the view whose id is image and places it just under the
	 * vertically centred GIF. gifHeight is the smaller of the laid-out height and the layout-param
	 * height. For example, with rlMiddle 1000 px tall, a GIF 600 px tall and a 20 px offset, the
	 * top margin is 600 + 20 + (1000 - 600) / 2 = 820.
	 */
	private void addDurtionText() {
		TextView tvDurtion = new TextView(mContext);

		tvDurtion.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.tv_durtion_text_size));
		tvDurtion.setText(RecordPresenter.stringForTime(videoDurtion, true));
		tvDurtion.setTextColor(ContextCompat.getColor(getContext(), R.color.black_text_color));
		LayoutParams tvLP = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tvLP.addRule(RelativeLayout.ALIGN_RIGHT, com.xp.lormetec.R.id.image);
		int gifHeight = mGifImageView.getLayoutParams().height < mGifImageView.getHeight() ? mGifImageView.getLayoutParams().height : mGifImageView.getHeight();
		tvLP.topMargin = gifHeight + getResources().getDimensionPixelSize(R.dimen.tv_durtion_top) + (rlMiddle.getHeight() - gifHeight) / 2;

		DebugLog.log(TAG, DebugLog.isDebug() ? "rlMiddle.getHeight()=" + rlMiddle.getHeight() : "");
		DebugLog.log(TAG, DebugLog.isDebug() ? "getLayoutParams.height=" + mGifImageView.getLayoutParams().height : "");
		DebugLog.log(TAG, DebugLog.isDebug() ? "tvLP.topMargin=" + tvLP.topMargin : "");

		rlMiddle.addView(tvDurtion, tvLP);
	}

	@Override
	public void reSetAction() {
		// 0 means no pending action.
		action = 0;
	}

	/**
	 * Does nothing while the GIF is already playing, which keeps the audio from restarting midway.
	 */
	private void playCurrent() {
		if (mGifImageView.isPaused() && mPresenter != null) {
			((MakeVideoPresenter) mPresenter).playALLAudio();
			replayGif();

		}
	}

	@Override
	public void replayGif() {

		DebugLog.log(TAG, DebugLog.isDebug() ? "replayGif" : "");

		// The GIF restarts from the beginning, and one stop is scheduled after the presenter's mp4
		// length, which postDelayed reads as milliseconds. The old callback is removed first so
		// only one stop is pending at a time.
		if (mGifImageView != null) {
			mGifImageView.restart();
			Handler handler = getHandler();
			if (handler != null && mPresenter != null) {
				handler.removeCallbacks(mStopRunnable);
				handler.postDelayed(mStopRunnable, ((MakeVideoPresenter) mPresenter).getMp4Len());
			}
		}

		// The banner page shown now starts its play animation and is remembered, so stopGif can
		// stop that same view later even if the user swipes to another page.
		if (banner != null) {
			View view = banner.getCurrentItemView();
			if (view instanceof SoundTypeItemView) {
				((SoundTypeItemView) view).startPlay();
				soundTypeItemView = (SoundTypeItemView) view;
			}
		}

	}

	/**
	 * Only a MakeVideoActivity host can toggle its add-text control, and other hosts are ignored.
	 */
	public void setAddTextEnable(boolean enable) {
		if (mContext instanceof MakeVideoActivity) {
			((MakeVideoActivity) mContext).setAddTextEnable(enable);
		}

	}

	public void setBGM(String path) {
		if (mPresenter != null) {
			((MakeVideoPresenter) mPresenter).setBGM(path);
		}
	}

	public void setChoosedTheme(long id, String title) {
		DebugLog.log(TAG, DebugLog.isDebug() ? "setChoosedTheme:id=" + id + ",name=" + title : "");
		if (mViewPublish != null) {

			mViewPublish.setThemeInfo(id, title);
		}

	}

	@Override
	public void setLoadCallback(LoadCallback callback) {
		if (mGifImageView != null) {
			mGifImageView.setLoadCallback(callback);
		}
	}

	/**
	 * Stored as an int and returned widened to long by getRecordTime.
	 */
	public void setRecordTime(int recordTime) {
		this.recordTime = recordTime;
	}

	public void setVideoDur(int duar) {
		videoDurtion = duar;

	}

	@Override
	public void showDialog() {

		showLoadingDialog();
	}

	@Override
	public void showNetErrTost() {

		AppUtils.showToast(getString(R.string.no_network_connected_toast));

	}

	@Override
	public void showPPicDialog() {

		showLoadingDialog();
	}

	/**
	 * A new dialog view is created each time, and updatePublishDialog reports the result into it.
	 */
	@Override
	public void showPublishDialog() {

		mPublishDialogView = new PublishDialogView(mContext);
		mDialog = DialogUtils.createPublishDialog(getActivity(), mPublishDialogView);
		mDialog.show();
	}

	@Override
	public void showPublishView() {
		// Once the voice panel has faded out, editing is deselected and the touch views are
		// locked. The publish view is created on the first use only and reused after that. The
		// host's top and bottom bars are hidden, and the container grows to the publish height.
		ViewUtils.animateAlpha(1, 0, 300L, mViewVoice, new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mPresenter != null) {
					mPresenter.disSelectedAll();
					((MakeVideoPresenter) mPresenter).setTouchViewEnable(false);
				}
				if (mViewPublish == null) {
					mViewPublish = new VideoPublishBottomView(getContext(), new PublishActionListener() {
						@Override
						public void onCancel() {
							showVoiceChangeView();

						}

						@Override
						public void onChooseTheme(SoundExpThemeInfo exThemeInfo) {
							if (mContext instanceof BaseActivity) {
								IPresenter.openSimpleThemeListActivity((BaseActivity) mContext, SimpleThemeListActivity.REQUEST_CODE);
							}
						}

						@Override
						public void onConfirm(boolean isPublickChecked, boolean isSaveChecked, SoundExpThemeInfo themInfo, String description) {

							// A logged-in user publishes at once. Otherwise a login window opens
							// and publishing happens in its success callback. The pingback below
							// is sent in both cases, before the login result is known.
							if (IPresenter.checkUserLoginStatus()) {
								publishVideo();
							} else {
								if (mContext instanceof BaseActivity) {
									ILoginHandler callBack = new ILoginHandler() {

										@Override
										public void onLoginSucc() {

											publishVideo();
										}

										@Override
										public void onLoginFail() {
											AppUtils.showToast(R.string.login_fail);
										}
									};
									IPresenter.showLoginWin((BaseActivity) mContext, callBack, -1);
								}

							}

							if (mPresenter != null) {
								if (mContext instanceof MakeVideoActivity) {
									((MakeVideoPresenter) mPresenter).pingClickPublishAtVoiceRecordEditPage(mPicInfo, isPublickChecked, ((MakeVideoActivity) mContext)
											.getChoosedBGM(), isSaveChecked);
								}

							}

						}

						@Override
						public void onDescriptionClick(String description) {
							showInputPopu(description, 2);

						}
					});
				}
				bottomFL.removeAllViews();
				if (mContext instanceof MakeVideoActivity) {
					((MakeVideoActivity) mContext).hideBottom();
					((MakeVideoActivity) mContext).hideTop();
				}
				bottomFL.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.publish_bottom_height);
				bottomFL.addView(mViewPublish, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				// A template with a subject prefills the theme in the publish view.
				if (mPicInfo instanceof SoundsExpTemplates) {
					SoundsWorks.Subject subject = (((SoundsExpTemplates) mPicInfo).getSubject());
					if (subject != null) {
						mViewPublish.setThemeInfo(subject.getId(), subject.getTitle());
					}
				}

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}

	@Override
	public void showVoiceChangeView() {
		// Reverses showPublishView. The bars and touch editing come back, the container returns to
		// the voice panel height, and the saved mViewVoice is re-added.
		ViewUtils.animateAlpha(1, 0, 300L, mViewPublish, new AnimationListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				if (mContext instanceof MakeVideoActivity) {
					((MakeVideoActivity) mContext).showBottom();
					((MakeVideoActivity) mContext).showTop();
				}
				if (mPresenter != null) {
					((MakeVideoPresenter) mPresenter).setTouchViewEnable(true);
				}
				bottomFL.removeAllViews();
				bottomFL.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.bottom_height);
				bottomFL.addView(mViewVoice);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});

	}

	/**
	 * Posted by replayGif so playback ends once the video length has elapsed.
	 */
	private Runnable mStopRunnable = new Runnable() {

		@Override
		public void run() {

			stopGif();
		}
	};

	/**
	 * Pauses the GIF, stops the remembered item animation and stops all audio. Each step checks
	 * for null first, so this can run before the views or the presenter exist, and calling it
	 * twice does no harm.
	 */
	@Override
	public void stopGif() {

		DebugLog.log(TAG, DebugLog.isDebug() ? "stopGif:mGifImageView=" + mGifImageView : "");
		if (mGifImageView != null) {
			mGifImageView.setPaused(true);
		}
		if (soundTypeItemView != null) {
			soundTypeItemView.stopPlay();
		}
		if (mPresenter != null) {
			((MakeVideoPresenter) mPresenter).stopAllAudio();

		}

	}

	/**
	 * The value assigned to action by publishVideo and checked in makeSuccess.
	 */
	private final int ACTION_PUBLISH = 2;

	private int action;

	@Override
	public void updatePublishDialog(boolean success) {
		// Does nothing once closePublishDialog has cleared the view.
		if (mPublishDialogView != null) {
			mPublishDialogView.showPublishResult(success);
		}

	}

}
