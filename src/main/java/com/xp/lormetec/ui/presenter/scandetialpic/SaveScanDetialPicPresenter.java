/*
 * Presenter for pictures that are already saved. initData marks every picture in the host's list
 * as SAVED. onClose removes from that same list each picture whose state is NOSAVED at close.
 */
package com.xp.lormetec.ui.presenter.scandetialpic;

import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.PicInfo.SHOUCANG_STATE;

import java.util.Iterator;
import java.util.List;

public class SaveScanDetialPicPresenter extends ScanDetialPicPresenter {
	private static final String TAG = SaveScanDetialPicPresenter.class.getSimpleName();
	public SaveScanDetialPicPresenter(IScanDetialPicView activity, int rootType) {
		super(activity, rootType);
	}

	@Override
	public void initData() {
		List<PicInfo> data = mViewWeakReference.get().getAllPic();
		if(data != null){
			for(PicInfo pi : data){
				pi.setShoucangState(SHOUCANG_STATE.SAVED);
			}
		}
	}
	
	@Override
	public void onClose() {
		List<PicInfo> data = mViewWeakReference.get().getAllPic();
		if(data != null){
			Iterator<PicInfo> it = data.iterator();
			while(it.hasNext()){
				PicInfo pi = it.next();
				if(pi.getShoucangState() == SHOUCANG_STATE.NOSAVED){
					// Iterator.remove avoids the ConcurrentModificationException a for-each
					// removal would throw, and it edits the host's list directly.
					it.remove();
				}
			}
		}
	}

}
