/*
 * Shows one square topic with its comments. The topic comes from the launching intent, and a
 * cached copy with the same id is preferred when one exists. It is handed to a comment-list
 * fragment, and a bottom bar is wired for praising, saving, sharing and writing text or picture
 * comments. Two presenters do the requests and report back through the IDetialCommentActivity
 * callbacks, which update the shared mSquareInfo flags and counts and the bar's icons. A detail
 * request checks the topic on open, and on failure or without network the fragment's content is
 * swapped for a placeholder view.
 */
package com.xp.lormetec.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.json.object.CommentInfo;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.local.data.SquareInfoCache;
import com.xp.lormetec.ui.callback.IDetialCommentActivity;
import com.xp.lormetec.ui.fragment.DetialCommentFragment;
import com.xp.lormetec.ui.fragment.abs.BaseRefreshRecyclerFragment;
import com.xp.lormetec.ui.presenter.DetialCommentActivityPresenter;
import com.xp.lormetec.ui.presenter.PublishCommentPresenter;
import com.xp.lormetec.ui.request.GetDetialSquareInfoRequest;
import com.xp.lormetec.ui.request.RequestClientFactory;
import com.xp.lormetec.util.Animations;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.tugele.utils.stat.PicturePingback;
import com.xp.tugele.utils.stat.ReportPingback;
import com.xp.lormetec.widget.view.NoContentHolderView;
import com.xp.lormetec.widget.view.dialogfragment.AddCommentDialogFragment;

import java.util.List;

public class DetialCommentActivity extends SingleInstanceBaseActivity implements IDetialCommentActivity {
	/**
	 * 话题id
	 */
	public static final String SQUARE_INFO_ID = "square_info_id";
	/**
	 * 是否要立刻评论
	 */
	public static final String IS_CLICK_COMMENT = "is_click_comment";

	/**
	 * 是否是从广场的热门列表
	 */
	private boolean mIsFromSquareHot = false;

	/**
	 * 话题信息
	 */
	private SquareInfo mSquareInfo;

	/**
	 * 查看评论的Fragment
	 */
	private DetialCommentFragment mDetialCommentFragment;

	/**
	 * 底部的评论的
	 */
	private TextView mTVEdit;
	/**
	 * 输入评论的
	 */
	private ImageView mIVPicComment;
	/**
	 * 发表评论的布局
	 */
	private RelativeLayout mRLBottom;
	/**
	 * 根布局
	 */
	private RelativeLayout mRLAll;

	/**
	 * 返回按钮
	 */
	private ImageView mIVBack;
	/**
	 * 点赞
	 */
	private ImageView mIVPriase;
	/**
	 * 分享
	 */
	private ImageView mIVShare;
	/**
	 * 保存
	 */
	private ImageView mIVSave;
	/**
	 * 评论提示
	 */
	private View mViewNote;

	/**
	 * 评论显示 发表评论 的显示的数组
	 */
	private String[] mCommentArray;

	/**
	 * Handles count fetching, praise and cancel, save status and the first-show note check; praise
	 * and save results come back through the onPraise*, onCancelPraise*, onPaySaveStatus* and
	 * onCancelSaveStatus* callbacks below.
	 */
	private DetialCommentActivityPresenter mDetialCommentActivityPresenter;
	/**
	 * Owns the comment editor, local picture choice and publishing; it is destroyed in onDestroy
	 * before the activity itself.
	 */
	private PublishCommentPresenter mPublishCommentPresenter;
	/**
	 * 加载失败的view,比如没有网络，话题被删除等
	 */
	private NoContentHolderView mNoContentHolderView;
	private static final String TAG = "DetialCommentActivity";

	/**
	 * Returns null until findViews has run inside onCreate.
	 */
	@Override
	public View getRootView() {
		return mRLAll;
	}

