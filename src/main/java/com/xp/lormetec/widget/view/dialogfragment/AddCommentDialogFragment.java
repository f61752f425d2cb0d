/*
 * A full-screen dialog where the user writes a comment of up to 100 characters, can attach one
 * picture from either of two child ChoosePicFragment tabs, and hands both to an OnPublishListener.
 * newInstance stores the context, starting text, hint and listener. onCreateView builds the panel,
 * opens the first tab and fills in the text, and onActivityCreated slides the panel up. Once that
 * slide starts, a global layout listener watches the visible window frame to measure the keyboard,
 * size the picture panel to match it, and slide the panel back down when the keyboard closes while
 * the picture button is off. Both tabs share mChoosedPicMap; mIsStarting, set in onStop and
 * cleared shortly after onStart, keeps a returning screen from being closed.
 */
package com.xp.lormetec.widget.view.dialogfragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormetec.annonation.aspect.CheckSensitiveWordAnnotation;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.fragment.ChoosePicFragment;
import com.xp.lormetec.ui.presenter.picchoose.IChoosePicPresenter;
import com.xp.lormetec.util.KeyboardUtils;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Several methods cast mContext to BaseActivity, so the context given to newInstance, or else the
 * attaching activity, must be one.
 */
public class AddCommentDialogFragment extends DialogFragment {
	private final String TAG = "AddCommentDialogFragment";
	public static String user_input_string = null;

	private EditText mEdit;
	private View mFinish;
	private Context mContext;
	private ImageView mIVBiaoqing;
	private FrameLayout mFLChoosePic;
	private ChoosePicFragment mChoosePicFragment;
	private View mViewCheck;
	private TextView mTVEmptyNote;
	private RelativeLayout mRLCollect;
	private RelativeLayout mRLWorks;
	private TextView mTVCollect;
	private TextView mTVWorks;

	private ProgressBar mPBPublishing;

	/**
	 * onPublish returns whether the publish was taken on; on true the dialog shows its progress
	 * bar, which stays until publishFinish is called.
	 */
	public static interface OnPublishListener {
		public boolean onPublish(String s, List<PicInfo> picInfo);

	}

	private ChoosePicFragment mWorksChoosePicFragment;
	private RelativeLayout mRLAll;
	private LinearLayout mLLEdit;
	private TextView mCount;
	/**
	 * Applies to the trimmed text: longer input shows a toast instead of publishing, and the
	 * counter switches to another format.
	 */
	private static final int MAX_COMMENT_SIZE = 100;
	private String text;
	private String hint;
	private static final int MAX_CHOOSE_PIC_NUM = 1;
	/**
	 * Both start true and turn false once that tab's fragment reports onEmptyPics; they decide
	 * whether the empty note shows when the user comes back to that tab.
	 */
	private boolean hasSavePic = true;
	private boolean hasWorksPic = true;
	private OnPublishListener mHandler;
	/**
	 * Any value other than COMMENT_INPUT_TEXT_TYPE, given through setInputType, makes the picture
	 * panel open by itself the first time the keyboard is measured.
	 */
	private int mType = COMMENT_INPUT_TEXT_TYPE;
	public static final int COMMENT_INPUT_TEXT_TYPE = 1;
	public static final int COMMENT_INPUT_PIC_TYPE = 2;
	private boolean isBiaoqingType = false;

	/**
	 * The values live only in fields, not in the fragment arguments, so a copy that the system
	 * rebuilds has none of them; onCreate closes such a copy.
	 */
	public static AddCommentDialogFragment newInstance(Context context, String text, String hint, OnPublishListener handler) {
		final AddCommentDialogFragment as = new AddCommentDialogFragment();
		as.mContext = context;
		as.text = text;
		as.hint = hint;
		as.mHandler = handler;
		return as;
	}

	/**
	 * Call before the keyboard first appears; isBiaoqingType is only set here and is cleared by
	 * the layout listener after its one use.
	 */
	public void setInputType(int mType) {
		this.mType = mType;
		if (!isInputText()) {
			isBiaoqingType = true;
		}
	}

