/*
 * Drives a report, block and copy action popup over a BaseActivity and sends the chosen action to
 * the server. showReportWin or checkReport create the popup and store it in mReportWin. Item
 * clicks go to changeList, blackUserCheck, reportUserCheck or copyContent, and changeList and
 * closeReportWin reuse the stored popup to animate its list. Report and block first check the
 * login state; when logged out they show a login window and replay the action on login success.
 * mContext is cast to BaseActivity in several places, so it must be one.
 */
package com.xp.lormetec.ui.presenter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.R;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.abs.ILoginHandler;
import com.xp.lormetec.ui.callback.abs.IReportUser;
import com.xp.lormetec.ui.request.BlackUserRequest;
import com.xp.lormetec.ui.request.ReportContentRequest;
import com.xp.lormetec.ui.request.RequestClientFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.PopupWindowUtils;
import com.xp.lormetec.widget.view.PopupActionView;

import java.lang.ref.WeakReference;

public class ReportPresenter {

	/**
	 * Must be a BaseActivity, because the login, popup and root-view calls all cast it.
	 */
	private Context mContext;
	/**
	 * The popup currently shown, or null when none is open or after a successful dismiss; a null
	 * value makes changeList and closeReportWin do nothing.
	 */
	private PopupWindow mReportWin = null;

	public ReportPresenter(Context context) {
		mContext = context;
	}
	
	public ReportPresenter(Context context, IReportUser reportUser) {
		mContext = context;
		WeakReference<IReportUser> mReportUserRef = new WeakReference<IReportUser>(reportUser);
	}

	/**
	 * 检查举报用户登录状态
	 */
	public void reportUserCheck(final int reportType, final String userId, final String picId, final String reason) {
		// When already logged in, the report is sent at once. Otherwise the same arguments are
		// captured and sent only from onLoginSucc, and a failed login drops the report.
		if (IPresenter.checkUserLoginStatus()) {
			reportUser(reportType, userId, picId, reason);
		} else {
			BaseActivity bActivity = (BaseActivity)mContext;
			IPresenter.showLoginWin(bActivity, new ILoginHandler() {
				@Override
				public void onLoginSucc() {
					reportUser(reportType, userId, picId, reason);
				}

				@Override
				public void onLoginFail() {
				}
			}, 9);
		}
	}

	/**
	 * 去服务器上报举报信息
	 */
	private void reportUser(final int reportType, final String userId, final String picId, final String reason) {
		// Without a connection no request object is made and only a toast is shown.
		if (HttpUtils.isNetworkConnected(mContext)) {
			final ReportContentRequest request = (ReportContentRequest)RequestClientFactory.createRequestClient(RequestClientFactory.REPORT_INFO_REQUEST);
			request.setRequestHandler(new RequestHandler() {
				public void onHandlerSucc(Object... objects) {
					// The popup is closed only on success; on failure it stays open so the user
					// can pick again.
					closeReportWin();
					AppUtils.showToast(mContext.getString(R.string.report_user_succ));
				}

				public void onHandlerFail(Object... objects) {
					AppUtils.showToast(mContext.getString(R.string.black_user_fail));
				}
			});
			// The request body is built by reportInfo from the four arguments and posted as JSON.
			request.postJsonData(false, mContext, request.reportInfo(reportType, userId, picId, reason));
		} else {
			AppUtils.showToast(mContext.getString(R.string.no_network_connected_toast));
		}
	}

	/**
	 * 检查用户登录状态，再处理拉黑事情
	 */
	public void blackUserCheck(final String userId) {
		// Same login gate as reportUserCheck: block at once when logged in, otherwise block from
		// onLoginSucc, and do nothing when login fails.
		if (IPresenter.checkUserLoginStatus()) {
			blackUser(userId);
		} else {
			BaseActivity bActivity = (BaseActivity)mContext;
			IPresenter.showLoginWin(bActivity, new ILoginHandler() {
				@Override
				public void onLoginSucc() {
					blackUser(userId);
				}

				@Override
				public void onLoginFail() {
				}
			}, 9);
		}
	}

