/*
 * Shows the user's saved items in a pull-to-refresh RecyclerView: a three-column picture grid for
 * the picture and my_production types, or a vertical list of status posts for the status type,
 * chosen by the SaveType passed to newInstance. onActivityCreated reads that type, builds the
 * matching presenter, wires the refresh handlers for status mode and calls beginRefresh. The
 * presenter then reports back through the ISaveView callbacks, which update the footer, the
 * empty-state view and the cached item count. The isRefresh flag stops a second load from starting
 * while one is in flight. In the picture modes a manage mode turns taps into selection toggles,
 * reports counts through OnPicStatusChangeListener, and lets deleteSelectedPic remove the chosen
 * pictures.
 */
package com.xp.lormetec.ui.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chanven.commonpulltorefresh.PtrFrameLayout;
import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.ui.SaveActivity.SaveType;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.ISaveView;
import com.xp.lormetec.ui.fragment.abs.BaseRefreshRecyclerFragment;
import com.xp.lormetec.ui.presenter.save.MyProductionPresenter;
import com.xp.lormetec.ui.presenter.save.PictureSavePersenter;
import com.xp.lormetec.ui.presenter.save.SavePresenter;
import com.xp.lormetec.ui.presenter.save.StatusSavePersenter;
import com.xp.lormetec.ui.presenter.scandetialpic.ActionListener;
import com.xp.lormetec.ui.presenter.scandetialpic.Callback;
import com.xp.lormetec.ui.presenter.scandetialpic.ScanDetialPicUtils;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.tugele.utils.stat.ImagePingback;
import com.xp.tugele.utils.stat.PicPackagePingback;
import com.xp.tugele.utils.stat.EditorPingback;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.view.adapter.SavePicAdapter;
import com.xp.lormetec.view.adapter.SaveStatusAdapter;
import com.xp.lormetec.widget.view.NoContentHolderView;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 我收藏的作品Fragment
 */
public class SaveFragment extends BaseRefreshRecyclerFragment implements ISaveView {

	private static final String TAG = "SaveFragment";
	/**
	 * Key under which newInstance stores the SaveType; onActivityCreated reads it back from the
	 * arguments.
	 */
	public static final String SAVE_TYPE_KEY = "SAVE_TYPE_KEY";

	/**
	 * Nearly every method here branches on this value. It is assigned at the start of
	 * onActivityCreated, ahead of the superclass call.
	 */
	private SaveType mSaveType;
	/**
	 * Created by initPresenter to match mSaveType. Later code casts it to the concrete presenter
	 * class, so each cast is only valid for the matching type.
	 */
	private SavePresenter mSavePresenter;
	/**
	 * Empty-state view currently in use, or null when none has been added or clearData has dropped
	 * it.
	 */
	private NoContentHolderView mNoContentView = null;
	/**
	 * When true, a picture tap toggles that item's selection instead of opening the picture
	 * viewer.
	 */
	private boolean isManage = false;
	/**
	 * Item count refreshed after loads, viewer close and deletions.
	 */
	private int mAllCount;
	/**
	 * True from beginRefresh until onPulldownDataReceived, onPulldownDataCancel or
	 * onPulldownDataFail clears it. While it is set, beginRefresh and the empty-view retry action
	 * do nothing.
	 */
	private boolean isRefresh = false;

	/**
	 * Set from viewer pingbacks (type 8, or type 5 in my_production mode) and consumed by
	 * reloadData when the viewer closes.
	 */
	private boolean needReloadData = false;

	private OnPicStatusChangeListener onPicStatusChangeListener;//管理模式下进行全选或者全不选
	/**
	 * Status last opened in detail. onResume removes it from the list if it is no longer a
	 * favourite; onCancelSaveStatusSucc uses it to suppress the success toast.
	 */
	private SquareInfo gotoDetailSquareInfo;

