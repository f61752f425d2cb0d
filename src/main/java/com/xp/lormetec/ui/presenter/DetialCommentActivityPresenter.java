package com.xp.lormetec.ui.presenter;

import android.content.Context;
import android.content.SharedPreferences;

import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.IDetialCommentActivity;
import com.xp.lormetec.ui.request.GetCommentAndPriaseCountRequest;
import com.xp.lormetec.ui.request.RequestClientFactory;
import com.xp.lormetec.util.HttpUtils;

import java.lang.ref.WeakReference;

public class DetialCommentActivityPresenter extends IPresenter {
    private static final String TAG = "DetialCommentActivityPresenter";

    private WeakReference<IDetialCommentActivity> mDetialCommentActivityRef;

    private static final String KEY_FIRST_SHOW = "key_first_show_note";
    private static final String PREFERENCES_NAME = "comment_note_spf";

    public DetialCommentActivityPresenter(IDetialCommentActivity detialCommentActivity) {
        mDetialCommentActivityRef = new WeakReference<IDetialCommentActivity>(detialCommentActivity);
    }

    private void disableFirstShow() {
        SharedPreferences sp = MakePicConfig.getConfig().getApp().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Once this is stored as false, checkFirstShow no longer shows the comment note.
        editor.putBoolean(KEY_FIRST_SHOW, false).apply();
        editor.commit();
    }

    public void cancelPriase(final BaseActivity activity, SquareInfo squareInfo) {
        DebugLog.i(TAG, "payPriase");
        // The same view serves as both callback parameters.
        cancelPriase(activity, squareInfo,
                mDetialCommentActivityRef.get(), mDetialCommentActivityRef.get());
    }

    public void cancelSaveStatus(final BaseActivity activity, SquareInfo squareInfo) {
        DebugLog.i(TAG, "cancelSaveStatus");
        cancelSaveStatus(activity, squareInfo,
                mDetialCommentActivityRef.get());
    }
    /**
     * The note shows at most once. The flag defaults to true when absent and is cleared only after
     * the view shows the note. If the view is gone, the flag stays set and the note can show next
     * time.
     */
    public void checkFirstShow() {
        SharedPreferences sp = MakePicConfig.getConfig().getApp().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (sp.getBoolean(KEY_FIRST_SHOW, true) && mDetialCommentActivityRef.get() != null) {
            mDetialCommentActivityRef.get().showCommentNote();
            disableFirstShow();
        }


    }

    /**
     * Toggles the saved state according to squareInfo.isSaved(). A null squareInfo is ignored.
     */
    public void doSaveStatus(final BaseActivity activity, SquareInfo squareInfo) {
        if (squareInfo == null) {
            return;
        }
        boolean isSaved = squareInfo.isSaved();
        if (isSaved) {
            cancelSaveStatus(activity, squareInfo);
        } else {
            paySaveStatus(activity, squareInfo);
        }
    }

    public void getCommentAndPriaseCount(long recordId) {
        // When offline, the count request is skipped and the view is not notified.
        if (!HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
            return;
        }
        GetCommentAndPriaseCountRequest request = (GetCommentAndPriaseCountRequest) RequestClientFactory.createRequestClient(RequestClientFactory.COMMENT_AND_PRIASE_COUNT_REQUEST);
        if (request != null) {
            request.setRecordId(recordId);
            request.setRequestHandler(new RequestHandler() {
                @Override
                public void onHandlerSucc(Object... obj) {
                    DebugLog.i(TAG, "onHandlerSucc");
                    if (mDetialCommentActivityRef.get() != null) {
                        // Success is expected to carry two Integer values, the comment count
                        // followed by the praise count, which these casts unbox. Failure leaves
                        // the counts unchanged.
                        mDetialCommentActivityRef.get().setCommentAndPriaseCount((int) obj[0], (int) obj[1]);
                    }
                }

                @Override
                public void onHandlerFail(Object... obj) {
                }
            });
            request.getJsonData(false);
        }
    }

    public void payPriase(final BaseActivity activity, SquareInfo squareInfo) {
        DebugLog.i(TAG, "payPriase");
        payPriase(activity, squareInfo, mDetialCommentActivityRef.get(), mDetialCommentActivityRef.get());
    }

    public void paySaveStatus(final BaseActivity activity, SquareInfo squareInfo) {
        DebugLog.i(TAG, "paySaveStatus");
        paySaveStatus(activity, squareInfo,
                mDetialCommentActivityRef.get());
    }


}
