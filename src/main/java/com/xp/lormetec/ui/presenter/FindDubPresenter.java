/*
 * Shows a dialog listing dubs for one template and reports the user's pick to an
 * OnDubSelectedListener. The list is fetched on the first showing that finds none stored: the
 * dialog opens empty, a worker thread runs the loader, and the handler thread fills the dialog if
 * it is still showing. The fetched list stays in soundsDubInfos and is reused by later showings,
 * along with lastPosition, which blocks picking the current item again. isRefreshing keeps a
 * second showing from starting a parallel fetch.
 */
package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.SoundsDubListLoader;
import com.xp.lormetec.http.json.object.SoundsDubInfo;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.util.ToastUtils;
import com.xp.tugele.utils.stat.EditorPingback;
import com.xp.lormetec.widget.view.dialog.FindDubDialog;

import java.util.List;

public class FindDubPresenter {

	private long templateId;

	private FindDubDialog dialog;

	private boolean isRefreshing = false;

    private OnDubSelectedListener onDubSelectedListener;

    /**
     * Null until a fetch succeeds; once set, showings neither check the network nor fetch again.
     */
    private List<SoundsDubInfo> soundsDubInfos = null;

    /**
     * Index of the last picked item; it starts at -1, so any first pick, including index 0, goes
     * through.
     */
    private int lastPosition = -1;

	public FindDubPresenter(long templateId, OnDubSelectedListener onDubSelectedListener){
		this.templateId = templateId;
        this.onDubSelectedListener = onDubSelectedListener;
	}

	/**
	 * Resets every selected flag so that only the new pick ends up marked; a null list is ignored.
	 */
	private void clearSelect(List<SoundsDubInfo> soundsDubInfos){
        if(soundsDubInfos == null){
            return;
        }
        for(SoundsDubInfo soundsDubInfo:soundsDubInfos){
            soundsDubInfo.setSelected(false);
        }
    }

	private void getDatas(final BaseActivity activity){
		ExecuteFactory.execute(new Runnable() {
			@Override
			public void run() {
				final SoundsDubListLoader loader = (SoundsDubListLoader) DataClientManager.getInstance().getClient(
						99);
				loader.setRequestId(templateId);
				loader.request(true);
				if (activity != null && activity.getHandler() != null) {
					activity.getHandler().post(new Runnable() {
						@Override
						public void run() {
                            if(loader.isSuccess()){
                                // A failed fetch leaves the list as it was, which on this path is
                                // null.
                                soundsDubInfos = loader.getList(1);
                            }
                            if(soundsDubInfos != null){
                                // A non-empty list gets an extra entry at index 0 with an empty
                                // dub string, marked selected, so the loaded items shift by one.
                                // Example: 3 loaded items become 4, and position 2 is the second
                                // loaded item.
                                if(soundsDubInfos.size() > 0){
                                    SoundsDubInfo soundsDubInfo = new SoundsDubInfo();
                                    soundsDubInfo.setSelected(true);
                                    soundsDubInfo.setDubStr("");
                                    soundsDubInfos.add(0, soundsDubInfo);
                                }
                                // If the dialog was closed in the meantime, the data is still kept
                                // for the next showing.
                                if(dialog != null && dialog.isShowing()){

                                    dialog.setData(soundsDubInfos);
                                }
                            }else{
                                if (activity.getHandler() != null) {
                                	// The error waits one second; the dialog field is read when
                                	// the delay ends, and only a dialog still showing then is
                                	// dismissed.
                                	activity.getHandler().postDelayed(new Runnable() {
                                		@Override
                                		public void run() {
                                			if(dialog != null && dialog.isShowing()){
                                           	    dialog.dismiss();
                                                // Result code 2 with a non-empty error message shows
                                                // the loader's text; every other failure shows a
                                                // fixed string resource.
                                                if (loader.getResultCode() == 2 && !StringUtils.isEmpty(loader.getErrorInfo())) {
                                                    ToastUtils.showToast(activity, loader.getErrorInfo());
                                                } else {
                                                    ToastUtils.showToast(activity, activity.getString(R.string.black_user_fail));
                                                }
                                            }
                               		}
								}, 1000L);
                                }
                            }
                            // Cleared after success and failure alike, so the next showing with no
                            // data can fetch again.
                            isRefreshing = false;
						}
					});
				}
			}
		});
	}

	public void showFindInspirationDialog(final BaseActivity activity) {
		if (activity == null) {
			return;
		}
        // The network check applies only when nothing is stored; a stored list can be shown
        // offline.
        if(soundsDubInfos == null && !HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())){
            ToastUtils.showToast(activity, activity.getString(R.string.no_network_connected_toast));
            return;
        }
        // Built with the current list, which may be null and is then filled in by getDatas.
        dialog = new FindDubDialog.Builder(activity).setDubList(soundsDubInfos).setListener(new OnComplexItemClickListener() {
            @Override
            public void onItemClick(int groupPosition, int childPosition, int itemColumn) {
                if(dialog != null){
                    // Any click closes the dialog, including a click on the item already chosen.
                    dialog.dismiss();
                }
                if(lastPosition == groupPosition){
                    return;
                }
                if(onDubSelectedListener != null && soundsDubInfos != null && groupPosition < soundsDubInfos.size() && soundsDubInfos.get(groupPosition) != null){
                    SoundsDubInfo soundsDubInfo = soundsDubInfos.get(groupPosition);
                    onDubSelectedListener.onDubSelected(soundsDubInfo.getDubStr());
                    clearSelect(soundsDubInfos);
                    soundsDubInfo.setSelected(true);
                    lastPosition = groupPosition;
                    // Position 0 and empty dub text are not reported as a pingback, but the
                    // listener is still told.
                    if(groupPosition != 0 && !StringUtils.isEmpty(soundsDubInfo.getDubStr())){
                        EditorPingback.reportRecordTip("" + soundsDubInfo.getId(), soundsDubInfo.getDubStr());
                    }
                }
            }
        }).build();
		dialog.show();
		if (soundsDubInfos == null && !isRefreshing) {
			isRefreshing = true;
			getDatas(activity);
		}

	}

    public interface OnDubSelectedListener{
        public void onDubSelected(String dubStr);
    }

}
