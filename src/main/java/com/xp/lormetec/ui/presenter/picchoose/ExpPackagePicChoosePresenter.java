/*
 * Picker over emoji-package pictures fetched from the server, either from ExpPackageDetailClient
 * in one load or from PicListClient page by page, chosen by the type passed in. getFirstPageData
 * and getNextPageData hand updateData to a background executor. updateData checks the network,
 * fetches through getPicList and marks earlier selections. It then posts to the activity's handler
 * to deliver the data or report failure, and to refresh the activity header. getPicList sets
 * isFinish and isClientSucc as side results that the posted runnable reads, so the fetch must
 * finish before the post.
 */
package com.xp.lormetec.ui.presenter.picchoose;

import android.os.Handler;
import android.view.View;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.ExpPackageDetailClient;
import com.xp.lormetec.http.json.PicListClient;
import com.xp.lormetec.http.json.object.NormalBaseObj;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.ChoosePicActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.IPicChooseView;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.widget.view.NoContentHolderView;

import java.util.ArrayList;
import java.util.List;

public class ExpPackagePicChoosePresenter extends IChoosePicPresenter {
	private List<PicInfo> mPicList = null;

	/**
	 * Passed to the detail client as the user id and to the paged client as the category id.
	 */
	private long classifyId;

	/**
	 * True when no further page exists; the detail branch always sets it, since it loads only
	 * once.
	 */
	protected boolean isFinish = false;
	/**
	 * 当前页码
	 * */
	protected int mCurrentPage = 0;
	
	/**
	 * Outcome of the latest fetch, read on the handler thread to choose between onDataReceived and
	 * onDataReceivedFail.
	 */
	protected boolean isClientSucc = false;

	/**
	 * Only PIC_TYPE_EXP_PACKAGE enables paging; every other value takes the single-load detail
	 * branch.
	 */
	private int type;

	public ExpPackagePicChoosePresenter(IPicChooseView chooseActView,
			int currentChooseNum, long classifyId, int type) {
		super(chooseActView, currentChooseNum, 0);
		this.classifyId = classifyId;
		this.type = type;
	}

	private void removePic() {
		if (mWeakRef.get() == null) {
			return;
		}
		removePic(mPicList);
	}

	private void updateData() {
		// Without a network, the loading dialog is hidden and the view is told the load was
		// cancelled, both on the UI handler.
		if (!checkNetwork(mWeakRef.get())) {
			if (mWeakRef.get() != null) {
				final BaseActivity activity = mWeakRef.get().getBaseActivity();
				if (activity != null) {
					final Handler handler = activity.getHandler();
					if (handler != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								activity.hideLoadingDialog();
								mWeakRef.get().onDataReceivedCancel();
							}
						});
					}
				}
			}
		} else {
			// The fetch runs on the calling executor thread; only the view updates are posted.
			mPicList = getPicList();
			findSelectedPic(mPicList);
			if (mWeakRef.get() != null) {
				final BaseActivity activity = mWeakRef.get().getBaseActivity();
				if (activity != null) {
					final Handler handler = activity.getHandler();
					if (handler != null) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (!isClientSucc) {
									mWeakRef.get().onDataReceivedFail();
								} else {
									mWeakRef.get().onDataReceived(mPicList,
											isFinish);
									// Advanced only after a successful delivery, so a failed page
									// is requested again with the same counter next time.
									mCurrentPage ++;	
								}

								// initActivity runs again once data arrives, so the bottom bar's
								// visibility reflects the new list.
								if (activity instanceof ChoosePicActivity) {
									initActivity((ChoosePicActivity) activity);
									activity.hideLoadingDialog();
								}

							}
						});
					}
				}
			}
		}

	}

	@Override
	public void clickBack() {
		removePic();
		super.clickBack();
	}

	@Override
	public NoContentHolderView createNoContentView() {
		return NoContentHolderView.createByType(mWeakRef.get()
				.getBaseActivity(), R.string.empty_exp_package);
	}

	@Override
	public void getFirstPageData() {
		isLoadFirstPage = true;
		// The dialog is shown only for a ChoosePicActivity host; the success path in updateData
		// hides it only for that class too.
		if (mWeakRef.get().getBaseActivity() instanceof ChoosePicActivity) {
			initActivity((ChoosePicActivity) mWeakRef.get().getBaseActivity());
			mWeakRef.get().getBaseActivity().showLoadingDialog();
		}
		ExecuteFactory.execute(new Runnable() {
			@Override
			public void run() {
				// The page reset happens on the worker thread just before fetching.
				mCurrentPage = 0;
				updateData();
			}
		});
	}

	@Override
	public void getNextPageData() {
		isLoadFirstPage = false;
		// Detail lists arrive in one request, so next-page requests are ignored for them.
		if (type != ChoosePicConstants.PIC_TYPE_EXP_PACKAGE) {
			return;
		}

		ExecuteFactory.execute(new Runnable() {
			@Override
			public void run() {
				updateData();
			}
		});

	}

	protected List<PicInfo> getPicList() {
		List<PicInfo> result = null;
		if (type != ChoosePicConstants.PIC_TYPE_EXP_PACKAGE) {
			ExpPackageDetailClient client = (ExpPackageDetailClient) DataClientManager
					.getInstance().getClient(85);
			client.setUserId(classifyId);
			client.setPageIndex(0);
			client.setNeedRefresh(true);
			List<NormalBaseObj> list = client.getList(1);
			// The first element of the detail list is dropped, and a list of one item or fewer
			// gives no pictures; for example, 5 items yield the pictures at indexes 1 to 4.
			if (list != null && list.size() > 1) {
				result = (List<PicInfo>) (List<?>) list.subList(1, list.size());
			}
			isFinish = true;
			isClientSucc = client.isSuccess();
		} else {
			PicListClient client = (PicListClient) DataClientManager
					.getInstance().getClient(57);
			// The current page counter is passed through setSortType.
			client.setSortType(mCurrentPage);
			client.setCategoryId(classifyId);
			client.setNeedRefresh(true);
			result = client.getList(1);
			// isFinish is the inverse of the client's hasMore flag.
			isFinish = !client.getHasMore();
			isClientSucc = client.isSuccess();
		}
		// Never returns null, so findSelectedPic and onDataReceived get an empty list when the
		// client gives nothing.
		if (result == null) {
			result = new ArrayList<PicInfo>();
		}
		return result;
	}

	@Override
	public void initActivity(ChoosePicActivity chooseAct) {
		super.initActivity(chooseAct);
		if (chooseAct != null) {
			chooseAct.getCancelView().setVisibility(View.GONE);
			chooseAct.getTitleView().setText("收藏的表情包");
			// The bottom bar is hidden only when the list is empty on the first page; an empty
			// later page leaves its visibility as it was.
			if (mPicList == null || mPicList.size() == 0) {
				if (mCurrentPage == 0) {
					chooseAct.getBottomView().setVisibility(View.GONE);
				}
			} else {
				chooseAct.getBottomView().setVisibility(View.VISIBLE);
			}
			chooseAct.initOkBtn(mThisPageChoosedPicNum);
		}
	}

}
