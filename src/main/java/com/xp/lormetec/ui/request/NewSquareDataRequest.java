package com.xp.lormetec.ui.request;

import com.xp.lormetec.event.UnreadCountManager;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.ConfigDataClient;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.presenter.PersonalDataPresenter;
import com.xp.lormetec.ui.presenter.SquareRecommandPresenter;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.PreferenceHelper;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("HandlerLeak")
public class NewSquareDataRequest extends AbsRequestClient {
    private static final String TAG = "NewSquareDataRequest";
    private AtomicBoolean mIsDealResult = new AtomicBoolean(false);
    private JSONObject mJsonObject;
    private int mStatusCount = 0;
    private int mFollowCount = 0;
    private int mCommentCount = 0;
    private int mDiggCount = 0;
    private int mSysCount = 0;
    private int mFriendStatusCount = 0;
    private int mClassifyIsUpdate = 0;
    private long mExpRefreshTime;
    private int hasNewSubjects;

    private WeakReference<IMsgListener> mNewMsgListener;
    private WeakReference<IMsgListener> mNewCommentListener;
    private WeakReference<IMsgListener> mNewPriaseListener;
    private WeakReference<IMsgListener> mNewSysListener;
    private WeakReference<IMsgListener> mSynchronizedAddressListener;
    private WeakReference<IMsgListener> mNewAllListener;
    private WeakReference<IMsgListener> mNewFriendStatusListener;
    private WeakReference<IMsgListener> mBindPhoneListener;
    private WeakReference<IMsgListener> mCollectBiaoqingBaoUpdateListener;
    private WeakReference<IMsgListener> mNewSoundSubjectListener;

    private List<WeakReference<IMsgListener>> mNewFollowListenerList = new CopyOnWriteArrayList<WeakReference<NewSquareDataRequest.IMsgListener>>();

    private int mPeituCount = 0;

    private WeakReference<IMsgListener> mNewPeituListener;
    private WeakReference<IMsgListener> mNewStatusListener2;
    private WeakReference<IMsgListener> mNewStatusListener;

    public void setBindPhoneListener(IMsgListener listener) {
        if (listener != null) {
            mBindPhoneListener = new WeakReference<IMsgListener>(listener);
        }
    }

    public void setCollectBiaoqingBaoUpdateListener(IMsgListener listener) {
        if (listener != null) {
            mCollectBiaoqingBaoUpdateListener = new WeakReference<IMsgListener>(listener);
        }
    }

    public void setNewSoundSubjectListener(IMsgListener listener) {
        if (listener != null) {
            mNewSoundSubjectListener = new WeakReference<IMsgListener>(listener);
        }
    }

    public void setNewFriendStatusListener(IMsgListener listener) {
        if (listener != null) {
            mNewFriendStatusListener = new WeakReference<IMsgListener>(listener);
        }
    }

    public void setNewAllListener(IMsgListener listener) {
        if (listener != null) {
            mNewAllListener = new WeakReference<IMsgListener>(listener);
        }
    }

    public void setNewMsgListener(IMsgListener listener) {
        if (listener != null) {
            mNewMsgListener = new WeakReference<IMsgListener>(listener);
        }
    }

    public void setNewCommentListener(IMsgListener listener) {
        if (listener != null) {
            mNewCommentListener = new WeakReference<IMsgListener>(listener);
        }
    }

    public void setNewPriaseListener(IMsgListener listener) {
        if (listener != null) {
            mNewPriaseListener = new WeakReference<IMsgListener>(listener);
        }
    }

    public void addNewFollowListener(IMsgListener listener) {
        if (listener != null) {
            mNewFollowListenerList.add(new WeakReference<IMsgListener>(listener));
        }
    }

    public void removeNewFollowListener(IMsgListener listener) {
        for (WeakReference<IMsgListener> wlistener : mNewFollowListenerList) {
            if (wlistener.get() != null && wlistener.get() == listener) {
                mNewFollowListenerList.remove(wlistener);
            }
        }
    }

    public void setNewSysListener(IMsgListener listener) {
        if (listener != null) {
            mNewSysListener = new WeakReference<IMsgListener>(listener);
        }
    }

