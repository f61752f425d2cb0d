/*
 * Backs a screen that edits one picture collection on a server: it uploads pictures and then
 * registers them with a collection id, and it sends reorder, remove-pictures, remove-collection,
 * make-public and save requests. It also builds the share sheet and the two bottom menus that lead
 * into these actions. Every request reports back through the view held in mIViewRef, so a result
 * that arrives after the view is gone is dropped. Three pieces of state are shared between calls:
 * mUploadTask lets only one upload run, isPublishing blocks a second publish while one is pending,
 * and mDialog holds the open delete confirmation.
 */
package com.xp.lormetec.ui.presenter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Button;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lormetec.annonation.aspect.CheckLoginAnnotation;
import com.lormetec.apt.service.http.RequestHandler;
import com.lormetec.apt.service.imageloader.ImageService;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.AppBaseActivity;
import com.xp.lormetec.ui.DeletePicActivity;
import com.xp.lormetec.ui.EditExpPackageInfoActivity;
import com.xp.lormetec.ui.ExpPackageDetailActivity;
import com.xp.lormetec.ui.ExpPackageListActivity;
import com.xp.lormetec.ui.RearrangePicActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.IExpPackageActivityView;
import com.xp.lormetec.ui.callback.abs.IPublishSquareHandler;
import com.xp.lormetec.ui.callback.abs.IShareStatusHandler;
import com.xp.lormetec.ui.fragment.ExpPackageDetailFragment;
import com.xp.lormetec.ui.presenter.publish.SquarePublishPresenter;
import com.xp.lormetec.ui.request.AddExpsRequest;
import com.xp.lormetec.ui.request.EditExpPackageInfoRequest;
import com.xp.lormetec.ui.request.ExpPackageSaveRequest;
import com.xp.lormetec.ui.request.RearrangeExpPackageRequest;
import com.xp.lormetec.ui.request.RemoveExpPackageRequest;
import com.xp.lormetec.ui.request.RemoveExpsRequest;
import com.xp.lormetec.ui.request.RequestClientFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.DialogUtils;
import com.xp.lormetec.utils.ShareDialogUtils;
import com.xp.tugele.utils.stat.EditorPingback;
import com.xp.lormetec.widget.view.dialog.BottomActionDialog;
import com.xp.lormetec.widget.view.dialog.BottomDialog;
import com.xp.lormetec.widget.view.dialog.OnDialogButtonClickListener;
import com.xp.lormetec.widget.view.widget.ShareHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class ExpPackageActivityPresenter extends DetailSecondCategoryActivityPresenter {

    /**
     * Most recent upload task; isUpLoadTaskRunning inspects it so uploadExps can refuse to start a
     * second upload while this one runs.
     */
    protected UploadTask mUploadTask;

    /**
     * Delete-collection confirmation created by clickMore option 3; cancelDialog dismisses it and
     * clears the field.
     */
    private Dialog mDialog;

    /**
     * Held weakly so a pending request does not keep the view alive; each callback reads it again
     * and skips the notification when it has been cleared.
     */
    WeakReference<IExpPackageActivityView> mIViewRef;

    /**
     * Static nested task, so it holds no reference to the presenter. onPreExecute notifies the
     * handler, doInBackground uploads each picture on a worker thread and collects the results in
     * jArray, then posts that array once, and onPostExecute hands the final boolean back on the
     * main thread.
     */
    public static class UploadTask extends AsyncTask<Object, Object, Boolean> {

        private long classifyId;
        private List<PicInfo> list;
        private IPublishSquareHandler mHandler;
        /**
         * The activity is held weakly; whatever get() returns, null included, is passed as-is to
         * uploadPic and sendResult.
         */
        private WeakReference<AppBaseActivity> mRefActivity;
        /**
         * Filled by SquarePublishPresenter.uploadPic as pictures upload; doInBackground creates a
         * new one on each run and sendResult sends it as text.
         */
        private JSONArray jArray;

        public UploadTask(AppBaseActivity activity, IPublishSquareHandler handler, long classifyId,
                List<PicInfo> list) {
            super();
            this.mHandler = handler;
            this.mRefActivity = new WeakReference<AppBaseActivity>(activity);
            this.classifyId = classifyId;
            this.list = list;
        }

        /**
         * Reports success only if onHandlerSucc has already run by the time postJsonData returns,
         * because result.get() is read straight after the call; the AtomicBoolean makes the
         * handler's write visible here. With no network nothing is sent and false is returned,
         * which the caller treats like a failed send.
         */
        private boolean sendResult(final BaseActivity activity, JSONArray jArray) {
            final AtomicBoolean result = new AtomicBoolean(false);
            // Network state is checked against the application object rather than the activity, so
            // this check still works when the weak activity reference has been cleared.
            if (HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
                Map<String, String> params = new HashMap<String, String>();
                params.put("classifyId", String.valueOf(classifyId));
                // The pics value is the JSON text of every entry uploadPic added; for an empty
                // picture list it is an empty array.
                params.put("pics", jArray.toString());
                AddExpsRequest addExpsRequest = (AddExpsRequest) RequestClientFactory
                        .createRequestClient(RequestClientFactory.ADD_EXP);
                addExpsRequest.setRequestHandler(new RequestHandler() {
                    @Override
                    public void onHandlerFail(Object... params) {
                    }

                    @Override
                    public void onHandlerSucc(Object... params) {
                        // Only the success path sets the flag; a failure leaves it false so
                        // doInBackground makes its one retry.
                        result.set(true);
                    }
                });
                addExpsRequest.postJsonData(true, activity, params);
            }
            return result.get();
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            int size = list.size();
            int value = -1;
            jArray = new JSONArray();
            int uploadCount = 0;
            for (int i = 0; i < size; i++) {
                // Progress is published before each picture, so three pictures produce "0/3",
                // "1/3", "2/3"; AsyncTask delivers each one to onProgressUpdate on the main
                // thread.
                publishProgress(i + "/" + size);
                PicInfo picInfo = list.get(i);
                // uploadPic returns a status code: 1 counts as uploaded, 9 stops the whole run,
                // and any other value triggers one retry.
                value = SquarePublishPresenter.uploadPic(mRefActivity.get(), picInfo, jArray);
                if(value == 9){
                    // 发布的表情过多, 直接返回调用发送失败
                    AppUtils.showToast(MakePicConfig.getConfig().getApp().getString(R.string.publish_too_much));
                    // Returning here skips sendResult and the temp directory cleanup;
                    // onPostExecute still runs and receives false.
                    return false;
                }
                // After every picture the loop pauses 50 ms, whether or not a retry was made.
                int sleepTime = 50;
                if (value != 1) {
                    // 上传失败则重试一次
                    value = SquarePublishPresenter.uploadPic(mRefActivity.get(), picInfo, jArray);
                }
                AppUtils.sleep(sleepTime);
                // uploadCount counts pictures that succeeded on either attempt; statuses 1, then 0
                // and 1, then 0 and 0 for three pictures give uploadCount 2.
                if (value == 1) {
                    uploadCount++;
                }
            }

            boolean flag = true;
            // The collected array is sent when at least one picture uploaded, or when the list was
            // empty and an empty array is sent; with three pictures and none uploaded no request
            // is made and the result is false. A failed send is retried once.
            if (size == 0 || uploadCount > 0) {
                flag = sendResult(mRefActivity.get(), jArray);
                if (!flag) {
                    flag = sendResult(mRefActivity.get(), jArray);
                }
            } else {
                flag = false;
            }
            // Temporary files are kept on failure and removed only after the send succeeds.
            if (flag) {
                // 清空临时目录
                AppFileDirs.clearDirectory(AppFileDirs.getTempDir());
            }
            return flag;
        }

        /**
         * Runs on the main thread; the handler always gets the result, and the statistics report
         * is made only on success.
         */
        @Override
        public void onPostExecute(Boolean result) {
            if (mHandler != null) {
                mHandler.onPostPublish(result);
            }
            if (result) {
                EditorPingback.reportExpPackageAlt();
            }
        }

        /**
         * Runs on the main thread before doInBackground, letting the handler prepare for the
         * upload.
         */
        @Override
        public void onPreExecute() {
            if (mHandler != null) {
                mHandler.onPrePublish();
            }
        }

        /**
         * Forwards the "i/size" strings from doInBackground to the handler.
         */
        @Override
        public void onProgressUpdate(Object... values) {
            if (mHandler != null) {
                mHandler.onPublishProgress(values);
            }
        }
    }

    /**
     * True only while the task is RUNNING; a FINISHED task, or no task at all, lets a new upload
     * start.
     */
    public boolean isUpLoadTaskRunning() {
        return mUploadTask != null && mUploadTask.getStatus() == AsyncTask.Status.RUNNING;
    }

    /**
     * The context goes to the superclass; the view is kept only through a weak reference.
     */
    public ExpPackageActivityPresenter(Context context, IExpPackageActivityView iView) {
        super(context);
        mIViewRef = new WeakReference<IExpPackageActivityView>(iView);
    }

    /**
     * Checks the network with the given activity and shows a toast if it is down; a call made
     * while an upload is running returns with no feedback at all.
     */
    public void uploadExps(AppBaseActivity activity, IPublishSquareHandler handler, long classifyId,
            List<PicInfo> list) {
        if (!HttpUtils.isNetworkConnected(activity)) {
            AppUtils.showToast(activity.getString(R.string.no_network_connected_toast));
            return;
        }
        if (isUpLoadTaskRunning()) {
            return;
        }
        // An AsyncTask can execute only once, so every upload builds a new task.
        mUploadTask = new UploadTask(activity, handler, classifyId, list);
        mUploadTask.execute();
    }

    /**
     * Sends the pictures' ids in their current list order, so ids 5, 9, 2 become "[5,9,2]" along
     * with the collection id. The outcome goes to the view's rearrangeSucc or rearrangeFial. A
     * loading dialog is shown before the post.
     */
    public void sendRearrangeRequest(final BaseActivity activity, long classifyId,
            List<PicInfo> list) {
        if (!HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
            AppUtils.showToast(activity.getString(R.string.no_network_connected_toast));
            return;
        }
        // Capacity is set to the list size; one id is added for each picture, keeping the list
        // order.
        JSONArray jArray = new JSONArray(list.size());
        for (PicInfo picInfo : list) {
            jArray.add(picInfo.getId());
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("ids", jArray.toJSONString());
        params.put("classifyId", String.valueOf(classifyId));
        RearrangeExpPackageRequest mRequestClient = new RearrangeExpPackageRequest();
        mRequestClient.setRequestHandler(new RequestHandler() {
            @Override
            public void onHandlerFail(Object... params) {
                IExpPackageActivityView iView = mIViewRef.get();
                if (iView != null) {
                    iView.rearrangeFial();
                }
            }

            @Override
            public void onHandlerSucc(Object... params) {
                IExpPackageActivityView iView = mIViewRef.get();
                if (iView != null) {
                    iView.rearrangeSucc();
                }
            }
        });
        activity.showLoadingDialog();
        mRequestClient.postJsonData(false, activity, params);
    }

    /**
     * Same shape as the reorder request but posts the ids to remove, and reports deleteExpSucc or
     * deleteExpFail to the view.
     */
    public void sendDeleteExpRequest(final BaseActivity activity, long classifyId,
            List<PicInfo> list) {
        if (!HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
            AppUtils.showToast(activity.getString(R.string.no_network_connected_toast));
            return;
        }
        JSONArray jArray = new JSONArray(list.size());
        for (PicInfo picInfo : list) {
            jArray.add(picInfo.getId());
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("ids", jArray.toJSONString());
        params.put("classifyId", String.valueOf(classifyId));
        RemoveExpsRequest mRequestClient = new RemoveExpsRequest();
        mRequestClient.setRequestHandler(new RequestHandler() {
            @Override
            public void onHandlerFail(Object... params) {
                IExpPackageActivityView iView = mIViewRef.get();
                if (iView != null) {
                    iView.deleteExpFail();
                }
            }

            @Override
            public void onHandlerSucc(Object... params) {
                IExpPackageActivityView iView = mIViewRef.get();
                if (iView != null) {
                    iView.deleteExpSucc();
                }
            }
        });
        activity.showLoadingDialog();
        mRequestClient.postJsonData(false, activity, params);
    }

    /**
     * Static helper that builds and shows the share sheet for one collection. The link comes from
     * HttpUrls.getShareUrl with the collection id. The icon path and icon URL stay empty strings
     * when the collection has no cover; otherwise the path is looked up in the image disk cache
     * for the cover URL.
     */
    public static void doShare(final BaseActivity activity, ImageService imageService,
            final ExpPackageInfo info, final IShareStatusHandler handler) {
        String url = HttpUrls.getShareUrl(2, 0, info.getId());
        String share_content = activity.getResources().getString(R.string.biaoqing_share_content);
        String iconPath = "";
        String iconUrl = "";
        if (!StringUtils.isEmpty(info.getCover())) {
            iconUrl = info.getCover();
            iconPath = imageService.getLocalPathFromDiskCache(iconUrl);
        }
        final ShareHelper shareHelper = ShareDialogUtils.createShareChooseListener(activity,
                info.getTitle(), share_content, iconPath, iconUrl, url);
        ArrayList<BottomActionDialog.ActionItem> actionItems = ShareDialogUtils.createShareActionItems(activity);
        // The QQ input action is added only when the status handler is also the collection view,
        // because that view does the work for this action.
        if (handler instanceof IExpPackageActivityView) {
            BottomActionDialog.ActionItem qqInputActionItem = new BottomActionDialog.ActionItem();
            qqInputActionItem.type = BottomActionDialog.ActionType.add_to_qq_input;
            qqInputActionItem.text = activity.getString(R.string.share_to_qq_input);
            qqInputActionItem.iconRes = R.drawable.add_to_qq_input_bg;
            actionItems.add(qqInputActionItem);
        }
        BottomActionDialog dialog = new BottomActionDialog.Builder(activity)
                .setTitle(activity.getString(R.string.share_to_page)).setItems(actionItems)
                .setCanceledOnTouchOutside(true)
                .setListener(new BottomActionDialog.OnActionClickListener() {
                    @Override
                    public void onActionClick(BottomActionDialog.ActionType type) {
                        // Each share target passes its own code to shareHelper.shareByType and the
                        // same code to uploadShareStatus: WeChat 1, Moments 2, QQ 3, QQ Zone 4,
                        // Weibo 5. The QQ input action uploads status code 8.
                        switch (type) {
                            case share_wechat:
                                shareHelper.shareByType(1);
                                pingbackHere(9, (int) info.getId());
                                DetialCommentPresenter.uploadShareStatus(activity, handler, info,
                                        1);
                                break;
                            case share_wechat_moment:
                                shareHelper.shareByType(2);
                                pingbackHere(9, (int) info.getId());
                                DetialCommentPresenter.uploadShareStatus(activity, handler, info,
                                        2);
                                break;
                            case share_qq:
                                shareHelper.shareByType(3);
                                pingbackHere(9, (int) info.getId());
                                DetialCommentPresenter.uploadShareStatus(activity, handler, info,
                                        3);
                                break;
                            case share_qq_zone:
                                shareHelper.shareByType(4);
                                pingbackHere(9, (int) info.getId());
                                DetialCommentPresenter.uploadShareStatus(activity, handler, info,
                                        4);
                                break;
                            case share_sinaweibo:
                                shareHelper.shareByType(5);
                                pingbackHere(9, (int) info.getId());
                                DetialCommentPresenter.uploadShareStatus(activity, handler, info,
                                        5);
                                break;
                            case add_to_qq_input:
                                // The type is checked again here before the cast, because the
                                // handler is typed only as IShareStatusHandler.
                                if (handler instanceof IExpPackageActivityView) {
                                    ((IExpPackageActivityView) handler).addToQQInPut();
                                    pingbackHere(9, (int) info.getId());
                                    DetialCommentPresenter.uploadShareStatus(activity, handler,
                                            info, 8);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }).create();
        dialog.show();
    }

    @CheckLoginAnnotation(loginType = -1, needCheckPhone = true)
    private void publishExp(final BaseActivity activity, final ExpPackageInfo expPackageInfo) {
        // Only one publish can be pending at a time; a repeat call returns silently until either
        // handler clears the flag.
        if (isPublishing)
            return;
        isPublishing = true;
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(expPackageInfo.getId()));
        // Only the public flag is sent with the id, which turns this edit request into a publish.
        params.put("isPublic", "1");
        EditExpPackageInfoRequest requestClient = new EditExpPackageInfoRequest();
        requestClient.setRequestHandler(new RequestHandler() {

            @Override
            public void onHandlerFail(Object... params) {
                isPublishing = false;
                // A failure with no Integer code gets the server toast, and so does an Integer
                // code other than 2; code 2 gets no toast. For example (2) shows nothing, (5)
                // shows the toast and () shows the toast. publicFail is reported in every case.
                if (params == null || params.length == 0 || !(params[0] instanceof Integer)) {
                    AppUtils.showToast(activity.getString(R.string.server_not_ready_toast));
                }
                if (params != null && params.length > 0 && params[0] instanceof Integer
                        && (Integer) params[0] != 2) {
                    AppUtils.showToast(activity.getString(R.string.server_not_ready_toast));
                }
                IExpPackageActivityView iView = mIViewRef.get();
                if (iView != null) {
                    iView.publicFail();
                }
            }

            @Override
            public void onHandlerSucc(Object... params) {
                isPublishing = false;
                AppUtils.showToast("发布成功");
                // Marks the caller's object public so the screen can show the new state without
                // reloading.
                expPackageInfo.setPublic(true);
                IExpPackageActivityView iView = mIViewRef.get();
                if (iView != null) {
                    iView.publicSucc();
                }
            }
        });
        requestClient.postJsonData(false, activity, params);
    }

    /**
     * Volatile because it is read and written both by publish calls and by the request callbacks.
     */
    volatile boolean isPublishing = false;

    /**
     * 发布表情包
     *
     * @param activity
     * @param expPackageInfo
     */
    public void publicExpPackage(BaseActivity activity, ExpPackageInfo expPackageInfo) {
        // Two checks come first, an empty collection and a missing network; each shows a toast and
        // reports publicFail without sending anything. Otherwise publishExp is called, which also
        // ignores the call if a publish is already pending.
        String message;
        if (expPackageInfo.getExpCount() == 0) {
            message = "表情包为空，请添加表情后再发布";
            AppUtils.showToast(message);
            IExpPackageActivityView iView = mIViewRef.get();
            if (iView != null) {
                iView.publicFail();
            }
            return;
        }
        if (!HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
            AppUtils.showToast(activity.getString(R.string.no_network_connected_toast));
            IExpPackageActivityView iView = mIViewRef.get();
            if (iView != null) {
                iView.publicFail();
            }
            return;
        }
        publishExp(activity, expPackageInfo);
    }

    /**
     * 保存表情包
     *
     * @param activity
     * @param cancelSave
     * @param expPackageId
     */
    public void paySave(final BaseActivity activity, boolean cancelSave, long expPackageId) {
        // No network check happens here. The request carries a classify field holding JSON built
        // from the id and module 3, so id 42 becomes {"id":42,"module":3}.
        Map<String, String> params = new HashMap<String, String>();
        JSONObject json = new JSONObject();
        json.put("id", Long.valueOf(expPackageId));
        json.put("module", Integer.valueOf(3));
        params.put("classify", json.toJSONString());
        ExpPackageSaveRequest requestClient = new ExpPackageSaveRequest();
        requestClient.setRequestHandler(new RequestHandler() {

            @Override
            public void onHandlerFail(Object... params) {
                // Unlike publishExp, a failure without an Integer code shows no toast; only an
                // Integer code other than 2 does. savefail is reported either way.
                if (params != null && params.length > 0 && params[0] instanceof Integer
                        && (Integer) params[0] != 2) {
                    AppUtils.showToast(activity.getString(R.string.server_not_ready_toast));
                }
                IExpPackageActivityView iView = mIViewRef.get();
                if (iView != null) {
                    iView.savefail();
                }
            }

            @Override
            public void onHandlerSucc(Object... params) {
                IExpPackageActivityView iView = mIViewRef.get();
                if (iView != null) {
                    iView.saveSucc();
                }
            }
        });
        // The flag is inverted: cancelSave true makes the request remove the saved state, false
        // makes it save.
        requestClient.setSave(!cancelSave);
        activity.showLoadingDialog();
        requestClient.postJsonData(false, activity, params);
    }

    /**
     * Reached only from the confirmation dialog in clickMore. It needs a network connection and
     * reports deleteExpPackageSucc or deleteExpPackageFail to the view.
     */
    private void deleteExpPackage(final BaseActivity activity, long expPackageId) {
        if (!HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
            AppUtils.showToast(activity.getString(R.string.no_network_connected_toast));
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(expPackageId));
        RemoveExpPackageRequest mRequestClient = new RemoveExpPackageRequest();
        mRequestClient.setRequestHandler(new RequestHandler() {
            @Override
            public void onHandlerFail(Object... params) {
                IExpPackageActivityView iView = mIViewRef.get();
                if (iView != null) {
                    iView.deleteExpPackageFail();
                }
            }

            @Override
            public void onHandlerSucc(Object... params) {
                IExpPackageActivityView iView = mIViewRef.get();
                if (iView != null) {
                    iView.deleteExpPackageSucc();
                }
            }
        });
        activity.showLoadingDialog();
        mRequestClient.postJsonData(false, activity, params);
    }

    /**
     * Does nothing while the activity is finishing, which leaves mDialog set; otherwise it
     * dismisses, cancels and drops the dialog.
     */
    private void cancelDialog(BaseActivity activity) {
        if (mDialog != null && !activity.isFinishing()) {
            mDialog.dismiss();
            mDialog.cancel();
            mDialog = null;
        }
    }

    /**
     * Shows a four-item menu whose indexes 0 to 3 match the order of strList. Options 0 to 2 cast
     * the activity to ExpPackageDetailActivity, so the caller must pass that type or those options
     * throw ClassCastException.
     */
    public void clickMore(final BaseActivity activity, final ExpPackageInfo info) {
        final ArrayList<String> strList = new ArrayList<String>();
        strList.add("编辑表情包信息");
        strList.add("删除表情");
        strList.add("表情排序");
        strList.add("删除表情包");
        final BottomDialog bottomDialog = new BottomDialog.Builder(activity).setTitleVisible(false) // 设置有无标题
                .setWidthRatio(1.0f) // 设置底部dialog的整个宽度
                .setItemHeight(50) // 设置单个item的高度
                .setItemTextSize(18) // item textsize
                .setButtonText(activity.getString(R.string.cancel_str)) // 更改取消按钮的文字
                .setListener(new OnDialogButtonClickListener() {
                    @Override
                    public void onButtonClick(DialogInterface dialog, Button button, int which) {
                        // The menu is dismissed before the chosen action runs, so the next screen
                        // or dialog is not opened over it.
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                // 编辑
                                if (((ExpPackageDetailActivity) activity).getmFragment() != null) {
                                    ExpPackageDetailFragment expPackageDetailFragment = ((ExpPackageDetailActivity) activity)
                                            .getmFragment();
                                    if (expPackageDetailFragment.getAdapter() != null
                                            && expPackageDetailFragment.getAdapter().getDataList() != null) {
                                        ArrayList<PicInfo> picInfoList = new ArrayList<PicInfo>();
                                        List<PicInfo> picInfoSourceList = (List) expPackageDetailFragment
                                                .getAdapter().getDataList();
                                        // The first adapter item is always skipped and the rest
                                        // are copied into a new list; a source list of 4 passes
                                        // items 1 to 3. With one item or fewer the edit screen
                                        // still opens, with an empty list.
                                        if (picInfoSourceList != null && picInfoSourceList.size() > 1) {
                                            picInfoList.addAll(picInfoSourceList.subList(1,
                                                    picInfoSourceList.size()));
                                        }
                                        EditExpPackageInfoActivity.openActivity(activity, info,
                                                picInfoList);
                                    }
                                }
                                break;
                            case 1:
                                // 删除表情
                                if (((ExpPackageDetailActivity) activity).getmFragment() != null) {
                                    ExpPackageDetailFragment expPackageDetailFragment = ((ExpPackageDetailActivity) activity)
                                            .getmFragment();
                                    if (expPackageDetailFragment.getAdapter() != null
                                            && expPackageDetailFragment.getAdapter().getDataList() != null) {
                                        ArrayList<PicInfo> picInfoList = new ArrayList<PicInfo>();
                                        List<PicInfo> picInfoSourceList = (List) expPackageDetailFragment
                                                .getAdapter().getDataList();
                                        // The delete screen needs at least one picture after the
                                        // skipped first item; otherwise a toast appears and the
                                        // handler returns without opening anything.
                                        if (picInfoSourceList != null && picInfoSourceList.size() > 1) {
                                            picInfoList.addAll(picInfoSourceList.subList(1,
                                                    picInfoSourceList.size()));
                                        } else {
                                            AppUtils.showToast(activity
                                                    .getString(R.string.empty_exp));
                                            return;
                                        }
                                        DeletePicActivity.startActivityResult(activity, picInfoList);
                                    }
                                }
                                break;
                            case 2:
                                // 表情排序
                                if (((ExpPackageDetailActivity) activity).getmFragment() != null) {
                                    ExpPackageDetailFragment expPackageDetailFragment = ((ExpPackageDetailActivity) activity)
                                            .getmFragment();
                                    if (expPackageDetailFragment.getAdapter() != null
                                            && expPackageDetailFragment.getAdapter().getDataList() != null) {
                                        ArrayList<PicInfo> picInfoList = new ArrayList<PicInfo>();
                                        List<PicInfo> picInfoSourceList = (List) expPackageDetailFragment
                                                .getAdapter().getDataList();
                                        // Reordering uses the same rule as deleting: the first
                                        // item is excluded, and a list of one item or fewer shows
                                        // the empty toast instead.
                                        if (picInfoSourceList != null && picInfoSourceList.size() > 1) {
                                            picInfoList.addAll(picInfoSourceList.subList(1,
                                                    picInfoSourceList.size()));
                                        } else {
                                            AppUtils.showToast(activity
                                                    .getString(R.string.empty_exp));
                                            return;
                                        }
                                        RearrangePicActivity.startActivityResult(activity,
                                                picInfoList);
                                    }
                                }
                                break;
                            case 3:
                                // 删除表情包
                                String message = String.format("确认要删除“%s”表情包吗？删除后将无法恢复",
                                        info.getTitle());
                                // The message includes the collection title; the dialog is kept in
                                // mDialog so both of its buttons can close it through
                                // cancelDialog.
                                mDialog = DialogUtils.createNormalDialog(activity, message,
                                        new DialogUtils.DialogListener() {

                                            @Override
                                            public void onOk() {
                                                // The delete request is sent before the dialog is
                                                // closed, and cancelDialog then clears mDialog.
                                                deleteExpPackage(activity, info.getId());
                                                cancelDialog(activity);
                                            }

                                            @Override
                                            public void onCancel() {
                                                cancelDialog(activity);
                                            }
                                        });
                                // The dialog is not shown once the activity is finishing, which
                                // avoids showing a window for a closing activity.
                                if (!activity.isFinishing()) {
                                    mDialog.show();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }).setCanceledOnTouchOutside(true).build();
        // The items are set after build(), and their indexes are the which values that the
        // listener switches on.
        bottomDialog.setItems(strList);
        bottomDialog.show();
    }

    /**
     * 添加表情
     */
    public void addExps(final BaseActivity activity, final int maxCount) {
        final ArrayList<String> strList = new ArrayList<String>();
        strList.add("我的作品");
        strList.add("我收藏的表情");
        strList.add("最近使用的表情");
        strList.add("收藏的表情包");
        strList.add("相册");
        final OnDialogButtonClickListener l = new OnDialogButtonClickListener() {
            @Override
            public void onButtonClick(DialogInterface dialog, Button button, int which) {
                dialog.dismiss();
                switch (which) {
                    case 0:
                        // 我的作品
                        SquarePublishPresenter.openWorksPhotoActivity(activity, maxCount, 0,
                                new HashMap<>(), 4612);
                        break;
                    case 1:
                        // 我的收藏
                        SquarePublishPresenter.openSavePhotoActivity(activity, maxCount, 0,
                                new HashMap<>(), 4611);
                        break;
                    case 2:
                        // 最近使用
                        SquarePublishPresenter.openUsedPhotoActivity(activity, maxCount, 0,
                                new HashMap<>(), 4613);
                        break;
                    case 3:
                        // The collection list screen is opened directly with page type 3 and the
                        // same maximum count, and it slides in from the right.
                        Intent intent = new Intent(activity, ExpPackageListActivity.class);
                        intent.putExtra("PAGE_TYPE", 3);
                        intent.putExtra("MAX_COUNT", maxCount);
                        activity.startActivityForResult(intent, 4614);
                        activity.overridePendingTransition(R.anim.zt_anim_slide_in_right,
                                R.anim.zt_anim_slide_out_left);
                        break;
                    case 4:
                        // 相册
                        SquarePublishPresenter.openCamearPhotoActivity(activity, maxCount, 0,
                                new HashMap<>(), 0, 4610);
                        break;
                    default:
                        break;
                }
            }
        };
        // Unlike the clickMore menu, this one shows a title above the items; cancelling dismisses
        // it with no action.
        final BottomDialog bottomDialog = new BottomDialog.Builder(activity)
                .setTitleVisible(true).setTitle("选择图片来源").setTitleHeight(40).setTitleSize(13)
                .setTitleColor(R.color.popwin_action_title_text_color)// 设置标题颜色
                .setWidthRatio(1f) // 设置底部dialog的整个宽度
                .setItemHeight(50) // 设置单个item的高度
                .setItemTextSize(18) // item textsize
                .setButtonText(activity.getString(R.string.cancel_str)) // 更改取消按钮的文字
                .setListener(l).setCanceledOnTouchOutside(true).build();
        bottomDialog.setItems(strList);
        bottomDialog.show();
    }
}
