/*
 * Presents a list of second-level categories: getDatas sends the current page and categoryId
 * through a category request client. The click listener either opens a package detail screen for a
 * whole category row or opens a picture viewer at one picture inside that row. getType supplies
 * the type value used for navigation and for reports, and ExpThemePresenter overrides it.
 * categoryId and fromType are set by the screen before loading, and fromType is forwarded in each
 * report made from the viewer.
 */
package com.xp.lormetec.nui.presenter;

import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.http.json.object.BiaoqingSecondCategory;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.nclient.SecondCategoryRequestClient;
import com.xp.lormetec.nui.view.IListFragmentView;
import com.xp.lormetec.ui.OfficialExpPackageDetailActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.presenter.scandetialpic.ActionListener;
import com.xp.lormetec.ui.presenter.scandetialpic.Callback;
import com.xp.lormetec.ui.presenter.scandetialpic.ScanDetialPicUtils;
import com.xp.tugele.utils.stat.ExpPackagePingback;
import com.xp.tugele.utils.stat.PicPackagePingback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BiaoqingCategoryPresenter extends BaseListPresenter {
	/**
	 * Sent as the "id" parameter; stays 0 until setCategoryId is called.
	 */
	protected int categoryId = 0;
	protected String title;
	protected int fromType;

	/**
	 * Type value passed to the detail screen, the viewer and the reports; ExpThemePresenter
	 * returns 9.
	 */
	protected int getType() {
		return 0;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setFromType(int fromType) {
		this.fromType = fromType;
	}

	public BiaoqingCategoryPresenter(IListFragmentView iview) {
		super(iview);
	}

	@Override
	protected void getDatas(BaseActivity activity, boolean isFirst) {
		SecondCategoryRequestClient requestClient = new SecondCategoryRequestClient();
		Map<String, String> params = new HashMap<String, String>();
		// Both values are sent as strings, e.g. page 2 and category 15 give page=2 and id=15.
		params.put("page", String.valueOf(mCurrentPage));
		params.put("id", String.valueOf(categoryId));
		requestClient.setParams(params);
		requestClient.setHandler(new RequestHandler() {

			@Override
			public void onHandlerSucc(Object... params) {
			}

			@Override
			public void onHandlerFail(Object... params) {
			}
		});
		requestClient.request(false);
	}

	@Override
	public OnComplexItemClickListener createClicklistener() {
		return new OnComplexItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(int position, int dataType, int subPosition) {
				// For dataType 4099 the row's category opens in the detail screen; any other value
				// is handled as a click on the picture at subPosition.
				if (dataType == 4099) {
					IListFragmentView iView = mIViewRef.get();
					if (iView != null) {
						BaseRecyclerViewAdapter adapter = iView.getAdapter();
						// The bounds check keeps out-of-range positions from reaching
						// getItemPosition.
						if (adapter != null && position >= 0
								&& position < adapter.getItemCount()) {
							Object object = adapter.getItemPosition(position);
							if (object instanceof BiaoqingSecondCategory) {
								BiaoqingSecondCategory category = (BiaoqingSecondCategory) object;
								// getResource must hold a decimal number for Long.valueOf to parse
								// it.
								OfficialExpPackageDetailActivity
										.openDetailActivity(
												iView.getBaseActivity(),
												getType(),
												Long.valueOf(category
														.getResource()),
												category.getName(),
												category.getCoverImage(), false);
							}
						}
					}
				} else {
					// Final so that the anonymous listener below can read the category when it
					// reports.
					final Object object = getObjectAtPosition(position);
					if (object instanceof BiaoqingSecondCategory) {
						List<PicInfo> picList = ((BiaoqingSecondCategory) object)
								.getPicList();
						// Returns without opening the viewer when the category has no picture list
						// or subPosition does not point at a non-null picture.
						if (picList == null || subPosition < 0
								|| subPosition >= picList.size()
								|| picList.get(subPosition) == null) {
							return;
						}
						// The viewer receives the whole picture list and starts at subPosition.
						ScanDetialPicUtils.openScanDetialPicActivity(
								mIViewRef.get().getBaseActivity(), picList, subPosition, getType(), new ActionListener() {

							@Override
							public void onClose() {
							}

							// Maps the viewer action to its pingback code
							@Override
							public void onPingback(int pingbackType, PicInfo picInfo) {
								if (picInfo != null) {
									// Viewer type 1 reports code 4 with
									// ExpPackagePingback.firstPage in the fifth argument. Types 2,
									// 3 and 5 map to codes 5, 3 and 6, while 74 and 75 pass
									// through unchanged, all of them with 85 in that slot. Other
									// types report nothing, and each report carries the picture
									// path and the category's type, id and name.
									if (pingbackType == 1) {
										PicPackagePingback.reportPicPackage(getType(), 4,
												picInfo.getPath(), fromType, ExpPackagePingback.firstPage, ((BiaoqingSecondCategory)object).getType(), -1, null, 
												((BiaoqingSecondCategory)object).getId(), ((BiaoqingSecondCategory)object).getName());
									} else if (pingbackType == 2) {
										PicPackagePingback.reportPicPackage(getType(), 5,
												picInfo.getPath(), fromType, 85, ((BiaoqingSecondCategory)object).getType(), -1, null, 
												((BiaoqingSecondCategory)object).getId(), ((BiaoqingSecondCategory)object).getName());
									} else if (pingbackType == 3) {
										PicPackagePingback.reportPicPackage(getType(), 3,
												picInfo.getPath(), fromType, 85, ((BiaoqingSecondCategory)object).getType(), -1, null, 
												((BiaoqingSecondCategory)object).getId(), ((BiaoqingSecondCategory)object).getName());
									} else if(pingbackType == 5) {
										PicPackagePingback.reportPicPackage(getType(), 6,
												picInfo.getPath(), fromType, 85, ((BiaoqingSecondCategory)object).getType(), -1, null, 
												((BiaoqingSecondCategory)object).getId(), ((BiaoqingSecondCategory)object).getName());
									} else if(pingbackType == 74) {
										PicPackagePingback.reportPicPackage(getType(), 74,
												picInfo.getPath(), fromType, 85, ((BiaoqingSecondCategory)object).getType(), -1, null, 
												((BiaoqingSecondCategory)object).getId(), ((BiaoqingSecondCategory)object).getName());
									} else if(pingbackType == 75) {
										PicPackagePingback.reportPicPackage(getType(), 75,
												picInfo.getPath(), fromType, 85, ((BiaoqingSecondCategory)object).getType(), -1, null, 
												((BiaoqingSecondCategory)object).getId(), ((BiaoqingSecondCategory)object).getName());
									}
								}
							}

							@Override
							public void onRefresh(Callback callback) {
								
							}
						});
					}
				}
			}
		};
	}
}
