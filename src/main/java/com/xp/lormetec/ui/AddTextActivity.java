/*
 * Screen for laying styled text boxes over a picture and rendering them into a new image. The
 * picture arrives as a PicInfo in the launch extras. Boxes created from a style chosen in a bottom
 * popup are kept in an EditManager, placed in the middle layout, and edited through a keyboard
 * popup that writes back to the selected box. Saving runs one AddWordTask at a time, guarded by
 * mFinishTag. The task draws the boxes onto a GIF or PNG, records the result with FavoriteDao,
 * shows the new picture, clears the boxes and offers Go to SaveActivity.
 */
package com.xp.lormetec.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.database.FavoriteDao;
import com.lormetec.apt.service.imageloader.ImageEntry;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.image.builder.word.WordImageBuilder;
import com.xp.lormetec.local.data.LocalDataManager;
import com.xp.lormetec.local.data.object.TextStyle;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.utils.DialogUtils;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.PopWindowFactory;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.utils.Utils;
import com.xp.lormetec.widget.view.EditPopwin;
import com.xp.lormetec.widget.view.TextStyleChooseView;
import com.xp.lormetec.widget.view.edit.EditManager;
import com.xp.lormetec.widget.view.edit.EditView;
import com.xp.lormetec.widget.view.edit.EditViewListener;
import com.xp.lormetec.widget.view.edit.SGTextView;
import com.xp.lormetec.widget.view.popup.WordPopListener;
import com.xp.lormetec.widget.view.widget.DrawRectRelativeLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import com.lormetec.apt.service.imageloader.view.GifImageView;

public class AddTextActivity extends BaseActivity implements EditPopwin.EditPopwinListener, EditViewListener {

	private static final String TAG = "AddTextActivity";

	/**
	 * Scale thresholds used by reSizeView, checked from largest to smallest.
	 */
	private static final float mMaxScale_1 = 8f;
	private static final float mMaxScale_2 = 6f;
	private static final float mMaxScale_3 = 4f;
	private static final float mMaxScale_4 = 2;
	protected LinearLayout mLLAll;
	protected RelativeLayout mRLTop;
	protected DrawRectRelativeLayout mRLMiddle;
	protected RelativeLayout mRLBottom;
	protected ImageView mIVCamera;
	protected ImageView mIVBack;
	protected GifImageView mGIVpic;
	protected ImageView mIVAddText;
	protected ProgressBar mProgressBar;
	protected TextView mTVTitle;
	protected TextView mTVSave;
	protected TextView mTVGo;
	private Dialog mExitDialog;
	private PopupWindow mWordChoosePopWin;

	private EditManager mEditManager = new EditManager();
	private AddWordTask mAddWordTask;
	private boolean mIsGif;

	public static final String OPEN_MAIN_TAG = "open_main_tag";

	public static final int OPEN_MAKE = 1;

	public static final String PIC_INFO_OBJECT = "pic_info_object";

	PicInfo mCurPic;

	/**
	 * True while no save is running. clickSave flips it to false atomically and onPostExecute sets
	 * it back, so repeated taps start only one AddWordTask.
	 */
	private AtomicBoolean mFinishTag = new AtomicBoolean(true);

	String mUrl = null;

	public static void hideKeyboard(Context context, EditText editText) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static void openKeyboard(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Toggles the soft keyboard; when it is already up, HIDE_IMPLICIT_ONLY lets the toggle
		// hide it only if it was not shown explicitly.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_text);
		findView();
		initViews();
	}

	private void findView() {
		mIVCamera = (ImageView) findViewById(R.id.iv_camera);
		mTVSave = (TextView) findViewById(R.id.tv_right);
		mLLAll = (LinearLayout) findViewById(R.id.ll_all);
		mRLTop = (RelativeLayout) findViewById(R.id.rl_top);
		mTVTitle = (TextView) findViewById(R.id.tv_page_title);
		mRLMiddle = (DrawRectRelativeLayout) findViewById(R.id.rl_middle);
		mGIVpic = (GifImageView) findViewById(R.id.giv_pic);
		mProgressBar = (ProgressBar) findViewById(R.id.pb_make_pic);
		mTVGo = (TextView) findViewById(R.id.tv_go);
		mRLBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		mIVBack = (ImageView) findViewById(R.id.iv_back);
		mIVAddText = (ImageView) findViewById(R.id.iv_add_text);
	}

