/*
 * Supplies the picture chooser with the current user's works. Each page comes from a remote works
 * client, and once the final page arrives successfully, the locally saved productions are appended
 * after entries whose files are gone have been filtered out. getPicList sets the inherited
 * isFinish and isClientSucc flags that the base presenter pages with. getFirstPageData runs the
 * setHasVideo hook before the base first-page load.
 */
package com.xp.lormetec.ui.presenter.picchoose;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.database.DatabaseHelper;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.PersonalSoundExpWorkClient;
import com.xp.lormetec.ui.ChoosePicActivity;
import com.xp.lormetec.ui.callback.IPicChooseView;
import com.xp.lormetec.ui.presenter.save.MyProductionPresenter;
import com.xp.lormetec.widget.view.NoContentHolderView;

import java.util.Iterator;
import java.util.List;

public class WorksChoosePicPresenter extends ExpPackagePicChoosePresenter {
	private final String TAG = "WorksChoosePicPresenter";
	private boolean mHasVideo = false;

	public WorksChoosePicPresenter(IPicChooseView v, int choosePicNum, int thisChoosePicNum) {
		// Passes choosePicNum to the base together with the fixed values 0L and 7, then stores
		// thisChoosePicNum in the inherited field.
		super(v, choosePicNum, 0L, 7);
		this.mThisChoosePicNum = thisChoosePicNum;
	}

	@Override
	public NoContentHolderView createNoContentView() {
		return NoContentHolderView.createByType(mWeakRef.get().getBaseActivity(), R.string.empty_works_pic_note);
	}

	/**
	 * Removes every sound work from picList in place and returns true if at least one was removed;
	 * a null list is left alone and gives false.
	 */
	public static boolean getWorkExceptVideo(List<PicInfo> picList) {
		boolean hasVideo = false;
		if (picList != null) {
			Iterator<PicInfo> itr = picList.iterator();
			while (itr.hasNext()) {
				PicInfo info = itr.next();
				if (info.isSoundsWorks()) {
					hasVideo = true;
					itr.remove();
				}
			}
		}
		return hasVideo;
	}

	@Override
	public void getFirstPageData() {
		// The hook runs before the first page is requested; here it does nothing, so any override
		// takes effect before loading starts.
		setHasVideo();
		super.getFirstPageData();
	}

	protected void setHasVideo() {
	}

	@Override
	protected List<PicInfo> getPicList() {
		PersonalSoundExpWorkClient personalSoundWorkClient = (PersonalSoundExpWorkClient) DataClientManager
				.getInstance().getClient(96);
		personalSoundWorkClient.setQuery(mCurrentPage, -1, MakePicConfig.getConfig().getCurrentLoginUserId(),
				7, 0);
		personalSoundWorkClient.setForceRequest(true);
		// getLocalData appends local items to this same list, so the returned list can mix remote
		// and local works.
		List<PicInfo> tmp = personalSoundWorkClient.getList(1);
		getLocalData(personalSoundWorkClient, tmp);
		// isFinish becomes true once the client reports no further page, which is also the call on
		// which the local items were appended.
		isFinish = !personalSoundWorkClient.hasMore();
		isClientSucc = personalSoundWorkClient.isSuccess();
		return tmp;
	}

	private void getLocalData(PersonalSoundExpWorkClient personalSoundWorkClient, List<PicInfo> tmp) {
		try {
			// Local saved pictures are added only when the remote listing succeeded and has no
			// more pages, so they appear once, after the last remote page. Any exception is
			// printed and the list is returned as it stands.
			if (personalSoundWorkClient != null && personalSoundWorkClient.isSuccess()
					&& !personalSoundWorkClient.hasMore() && tmp != null) {
				List<PicInfo> list = DatabaseHelper.getSavedPicInfos();
				tmp.addAll(MyProductionPresenter.removeUnExistMyProductionPic(list));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initActivity(ChoosePicActivity activity) {
		super.initActivity(activity);
		if (activity != null) {
			activity.getTitleView().setText("我的作品");
		}
	}

	public boolean hasVideo() {
		return mHasVideo;
	}

}
