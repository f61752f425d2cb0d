/*
 * Wraps the app's social actions (attention, praise, save status, deleting records and comments,
 * renaming) in one shared pattern, and holds the login, logout and screen-opening helpers. Each
 * action first checks the network. It then builds a request from RequestClientFactory or
 * PayOperationRequest and attaches a RequestHandler that shows toasts and forwards results to a UI
 * callback. The request is sent at once when the user is logged in; otherwise the login screen
 * opens, carrying either the request or a retry handler. The static helpers read and change the
 * LoginUserInfo held by MakePicConfig: third-party or phone login ends in sendLoginRequest, which
 * fills and saves that state and then runs LoginSuccHandler, possibly after a set-phone step,
 * while logout and reSetLoginUserInfo clear it. Each instance also keeps the temp-file path of the
 * last system camera capture.
 */
package com.xp.lormetec.ui.presenter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.lormetec.apt.service.http.RequestHandler;
import com.lormetec.apt.service.share.ShareResultListener;
import com.xp.tugele.App;
import com.xp.lormetec.LoginUserInfo;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.database.DatabaseHelper;
import com.xp.lormetec.database.sync.FirstCollectionPicSync;
import com.xp.lormetec.database.sync.log.SyncLogHelper;
import com.xp.lormetec.event.UnreadCountManager;
import com.xp.lormetec.http.json.SquareAttentionDataClient;
import com.xp.lormetec.http.json.object.BaseSquareInfo;
import com.xp.lormetec.http.json.object.CommentInfo;
import com.xp.lormetec.http.json.object.PicChangeWordTemplate;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.ui.request.NewSquareDataRequest;
import com.xp.lormetec.local.data.SquareInfoCache;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.AppBaseActivity;
import com.xp.lormetec.ui.EditHeadActivity;
import com.xp.lormetec.ui.ExpPackageDetailActivity;
import com.xp.lormetec.ui.ExpressSpecialSearchResultActivity;
import com.xp.lormetec.ui.LoginActivity;
import com.xp.lormetec.ui.MakeVideoActivity;
import com.xp.lormetec.ui.MsgCenterActivity;
import com.xp.lormetec.ui.MyInfoActivity;
import com.xp.lormetec.ui.MyProductionActivity;
import com.xp.lormetec.ui.OfficialExpPackageDetailActivity;
import com.xp.lormetec.ui.PPicActivity;
import com.xp.lormetec.ui.PengyouquanActivity;
import com.xp.lormetec.ui.RecordActivity;
import com.xp.lormetec.ui.SearchActivity;
import com.xp.lormetec.ui.SetPhoneActivity;
import com.xp.lormetec.ui.ShowWebviewActivity;
import com.xp.lormetec.ui.SimpleThemeListActivity;
import com.xp.lormetec.ui.SingleInstanceBaseActivity;
import com.xp.lormetec.ui.UserGuideActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.callback.abs.IAttentionHandler;
import com.xp.lormetec.ui.callback.abs.IDeleteCommentHandler;
import com.xp.lormetec.ui.callback.abs.IEditNameHandler;
import com.xp.lormetec.ui.callback.abs.IGetAttentionFansHandler;
import com.xp.lormetec.ui.callback.abs.ILoginHandler;
import com.xp.lormetec.ui.callback.abs.ILogoutHandler;
import com.xp.lormetec.ui.callback.abs.INonetworkHandler;
import com.xp.lormetec.ui.callback.abs.IPraiseHandler;
import com.xp.lormetec.ui.callback.abs.ISaveHandler;
import com.xp.lormetec.ui.callback.abs.IShowToastHandler;
import com.xp.lormetec.ui.request.AbsRequestClient;
import com.xp.lormetec.ui.request.CancelAttentionRequest;
import com.xp.lormetec.ui.request.CancelSaveStatusRequest;
import com.xp.lormetec.ui.request.DeleteCommentRequest;
import com.xp.lormetec.ui.request.DeleteRecordRequest;
import com.xp.lormetec.ui.request.EditNameRequest;
import com.xp.lormetec.ui.request.GetAttentionFansCountRequest;
import com.xp.lormetec.ui.request.LoginRequest;
import com.xp.lormetec.ui.request.PayAttentionRequest;
import com.xp.lormetec.ui.request.PayOperationRequest;
import com.xp.lormetec.ui.request.PaySaveStatusRequest;
import com.xp.lormetec.ui.request.RequestClientFactory;
import com.xp.lormetec.ui.request.VerifyUserIdRequest;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.SecurityUtil;
import com.xp.lormetec.utils.SharedPreferencesUtils;
import com.xp.tugele.utils.stat.PicturePingback;
import com.xp.tugele.utils.stat.QueryPingback;
import com.xp.tugele.utils.stat.ReportPingback;
import com.xp.lormetec.widget.view.touchedit.TouchEditAttribute;
import com.xp.lormetec.wxapi.WXEntryActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Subclasses reach the protected request helpers through inheritance; the static helpers are
 * called on the class without an instance.
 */
public abstract class IPresenter {

	/**
	 * Without a network only toastHandler is told, and the attention handler gets no fail call.
	 * When logged out, the fully prepared request goes to the login screen through showLoginWin
	 * with login type 4 instead of being sent here.
	 */
	protected void cancelAttention(final BaseActivity activity, final SquareUserInfo user, final IAttentionHandler handler,
			final IShowToastHandler toastHandler) {
		DebugLog.d(TAG, DebugLog.isDebug() ? "cancelAttention user = " + user : "");
		if (HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
			CancelAttentionRequest request = (CancelAttentionRequest) RequestClientFactory
					.createRequestClient(RequestClientFactory.CANCEL_ATTENTION_REQUEST);
			request.setUserId(user.getUserId());
			request.setRequestHandler(new RequestHandler() {

				// The failure toast is shown even when handler is null; the handler callback comes
				// after it.
				@Override
				public void onHandlerFail(Object... object) {
					AppUtils.showToast(MakePicConfig.getConfig().getApp()
							.getString(R.string.cancel_attention_fail));
					if (handler != null) {
						handler.onCancelAttentionFail();
					}
				}

				@Override
				public void onHandlerSucc(Object... object) {
					if (handler != null) {
						handler.onCancelAttentionSucc(user);
					}
				}
				
			});
			// The request and its handler are set up before this check, so the same object can
			// either be sent now or handed to LoginActivity.setRequestClient.
			if(checkUserLoginStatus()){
				request.getJsonData(false);
			} else {
				if(activity != null){
					showLoginWin(activity, request, 4);
				}
			}
		} else {
			if (toastHandler != null) {
				toastHandler.showToast(MakePicConfig.getConfig().getApp().getString(
						R.string.no_network_connected_toast));
			}

		}
	}