	/**
	 * The type goes into the fragment arguments instead of a field, so it is still there when the
	 * fragment is recreated and onActivityCreated runs again.
	 */
	public static SaveFragment newInstance(SaveType saveType) {
		SaveFragment fragemnt = new SaveFragment();
		Bundle args = new Bundle();
		args.putSerializable(SAVE_TYPE_KEY, saveType);
		fragemnt.setArguments(args);
		return fragemnt;
	}

	@Override
	protected void initAadapter(Context context) {
		// Picture and my_production share the picture adapter. The item height comes from
		// ViewUtils so that it matches the three-column grid set up in configRecyclerView.
		if (mSaveType == SaveType.picture || mSaveType == SaveType.my_production) {
			mAdapter = new SavePicAdapter(context);
			int margin = mContext.getResources().getDimensionPixelSize(R.dimen.edit_head_padding);
			int realRightOffset = ((ScreenUtils.screenWidth - margin * 2) / 3);
			((SavePicAdapter) mAdapter).setItemHeight(ViewUtils.getThreeGridItemWidth(context));
			((SavePicAdapter) mAdapter).enableMovieMode(true);
			((SavePicAdapter) mAdapter).setGifImageRefs(mShowImageViewList);
		} else if (mSaveType == SaveType.status) {
			mAdapter = new SaveStatusAdapter(mContext, new SaveStatusAdapter.SquareActionListener() {
				@Override
				public void onStatusClick(SquareInfo squareInfo) {
					// The network check comes first, so an offline tap only shows a toast, even
					// for a deleted status.
					if (!HttpUtils.isNetworkConnected(mContext)) {
						AppUtils.showToast(mContext.getString(R.string.no_net_try_later));
						return;
					}
					if (squareInfo == null || squareInfo.isDeleted()) {
						AppUtils.showToast(mContext.getString(R.string.square_is_deleted));
						return;
					}
					if (mSavePresenter != null) {
						mSavePresenter.openDetialCommentActivity((BaseActivity) mContext, squareInfo, false, false);
						// Remembered so that deleteNoSaveStatus can drop this entry on resume if
						// the user unsaves it in the detail screen.
						gotoDetailSquareInfo = squareInfo;
					}
				}

				@Override
				public void onUserClick(SquareUserInfo squareUserInfo) {
					// This cast holds because, in status mode, initPresenter creates a
					// StatusSavePersenter.
					if (mSavePresenter != null) {
						((StatusSavePersenter) mSavePresenter).openSquarePersonInfoActivity((BaseActivity) mContext, squareUserInfo);
					}
				}

				@Override
				public void onStatusLongClick(SquareInfo squareInfo) {
					// A successful delete comes back through onCancelSaveStatusSucc, which removes
					// the row.
					if (squareInfo != null && mSavePresenter != null) {
						((StatusSavePersenter) mSavePresenter).showDeleteView((BaseActivity) mContext, squareInfo);
					}
				}
			});
			((SaveStatusAdapter) mAdapter).setGifImageRefs(mShowImageViewList);
		}
		// Reached when mSaveType matches none of the three types; without an adapter the page
		// cannot work, so the host activity is closed.
		if (mAdapter == null && mContext!= null) {
			((BaseActivity) mContext).finish();
			return;
		}
		mFrameAdapter = new RecyclerAdapterWithHF(mAdapter);
		if (mSaveType == SaveType.picture || mSaveType == SaveType.my_production) {
			((SavePicAdapter) mAdapter).setListener(new SavePicAdapter.OnPicClickListener() {
				@Override
				public void onPicClick(int pos) {
					// Manage mode: the bounds check ignores stale positions, and the counts are
					// reported even when nothing toggled, e.g. 10 items with 3 selected reports
					// (10, 3).
					if (isManage) {
						if (pos >= 0 && pos < mAdapter.getDataList().size()) {
							PicInfo picInfo =  ((SavePicAdapter) mAdapter).getDataList().get(pos);
							if (picInfo != null) {
								picInfo.setSeleted(!picInfo.isSelected());
								mAdapter.notifyItemChanged(pos);
							}
						}
						if (onPicStatusChangeListener != null) {
							onPicStatusChangeListener.onPicStatusChange(mAdapter.getDataList().size(), ((SavePicAdapter) mAdapter).countSelected());
						}
					} else {
						// Normal mode opens the viewer on the whole list, starting at the tapped
						// position, and passes this page's id for its pingbacks.
						ScanDetialPicUtils.openScanDetialPicActivity(getBaseActivity(), ((SavePicAdapter) mAdapter).getDataList(), pos, getPageId(), new ActionListener() {
							@Override
							public void onPingback(int pos, PicInfo detialPicInfo) {//进行Pingback收集
								// Here pos is an action type sent by the viewer, not a list
								// position; the log and the branches below treat it that way.
								DebugLog.i(TAG, DebugLog.isDebug() ? "onPingback:type=" + pos + ",mSaveType=" + mSaveType + ",info=" + detialPicInfo : "");
								if (detialPicInfo == null) {
									return;
								}
								// Type 8 asks for a reload whatever kind of item it is, so the
								// list is refetched when the viewer closes.
								if (pos == 8) {
									needReloadData = true;
								}
								if (detialPicInfo.isSoundsWorks()) {
									// Type 7 reports the sound work as used, with subject id -1
									// and a null title when the work has no subject.
									if (pos == 7) {
										long subjectId = -1;
										String subjectTitle = null;
										if (((SoundsWorks) detialPicInfo).getSubject() != null) {
											subjectId = ((SoundsWorks) detialPicInfo).getSubject().getId();
											subjectTitle = ((SoundsWorks) detialPicInfo).getSubject().getTitle();
										}
										EditorPingback.reportPicUsed(getPageId(), detialPicInfo.getId(), detialPicInfo.getHeight(), subjectId, subjectTitle, ((SoundsWorks) detialPicInfo).getTemplateId());
									} else {
										// The viewer type is mapped to a drag type: 1→65, 2→63,
										// 3→64, 5→6, 6→66, while 74 and 75 pass through unchanged.
										// Any other type is reported as -1, e.g. type 4 gives -1.
										int dragType = -1;
										if (pos == 1) {
											dragType = 65;
										} else if (pos == 2) {
											dragType = 63;
										} else if (pos == 3) {
											dragType = 64;
										} else if (pos == 5) {
											dragType = 6;
										} else if (pos == 6) {
											dragType = 66;
										} else if (pos == 74) {
											dragType = 74;
										} else if (pos == 75) {
											dragType = 75;
										}
										EditorPingback.reportThemeSelected(getPageId(), dragType, detialPicInfo.getId(), detialPicInfo instanceof SoundsWorks ? ((SoundsWorks) detialPicInfo).getSubject() : null);
									}
								} else {
									// For ordinary pictures, only picture mode sends package
									// pingbacks (type 1 uses code 4, type 3 code 3, type 5 code 6,
									// type 2 code 5). My_production instead reports open on type 1
									// and close on type 3.
									if (1 == pos) {
										if (mSaveType == SaveType.picture) {
											PicPackagePingback.reportPicPackageDefault(getPageId(), 4, detialPicInfo.getPath(), 2, -1, -1, null, -1, null);
										} else if (mSaveType == SaveType.my_production) {
											ImagePingback.reportUserOpen();
										}

									} else if (3 == pos) {
										if (mSaveType == SaveType.picture) {
											PicPackagePingback.reportPicPackageDefault(getPageId(), 3, detialPicInfo.getPath(), 2, -1, -1, null, -1, null);
										} else if (mSaveType == SaveType.my_production) {
											ImagePingback.reportUserClose();
										}

									} else if (5 == pos) {
										// In my_production mode, type 5 also flags a reload for
										// when the viewer closes.
										if (mSaveType == SaveType.my_production) {
											needReloadData = true;
										}
										if (mSaveType == SaveType.picture) {
											PicPackagePingback.reportPicPackageDefault(getPageId(), 6, detialPicInfo.getPath(), 2, -1, -1, null, -1, null);
										}
									} else if (2 == pos) {
										if (mSaveType == SaveType.picture) {
											PicPackagePingback.reportPicPackageDefault(getPageId(), 5, detialPicInfo.getPath(), 2, -1, -1, null, -1, null);
										}
									} else if (pos == 10) {
										// Type 10 reports code 98 in both picture modes.
										PicPackagePingback.reportPicPackageDefault(getPageId(), 98, detialPicInfo.getPath(), 2, -1, -1, null, -1, null);
									}
								}


							}

							@Override
							public void onClose() {
								// With a pending reload the list is fetched again. Otherwise the
								// views are rebound from the current list, the empty view is
								// checked, the count is recached, and an empty list resets the
								// listener to (0, 0).
								DebugLog.i(TAG, DebugLog.isDebug() ? "onClose:needReloadData=" + needReloadData : "");
								if (mAdapter != null) {
									if (needReloadData) {
										reloadData();
									} else {
										mAdapter.notifyDataSetChanged();
										addEmptyFooterView();
										mAllCount = mAdapter.getDataList().size();
										if (mAllCount == 0 && onPicStatusChangeListener != null) {
											onPicStatusChangeListener.onPicStatusChange(0, 0);
										}
									}
								}

							}

							@Override
							public void onRefresh(Callback callback) {

							}
						});
					}
				}
			});
		}
	}

