/*
 * Loads and shows one topic, whose id is taken from the Intent extra. After a 100 ms delay it
 * checks connectivity and sends a detail request. On success it reads the topic from
 * SquareInfoCache by id, hands it to a DetailTopicFragment and has that fragment fetch its
 * statuses. Failures, a missing topic or no network swap a NoContentHolderView into fl_no_data,
 * and for server and network errors that holder retries by re-reading the Intent. The bottom bar
 * opens the publish screen, and a publish result of 1 bumps the local status count and refreshes
 * the fragment and square data.
 */
package com.xp.lormetec.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.TopicInfo;
import com.xp.lormetec.ui.request.NewSquareDataRequest;
import com.xp.lormetec.local.data.SquareInfoCache;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.fragment.DetailTopicFragment;
import com.xp.lormetec.ui.presenter.MainPresenter;
import com.xp.lormetec.ui.request.GetDetialTopicInfoRequest;
import com.xp.lormetec.ui.request.RequestClientFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.tugele.utils.stat.ExpPackagePingback;
import com.xp.lormetec.widget.view.NoContentHolderView;
import com.xp.lormetec.widget.view.ThrottledClickListener;

/**
 * <p>
 * 描述: DETAIL TOPIC
 * <p>
 */
public class DetailTopicActivity extends AppBaseActivity {

    private static final String TAG = "DetailTopicActivity";
    /**
     * Intent extra key for the topic id; -1 means absent.
     */
    public static final String TOPIC_INFO_ID = "topic_info_id";
    private ImageView mIVBack;
    private RelativeLayout mRLAll;
    private TextView mTVTitle;
    private RelativeLayout mRLBottom;
    private FrameLayout mFlNoData;
    /**
     * The holder currently shown in fl_no_data, kept so it can be removed before the next one is
     * added, which leaves at most one holder from this class in the frame.
     */
    private NoContentHolderView mNoContentHolderView = null;

    private DetailTopicFragment mDetailTopicFragment;
    /**
     * Stays null until a load succeeds and the cache has the topic; the bottom-bar click and
     * onActivityResult both check it.
     */
    private TopicInfo mTopicInfo;

    /**
     * Called from onCreate and from the retry action. With no Intent, or an id of -1, it sends no
     * request and shows no holder.
     */
    private void dealIntent(Intent intent) {
        if (intent != null) {
            long innerTopicId = intent.getLongExtra(TOPIC_INFO_ID, -1);
            if (innerTopicId != -1) {
                getTopicDetail(innerTopicId);
            }
        }
    }

    private void findViews() {
        mRLAll = (RelativeLayout) findViewById(R.id.rl_all);
        mFlNoData = (FrameLayout) findViewById(R.id.fl_no_data);
        mFlNoData.setVisibility(View.GONE);
        mIVBack = (ImageView) findViewById(R.id.iv_back);
        mTVTitle = (TextView) findViewById(R.id.tv_page_title);
        mRLBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        // The bottom bar stays hidden until a topic has loaded.
        mRLBottom.setVisibility(View.GONE);
    }

