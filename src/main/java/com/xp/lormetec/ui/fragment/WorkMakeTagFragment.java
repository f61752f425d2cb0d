/*
 * Shows the words of one classification, read from the CLASSIFY_ID argument, in a three-column
 * pull-to-refresh grid; WorkMakeTagPresenter loads the data and reports back through the
 * IWorkMakeTagView callbacks. onActivityCreated must run before any load: it reads the id, builds
 * the presenter and wires the refresh handler so that a pull asks the presenter for data. Besides
 * a pull, loads start through beginRefresh. The isRefresh flag is set there and cleared by the
 * received, cancelled and failed callbacks, so two loads cannot overlap. One footer held in
 * mFooterView shows the empty, server-error or no-network state below the grid, and tapping a word
 * opens EditWordActivity.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chanven.commonpulltorefresh.PtrFrameLayout;
import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.WordJsonDataClient;
import com.xp.lormetec.http.json.object.WordModel;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.EditWordActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.callback.IWorkMakeTagView;
import com.xp.lormetec.ui.fragment.abs.BaseRefreshRecyclerFragment;
import com.xp.lormetec.ui.presenter.WorkMakeTagPresenter;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.tugele.utils.stat.CategoryPingback;
import com.xp.lormetec.view.adapter.multi.factory.WorksWallFactory;
import com.xp.lormetec.widget.view.NoContentHolderView;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

public class WorkMakeTagFragment extends BaseRefreshRecyclerFragment implements IWorkMakeTagView {
	private final String TAG = "WorkMakeTagFragment";
	private WorkMakeTagPresenter mWorkMakeTagPresenter;
	public static final String CLASSIFY_ID = "CLASSIFY_ID";
	private long classifyId;
	public static final String EDIT_WORD_MODEL_ID = "edit_word_model_id";
	public static final String EDIT_WORD_MODEL_CLASSIFY_ID = "EDIT_WORD_MODEL_CLASSIFY_ID";
	/**
	 * Debounce for word taps: a tap clears it, and it is set back 200 ms later, so taps in between
	 * are ignored.
	 */
	private AtomicBoolean mClickAble = new AtomicBoolean(true);
	/**
	 * True while a load started by beginRefresh is pending; a footer retry checks it so it does
	 * not start a second load.
	 */
	private boolean isRefresh = false;
	/**
	 * The footer currently in the header/footer wrapper, kept so that it can be removed before
	 * another footer is added.
	 */
	private NoContentHolderView mFooterView = null;
	/**
	 * The id travels in the arguments rather than a field, so it can be read back in
	 * onActivityCreated.
	 */
	public static WorkMakeTagFragment newInstance(long classifyId) {
		WorkMakeTagFragment mInstance = new WorkMakeTagFragment();
		Bundle args = new Bundle();
		args.putLong(WorkMakeTagFragment.CLASSIFY_ID, classifyId);
		mInstance.setArguments(args);
		return mInstance;
	}

	@Override
	protected void configRecyclerView(RecyclerView mRecyclerView) {
		if (mRecyclerView != null) {
			int space = mContext.getResources().getDimensionPixelSize(R.dimen.jingtai_circle_item_space);
			mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(space));
			final GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
			mRecyclerView.setLayoutManager(layoutManager);
			layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					// items of view type -102 take one column, all others fill the row
					if (mAdapter.getItemViewType(position) == -102) {
						return 1;
					} else {
						return layoutManager.getSpanCount();
					}
				}
			});
		}
	}

	@Override
	protected void initAadapter(Context context) {
		mAdapter = new NormalMultiTypeAdapter(context, new WorksWallFactory());
		((NormalMultiTypeAdapter) mAdapter).setList(mShowImageViewList);
		mFrameAdapter = new RecyclerAdapterWithHF(mAdapter);
		((NormalMultiTypeAdapter) mAdapter).setOnComplexItemClickListener(new OnComplexItemClickListener() {

			@Override
			public void onItemClick(int currentPos, int type, int subType) {
				// Clicks report positions in the wrapper, which may include header rows, so the
				// wrapper's count from a() is subtracted before indexing the inner adapter's list.
				if (mFrameAdapter.a() > 0) {
					currentPos -= mFrameAdapter.a();
				}
				switch (type) {
				case 4105:
					// The flag is checked and then cleared, so a second tap within the delay skips
					// the whole branch.
					if (mClickAble.get()) {
						mClickAble.set(false);
						Serializable serializableData = (Serializable) ((NormalMultiTypeAdapter) mAdapter).getItemPosition(currentPos);
						// Items that are not WordModel open nothing, but the flag is still
						// re-armed below.
						if (serializableData instanceof WordModel) {
							Bundle bundle = new Bundle();
							bundle.putInt(EDIT_WORD_MODEL_ID, ((WordModel) serializableData).getId());
							bundle.putLong(EDIT_WORD_MODEL_CLASSIFY_ID, ((WordModel) serializableData).getFirstClassifyId());
							getBaseActivity().openActivity(EditWordActivity.class, bundle);
							((BaseActivity) mContext).overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
							// 上报大词
							CategoryPingback.reportCategoryWordMode((int) ((WordModel) serializableData).getSecondClassifyId(), ((WordModel) serializableData).getId());
						}
						// The flag is only re-armed when the activity has a handler; otherwise it
						// stays false.
						if (((BaseActivity) mContext).getHandler() != null) {
							((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {

								@Override
								public void run() {
									mClickAble.set(true);
								}
							}, 200);
						}
					}
					break;
				}
			}
		});
	}

	protected void initPresenter() {
		mWorkMakeTagPresenter = new WorkMakeTagPresenter(this, classifyId);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The id must be read before initPresenter, because the presenter is built with
		// classifyId.
		classifyId = getArguments().getLong(CLASSIFY_ID);
		initPresenter();
		mOnScrollListener = new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Image work is paused while the user drags and resumed once scrolling is idle;
				// the settling state leaves it unchanged.
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
					((NormalMultiTypeAdapter) mAdapter).setPause(true);
				} else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
					((NormalMultiTypeAdapter) mAdapter).setPause(false);
				}
			}
		};
		ptrClassicFrameLayout.setPtrHandler(new com.chanven.commonpulltorefresh.a_2() {

			@Override
			public void a(PtrFrameLayout frame) {
				if (mWorkMakeTagPresenter != null && mContext != null) {
					mWorkMakeTagPresenter.getWorkMakeTagData((BaseActivity) mContext);
				}
			}
		});
		ptrClassicFrameLayout.c();
		ptrClassicFrameLayout.setLoadMoreEnable(false);
		// setIsSelected may have run before the presenter existed and done nothing, so a tab that
		// is already selected is replayed here to start its first load.
		if (selected) {
			setIsSelected(selected);
		}
	}

	@Override
	public int getPageId() {
		return 65;
	}

	/**
	 * Gives each single-column cell a left offset that depends on its column, and a bottom gap of
	 * spacing.
	 */
	private static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
		private int spacing;
		private int middleSpacing;
		private int endSpacing;

		public GridSpacingItemDecoration(int space) {
			this.spacing = space;
			// Integer arithmetic, for example width 1080 and spacing 12: itemWidth = 360 - 1032/3
			// = 360 - 344 = 16, middleSpacing = 12 - (16 - 12) = 8, endSpacing = 12 - (16 - 8) =
			// 4, so the columns get left offsets 12, 8 and 4.
			int itemWidth = (ScreenUtils.screenWidth / 3) - (ScreenUtils.screenWidth - 4 * spacing) / 3;
			middleSpacing = spacing - (itemWidth - this.spacing);
			endSpacing = spacing - (itemWidth - middleSpacing);
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			if (parent.getLayoutManager() instanceof GridLayoutManager) {
				final GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
				// Full-row items (span size 3) get no offsets at all.
				if (params.getSpanSize() == 1) {
					if (params.getSpanIndex() == 0) {
						outRect.left = spacing;
					} else if (params.getSpanIndex() == 1) {
						outRect.left = middleSpacing;
					} else if (params.getSpanIndex() == 2) {
						outRect.left = endSpacing;
					}
					outRect.bottom = spacing;
				}
			}
		}
	}

	@Override
	public void onPulldownDataReceived(boolean hasRecord) {
		// The old footer goes first, so a stale error or empty footer does not stay below the
		// refreshed list.
		removeFooterView();
		ptrClassicFrameLayout.g();
		isRefresh = false;
		mFrameAdapter.notifyDataSetChanged();
		// addEmptyFooterView still adds nothing unless the adapter's own hasRecord() is false, so
		// the footer appears only when the list is empty.
		if (hasRecord) {
			addEmptyFooterView();
		}
	}

	@Override
	public void showToast(String msg) {
		AppUtils.showToast(msg);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		clearData();
	}

	@Override
	public void onPulldownDataCancel() {
		isRefresh = false;
		ptrClassicFrameLayout.g();
	}

	@Override
	public void onPulldownDataFail() {
		ptrClassicFrameLayout.g();
		isRefresh = false;
		removeFooterView();
		// Adds a server-not-ready footer, which addFooterView makes tappable to retry.
		if (mContext != null) {
			addFooterView(NoContentHolderView.createByType(mContext, R.string.server_not_ready));
		}
	}

	/**
	 * Runs from onDestroy: empties the adapter and detaches the footer, nulling the field so later
	 * removals skip it.
	 */
	public void clearData() {
		if (mAdapter != null) {
			mAdapter.clear();
		}
		if (mFooterView != null && mFrameAdapter != null) {
			mFrameAdapter.e(mFooterView);
			mFooterView = null;
		}
	}

	/**
	 * The parameter shadows the field: mFooterView is the new footer and this.mFooterView is the
	 * one shown now.
	 */
	public void addFooterView(NoContentHolderView mFooterView) {
		boolean hasRecord = ((NormalMultiTypeAdapter) mAdapter).hasRecord();
		DebugLog.debug(TAG, DebugLog.isEnabled() ? "hasRecord = " + hasRecord : "");
		if (mFooterView != null) {
			if (this.mFooterView != null) {
				mFrameAdapter.e(this.mFooterView);
			}
		}
		// A footer is only kept and added when the list has no records; otherwise the new footer
		// is dropped and the old one stays detached.
		if (!hasRecord && mFooterView != null) {
			DebugLog.debug(TAG, DebugLog.isEnabled() ? "add Footer view = " + hasRecord : "");
			this.mFooterView = mFooterView;
			// Only the server-error and no-network footers get a retry action; the empty-list
			// footer does nothing when tapped.
			if (this.mFooterView.getType() == R.string.server_not_ready || this.mFooterView.getType() == R.string.no_network_connected) {
				this.mFooterView.setNoContentHolderAction(new NoContentHolderView.OnHolderActionListener() {

					@Override
					public void onAction() {
						// The retry is ignored while a load is pending, and removes its own footer
						// before starting the next load.
						if (!isRefresh) {
							removeFooterView();
							beginRefresh();
						}
					}
				});
			}
			mFrameAdapter.d(mFooterView);
		}
	}

	/**
	 * The field is not cleared here, so a later addFooterView removes the same view again before
	 * adding its own.
	 */
	private void removeFooterView() {
		if (mFooterView != null) {
			mFrameAdapter.e(mFooterView);
		}
	}

	@Override
	public void setIsSelected(boolean isSelected) {
		selected = isSelected;
		if (isSelected) {
			if (mWorkMakeTagPresenter != null && mAdapter != null) {

				// An empty adapter means this tab has never loaded, so it loads now; otherwise
				// postUpdate refreshes what is already there.
				if (mAdapter.getItemCount() == 0) {
					beginRefresh();
				} else {
					postUpdate();
				}
				CategoryPingback.reportCategoryClick((int) classifyId);
			}
		} else {
			setImageNull();
		}
	}

	@Override
	public void showNonetworkDialog() {
		DebugLog.debug(TAG, "showNonetworkDialog");
		// The toast appears at once, while the footer is posted through the handler and added on a
		// later pass.
		if (mContext != null && ((BaseActivity) mContext).getHandler() != null) {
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
	public void showNonetworkPage() {
		if (mContext != null && ((BaseActivity) mContext).getHandler() != null) {
			((BaseActivity) mContext).getHandler().post(new Runnable() {

				@Override
				public void run() {
					addFooterView(NoContentHolderView.createByType(mContext, R.string.no_network_connected));
				}
			});
		}
	}

	public void refreshData() {
		if (mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	public void beginRefresh() {
		// Nothing happens while a load is pending or without an activity handler; the flag is set
		// before either path so that repeated calls stay blocked.
		if (!isRefresh && mContext != null && ((BaseActivity) mContext).getHandler() != null) {
			isRefresh = true;
			// Without a cache for this id, a.(true) on the refresh layout runs 100 ms later; with
			// a cache, the presenter is asked directly.
			if (!WordJsonDataClient.hasCache(classifyId)) {
				((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {

					@Override
					public void run() {
						DebugLog.debug(TAG, "autoRefresh");
						ptrClassicFrameLayout.a(true);
					}
				}, 100);
			} else {
				if (mWorkMakeTagPresenter != null && mContext != null) {
					mWorkMakeTagPresenter.getWorkMakeTagData((BaseActivity) mContext);
				}
			}
		}
	}

	private void addEmptyFooterView() {
		if (mContext != null) {
			addFooterView(NoContentHolderView.createByType(mContext, R.string.empty_work_make));
		}
	}
}
