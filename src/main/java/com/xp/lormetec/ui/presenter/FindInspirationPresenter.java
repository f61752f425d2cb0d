/*
 * Shows a dialog of up to ten sound works for one template and opens a full picture viewer when
 * one is tapped. The first showing with no list opens the dialog empty, fetches on a worker thread
 * and fills the dialog on the handler thread if it is still showing; later showings reuse
 * soundsWorkses. The click listener is built once in the constructor, is shared by every dialog
 * and reads soundsWorkses at click time. Opening the viewer also wires a listener that turns
 * viewer actions into statistics reports.
 */
package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.SoundsWorksInfoClient;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.fragment.RecordFragment;
import com.xp.lormetec.ui.presenter.scandetialpic.ActionListener;
import com.xp.lormetec.ui.presenter.scandetialpic.Callback;
import com.xp.lormetec.ui.presenter.scandetialpic.ScanDetialPicUtils;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.util.ToastUtils;
import com.xp.tugele.utils.stat.EditorPingback;
import com.xp.lormetec.widget.view.dialog.InspirationDialog;

import java.util.ArrayList;
import java.util.List;

public class FindInspirationPresenter {

	private long templateId;

	private InspirationDialog dialog;

	private boolean isRefreshing = false;

	/**
	 * Null until a fetch succeeds; after that it holds at most ten items.
	 */
	private List<SoundsWorks> soundsWorkses = null;

    private OnComplexItemClickListener itemClickListener;
    /**
     * Supplies the activity and page id for the picture viewer, rather than the activity passed to
     * showFindInspirationDialog.
     */
    private RecordFragment mRecordFragment;

	public FindInspirationPresenter(RecordFragment fragment, long templateId){
		this.templateId = templateId;
        this.mRecordFragment = fragment;
        itemClickListener = new OnComplexItemClickListener() {
            @Override
            public void onItemClick(int groupPosition, int childPosition, int itemColumn) {
                // Ignores clicks before the list has loaded and positions outside it.
                if(soundsWorkses == null || groupPosition < 0 || groupPosition >= soundsWorkses.size()) {
                    return;
                }
                openDetailPicView(groupPosition);
            }
        };
	}

	private void getDatas(final BaseActivity activity){
		ExecuteFactory.execute(new Runnable() {
			@Override
			public void run() {
				final SoundsWorksInfoClient loader = (SoundsWorksInfoClient) DataClientManager.getInstance().getClient(
						98);
				loader.setSoundId(templateId);
				loader.request(true);
				if (activity != null && activity.getHandler() != null) {
					activity.getHandler().post(new Runnable() {
						@Override
						public void run() {
                            if(loader.isSuccess()){ 
                                // A failure leaves the list null, since getDatas only runs while
                                // it is null.
                                soundsWorkses = loader.getList(1);
                            }
                            if(soundsWorkses == null){
                                if (activity.getHandler() != null) {
                                	// The error waits one second and only dismisses a dialog that
                                	// is still showing at that time.
                                	activity.getHandler().postDelayed(new Runnable() {
                                		@Override
                                		public void run() {
                                			if(dialog != null && dialog.isShowing()){
                                               dialog.dismiss();
                                               // The loader's info message is shown only for result
                                               // code 2 with non-empty text; otherwise a fixed
                                               // string resource is shown.
                                               if (loader.getResultCode() == 2 && !StringUtils.isEmpty(loader.getInfoMessage())) {
                                                   ToastUtils.showToast(activity, loader.getInfoMessage());
                                               } else {
                                                   ToastUtils.showToast(activity, activity.getString(R.string.black_user_fail));
                                               }
                                           }
                                		}
									}, 1000L);
                                }
                                
                            }else{
                                if(soundsWorkses.size() > 10){
                                    // subList returns a view of the first ten items. Example: a
                                    // list of 25 is cut to indices 0 to 9.
                                    soundsWorkses = soundsWorkses.subList(0, 10);
                                }
                                if(dialog != null && dialog.isShowing()){
                                    dialog.setData(soundsWorkses);
                                }
                            }
                            // Reset on both outcomes so that a later showing can retry.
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
        // When offline with nothing stored, only a toast appears and no dialog is built.
        if(soundsWorkses == null && !HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())){
            ToastUtils.showToast(activity, activity.getString(R.string.no_network_connected_toast));
            return;
        }
        // The image loader comes from the app config and every dialog shares itemClickListener.
        dialog = new InspirationDialog.Builder(activity).setWorksList(soundsWorkses).setImageLoader(MakePicConfig.getConfig().getApp().getImageLoader()).setListener(itemClickListener).build();
		dialog.show();
		if (soundsWorkses == null && !isRefreshing) {
			isRefreshing = true;
			getDatas(activity);
		}
	}

    private void openDetailPicView(int position) {
        // A List<SoundsWorks> cannot be passed where a List<PicInfo> is expected, so the items are
        // copied into a new list of the wider type, leaving soundsWorkses itself untouched.
        List<PicInfo> list = new ArrayList<PicInfo>(soundsWorkses.size());
        list.addAll(soundsWorkses);
        ScanDetialPicUtils.openScanDetialPicActivity(mRecordFragment.getFragment().getBaseActivity(), list, position, mRecordFragment.getFragment().getPageId(), new ActionListener() {
            @Override
            public void onPingback(int type, PicInfo picInfo) {
                // Only sound works are reported; null and other pictures are ignored.
                if (picInfo == null || !picInfo.isSoundsWorks()) {
                    return;
                }
                if(type == 7){
                    // Type 7 is reported as a use and carries the picture height and the work's
                    // template id.
                    EditorPingback.reportPicUsed(-1, picInfo.getId(), picInfo.getHeight(), -1L, null, ((SoundsWorks)picInfo).getTemplateId());
                } else {
                    // 将操作类型映射为统计用的主题类型
                    int pingType = -1;
                    // Types without a case keep -1. Example: type 2 sends 63, type 74 sends 74 and
                    // type 4 sends -1.
                    switch (type){
                        case 1:
                            pingType = 65;
                            break;
                        case 2:
                            pingType = 63;
                            break;
                        case 3:
                            pingType = 64;
                            break;
                        case 5:
                            pingType = 6;
                            break;
                        case 6:
                            pingType = 66;
                            break;
                        case 10:
                            pingType = 98;
                            break;
                        case 74:
                            pingType = 74;
                            break;
                        case 75:
                            pingType = 75;
                            break;
                    }
                    // Sends the mapped type, the picture id and the work's subject.
                    EditorPingback.reportThemeSelected(-1, pingType, picInfo.getId(), ((picInfo instanceof SoundsWorks) ? ((SoundsWorks) picInfo).getSubject() : null));
                }
            }

            @Override
            public void onClose() {

            }

            @Override
            public void onRefresh(Callback callback) {

            }
        });
    }


}
