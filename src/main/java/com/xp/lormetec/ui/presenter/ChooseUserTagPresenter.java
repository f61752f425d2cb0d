/*
 * Runs the interest-tag flow. It fetches the tag list to open the chooser screen, submits the
 * checked tags and typed words, checks new words for clashes, and routes a logged-in user who
 * already has search data to the liked-content screen. Submitting requires login; after a login
 * through the login window, a user who already has search data gets the view's dialog instead of a
 * submit. The view is held weakly, and fromePage, set by setFromePage, is only used for the submit
 * report.
 */
package com.xp.lormetec.ui.presenter;

import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.LoginUserInfo;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.json.object.ChooseUserTagInfo;
import com.xp.lormetec.ui.ChooseUserTagActivity;
import com.xp.lormetec.ui.UserLikeActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.IChooseUserTagView;
import com.xp.lormetec.ui.callback.abs.ILoginHandler;
import com.xp.lormetec.ui.request.GetChooseUserTagRequest;
import com.xp.lormetec.ui.request.RequestClientFactory;
import com.xp.lormetec.ui.request.SetUserTagWordRequest;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.tugele.utils.stat.ExpPackagePingback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ChooseUserTagPresenter {
    private static final String TAG = "ChooseUserTagPresenter";
    private WeakReference<IChooseUserTagView> mRef;
    /**
     * Page code for the submit report; 0 until setFromePage is called.
     */
    private int fromePage;

    public ChooseUserTagPresenter(IChooseUserTagView view) {
        mRef = new WeakReference<IChooseUserTagView>(view);
    }

    /**
     * Needs a network connection, else it only shows a toast. Sends the checked tags' search word
     * types and all words, each as a JSON array string; on success the same strings are stored in
     * the login info and saved, and the liked screen replaces this activity. The report with both
     * counts follows the post call and does not depend on the reply.
     */
    private void sendSubmitRequest(final BaseActivity activity, List<ChooseUserTagInfo> tagList,
            List<String> wordList) {
        if (!HttpUtils.isNetworkConnected(activity)) {
            AppUtils.showToast(R.string.no_network_connected_toast);
            return;
        }
        final SetUserTagWordRequest request = (SetUserTagWordRequest) RequestClientFactory
                .createRequestClient(RequestClientFactory.SET_USER_TAG_WORD);
        JSONArray tagArray = new JSONArray();
        // Unchecked tags are skipped: three tags with two checked give a two-element array and
        // tagCount 2.
        for (ChooseUserTagInfo info : tagList) {
            if (info.isChecked()) {
                tagArray.add(info.getmSearchWordType());
            }
        }
        DebugLog.info(TAG, DebugLog.isDebug() ? "tagId = " + tagArray.toString() : "");
        request.setTagId(tagArray.toString());
        int tagCount = tagArray.size();
        JSONArray wordArray = new JSONArray();
        for (String info : wordList) {
            wordArray.add(info);
        }
        int wordCount = wordArray.size();
        DebugLog.info(TAG, DebugLog.isDebug() ? "words = " + wordArray.toString() : "");
        request.setWords(wordArray.toString());

        request.setRequestHandler(new RequestHandler() {

            @Override
            public void onHandlerSucc(Object... objs) {
                LoginUserInfo info = MakePicConfig.getConfig().getLoginUserInfo();
                info.setUserKeywords(request.getWords());
                info.setUserTagIds(request.getTagId());
                info.save(activity);
                DebugLog.info(TAG, DebugLog.isDebug() ? "onHandler succ" : "");
                openUserLikeActivity(activity);
                activity.finish();
            }

            @Override
            public void onHandlerFail(Object... objs) {
                AppUtils.showToast(R.string.choose_user_tag_submit_error);
            }
        });
        request.postJsonData(false, activity, request.getRequestParams());
        ExpPackagePingback.reportExpCounts(fromePage, tagCount, wordCount);
    }

    public interface OnProgressListener {
        void onProgressShow();

        void onProgressHide();
    }

    /**
     * When logged in, submits at once. Otherwise a login window is shown; after a successful
     * login, a user who already has search data gets the view's dialog and nothing is submitted,
     * else the submit proceeds. A failed login does nothing.
     */
    public void submit(final BaseActivity activity, final List<ChooseUserTagInfo> tagList,
            final List<String> wordList) {
        if (MakePicConfig.getConfig().getLoginUserInfo().isLoggedIn()) {
            sendSubmitRequest(activity, tagList, wordList);
        } else {
            IPresenter.showLoginWin(activity, new ILoginHandler() {

                @Override
                public void onLoginSucc() {
                    LoginUserInfo logInfo = MakePicConfig.getConfig().getLoginUserInfo();
                    if (logInfo.hasSearchData()) {
                        mRef.get().openDialog(null);
                    } else {
                        sendSubmitRequest(activity, tagList, wordList);
                    }
                }

                @Override
                public void onLoginFail() {

                }
            }, -1);
        }
    }

    /**
     * Loads the tag options from the server, with the listener's progress shown during the request
     * and hidden on both success and failure. An empty list only shows a toast; a null activity
     * skips opening the screen.
     */
    public static void openChooseUserTagActivity(final BaseActivity activity, final OnProgressListener listener, final int fromPage) {
        if (!HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
            AppUtils.showToast(R.string.no_network_connected_toast);
            return;
        }
        if (listener != null) {
            listener.onProgressShow();
        }
        final GetChooseUserTagRequest request = (GetChooseUserTagRequest) RequestClientFactory
                .createRequestClient(RequestClientFactory.GET_CHOOSE_USER_TAG);
        request.setRequestHandler(new RequestHandler() {

            @Override
            public void onHandlerSucc(Object... objs) {
                if (listener != null) {
                    listener.onProgressHide();
                }
                ArrayList<ChooseUserTagInfo> dataList = request.getDataList();
                if (dataList.size() == 0) {
                    AppUtils.showToast(R.string.choose_user_tag_error);
                } else if (activity != null){
                    openChooseUserTagActivity(activity, dataList, fromPage);
                }
            }

            @Override
            public void onHandlerFail(Object... objs) {
                if (listener != null) {
                    listener.onProgressHide();
                }
                AppUtils.showToast(R.string.server_not_ready_toast);
            }
        });
        request.getJsonData(false);
    }

    /**
     * Passes the list and the source page under fixed Bundle keys, then plays the slide-up
     * animation.
     */
    public static void openChooseUserTagActivity(BaseActivity activity, ArrayList<ChooseUserTagInfo> list, int fromPage) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("choose_user_tag_data", list);
        bundle.putInt("choose_user_tag_frompage", fromPage);
        activity.openActivity(ChooseUserTagActivity.class, bundle);
        activity.overridePendingTransition(R.anim.action_down_to_up, 0);
    }

    /**
     * Opens the liked screen with a slide from the right and sets the first page to 70 before the
     * start report.
     */
    public static void openUserLikeActivity(BaseActivity activity) {
        activity.openActivity(UserLikeActivity.class);
        activity.overridePendingTransition(R.anim.zt_anim_slide_in_right,
                R.anim.zt_anim_slide_out_left);
        ExpPackagePingback.firstPage = 70;
        ExpPackagePingback.reportExpStart();
    }

    /**
     * Logged-in users with search data go straight to the liked screen; anyone else goes through
     * the tag fetch. Does nothing when there is no login info.
     */
    public static void openYouLikeActivity(BaseActivity activity, OnProgressListener listener, int fromPage) {
        LoginUserInfo info = MakePicConfig.getConfig().getLoginUserInfo();
        if (info != null) {
            if (info.isLoggedIn() && info.hasSearchData()) {
                openUserLikeActivity(activity);
            } else {
                openChooseUserTagActivity(activity, listener, fromPage);
            }
        }
    }
    
    public void setFromePage(int page) {
        fromePage = page;
    }
    
    /**
     * Accepts text only when it is non-null and equals neither a tag's search word nor an existing
     * word, with a separate toast for each kind of clash. The comparison is exact, so "Cat" is
     * accepted when a tag's word is "cat". Null lists are skipped, and the text is not added here.
     */
    public boolean isAddTextSucc(List<ChooseUserTagInfo> tagList,
            List<String> wordList, String text) {
        if (text == null) {
            return false;
        }
        if (tagList != null) {
            for (ChooseUserTagInfo info : tagList) {
                if (text.equals(info.getmSearchWord())) {
                    AppUtils.showToast(R.string.choose_user_word_equal_tag_error);
                    return false;
                }
            }
        }
        
        if (wordList != null) {
            for (String s : wordList) {
                if (text.equals(s)) {
                    AppUtils.showToast(R.string.choose_user_word_equal_word_error);
                    return false;
                }
            }
        }
        
        return true;
    }
}