    public void setSynchronizedAddressListener(IMsgListener listener) {
        if (listener != null) {
            mSynchronizedAddressListener = new WeakReference<IMsgListener>(listener);
        }
    }

    private static NewSquareDataRequest instance = null;
    public static final String ClASS_STATUSCOUNT = "statusCount_";

    public static NewSquareDataRequest get() {
        if (instance == null) {
            synchronized (TAG) {
                if (instance == null) {
                    instance = new NewSquareDataRequest();
                }
            }
        }

        return instance;
    }

    private NewSquareDataRequest() {

        String maxStr = AppFileDirs.resolveLocalPath(SquareRecommandPresenter
                .getCacheRecommandMax());

        if (StringUtils.isEmpty(maxStr)) {
            maxStr = PreferenceHelper.getInstance(MakePicConfig
                    .getConfig().getApp()).getString(
                    HttpUrls.PREFIX + "recommand_mMax");
        }
        if (!StringUtils.isEmpty(maxStr)) {
            try {
                mMax = Long.valueOf(maxStr);
            } catch (Exception e) {

            }
        }

        DebugLog.d(TAG, DebugLog.isEnabled() ? ("String mMax = " + mMax
                + ", min = " + mMin) : "");
    }

    public boolean hasNewFriendStatus() {
        return mFriendStatusCount > 0;
    }

    public boolean hasNewStatus() {
        return mStatusCount > 0;
    }

    public boolean hasNewStatusOfClass(String className) {
        boolean result = false;
        if (mJsonObject != null && className != null) {
            Integer count = Utils.getIntJSONObject(mJsonObject, className);
            result = count != null && count > 0;
        }
        return result;
    }

    public boolean hasNewFollow() {
        return mFollowCount > 0;
    }

    public boolean hasNewComment() {
        return mCommentCount > 0;
    }

    public boolean hasNewPriase() {
        return mDiggCount > 0;
    }

    public int getNewStatus() {
        return mStatusCount;
    }

    public boolean hasNewSys() {
        return mSysCount > 0;
    }

    public boolean hasNewMsg() {
        return mCommentCount + mDiggCount + mSysCount > 0;
    }

    public int getNewFollow() {
        return mFollowCount;
    }

    public int getNewComment() {
        return mCommentCount;
    }

    public int getNewPriase() {
        return mDiggCount;
    }

    public int getNewSys() {
        return mSysCount;
    }

    public int getNewMsg() {
        return mCommentCount + mDiggCount + mSysCount;

    }

    private int getAllPersonalMsgCount() {
        return mCommentCount + mDiggCount + mSysCount + mFollowCount
                + mClassifyIsUpdate + mFriendStatusCount;
    }

    public boolean hasNewAllMsg() {
        return getAllPersonalMsgCount() > 0;
    }

    public void updateSynchronizedAddressListener() {
        if (mSynchronizedAddressListener != null
                && mSynchronizedAddressListener.get() != null) {
            DebugLog.d(TAG, DebugLog.isEnabled() ? "updateSynchronizedAddressListener : onMsgChecked"
                    : "");
            mSynchronizedAddressListener.get().onMsgChecked();
        }
    }

    public void updateBindPhoneListner() {
        if (mBindPhoneListener != null && mBindPhoneListener.get() != null) {
            DebugLog.d(TAG, DebugLog.isEnabled() ? "onMsgChecked"
                    : "");
            mBindPhoneListener.get().onMsgChecked();
        }
    }

    public void attentionRefreshListener() {
        if (mSynchronizedAddressListener != null
                && mSynchronizedAddressListener.get() != null) {
            DebugLog.d(TAG, DebugLog.isEnabled() ? "updateSynchronizedAddressListener : onMsgReceived"
                    : "");
            mSynchronizedAddressListener.get().onMsgReceived(0);
        }
    }

    public void checkedNewCollectBiaoqingBaoUpdate() {
        mClassifyIsUpdate = 0;
        if (mCollectBiaoqingBaoUpdateListener != null
                && mCollectBiaoqingBaoUpdateListener.get() != null) {
            mCollectBiaoqingBaoUpdateListener.get().onMsgChecked();
        }
    }