	@Override
	public View getRootView() {
		return mLLAll;
	}

	/**
	 * Pads the view according to how much larger it is than the picture; returns the padding used.
	 */
	public static int reSizeView(ImageView view, int srcX, int srcY) {
		DebugLog.log(TAG, "view.width = " + view.getWidth() + ", height = " + view.getHeight());
		DebugLog.log(TAG, "pic width = " + srcX + ", height = " + srcY);
		int realWidth = view.getWidth();
		int realHeight = view.getHeight();

		// Both axes must exceed a threshold to get its larger padding; otherwise the padding is a
		// fortieth of the view width. Example: a 400 by 400 view showing a 40 by 40 picture gives
		// scale 10 on both axes, above 8, so padding is 100. A 40 by 300 picture gives scale_y
		// about 1.3, under every threshold, so padding stays 10.
		float scale_x = (float) realWidth / (float) srcX;
		float scale_y = (float) realHeight / (float) srcY;
		int defaultPadding = realWidth / 40;
		if (scale_x > mMaxScale_1 && scale_y > mMaxScale_1) {
			defaultPadding = realWidth / 4;
		} else if (scale_x > mMaxScale_2 && scale_y > mMaxScale_2) {
			defaultPadding = realWidth / 6;
		} else if (scale_x > mMaxScale_3 && scale_y > mMaxScale_3) {
			defaultPadding = realWidth / 8;
		} else if (scale_x > mMaxScale_4 && scale_y > mMaxScale_4) {
			defaultPadding = realWidth / 10;
		}

		view.setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
		return defaultPadding;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mGIVpic != null) {
			// The GIF animation runs only while the activity is in the foreground; onPause pauses
			// it again.
			mGIVpic.setPaused(false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mGIVpic != null) {
			mGIVpic.setPaused(true);
		}
	}

	@Override
	public void onBackPressed() {
		clickBack();
	}

	protected void clickAddText() {
		// Any open chooser is closed first so only one exists, and the new one is shown only if
		// the activity is not finishing.
		closeWordChoosePopWin();
		mWordChoosePopWin = PopWindowFactory.createWordChoosePopWin(this, mLLAll, mListener, mTextStyleChooseListener);
		if (!isFinishing()) {
			mWordChoosePopWin.showAtLocation(mLLAll, Gravity.BOTTOM, 0, 0);
			mWordChoosePopWin.setFocusable(true);
		}
	}

	final void closeWordChoosePopWin() {
		if (mWordChoosePopWin != null && !isFinishing()) {
			mWordChoosePopWin.setFocusable(false);
			mWordChoosePopWin.dismiss();
			mWordChoosePopWin = null;
		}
	}

	protected void clickGo() {
		Bundle bundle = new Bundle();
		// Tells SaveActivity to treat the result as a picture. This screen finishes, so it is not
		// left beneath SaveActivity.
		bundle.putSerializable("SAVE_TYPE_KEY", SaveActivity.SaveType.picture);
		openActivity(SaveActivity.class, bundle);
		finish();
		overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
	}

	protected void clickSave() {
		if (mEditManager.isEmpty()) {
			Utils.showToast("您还未添加文本框");
		} else {
			// Image loading stays paused while the build runs and is resumed in onPostExecute on
			// both success and failure.
			if (mFinishTag.compareAndSet(true, false)) {
				mImageFetcher.pauseWork();
				mAddWordTask = new AddWordTask();
				mAddWordTask.execute();
				pingbackHere(6);
			}
		}
	}