	/**
	 * 拉黑用户，调服务器接口
	 */
	private void blackUser(final String userId) {
		if (HttpUtils.isNetworkConnected(mContext)) {
			final BlackUserRequest request = (BlackUserRequest)RequestClientFactory.createRequestClient(RequestClientFactory.BALCK_USER_REQUEST);
			request.setUserId(userId);
			request.setRequestHandler(new RequestHandler() {
				public void onHandlerSucc(Object... objects) {
					// 拉黑成功，关闭举报弹窗
					closeReportWin();
					AppUtils.showToast(mContext.getString(R.string.black_user_succ));
				}

				public void onHandlerFail(Object... objects) {
					AppUtils.showToast(mContext.getString(R.string.black_user_fail));
				}
			});
			// Unlike the report, the block request carries the user id set on the request object
			// and is sent with getJsonData rather than as a posted body.
			request.getJsonData(false);
		} else {
			AppUtils.showToast(mContext.getString(R.string.no_network_connected_toast));
		}
	}

	public void clickReport(int type, int reportInfoType, String userId, String picId, String content) {
		showReportWin(type, reportInfoType, userId, picId, content);
	}

	/**
	 * Overload without content; it passes null as the content that the copy action would hand to
	 * copyContent.
	 */
	public void clickReport(int type, int reportInfoType, String userId, String picId) {
		clickReport(type, reportInfoType, userId, picId, null);
	}

	/**
	 * Opens the popup straight on the list of report reasons that buildReportActions gives for
	 * popWinType, skipping the first-level menu. The text of the picked reason is sent as the
	 * report reason.
	 */
	public void checkReport(int popWinType, final int reportInfoType, final String userId, final String picId) {
		PopupActionView.OnActionClickListener clickListener = new PopupActionView.OnActionClickListener() {
			@Override
			public void onActionClick(PopupActionView.ActionItem item) {
				// STYLE_CANCEL closes the popup. Only STYLE_NORMAL items act, and codes not listed in
				// the switch are ignored.
				if (item.style == PopupActionView.ActionItem.STYLE_CANCEL) {
					closeReportWin();
				} else if (item.style == PopupActionView.ActionItem.STYLE_NORMAL) {
					switch (item.code) {
						case PopupActionView.ActionItem.SQUARE_REPORT_VULGAR:
						case PopupActionView.ActionItem.SQUARE_REPORT_BAOLU:
						case PopupActionView.ActionItem.SQUARE_REPORT_ADS:
						case PopupActionView.ActionItem.SQUARE_REPORT_SWINDLE:
							reportUserCheck(reportInfoType, userId, picId, item.text);
							break;
					}
				}
			}
		};
		// The new popup replaces any reference held in mReportWin, so later close and list changes
		// act on this one.
		mReportWin = PopupWindowUtils.createActionPopup(mContext, clickListener);
		PopupWindowUtils.showPopupAtLocation((BaseActivity)mContext, mReportWin, ((BaseActivity)mContext).getRootView(),
				Gravity.TOP, 0, 0);
		PopupActionView actionView = ((PopupActionView)mReportWin.getContentView());
		View view = actionView.getRecyclerView();
		actionView.setData(PopupActionView.buildReportActions(mContext, popWinType));
		// The list slides in with action_down_to_up after the data is set.
		view.startAnimation((TranslateAnimation)AnimationUtils.loadAnimation(mContext, R.anim.action_down_to_up));
	}

