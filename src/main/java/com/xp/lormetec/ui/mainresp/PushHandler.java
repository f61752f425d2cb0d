/*
 * Opens the MainActivity page chosen by the integer "flag" extra of a push-tap intent. Intents
 * without extras, or with a flag it does not match, go on to the next handler.
 */
package com.xp.lormetec.ui.mainresp;

import android.content.Intent;
import android.os.Bundle;

import com.xp.lormetec.ui.MainActivity;
import com.xp.lormetec.ui.presenter.IPresenter;

public class PushHandler extends Handler {

	@Override
	public void handleRequest(final MainActivity activity, Intent intent) {
		// A null activity or intent stops the whole chain here without forwarding.
		if (activity == null || intent == null) {
			return;
		}
		Bundle bundle = intent.getExtras();
		// A missing "flag" reads as -1, which hits the default case and returns false, so the
		// intent is forwarded. Likewise, an intent with no extras is forwarded without reading
		// anything.
		if ((bundle == null || !dealBundle(activity, bundle, bundle.getInt("flag", -1))) && nextHandler != null) {
			nextHandler.handleRequest(activity, intent);
		}
	}
	
	 /**
     * 处理推送点击
     * @param flag 推送类型
     */
    private boolean dealBundle(final MainActivity activity, Bundle bundle, int flag) {
        // Each matched flag returns true, which consumes the intent. Ids come from getInt, so a
        // missing id reads as 0, and names from getString may be null.
        switch (flag) {
            case 2:
                activity.gotoPeitu(bundle.getInt("id"), bundle.getString("name"));
                return true;
            case 3:
                activity.goExpPage(bundle.getInt("id"), bundle.getString("name"));
                return true;
            case 5:
                activity.gotoDoutuTemplate(bundle.getString("name"));
                return true;
            case 6:
                activity.gotoWordBiaoqing();
                return true;
            case 8:
                activity.goSoundExp(bundle.getInt("id"));
                return true;
            case 9:
                activity.goSoundTemp(bundle.getInt("id"), bundle.getString("name"));
                return true;
            case 10:
                activity.goMessageCenter();
                return true;
            case 11:
                // The fans page is scheduled 1000 ms later, but true is returned at once.
                activity.runOnUi(new Runnable() {
                    
                    @Override
                    public void run() {
                        IPresenter.openFansActivity(activity);
                    }
                }, 1000L);
                return true;
            case 12:
                activity.openDetialStatus(bundle.getInt("id"));
                return true;
            case 13:
                activity.goPersonalPage(bundle.getString("name"));
                return true;
            default:
                break;
        }
        return false;
    }
}