	/**
	 * Returns true only when connected. Offline, it picks the UI by the adapter's item count: with
	 * 0 items the full no-network page is shown, and with, say, 5 items the list stays and a
	 * dialog is shown instead. A null handler or adapter shows nothing, but the result is still
	 * false.
	 */
	protected boolean checkNetwork(final INonetworkHandler handler) {
		if (HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
			return true;
		} else {
			if (handler != null) {
				final BaseRecyclerViewAdapter adapter = handler.getAdapter();
				if (adapter != null) {
					if (adapter.getItemCount() == 0) {
						handler.showNonetworkPage();
					} else {
						handler.showNonetworkDialog();
					}
				}
			}
			return false;
		}
	}
	/**
	 * Sends the digg action with its boolean flag false. A logged-out user gets the login screen
	 * with type 2 and an ILoginHandler that resends the same requestHandler after login; a failed
	 * login does nothing.
	 */
	protected void payPriase(final BaseActivity activity,final BaseSquareInfo square, 
			final IPraiseHandler handler,
			final IShowToastHandler toastHandler){
		if (HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
			final RequestHandler requestHandler = new RequestHandler() {
				@Override
				public void onHandlerFail(Object... object) {
					AppUtils.showToast(MakePicConfig.getConfig().getApp()
							.getString(R.string.priase_fail));
					if (handler != null) {
						handler.onPraiseFail();
					}
				}
				@Override
				public void onHandlerSucc(Object... object) {
					if (handler != null) {
						handler.onPraiseSucc(square);
					}
					// Runs only on success, which is only reached once the user is logged in, so
					// the current user id is available. The long square id is narrowed to int, so
					// an id of 2147483648 would be reported as -2147483648.
					ReportPingback.reportNamedCount(
							MakePicConfig.getConfig().getLoginUserInfo()
									.getUserInfo().getUserId(),
							(int) square.getId());
				}				
			};
			if(checkUserLoginStatus()){
				// The true/false argument after the data kind is the only thing that differs from
				// the call in cancelPriase.
				PayOperationRequest.send(requestHandler, activity, square.getId(), PayOperationRequest.Action.digg, square.getDataKind(), false, 0);
			} else {
				if(activity != null){
					showLoginWin(activity, new ILoginHandler(){
						
						@Override
						public void onLoginFail() {
						}

						@Override
						public void onLoginSucc() {
							PayOperationRequest.send(requestHandler, activity, square.getId(), PayOperationRequest.Action.digg, square.getDataKind(), false, 0);
						}
						
					}, 2);
				}
			}
		} else {
			if (toastHandler != null) {
				toastHandler.showToast(MakePicConfig.getConfig().getApp().getString(
						R.string.no_network_connected_toast));
			}

		}
	}
	
	/**
	 * Mirrors payPriase with the flag set to true, its own failure toast and cancel callbacks, and
	 * no pingback on success.
	 */
	protected void cancelPriase(final BaseActivity activity,final BaseSquareInfo square, 
			final IPraiseHandler handler,
			final IShowToastHandler toastHandler){
		if (HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
			final RequestHandler requestHandler = new RequestHandler() {
				@Override
				public void onHandlerFail(Object... object) {
					AppUtils.showToast(MakePicConfig.getConfig().getApp()
							.getString(R.string.cancel_priase_fail));
					if (handler != null) {
						handler.onCancelPraiseFail();
					}
				}
				@Override
				public void onHandlerSucc(Object... object) {
					if (handler != null) {
						handler.onCancelPraiseSucc(square);
					}
				}				
			};
			if(checkUserLoginStatus()){
				PayOperationRequest.send(requestHandler, activity, square.getId(), PayOperationRequest.Action.digg, square.getDataKind(), true, 0);
			} else {
				if(activity != null){
					showLoginWin(activity, new ILoginHandler(){
						
						@Override
						public void onLoginFail() {
						}

						@Override
						public void onLoginSucc() {
							PayOperationRequest.send(requestHandler, activity, square.getId(), PayOperationRequest.Action.digg, square.getDataKind(), true, 0);
						}
						
					}, 2);
				}
			}
		} else {
			if (toastHandler != null) {
				toastHandler.showToast(MakePicConfig.getConfig().getApp().getString(
						R.string.no_network_connected_toast));
			}

		}
	}
	/**
	 * Unlike cancelAttention, success also shows a toast and reports the followed user's hasLevel
	 * flag with the current user id. The login screen is skipped when the activity is already
	 * finishing.
	 */
	protected void payAttention(final BaseActivity activity,final SquareUserInfo user, 
			final IAttentionHandler handler,
			final IShowToastHandler toastHandler) {
		DebugLog.d(TAG, DebugLog.isDebug()? "payAttention user = " + user : "");
		if (HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
			PayAttentionRequest request = (PayAttentionRequest) RequestClientFactory
					.createRequestClient(RequestClientFactory.PAY_ATTENTION_REQUEST);
			request.setUserId(user.getUserId());
			request.setRequestHandler(new RequestHandler() {

				@Override
				public void onHandlerFail(Object... object) {
					AppUtils.showToast(MakePicConfig.getConfig().getApp()
							.getString(R.string.pay_attention_fail));
					if (handler != null) {
						handler.onPayAttentionFail();
					}
				}

				@Override
				public void onHandlerSucc(Object... object) {
					AppUtils.showToast(MakePicConfig.getConfig().getApp()
							.getString(R.string.pay_attention_succ));
					if (handler != null) {
						handler.onPayAttentionSucc(user);
					}
					ReportPingback.reportNamedFlag(
							MakePicConfig.getConfig().getLoginUserInfo()
									.getUserInfo().getUserId(), user.hasLevel());
				}
				
			});
			if(checkUserLoginStatus()){
				request.getJsonData(false);
			} else {
				if(activity != null && !activity.isFinishing()){
					showLoginWin(activity, request, 4);
				}
			}
		} else {
			if (toastHandler != null) {
				toastHandler.showToast(MakePicConfig.getConfig().getApp().getString(
						R.string.no_network_connected_toast));
			}

		}
	}
	