    public void checkedNewComment() {
        mCommentCount = 0;
        if (mNewCommentListener != null && mNewCommentListener.get() != null) {
            mNewCommentListener.get().onMsgChecked();
        }
        checkedNewMsg();
    }

    public void checkedNewSys() {
        mSysCount = 0;
        if (mNewSysListener != null && mNewSysListener.get() != null) {
            mNewSysListener.get().onMsgChecked();
        }
        checkedNewMsg();

    }

    public void checkedNewPriase() {
        mDiggCount = 0;
        if (mNewPriaseListener != null && mNewPriaseListener.get() != null) {
            mNewPriaseListener.get().onMsgChecked();
        }
        checkedNewMsg();

    }

    public void checkedNewFollow() {
        mFollowCount = 0;
        for (WeakReference<IMsgListener> mNewFollowListener : mNewFollowListenerList) {
            if (mNewFollowListener.get() != null) {
                mNewFollowListener.get().onMsgChecked();
            } else {
                mNewFollowListenerList.remove(mNewFollowListener);
            }
        }
        checkedAllMsg();
    }

    public void checkedNewFriendStatus() {
        mFriendStatusCount = 0;
        if (mNewFriendStatusListener != null
                && mNewFriendStatusListener.get() != null) {
            mNewFriendStatusListener.get().onMsgChecked();
        }
        checkedAllMsg();
    }

    private void checkedAllMsg() {
        if (!hasNewAllMsg()) {
            if (mNewAllListener != null && mNewAllListener.get() != null) {
                mNewAllListener.get().onMsgChecked();
            }
        }
    }

    private void checkedNewMsg() {
        if (mNewMsgListener != null && mNewMsgListener.get() != null) {
            if (mCommentCount + mDiggCount + mSysCount == 0) {
                mNewMsgListener.get().onMsgChecked();
            } else {
                mNewMsgListener.get().onMsgReceived(
                        mCommentCount + mDiggCount + mSysCount);
            }
        }

        checkedAllMsg();
    }

    @Override
    protected void onFail(Object... params) {
    }

    @Override
    protected void onSucess(String result) {

        DebugLog.d(TAG, DebugLog.isEnabled() ? "result = " + result : "");

        // Only one response is processed at a time
        if (!mIsDealResult.compareAndSet(false, true)) {
            return;
        }

        JSONObject root = null;

        try {
            root = JSON.parseObject(result);
            if (root != null) {
                mJsonObject = Utils.getUtilsJSONObject(root, DATA);
            }
        } catch (Exception e) {
            mJsonObject = null;
        }
        if (root == null || mJsonObject == null) {
            DebugLog.d(TAG, DebugLog.isEnabled() ? "end succ deal" : "");
            mIsDealResult.set(false);
            return;
        }

        Integer code = Utils.getIntJSONObject(root, CODE);

        boolean bSuccess = code != null && code == 0;
        if (bSuccess) {
            UnreadCountManager.getInstance().updateCounts(mJsonObject);
            Integer statusValue = Utils.getIntJSONObject(mJsonObject,
                    STATUSCOUNT);
            if (statusValue != null) {
                mStatusCount = statusValue;
            } else {
                mStatusCount = 0;
            }

            Integer peituStatusValue = Utils.getIntJSONObject(mJsonObject,
                    ClASS_STATUSCOUNT + "-1");
            if (peituStatusValue != null) {
                mPeituCount = peituStatusValue;
            } else {
                mPeituCount = 0;
            }
            Integer followCountValue = Utils.getIntJSONObject(mJsonObject,
                    FOLLOWCOUNT);
            if (followCountValue != null) {
                mFollowCount = followCountValue;
            } else {
                mFollowCount = 0;
            }
            Integer commentCountValue = Utils.getIntJSONObject(mJsonObject,
                    COMMENTCOUNT);
            if (commentCountValue != null) {
                mCommentCount = commentCountValue;
            } else {
                mCommentCount = 0;
            }
            Integer diggCountValue = Utils.getIntJSONObject(mJsonObject,
                    DIGGCOUNT);
            if (diggCountValue != null) {
                mDiggCount = diggCountValue;
            } else {
                mDiggCount = 0;
            }
            Integer sysCountValue = Utils.getIntJSONObject(mJsonObject,
                    SYSCOUNT);
            if (sysCountValue != null) {
                mSysCount = sysCountValue;
            } else {
                mSysCount = 0;
            }

            Integer friendStatusCountValue = Utils.getIntJSONObject(mJsonObject, FRIEND_STATUS_COUNT);
            if (friendStatusCountValue != null) {
                mFriendStatusCount = friendStatusCountValue;
            } else {
                mFriendStatusCount = 0;
            }

            Integer classifyIsUpdateValue = Utils.getIntJSONObject(mJsonObject,
                    CLASSIFY_IS_UPDATE);
            if (classifyIsUpdateValue != null) {
                mClassifyIsUpdate = classifyIsUpdateValue;
            } else {
                mClassifyIsUpdate = 0;
            }

            Long exp = Utils.getLonJSONObject(mJsonObject, WIDGETS_TIMESTAMP);
            if (exp != null) {
                mExpRefreshTime = exp;
            }

            Integer newSoundSubject = Utils.getIntJSONObject(mJsonObject, HAS_NEW_SUBJECTS);

            if (newSoundSubject != null) {
                setNewSubjects(newSoundSubject);
            }

            DebugLog.i(TAG, DebugLog.isEnabled() ? "WIDGETS_TIMESTAMP=" + exp : "");
            notifyAllListener();
        }

        DebugLog.d(TAG, DebugLog.isEnabled() ? "end succ deal" : "");
        mIsDealResult.set(false);
    }

