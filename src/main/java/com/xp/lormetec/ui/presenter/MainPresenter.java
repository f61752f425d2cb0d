/*
 * Opens the shared publish screen in one of three modes, passed as the "publish_type" extra (1
 * square, 2 topic, 3 picture-making). Each mode has its own request code, so the caller's result
 * handling can tell which publish flow returned. Every method does nothing when given a null
 * activity.
 */
package com.xp.lormetec.ui.presenter;

import android.os.Bundle;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.TopicInfo;
import com.xp.lormetec.ui.SquarePublishActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.tugele.utils.stat.QueryPingback;
import com.xp.tugele.utils.stat.TopicPingback;

import java.util.ArrayList;

public class MainPresenter extends IPresenter {
    
    /**
     * The three request codes are distinct: a result with 1281 came from openPublishActivity, 1282
     * from the topic flow and 1283 from the picture-making flow.
     */
    public static final int OPEN_SUQARE_PUBLISH_REQUEST = 1281;
    public static final int OPEN_HUATI_PUBLISH_REQUEST = 1282;
    public static final int OPEN_MAKEPIC_PUBLISH_REQUEST = 1283;

    public static void openPublishActivity(BaseActivity activity) {
        if (activity != null) {
            Bundle args = new Bundle();
            args.putInt("publish_type", 1);
            activity.openActivity(SquarePublishActivity.class, args, OPEN_SUQARE_PUBLISH_REQUEST);
            // The transition is set right after starting the activity so it applies to this
            // switch; the square flow slides in from the right, while the other two rise from the
            // bottom.
            activity.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
            QueryPingback.reportHomeShown();
        }
    }

    public void openHuatiPublishActivity(BaseActivity activity, TopicInfo topicPublishInfo) {
        if (activity != null) {
            // topicPublishInfo must be non-null, because its id is read here before any check; the
            // id is narrowed to int for the pingback.
            TopicPingback.reportTopicOpen((int) topicPublishInfo.getId());
            Bundle args = new Bundle();
            args.putInt("publish_type", 2);
            args.putSerializable("public_huati", topicPublishInfo);
            activity.openActivity(SquarePublishActivity.class, args, OPEN_HUATI_PUBLISH_REQUEST);
            activity.overridePendingTransition(R.anim.action_down_to_up, R.anim.activity_stay);
        }
    }
    
    public void openMakePicPublishActivity(BaseActivity activity, ArrayList<PicInfo> pics) {
        if (activity != null) {
            Bundle args = new Bundle();
            args.putInt("publish_type", 3);
            // With null pics the extra is left out entirely rather than stored as null.
            if (pics != null) {
                args.putSerializable("publish_pic_data", pics);
            }
            activity.openActivity(SquarePublishActivity.class, args, OPEN_MAKEPIC_PUBLISH_REQUEST);
            activity.overridePendingTransition(R.anim.action_down_to_up, R.anim.activity_stay);
        }
    }
    
}
