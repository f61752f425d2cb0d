/*
 * Handles push notification broadcasts. For a received notification it only remembers the extras
 * JSON; for an opened one it parses that JSON and routes to a screen chosen by its flag field. For
 * most flags, if the app already has a created activity, the target screen is opened from it
 * directly; otherwise LunchActivity is started as a new task with a bundle carrying the flag, an
 * optional id and an optional name. Several flags also refresh square data afterwards, and the
 * message-center route passes through a login check built from an AspectJ closure.
 */
package com.xp.lormetec.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.aop.login.CheckLoginAspectJ;
import com.lormetec.annonation.aspect.CheckLoginAnnotation;
import com.lormetec.apt.Navigator;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.ui.request.NewSquareDataRequest;
import com.xp.lormetec.local.data.SquareInfoCache;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.BiaoqingWordMakeActivity;
import com.xp.lormetec.ui.LunchActivity;
import com.xp.lormetec.ui.MainActivity;
import com.xp.lormetec.ui.PPicActivity;
import com.xp.lormetec.ui.SoundThemeDetailActivity;
import com.xp.lormetec.ui.SoundsExpListActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.utils.AppUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 自定义接收器
 */
public class JpushReceiver extends BroadcastReceiver {
    private static final String TAG = "JpushReceiver";
    /**
     * ID, NAME and FLAG are also the keys of the bundle built by createBundle; the other keys are
     * only read from the push payload JSON.
     */
    public static final String ID = "id";
    public static final String NAME = "name";
    public static final String FLAG = "flag";
    public static final String UID = "uid";
    private static final String HOT_PIC_ID = "imageListId";
    private static final String HOT_PIC_NAME = "imageListName";
    private static final String TEMPLATE_ID = "templateId";
    private static final String TEMPLATE_NAME = "templateName";
    private static final String CLASSIFY_ID = "classifyId";
    private static final String SUBJECT_ID = "subjectId";
    private static final String SUBJECT_NAME = "subjectName";
    private static final String BIAOQING_ID = "secondClassifyId";
    private static final String SID = "sid";
    private static final String BIAOQING_NAME = "secondClassifyName";
    /**
     * Flag codes. The payload carries the flag as a string, which is matched against
     * String.valueOf of these values, while the LunchActivity bundle stores it as an int.
     */
    public static final int NOTIFICATION_HOT_PIC = 2;
    public static final int MAKE_PIC_TEMPLATE = 5;
    public static final int MAKE_WORD = 6;
    public static final int BIAOQING_SECOND_CLASS = 3;
    public static final int SOUNDS_EXP_TEMPLATE = 8;
    public static final int SOUNDS_EXP_THEME = 9;
    public static final int MSG_CENTER = 10;
    public static final int NEW_FANS = 11;
    public static final int DETIAL_STATUS = 12;
    public static final int PERSONAL_PAGE = 13;
    /**
     * Extras JSON of the most recently received, not yet opened, notification; it is written from
     * inside the executor runnable.
     */
    private String mContent;