    private static final String DATA = "data";
    private static final String SYSCOUNT = "sysCount";
    private static final String DIGGCOUNT = "diggCount";
    private static final String FRIEND_STATUS_COUNT = "friendStatusCount";
    private static final String COMMENTCOUNT = "commentCount";
    private static final String FOLLOWCOUNT = "followerCount";
    private static final String STATUSCOUNT = "statusCount";
    private static final String CODE = "code";
    private static final String CLASSIFY_IS_UPDATE = "classifyIsUpdate";
    private static final String WIDGETS_TIMESTAMP = "widgetsTimestamp";
    private static final String HAS_NEW_SUBJECTS = "hasNewSubjects";

    private void notifyAllListener() {
        notifyStatus();
        notifyNewPeitu();
        notifyNewFriendStatus();
        notifyNewStatus();
        notifyNewComment();
        notifyNewFollow();
        notifyNewPriase();
        notifyNewSys();
        notifyNewMsg();
        notifyAllMsg();
        notifyNewCollectBiaoqingBaoUpdate();
    }

    public void notifyNewStatus() {
        if (mNewStatusListener2 != null && mNewStatusListener2.get() != null) {
            if (mStatusCount > 0) {
                mNewStatusListener2.get().onMsgReceived(mStatusCount);
            } else {
                mNewStatusListener2.get().onMsgChecked();
            }
        }
    }

    public void notifyNewFriendStatus() {
        if (mNewFriendStatusListener != null && mNewFriendStatusListener.get() != null) {
            if (mFriendStatusCount > 0) {
                mNewFriendStatusListener.get().onMsgReceived(mFriendStatusCount);

                PersonalDataPresenter.hasNewAttentionInfo();
            } else {
                mNewFriendStatusListener.get().onMsgChecked();
            }
        }
    }

    public void notifyNewCollectBiaoqingBaoUpdate() {
        if (mCollectBiaoqingBaoUpdateListener != null && mCollectBiaoqingBaoUpdateListener.get() != null) {
            if (mClassifyIsUpdate > 0) {
                mCollectBiaoqingBaoUpdateListener.get().onMsgReceived(mClassifyIsUpdate);
                PersonalDataPresenter.hasCollectPackageAction();
            } else {
                mCollectBiaoqingBaoUpdateListener.get().onMsgChecked();
            }
        }
    }

