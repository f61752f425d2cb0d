/*
 * Opens the picture detail screen and inspects the app's list of weak activity references,
 * counting from its end. openScanDetialPicActivity puts the selection and page id in a Bundle. It
 * hands the picture list and listener to DetailPicActivity through static put methods, storing
 * only their hash codes as ids, and then may finish the caller.
 */
package com.xp.lormetec.ui.presenter.scandetialpic;

import android.os.Bundle;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.nui.activity.DetailPicActivity;
import com.xp.lormetec.ui.SoundThemeDetailActivity;
import com.xp.lormetec.ui.activity.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.List;

public class ScanDetialPicUtils {

    public static final String SCAN_DETIAL_PIC_SELECTION = "scan_detial_pic_selection";
    public static final String SCAN_DETIAL_PIC_PAGEID = "scan_detial_pic_pageid";
    public static final String SCAN_DETIAL_PIC_ACTIONLISTENER_ID = "scan_detial_pic_actionlistener_id";
    public static final String SCAN_DETAIL_PIC_LIST_ID = "scan_detial_pic_list_id";
    private static final String TAG = "ScanDetialPicUtils";

    /**
     * Finishes the given activity only when the app list has at least three entries and its last
     * two are both DetailPicActivity. A null reference or cleared entry stops the check. Example:
     * with [Main, Detail, Detail] the caller is finished; with [Main, Search, Detail] it is not.
     */
    private static void checkTopTwoActivity(BaseActivity activitys) {
        if (activitys == null) {
            return;
        }
        List<WeakReference<BaseActivity>> list = MakePicConfig.getConfig().getApp().getAppActivityList();
        if (list.size() < 3) {
            return;
        }
        WeakReference<BaseActivity> fristRef = list.get(list.size() - 1);
        if (fristRef == null || fristRef.get() == null) {
            return;
        }
        BaseActivity fristBase = fristRef.get();
        if (fristBase instanceof DetailPicActivity) {
            WeakReference<BaseActivity> secondRef = list.get(list.size() - 2);
            if (secondRef == null || secondRef.get() == null) {
                return;
            }
            BaseActivity secondBase = secondRef.get();
            if (secondBase instanceof DetailPicActivity) {
                activitys.finish();
            }
        }
    }

    /**
     * Despite the name, it checks the second-to-last entry. It needs more than two entries, so
     * with exactly two it returns false.
     */
    public static boolean lastActivityIsSoundThemeDetailActivity() {
        List<WeakReference<BaseActivity>> list = MakePicConfig.getConfig().getApp().getAppActivityList();
        if (list.size() > 2) {
            WeakReference<BaseActivity> secondRef = list.get(list.size() - 2);
            if (secondRef != null && secondRef.get() != null) {
                BaseActivity secondBase = secondRef.get();
                if (secondBase instanceof SoundThemeDetailActivity) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void openScanDetialPicActivity(BaseActivity context, List<PicInfo> infos, int selection, int pageId, ActionListener listener) {
        Bundle bundle = new Bundle();
        if (infos != null) {
            // The int hash code is autoboxed as the id. A null list leaves the key out and
            // registers nothing, and the same holds for a null listener below.
            bundle.putSerializable(SCAN_DETAIL_PIC_LIST_ID, infos.hashCode());
            DetailPicActivity.putPicInfoList(infos);
        }
        bundle.putInt(SCAN_DETIAL_PIC_SELECTION, selection);
        bundle.putInt(SCAN_DETIAL_PIC_PAGEID, pageId);
        if (listener != null) {
            bundle.putInt(SCAN_DETIAL_PIC_ACTIONLISTENER_ID, listener.hashCode());
            DetailPicActivity.putActionListener(listener);
        }
        context.openActivity(DetailPicActivity.class, bundle);
        // Sits right after openActivity because Android applies overridePendingTransition to the
        // transition just started.
        context.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
        ScanDetialPicUtils.checkTopTwoActivity(context);
    }

}
