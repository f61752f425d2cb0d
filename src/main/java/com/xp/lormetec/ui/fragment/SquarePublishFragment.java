/*
 * Builds the screen for composing a post from text and pictures, shown as a recycler list whose
 * adapter holds the input text. It hands nearly all picture bookkeeping to a presenter chosen by
 * the int type given at construction. That presenter is created only in onCreateView, so the
 * public delegating methods need onCreateView to have run first, and setOnCanPublishListener must
 * be called before it to take effect. The fragment also owns three overlays: a full-screen picture
 * detail popup, one shared "know" dialog reference, and a floating note view that any list scroll
 * hides.
 */
package com.xp.lormetec.ui.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.AppBaseActivity;
import com.xp.lormetec.ui.SquarePublishActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.ISquarePublishView;
import com.xp.lormetec.ui.callback.abs.IPublishSquareHandler;
import com.xp.lormetec.ui.fragment.abs.BaseRecyclerFragment;
import com.xp.lormetec.ui.presenter.publish.HuatiPbulishPresenter;
import com.xp.lormetec.ui.presenter.publish.MakePicPublishPresenter;
import com.xp.lormetec.ui.presenter.publish.SquarePublishPresenter;
import com.xp.lormetec.util.KeyboardUtils;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.DialogUtils;
import com.xp.lormetec.utils.PopupWindowUtils;
import com.xp.lormetec.view.adapter.SquarePublishAdapter;
import com.xp.lormetec.widget.view.PublishDetialPicView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SquarePublishFragment extends BaseRecyclerFragment implements
		ISquarePublishView {
	private static final String TAG = "SquarePublishFragment";
	/**
	 * Selects the presenter in createPublishPresenter; the no-argument constructor leaves it 0,
	 * which falls to the default case.
	 */
	private int mType;
	private SquarePublishPresenter mPresenter;

	/**
	 * Pictures handed in before the adapter exists; initAadapter passes them to the presenter
	 * after a delay.
	 */
	private List<PicInfo> mPublishData;
	/**
	 * Non-null while a detail popup may be open; cleared only once PopupWindowUtils reports a
	 * successful dismiss.
	 */
	private PopupWindow mDetialPopWin;
	/**
	 * Shared by showFullDialog and showInputErrorDialog, so opening one replaces the reference to
	 * the other.
	 */
	private Dialog mDialog;
	/**
	 * Held here because the presenter does not exist yet; onCreateView copies it into the
	 * presenter.
	 */
	private SquarePublishPresenter.OnCanPublishListener mListener;
	private View mViewNote;

	public SquarePublishFragment() {
		super();
	}

	public SquarePublishFragment(int type) {
		super();
		this.mType = type;
	}

	/**
	 * If dismissPopup returns false the reference is kept, so isDetialPicShowing can still consult
	 * the popup.
	 */
	private void cancelDeletePopwin() {
		boolean canChangePublishState = PopupWindowUtils.dismissPopup(
				(BaseActivity) this.mContext, this.mDetialPopWin);
		if (canChangePublishState) {
			this.mDetialPopWin = null;
		}
	}

	private void cancelDialog() {
		if (this.mDialog != null) {
			mDialog.cancel();
			mDialog.dismiss();
			mDialog = null;
		}
	}

	public void addCameraList(List<PicInfo> list) {
		mPresenter.addCamearPhotoList(list);
	}

	public PicInfo addCameraPath(String cameraPath) {
		return mPresenter.addCameraPath(cameraPath);
	}

	public void addPhotoList(List<PicInfo> list) {
		mPresenter.addPhotoList(list);
	}

	public PicInfo addPhotoPath(String photoPath) {
		return mPresenter.addPhotoPath(photoPath);
	}

	public void addPublishData(ArrayList<PicInfo> picList) {
		mPublishData = picList;
	}

	public void addSaveList(List<PicInfo> list) {
		mPresenter.addSaveList(list);
	}

	public PicInfo addSavePath(String savedPath) {
		return mPresenter.addSavePath(savedPath);
	}

	public void addWorksList(List<PicInfo> list) {
		mPresenter.addWorksList(list);
	}

	public boolean canPublish() {
		return mPresenter.canPublish();
	}
	
	/**
	 * Both presenter calls cast mAdapter, so this relies on initAadapter having already created a
	 * SquarePublishAdapter.
	 */
	@Override
	protected void configRecyclerView(RecyclerView recyclerView) {
		mPresenter.configRecyclerView((BaseActivity) mContext, this.mRVType,
				(SquarePublishAdapter) mAdapter);
		mPresenter.configAdapter((SquarePublishAdapter) mAdapter);
	}

	/**
	 * Picks the presenter flavour: 1 and any unlisted value such as 0 give SquarePublishPresenter,
	 * 2 gives HuatiPbulishPresenter, 3 gives MakePicPublishPresenter.
	 */
	public SquarePublishPresenter createPublishPresenter(int type) {
		SquarePublishPresenter presenter;
		switch (type) {
		case 1:
			presenter = new SquarePublishPresenter(this);
			break;
		case 2:
			presenter = new HuatiPbulishPresenter(this);
			break;
		case 3:
			presenter = new MakePicPublishPresenter(this);
			break;
		default:
			presenter = new SquarePublishPresenter(this);
			break;
		}
		return presenter;
	}

	/**
	 * Does nothing when no note was ever shown or it is already gone, so scroll callbacks can call
	 * it on every movement.
	 */
	@Override
	public void dismissNote() {
		if (mViewNote != null && mViewNote.getVisibility() != View.GONE) {
			mViewNote.setVisibility(View.GONE);
		}
	}

	public ArrayList<PicInfo> getAllPic() {
		return mPresenter.getAllData();
	}

	@Override
	public BaseActivity getBaseActivity() {
		return (BaseActivity) mContext;
	}

	public HashMap<String, PicInfo> getCameraMap() {
		return mPresenter.getCameraMap();
	}

	public HashMap<String, PicInfo> getPhotoMap() {
		return mPresenter.getPhotoMap();
	}

	public SquarePublishPresenter getPresenter() {
		return mPresenter;
	}

	public HashMap<String, PicInfo> getSaveMap() {
		return mPresenter.getSaveMap();
	}

	@Override
	public SquarePublishFragment getSquarePublishFragment() {
		return this;
	}

	@Override
	public String getText() {
		return ((SquarePublishAdapter) this.mAdapter).getInputText();
	}

	public boolean hasEdit() {
		return mPresenter.hasEdit();
	}

	@Override
	protected void initAadapter(Context context) {
		mAdapter = new SquarePublishAdapter(context);
		// Pending pictures are queued only if there are some and the activity has a handler. The
		// runnable reads mPresenter when it runs 500 ms later, not when it is posted, so it picks
		// up the presenter set in onCreateView.
		if (mPublishData != null && mPublishData.size() > 0
				&& ((BaseActivity) mContext).getHandler() != null) {
			((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {

				@Override
				public void run() {
					mPresenter.addPublishData(mPublishData);
				}
			}, 500);
		}
		((SquarePublishAdapter) mAdapter).setImageRefs(mShowImageViewList);
		((SquarePublishAdapter) mAdapter)
				.setItemClickListener(mPresenter.createOnComplexItemClickListener());
		mOnScrollListener = new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView,
					int newState) {
				// The keyboard is hidden as soon as the user starts dragging the list.
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
					KeyboardUtils
							.hideKeyboard(
									mContext,
									((SquarePublishAdapter) mAdapter).getEditText());
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				// Any vertical movement, up or down, removes the first-use note.
				if (dy != 0) {
					dismissNote();
				}
			}
		};
	}

	public boolean isDetialPicShowing() {
		return mDetialPopWin != null && mDetialPopWin.isShowing();
	}

	public boolean isPublishTaskRunning() {
		return mPresenter.isPublishTaskRunning();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = super
				.onCreateView(inflater, container, savedInstanceState);
		// The presenter must exist before the listener and activity are given to it. getActivity
		// is cast to SquarePublishActivity, so hosting this fragment in another activity throws
		// here.
		mPresenter = createPublishPresenter(mType);
		mPresenter.setOnCanPublishListener(mListener);
		mPresenter.initActivity((SquarePublishActivity) getActivity());
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Passes true on pause and false on resume so the two calls mirror the lifecycle.
		startOrstopPlay(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		startOrstopPlay(false);
	}

	@Override
	public void openDetialPic(int selectedIndex) {
		PublishDetialPicView detialView = new PublishDetialPicView(mContext);
		detialView.setPublishDetial();
		detialView.setData(mPresenter.getAllData());
		// The viewer index is one less than the list index: selectedIndex 1 opens the first
		// picture (position 0), and selectedIndex 3 opens position 2.
		detialView.setPosition(selectedIndex - 1);
		detialView.setPublishDetialPicAction(new PublishDetialPicView.PublishDetialAction() {

			@Override
			public int onPicChanged(int position, PicInfo info) {
				// Deleting in the viewer removes the picture from the presenter's data at once;
				// the adapter is refreshed when the viewer closes.
				mPresenter.removePic(info);
				return 0;
			}

			@Override
			public void onClose() {
				cancelDeletePopwin();
				mPresenter.updateAdapter();
			}

			@Override
			public void onMaxSelected() {
			}

			@Override
			public void onConfirm() {
			}
		});
		mDetialPopWin = PopupWindowUtils.createPublishDetailPopup(mContext,
				detialView);
		// Refreshes the list on every dismissal, including ones not made through onClose, so
		// deleted pictures disappear from the list.
		mDetialPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				mAdapter.notifyDataSetChanged();
			}
		});

		PopupWindowUtils.showPopupAtLocation((BaseActivity) mContext,
				mDetialPopWin, ((BaseActivity) mContext).getRootView(),
				Gravity.TOP, 0, 0);
	}

	public void publish(IPublishSquareHandler handler) {
		// Does nothing when the context is null or not an AppBaseActivity, so the caller gets no
		// callback in that case.
		if ((this.mContext != null) && (this.mContext instanceof AppBaseActivity)) {
			this.mPresenter.publish((AppBaseActivity) this.mContext, handler);
		}
	}

	public void removeSelectedList(List<PicInfo> list) {
		mPresenter.removeSelectedList(list);
	}

	public void setOnCanPublishListener(SquarePublishPresenter.OnCanPublishListener listener) {
		mListener = listener;
	}

	public void setText(String text) {
		((SquarePublishAdapter) this.mAdapter).setInputText(text);
	}

	@Override
	public void showFullDialog() {
		mDialog = DialogUtils.createKnowDialog(mContext,
				mContext.getString(R.string.beyond_max_size),
				new DialogUtils.DialogListener() {

					@Override
					public void onOk() {
						cancelDialog();
					}

					@Override
					public void onCancel() {
						cancelDialog();
					}
				});
		// When the activity is finishing, the dialog is built and kept in mDialog but not shown.
		if (!((BaseActivity) mContext).isFinishing()) {
			mDialog.show();
		}
	}

	@Override
	public void showInputErrorDialog() {
		// Built from getActivity, while the finishing check below uses mContext.
		mDialog = DialogUtils.createKnowDialog(getActivity(),
				getString(R.string.input_beyond_max_error),
				new DialogUtils.DialogListener() {

					@Override
					public void onOk() {
						cancelDialog();
					}

					@Override
					public void onCancel() {
						cancelDialog();
					}
				});
		if (!((BaseActivity) mContext).isFinishing()) {
			mDialog.show();
		}
	}

	@Override
	public void showNote() {
		mViewNote = new View(mContext);
		FrameLayout.LayoutParams paramsNote = new FrameLayout.LayoutParams(
				mContext.getResources().getDimensionPixelSize(
						R.dimen.square_publish_note_width),
				mContext.getResources().getDimensionPixelSize(
						R.dimen.square_publish_note_height));
		// Places the note so it straddles the bottom edge of the first visible row: with a row
		// height of 300 and a note height of 80, topMargin is 260. With no rows it is centred on
		// the screen: a height of 1920 gives 960 − 40 = 920.
		View child1 = mRVType.getChildAt(0);
		if (child1 != null) {
			paramsNote.topMargin = child1.getHeight() - paramsNote.height / 2;
		} else {
			paramsNote.topMargin = ScreenUtils.screenHeight / 2
					- paramsNote.height / 2;
		}
		// One tenth of the screen width, for example 108 px on a 1080 px screen.
		paramsNote.leftMargin = ScreenUtils.screenWidth / 10;
		mViewNote.setLayoutParams(paramsNote);
		mViewNote.setBackgroundResource(R.drawable.first_show_publish_note);
		// Each call adds a new view, and mViewNote then points to the newest one, which is the one
		// dismissNote hides.
		mFLAll.addView(mViewNote);
		mViewNote.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismissNote();
			}
		});
	}
}
