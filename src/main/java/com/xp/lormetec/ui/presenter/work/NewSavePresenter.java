/*
 * Loads a user's works page by page on a background executor and posts them to the view in the
 * inherited mIViewRef. getDatas builds the query through the overridable setGetWorksClient and
 * lets getLocalData extend the fetched list. On the UI thread it then clears or appends to the
 * NormalMultiTypeAdapter and advances mCurrentPage. Subclasses change only the query and whether
 * local pictures are added. pingDetialPic reports a statistic for a tapped picture, choosing the
 * report by the page it came from.
 */
package com.xp.lormetec.ui.presenter.work;

import com.xp.lormetec.database.DatabaseHelper;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.PersonalSoundExpWorkClient;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.callback.IListPullView;
import com.xp.lormetec.ui.presenter.BaseRefreshPresenter;
import com.xp.lormetec.ui.presenter.save.MyProductionPresenter;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.tugele.utils.stat.EditorPingback;
import com.xp.tugele.utils.stat.PicPackagePingback;

import java.util.List;

public class NewSavePresenter extends BaseRefreshPresenter {
	/**
	 * Passed into every query to select whose works are fetched.
	 */
	protected String userId;

	public NewSavePresenter(IListPullView iSaveView, String userId) {
		super(iSaveView);
		this.userId = userId;
	}

	/**
	 * Runs the request and local merge in the background, then updates the adapter and the view
	 * callbacks on the handler; with no activity or handler nothing reaches the view.
	 */
	@Override
	protected void getDatas(final BaseActivity activity, final boolean refresh) {
		ExecuteFactory.execute(new Runnable() {
			@Override
			public void run() {
				final PersonalSoundExpWorkClient client = (PersonalSoundExpWorkClient) DataClientManager
						.getInstance().getClient(96);
				// setGetWorksClient reads mCurrentPage into the query, so a refresh sets it to 0
				// for that call only; it restarts for good when the page arrives.
				int page = mCurrentPage;
				if (refresh) {
					mCurrentPage = 0;
				}
				setGetWorksClient(client);
				mCurrentPage = page;
				client.request(true);
				// The list is fetched and extended with local data before posting, so the UI
				// thread only appends.
				final List<?> list = client.getList(1);
				getLocalData(client, list);
				if (activity != null && activity.getHandler() != null) {
					activity.getHandler().post(new Runnable() {
						@Override
						public void run() {
							IListPullView iListPullView = mIViewRef.get();
							// Success needs a live view, a successful client and a non-null list;
							// otherwise the matching fail callback fires if the view still exists.
							if (iListPullView != null && client.isSuccess() && list != null) {
								BaseRecyclerViewAdapter adapter = iListPullView
										.getAdapter();
								if (adapter != null) {
									// After a refresh the counter ends at 1 (reset to 0, then
									// incremented), so the next load-more queries page 1.
									if (refresh) {
										adapter.clear();
										mCurrentPage = 0;
									}
									((NormalMultiTypeAdapter) adapter).appendList((List) list);
									mCurrentPage++;
								}
								if (refresh) {
									iListPullView.onPulldownDataReceived(!client
											.hasMore());
								} else {
									// True when the client reports no further pages.
									iListPullView.onPullupDataReceived(client
											.hasMore() ? false : true);
								}
							} else {
								if (iListPullView != null) {
									if (refresh) {
										iListPullView.onPulldownDataFail();
									} else {
										iListPullView.onPullupDataFail();
									}
								}
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Queries page mCurrentPage for userId with fixed remaining arguments; a null client is
	 * ignored.
	 */
	protected void setGetWorksClient(PersonalSoundExpWorkClient client) {
		if (client != null) {
			client.setQuery(mCurrentPage, -1, userId, 7, 0);
		}
	}

	/**
	 * Adds only after a successful final page (hasMore false). Saved pictures whose files are gone
	 * are filtered out first. Any exception, for example from a list that cannot grow, is printed
	 * and swallowed, so the fetched list still reaches the view.
	 */
	protected void getLocalData(PersonalSoundExpWorkClient client,
			List<?> list) {
		try {
			if (client != null && client.isSuccess() && !client.hasMore()
					&& list != null) {
				// 数量不满当前一页，本地的作品拼接在后面
				List<PicInfo> localList = MyProductionPresenter
						.removeUnExistMyProductionPic(DatabaseHelper
								.getSavedPicInfos());
				((List) list).addAll(localList);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// pageFrom selects which statistic is reported
	public void pingDetialPic(int pageFrom, PicInfo info, int pos) {
		// Values 3, 2 and 1 each send either a theme report for sounds works or a package report,
		// with their own codes. Value 6 reports sounds works only, 7 reports use, 10 reports a
		// package for any picture, and any other value reports nothing.
		if (pageFrom == 3) {
			if (info.isSoundsWorks()) {
				EditorPingback.reportThemeSelected(pos, 64, info.getId(),
                        info instanceof SoundsWorks ? ((SoundsWorks) info).getSubject() : null);
			} else {
				PicPackagePingback.reportPicPackageDefault(pos, 3, info.getPath(), pos, -1,
						-1, null, -1, null);
			}

		} else if (pageFrom == 2) {
			if (info.isSoundsWorks()) {
				EditorPingback.reportThemeSelected(pos, 63, info.getId(), 
                        info instanceof SoundsWorks ? ((SoundsWorks) info).getSubject() : null);
			} else {
				PicPackagePingback.reportPicPackageDefault(pos, 5, info.getPath(), pos, -1,
						-1, null, -1, null);
			}

		} else if (pageFrom == 1) {
			if (info.isSoundsWorks()) {
				EditorPingback.reportThemeSelected(pos, 65, info.getId(),
                        info instanceof SoundsWorks ? ((SoundsWorks) info).getSubject() : null);
			} else {
				PicPackagePingback.reportPicPackageDefault(pos, 4, info.getPath(), pos, -1,
						-1, null, -1, null);
			}

		} else if (pageFrom == 6) {
			if (info.isSoundsWorks()) {
				EditorPingback.reportThemeSelected(pos, 66, info.getId(),
                        info instanceof SoundsWorks ? ((SoundsWorks) info).getSubject() : null);
			}
		} else if (pageFrom == 7) {
			// Uses instanceof rather than isSoundsWorks; a missing subject is reported as id -1
			// and a null title.
			if (info instanceof SoundsWorks) {
				SoundsWorks.Subject subject = ((SoundsWorks) info).getSubject();
				EditorPingback.reportPicUsed(pos, info.getId(),
						info.getHeight(),
						subject == null ? -1L : subject.getId(),
						subject == null ? null : subject.getTitle(),
						((SoundsWorks) info).getTemplateId());
			}
		} else if(pageFrom == 10){
			// Reported for every kind of picture, with no sounds-works branch.
			PicPackagePingback.reportPicPackageDefault(pos, 98, info.getPath(), pos, -1,
					-1, null, -1, null);
		}
	}

}