    /**
     * Negative ids are left out, so the -1 used for a missing payload id yields no ID key, and a
     * null name yields no NAME key. For example, createBundle(-1, 11, null) holds only flag 11,
     * while createBundle(0, 6, "") holds the flag, id 0 and an empty name.
     */
    private Bundle createBundle(int id, int flag, String name) {
        Bundle bundle = new Bundle();
        bundle.putInt(FLAG, flag);
        if (id >= 0) {
            bundle.putInt(ID, id);
        }
        if (name != null) {
            bundle.putString(NAME, name);
        }
        return bundle;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Parsing and navigation are handed to ExecuteFactory.execute instead of running inline,
        // so the context and intent are captured as finals for the runnable.
        ExecuteFactory.execute(new Runnable() {

            @Override
            public void run() {
                Bundle bundle = intent.getExtras();
                DebugLog.logDebug(TAG, "[MyReceiver] onReceive - " + intent.getAction());
                // Only the opened action dispatches. Other actions are just logged, and a missing
                // extras bundle or payload string ends handling with no effect.
                if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                    if (bundle != null) {
                        String content = bundle.getString(JPushInterface.EXTRA_EXTRA);
                        mContent = content;
                        DebugLog.logDebug(TAG, "[MyReceiver] mContent = " + mContent);
                    }
                } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                    DebugLog.logDebug(TAG, "[MyReceiver] 用户点击打开了通知");
                    if (bundle != null) {
                        String jpushJson = bundle.getString(JPushInterface.EXTRA_EXTRA);
                        DebugLog.log(TAG, "content = " + jpushJson);
                        if (jpushJson != null) {
                            dealMessage(jpushJson, context);
                        }
                    }
                }
            }
        });

    }

    /**
     * Parses the payload and dispatches on its flag string. A null object or a missing flag does
     * nothing, and an unrecognised flag opens MainActivity without extras. A JSONException is
     * printed and also falls back to MainActivity.
     */
    private void dealMessage(String jpushJson, Context context) {
        DebugLog.log(TAG, DebugLog.isEnabled() ? "message = " + jpushJson : "");
        try {
            JSONObject jsonObject = JSON.parseObject(jpushJson);
            if (jsonObject != null) {
                String flag = jsonObject.getString(FLAG);
                DebugLog.log(TAG, DebugLog.isEnabled() ? "flag = " + flag : "");
                if (flag != null) {
                    if (flag.equals(String.valueOf(NOTIFICATION_HOT_PIC))) {
                        Integer id = AppUtils.getIntJSONObject(jsonObject, HOT_PIC_ID);
                        // A missing imageListId becomes -1, which createBundle then leaves out of
                        // the LunchActivity bundle.
                        int realId = (id == null) ? -1 : id.intValue();
                        String name = jsonObject.getString(HOT_PIC_NAME);
                        // A non-null created activity is used to open the detail screen directly;
                        // null sends the same id and name to LunchActivity instead.
                        BaseActivity activity = MakePicConfig.getConfig().getApp().hasCreateActivity();
                        if (activity != null) {
                            MainActivity.startDetailActivity(activity, realId, name, 0, 2);
                        } else {
                            startActivity(context, createBundle(realId, NOTIFICATION_HOT_PIC, name), LunchActivity.class);
                        }

                    } else if (flag.equals(String.valueOf(MAKE_PIC_TEMPLATE))) {
                        Integer id = AppUtils.getIntJSONObject(jsonObject, TEMPLATE_ID);
                        int realId = (id == null) ? -1 : id.intValue();
                        String name = jsonObject.getString(TEMPLATE_NAME);
                        BaseActivity activity = MakePicConfig.getConfig().getApp().hasCreateActivity();
                        if (activity != null) {
                            chooseMakePicFragment(activity, name, realId);
                        } else {
                            startActivity(context, createBundle(realId, MAKE_PIC_TEMPLATE, name), LunchActivity.class);
                        }
                    } else if (flag.equals(String.valueOf(MAKE_WORD))) {
                        BaseActivity activity = MakePicConfig.getConfig().getApp().hasCreateActivity();
                        if (activity != null) {
                            openWordBiaoqingActivity(activity);
                        } else {
                            // This flag reads no payload fields; id 0 and an empty name are
                            // passed, so both keys are present in the bundle.
                            startActivity(context, createBundle(0, MAKE_WORD, ""), LunchActivity.class);
                        }
                    } else if (flag.equals(String.valueOf(BIAOQING_SECOND_CLASS))) {
                        Integer id = AppUtils.getIntJSONObject(jsonObject, BIAOQING_ID);
                        int classifyId = (id == null) ? -1 : id.intValue();
                        String name = jsonObject.getString(BIAOQING_NAME);
                        // This flag always goes through LunchActivity, even when an activity
                        // exists. Before that, saveWhileAccident is called if the current activity
                        // is a PPicActivity.
                        dealExpSubSortPush();
                        startActivity(context, createBundle(classifyId, BIAOQING_SECOND_CLASS, name), LunchActivity.class);
                    } else if (flag.equals(String.valueOf(MSG_CENTER))) {
                        dealMsgCenter(context, MSG_CENTER);
                    } else if (flag.equals(String.valueOf(DETIAL_STATUS))) {
                        // The status detail needs sid. If getIntJSONObject returns null, nothing
                        // is opened and no data refresh happens.
                        Integer id = AppUtils.getIntJSONObject(jsonObject, SID);
                        if (id != null) {
                            dealDetialStatus(context, DETIAL_STATUS, id);
                        }

                    } else if (flag.equals(String.valueOf(PERSONAL_PAGE))) {
                        // Likewise, a missing uid opens nothing. The user id is a string and
                        // travels in the NAME slot of the bundle.
                        String userId = jsonObject.getString(UID);
                        if (userId != null) {
                            dealPersonalInfo(context, PERSONAL_PAGE, userId);
                        }
                    } else if (flag.equals(String.valueOf(NEW_FANS))) {
                        dealFansMsg(context, NEW_FANS);
                    } else if (flag.equals(String.valueOf(SOUNDS_EXP_TEMPLATE))) {
                        Integer id = AppUtils.getIntJSONObject(jsonObject, CLASSIFY_ID);
                        // A missing classifyId is sent as -1, and in the direct branch it is
                        // passed as the string "-1".
                        int classifyId = (id == null) ? -1 : id.intValue();
                        BaseActivity activity = MakePicConfig.getConfig().getApp().hasCreateActivity();
                        if (activity != null) {
                            SoundsExpListActivity.openSoundsExpListActivity(59, activity, String.valueOf(classifyId));
                        } else {
                            startActivity(context, createBundle(classifyId, SOUNDS_EXP_TEMPLATE, ""), LunchActivity.class);
                        }
                    } else if (flag.equals(String.valueOf(SOUNDS_EXP_THEME))) {
                        Integer id = AppUtils.getIntJSONObject(jsonObject, SUBJECT_ID);
                        int interlSubId = (id == null) ? -1 : id.intValue();
                        String name = jsonObject.getString(SUBJECT_NAME);
                        BaseActivity activity = MakePicConfig.getConfig().getApp().hasCreateActivity();
                        if (activity != null) {
                            SoundThemeDetailActivity.openDatailActivity(activity, interlSubId, name, 59, false);
                        } else {
                            startActivity(context, createBundle(interlSubId, SOUNDS_EXP_THEME, name), LunchActivity.class);
                        }
                    } else {
                        startActivity(context, null, MainActivity.class);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            startActivity(context, null, MainActivity.class);
        }
    }

    /**
     * Acts only when the created activity is a PPicActivity; for any other activity or null, the
     * value is just logged.
     */
    private void dealExpSubSortPush() {
        BaseActivity activity = MakePicConfig.getConfig().getApp().hasCreateActivity();
        DebugLog.logDebug(TAG, DebugLog.isEnabled() ? "dealExpSubSortPush:activity=" + activity : "");
        if (activity instanceof PPicActivity) {
            ((PPicActivity) activity).saveWhileAccident();
        }
    }

    /**
     * Opens the message center through the login-checked openMsgCenter when an activity exists;
     * otherwise it defers to LunchActivity with only the flag. Both paths then request fresh
     * square data.
     */
    private void dealMsgCenter(Context context, int flag) {
        BaseActivity activity = MakePicConfig.getConfig().getApp().hasCreateActivity();
        if (activity != null) {
            openMsgCenter(activity);
        } else {

            startActivity(context, createBundle(-1, flag, null), LunchActivity.class);
        }
        NewSquareDataRequest.get().getJsonData(false);
    }

    /**
     * Looks up the status in SquareInfoCache. If it is absent, a placeholder holding only the id
     * is created and cached, so the detail screen always receives a non-null object; the bundle
     * path passes only the id.
     */
    private void dealDetialStatus(Context context, int flag, int id) {
        SquareInfo squareInfo = SquareInfoCache.getInstance().getSquareInfo(id);
        DebugLog.log(TAG, (DebugLog.isEnabled() ? ((squareInfo == null) ? "info is null" : "info is not null") : ""));
        if (squareInfo == null) {
            squareInfo = new SquareInfo();
            squareInfo.setId(id);
            SquareInfoCache.getInstance().putSquareInfo(squareInfo);
        }

        BaseActivity activity = MakePicConfig.getConfig().getApp().hasCreateActivity();
        if (activity != null) {
            IPresenter.openDetialStatusActivity(activity, squareInfo);
        } else {
            startActivity(context, createBundle(id, flag, null), LunchActivity.class);

        }
        NewSquareDataRequest.get().getJsonData(false);
    }

    /**
     * Same pattern as dealDetialStatus, but keyed by user id with a SquareUserInfo placeholder;
     * the bundle omits ID and puts the user id under NAME.
     */
    private void dealPersonalInfo(Context context, int flag, String userId) {
        SquareUserInfo squareUserInfo = SquareInfoCache.getInstance().getSquareUserInfo(userId);
        DebugLog.log(TAG, (DebugLog.isEnabled() ? ((squareUserInfo == null) ? "info is null" : "info is not null") : ""));
        if (squareUserInfo == null) {
            squareUserInfo = new SquareUserInfo();
            squareUserInfo.setUserId(userId);
            SquareInfoCache.getInstance().putSquareUserInfo(squareUserInfo);
        }
        BaseActivity activity = MakePicConfig.getConfig().getApp().hasCreateActivity();
        if (activity != null) {
            IPresenter.openPersonalPageActivity(activity, squareUserInfo);
        } else {
            startActivity(context, createBundle(-1, flag, userId), LunchActivity.class);

        }
        NewSquareDataRequest.get().getJsonData(false);
    }

    /**
     * Opens the fans screen, or defers to LunchActivity with only the flag, then refreshes square
     * data.
     */
    private void dealFansMsg(Context context, int msgFans) {
        BaseActivity activity = MakePicConfig.getConfig().getApp().hasCreateActivity();
        if (activity != null) {
            IPresenter.openFansActivity(activity);
        } else {
            startActivity(context, createBundle(-1, msgFans, null), LunchActivity.class);
        }
        NewSquareDataRequest.get().getJsonData(false);
    }


    /**
     * The context here is a receiver context, not an activity, so FLAG_ACTIVITY_NEW_TASK is needed
     * to start an activity from it. CLEAR_TOP brings an existing instance of the target forward by
     * finishing the activities above it.
     */
    private void startActivity(Context context, Bundle bundle, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    /**
     * Navigates by route string, with the template name under the name key.
     */
    public static void chooseMakePicFragment(BaseActivity activity, String templateName, int realId) {
        Bundle bundle = new Bundle();
        bundle.putString("name", templateName);
        Navigator.open(activity, "/home/doutu", bundle);
    }

    /**
     * Does nothing for a null activity; otherwise it opens the word screen with slide-in-right and
     * slide-out-left transitions.
     */
    public static void openWordBiaoqingActivity(BaseActivity activity) {
        if (activity != null) {
            activity.openActivity(BiaoqingWordMakeActivity.class);
            activity.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
        }
    }


    /**
     * Static description of openMsgCenter's execution. It is set by the static initializer and
     * reused for every join point built in openMsgCenter.
     */
    private static JoinPoint.StaticPart openMsgCenterJoinPoint;

    /**
     * Does not run its body directly. Instead it wraps the activity and a fresh join point in an
     * OpenMsgCenterClosure and hands that to CheckLoginAspectJ.checkLogin, where the login check
     * takes place; the real body is reached only through the closure's run. The array order,
     * activity then join point, must match what the closure reads, and any throwable is rethrown
     * unchanged.
     */
    @CheckLoginAnnotation(loginType = 10, needCheckPhone = false)
    public static void openMsgCenter(BaseActivity activity) {
        try {
            JoinPoint joinPoint = Factory.makeJP(openMsgCenterJoinPoint, null, null, activity);
            CheckLoginAspectJ aspectOf = CheckLoginAspectJ.aspectOf();
            Object[] objArr = new Object[]{activity, joinPoint};
            aspectOf.checkLogin(new OpenMsgCenterClosure(objArr).linkClosureAndJoinPoint(65536));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Builds the join-point metadata naming openMsgCenter, its declaring class, its BaseActivity
     * parameter and its void return type.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("JpushReceiver.java", JpushReceiver.class);
        openMsgCenterJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("9", "openMsgCenter", "com.xp.lormetec.receiver.JpushReceiver", "com.xp.lormetec.ui.activity.BaseActivity", "activity", "", "void"), 241);
    }

    static {
        // Runs at class load, so openMsgCenterJoinPoint is set before any call to openMsgCenter.
        initJoinPoints();
    }

    /**
     * The real message-center navigation, reached through OpenMsgCenterClosure.run. It has package
     * visibility so the closure in this package can call it.
     */
    static final void openMsgCenterBody(BaseActivity activity, JoinPoint joinPoint) {
        IPresenter.openMsgCenter(activity);
    }

    // Rethrows any throwable unchanged without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so checked throwables pass through undeclared.
        // The RuntimeException return type lets callers write throw rethrow(...) to end a code
        // path.
        throw (T) thrown;
    }
}