	public boolean isManage() {
		return isManage;
	}

	/**
	 * Only applies to picture adapters. After the change it reports (total, selected) so that the
	 * caller can update its select-all state.
	 */
	public void setIsSelectAll(boolean isSelectAll) {
		if (mAdapter != null && mAdapter instanceof SavePicAdapter) {
			if (isSelectAll)
				((SavePicAdapter) mAdapter).selectAll();
			else
				((SavePicAdapter) mAdapter).deselectAll();
			if (onPicStatusChangeListener != null) {
				onPicStatusChangeListener.onPicStatusChange(mAdapter.getDataList().size(), ((SavePicAdapter) mAdapter).countSelected());
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Read before the superclass call so the type is already set during it.
		mSaveType = (SaveType) getArguments().get(SAVE_TYPE_KEY);
		super.onActivityCreated(savedInstanceState);
		// The presenter must exist before beginRefresh, which casts mSavePresenter without a null
		// check.
		initPresenter();
		ptrClassicFrameLayout.c();
		// Only status mode gets pull-down and load-more handlers; both picture modes switch
		// load-more off.
		if (mSaveType != SaveType.picture && mSaveType != SaveType.my_production) {
			if (mSaveType == SaveType.status) {
				ptrClassicFrameLayout.setPtrHandler(new com.chanven.commonpulltorefresh.a_2() {
					@Override
					public void a(PtrFrameLayout frame) {
						// Both handlers re-check the type and the presenter class before the cast,
						// so a mismatched presenter is ignored.
						if (mSaveType == SaveType.status && mSavePresenter != null) {
							if (mSavePresenter instanceof StatusSavePersenter) {
								((StatusSavePersenter) mSavePresenter).refreshData((BaseActivity) mContext);
							}
						}
					}
				});
				ptrClassicFrameLayout.setLoadMoreHandler(new PtrFrameLayout.a_2() {
					@Override
					public void a() {
						if (mSaveType == SaveType.status && mSavePresenter != null) {
							if (mSavePresenter instanceof StatusSavePersenter) {
								((StatusSavePersenter) mSavePresenter).loadMore((BaseActivity) mContext);
							}
						}
					}
				});
			}
		} else {
			ptrClassicFrameLayout.setLoadMoreEnable(false);
		}
		// Starts the first load for every type.
		beginRefresh();
	}

	@Override
	public int getPageId() {
		// My_production reports page id 62 and every other type 43; this id goes to the viewer and
		// to every pingback.
		if (mSaveType == SaveType.my_production) {
			return 62;
		}
		return 43;
	}

	@Override
	public void configRecyclerView(RecyclerView rvType) {
		// Works on the mRVType field, not the rvType parameter. Pictures get a fixed-size,
		// three-column grid with spacing from ViewUtils.
		if (mSaveType == SaveType.picture || mSaveType == SaveType.my_production) {
			mRVType.setHasFixedSize(true);
			ViewUtils.applyGridSpacing(mRVType);
			final GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
			mRVType.setLayoutManager(gridLayoutManager);
		} else if (mSaveType == SaveType.status) {
			// Status posts use a plain vertical list.
			final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);

			linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			mRVType.setLayoutManager(linearLayoutManager);
		}
	}

	/**
	 * Leaves mSavePresenter null for any other type; the callers guard against that or cast it
	 * only after a type check.
	 */
	private void initPresenter() {
		if (mSaveType == SaveType.picture) {
			mSavePresenter = new PictureSavePersenter(this);
		} else if (mSaveType == SaveType.status) {
			mSavePresenter = new StatusSavePersenter(this);
		} else if (mSaveType == SaveType.my_production) {
			mSavePresenter = new MyProductionPresenter(this);
		}
	}

	/**
	 * Empties the adapter and drops the empty-view reference, so the next addFooterView call
	 * adopts a fresh view.
	 */
	public void clearData() {
		if (mAdapter != null) {
			mAdapter.clear();
		}
		if (mNoContentView != null && mFrameAdapter != null) {
			mFrameAdapter.e(mNoContentView);
			mNoContentView = null;
		}
	}

	/**
	 * 添加内容为空时的footer
	 *
	 */
	private void addEmptyFooterView() {
		// Adds an empty-state view only when the adapter has no items, with a message chosen by
		// type; a non-empty list is left untouched here.
		boolean hasData = mAdapter.getItemCount() > 0;
		if (!hasData && mContext != null) {
			if (mSaveType == SaveType.picture) {
				addFooterView(NoContentHolderView.createByType(mContext, R.string.empty_saved_pic_note));
			} else if (mSaveType == SaveType.status) {
				addFooterView(NoContentHolderView.createByType(mContext, R.string.empty_save_status));
			} else if (mSaveType == SaveType.my_production) {
				addFooterView(NoContentHolderView.createByType(mContext, R.string.empty_my_production));
			}
		}
	}

	private void removeFooterView() {
		// Keeps the mNoContentView reference; only clearData and a later addFooterView replace it.
		if (mNoContentView != null) {
			mFrameAdapter.e(mNoContentView);
		}
	}

	public void addFooterView(final NoContentHolderView noContentHolderView) {
		// In picture modes the empty view lives in the mFLSearchNoResult container, not in the
		// recycler.
		if (mSaveType == SaveType.picture || mSaveType == SaveType.my_production) {
			boolean hasData = mAdapter.getItemCount() > 0;
			if (!hasData) {
				if (mNoContentView == null) {
					// The first view given is kept, so later calls with a different message reuse
					// it until clearData drops it.
					mNoContentView = noContentHolderView;
				}
				// The container is cleared first because the reused view may already be its child,
				// and Android does not let a view be added to a second parent.
				mFLSearchNoResult.removeAllViews();
				mFLSearchNoResult.addView(mNoContentView);
				mFLSearchNoResult.setVisibility(View.VISIBLE);
			}else {
                // With data present, the empty view is removed and the container hidden.
                if (mNoContentView != null) {
                    mFLSearchNoResult.removeView(mNoContentView);
                }
                mFLSearchNoResult.setVisibility(View.GONE);
            }
		} else if (mSaveType == SaveType.status) {
			// In status mode the empty view is attached to mFrameAdapter instead, and an existing
			// one is swapped out only when a new one is supplied.
			boolean hasData = ((SaveStatusAdapter) mAdapter).hasData();
			if (noContentHolderView != null && mNoContentView != null && mFrameAdapter != null) {
				mFrameAdapter.e(mNoContentView);
			}
			if (mFrameAdapter != null) {
				if (!hasData && noContentHolderView != null) {
					mNoContentView = noContentHolderView;
					// Only the server-not-ready and no-network views get a retry action; a tap
					// during a running refresh is ignored.
					if (mNoContentView.getType() == R.string.server_not_ready || mNoContentView.getType() == R.string.no_network_connected) {
						mNoContentView.setNoContentHolderAction(new NoContentHolderView.OnHolderActionListener() {
							@Override
							public void onAction() {
								if (!isRefresh) {
									removeFooterView();
										beginRefresh();
								}
							}
						});
					}
					mFrameAdapter.d(noContentHolderView);
					if (mFrameAdapter.d() > 1) {
						mFrameAdapter.c().get(0).setVisibility(View.GONE);
					}
				} else {
					if (mFrameAdapter.d() > 1) {
						mFrameAdapter.c().get(0).setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}

	@Override
	public void onPulldownDataReceived(boolean isFinish) {
		if (mSaveType == SaveType.picture || mSaveType == SaveType.my_production) {
			// A fresh load reports (total, 0), e.g. 9 pictures gives (9, 0).
			mAllCount = mAdapter.getDataList().size();
			if (onPicStatusChangeListener != null) {
				onPicStatusChangeListener.onPicStatusChange(mAllCount, 0);
			}
			ptrClassicFrameLayout.g();
			setBottomFooter(isFinish);
			addEmptyFooterView();
			// Cleared last, after the footer and empty view are updated, so beginRefresh cannot
			// start again in between.
			isRefresh = false;
		} else if (mSaveType == SaveType.status) {
			// Status mode drops the previous empty view and turns load-more back on, then
			// setBottomFooter decides whether it stays on.
			removeFooterView();
			ptrClassicFrameLayout.g();
			ptrClassicFrameLayout.setLoadMoreEnable(true);
			setBottomFooter(isFinish);
			addEmptyFooterView();
			isRefresh = false;
		}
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
		if (mContext != null) {
			// In status mode this view also carries a retry action; see addFooterView.
			addFooterView(NoContentHolderView.createByType(mContext, R.string.server_not_ready));
		}
	}

	@Override
	public void onPullupDataReceived(boolean isFinish) {
		DebugLog.d(TAG, DebugLog.isDebug() ? "onPullupDataReceived isFinish = "+isFinish : "");
		ptrClassicFrameLayout.b(true);
		// isFinish decides whether load-more stays available and which footer text is shown.
		setBottomFooter(isFinish);
	}

	@Override
	public void onPullupDataCancel() {
		ptrClassicFrameLayout.b(true);
	}

	@Override
	public void onPullupDataFail() {
		ptrClassicFrameLayout.b(true);
		if (mContext != null) {
			// A failed page load only shows a toast; the items already loaded stay.
			showToast(mContext.getString(R.string.server_is_down));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only status mode tracks an item opened in detail.
		if (mSaveType == SaveType.status) {
			deleteNoSaveStatus();
		}
	}

	public void setBottomFooter(boolean isfinish) {
		if (mContext != null) {

			// When finished, load-more is switched off and the footer shows the no-more-data text;
			// otherwise load-more is on and the footer invites a tap. Nothing happens once
			// mContext is null.
			if (isfinish) {
				ptrClassicFrameLayout.setLoadMoreEnable(false);
				if (mFrameAdapter != null) {
					DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), false, mContext.getString(R.string.square_recommand_no_more_data));
				}
			} else {
				ptrClassicFrameLayout.setLoadMoreEnable(true);
				if (mFrameAdapter != null) {
					DetailRefreshPicFragment.setFootView(mFrameAdapter.a(0), true, mContext.getString(R.string.click_to_load_more));
				}
			}
		}
	}

	/**
	 * Gives each grid cell right and bottom spacing, top spacing only on the first row, and no
	 * right spacing in the third column. For example, position 2 (span index 2) gets top margin
	 * and right 0, while position 4 (span index 1) gets top 0 and right margin. Full-span items
	 * keep top 0 and the right margin.
	 */
	public static class PictureSpacingDecoration extends RecyclerView.ItemDecoration {

		private int margin;

		public PictureSpacingDecoration(Context context) {
			margin = context.getResources().getDimensionPixelSize(R.dimen.edit_head_padding);
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			int right, bottom, left, top;
			bottom = right = margin;
			left = 0;
			top = 0;

			RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
			if (parent.getLayoutManager() instanceof GridLayoutManager) {
				GridLayoutManager gridLayoutManager = ((GridLayoutManager) parent.getLayoutManager());
				GridLayoutManager.LayoutParams gridLayoutParams = (GridLayoutManager.LayoutParams) layoutParams;
				if (gridLayoutManager.getSpanCount() == gridLayoutParams.getSpanSize()) {
					top = 0;
				} else {
					if(gridLayoutParams.getSpanIndex() == 2){
						right = 0;
					}
					//第一行顶部留出边距
					if (gridLayoutParams.getViewPosition() >= 0 && gridLayoutParams.getViewPosition() < 3) {
						top = margin;
					}
				}
			}
			outRect.set(left, top, right, bottom);
		}
	}

	@Override
	public void showNonetworkDialog() {
		// The toast shows at once, while the empty view is added later through the host handler.
		// Nothing at all happens when there is no context or handler.
		DebugLog.d(TAG, "showNonetworkDialog");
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
		// Same empty view as showNonetworkDialog, without the toast.
		if (mContext != null && ((BaseActivity) mContext).getHandler() != null) {
			((BaseActivity) mContext).getHandler().post(new Runnable() {
				@Override
				public void run() {
					addFooterView(NoContentHolderView.createByType(mContext, R.string.no_network_connected));
				}
			});
		}
	}

	@Override
	public void showToast(String message) {
		AppUtils.showToast(message);
	}

	@Override
	public void onCancelSaveStatusFail() {
		showToast(getString(R.string.cancel_save_status_fail));
	}

	@Override
	public void onCancelSaveStatusSucc(Object... objects) {
		// The first argument must be the SquareInfo that was removed. It is marked as not saved,
		// then taken out of the list by its index.
		if (objects != null && objects.length > 0) {
			if (objects[0] != null && objects[0] instanceof SquareInfo) {
				SquareInfo squareInfo = (SquareInfo) objects[0];
				squareInfo.setFav(false);
				int index = mAdapter.getDataList().indexOf(squareInfo);
				mAdapter.removeAtPosition(index);
				// The toast is skipped while gotoDetailSquareInfo is set, which is the case when
				// deleteNoSaveStatus triggered this call, because it clears the field only
				// afterwards.
				if (gotoDetailSquareInfo == null) {
					showToast(getString(R.string.cancel_save_status_succ));
				}
			}
		}
		// With load-more off the list is complete, so only the empty view is checked. Otherwise,
		// when fewer than 6 items remain (e.g. 5) and no refresh is running, the frame's l() is
		// called 500 ms later.
		if (!ptrClassicFrameLayout.getLoadMoreEnable()) {
			addEmptyFooterView();
		} else if (mAdapter.getDataList().size() < 6 && !isRefresh && ((BaseActivity) mContext).getHandler() != null) {
			((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					DebugLog.d(TAG, "loadMore");
					ptrClassicFrameLayout.l();
				}
			}, 500);
		}
	}

	private void deleteNoSaveStatus() {
		// Called before the field is cleared, so onCancelSaveStatusSucc still sees it set and
		// shows no toast.
		if (gotoDetailSquareInfo != null && !gotoDetailSquareInfo.isFav()) {
			onCancelSaveStatusSucc(gotoDetailSquareInfo);
			gotoDetailSquareInfo = null;
		}
	}

	public void setIsManage(boolean isManage) {
		// The flag is stored even without a picture adapter, since onPicClick reads it on every
		// tap.
		this.isManage = isManage;
		if (mAdapter != null && mAdapter instanceof SavePicAdapter) {
			((SavePicAdapter) mAdapter).setSelectionMode(isManage);
			if (onPicStatusChangeListener != null) {
				onPicStatusChangeListener.onPicStatusChange(mAdapter.getDataList().size(), ((SavePicAdapter) mAdapter).countSelected());
			}
		}
	}

	public void deleteSelectedPic() {
		if (mAdapter != null) {
			if(mAdapter instanceof SavePicAdapter && mAdapter.getDataList() != null) {
				// The index is read before iterator.remove, so each notification uses the position
				// the item had at that moment. For example, with A, B, C and A and C selected, A
				// is removed at 0 and then C at 1.
				Iterator<PicInfo> iterator = ((SavePicAdapter) mAdapter).getDataList().iterator();
				final ArrayList<PicInfo> selected = new ArrayList<>();
				while (iterator.hasNext()) {
					PicInfo picInfo = iterator.next();
					if (picInfo.isSelected()) {
						selected.add(picInfo);
						int index = ((SavePicAdapter) mAdapter).getDataList().indexOf(picInfo);
						iterator.remove();
						mAdapter.notifyItemRemoved(index);
					}
				}
				mAllCount = mAdapter.getDataList().size();
				// Picture mode deletes the files through ExecuteFactory behind a loading dialog,
				// and hides the dialog and checks the empty view in a handler post. The early
				// return keeps the final addEmptyFooterView from running before then.
				if (mSavePresenter instanceof PictureSavePersenter) {
					showLoadingDialog();
					ExecuteFactory.execute(new Runnable() {
						@Override
						public void run() {
							// The background task does nothing when the presenter or context is
							// null.
							if (mSavePresenter == null || mContext == null) {
								return;
							}
							((PictureSavePersenter) mSavePresenter).deleteSavePictureFile(selected);
							if (mContext != null && ((BaseActivity) mContext).getHandler() != null) {
								((BaseActivity) mContext).getHandler().post(new Runnable() {
									@Override
									public void run() {
										hideLoadingDialog();
										addEmptyFooterView();
									}
								});
							}
						}
					});
					return;
				}else if (mSavePresenter instanceof MyProductionPresenter) {
					((MyProductionPresenter) mSavePresenter).deleteMyProductionPicFile(selected);
				}
				
				addEmptyFooterView();
			}
		}
	}

	public void setOnPicStatusChangeListener(OnPicStatusChangeListener onPicStatusChangeListener) {
		this.onPicStatusChangeListener = onPicStatusChangeListener;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter's contents and the empty view are dropped when the fragment is destroyed.
		clearData();
	}

	public void beginRefresh() {
		// The flag is set before any load starts, so repeated calls do nothing until a pulldown
		// callback clears it.
		if (!isRefresh&&mContext!=null) {
			isRefresh = true;

			// Both picture modes ask their presenter to load directly; status mode instead posts
			// the frame's a(true) 100 ms later through the host handler.
			if (mSaveType == SaveType.picture) {
				((PictureSavePersenter) mSavePresenter).initLocalData((BaseActivity) mContext);
			} else if (mSaveType == SaveType.status) {
				if (((BaseActivity) mContext).getHandler() != null) {
					((BaseActivity) mContext).getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							DebugLog.d(TAG, "autoRefresh");
							ptrClassicFrameLayout.a(true);
						}
					}, 100);
				}
			} else if (mSaveType == SaveType.my_production) {
				((MyProductionPresenter) mSavePresenter).initLocalData((BaseActivity) mContext);
			}
		}


	}

	@Override
	public void onPaySaveStatusFail() {

	}

	@Override
	public void onPaySaveStatusSucc(Object... objects) {

	}

	public void reloadData() {
		// The flag is cleared before reloading, so a second onClose does not reload again.
		if (needReloadData) {
			needReloadData = false;
			beginRefresh();
		}
	}

	/**
	 * Receives the total item count and the selected count, e.g. (0, 0) once the list becomes
	 * empty.
	 */
	public interface OnPicStatusChangeListener {
		public void onPicStatusChange(int sum, int selected);
	}
}