	private TextStyleChooseView.TextStyleListener mTextStyleChooseListener = new TextStyleChooseCallback(this);

	private WordPopListener mListener = new PopWinCallback(this);

	protected void clickBack() {
		// An enabled save button means text boxes exist that are not yet rendered, so the user is
		// asked to confirm before leaving; with none, the screen closes at once.
		if (mTVSave != null && mTVSave.isEnabled()) {
			closeExitDialog();
			ExitDialogCallback callback = new ExitDialogCallback(this);
			mExitDialog = DialogUtils.createConfirmDialog(this, getResources().getString(R.string.leave_edit_pic_note), callback);
			if (!isFinishing()) {
				mExitDialog.show();
			}
		} else {
			finish();
			overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
		}
	}

	final void closeExitDialog() {
		// Skipped once the activity is finishing, so the reference is cleared only when the dialog
		// was actually dismissed.
		if (mExitDialog != null && !isFinishing()) {
			mExitDialog.dismiss();
			mExitDialog.cancel();
			mExitDialog = null;
		}
	}

	protected void initViews() {
		// mCurPic stays null when no PicInfo was passed; pingbackHere checks for this.
		if (getIntent() != null) {
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				mCurPic = (PicInfo) bundle.getSerializable(PIC_INFO_OBJECT);
			}
		}
		// No boxes exist yet, so the save button starts disabled.
		setSaveBtnState();
		mIVCamera.setVisibility(View.GONE);
		mTVSave.setVisibility(View.VISIBLE);
		mTVTitle.setText("编辑文字");
		mLLAll.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutChangeListener(this));
		mTVGo.setOnClickListener(new GoClickListener(this));
		mTVSave.setOnClickListener(new SaveClickListener(this));
		mIVBack.setOnClickListener(new AddTextBackClickListener(this));
		mIVAddText.setOnClickListener(new AddTextClickListener(this));
	}

	private void openKeyboard(int time) {
		// Posted through the handler rather than run directly, so it runs after the current call
		// returns; showEdit uses a delay of 0.
		mHandler.postDelayed(new OpenKeyboardTask(this, time), time);
	}

	@Override
	public void setTextAndCancelPop(String str) {
		cancelPop();
		// Writes to the box selected by showEdit; if none is selected, the text is dropped.
		EditView editView = mEditManager.getSelectedEditView();
		if (editView != null) {
			SGTextView text = editView.getEdit();
			text.setText(str);
		}
	}

	@Override
	public boolean cancelPop() {
		if (popupWindow != null && !isFinishing()) {
			popupWindow.setFocusable(false);
			popupWindow.dismiss();
			popupWindow = null;
		}
		// Always reports false, whether or not a popup was open.
		return false;
	}

	@Override
	public void showEdit(int id, String str) {
		DebugLog.log(TAG, "showEdit selected = " + id + ", text = " + str);
		cancelPop();
		// Selecting first lets setTextAndCancelPop later find the box this popup edits.
		mEditManager.setSelected(id);
		popupWindow = PopWindowFactory.createEditPopWin(this, str, mLLAll);
		openKeyboard(0);
	}

	@Override
	public void onKeyboardCanceled(EditText v) {

	}

	PopupWindow popupWindow;

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mGIVpic != null) {
			mGIVpic.setImageDrawable(null);
		}
		// Only a running save is cancelled, and AsyncTask then skips onPostExecute, which touches
		// this activity's views.
		if (mAddWordTask != null && mAddWordTask.getStatus() == AsyncTask.Status.RUNNING) {
			mAddWordTask.cancel(true);
			mAddWordTask = null;
		}
		LocalDataManager.release();
	}

	@Override
	public void finish() {
		// Popups are closed before super.finish because both close methods do nothing once
		// isFinishing returns true.
		cancelPop();
		closeWordChoosePopWin();
		super.finish();
		mEditManager.release();
	}

	private class AddWordTask extends AsyncTask<Object, Object, String> {

		@Override
		public void onPreExecute() {
			mProgressBar.setVisibility(View.VISIBLE);
			mGIVpic.setPaused(true);
		}

		@Override
		protected String doInBackground(Object... params) {
			// A remote URL is swapped for its local cached path. A null result means the picture
			// has not been downloaded yet, and nothing is built.
			String origin = mCurPic.getUrl();
			if (StringUtils.startsWith(origin, "http")) {
				origin = mImageFetcher.getLocalPath(origin);
			}
			String path = null;
			if (origin == null) {
				Utils.showToast("当前图片还未下载，请等待下载成功后再进行制图");
			} else {
				mIsGif = isGif(origin);
				if (mIsGif) {
					path = AppFileDirs.getPicDir() + File.separator + "demo_word_" + System.currentTimeMillis() + ".gif";
					// The GIF is built once with isUseOld false and checked with
					// CameraActivity.verifyGif. On failure the output is deleted and rebuilt at
					// the same path with isUseOld set to true.
					addWordToGif(origin, path, false);
					if (!CameraActivity.verifyGif(path)) {
						if (path != null) {
							File file = new File(path);
							if (file != null) {
								file.delete();
							}
						}
						addWordToGif(origin, path, true);
					}
				} else {
					Bitmap bitmap = WordImageBuilder.getBitmapBuilder(1).buildBitmap(getBaseContext(), origin, mGIVpic, mEditManager.getTextViews());
					if (bitmap != null) {
						path = AppFileDirs.getPicDir() + File.separator + "demo_word_" + System.currentTimeMillis() + ".png";
						DebugLog.log(TAG, "success pic path = " + path);
						BitmapUtils.saveAsPng(bitmap, path);
						BitmapUtils.recycle(bitmap);
					}
				}
				// The new entry copies id and size from the source picture and is stored through
				// FavoriteDao.
				if (path != null) {
					PicInfo pic = new PicInfo();
					pic.setUrl(path);
					pic.setId(mCurPic.getId());
					pic.setHeight(mCurPic.getHeight());
					pic.setWidth(mCurPic.getWidth());
					pic.setSource(10);
					DebugLog.log(TAG, "type = " + mCurPic.getType());
					// A source type of 0 is kept. Otherwise GIFs and pictures narrower than 300
					// get type 1 and the rest get type 0. Example: a PNG of type 1 and width 250
					// is stored as type 1, while the same PNG at width 640 is stored as type 0.
					if (mCurPic.getType() == 0) {
						pic.setType(mCurPic.getType());
					} else if (mIsGif) {
						pic.setType(1);
					} else if (pic.getWidth() < 300) {
						pic.setType(1);
					} else {
						pic.setType(0);
					}
					FavoriteDao.insert(pic);
				}
			}
			// Runs whether or not a picture was built.
			clearMemCache();
			return path;
		}

		@Override
		public void onPostExecute(String path) {
			if (path != null) {
				String oriUrl = mCurPic.getUrl();
				// mCurPic now points at the rendered file, so a later save draws on top of the
				// picture that already has text.
				mCurPic.setUrl(path);

				Rect rect = mRLMiddle.getRect();
				// Without a drawn rect, the load size falls back to a screen-width square.
				if (rect == null) {
					rect = new Rect();
					rect.right = ScreenUtils.screenWidth;
					rect.bottom = ScreenUtils.screenWidth;
				}
				mImageFetcher.setPauseWork(false); // clickSave paused the loader; the saved picture loads now
				mImageFetcher.loadImage(path, mGIVpic, ImageView.ScaleType.FIT_CENTER, rect.right - rect.left, rect.bottom - rect.top);
				// Evicts the cached original at the same size the new image is loaded at.
				mImageFetcher.removeCache(oriUrl, rect.right - rect.left, rect.bottom - rect.top);
				mTVGo.setVisibility(View.VISIBLE);
			} else {
				mImageFetcher.setPauseWork(false);
				Utils.showToast("制图失败，请重新进入该页面尝试");
			}
			mProgressBar.setVisibility(View.GONE);
			// Boxes are removed after both success and failure. On success their text is now part
			// of the picture, and the removal disables the save button again.
			removeAllEditText();
			mGIVpic.setPaused(false);
			// Re-arms clickSave for the next save.
			mFinishTag.set(true);
		}
	}

	private String addWordToGif(String gifPath, String path, boolean isUseOld) {
		return WordImageBuilder.getGifBuilder(201).buildGif(this, gifPath, path, mGIVpic, mEditManager.getTextViews(), isUseOld);
	}

	/**
	 * Returns false for a null path, a missing file or a read error, and the stream is closed
	 * whenever it was opened.
	 */
	public static boolean isGif(String picPath) {
		boolean result = false;
		InputStream in = null;
		try {
			if (picPath != null) {
				File file = new File(picPath);
				if (!file.exists()) {
					return false;
				}
				in = new FileInputStream(file);
				result = ImageEntry.isGif(in);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	public void addEditText(TextStyle textStyle) {
		// A null view from the manager adds nothing, but the save and Go button states are still
		// refreshed.
		EditView editText = mEditManager.createEditView(this);
		if (editText != null) {
			TextStyle.applyToView(this, editText.getEdit(), textStyle);
			// Width and height of -1 are MATCH_PARENT, so the box fills the middle layout.
			mRLMiddle.addView(editText, -1, -1);
			int width = (int) (mGIVpic.getWidth() * 0.8);
			SGTextView edit = editText.getEdit();
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) edit.getLayoutParams();
			int textWidth = width - params.leftMargin - params.rightMargin - edit.getPaddingLeft()
					- edit.getPaddingRight();
			int itemWidth = textWidth / textStyle.text.length();
			int height = itemWidth + params.topMargin + params.bottomMargin + edit.getPaddingTop()
					+ edit.getPaddingBottom();
			// The container is 80 percent of the picture view's width and half that high; for a
			// 500-pixel view that is 400 by 200.
			editText.setContainLayout(width, width / 2);
		}
		setSaveBtnState();
		// Go is offered only for a result without pending boxes, so it is hidden once a new box
		// exists.
		if (mTVGo.getVisibility() == View.VISIBLE) {
			if (!mEditManager.isEmpty()) {
				mTVGo.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClose(int id) {
		removeEditText(id);
	}

	public void removeEditText(int id) {
		EditView editText = mEditManager.removeEditView(id);
		if (editText != null) {
			mRLMiddle.removeView(editText);
		}
		// Refreshing the button lets removal of the last box disable save, so Back skips the exit
		// prompt.
		setSaveBtnState();
	}

	public void removeAllEditText() {
		Set<Integer> set = mEditManager.getIds();
		// Ids are copied to an array before any removal, so the loop does not iterate the
		// manager's id set while removeEditText changes the manager.
		int[] array = new int[set.size()];
		int count = 0;
		Iterator<Integer> it = set.iterator();
		while (it.hasNext()) {
			array[count] = it.next().intValue();
			count++;
		}
		for (int i : array) {
			removeEditText(i);
		}
	}

	private void setSaveBtnState() {
		if (mEditManager.isEmpty()) {
			mTVSave.setEnabled(false);
			mTVSave.setTextColor(getResources().getColor(R.color.fragment_letu_peitu_bg));
		} else {
			mTVSave.setEnabled(true);
			mTVSave.setTextColor(getResources().getColor(R.color.make_pic_type_text_selected));
		}
	}

	/**
	 * Collects the current text views, picture type and mUrl and hands them to a PingbackTask run
	 * through ExecuteFactory; nothing is sent without a picture.
	 */
	public void pingbackHere(int type) {
		if (mEditManager != null && mCurPic != null) {
			List<SGTextView> list = mEditManager.getTextViews();
			int picType = mCurPic.getType();
			String product_id = mUrl;
			ExecuteFactory.execute(new PingbackTask(this, type, list, picType, product_id));
		}
	}
}