	/**
	 * Both overrides keep nothing and skip super, so after recreation the topic is read again from
	 * the intent rather than from saved state.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        // Clearing the saved fragment state before super.onCreate stops the framework from
        // restoring old fragments, so initFragment always attaches a fresh DetialCommentFragment.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
		super.onCreate(savedInstanceState);
		DebugLog.d(TAG, "onCreate");
		setContentView(R.layout.activity_detial_comment);

		mDetialCommentActivityPresenter = new DetialCommentActivityPresenter(this);
		mPublishCommentPresenter = new PublishCommentPresenter(this, this);
		mCommentArray = getResources()
				.getStringArray(R.array.square_default_comment_array);
		// Must run before findViews and initViews: dealIntent inside it fills mSquareInfo, which
		// they read to pick the save icon and the initial counts.
		initFragment();
		findViews();
		initViews();
		// Counts shown from the intent's topic are refreshed from the server one second later.
		getCommentAndPriase();
		// Clears the static draft text that the comment editor is opened with, so this screen
		// starts with no draft.
		AddCommentDialogFragment.user_input_string = null;
		//检查是否需要显示评论提示
		mDetialCommentActivityPresenter.checkFirstShow();
	}

	/**
	 * 得到评论和点赞的数量
	 */
	private void getCommentAndPriase() {
		// mHandler comes from the base activity; when it is null no refresh is scheduled.
		// mSquareInfo is checked when the task runs, so a screen opened without a topic sends no
		// request.
		if (mHandler != null) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mSquareInfo != null) {
						mDetialCommentActivityPresenter.getCommentAndPriaseCount(mSquareInfo.getId());
					}
				}
			}, 1000);
		}
	}

	/**
	 * 初始化fragment
	 */
	private void initFragment() {
		// The fragment is created before dealIntent because dealIntent passes the topic and flags
		// to it.
		mDetialCommentFragment = new DetialCommentFragment();
		dealIntent(getIntent());
		showModelFragment(mDetialCommentFragment, R.id.fl_fragment);
	}

	/**
	 * 初始化布局
	 */
	private void initViews() {
		// Shows the counts stored in the topic until the delayed refresh replaces them.
		setPriaseAndComment();
		mIVBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mIVPriase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doPriase();
			}
		});
		mTVEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideCommentNote();
				// The text field opens the editor with mode 1 and the picture icon with mode 2;
				// both start from the same static draft text.
				mPublishCommentPresenter.showEditPopwin(AddCommentDialogFragment.user_input_string, mSquareInfo, 1);
			}
		});
		// Math.random is in [0,1), so the index lies in 0..length-1, e.g. length 5 and 0.93 give
		// 4.65, truncated to 4; the array needs at least one entry.
		mTVEdit.setText(mCommentArray[(int) (mCommentArray.length * Math
				.random())]);
		mIVPicComment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideCommentNote();
				mPublishCommentPresenter.showEditPopwin(AddCommentDialogFragment.user_input_string, mSquareInfo, 2);
			}
		});
		mIVShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sharing is handled entirely by the fragment.
				mDetialCommentFragment.clickShare();
			}
		});
		mIVSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDetialCommentFragment != null) {
					clickSave();
				}
			}
		});
	}

	/**
	 * 设置评论和点赞数
	 */
	private void setPriaseAndComment() {
		// Without a topic the counts and praise icon are left as laid out. The icon is only ever
		// selected here, since a new view starts unselected.
		if (mSquareInfo != null) {
			setCommentAndPriaseCount(mSquareInfo.getCommentCount(), mSquareInfo.getPriaseCount());
			if (mSquareInfo.isPriased()) {
				mIVPriase.setSelected(true);
			}
		}
	}

    /**
     * 显示评论提示
     */
    @Override
    public void showCommentNote() {
        // The note layout is inflated on demand, and iv_stub_note only exists after inflation, so
        // its lookup must follow.
        mViewNote = ((ViewStub) findViewById(R.id.stub_note)).inflate();
        findViewById(R.id.iv_stub_note).setBackgroundResource(R.drawable.first_show_comment_note);
        mViewNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideCommentNote();
            }
        });
    }

	/**
	 * 隐藏评论提示
	 */
	public void hideCommentNote() {
		// Does nothing when the note was never inflated or is already hidden.
		if (mViewNote != null && mViewNote.getVisibility() == View.VISIBLE) {
			mViewNote.setVisibility(View.GONE);
		}
	}

	@Override
	protected BaseRefreshRecyclerFragment getFragment() {
		return mDetialCommentFragment;
	}

	/**
	 * 点赞或取消点赞
	 */
	private void doPriase() {
		// Toggles against the current flag; the icon and count change only once onPraiseSucc or
		// onCancelPraiseSucc is called.
		if (mSquareInfo != null) {
			if (mSquareInfo.isPriased()) {
				mDetialCommentActivityPresenter.cancelPriase(this, mSquareInfo);
			} else {
				mDetialCommentActivityPresenter.payPriase(this, mSquareInfo);
			}
		}
	}

	/**
	 * 点击了保存
	 */
	public void clickSave() {
		// The fav flag and icon are updated by onPaySaveStatusSucc or onCancelSaveStatusSucc, not
		// here.
		if (mDetialCommentActivityPresenter != null && mSquareInfo != null) {
			mDetialCommentActivityPresenter.doSaveStatus(this, mSquareInfo);
		}
	}

	/**
	 * 点击后控件做一个放大动画
	 */
	public void doScaleAnimation(View v) {
		// A 500 ms pulse, played after praise and save succeed.
		Animation anim = Animations.createPulseAnimation(500L);
		v.startAnimation(anim);
	}

	private void findViews() {
		mRLAll = (RelativeLayout) findViewById(R.id.rl_all);
		mIVBack = (ImageView) findViewById(R.id.iv_back);
		mIVShare = (ImageView) findViewById(R.id.iv_bottom_share);
		mIVPriase = (ImageView) findViewById(R.id.iv_priase);
		mTVEdit = (TextView) findViewById(R.id.tv_edit);
		mIVPicComment = (ImageView) findViewById(R.id.iv_biaoqing);
		mIVSave = (ImageView) findViewById(R.id.iv_save);
		// The save icon appears only when a topic was read, showing the saved or unsaved drawable
		// from isFav.
		if (mSquareInfo != null) {
			if (mSquareInfo.isFav()) {
				mIVSave.setImageResource(R.drawable.square_detial_has_save);
			} else {
				mIVSave.setImageResource(R.drawable.square_detial_no_save);
			}
			mIVSave.setVisibility(View.VISIBLE);
		}
		mRLBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
	}

	/**
	 * 处理得到的intent
	 */
	private void dealIntent(Intent intent) {
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// The SQUARE_INFO_ID extra holds a whole serialized SquareInfo, not only an id.
				SquareInfo temp = (SquareInfo) bundle.getSerializable(SQUARE_INFO_ID);
				if (temp != null) {
					DebugLog.d(TAG, "temp is not null");
					DebugLog.d(TAG, DebugLog.isDebug() ? "id = " + temp.getId() : "");
					DebugLog.d(TAG, DebugLog.isDebug() ? "temp id = " + temp.getUserNickname() + ", name = " + temp.getUserAvatar() + ", path = "
							+ temp.getUserId() + ", isFollow = " + temp.isUserVerified() : "");
					// A cached topic with the same id wins over the intent copy, so its praise,
					// fav and count state is used; the intent copy is the fallback.
					mSquareInfo = SquareInfoCache.getInstance().getSquareInfo(temp.getId());
					if (mSquareInfo == null) {
						mSquareInfo = temp;
						DebugLog.d(TAG, "info in cache is null");
					} else {
						DebugLog.d(TAG, "info in cache is not null");
					}
					DebugLog.d(TAG, DebugLog.isDebug() ? "id = " + mSquareInfo.getUserNickname() + ", name = " + mSquareInfo.getUserAvatar() + ", path = "
							+ mSquareInfo.getUserId() + ", isFollow = " + mSquareInfo.isUserVerified() : "");
					mDetialCommentFragment.setSquareInfo(mSquareInfo);
					// Both boolean extras default to false when absent.
					mDetialCommentFragment.setComment(bundle.getBoolean(IS_CLICK_COMMENT));
					mIsFromSquareHot = bundle.getBoolean("isFromSquareHot");
					mDetialCommentFragment.setIsFromSquareHot(mIsFromSquareHot);
					ReportPingback.reportFlagAndCount(mIsFromSquareHot, (int)mSquareInfo.getId());
					// hasTime chooses how the detail request's success is handled: an adapter
					// refresh or a full data reload.
					checkInfoComplete(mSquareInfo.hasTime());
				} else {
					DebugLog.d(TAG, "temp is null");
				}
			}
		}
	}

	/**
	 * 检查话题数据是否完全
	 */
	private void checkInfoComplete(final boolean isComplete) {
		if (mSquareInfo != null) {
			// Without network no request is sent and the no-network placeholder is shown at once.
			boolean isNetWorkConnected = HttpUtils.isNetworkConnected(getBaseContext());
			if (isNetWorkConnected) {
				GetDetialSquareInfoRequest mGetDetialSquareInfoRequest = (GetDetialSquareInfoRequest) RequestClientFactory
						.createRequestClient(33);
				mGetDetialSquareInfoRequest.setId(mSquareInfo.getId());
				mGetDetialSquareInfoRequest.setRequestHandler(new RequestHandler() {

					@Override
					public void onHandlerSucc(Object... obj) {
						// A complete topic only needs its rows redrawn; an incomplete one reloads
						// the fragment's data, and either way only once the adapter exists.
						if (isComplete) {
							if (mDetialCommentFragment.getAdapter() != null) {
								mDetialCommentFragment.getAdapter().notifyDataSetChanged();
							}
						} else {
							if (mDetialCommentFragment.getAdapter() != null) {
								mDetialCommentFragment.initData();
							}
						}
					}

					@Override
					public void onHandlerFail(Object... obj) {
						// Any failure of the detail request shows the topic-deleted placeholder.
						NoContentHolderView temp = NoContentHolderView.createByType(getBaseContext(), R.string.square_info_is_deleted);
						removeAll(temp);
					}
				});
				mGetDetialSquareInfoRequest.getJsonData(false);
			} else {
				NoContentHolderView temp = NoContentHolderView.createByType(getBaseContext(), R.string.no_network_connected);
				removeAll(temp);
			}
		}
	}

	/**
	 * 屏幕加载失败的时候会清空
	 */
	private void removeAll(final NoContentHolderView view) {
		// Keeps the placeholder; a no-network one gets an action listener whose body is empty.
		mNoContentHolderView = view;
		if (mNoContentHolderView.getType() == R.string.no_network_connected) {
			mNoContentHolderView.setNoContentHolderAction(new NoContentHolderView.OnHolderActionListener() {
				@Override
				public void onAction() {
				}
			});
		}
		// getAll is null until the fragment's view exists, so the call retries every 100 ms until
		// it is, as long as mHandler is set. Once it exists, the fragment content, bottom bar,
		// save icon and note are all hidden and only the placeholder remains.
		if (mDetialCommentFragment.getAll() != null) {
			mDetialCommentFragment.getAll().removeAllViews();
			mRLBottom.setVisibility(View.GONE);
			mIVSave.setVisibility(View.GONE);
			if (view != null) {
				mDetialCommentFragment.getAll().addView(view);
			}
			hideCommentNote();
		} else {
			if (mHandler != null) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						removeAll(view);
					}
				}, 100);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DebugLog.d(TAG, DebugLog.isDebug() ? "requestCode = " + requestCode + ", SQUARE_DETIAL_COMMENT_PIC_CHOOSE_CODE = 4612" : "");
		// The log names 4612 as the picture-choose request code; the list under "choose_pic_list"
		// reaches the presenter only when it is not empty.
		if (requestCode == 4612) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					List list = (List) bundle.getSerializable("choose_pic_list");
					if (list != null && list.size() > 0) {
						DebugLog.d(TAG, DebugLog.isDebug() ? "list.size = " + list.size() : "");
						mPublishCommentPresenter.choosePicFromLocal(list);
					}
				}
			}
		}
	}

	@Override
	public void showToast(String msg) {
		AppUtils.showToast(msg);
	}

	@Override
	public void publishCommentSucc(Object... objects) {
		mPublishCommentPresenter.hideKeyBoard();
		showToast(getString(R.string.add_comment_succ));
		// objects[0] must be the new CommentInfo; it is marked deletable and given the logged-in
		// user's info before the fragment shows it.
		CommentInfo commentInfo = (CommentInfo) objects[0];
		commentInfo.setCanDelete(true);
		commentInfo.replaceUserInfo(MakePicConfig.getConfig().getLoginUserInfo().getUserInfo());
		mDetialCommentFragment.addComment(commentInfo);
		// The local count is raised by one instead of being fetched again.
		mSquareInfo.setCommentCount(mSquareInfo.getCommentCount() + 1);
		setCommentCount(mSquareInfo.getCommentCount());
		// The draft is reset to an empty string after a successful publish.
		AddCommentDialogFragment.user_input_string = "";
		mPublishCommentPresenter.publishFinish();
	}


	@Override
	public void publishCommentFail(Object... objects) {
		// An Integer 9 as first argument selects the too-many-comments message; any other or
		// missing value gives the generic failure. publishFinish runs in both cases.
		if (objects != null
				&& objects.length > 0
				&& objects[0] != null
				&& objects[0]
				instanceof Integer && ((Integer) objects[0] == 9)) {
			showToast(getString(R.string.add_comment_too_much));
		} else {
			showToast(getString(R.string.add_comment_fail));
		}
		mPublishCommentPresenter.publishFinish();
	}

	@Override
	public void onPraiseSucc(Object... objects) {
		// Flag and count are changed locally, e.g. 12 becomes 13, and the fragment is told too.
		mSquareInfo.setPriased(true);
		mSquareInfo.setPriaseCount(mSquareInfo.getPriaseCount() + 1);
		mIVPriase.setSelected(true);
		doScaleAnimation(mIVPriase);
		setPriaseCount(mSquareInfo.getPriaseCount());
		mDetialCommentFragment.praiseSucc();
	}

	@Override
	public void onPraiseFail() {

	}

	@Override
	public void onCancelPraiseSucc(Object... objects) {
		mSquareInfo.setPriased(false);
		// Count drops by one locally, e.g. 13 becomes 12.
		mSquareInfo.setPriaseCount(mSquareInfo.getPriaseCount() - 1);
		mIVPriase.setSelected(false);
		setPriaseCount(mSquareInfo.getPriaseCount());
		mDetialCommentFragment.cancelPraiseSucc();
	}

	@Override
	public void onCancelPraiseFail() {

	}

	public void deleteCommentSucc() {
		// Keeps the topic's comment count in step when a comment is removed.
		mSquareInfo.setCommentCount(mSquareInfo.getCommentCount() - 1);
		setCommentCount(mSquareInfo.getCommentCount());
	}

	@Override
	public void onPaySaveStatusSucc(Object... objects) {
		mSquareInfo.setFav(true);
		mIVSave.setImageResource(R.drawable.square_detial_has_save);
		doScaleAnimation(mIVSave);
		showToast(getString(R.string.pay_save_status_succ));
		// Reports the saved topic's id, cast to int.
		PicturePingback.reportPicStatus((int)mSquareInfo.getId());
	}

	@Override
	public void onPaySaveStatusFail() {

	}

	@Override
	public void onCancelSaveStatusSucc(Object... objects) {
		mSquareInfo.setFav(false);
		mIVSave.setImageResource(R.drawable.square_detial_no_save);
		showToast(getString(R.string.cancel_save_status_succ));
	}

	@Override
	public void onCancelSaveStatusFail() {

	}

	@Override
	public void setCommentAndPriaseCount(int comment, int priase) {
		DebugLog.d(TAG, DebugLog.isDebug() ? "setCommentAndPriaseCount mSquareInfo = " + mSquareInfo : "");
		DebugLog.d(TAG, DebugLog.isDebug() ? "comment = " + comment + ", priase = " + priase : "");
		setCommentCount(comment);
		setPriaseCount(priase);
		// Server counts overwrite the topic's stored counts, so later local increments start from
		// them; with no topic only the setters run.
		if (mSquareInfo != null) {
			mSquareInfo.setCommentCount(comment);
			mSquareInfo.setPriaseCount(priase);
		}
	}

	private void setCommentCount(int count) {

	}

	private void setPriaseCount(int count) {

	}

	@Override
	public void onDestroy() {
		// The publish presenter is released before the base class tears down.
		mPublishCommentPresenter.destroy();
		super.onDestroy();
		DebugLog.d(TAG, "onDestroy");
	}

	public void showEditPopwin(String text) {
		// Opens the text editor as tapping the text field does, with the draft from
		// AddCommentDialogFragment.user_input_string.
		mPublishCommentPresenter.showEditPopwin(AddCommentDialogFragment.user_input_string, mSquareInfo, 1);
	}

	public PublishCommentPresenter getPublishCommentPresenter() {
		// Returns the instance created in onCreate, null before then.
		return mPublishCommentPresenter;
	}
}
