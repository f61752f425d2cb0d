/*
 * Acts on launches from the QQ input method, using launch info held in MakePicConfig; the intent
 * is used only to check for null and to forward. Valid info selects a tab, opens a detail page for
 * the third type, and may set a preference flag. That info is reset after 3000 ms. Without valid
 * info, the intent goes to the next handler.
 */
package com.xp.lormetec.ui.mainresp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.share.qqinput.LaunchInfo;
import com.xp.lormetec.share.qqinput.QQInputExporter;
import com.xp.lormetec.ui.ExpPackageDetailActivity;
import com.xp.lormetec.ui.MainActivity;
import com.xp.lormetec.util.HttpUtils;

public class QQInputHandler extends Handler {

	@Override
	public void handleRequest(final MainActivity activity, Intent intent) {
		if (activity == null || intent == null) {
			return;
		}
		if (!dealMessage(activity) && nextHandler != null) {
			nextHandler.handleRequest(activity, intent);
		}
	}
	
	 /**
     * 处理从QQ输入法跳转过来的消息
     * @return true 处理了 false 没有处理
     */
    private boolean dealMessage(final MainActivity activity) {
        final LaunchInfo info = MakePicConfig.getConfig().getQQLunchInfo();
        // Null or invalid launch info returns false, so the next handler receives the intent.
        if (info != null && info.isValid()) {
            if (info.isAddType() || info.isThirdType()) {
                // Both add and third types schedule the same tab click 1000 ms later; the third
                // type also schedules a detail page with no delay.
                activity.runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        activity.clickExpLL();
                    }
                }, 1000L);
                if (info.isThirdType()) {
                    activity.runOnUi(new Runnable() {
                        @Override
                        public void run() {
                        	int packedId = info.getId();
                        	// The packed id is split with the exporter's masks. When the high part
                        	// equals this constant, the low part is a template id opened through
                        	// ExpPackageDetailActivity with type 59. Otherwise the low part is
                        	// passed to startBiaoqingDetailActivity.
                        	if (QQInputExporter.maskHighBits(packedId) == 1073741824) {
                        		int templateId = QQInputExporter.maskLowBits(packedId);
                        		ExpPackageDetailActivity.openDetailActivity(activity, 59, templateId, info.getName(), false);
                        	} else {
                        		 activity.startBiaoqingDetailActivity(QQInputExporter.maskLowBits(packedId), info.getName());
                        	}
                        }
                    }, 0);
                }
            } else if (info.isMakeType()) {
                activity.clickIndexLL();
            }
            if (info.isAddType()) {
                // The flag is set to true only for the add type, when this is the first export or
                // the flag is already set, and the network is down. It is never cleared in this
                // class.
                SharedPreferences cachePref = activity.getSharedPreferences("first_check_pref", Context.MODE_PRIVATE);
                boolean should_show = cachePref.getBoolean("key_should_show_bq_mask", false);
                if (info.isFirstExport() || should_show) {
                    if (!HttpUtils.isNetworkConnected(activity)) {
                        cachePref.edit().putBoolean("key_should_show_bq_mask", true).apply();
                    }
                }
            }
            // Delayed longer than the 0 ms and 1000 ms tasks above; the third-type task reads the
            // info's id and name when it runs.
            activity.runOnUi(new Runnable() {
                @Override
                public void run() {
                	info.reset();
                }
            }, 3000L);
            // Valid info is consumed even when it matches none of the types, so the next handler
            // is not called.
            return true;
        } else {
            return false;
        }
    }

}