    public void notifyNewPeitu() {
        DebugLog.d(TAG, "notifyNewPeitu");
        if (mNewPeituListener != null && mNewPeituListener.get() != null) {
            DebugLog.d(TAG, DebugLog.isEnabled() ? "mPeituCount = " + mPeituCount : "");
            if (mPeituCount > 0) {
                mNewPeituListener.get().onMsgReceived(mPeituCount);
            } else {
                mNewPeituListener.get().onMsgChecked();
            }
        }
    }

    public void notifyNewMsg() {
        int mNewMsgCount = mCommentCount + mDiggCount + mSysCount;
        if (mNewMsgListener != null && mNewMsgListener.get() != null) {

            if (mNewMsgCount > 0) {
                mNewMsgListener.get().onMsgReceived(mNewMsgCount);
            } else {
                mNewMsgListener.get().onMsgChecked();
            }
        }
    }

    public void notifyAllMsg() {
        int allCount = getAllPersonalMsgCount();
        DebugLog.d(TAG, DebugLog.isEnabled() ? "allCount = " + allCount : "");
        if (mNewAllListener != null && mNewAllListener.get() != null) {

            if (allCount > 0) {
                mNewAllListener.get().onMsgReceived(allCount);
            } else {
                mNewAllListener.get().onMsgChecked();
            }
        }
    }

    public void notifyNewComment() {
        if (mNewCommentListener != null && mNewCommentListener.get() != null) {
            if (mCommentCount > 0) {
                mNewCommentListener.get().onMsgReceived(mCommentCount);
            } else {
                mNewCommentListener.get().onMsgChecked();
            }
        }
    }

    public void notifyNewPriase() {
        if (mNewPriaseListener != null && mNewPriaseListener.get() != null) {
            if (mDiggCount > 0) {
                mNewPriaseListener.get().onMsgReceived(mDiggCount);
            } else {
                mNewPriaseListener.get().onMsgChecked();
            }
        }
    }

    public void notifyNewFollow() {

        for (WeakReference<IMsgListener> listener : mNewFollowListenerList) {
            if (listener.get() != null) {
                if (mFollowCount > 0) {
                    listener.get().onMsgReceived(mFollowCount);
                } else {
                    listener.get().onMsgChecked();
                }
            }
        }

    }

    public void notifyNewSys() {
        if (mNewSysListener != null && mNewSysListener.get() != null) {
            if (mSysCount > 0) {
                mNewSysListener.get().onMsgReceived(mSysCount);
            } else {
                mNewSysListener.get().onMsgChecked();
            }
        }
    }

    protected long mMax = 0l;
    protected long mMin = 0l;

    public long getMin() {
        return mMin;
    }

    public long getMax() {
        return mMax;
    }

    public void setMax(long mMax) {
        this.mMax = mMax;
    }

    @Override
    protected String getUrl() {
        DebugLog.d(TAG, DebugLog.isEnabled() ? "url = "
                + HttpUrls.getRecommandUrl(mMax) : "");
        return HttpUrls.getRecommandUrl(mMax);
    }

    @Override
    public void getJsonData(boolean immediately) {
        super.getJsonData(immediately);
    }

    public static void requestDataInMainThread() {
        DebugLog.d(TAG, DebugLog.isEnabled() ? "==========requestDataInMainThread============="
                : "");
        MakePicConfig.getConfig().getHandler().post(new RequestDataTask());
    }

    public void logout() {
        mFollowCount = 0;
        mCommentCount = 0;
        mDiggCount = 0;
        mSysCount = 0;
        mFriendStatusCount = 0;
        mClassifyIsUpdate = 0;
        notifyNewFollow();
        notifyNewFriendStatus();
        notifyNewComment();
        notifyNewPriase();
        notifyNewSys();
        notifyNewMsg();
        notifyAllMsg();
    }

    public void setNewStatusListener2(IMsgListener listener) {
        if (listener != null) {
            mNewStatusListener2 = new WeakReference<NewSquareDataRequest.IMsgListener>(
                    listener);

        }
    }

    public void setClassNewStatusListener(IMsgListener listener) {
        if (listener != null) {
            mNewStatusListener = new WeakReference<NewSquareDataRequest.IMsgListener>(
                    listener);

        }
    }

