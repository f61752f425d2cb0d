/*
 * Drives the comment input dialog for a square post and publishes what the user enters. Opening
 * the dialog first tears down any earlier one. The dialog's publish callback turns the text and
 * chosen pictures into a CommentInfo, or a ReplyCommentInfo when the user replies to a comment.
 * Pictures are uploaded on a background task, then the comment request is posted to the activity's
 * handler, and its success or failure goes to the handler held by weak reference. The isPublishing
 * flag is set when the request is sent and cleared in both outcomes, so a second request is not
 * sent while one is outstanding.
 */
package com.xp.lormetec.ui.presenter;

import android.support.v4.app.FragmentTransaction;

import com.alibaba.fastjson.JSONArray;
import com.lormetec.annonation.aspect.CheckLoginAnnotation;
import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.CommentInfo;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.ReplyCommentInfo;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.AppBaseActivity;
import com.xp.lormetec.ui.callback.abs.ILoginHandler;
import com.xp.lormetec.ui.callback.abs.IPublishCommentHandler;
import com.xp.lormetec.ui.presenter.publish.SquarePublishPresenter;
import com.xp.lormetec.ui.request.PublishCommentRequest;
import com.xp.lormetec.ui.request.RequestClientFactory;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.tugele.utils.stat.ReportPingback;
import com.xp.tugele.utils.stat.TopicPingback;
import com.xp.lormetec.widget.view.dialogfragment.AddCommentDialogFragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PublishCommentPresenter {
    private final static String TAG = "PublishCommentPresenter";
    private AddCommentDialogFragment addCommentDialogFragment;
    /**
     * Held weakly so the presenter does not keep the handler alive. publishComment reads it once
     * per publish, so if the handler has been collected the outcome is not forwarded, but the flag
     * reset and the follow-up reporting still run.
     */
    private WeakReference<IPublishCommentHandler> mRef;
    private AppBaseActivity mContext;
    /**
     * Written from handler-posted runnables and from request callbacks; true from the moment a
     * request is sent until its success or failure callback runs.
     */
    private boolean isPublishing = false;

    public PublishCommentPresenter(AppBaseActivity context, IPublishCommentHandler handler) {
        this.mContext = context;
        mRef = new WeakReference<IPublishCommentHandler>(handler);
    }

    /**
     * Passes locally chosen pictures to the open dialog; ignored when no dialog is showing.
     */
    public void choosePicFromLocal(List<PicInfo> list) {
        if (addCommentDialogFragment != null) {
            addCommentDialogFragment.initFromLocal(list);
        }
    }

    /**
     * Dismisses the dialog so it does not outlive the presenter; does nothing if the activity is
     * already finishing.
     */
    public void destroy() {
        cancelPop();
    }

    public void hideKeyBoard() {
        if (addCommentDialogFragment != null) {
            addCommentDialogFragment.animateDown();
        }
    }

    public void publishFinish() {
        if (addCommentDialogFragment != null) {
            addCommentDialogFragment.publishFinish();
        }
    }

    /**
     * Opens the dialog for a top-level comment: a null reply target means no hint text and a plain
     * CommentInfo.
     */
    public void showEditPopwin(String defaultContent, SquareInfo squareInfo,
                               int publishPosition) {
        showReplayPopwin(defaultContent, squareInfo, null, publishPosition);
    }

    public void showReplayPopwin(String defaultContent, final SquareInfo squareInfo,
                                 final CommentInfo replyComment, int publishPosition) {
        // Only one dialog is kept at a time, so the previous one is dismissed and the field
        // cleared before a new one is built.
        cancelPop();

        final String hint;
        // The hint is the localized reply word, two spaces, the nickname and a full-width colon;
        // for nickname Ann it ends with "  Ann：".
        if (replyComment != null) {
            hint = mContext.getString(R.string.reply) + "  " + replyComment.getUserNickname() + "：";
        } else {
            hint = null;
        }
        addCommentDialogFragment = AddCommentDialogFragment.newInstance(mContext,
                defaultContent, hint, new AddCommentDialogFragment.OnPublishListener() {

                    @Override
                    public boolean onPublish(final String s, final List<PicInfo> list) {
                        new ILoginHandler() {
                            @Override
                            public void onLoginSucc() {
                                publishComment(s, list, squareInfo, replyComment);
                            }

                            @Override
                            public void onLoginFail() {
                                AppUtils.showToast(mContext.getString(R.string.login_fail));
                            }
                        };
                        // The return value goes back to the dialog. It is false only when there is
                        // no network; otherwise it is true as soon as the upload task is queued,
                        // before the comment is actually sent.
                        return publishComment(s, list, squareInfo, replyComment);
                    }

                });
        // publishPosition is passed on unchanged as the dialog's input type.
        addCommentDialogFragment.setInputType(publishPosition);

        // When the activity is finishing, the dialog is built but never added.
        // commitAllowingStateLoss lets the add proceed even after the activity state has been
        // saved.
        if (!mContext.isFinishing()) {
            FragmentTransaction fragmentTransaction = mContext.getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.add(addCommentDialogFragment, "dialog");
            fragmentTransaction.commitAllowingStateLoss();
        }

    }

    /**
     * Dismisses the fragment and also removes it in a separate transaction, then drops the
     * reference so later calls do nothing. While the activity is finishing it does nothing, and
     * the reference is kept.
     */
    private void cancelPop() {
        if (addCommentDialogFragment != null && !mContext.isFinishing()) {
            DebugLog.log(TAG, DebugLog.isEnabled() ? "cancelPop" : "");
            addCommentDialogFragment.dismissAllowingStateLoss();
            FragmentTransaction fragmentTransaction = mContext.getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.remove(addCommentDialogFragment);
            fragmentTransaction.commitAllowingStateLoss();
            addCommentDialogFragment = null;
        }
    }

    /**
     * Builds the comment locally before anything is sent: the author is the logged-in user, the
     * time is in seconds (12345 ms becomes 12), and the comment is marked deletable.
     */
    @CheckLoginAnnotation(loginType = 6, needCheckPhone = true)
    private boolean publishComment(String text, List<PicInfo> list, SquareInfo squareInfo,
                                   CommentInfo replyComment) {
        DebugLog.log(TAG, DebugLog.isEnabled() ? "text = " + text : "");
        CommentInfo comment = null;
        if (replyComment == null) {
            comment = new CommentInfo();
        } else {
            // A reply records whose comment it answers by copying that comment's user info.
            comment = new ReplyCommentInfo();
            ((ReplyCommentInfo) comment).setReplyUserInfo(replyComment.getUserInfo());
        }

        comment.setUserInfo(MakePicConfig.getConfig().getLoginUserInfo().getUserInfo());
        comment.setTime(System.currentTimeMillis() / 1000);
        comment.setContent(text);
        comment.setCanDelete(true);
        // Pictures are copied into the comment's own image list, and null or empty adds none. The
        // upload loop later runs only when comment.hasImages() is true.
        if (list != null && list.size() > 0) {
            comment.getImageList().addAll(list);
        }
        return publishComment(squareInfo, comment, replyComment, mRef.get());
    }

    /**
     * Returns at once; the upload and the request run on a background task, so callers learn the
     * outcome only through the handler.
     */
    private boolean publishComment(final SquareInfo squareInfo, final CommentInfo comment,
                                   final CommentInfo replyComment, final IPublishCommentHandler handler) {
        if (HttpUtils.isNetworkConnected(mContext)) {
            // 先上传图片
            ExecuteFactory.execute(new Runnable() {
                @Override
                public void run() {
                    int result = 0;
                    // Holds the type of the last picture in the loop so the success callback can
                    // report it; with no images it stays 0.
                    final AtomicInteger commentPicSource = new AtomicInteger(0);
                    // uploadPic is given this array for every picture. The array is sent as the
                    // imageList argument and later supplies the URLs written back into the
                    // comment.
                    final JSONArray jArray = new JSONArray();
                    if (comment.hasImages()) {
                        int size = comment.getImageList().size();
                        for (int i = 0; i < size; i++) {
                            PicInfo picInfo = comment.getImageList().get(i);
                            // result is overwritten on every pass and only logged; the loop goes
                            // on whatever uploadPic returns.
                            result = SquarePublishPresenter.uploadPic(mContext, picInfo, jArray);
                            DebugLog.log(TAG, DebugLog.isEnabled() ? "result = " + result : "");
                            commentPicSource.set(picInfo.getType());
                        }
                    }
                    DebugLog.log(TAG, DebugLog.isEnabled() ? "jArray = " + jArray.toString() : "");
                    final PublishCommentRequest request = (PublishCommentRequest) RequestClientFactory.createRequestClient(RequestClientFactory.PUBLISH_COMMENT_REQUEST);
                    final Map<String, String> args = new HashMap<String, String>();
                    args.put("sid", String.valueOf(squareInfo.getId()));
                    args.put("content", comment.getContent());
                    if (replyComment != null) {
                        // cid is sent only for replies and carries the id of the comment being
                        // answered.
                        args.put("cid", replyComment.getId());
                    }
                    // Sent even without images, as an empty JSON array.
                    args.put("imageList", jArray.toString());
                    DebugLog.log(TAG, DebugLog.isEnabled() ? "jArray.toString = " + jArray.toString() : "");

                    request.setRequestHandler(new RequestHandler() {

                        @Override
                        public void onHandlerSucc(Object... objects) {
                            if (handler != null) {
                                // The id returned with the request is set on the local comment
                                // before the handler receives it.
                                comment.setId(request.getCid());
                                if (jArray.size() > 0) {
                                    int len = jArray.size();
                                    int listSize = comment.getImageList().size();
                                    // Uploaded URLs replace local paths by position, bounded by
                                    // both sizes: with 2 array entries and 3 images, only the
                                    // first two paths change. An empty URL leaves its path as it
                                    // is.
                                    for (int i = 0; i < len && i < listSize; i++) {
                                        String url = AppUtils.getJArrayJObject(jArray, i).getString("url");
                                        if (!StringUtils.isEmpty(url)) {
                                            PicInfo newsPicInfo = comment.getImageList().get(i);
                                            if (newsPicInfo != null) {
                                                newsPicInfo.setPath(url);
                                            }
                                        }
                                    }
                                }
                                handler.publishCommentSucc(comment);
                            }
                            // Cleared whether or not a handler was present, so the next publish
                            // can send.
                            isPublishing = false;

                            ReportPingback.reportNamedSecondary(MakePicConfig.getConfig().getLoginUserInfo()
                                    .getUserInfo().getUserId(), (int) squareInfo.getId());

                            TopicPingback.reportCommentSource(commentPicSource.get());
                        }

                        @Override
                        public void onHandlerFail(Object... objects) {
                            if (handler != null) {
                                handler.publishCommentFail(objects);
                            }
                            isPublishing = false;
                            IPresenter.dealLogoutDialog(mContext, objects);
                        }

                    });

                    // The request is sent from a runnable posted to the activity's handler; with
                    // no handler it is never sent and isPublishing stays unchanged.
                    if (mContext.getHandler() != null) {
                        mContext.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // If a request is already in flight, this one is dropped without
                                // notice, even though the publish call has already returned true.
                                if (!isPublishing) {
                                    isPublishing = true;
                                    request.postJsonData(false, mContext, args);
                                }
                            }
                        });
                    }
                }
            });

        } else {
            // Offline, nothing is queued and the dialog is told false.
            AppUtils.showToast(mContext.getString(R.string.no_network_connected_toast));
            return false;
        }
        return true;
    }
}
