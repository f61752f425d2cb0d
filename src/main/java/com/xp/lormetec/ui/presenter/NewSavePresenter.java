/*
 * Loads a user's saved list through the base refresh presenter and reports pingback events for
 * actions on a detail picture. Loading runs off the calling thread: getDatas hands a
 * NewSaveDatasTask holding this presenter, the refresh flag and the activity to the shared thread
 * pool. pingDetialPic picks a page id from the type of the context's activity, then turns an
 * action type into a pingDetailOperation or pingDetailPlay call.
 */
package com.xp.lormetec.ui.presenter;

import android.content.Context;

import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.ui.BaseActivity;
import com.xp.lormetec.ui.MyProductionActivity;
import com.xp.lormetec.ui.SquarePersonalActivity;
import com.xp.lormetec.ui.callback.IListPullView;
import com.xp.lormetec.ui.presenter.detialpic.ScanDetialPicConstants;
import com.xp.lormetec.utils.ThreadPoolUtils;
import com.xp.lormetec.utils.stat.pingback.PingbackUtils;

public class NewSavePresenter extends BaseRefreshPresenter {

	String userId;
	int justPublic;

	public NewSavePresenter(IListPullView refreshFace, int justPublic,
			String userId) {
		super(refreshFace);
		this.justPublic = justPublic;
		this.userId = userId;
	}

	@Override
	void getDatas(final BaseActivity baseActivity, final boolean refresh) {
		ThreadPoolUtils.execute(new NewSaveDatasTask(this, refresh, baseActivity));
	}

	public void pingDetialPic(int type, PicInfo picInfo, final Context context) {
		// Page id stays -1 when the context is neither of the two activities, such as an
		// application context, and -1 is still sent.
		int pageid = -1;
		if (context instanceof SquarePersonalActivity) {
			pageid = 92;
		} else if (context instanceof MyProductionActivity) {
			pageid = 93;
		}
		// Share, collect, download and praise each send pingDetailOperation with their own
		// operation code, but only when picInfo.needPingback() is true; the subject is passed only
		// for SoundsWorks and is null otherwise.
		if (type == ScanDetialPicConstants.PING_PIC_SHARE) {
			if (picInfo.needPingback()) {
				PingbackUtils.pingDetailOperation(pageid,
						64,
						picInfo.getRecordId(),
						picInfo instanceof SoundsWorks ? ((SoundsWorks) picInfo).getSubject()
								: null);
			}
		} else if (type == ScanDetialPicConstants.PING_PIC_COLLECT) {
			if (picInfo.needPingback()) {
				PingbackUtils.pingDetailOperation(pageid,
						63,
						picInfo.getRecordId(),
						picInfo instanceof SoundsWorks ? ((SoundsWorks) picInfo).getSubject()
								: null);

			}
		} else if (type == ScanDetialPicConstants.PING_PIC_DOWNLOAD) {
			if (picInfo.needPingback()) {
				PingbackUtils.pingDetailOperation(pageid, 65,
						picInfo.getRecordId(),
						picInfo instanceof SoundsWorks ? ((SoundsWorks) picInfo).getSubject()
								: null);
			}
		} else if (type == ScanDetialPicConstants.PING_PIC_PRAISE) {
			if (picInfo.needPingback()) {
				PingbackUtils.pingDetailOperation(pageid,
						66,
						picInfo.getRecordId(),
						picInfo instanceof SoundsWorks ? ((SoundsWorks) picInfo).getSubject()
								: null);
			}
		} else if (type == ScanDetialPicConstants.PING_PIC_PLAY) {
			// Play events skip the needPingback check and are sent only for SoundsWorks; a missing
			// subject becomes id -1 and a null name. Other types, such as QQ input or make, send
			// nothing here.
			if (picInfo instanceof SoundsWorks) {
				SoundsWorks.Subject subject = ((SoundsWorks) picInfo).getSubject();
				PingbackUtils.pingDetailPlay(pageid, picInfo.getRecordId(),
						picInfo.getPicId(),
						subject == null ? -1L : subject.getId(), subject == null ? null
								: subject.getName(), ((SoundsWorks) picInfo).getSoundsId());
			}
		}
	}
}