	/**
	 * Has no login check, so the rename request is always sent when online. The request is final
	 * so the failure callback can read its code.
	 */
	protected void changeName(final String name,
			final IEditNameHandler handler, final IShowToastHandler toastHandler) {
		if (HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
			final EditNameRequest request = (EditNameRequest)RequestClientFactory
					.createRequestClient(RequestClientFactory.EDIT_NAME_REQUEST);
			request.setName(name);
			request.setRequestHandler(new RequestHandler() {

				@Override
				public void onHandlerFail(Object... object) {
					// A server code of 2 suppresses the generic server toast and every other code
					// shows it. onEditFail runs in both cases.
					switch (request.getCode()) {
					case 2:
						break;

					default:
						AppUtils.showToast(MakePicConfig.getConfig().getApp()
								.getString(R.string.server_not_ready_toast));
						break;
					}
					if (handler != null) {
						handler.onEditFail();
					}
				}

				@Override
				public void onHandlerSucc(Object... object) {
					AppUtils.showToast(MakePicConfig.getConfig().getApp()
							.getString(R.string.edit_name_succ));
					if (handler != null) {
						handler.onEditSucc();
					}
				}
				
			});
			request.getJsonData(false);
		} else {
			if (toastHandler != null) {
				toastHandler.showToast(MakePicConfig.getConfig().getApp().getString(
						R.string.no_network_connected_toast));
			}

		}
	}
	/**
	 * Takes no toast handler, so the no-network toast is shown directly through AppUtils. The
	 * login screen uses login type 12, and the callbacks only forward to handler.
	 */
	protected void paySaveStatus(final BaseActivity activity, final SquareInfo square, final ISaveHandler handler){
		if(HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())){
			PaySaveStatusRequest saveRequest = (PaySaveStatusRequest) RequestClientFactory.createRequestClient(RequestClientFactory.PAY_SAVE_STATUS);
			saveRequest.setSId(square.getId());
			saveRequest.setRequestHandler(new RequestHandler() {
				
				@Override
				public void onHandlerSucc(Object... object) {
					if(handler != null){
						handler.onPaySaveStatusSucc(square);
					}
					
				}
				
				@Override
				public void onHandlerFail(Object... object) {
					if(handler != null){
						handler.onPaySaveStatusFail();
					}
					
				}
			});
			if(checkUserLoginStatus()){
				saveRequest.getJsonData(false);
			} else {
				if(activity != null){
					showLoginWin(activity, saveRequest, 12);
				}
			}
		} else {
			AppUtils.showToast(MakePicConfig.getConfig().getApp().getString(
					R.string.no_network_connected_toast));
		}
	}
	
	/**
	 * Mirror of paySaveStatus: same network, login type 12 and callback layout, but using the
	 * cancel request and cancel callbacks.
	 */
	protected void cancelSaveStatus(final BaseActivity activity, final SquareInfo square, final ISaveHandler handler){
		if(HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())){
			CancelSaveStatusRequest saveRequest = (CancelSaveStatusRequest) RequestClientFactory.createRequestClient(RequestClientFactory.CANCEL_SAVE_STATUS);
			saveRequest.setSId(square.getId());
			saveRequest.setRequestHandler(new RequestHandler() {
				
				@Override
				public void onHandlerSucc(Object... object) {
					if(handler != null){
						handler.onCancelSaveStatusSucc(square);
					}
					
				}
				
				@Override
				public void onHandlerFail(Object... object) {
					if(handler != null){
						handler.onCancelSaveStatusFail();
					}
					
				}
			});
	
			if(checkUserLoginStatus()){
				saveRequest.getJsonData(false);
			} else {
				if(activity != null){
					showLoginWin(activity, saveRequest, 12);
				}
			}
		
		} else {
			AppUtils.showToast(MakePicConfig.getConfig().getApp().getString(
					R.string.no_network_connected_toast));
		}
	}
	/**
	 * Deletes a whole record by the square's id. It reuses the delete-comment strings and
	 * callbacks, but success passes only the list position. The login screen uses type 3.
	 */
	protected void deleteRecord(final BaseActivity activity, final SquareInfo info, final IDeleteCommentHandler handler,
			final IShowToastHandler toastHandler, final int position) {
		if (HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
			DeleteRecordRequest request = (DeleteRecordRequest) RequestClientFactory
					.createRequestClient(RequestClientFactory.DELETE_RECORD_REQUEST);
			request.setRecordId(info.getId());
			request.setRequestHandler(new RequestHandler() {

				@Override
				public void onHandlerFail(Object... object) {
					AppUtils.showToast(MakePicConfig.getConfig().getApp()
							.getString(R.string.delete_comment_fail));
					if (handler != null) {
						handler.deleteCommentFail();
					}
				}

				@Override
				public void onHandlerSucc(Object... object) {
					AppUtils.showToast(MakePicConfig.getConfig().getApp()
							.getString(R.string.delete_comment_succ));
					if (handler != null) {
						handler.deleteCommentSucc(position);
					}

				}
				
			});
			if(checkUserLoginStatus()){
				request.getJsonData(false);
			} else {
				if(activity != null){
					showLoginWin(activity, request, 3);
				}
			}
		} else {
			if (toastHandler != null) {
				toastHandler.showToast(MakePicConfig.getConfig().getApp().getString(
						R.string.no_network_connected_toast));
			}
		}

	}

	/**
	 * Sends both the record id and the comment id. Failure only logs, with no toast, while success
	 * passes the comment and its position so the caller can remove the row.
	 */
	protected void deleteComment(final BaseActivity activity, final SquareInfo info, final CommentInfo comment,
			final IDeleteCommentHandler deleteHandler, final IShowToastHandler toastHandler, final int position) {
		if (HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
			DeleteCommentRequest request = (DeleteCommentRequest) RequestClientFactory
					.createRequestClient(RequestClientFactory.DELETE_COMMENT_REQUEST);
			request.setRecordId(info.getId());
			request.setComment(comment.getId());
			request.setRequestHandler(new RequestHandler() {

				@Override
				public void onHandlerFail(Object... object) {
					DebugLog.d(TAG, "deleteComment onHandlerFail");
					if (deleteHandler != null) {
						deleteHandler.deleteCommentFail();
					}
				}

				@Override
				public void onHandlerSucc(Object... object) {
					if (deleteHandler != null) {
						deleteHandler.deleteCommentSucc(comment, position);
					}

				}
				
			});
			if(checkUserLoginStatus()){
				request.getJsonData(false);
			} else {
				if(activity != null){
					showLoginWin(activity, request, 3);
				}
			}
		} else {
			if (toastHandler != null) {
				toastHandler.showToast(MakePicConfig.getConfig().getApp().getString(
						R.string.no_network_connected_toast));
			}
		}
		
	}

	/**
	 * No login check and no offline feedback: without a network nothing is sent and no callback
	 * runs.
	 */
	protected void getAttentionFansCount(
			final SquareUserInfo info, final IGetAttentionFansHandler handler,
			final IShowToastHandler toastHandler) {
		if (HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
			GetAttentionFansCountRequest request = (GetAttentionFansCountRequest) RequestClientFactory
					.createRequestClient(RequestClientFactory.GET_ATTENTION_FANS_COUNT_REQUEST);
			request.setUId(info.getUserId());
			request.setRequestHandler(new RequestHandler() {

				@Override
				public void onHandlerSucc(Object... object) {
					// Forwards only when there is exactly one argument and it is a SquareUserInfo.
					// An empty array, two arguments or a different type are all ignored.
					if (handler != null && object != null && object.length == 1) {
						SquareUserInfo userInfo = null;
						if (object[0] instanceof SquareUserInfo) {
							userInfo = (SquareUserInfo) object[0];
						}
						if (userInfo != null) {
							handler.setAttentionFansCount(userInfo);
						}
					}
				}

				@Override
				public void onHandlerFail(Object... object) {
					DebugLog.d(TAG, "deleteComment onHandlerFail");
				}

			});
			request.getJsonData(false);
		}

	}

	private static final String TAG = "IPresenter";

	public static final int FANS_TYPE = 1;
	public static final int ATTENTION_TYPE = 2;
	public static final int PRIASE_TYPE = 3;

	/**
	 * Absolute path of the temp file created by openSysCamera. It is null until a capture starts
	 * and after initCurrentSysCamearPath, and it is kept per presenter instance.
	 */
	private String mCurrentSysCamearPath = null;

	public String getCurrentSysCameraPath() {
		return mCurrentSysCamearPath;
	}

	/**
	 * 登录失效(code 5)时重置登录信息并弹出退出登录对话框
	 * 
	 * @param object
	 *            请求失败回调的参数
	 */
	public static void dealLogoutDialog(final AppBaseActivity activity, Object... object) {
		if (object != null) {
			if (object.length > 0 && object[0] != null) {
				DebugLog.d(TAG, DebugLog.isDebug() ? "object[0] = " + object[0] : "");
				// Only an Integer 5 as the first argument triggers the reset. For example, {5}
				// resets, while {"5"}, {null} or an empty array do nothing.
				if (object[0] instanceof Integer && (Integer) object[0] == 5) {
					// The reset and cache clearing are handed to ExecuteFactory, while the dialog
					// is posted separately through the activity's handler. Nothing here orders the
					// two.
					ExecuteFactory.execute(new Runnable() {

						@Override
						public void run() {
							reSetLoginUserInfo();
							SquareAttentionDataClient.clearCachedPages();
						}

					});
					DebugLog.d(TAG, DebugLog.isDebug() ? "show dialog = " + object[0] : "");
					// Without an activity or its handler, the login state is still cleared but no
					// dialog appears.
					if(activity != null && activity.getHandler() != null){
						activity.getHandler().post(new Runnable() {
							
							@Override
							public void run() {
								activity.showLogoutDialog();
							}
						});

					}
				}
			}

		}

	}

	/**
	 * A single header name carries either plain device info (addHeader) or an encrypted payload
	 * (getHeader).
	 */
	private static final String HTTP_HEADER = "X-Lormetec";

	/**
	 * Builds a new map on every call. When the device info string is empty the header is left out
	 * and the map is empty.
	 */
	public static Map<String, String> addHeader() {
		Map<String, String> httpHeaderMap = new HashMap<String, String>();
		String deviceInfo = MakePicConfig.getConfig().getDeviceInfo().toString();
		if (!StringUtils.isEmpty(deviceInfo)) {
			httpHeaderMap.put(HTTP_HEADER, deviceInfo);
		}
		return httpHeaderMap;
	}

	/**
	 * Encrypts the given text through SecurityUtil and sends it under the same header name; an
	 * empty result yields an empty map. verifySgid is its caller here.
	 */
	private static Map<String, String> getHeader(String oriData) {
		Map<String, String> httpHeaderMap = new HashMap<String, String>();
		String encryptInfo = SecurityUtil.getInstance().encrypt(oriData);
		if (!StringUtils.isEmpty(encryptInfo)) {
			httpHeaderMap.put(HTTP_HEADER, encryptInfo);
		}
		return httpHeaderMap;
	}
	/**
	 * JSON keys read from the server's login response in sendLoginRequest.
	 */
	private static final String NAME = "name";
	private static final String HEAD_PATH = "avatar";
	private static final String BIRTHDAY = "birthday";
	private static final String GENDER = "gender";
	private static final String PHONE = "phone";	
	private static final String LEVEL = "level";
	private static final String IS_NEW = "isNew";
	private static final String KEYWORDS = "keywords";
	private static final String TAGIDS = "tagIds";
	
	/**
	 * Reads only the logged-in flag of the shared LoginUserInfo, with no null check, unlike
	 * isPhoneBind.
	 */
	public static boolean checkUserLoginStatus() {
		LoginUserInfo loginUserInfo = MakePicConfig.getConfig().getLoginUserInfo();
		return loginUserInfo.isLoggedIn();
	}

	/**
	 * True only when a LoginUserInfo exists, it is logged in and its phone is non-empty.
	 */
	public static boolean isPhoneBind(){
		 LoginUserInfo loginUserInfo = MakePicConfig.getConfig().getLoginUserInfo();
		 return loginUserInfo != null && loginUserInfo.isLoggedIn() && !StringUtils.isEmpty(loginUserInfo.getUserInfo().getPhone())
				 ;
	}
	
	/**
	 * 需要时检查是否已绑定手机，未绑定则打开设置手机界面
	 * @param requestHandler 绑定手机完成后的登录回调
	 * @return 无需绑定手机时返回 true
	 */
	public static boolean checkBindPhone(final BaseActivity activity, final LoginSuccHandler requestHandler, final boolean needCheckPhone) {
		LoginUserInfo loginUserInfo = MakePicConfig.getConfig().getLoginUserInfo();
		// When a check is requested and no phone is bound, the set-phone screen opens with
		// from-page -1 and keeps requestHandler. The false result tells sendLoginRequest not to
		// run the success steps itself.
		if(needCheckPhone && !isPhoneBind()){
			openSetPhoneActivity(false, activity,-1);
			SetPhoneActivity.setLoginHandler(requestHandler);
			return false;
		}
		return true;
	}
	
	/**
	 * Finishes a login: it forwards to the wrapped handler, then starts log sync, sets the push
	 * tag alias, requests new square data, shows the success toast and saves the login type given
	 * to the constructor as the last one used.
	 */
	public static class LoginSuccHandler implements RequestHandler {
        private RequestHandler mHandler;
        private int mLoginType;
        public LoginSuccHandler(RequestHandler handler, int loginType) {
			mHandler = handler;
			mLoginType = loginType;
		}
		@Override
		public void onHandlerFail(Object... object) {
			AppUtils.showToast(MakePicConfig.getConfig().getApp().getString(R.string.bind_phone_fail));
			if(mHandler != null){
				// The wrapped handler is called with no arguments on both paths, so it never sees
				// the objects passed here.
				mHandler.onHandlerFail();
			}			
		}

		@Override
		public void onHandlerSucc(Object... object) {
			if(mHandler != null){
				mHandler.onHandlerSucc();
			}
			SyncLogHelper.startSyncIfLoggedIn();
	        MakePicConfig.setPushTagAlias();
			NewSquareDataRequest.get().getJsonData(false);

			AppUtils.showToast(MakePicConfig.getConfig().getApp().getString(R.string.login_succ));
			SharedPreferencesUtils.saveLastLoginType(MakePicConfig.getConfig()
					.getApp(), mLoginType);
		}

	}
	/**
	 * Opens the login screen from the current top activity. When there is none, it starts it from
	 * the application context with the same extras and no transition.
	 */
	public static void showLoginWinAOP(ILoginHandler loginHandler, int loginType, boolean needCheckPhone){
		if(loginHandler != null){
			LoginActivity.setLoginHandler(loginHandler);
		}
		BaseActivity activity = MakePicConfig.getConfig().getApp().getTopActivity();
		Bundle extras = new Bundle();
		extras.putInt(LoginActivity.LOGIN_TYPE,  loginType);
		extras.putBoolean(LoginActivity.LOGIN_NEED_CHECKPHONE, needCheckPhone);
		if(activity != null){		
			activity.openActivity(LoginActivity.class, extras);
			activity.overridePendingTransition(R.anim.action_down_to_up, 0);				
		} else {	
			Context context = MakePicConfig.getConfig().getApp();
			Intent intent = new Intent(context, LoginActivity.class);
			if(extras != null){
				intent.putExtras(extras);
			}
			context.startActivity(intent);
		}	
	}
	public static void showLoginWin(final BaseActivity activity, final ILoginHandler loginHandler, final int loginType) {
		showLoginWin(activity, loginHandler, null, loginType, false);
	}
	
	/**
	 * Does nothing at all when activity is null; neither the handler nor the request is
	 * registered. A login handler takes precedence, and the request client is registered only when
	 * no handler is given. Both public overloads pass needCheckPhone as false.
	 */
	private static void showLoginWin(final BaseActivity activity, 
			final ILoginHandler loginHandler,
			final AbsRequestClient requestClient,
			final int loginType,
			final boolean needCheckPhone) {
		if(activity != null){			
			if(loginHandler != null){
				LoginActivity.setLoginHandler(loginHandler);
			} else {
				if(requestClient != null){
					LoginActivity.setRequestClient(requestClient);
				}
			}
			Bundle extras = new Bundle();
			extras.putInt(LoginActivity.LOGIN_TYPE,  loginType);
			extras.putBoolean(LoginActivity.LOGIN_NEED_CHECKPHONE, needCheckPhone);
			activity.openActivity(LoginActivity.class, extras);
			activity.overridePendingTransition(R.anim.action_down_to_up, 0);				
		}	
	}
	
	public static void showLoginWin(final BaseActivity activity, final AbsRequestClient requestClient,final int loginType) {
		showLoginWin(activity, null, requestClient, loginType, false);
	}
	
	/**
	 * Clears the login state step by step, saves it through the application context, resets device
	 * info and clears unread counts. It runs on the caller's thread: through ExecuteFactory from
	 * dealLogoutDialog, and directly from the login failure path and from logout.
	 */
	public static void reSetLoginUserInfo() {
		LoginUserInfo loginUserInfo = MakePicConfig.getConfig().getLoginUserInfo();
		loginUserInfo.initUserInfo();
		loginUserInfo.setLoginType(-1);
		loginUserInfo.setGid("");
		loginUserInfo.getUserInfo().setUserId("");
		loginUserInfo.setLoggedIn(false);
		loginUserInfo.save(MakePicConfig.getConfig().getApp());
		MakePicConfig.getConfig().getDeviceInfo().reSetInfo();
		UnreadCountManager.getInstance().clearCounts();
	}

	/**
	 * Forgets the last camera path; getCurrentSysCameraPath returns null until the next capture.
	 */
	public void initCurrentSysCamearPath() {
		mCurrentSysCamearPath = null;
	}

	/**
	 * Opens the person page without any login check, unlike the static openPersonalPageActivity.
	 */
	public void openSquarePersonInfoActivity(BaseActivity activity, SquareUserInfo info) {

		SingleInstanceBaseActivity.openSquarePersonInfoActivity(activity, info);
	}

	/**
	 * When logged out, the login screen opens with type 10 and the page opens after a successful
	 * login. A failed login leaves the user where they were.
	 */
	public static void openPersonalPageActivity(final BaseActivity activity, final SquareUserInfo info) {
		if (checkUserLoginStatus()) {
			SingleInstanceBaseActivity.openSquarePersonInfoActivity(activity, info);
		} else {
			showLoginWin(activity, new ILoginHandler() {

				@Override
				public void onLoginSucc() {
					SingleInstanceBaseActivity.openSquarePersonInfoActivity(activity, info);

				}

				@Override
				public void onLoginFail() {

				}

			}, 10);
		}

	}

	/**
	 * Passes both flags through unchanged. The static openDetialStatusActivity fixes them to false
	 * and requires login first.
	 */
	public void openDetialCommentActivity(BaseActivity activity, SquareInfo info, boolean isNew,
			boolean needRequsetHotList) {
		SingleInstanceBaseActivity.openDetialCommentActivity(activity, info, isNew, needRequsetHotList);
	}

	public static void openDetialStatusActivity(final BaseActivity activity, final SquareInfo info) {

		if (checkUserLoginStatus()) {
			SingleInstanceBaseActivity.openDetialCommentActivity(activity, info, false, false);
		} else {
			showLoginWin(activity, new ILoginHandler() {

				@Override
				public void onLoginSucc() {
					SingleInstanceBaseActivity.openDetialCommentActivity(activity, info, false, false);

				}

				@Override
				public void onLoginFail() {

				}

			}, 10);

		}

	}

	public void openFansActivity(BaseActivity activity, Serializable entity, int type) {
		SingleInstanceBaseActivity.openFansActivity(activity, entity, type);
	}

	/**
	 * Opens the logged-in user's own list with type 1. In the deferred case the user info is read
	 * inside onLoginSucc, so it picks up the data the login just stored.
	 */
	public static void openFansActivity(final BaseActivity activity) {
		if (checkUserLoginStatus()) {
			SingleInstanceBaseActivity.openFansActivity(activity, MakePicConfig.getConfig().getLoginUserInfo()
					.getUserInfo(), 1);
		} else {
			showLoginWin(activity, new ILoginHandler() {

				@Override
				public void onLoginSucc() {
					SingleInstanceBaseActivity.openFansActivity(activity, MakePicConfig.getConfig().getLoginUserInfo()
							.getUserInfo(), 1);
				}

				@Override
				public void onLoginFail() {

				}

			}, 10);
		}
	}

	/**
	 * A null activity is ignored. The info and the check-only flag travel under the two string
	 * keys below.
	 */
	public void openEditHeadActivity(BaseActivity activity, SquareUserInfo info, boolean onlyCheck) {
		if (activity != null) {
			Bundle extras = new Bundle();
			extras.putSerializable("edit_square_user_head", info);
			extras.putBoolean("edit_square_only_check", onlyCheck);
			activity.openActivity(EditHeadActivity.class, extras);
			activity.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
		}
	}

	/**
	 * The index argument is stored under KEY_RECORD_TIME. The screen is opened for a result with
	 * requestCode, so the caller receives it in onActivityResult.
	 */
	public static void openMakeVideoActivity(BaseActivity baseActivity, PicInfo info, int index, int duration,
			int requestCode) {
		Bundle extras = new Bundle();
		extras.putSerializable("KEY_PIC_INFO", info);
		extras.putInt("KEY_RECORD_TIME", index);
		extras.putInt("KEY_VIDEO_DURTION", duration);
		baseActivity.openActivity(MakeVideoActivity.class, extras, requestCode);
		baseActivity.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
	}

	public static void openExpressSpecialSearchResultActivity(BaseActivity activity, String expKeyWord, int fromType) {
		Bundle extras = new Bundle();
		extras.putString("KEY_SEARCH_CONTENT", expKeyWord);
		extras.putInt("KEY_FROM_PAGE", fromType);
		activity.openActivity(ExpressSpecialSearchResultActivity.class, extras);
		activity.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
	}

	/**
	 * Removes this picture's path from the image loader's memory cache before opening the editor,
	 * then passes no view list and no template.
	 */
	public static void openPPicActivity(BaseActivity activity, PicInfo info, int fromType) {
		if (MakePicConfig.getConfig().getApp().getImageLoader() != null) {
			MakePicConfig.getConfig().getApp().getImageLoader().removeFromMemCache(info.getPath());
		}
		openPPicActivity(activity, info, null, fromType);
	}

	public static void openPPicActivity(BaseActivity activity, PicInfo info, ArrayList<TouchEditAttribute> viewList,
			int fromType) {
		openPPicActivity(activity, info, viewList, fromType, null);
	}

	/**
	 * All four values go in as Serializable, including fromType as a boxed Integer and nulls from
	 * the shorter overloads.
	 */
	public static void openPPicActivity(BaseActivity activity, PicInfo info, ArrayList<TouchEditAttribute> viewList,
			int fromType, PicChangeWordTemplate templete) {
		Bundle extras = new Bundle();
		extras.putSerializable("KEY_PIC_INFO", info);
		extras.putSerializable("KEY_VIEW_INFO", viewList);
		extras.putSerializable("KEY_PIC_SOURCE", fromType);
		extras.putSerializable("KEY_TEMPLETE", templete);
		activity.openActivity(PPicActivity.class, extras);
		activity.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
	}

	/**
	 * Logged-out users get the login screen with type -1 and then the same tab position.
	 */
	public static void openMyProduction(final BaseActivity activity, final int position) {
		if (MakePicConfig.getConfig().getLoginUserInfo().isLoggedIn()) {
			openMyProductionNoCheck(activity, position);
		} else {
			showLoginWin(activity, new ILoginHandler() {

				@Override
				public void onLoginSucc() {
					openMyProductionNoCheck(activity, position);

				}

				@Override
				public void onLoginFail() {

				}

			}, -1);
		}
	}

	private static void openMyProductionNoCheck(BaseActivity activity, int position) {
		if (activity != null) {
			Bundle extras = new Bundle();
			extras.putInt("KEY_TAB_POSITION", position);
			activity.openActivity(MyProductionActivity.class, extras);
			activity.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
		}
	}

	/**
	 * A null picture opens nothing.
	 */
	public static void openRecordActivity(BaseActivity baseActivity, PicInfo info) {
		if (info != null) {
			Bundle extras = new Bundle();
			extras.putSerializable("KEY_PIC_INFO", info);
			baseActivity.openActivity(RecordActivity.class, extras);
			baseActivity.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
		}
	}

	public static void openSearchActivity(BaseActivity activity, int type) {
		Bundle extras = new Bundle();
		extras.putInt("search_type", type);
		activity.openActivity(SearchActivity.class, extras);
		activity.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
	}

	public static void openSearchActivity(BaseActivity activity, int type, String word) {
		Bundle extras = new Bundle();
		extras.putInt("search_type", type);
		extras.putString("search_word", word);
		activity.openActivity(SearchActivity.class, extras);
		activity.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
	}
	
	public static void openMsgCenter(BaseActivity activity) {
		DebugLog.i(TAG, "openMsgCenter");
		// The cast assumes the application is App. From the background, the activity is opened
		// with null extras and 0; the transition below is applied in both cases.
		if (((App)activity.getActivity().getApplication()).isBackground()) {
			activity.openActivityFromBackground(MsgCenterActivity.class,null,0);
			DebugLog.i(TAG, "isBackground");
		} else {
			activity.openActivity(MsgCenterActivity.class);
		}
		activity.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
	}

	/**
	 * Opens for a result with request code 0 and reports fromPage to the picture pingback;
	 * checkBindPhone calls it with -1.
	 */
	public static void openSetPhoneActivity(final boolean isContact, BaseActivity activity,
			int fromPage) {
		Bundle extras = new Bundle();
		extras.putBoolean("Key_GoConTactActivity", isContact);
		extras.putInt("Key_From_Page", fromPage);
		
		activity.openActivity(SetPhoneActivity.class, extras,0);
		activity.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
		PicturePingback.reportPicFromPage(fromPage);
	}
	public static void openShowWebviewActivity(BaseActivity activity, String url, String title ){
		ShowWebviewActivity.openWebViewActivity(activity, -1, url, title);
	}
	
	/**
	 * tagId 3 picks ExpPackageDetailActivity, which gets no icon URL; any other tag picks the
	 * official detail page, which also gets mIconUrl. A null context opens nothing.
	 */
	public static void openExpPackageDetialActivity(Context context, int tagId, int iconId, long themeId,
			String mDownloadUrl, String mIconUrl, boolean hasChat) {
		if(context != null){
			if(tagId == 3){
				ExpPackageDetailActivity.openDetailActivity(context, iconId, themeId, mDownloadUrl, hasChat);
			} else {
				OfficialExpPackageDetailActivity.openDetailActivity(context, iconId, themeId, mDownloadUrl, mIconUrl, hasChat);
			}
		}
	}
	
	/**
	 * Runs only when the user is not logged in but a gid is still stored. Login type 32 checks it
	 * with VerifyUserIdRequest, sending {userid, sgid} encrypted in the header; other types ask
	 * the share service. Both paths end in the same VerifyHandler.
	 */
	public static void verifySgid(Context context) {
		final VerifyHandler requestHandler = new VerifyHandler();
		LoginUserInfo loginUserInfo = MakePicConfig.getConfig().getLoginUserInfo();
		if(loginUserInfo != null 
				&& !loginUserInfo.isLoggedIn()
				&& loginUserInfo.getUserInfo() != null
				&& !StringUtils.isEmpty(loginUserInfo.getGid())){
			if(loginUserInfo.getLoginType() == 32){
				VerifyUserIdRequest request = new VerifyUserIdRequest();
				request.setRequestHandler(requestHandler);
				com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject();
				param.put("userid", loginUserInfo.getUserInfo().getUserId());
				param.put("sgid", loginUserInfo.getGid());
				Map<String, String> headerMap = getHeader(param.toString());
				request.getJsonDataAsync(headerMap);
			} else {
				MakePicConfig.getConfig().getApp().getShareService().verifyLogin(loginUserInfo.getLoginType(), loginUserInfo.getGid(), new ShareResultListener(){
				
					@Override
					public void onShareResult(int errCode, String errMsg) {
						// Any onShareResult counts as failure, whatever errCode is.
						requestHandler.onHandlerFail();				
					}
		
					@Override
					public void onShareJson(JSONObject jObj) {
						requestHandler.onHandlerSucc();
					}				
				});
			}
			
		}		
	}
	
	/**
	 * On failure it clears cached attention pages and resets device info, but leaves the stored
	 * gid and user id untouched. On success it marks the user logged in, refreshes caches and push
	 * alias, reports the query pingback, requests new square data and starts sync.
	 */
	private static class VerifyHandler implements RequestHandler {
		
		@Override
		public void onHandlerFail(Object... object) {
			SquareAttentionDataClient.clearCachedPages();
			MakePicConfig.getConfig().getDeviceInfo().reSetInfo();
		}

		@Override
		public void onHandlerSucc(Object... object) {
			LoginUserInfo loginUserInfo = MakePicConfig.getConfig().getLoginUserInfo();
			loginUserInfo.setLoggedIn(true);
			MakePicConfig.getConfig().getDeviceInfo().reSetInfo();
			SquareInfoCache.getInstance().putSquareUserInfo(loginUserInfo.getUserInfo());
		    MakePicConfig.setPushTagAlias();
		    QueryPingback.reportQueryResult(loginUserInfo.getUserInfo().getUserId(), 0 ,7);
			NewSquareDataRequest.get().getJsonData(false);			
			SyncLogHelper.startSyncIfLoggedIn();

		}

	}

	/**
	 * Phone login: sends type "1" with the phone number, code and token, and always asks for the
	 * phone check.
	 */
	public static void login(AppBaseActivity activity, final int loginType, RequestHandler handler, int type,
			String lormetecNumber, String code, String token) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("type", String.valueOf(1));
		param.put("phone", lormetecNumber);
		param.put("code", code);
		param.put("token", token);
		sendLoginRequest(activity, loginType, handler, param, type, true);
		
	}
	public static void login(final AppBaseActivity activity, 
			final int loginType, 
			final RequestHandler requestHandler,
			final int presenterType,
			final boolean needCheckPhone) {
		DebugLog.d(TAG, DebugLog.isDebug()? "login start type = " + loginType : "");
		if (activity != null) {
			// Set before the share service login starts.
			WXEntryActivity.isLogin = true;
			MakePicConfig.getConfig().getApp().getShareService().login(loginType, activity, new ShareResultListener() {


				
				@Override
				public void onShareJson(JSONObject jObj) {
					String uid = jObj.optString("userid");
					String gid = jObj.optString("sgid");
					DebugLog.d(TAG, DebugLog.isDebug() ? "uid = " + uid : "");
					// Both uid and gid must be non-empty. Otherwise nothing happens and no
					// callback runs. The user is marked logged in locally before the server login
					// request is sent.
					if (!StringUtils.isEmpty(uid) && !StringUtils.isEmpty(gid)) {
						LoginUserInfo loginUserInfo = MakePicConfig.getConfig().getLoginUserInfo();
						loginUserInfo.setLoginType(loginType);
						loginUserInfo.setGid(gid);
						loginUserInfo.getUserInfo().setUserId(uid);
						loginUserInfo.setLoggedIn(true);
						MakePicConfig.getConfig().getDeviceInfo().reSetInfo();
						DebugLog.d(TAG, DebugLog.isDebug() ? "info = " + MakePicConfig.getConfig().getDeviceInfo().toString() : "");
						Map<String, String> param = new HashMap<String, String>();
						param.put("uniqname", jObj.optString("uniqname"));
						// optInt gives 0 for a missing gender, so the server then gets "0".
						param.put("gender", String.valueOf(jObj.optInt("gender")));
						param.put("large_avatar", jObj.optString("large_avatar"));
						param.put("mid_avatar", jObj.optString("mid_avatar"));
						param.put("tiny_avatar", jObj.optString("tiny_avatar"));
						sendLoginRequest(activity, loginType, requestHandler, param, presenterType, needCheckPhone);
					}
				}

				@Override
				public void onShareResult(int errCode, String errInfo) {
					DebugLog.d(TAG, DebugLog.isDebug() ? "fail errCode = " + errCode
							+ ", errMsg = " + errInfo : "");
					// For 100019 the message from the share service is shown as is; every other
					// code shows the generic login failure text. The handler receives errInfo as
					// its only argument.
					if (errCode == 100019) {
						AppUtils.showToast(errInfo);
					} else {
						AppUtils.showToast(activity.getString(R.string.login_fail));
					}
					if (requestHandler != null) {
						requestHandler.onHandlerFail(errInfo);
					}
					MakePicConfig.getConfig().getDeviceInfo().reSetInfo();
					
				}

			});
		} else {
			// In this branch activity is null, so only the request handler's failure runs.
			if (activity != null) {
				AppUtils.showToast(activity.getString(R.string.login_fail));
			}
			if (requestHandler != null) {
				requestHandler.onHandlerFail();
			}
		}

	}

	/**
	 * loginType is stored and saved as the last login type. presenterType is only passed to the query
	 * pingback. On failure the login state is cleared before the caller hears of it, so the caller
	 * never sees a half-logged-in user.
	 */
	private static void sendLoginRequest(final AppBaseActivity activity, final int loginType, final RequestHandler requestHandler,
			Map<String, String> param, final int presenterType, final boolean needCheckPhone) {
		LoginRequest request = (LoginRequest) RequestClientFactory
				.createRequestClient(RequestClientFactory.LOGIN_REQUEST);
		request.setRequestHandler(new RequestHandler() {

			@Override
			public void onHandlerFail(Object... object) {
				// Login state is cleared before the caller hears of the failure. The original
				// arguments then go to dealLogoutDialog, which acts only on code 5.
				reSetLoginUserInfo();
				if(requestHandler != null){
					requestHandler.onHandlerFail();
				}
				dealLogoutDialog(activity, object);
			}

			@Override
			public void onHandlerSucc(Object... object) {
				LoginUserInfo loginUserInfo = MakePicConfig.getConfig().getLoginUserInfo();
				// The first success argument must be a fastjson JSONObject; the keys below fill
				// the shared user info.
				com.alibaba.fastjson.JSONObject jObj = (com.alibaba.fastjson.JSONObject) object[0];
				loginUserInfo.setLoginType(loginType);
				loginUserInfo.setGid(jObj.getString("sgId"));
				loginUserInfo.getUserInfo().setUserId(jObj.getString("id"));
				loginUserInfo.setLoggedIn(true);
				// Gender is overwritten only when present. fastjson's getIntValue returns 0 for a
				// missing level.
				Integer gender = AppUtils.getIntJSONObject(jObj, GENDER);
				if (gender != null) {
					loginUserInfo.getUserInfo().setGender(gender);
				}
				loginUserInfo.getUserInfo().setPhone(jObj.getString(PHONE));
				loginUserInfo.getUserInfo().setUserName(jObj.getString(NAME));
				loginUserInfo.getUserInfo().setHeadPath(jObj.getString(HEAD_PATH));
				loginUserInfo.getUserInfo().setLevel(jObj.getIntValue(LEVEL));
				loginUserInfo.getUserInfo().setBirthday(jObj.getString(BIRTHDAY));
				loginUserInfo.setUserKeywords(jObj.getString(KEYWORDS));
				loginUserInfo.setUserTagIds(jObj.getString(TAGIDS));
				loginUserInfo.save(activity);
				SquareInfoCache.getInstance().putSquareUserInfo(loginUserInfo.getUserInfo());
				MakePicConfig.getConfig().getDeviceInfo().reSetInfo();
				LoginSuccHandler loginSuccHandler = new LoginSuccHandler(requestHandler, loginType);
				// When no phone check is needed or a phone is already bound, the success steps run
				// here. Otherwise SetPhoneActivity holds loginSuccHandler to run them later.
				if(checkBindPhone(activity, loginSuccHandler, needCheckPhone)){
					loginSuccHandler.onHandlerSucc();
				}
				
				// Sent in both cases, with the isNew flag from the response and presenterType.
				QueryPingback.reportQueryResult(loginUserInfo.getUserInfo().getUserId(), AppUtils.getIntJSONObject(jObj, IS_NEW), presenterType);
			}

		});
		request.postJsonData(false, activity, param);
	}
	
	
	public static void logout(final Context context, final ILogoutHandler logoutHandler){
		// Called first, while the login flag is still set; reSetLoginUserInfo clears it further
		// down. The share service logout uses the stored login type, read before the reset.
		SyncLogHelper.startSyncIfLoggedIn();
		LoginUserInfo loginUserInfo = MakePicConfig.getConfig().getLoginUserInfo();
		MakePicConfig.getConfig().getApp().getShareService().logout(loginUserInfo.getLoginType());
		ExecuteFactory.execute(new Runnable() {
			
			@Override
			public void run() {
				SquareAttentionDataClient.clearCachedPages();
				MakePicConfig.setPushTagAlias();
			}
		});
		// Local picture infos are cleared only on a logout made before the first-tag mark is set.
		// Marking it afterwards keeps them on later logouts.
		if(!FirstCollectionPicSync.isFirstTagSet()){
			DatabaseHelper.clearPicInfos();
		}
		FirstCollectionPicSync.markFirstTagSet();
		IPresenter.reSetLoginUserInfo();		
		// The callback always reports success; nothing in this method reports failure.
		if(logoutHandler != null){
			logoutHandler.onLogoutSucc();
		}
	}

	/**
	 * Acts only when some app can handle the capture intent. A temp file named prefix, a random
	 * part and ".jpg" is created in storageDir, and its path is stored before launch so the result
	 * handler can read it through getCurrentSysCameraPath. The size limit is 1024 * 1024 = 1048576
	 * bytes. An exception is printed and swallowed; if it comes from startActivityForResult, the
	 * path has already been stored.
	 */
	public void openSysCamera(BaseActivity activity, File storageDir, String prefix, int requestCode) {
		try {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (intent.resolveActivity(activity.getPackageManager()) != null) {
				File file = File.createTempFile(prefix, ".jpg", storageDir);
				if (file != null){
					mCurrentSysCamearPath = file.getAbsolutePath();
					intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(file));
					intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			        intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 1024 * 1024);
					activity.startActivityForResult(intent, requestCode);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setCurrentSysCameraPath(String currentSysCamearPath) {
		this.mCurrentSysCamearPath = currentSysCamearPath;
	}

	/**
	 * Opens the logged-in user's own info page, where it is edited.
	 */
	public static void openPersonalInfoActivity(BaseActivity activity) {
		// No login check is made here, unlike openPersonalPageActivity.
		activity.openActivity(MyInfoActivity.class);
		activity.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
	}

	/**
	 * Starts from the given context with no extras and no transition.
	 */
	public static void openPengyouquanActivity(Context context) {
		context.startActivity(new Intent(context, PengyouquanActivity.class));
	}

	public static void openUserPrivateGuideActivity(Context context) {
		Bundle extras = new Bundle();
		// user_type 1 here and 2 in openUserGuideActivity. The context must be a BaseActivity, or
		// the cast throws ClassCastException.
		extras.putInt("user_type", 1);
		((BaseActivity) context).openActivity(UserGuideActivity.class, extras);
		((BaseActivity) context).overridePendingTransition(R.anim.action_down_to_up, 0);
	}
	
	public static void openUserGuideActivity(Context context) {
		Bundle extras = new Bundle();
		extras.putInt("user_type", 2);
		((BaseActivity) context).openActivity(UserGuideActivity.class, extras);
		((BaseActivity) context).overridePendingTransition(R.anim.action_down_to_up, 0);
	}
	public static void openSimpleThemeListActivity(BaseActivity activity, int requestCode){
		// Opens with null extras for a result under requestCode.
		activity.openActivity(SimpleThemeListActivity.class, null, requestCode);
		activity.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
	}
}
