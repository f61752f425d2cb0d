/*
 * Drives a post's detail screen. It pages comments and praise users in the background, feeds them
 * into the view's DetialCommentAdapter, and builds the share, recommend and report bottom dialog.
 * Loads run their data client on ExecuteFactory's executor and post the result to the activity's
 * handler, where the weakly held view is read again and may be gone. The comment cursor
 * (mCurrentIndex, mLast) and mTotalComment carry over between getMoreData calls, so pages are
 * requested one after another, with initParams before reloading from the start. The static share
 * helpers need no instance and report back through an IShareStatusHandler.
 */
package com.xp.lormetec.ui.presenter;

import android.content.Context;

import com.lormetec.annonation.apt.FindService;
import com.lormetec.apt.ServiceManager;
import com.lormetec.apt.service.http.RequestHandler;
import com.lormetec.apt.service.imageloader.ImageService;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.CommentInfoDataClient;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.PersonalFansPageClient;
import com.xp.lormetec.http.json.object.BaseSquareInfo;
import com.xp.lormetec.http.json.object.CommentInfo;
import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.http.json.object.VideoInfo;
import com.xp.lormetec.ui.request.NewSquareDataRequest;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.callback.IDetialCommentView;
import com.xp.lormetec.ui.callback.abs.IShareStatusHandler;
import com.xp.lormetec.ui.request.PayOperationRequest;
import com.xp.lormetec.ui.request.RecommendToFansRequest;
import com.xp.lormetec.ui.request.RequestClientFactory;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.ShareDialogUtils;
import com.xp.tugele.utils.stat.ExpPackagePingback;
import com.xp.tugele.utils.stat.StatusPingback;
import com.xp.lormetec.view.adapter.DetialCommentAdapter;
import com.xp.lormetec.widget.view.dialog.BottomActionDialog;
import com.xp.lormetec.widget.view.widget.ShareHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DetialCommentPresenter extends IPresenter {

    private static final String TAG = "DetialCommentPresenter";
    /**
     * Held weakly so the presenter does not keep a destroyed screen alive; every get() can return
     * null once the view is collected.
     */
    private WeakReference<IDetialCommentView> mDetialCommentViewRef;
    /**
     * Paging cursor for comments: the index and the last comment id sent with the next request.
     * Both are read on the worker thread when the request is built and written back on the handler
     * thread after a page arrives.
     */
    private int mCurrentIndex = 0;
    private String mLast;

    /**
     * Filled by name from the service registry; the key must match the one the $$Proxy injector
     * looks up. The static showShareDialog uses the application's loader, not this field.
     */
    @FindService("ImageLoader")
    protected ImageService mImageLoader;

    public DetialCommentPresenter(IDetialCommentView view) {
        // Injects the @FindService fields first, so mImageLoader is set as part of construction.
        ServiceManager.inject(this, DetialCommentPresenter.class);
        mDetialCommentViewRef = new WeakReference<IDetialCommentView>(view);
    }

    /**
     * Dialog entries: the share targets from ShareDialogUtils, then "recommend to fans" and
     * "report" appended after them in that order.
     */
    private static ArrayList<BottomActionDialog.ActionItem> createActionModel(BaseActivity baseActivity) {
        ArrayList<BottomActionDialog.ActionItem> actionItems = ShareDialogUtils.createShareActionItems(baseActivity);
        BottomActionDialog.ActionItem recommendAction = new BottomActionDialog.ActionItem();
        recommendAction.type = BottomActionDialog.ActionType.recommend_to_fans;
        recommendAction.text = baseActivity.getString(R.string.recommend_to_fans);
        recommendAction.iconRes = R.drawable.bottom_recommend_bg;
        actionItems.add(recommendAction);
        BottomActionDialog.ActionItem reportAction = new BottomActionDialog.ActionItem();
        reportAction.type = BottomActionDialog.ActionType.report;
        reportAction.text = baseActivity.getString(R.string.report_str);
        reportAction.iconRes = R.drawable.bottom_report_bg;
        actionItems.add(reportAction);
        return actionItems;
    }

    /**
     * Maps the numeric channel used by shareByType and uploadShareStatus to its name: 1 weixin, 2
     * moments, 3 qq, 4 qzone, 5 weibo. Any other value, e.g. 0 or 9, keeps the initial "weixin",
     * so it reads the same as 1.
     */
    public static String getChannelString(int channel) {
        String shareChannel = "weixin";
        switch(channel) {
            case 1 :
                shareChannel = "weixin";
                break;
            case 2 :
                shareChannel = "moments";
                break;
            case 3 :
                shareChannel = "qq";
                break;
            case 4 :
                shareChannel = "qzone";
                break;
            case 5 :
                shareChannel = "weibo";
                break;
            default :
                break;
        }
        return shareChannel;
    }

    /**
     * Sends a recommend-to-fans request for the post. Without network it only shows a toast. A
     * logged-in user sends at once; otherwise the built request goes to showLoginWin with code 15,
     * and nothing happens if ctx is null. Failures are ignored.
     */
    private static void recommendToFans(IShareStatusHandler shareStatusHandler, BaseActivity ctx,
                final BaseSquareInfo squareInfo) {
        // Weak so the pending request does not keep the handler alive; it is read again inside the
        // callback.
        final WeakReference<IShareStatusHandler> wHandler =
                new WeakReference<IShareStatusHandler>(shareStatusHandler);
        if (HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
            RecommendToFansRequest request = (RecommendToFansRequest) RequestClientFactory
                    .createRequestClient(RequestClientFactory.RECOMMEND_TO_FANS);
            request.setSId(squareInfo.getSId());
            request.setRequestHandler(new RequestHandler() {

                @Override
                public void onHandlerSucc(Object... args) {
                    // A recommendation counts as a share: the local count is bumped before the
                    // handler is notified, so the handler sees the new value.
                    squareInfo.setShareCount(squareInfo.getShareCount() + 1);
                    IShareStatusHandler handler = wHandler.get();
                    if(handler != null) {
                        handler.shareStatusSuccess(squareInfo);
                    }
                    AppUtils.showToast(MakePicConfig.getConfig().getApp().getString(R.string.recommend_to_fans_success));
                    // After the toast the square feed is reloaded, so it reflects the
                    // recommendation.
                    NewSquareDataRequest.get().getJsonData(false);
                }

                @Override
                public void onHandlerFail(Object... args) {}
            });
            if(checkUserLoginStatus()) {
                request.getJsonData(false);
            } else {
                if(ctx != null) {
                    showLoginWin(ctx, request, 15);
                }
            }
        } else {
            AppUtils.showToast(MakePicConfig.getConfig().getApp().getString(R.string.no_network_connected_toast));
        }
    }

    /**
     * With actionType 777 it builds the share dialog for the post; any other actionType goes
     * straight to ReportPresenter.showReportWin, the only path that forwards spellId. A null
     * activity does nothing. The data type picks the title, content, url and icons. Type "5",
     * non-video type "4", unknown types, and a missing image loader where an icon is needed all
     * return without showing this dialog.
     */
    public static void showShareDialog(final BaseActivity baseActivity, final int statusSecond,
                final IShareStatusHandler handler, int actionType, int dynamicType, BaseSquareInfo squareInfo,
                String rid, String pageId, String spellId) {
        if(baseActivity != null) {
            if(actionType == 777) {
                String shareTitle ="";
                String shareContent ="";
                String shareUrl ="";
                String shareLocalIcon = "";
                String shareNetIcon = "";
                ImageService imageLoader = MakePicConfig.getConfig().getApp().getImageLoader();
                // Status posts ("1" and "1_5") are cast to SquareInfo. Only the first picture
                // becomes the share icon, and a post without pictures shares with empty icons.
                if("1".equals(squareInfo.getDataType()) || "1_5".equals(squareInfo.getDataType())) {
                    shareTitle = String.format(baseActivity.getString(R.string.share_status_title),
                            squareInfo.getUserAvatar());
                    shareContent = squareInfo.getContent();
                    shareUrl = HttpUrls.getShareUrl(squareInfo.getSId());
                    if(((SquareInfo) squareInfo).getPicList() != null
                            && ((SquareInfo) squareInfo).getPicList().size() > 0) {
                        PicInfo picInfo = ((SquareInfo) squareInfo).getPicList().get(0);
                        if(picInfo != null) {
                            shareNetIcon = picInfo.getPath();
                            if(imageLoader == null) {
                                return;
                            }
                            // The local icon comes only from the disk cache. A result StringUtils
                            // reports as empty is stored as "".
                            shareLocalIcon = imageLoader.getLocalPathFromDiskCache(shareNetIcon);
                            if(StringUtils.isEmpty(shareLocalIcon)) {
                                shareLocalIcon = "";
                            }
                        }
                    }
                } else if("5".equals(squareInfo.getDataType())) {
                    // Expression packages are shared by ExpPackageActivityPresenter after a
                    // pingback, and the method returns without building the dialog here. With no
                    // image loader, nothing is shared.
                    if(imageLoader != null) {
                        ExpPackagePingback.reportExpPackage(14, 54, 14, 2,
                                squareInfo.getSId(), ((ExpPackageInfo) squareInfo).getTitle(),
                                -1, null);
                        ExpPackageActivityPresenter.doShare(baseActivity, imageLoader,
                                (ExpPackageInfo) squareInfo, handler);
                    }
                    return;
                } else if("3".equals(squareInfo.getDataType())) {
                    // Jokes share text only, with no network or local icon.
                    shareTitle = baseActivity.getString(R.string.share_joke_title);
                    shareContent = squareInfo.getContent();
                    shareUrl = HttpUrls.getShareUrl(squareInfo.getSId());
                    shareNetIcon = "";
                    shareLocalIcon = "";
                } else if("4".equals(squareInfo.getDataType())) {
                    // Type "4" is shared only when the object really is a VideoInfo. Its video
                    // name is the content and its cover image the icon.
                    if(squareInfo instanceof VideoInfo) {
                        shareTitle = baseActivity.getString(R.string.share_video_title);
                        shareContent = ((VideoInfo)squareInfo).getVideoName();
                        shareUrl = HttpUrls.getShareUrl(squareInfo.getSId());
                        shareNetIcon = ((VideoInfo)squareInfo).getCoverImageUrl();
                        if(imageLoader == null) {
                            return;
                        }
                        shareLocalIcon = imageLoader.getLocalPathFromDiskCache(shareNetIcon);
                        if(StringUtils.isEmpty(shareLocalIcon)) {
                            shareLocalIcon = "";
                        }
                    } else {
                        return;
                    }
                } else {
                    return;
                }
                // Created once and captured by the listener, so every click shares the same title,
                // content, icons and url.
                final ShareHelper shareHelper = ShareDialogUtils.createShareChooseListener(baseActivity,
                        shareTitle, shareContent, shareLocalIcon, shareNetIcon, shareUrl);
                BottomActionDialog.Builder bulider = new BottomActionDialog.Builder(baseActivity);
                bulider.setTitle(baseActivity.getString(R.string.share_to_page)).setItems(
                        createActionModel(baseActivity)).setCanceledOnTouchOutside(true)
                        .setListener(new BottomActionDialog.OnActionClickListener(){
                            @Override
                            public void onActionClick(BottomActionDialog.ActionType actionType) {
                                // Every share target does three things with one channel code: it
                                // shares through ShareHelper, reports the share with
                                // uploadShareStatus and sends a status pingback. The codes match
                                // getChannelString; e.g. share_qq uses 3, which maps to "qq".
                                switch (actionType) {
                                case share_qq:
                                    shareHelper.shareByType(3);
                                    DetialCommentPresenter.uploadShareStatus(baseActivity, handler,
                                                    squareInfo, 3);
                                    StatusPingback.reportStatusSecond(statusSecond);
                                    break;
                                case share_wechat:
                                    shareHelper.shareByType(1);
                                    DetialCommentPresenter.uploadShareStatus(baseActivity, handler,
                                                    squareInfo, 1);
                                    StatusPingback.reportStatusSecond(statusSecond);
                                    break;
                                case share_wechat_moment:
                                    shareHelper.shareByType(2);
                                    DetialCommentPresenter.uploadShareStatus(baseActivity, handler,
                                                    squareInfo, 2);
                                    StatusPingback.reportStatusSecond(statusSecond);
                                    break;
                                case share_qq_zone:
                                    shareHelper.shareByType(4);
                                    DetialCommentPresenter.uploadShareStatus(baseActivity, handler,
                                                    squareInfo, 4);
                                    StatusPingback.reportStatusSecond(statusSecond);
                                    break;
                                case share_sinaweibo:
                                    shareHelper.shareByType(5);
                                    DetialCommentPresenter.uploadShareStatus(baseActivity, handler,
                                                    squareInfo, 5);
                                    StatusPingback.reportStatusSecond(statusSecond);
                                    break;
                                // Recommend goes through the request and login flow instead of
                                // ShareHelper, and uses reportStatusOnly rather than
                                // reportStatusSecond.
                                case recommend_to_fans:
                                    DetialCommentPresenter.recommendToFans(handler, baseActivity,
                                                    squareInfo);
                                    StatusPingback.reportStatusOnly(statusSecond);
                                    break;
                                case report :
                                        // Reporting from the dialog passes the fixed type 769 in
                                        // place of actionType and does not pass spellId.
                                        new ReportPresenter(baseActivity).checkReport(
                                                769, dynamicType, rid, pageId);
                                        break;
                                default:
                                    break;
                                }
                            }
                        }).create().show();
            } else {
                new ReportPresenter(baseActivity).showReportWin(actionType, dynamicType, rid, pageId, spellId);
            }
        }
    }

    /**
     * Tells the server the post was shared on shareChannel. Without network it silently does
     * nothing, unlike recommendToFans, which shows a toast. On success the local share count goes
     * up and the handler, if still referenced, is notified; failures are ignored.
     */
    public static void uploadShareStatus(Context context, IShareStatusHandler shareStatusHandler,
            final BaseSquareInfo squareInfo, final int shareChannel) {
        final WeakReference<IShareStatusHandler> wHandler = new WeakReference<IShareStatusHandler>(
                shareStatusHandler);
        if (HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
            PayOperationRequest.send(new RequestHandler() {

                @Override
                public void onHandlerSucc(Object... args) {
                    squareInfo.setShareCount(squareInfo.getShareCount() + 1);
                    IShareStatusHandler handler = wHandler.get();
                    if (handler != null) {
                        handler.shareStatusSuccess(squareInfo);
                    }
                }

                @Override
                public void onHandlerFail(Object... args) {
                }
            }, context, squareInfo.getSId(), PayOperationRequest.Action.share, squareInfo.getDataKind(), false,
                    shareChannel);
        }
    }

    // cancel attention
    public void cancelAttention(BaseActivity context, SquareUserInfo squareUserInfo) {
        // Delegates to the inherited overload, passing the current view for both callback
        // parameters; each get() may be null once the view is gone. payAttention and deleteComment
        // below follow the same pattern.
        cancelAttention(context, squareUserInfo, mDetialCommentViewRef.get(),
                mDetialCommentViewRef.get());
    }

    // Pay attention
    public void payAttention(BaseActivity context, SquareUserInfo mCurrentUserInfo) {
        payAttention(context, mCurrentUserInfo, mDetialCommentViewRef.get(),
                mDetialCommentViewRef.get());
    }

    // delete comment
    public void deleteComment(BaseActivity context, SquareInfo item,
                                CommentInfo commentInfo, int pos) {
        deleteComment(context, item, commentInfo, mDetialCommentViewRef.get(),
                mDetialCommentViewRef.get(), pos);
    }

    /**
     * Resets the cursor so the next getMoreData fetches from the first page; call it before
     * reloading the list.
     */
    public void initParams() {
        mCurrentIndex = 0;
        mLast = null;
    }

    /**
     * Overrides the cursor directly; the next getMoreData sends exactly these values.
     */
    public void setParams(int currentIndex, String last) {
        mCurrentIndex = currentIndex;
        mLast = last;
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }
    public String getLast() {
        return mLast;
    }

    /**
     * Total comment count, where 0 means not yet known. Only getMoreData sets it, from the first
     * successful page, and once it is non-zero it is never replaced. The total header is therefore
     * inserted at most once per presenter.
     */
    private int mTotalComment = 0;
    public int getTotalComment() {
        return mTotalComment;
    }

    /**
     * Loads the next page of comments for the cursor and appends it to the adapter. When offline,
     * the view's onPullupDataCancel is called and nothing is requested. If ctx or its handler is
     * null, the fetched result is dropped without any view callback.
     */
    public void getMoreData(final BaseActivity ctx, final long timestamp) {
        boolean isNetworkAvailable = checkNetwork(mDetialCommentViewRef.get());
        if (isNetworkAvailable == false) {
            mDetialCommentViewRef.get().onPullupDataCancel();
            return;
        }
        ExecuteFactory.execute(new Runnable() {

            @Override
            public void run() {
                // The client is configured before each request: timestamp, a result code of -1,
                // and the current index and cursor id.
                final CommentInfoDataClient client = (CommentInfoDataClient) DataClientManager
                        .getInstance().getClient(22);
                client.setTimestamp(timestamp);
                client.setResultCode(-1);
                client.setCurrentIndex(mCurrentIndex);
                client.setCursorId(mLast);
                client.request(true);
                if(ctx != null && ctx.getHandler() != null) {
                    ctx.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The page's items, cast from the client's untyped list.
                            List<Object> list = (List) client.getList(1);

                            IDetialCommentView detialCommentView = mDetialCommentViewRef
                                    .get();
                            // A collected view, a failed request or a missing list ends the load;
                            // onPullupDataFail is called only when the view still exists.
                            if (detialCommentView == null || !client.isSuccess() || list == null) {
                                if (detialCommentView != null) {
                                    detialCommentView.onPullupDataFail();
                                }
                                return;
                            }
                            // On the first successful page the total is stored. If it is positive,
                            // a header item of comment type -3 carrying the total in its time
                            // field goes in before the page's comments. E.g. with a total of 37,
                            // the adapter receives the header with time 37, is marked
                            // setHasTotalComment(true), and then gets the page's comments.
                            if(mTotalComment == 0) {
                                mTotalComment = client.getCommentTotal();
                                if(mTotalComment > 0) {
                                    BaseRecyclerViewAdapter adapter = mDetialCommentViewRef.get()
                                            .getAdapter();
                                    if(adapter != null) {
                                        CommentInfo commentInfo = new CommentInfo();
                                        commentInfo.setCommentType(-3);
                                        commentInfo.setTime(mTotalComment);
                                        ((DetialCommentAdapter)adapter).addObject(commentInfo);
                                        ((DetialCommentAdapter)adapter).setHasTotalComment(true);
                                    }
                                }
                            }
                            // Items are appended in the order the server sent them; the adapter is
                            // cast to DetialCommentAdapter and each item to Serializable.
                            BaseRecyclerViewAdapter adapter = mDetialCommentViewRef.get().getAdapter();
                            if(adapter != null) {
                                for (Object commentInfo : list) {
                                    ((DetialCommentAdapter) adapter).addObject((java.io.Serializable) commentInfo);
                                }
                            }

                            if (detialCommentView != null) {
                                // The argument is true when the client reports no further pages.
                                detialCommentView.onPullupDataReceived(!client.hasMore());
                            }

                            // The cursor moves only after a successful page: the index comes from
                            // the client and mLast becomes the id of the last comment. An empty
                            // page keeps the previous mLast.
                            mCurrentIndex = client.getCurrentIndex();
                            if (list.size() > 0) {
                                mLast = ((CommentInfo) list.get(list.size() - 1)).getId();
                            }
                        }
                    });
                }

            }
        });

    }

    /**
     * Loads the users who praised the post, starting after index, and adds them to the adapter
     * together with the total praise count. Offline it returns silently. A missing view, failed
     * request, missing or empty list, or null adapter leaves the adapter unchanged, and there is
     * no failure callback.
     */
    public void getPriaseUser(final BaseActivity ctx, final long index) {
        boolean isNetworkAvailable = checkNetwork(mDetialCommentViewRef.get());
        if (isNetworkAvailable == false) {
            return;
        }
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                // Reset with code -1 and given index as the last id before each request.
                final PersonalFansPageClient client = (PersonalFansPageClient) DataClientManager
                        .getInstance().getClient(37);
                client.setCode(-1);
                client.setLastId(index);
                client.request(true);
                if(ctx != null && ctx.getHandler() != null) {
                    ctx.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            List<Object> list = (List) client.getList(1);
                            IDetialCommentView detialCommentView = mDetialCommentViewRef
                                    .get();
                            if (detialCommentView == null || !client.isSuccess() || list == null) {
                                return;
                            }
                            // The message is built only when debug logging is on; otherwise an
                            // empty string is passed.
                            DebugLog.print(TAG, DebugLog.isEnabled() ? "list.size() = "
                                    + list.size() : "");
                            if (list.size() > 0) {
                                DetialCommentAdapter commentAdapter = (DetialCommentAdapter) detialCommentView
                                        .getAdapter();
                                if(commentAdapter != null) {
                                    CommentInfo commentInfo = new CommentInfo();
                                    commentInfo.setCommentType(-4);
                                    // The praise count is the client's total, not the size of this
                                    // page.
                                    commentAdapter.setPraiseCount(client.getTotalCount());
                                    commentAdapter.addPraiseUsers((List) list);
                                }
                            }
                        }
                    });
                }

            }
        });

    }
}
