/*
 * Shows a pull-to-refresh list of SquareUserInfo contacts with invite, avatar and follow actions,
 * and puts a placeholder footer in place of the list when it is empty, offline or the server
 * failed. ContactsPresenter is created in onActivityCreated and fetches pages, then calls back
 * through the IContactView methods here. The isRefresh flag is set by beginRefresh and cleared by
 * the pull-down callbacks, so only one refresh is scheduled at a time. mFooterView tracks the
 * single placeholder attached to mFrameAdapter, so it can be swapped or removed later.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chanven.commonpulltorefresh.PtrFrameLayout;
import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.IContactView;
import com.xp.lormetec.ui.fragment.abs.BaseRefreshRecyclerFragment;
import com.xp.lormetec.ui.presenter.ContactsPresenter;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.view.adapter.ContanctsAdapter;
import com.xp.lormetec.widget.view.NoContentHolderView;

public class ContactsFragment extends BaseRefreshRecyclerFragment implements IContactView {
	private final String TAG = "ContactsFragment";
	/**
	 * True from beginRefresh until a pull-down callback reports completion, failure or cancel; it
	 * blocks both beginRefresh and the placeholder's retry action.
	 */
	private boolean isRefresh = false;
	private ContactsPresenter mContactsPresenter;
	/**
	 * The placeholder currently added to mFrameAdapter, or null when none is attached.
	 */
	private NoContentHolderView mFooterView = null;
	@Override
	protected void configRecyclerView(RecyclerView recyclerView) {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRVType.setLayoutManager(linearLayoutManager);
		ptrClassicFrameLayout.setHeaderToChanged(2);
	}

	@Override
	protected void initAadapter(Context context) {
		// Each row action is handed to the presenter; the null checks cover taps that arrive
		// before onActivityCreated has created it.
		mAdapter = new ContanctsAdapter(mContext, new ContanctsAdapter.ContactActionListener() {
			
			@Override
			public void onInviteClick(SquareUserInfo squareUserInfo) {
				if(mContactsPresenter != null){
					mContactsPresenter.inviteUser((BaseActivity)mContext, squareUserInfo);
				}
			}
			
			@Override
			public void onAvatarClick(SquareUserInfo squareUserInfo) {
				if(mContactsPresenter != null){
					mContactsPresenter.openSquarePersonInfoActivity((BaseActivity)mContext, squareUserInfo);
				}
			}
			
			@Override
			public void onAttentionClick(SquareUserInfo squareUserInfo) {
				if(mContactsPresenter != null){
					// The call is chosen by the current state: a followed user gets
					// cancelAttention, any other gets payAttention; the flag itself only flips in
					// the success callbacks.
					if(squareUserInfo.isAttentioned()){
						//取消关注
						mContactsPresenter.cancelAttention((BaseActivity)mContext, squareUserInfo);
					}else{
						//关注
						mContactsPresenter.payAttention((BaseActivity)mContext, squareUserInfo);
					}
				}
			}
		});
		((ContanctsAdapter)mAdapter).setImageRefs(mShowImageViewList);
		// Footer placeholders and the load-more footer are attached to this wrapper, not to
		// mAdapter.
		mFrameAdapter = new RecyclerAdapterWithHF(mAdapter);
	}
	
	protected void initPresenter(){
		mContactsPresenter = new ContactsPresenter(this);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The presenter must exist before the handlers below fire and before beginRefresh triggers
		// the first load.
		initPresenter();
		ptrClassicFrameLayout.setPtrHandler(new com.chanven.commonpulltorefresh.a_2() {
			@Override
			public void a(PtrFrameLayout paramPtrFrameLayout) {
				if(mContactsPresenter != null){
					mContactsPresenter.refreshData((BaseActivity)mContext);
				}
			}
		});

		ptrClassicFrameLayout.setLoadMoreHandler(new PtrFrameLayout.a_2() {
			@Override
			public void a() {
				if(mContactsPresenter != null){
					mContactsPresenter.loadMore((BaseActivity)mContext);
				}
			}
		});
		beginRefresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		clearData();
	}
	/**
	 * 显示没有网络的页面
	 */
	@Override
	public void showNonetworkPage(){
		// Adding the footer is posted to the activity handler; nothing happens when mContext is
		// null or the activity has no handler.
		if(mContext != null && ((BaseActivity) mContext).getHandler() != null){
			((BaseActivity) mContext).getHandler().post(new Runnable() {
				@Override
				public void run() {
					addFooterView(NoContentHolderView.createByType(mContext, R.string.no_network_connected));
				}
			});
		}
	}

	@Override
	public void showNonetworkDialog() {
		DebugLog.log(TAG, "showNonetworkDialog");
		if(mContext != null && ((BaseActivity) mContext).getHandler() != null){
			showToast(mContext.getString(R.string.no_network_connected_toast));
			((BaseActivity) mContext).getHandler().post(new Runnable() {
				@Override
				public void run() {
					addFooterView(NoContentHolderView.createByType(mContext, R.string.no_network_connected));
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(mAdapter != null){
			// Rebinding every row on resume picks up changes made to SquareUserInfo objects while
			// the fragment was hidden.
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPayAttentionSucc(Object... params) {
		DebugLog.log(TAG, "onPayAttentionSucc");
		// The presenter passes back the SquareUserInfo it was given; indexOf returns -1 if the row
		// is gone, and then no row is refreshed.
		if(params != null && params.length > 0 && params[0] != null && params[0] instanceof SquareUserInfo){
			SquareUserInfo squareUserInfo = (SquareUserInfo) params[0];
			squareUserInfo.setAttentioned(true);
			int position = mAdapter.getDataList().indexOf(squareUserInfo);
			if(position >= 0 && position < mAdapter.getDataList().size()){
				mAdapter.notifyItemChanged(position);
			}
		}
	}

	@Override
	public void onPayAttentionFail() {
	}

	@Override
	public void onCancelAttentionSucc(Object... params) {
		DebugLog.log(TAG, "onCancelAttentionSucc");
		if(params != null && params.length > 0 && params[0] != null && params[0] instanceof SquareUserInfo){
			SquareUserInfo squareUserInfo = (SquareUserInfo) params[0];
			squareUserInfo.setAttentioned(false);
			int position = mAdapter.getDataList().indexOf(squareUserInfo);
			if(position >= 0 && position < mAdapter.getDataList().size()){
				mAdapter.notifyItemChanged(position);
			}
		}
	}


	@Override
	public void onCancelAttentionFail() {
	}

	@Override
	public void onPulldownDataCancel() {
		// Clearing the flag lets a later beginRefresh or placeholder retry run again.
		isRefresh = false;
		ptrClassicFrameLayout.g();
	}

	@Override
	public void onPulldownDataFail() {
		ptrClassicFrameLayout.g();
		isRefresh = false;
		ptrClassicFrameLayout.c();
		if(mContext != null){
			// A server_not_ready tip gets a retry action in addFooterView.
			addFooterView(NoContentHolderView.createByType(mContext, R.string.server_not_ready));
		}
	}

	@Override
	public void onPulldownDataReceived(boolean lastPage) {
		ptrClassicFrameLayout.g();
		// Load more is enabled first and setBottomFooter may turn it off again: with lastPage true
		// it ends disabled and shows the no-more-data text.
		ptrClassicFrameLayout.setLoadMoreEnable(true);
		setBottomFooter(lastPage);
		addEmptyFooterView();
		isRefresh = false;
		ptrClassicFrameLayout.c();
	}
	
	/**
	 * Zero items gives the empty_contacts tip; otherwise the old tip is detached and
	 * addFooterView(null) runs only its visibility-restoring branch.
	 */
	private void addEmptyFooterView(){
		boolean hasRecord = mAdapter.getItemCount() > 0;
		if(!hasRecord && mContext != null){
			addFooterView(NoContentHolderView.createByType(mContext, R.string.empty_contacts));
		}else if(hasRecord){
			removeFooterView();
			mFooterView = null;
			addFooterView(null);
		}
	}

	@Override
	public void onPullupDataCancel() {
		ptrClassicFrameLayout.b(true);
	}

	@Override
	public void onPullupDataFail() {
		ptrClassicFrameLayout.b(true);
		if(mContext != null){
			// A failed load-more keeps the rows already shown and only toasts, unlike a pull-down
			// failure, which adds a placeholder.
			showToast(mContext.getString(R.string.server_is_down));
		}
	}

	@Override
	public void onPullupDataReceived(boolean lastPage) {
		ptrClassicFrameLayout.b(true);
		setBottomFooter(lastPage);
	}

	@Override
	public void showToast(String message) {
		AppUtils.showToast(message);
	}
	private void removeFooterView(){
		if (mFooterView != null) {
			mFrameAdapter.e(mFooterView);
		}
	}

	public void addFooterView(NoContentHolderView tipView){
		boolean hasRecord = ((ContanctsAdapter)mAdapter).hasMultipleItems();
		DebugLog.log(TAG, DebugLog.isDebug()?"hasRecord = " + hasRecord: "");
		// The old tip is detached when records exist or a new tip replaces it, so at most one
		// placeholder stays attached; otherwise the current one is left as it is.
		if((hasRecord || tipView != null) && mFooterView != null){
			mFrameAdapter.e(mFooterView);
		}
		if(!hasRecord && tipView != null){
			DebugLog.log(TAG, DebugLog.isDebug()?"add Footer view = " + hasRecord: "");
			mFooterView = tipView;
			// Only the server_not_ready and no_network_connected tips offer retry; the
			// empty_contacts tip has none, and retry is ignored while isRefresh is true.
			if(mFooterView.getType() == R.string.server_not_ready || mFooterView.getType() == R.string.no_network_connected){
				mFooterView.setNoContentHolderAction(new NoContentHolderView.OnHolderActionListener(){
					@Override
					public void onAction() {
						if (!isRefresh) {
							removeFooterView();
							beginRefresh();
						}
					}
				});
			}
			mFrameAdapter.d(tipView);
			// When d() exceeds 1, the first view from c() is hidden while a tip is shown, and the
			// else branch makes it visible again.
			if(mFrameAdapter.d() > 1){
				mFrameAdapter.c().get(0).setVisibility(View.GONE);
			}
		}else if(mFrameAdapter.d() > 1){
			mFrameAdapter.c().get(0).setVisibility(View.VISIBLE);
		}
	}
	/**
	 * isShow true means the last page was reached: load more is disabled and the footer says there
	 * is no more data; false re-enables it with the click-to-load-more text.
	 */
	public void setBottomFooter(boolean isShow) {
		if (isShow) {
			ptrClassicFrameLayout.setLoadMoreEnable(false);
			if(mContext != null){
				DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), false,mContext.getString(R.string.square_recommand_no_more_data));
			}
		} else {
			ptrClassicFrameLayout.setLoadMoreEnable(true);
			if(mContext != null){
				DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), true,mContext.getString(R.string.click_to_load_more));
			}
		}
	}
	
	public void clearData(){
		if (mAdapter != null) {
			mAdapter.clear();
		}
		// mFrameAdapter is checked too, because onDestroy can run before the adapters were built.
		if (mFooterView != null && mFrameAdapter != null) {
			mFrameAdapter.e(mFooterView);
			mFooterView = null;
		}
	}
	
	/**
	 * 需要手动刷新，调用这个函数
	 */
	public void beginRefresh(){
		// The flag is set before posting, so repeated calls within the 100 ms delay schedule only
		// one refresh; without a context or handler the flag stays false.
		if (!isRefresh && mContext != null && ((BaseActivity)mContext).getHandler() != null) {
			isRefresh = true;
			((BaseActivity)mContext).getHandler().postDelayed(new Runnable() {
				public void run() {
					DebugLog.log(TAG, "autoRefresh");
					ptrClassicFrameLayout.a(true);
				}
			}, 100L);
		}
	}

	@Override
	public void inviteUserFail() {
		if(mContext != null){
			// Failure only toasts; success changes nothing on screen.
			showToast(mContext.getString(R.string.contacts_invite_fail));
		}
	}

	@Override
	public void inviteUserSucc(Object... params) {
		
	}
	
}