	private boolean isInputText() {
		if (mType == COMMENT_INPUT_TEXT_TYPE) {
			return true;
		} else {
			return false;
		}
	}

	private void setHint(String hint) {
		if (hint != null && mEdit != null) {
			mEdit.setHint(hint);
		}
	}

	private void setText(String text) {
		mEdit.setText(text);
		// Needs mEdit, so it can run only after onCreateView; it puts the cursor after the last
		// character.
		mEdit.setSelection(mEdit.getText().length());
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A context passed to newInstance wins; the attaching activity is used only when none was
		// given.
		if (mContext == null)
			mContext = activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		DebugLog.i(TAG, "onActivityCreated");
		// onCreateView has already run here, so mLLEdit exists for the slide-up animation.
		animateUp();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
		// Rebuilt by the system after recreation, the dialog has lost its listener and its picture
		// lists their setup, so it could publish nothing. It is closed before its views are made;
		// the screen opens a new one on the next tap.
		if (savedInstanceState != null && mHandler == null) {
			dismissAllowingStateLoss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with mContext and no parent, so the full-screen window layout set below decides
		// the size.
		View view = View.inflate(mContext, R.layout.view_add_comment_layout, null);
		mRLAll = (RelativeLayout) view.findViewById(R.id.rl_all);
		// The root fills the window, so a tap anywhere outside the edit panel slides it down and
		// closes the dialog.
		mRLAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				animateDown();
			}
		});
		mLLEdit = (LinearLayout) view.findViewById(R.id.ll_edit);
		// This empty listener takes taps on the panel itself, so they do not fall through to the
		// root and close the dialog.
		mLLEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mEdit = (EditText) view.findViewById(R.id.et_comment);
		mFinish = view.findViewById(R.id.tv_finish);
		mFinish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String s = mEdit.getText().toString().trim();
				// For example, 101 characters after trimming only show the toast; empty text still
				// reaches addComment, since the button is enabled only with text or a picture.
				if (s.trim().length() > MAX_COMMENT_SIZE) {
					AppUtils.showToast(mContext.getString(R.string.add_comment_extend_max_length_error));
				} else {
					addComment(s);
				}

			}
		});
		mCount = (TextView) view.findViewById(R.id.tv_word_num);
		mEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Trimmed length, so a comment of only spaces counts as 0 and disables the finish
				// button unless a picture is chosen.
				setCount(s.toString().trim().length());
			}
		});

		mIVBiaoqing = (ImageView) view.findViewById(R.id.iv_biaoqing);
		mIVBiaoqing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//进行切换的时候要先决定是哪个生效
				if (mIVBiaoqing.isSelected()) {
					mIVBiaoqing.setSelected(false);
					KeyboardUtils.toggleKeyboard(mContext);
				} else {
					mIVBiaoqing.setSelected(true);
					KeyboardUtils.hideKeyboard(mContext, mEdit);
				}
			}
		});

		mFLChoosePic = (FrameLayout) view.findViewById(R.id.fl_choose_pic);

		mViewCheck = view.findViewById(R.id.view_checked);
		mTVEmptyNote = (TextView) view.findViewById(R.id.tv_empty_pic);

		mPBPublishing = (ProgressBar) view.findViewById(R.id.pb_publishing);

		mRLCollect = (RelativeLayout) view.findViewById(R.id.rl_comment_collect_pic);
		mRLCollect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRLCollect.setSelected(true);
				mRLCollect.setBackgroundResource(R.color.comment_pic_tab_selected_color);
				mTVCollect.setSelected(true);
				mRLWorks.setSelected(false);
				mRLWorks.setBackgroundColor(Color.WHITE);
				mTVWorks.setSelected(false);

				initChoosePicFragment();
				hideModelFragment(mWorksChoosePicFragment);
			}
		});
		mRLWorks = (RelativeLayout) view.findViewById(R.id.rl_comment_works_pic);
		mRLWorks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mRLCollect.setSelected(false);
				mRLCollect.setBackgroundColor(Color.WHITE);
				mTVCollect.setSelected(false);
				mRLWorks.setSelected(true);
				mRLWorks.setBackgroundResource(R.color.comment_pic_tab_selected_color);
				mTVWorks.setSelected(true);
				initWorksChoosePicFragment();

				hideModelFragment(mChoosePicFragment);
			}
		});
		// These two must be found before performClick below, because both tab handlers use them.
		mTVCollect = (TextView) view.findViewById(R.id.tv_comment_collect_pic);
		mTVWorks = (TextView) view.findViewById(R.id.tv_comment_works_pic);
		// Opens the collect tab at start, which creates its fragment and hides the works tab.
		mRLCollect.performClick();
		updateCheck(0);
		// Runs after the text watcher is attached, so the counter and the finish button already
		// match the starting text.
		setText(text);
		setHint(hint);
		Window window = getDialog().getWindow();
		if (window != null) {
			window.setBackgroundDrawableResource(R.color.comment_dialog_fragment_bg);
			window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// With ADJUST_PAN the window is not resized, which lets the layout listener compare
			// the root height with the visible frame; STATE_VISIBLE opens the keyboard along with
			// the dialog.
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		}
		return view;
	}

	private void initChoosePicFragment() {
		DebugLog.d(TAG, DebugLog.isDebug() ? "initChoosePicFragment" : "");
		// The fragment is built once and reused; it gets the shared map and the number of pictures
		// already in it.
		if (mChoosePicFragment == null) {
			mChoosePicFragment = new ChoosePicFragment();
			mChoosePicFragment.setChooseType(3, MAX_CHOOSE_PIC_NUM, mChoosedPicMap.size());
			mChoosePicFragment.setSelectedPicMap(mChoosedPicMap);
			mChoosePicFragment.setOnPicActionListener(new IChoosePicPresenter.OnPicActionListener() {

				@Override
				public void onThisPicSelected(int num) {
					DebugLog.d(TAG, DebugLog.isDebug() ? "initChoosePicFragment num = " + num : "");
					updateCheck(num);
					// Enables the finish button even with empty text; the other tab's
					// disSelectedLastPosition is then called, keeping one selection across both
					// tabs.
					updateFinishBtn(mEdit.getText().toString().trim().length(), num);
					if (mWorksChoosePicFragment != null) {
						mWorksChoosePicFragment.disSelectedLastPosition();
					}
				}

				@Override
				public void onPicDelete() {

				}

				@Override
				public void onPicAdd() {

				}

				@Override
				public void onEmptyPics() {
					// Remembered so the note shows again whenever this tab is reopened.
					hasSavePic = false;
					mTVEmptyNote.setText(mContext.getString(R.string.detial_comment_no_pic_choose));
					mTVEmptyNote.setVisibility(View.VISIBLE);
				}
			});
		}
		if (hasSavePic) {
			mTVEmptyNote.setVisibility(View.GONE);
		} else {
			mTVEmptyNote.setText(mContext.getString(R.string.detial_comment_no_pic_choose));
			mTVEmptyNote.setVisibility(View.VISIBLE);
		}
		// The fragment being shown gets startOrstopPlay(false) and the other tab's fragment gets
		// true.
		showModelFragment(mChoosePicFragment, R.id.fl_fragment);

		mChoosePicFragment.startOrstopPlay(false);
		if (mWorksChoosePicFragment != null) {
			mWorksChoosePicFragment.startOrstopPlay(true);
		}

	}

	private void initWorksChoosePicFragment() {
		DebugLog.d(TAG, DebugLog.isDebug() ? "initWorksChoosePicFragment" : "");
		// Mirrors initChoosePicFragment with choose type 5, its own empty note text and the
		// fl_fragment_works container.
		if (mWorksChoosePicFragment == null) {
			mWorksChoosePicFragment = new ChoosePicFragment();
			mWorksChoosePicFragment.setChooseType(5, MAX_CHOOSE_PIC_NUM, mChoosedPicMap.size());
			mWorksChoosePicFragment.setSelectedPicMap(mChoosedPicMap);

			mWorksChoosePicFragment.setOnPicActionListener(new IChoosePicPresenter.OnPicActionListener() {

				@Override
				public void onThisPicSelected(int num) {
					updateCheck(num);
					updateFinishBtn(mEdit.getText().toString().trim().length(), num);
					if (mChoosePicFragment != null) {
						mChoosePicFragment.disSelectedLastPosition();
					}
				}

				@Override
				public void onPicDelete() {

				}

				@Override
				public void onPicAdd() {

				}

				@Override
				public void onEmptyPics() {
					hasWorksPic = false;
					mTVEmptyNote.setText(mContext.getString(R.string.detial_comment_no_works_pic_choose));
					mTVEmptyNote.setVisibility(View.VISIBLE);
				}
			});
		}
		if (hasWorksPic) {
			mTVEmptyNote.setVisibility(View.GONE);
		} else {
			mTVEmptyNote.setText(mContext.getString(R.string.detial_comment_no_works_pic_choose));
			mTVEmptyNote.setVisibility(View.VISIBLE);
		}

		showModelFragment(mWorksChoosePicFragment, R.id.fl_fragment_works);
		mWorksChoosePicFragment.startOrstopPlay(false);
		if (mChoosePicFragment != null) {
			mChoosePicFragment.startOrstopPlay(true);
		}

	}

	private void updateCheck(int checkSize) {
		// A count of 0 hides the check marker; any other count shows it.
		if (checkSize == 0) {
			mViewCheck.setVisibility(View.GONE);
		} else {
			mViewCheck.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Pictures in mChoosedPicMap come first, tagged 2; otherwise the collect tab's selection is
	 * used, tagged 1, and only if that is empty the works tab's, tagged 3. For example, an empty
	 * map, an empty collect tab and one works picture give one PicInfo with type 3. The type is
	 * written onto the PicInfo objects themselves, and this runs on every text change through
	 * setCount.
	 */
	public List<PicInfo> getSelectedPics() {
		List<PicInfo> list = new ArrayList<PicInfo>();
		int type = 0;
		DebugLog.d(TAG, DebugLog.isDebug() ? "mChoosedPicMap.size() = " + mChoosedPicMap.size() : "");
		if (mChoosedPicMap.size() > 0) {
			for (PicInfo picInfo : mChoosedPicMap.values()) {
				list.add(picInfo);
			}
			type = 2;
		} else {
			if (mChoosePicFragment != null) {
				list.addAll(mChoosePicFragment.getSelectedPics());
				type = 1;
			}
			if (list.size() == 0) {
				if (mWorksChoosePicFragment != null) {
					list.addAll(mWorksChoosePicFragment.getSelectedPics());
					type = 3;
				}
			}

		}

		for (PicInfo picInfo : list) {
			picInfo.setType(type);
		}

		return list;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		DebugLog.i(TAG, "onDismiss");
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	private void addLayoutListener() {
		// Fires on every layout of the root. With a root of 1920, a visible top of 60 and a bottom
		// of 1100, 1920 - 1100 = 820 is more than 60, so the keyboard is counted as open and its
		// height is 1920 - (1100 - 60) = 880.
		mRLAll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect rect = new Rect();
				mRLAll.getWindowVisibleDisplayFrame(rect);
				DebugLog.d(TAG, DebugLog.isDebug() ? "rect left = " + rect.left + ", top = " + rect.top + ", right = " + rect.right + ", bottom = " + rect.bottom : "");
				DebugLog.d(TAG, DebugLog.isDebug() ? "mFLAll.height = " + mRLAll.getHeight() : "");
				DebugLog.d(TAG, DebugLog.isDebug() ? "ScrrenHeight = " + ScreenUtils.screenHeight : "");
				// 屏幕高度 > rect.bottom
				if (mRLAll.getHeight() - rect.bottom > rect.top) {
					mKeyBoardHeight = mRLAll.getHeight() - (rect.bottom - rect.top);
					// 键盘显示之后，如果表情键盘已经显示着就表情键盘也拉到键盘的顶端
					DebugLog.d(TAG, DebugLog.isDebug() ? "mKeyBoardHeight = " + mKeyBoardHeight + ", mFLChoosePic.getHeight() = " + mFLChoosePic.getHeight() : "");
					if (mFLChoosePic.getHeight() != mKeyBoardHeight) {
						LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mFLChoosePic.getLayoutParams();
						// The picture panel takes the keyboard height, so swapping the two does
						// not move the edit field.
						layoutParams.height = mKeyBoardHeight;
						mFLChoosePic.requestLayout();

					}
					mIVBiaoqing.setSelected(false);
					// Runs once: the flag is cleared, and after 1 s the picture button is clicked
					// to swap the keyboard for the panel, but only if the type is still not text.
					if (isBiaoqingType) {
						isBiaoqingType = false;
						if (((BaseActivity) mContext).getHandler() != null) {
							((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {
								@Override
								public void run() {
									if (!isInputText()) {
										mIVBiaoqing.performClick();
									}
								}
							}, 1000);
						}
					}

				} else {
					// 有可能是偶发事件，只有当点击表情按钮才弹出表情键盘
					DebugLog.d(TAG, DebugLog.isDebug() ? "keyboarddown mKeyBoardHeight = " + mKeyBoardHeight : "");
					// No keyboard has been measured yet, so this layout does not close the dialog;
					// it only gives the picture panel a default height from resources.
					if (mKeyBoardHeight == 0) {
						mKeyBoardHeight = mContext.getResources().getDimensionPixelSize(R.dimen.detial_comment_input_biaoqing_height);
					} else {
						// Ignored while mIsStarting is set, so returning to the screen before the
						// keyboard comes back does not close the dialog; once the slide-down
						// starts, the listener removes itself.
						if (!mIsStarting.get()) {
							if (keyBoardDown()) {
								ViewUtils.removeLayoutListener(mRLAll, this);
							}
						}
					}
				}

			}
		});
	}

	/**
	 * 键盘收起后，如果表情面板没有选中，就收起整个评论框
	 */
	private boolean keyBoardDown() {
		DebugLog.d(TAG, DebugLog.isDebug() ? "mIVBiaoqing.isSelected() = " + mIVBiaoqing.isSelected() : "");
		// The return value tells the layout listener whether the slide-down started and the
		// listener can be removed.
		if (mIVBiaoqing.isSelected()) {
			return false;
		} else {
			animateDown();
			return true;
		}

	}

	public void animateDown() {
		// Before the views exist there is nothing to animate, so the keyboard is hidden and the
		// dialog is dismissed right away.
		if (mContext == null || mLLEdit == null) {
			KeyboardUtils.hideKeyboard(mContext, mEdit);
			dismiss();
			return;
		}

		TranslateAnimation animation = (TranslateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.action_up_to_down);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				KeyboardUtils.hideKeyboard(mContext, mEdit);
				// Dismisses only while the dialog is still showing and the fragment is resumed;
				// otherwise the end of the animation only hides the keyboard.
				if (getDialog() != null && getDialog().isShowing() && isResumed()) {
					try {
						dismiss();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			}
		});
		if (mLLEdit != null) {
			mLLEdit.startAnimation(animation);
		}
	}

	private void animateUp() {
		TranslateAnimation animation = (TranslateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.action_down_to_up);
		// Overrides whatever duration the animation resource holds.
		animation.setDuration(300);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				DebugLog.d(TAG, DebugLog.isDebug() ? "onAnimationEnd" : "");
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
				// Keyboard tracking starts only when the panel begins to appear, not at view
				// creation.
				addLayoutListener();
			}

		});

		mLLEdit.startAnimation(animation);
	}

	public void publishFinish() {
		// Hides only the progress bar; the dialog stays open, and the views must already exist.
		mPBPublishing.setVisibility(View.GONE);
	}

	/**
	 * 设置字数，同时更新完成按钮的状态
	 * @param num
	 */
	private void setCount(int num) {
		// For example, 0 shows nothing, 42 shows "42/100", and 130 shows whatever
		// ViewUtils.buildPageCountText builds for 130 against 100.
		if (num <= 0) {
			mCount.setText("");
		} else if (num <= MAX_COMMENT_SIZE) {
			mCount.setText(String.valueOf(num) + "/" + MAX_COMMENT_SIZE);
		} else {
			mCount.setText(ViewUtils.buildPageCountText(num, MAX_COMMENT_SIZE, mContext));
		}
		updateFinishBtn(num, getSelectedPics().size());
	}

	/**
	 * 更新评论框的完成按钮，只要评论字数大于零或者选择了图片都可以点击
	 * @param commentSize
	 */
	private void updateFinishBtn(int commentSize, int selectedSize) {
		// For example, empty text with one chosen picture still enables the button; only empty
		// text with no picture disables it.
		if (commentSize <= 0 && selectedSize <= 0) {
			mFinish.setEnabled(false);
		} else {
			mFinish.setEnabled(true);
		}
	}

	/**
	 * Keyed by picture path, so two entries with the same path keep only the later one; this same
	 * map is passed to both child fragments when they are built.
	 */
	private HashMap<String, PicInfo> mChoosedPicMap = new HashMap<String, PicInfo>();

	public void initFromLocal(List<PicInfo> picInfos) {
		// A null or empty list leaves the map unchanged; otherwise the map is replaced with the
		// non-null entries, and only the collect fragment, if already built, is told to refresh.
		if (picInfos != null && picInfos.size() > 0) {
			mChoosedPicMap.clear();
			for (PicInfo path : picInfos) {
				if (path != null) {
					mChoosedPicMap.put(path.getPath(), path);
				}
			}
			DebugLog.d(TAG, DebugLog.isDebug() ? "initFromLocal 1 mChoosedPicMap.size = " + mChoosedPicMap.size() : "");
			if (mChoosePicFragment != null) {
				mChoosePicFragment.updateSelectedInfo();
			}
			DebugLog.d(TAG, DebugLog.isDebug() ? "initFromLocal 2 mChoosedPicMap.size = " + mChoosedPicMap.size() : "");
		}
	}

	/**
	 * Stays 0 until a keyboard is measured or the resource default is taken.
	 */
	public int mKeyBoardHeight = 0;
	/**
	 * True from onStop until 500 ms after the next onStart.
	 */
	private AtomicBoolean mIsStarting = new AtomicBoolean(false);

	@Override
	public void onStart() {
		super.onStart();
		DebugLog.d(TAG, DebugLog.isDebug() ? "AddCommentDialogFragment onStart" : "");
		// False on the first start, so this only runs when the dialog comes back after being
		// stopped.
		if (mIsStarting.get()) {
			// 如果表情键盘没有显示的时候才显示键盘
			if (!mIVBiaoqing.isSelected()) {
				if (((BaseActivity) mContext).getHandler() != null) {
					((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							KeyboardUtils.toggleKeyboard(mContext);
						}
					}, 200);
				}
			}
			// 延迟后清除启动标志
			if (((BaseActivity) mContext).getHandler() != null) {
				((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						mIsStarting.set(false);
					}
				}, 500);
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Marks the next onStart as a return, which the layout listener and onStart both read.
		mIsStarting.set(true);
	}

	/**
	 * Does nothing for a null fragment or a finishing activity; show is needed because
	 * hideModelFragment may have hidden this fragment when the user last switched tabs.
	 */
	private void showModelFragment(Fragment fragment, int id) {
		if (fragment == null || ((BaseActivity) mContext).isFinishing()) {
			return;
		}
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.replace(id, fragment);
		ft.show(fragment);
		ft.commitAllowingStateLoss();

	}

	/**
	 * The fragment stays added and is only hidden, so its selection remains when the user switches
	 * back.
	 */
	public void hideModelFragment(Fragment fragment) {
		if (fragment == null || ((BaseActivity) mContext).isFinishing()) {
			return;
		}
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		ft.hide(fragment);
		ft.commitAllowingStateLoss();

	}

	@CheckSensitiveWordAnnotation
	private void addComment(String content) {
		// Without a listener nothing happens; the pictures are read at this moment, with their
		// type tags set, and the progress bar appears only when onPublish returns true.
		if (mHandler != null) {
			boolean isOk = mHandler.onPublish(content, getSelectedPics());
			if (isOk) {
				mPBPublishing.setVisibility(View.VISIBLE);
			}
		}
	}
}