    public void checkNewStatusOfClass(String className) {
        if (mJsonObject != null && className != null) {
            try {
                mJsonObject.put(className, 0);
            } catch (JSONException e) {
            }
            if (mNewStatusListener != null && mNewStatusListener.get() != null) {
                mNewStatusListener.get().onMsgChecked();
            }
        }

    }

    public static String getCountFormat(int count) {
        String content = count >= 100 ? "99+" : String.valueOf(count);
        if (content.length() == 1) {
            content = " " + content + " ";
        }
        return content;

    }

    public interface IMsgListener {

        public void onMsgReceived(int count);

        public void onMsgChecked();
    }

    public void setNewPeituListener(IMsgListener listener) {
        if (listener != null) {
            mNewPeituListener = new WeakReference<NewSquareDataRequest.IMsgListener>(
                    listener);
        }
    }

    public void checkedNewPeitu() {
        DebugLog.d(TAG, "checkedNewPeitu");
        mPeituCount = 0;
        if (mNewPeituListener != null && mNewPeituListener.get() != null) {
            mNewPeituListener.get().onMsgChecked();
        }
    }

    public boolean hasNewPeitu() {
        return mPeituCount > 0;
    }

    private Timer mTimer;
    Handler mTimerHandler;
    private TimerTask mTimerTask;

    public void initTimerTask() {
        DebugLog.d(TAG, DebugLog.isEnabled() ? "initTimerTask=====" : "");
        mTimerHandler = new TimerHandler(this);
        mTimerTask = new RefreshTimerTask(this);
        mTimer = new Timer();
        int time = ((ConfigDataClient) DataClientManager.getInstance()
                .getClient(9)).getIntervalMillis();
        DebugLog.d("NewSquareDataRequest", DebugLog.isEnabled() ? "time interval = " + time
                : "");

        mTimer.schedule(mTimerTask, time, time);
        this.time = SystemClock.uptimeMillis();
    }

    long time;

    public void cancelTimerTask() {
        DebugLog.d(TAG, DebugLog.isEnabled() ? "cancelTimerTask=====" : "");
        if (null != mTimer) {
            mTimer.cancel();
        }
        mTimer = null;

        if (null != mTimerTask) {
            mTimerTask.cancel();
        }
        mTimerTask = null;
        if (null != mTimerHandler) {
            mTimerHandler.removeCallbacksAndMessages(null);
        }
        mTimerHandler = null;
    }

    public long getmExpRefreshTime() {
        return mExpRefreshTime;
    }

    public void setNewPublishListener(IMsgListener listener) {
        if (listener != null) {
            mNewPublishListener = new WeakReference<NewSquareDataRequest.IMsgListener>(
                    listener);

        }
    }

    private WeakReference<IMsgListener> mNewPublishListener;

    public void hasPublishedNew() {
        if (mNewPublishListener != null && mNewPublishListener.get() != null) {
            mNewPublishListener.get().onMsgChecked();
        }
    }

    public void cancelClassifyUpdate() {
        mClassifyIsUpdate = 0;

        checkedNewCollectBiaoqingBaoUpdate();
        notifyAllMsg();
    }

    public void setNewSubjects(int status) {
        hasNewSubjects = status;
        notifyNewSoundSubject();
        DebugLog.i(TAG, DebugLog.isEnabled() ? "setNewSubjects:hasNewSubjects=" + hasNewSubjects
                : "");
    }

    public void notifyNewSoundSubject() {
        if (mNewSoundSubjectListener != null && mNewSoundSubjectListener.get() != null) {
            mNewSoundSubjectListener.get().onMsgReceived(hasNewSubjects);
        }
    }

    public void notifyStatus() {
        if (mNewStatusListener != null && mNewStatusListener.get() != null) {
            mNewStatusListener.get().onMsgReceived(mStatusCount);
        }

    }

    public boolean hasNewSubjects() {
        DebugLog.i(TAG, DebugLog.isEnabled() ? "hasNewSubjects=" + hasNewSubjects
                : "");
        return hasNewSubjects > 0;

    }

}