	/**
	 * Opens the first-level menu from buildActions. SQUARE_JUBAO and SQUARE_BLACK send nothing:
	 * their code goes to changeList as the popup type, which swaps in the buildReportActions list
	 * for that code. In that list, SQUARE_BLACK_SURE sends the block, a report-reason item sends
	 * the report with item.text as the reason, and SQUARE_COPY copies content.
	 */
	public void showReportWin(int popWinType, final int reportInfoType, final String userId, final String picId, final String content) {
		PopupActionView.OnActionClickListener clickListener = new PopupActionView.OnActionClickListener() {
			@Override
			public void onActionClick(PopupActionView.ActionItem item) {
				if (item.style == PopupActionView.ActionItem.STYLE_CANCEL) {
					closeReportWin();
				} else if (item.style == PopupActionView.ActionItem.STYLE_NORMAL) {
					switch (item.code) {
						case PopupActionView.ActionItem.SQUARE_JUBAO:
						case PopupActionView.ActionItem.SQUARE_BLACK:
							changeList(item.code);
							break;
						case PopupActionView.ActionItem.SQUARE_BLACK_SURE:
							blackUserCheck(userId);
							break;
						case PopupActionView.ActionItem.SQUARE_REPORT_VULGAR:
						case PopupActionView.ActionItem.SQUARE_REPORT_BAOLU:
						case PopupActionView.ActionItem.SQUARE_REPORT_ADS:
						case PopupActionView.ActionItem.SQUARE_REPORT_SWINDLE:
							reportUserCheck(reportInfoType, userId, picId, item.text);
							break;
						case PopupActionView.ActionItem.SQUARE_COPY:
							copyContent(content);
							break;
					}
				}
			}
		};
		mReportWin = PopupWindowUtils.createActionPopup(mContext, clickListener);
		PopupWindowUtils.showPopupAtLocation((BaseActivity)mContext, mReportWin, ((BaseActivity)mContext).getRootView(),
				Gravity.TOP, 0, 0);
		PopupActionView actionView = ((PopupActionView)mReportWin.getContentView());
		actionView.setData(PopupActionView.buildActions(mContext, popWinType));
		View view = actionView.getRecyclerView();
		TranslateAnimation animation = (TranslateAnimation)AnimationUtils.loadAnimation(mContext, R.anim.action_down_to_up);
		view.startAnimation(animation);
	}

	/**
	 * Swaps the popup list in place. The list slides out with action_up_to_down, and only when
	 * that animation ends is the data replaced by buildReportActions(popWinType) and slid back in
	 * with action_down_to_up, so the items change while hidden.
	 */
	public void changeList(final int popWinType) {
		if (mReportWin == null) {
			return;
		}
		PopupActionView actionView = ((PopupActionView)mReportWin.getContentView());
		View view = actionView.getRecyclerView();
		TranslateAnimation animation = (TranslateAnimation)AnimationUtils.loadAnimation(mContext, R.anim.action_up_to_down);
		animation.setAnimationListener(new Animation.AnimationListener() {//内容向上移动后，改变数据，再向下移动
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The list view is fetched again from mReportWin when the animation ends instead
				// of reusing the outer locals.
				PopupActionView actionView = ((PopupActionView)mReportWin.getContentView());
				View view = actionView.getRecyclerView();
				actionView.setData(PopupActionView.buildReportActions(mContext, popWinType));
				view.startAnimation((TranslateAnimation)AnimationUtils.loadAnimation(mContext, R.anim.action_down_to_up));
			}
		});
		view.startAnimation(animation);
	}

	/**
	 * Slides the list out first and dismisses the window only from onAnimationEnd, so the
	 * dismissal waits for the animation to finish.
	 */
	public void closeReportWin() {
		if (mReportWin == null) {
			return;
		}
		PopupActionView actionView = ((PopupActionView)mReportWin.getContentView());
		View view = actionView.getRecyclerView();
		TranslateAnimation animation = (TranslateAnimation) AnimationUtils.loadAnimation(mContext, R.anim.action_up_to_down);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// mReportWin is cleared only when dismissPopup reports success; otherwise the
				// field keeps the window.
				if (PopupWindowUtils.dismissPopup((BaseActivity)mContext, mReportWin)) {
					mReportWin = null;
				}
			}
		});
		view.startAnimation(animation);

	}

	public void copyContent(String content) {
		// If the copy fails, only a toast is shown and the popup stays open.
		if (StringUtils.copyToClipboard(content, mContext)) {
			AppUtils.showToast(mContext.getString(R.string.copy_succ));
			closeReportWin();
		} else {
			AppUtils.showToast(mContext.getString(R.string.copy_fail));
		}
	}

}