    private void getTopicDetail(final long id) {
        if (mDetailTopicFragment != null) {
            // The loading dialog is shown now, and every branch of the delayed runnable below
            // hides it again.
            mDetailTopicFragment.showLoadingDialog();
        }
        if (getHandler() != null) {
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (HttpUtils.isNetworkConnected(getBaseContext())) {
                        GetDetialTopicInfoRequest req = (GetDetialTopicInfoRequest) RequestClientFactory.createRequestClient(50);
                        req.setId(id);
                        req.setRequestHandler(new RequestHandler() {
                            @Override
                            public void onHandlerFail(Object... ext) {
                                if (mDetailTopicFragment != null) {
                                    mDetailTopicFragment.hideLoadingDialog();
                                }
                                // A first extra that is an Integer other than -1 means the topic
                                // is empty, so a holder without retry is shown; for example 0
                                // shows empty_topic_detail. A value of -1, a non-Integer or no
                                // extras at all shows server_not_ready, which can retry.
                                if (ext != null && ext.length > 0) {
                                    if (ext[0] instanceof Integer && (int) ext[0] != -1) {
                                        removeAll(NoContentHolderView.createByType(getBaseContext(), R.string.empty_topic_detail));
                                    } else {
                                        removeAll(NoContentHolderView.createByType(getBaseContext(), R.string.server_not_ready));
                                    }
                                } else {
                                    removeAll(NoContentHolderView.createByType(getBaseContext(), R.string.server_not_ready));
                                }
                            }

                            @Override
                            public void onHandlerSucc(Object... t) {
                                // Success is handled only when the fragment exists. The topic is
                                // read from SquareInfoCache by the requested id, not from the
                                // callback arguments.
                                if (mDetailTopicFragment != null) {
                                    mDetailTopicFragment.hideLoadingDialog();
                                    mTopicInfo = SquareInfoCache.getInstance().getTopicInfo(id);
                                    if (mTopicInfo != null) {
                                        mDetailTopicFragment.setTopicInfo(mTopicInfo);
                                        mDetailTopicFragment.getTopicStatuses();
                                        // A loaded topic reveals the publish bar and hides any
                                        // earlier holder.
                                        mRLBottom.setVisibility(View.VISIBLE);
                                        mFlNoData.setVisibility(View.GONE);
                                    } else {
                                        // The request succeeded, but the cache has no topic for
                                        // this id.
                                        removeAll(NoContentHolderView.createByType(getBaseContext(), R.string.empty_topic_detail));
                                    }
                                }
                            }
                        });
                        req.getJsonData(false);
                    } else {
                        if (mDetailTopicFragment != null) {
                            mDetailTopicFragment.hideLoadingDialog();
                        }
                        // With no connection no request is sent, and the holder offers retry.
                        removeAll(NoContentHolderView.createByType(getBaseContext(), R.string.no_network_connected));
                    }
                }
            }, 100);
        }
    }

    private void initFragment() {
        mDetailTopicFragment = new DetailTopicFragment();
        showModelFragment(mDetailTopicFragment, R.id.fl_fragment);
    }

    private void initViews() {
        mTVTitle.setText(getString(R.string.topic));

        mIVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mRLBottom.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onThrottledClick(View v) {
                // Clicks before a topic has loaded do nothing.
                if (mTopicInfo != null) {
                    MainPresenter presenter = new MainPresenter();
                    presenter.openHuatiPublishActivity(getActivity(),
                            mTopicInfo);
                }
            }
        });
    }

    public static void openDetailActivity(Context context, int from,
                                          long innerTopicId) {
        if (context != null) {
            Intent intent = new Intent(context, DetailTopicActivity.class);
            intent.putExtra(TOPIC_INFO_ID, innerTopicId);
            context.startActivity(intent);
            if (context instanceof BaseActivity) {
                ((BaseActivity) context).overridePendingTransition(
                        R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
            }
            // The pingback is sent only for source values 2 and 40, with the id cast to int.
            if (from == 2 || from == 40) {
                ExpPackagePingback.reportExpTopic(from, (int) innerTopicId);
            }
        }
    }

    /**
     * Does nothing if the holder or frame is null. Otherwise it shows the no-data frame, hides the
     * bottom bar and replaces any previous holder with the new one.
     */
    private void removeAll(NoContentHolderView nhv) {
        if (nhv != null && mFlNoData != null) {
            mFlNoData.setVisibility(View.VISIBLE);
            mRLBottom.setVisibility(View.GONE);
            if (mNoContentHolderView != null) {
                mFlNoData.removeView(mNoContentHolderView);
            }
            mNoContentHolderView = nhv;
            // Only server and network errors get a retry action; the empty-topic holder has none.
            if (mNoContentHolderView.getType() == R.string.server_not_ready || mNoContentHolderView.getType() == R.string.no_network_connected) {
                mNoContentHolderView.setNoContentHolderAction(new NoContentHolderView.OnHolderActionListener() {
                    @Override
                    public void onAction() {
                        // The holder is removed before re-requesting, so a later failure can add
                        // its own holder.
                        if (mNoContentHolderView != null) {
                            mFlNoData.removeView(mNoContentHolderView);
                        }
                        dealIntent(getIntent());
                    }
                });
            }
            mFlNoData.addView(mNoContentHolderView);
        }
    }

    @Override
    public View getRootView() {
        return mRLAll;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the publish request with result code 1 is handled. The status count is raised
        // locally, for example from 7 to 8, then the fragment is refreshed and square data is
        // requested again.
        if (requestCode == MainPresenter.OPEN_HUATI_PUBLISH_REQUEST
                && resultCode == 1) {
            if (mDetailTopicFragment != null) {
                if (mTopicInfo != null) {
                    mTopicInfo.setStatusCount(mTopicInfo.getStatusCount() + 1);
                    mDetailTopicFragment.setTopicInfo(mTopicInfo);
                }
                mDetailTopicFragment.refresh();
                NewSquareDataRequest.get().getJsonData(false);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The isFinishing check prevents a second finish and animation.
        if (!isFinishing()) {
            finish();
            overridePendingTransition(R.anim.zt_anim_slide_in_left,
                    R.anim.zt_anim_slide_out_right);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DebugLog.log(TAG, "onCreate");
        setContentView(R.layout.activity_detail_topic);
        // Views and the fragment must exist before dealIntent, because the request shows the
        // loading dialog and its callbacks touch these views.
        findViews();
        initFragment();
        initViews();
        dealIntent(getIntent());
    }

    /**
     * super is not called, so nothing is stored, and a recreated activity reloads the topic from
     * the Intent.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // do not save
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mDetailTopicFragment != null) {
            mDetailTopicFragment.setImageNull();
        }
    }
}
