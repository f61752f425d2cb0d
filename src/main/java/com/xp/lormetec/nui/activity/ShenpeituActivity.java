/*
 * Screen where the user types a short phrase, or fetches one, and opens ShenpeituResultActivity
 * with it. findView sets up every view. A text watcher keeps the done button, the counter and the
 * input layout in step with the text, and the find button fills the input from a network request.
 * A global layout listener pads the root frame so the find button stays inside the visible window
 * frame. Pressing done goes through openShenpeituResultActivity, which hands a join point and a
 * ShenpeituResultClosure to the sensitive-word aspect, and the result screen opens only when that
 * closure runs doOpenShenpeituResultActivity.
 */
package com.xp.lormetec.nui.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aop.sensitiveword.CheckSensitiveWordAspectJ;
import com.lormetec.annonation.apt.Router;
import com.lormetec.annonation.aspect.CheckSensitiveWordAnnotation;
import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.AppBaseActivity;
import com.xp.lormetec.ui.ShenpeituResultActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.presenter.makegif.VideoPresenter;
import com.xp.lormetec.ui.request.GetShenpeituRandomTextRequest;
import com.xp.lormetec.ui.request.RequestClientFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.tugele.utils.stat.AppLaunchPingback;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@Router("/home/shenpeitu")
public class ShenpeituActivity extends AppBaseActivity {
    /**
     * Bundle key under which doOpenShenpeituResultActivity stores the entered word for
     * ShenpeituResultActivity.
     */
    public static final String SHENPEITU_WORD = "shenpeitu_word";
    private static final String TAG = "ShenpeituActivity";
    /**
     * Upper bound on input length, kept by afterTextChanged cutting longer text and shown as the
     * counter's denominator.
     */
    private static final int MAX_INPUT_LENGTH = 30;

    private FrameLayout mFLAll;
    private TextView mTVDone;
    private EditText mETInput;
    private View mVBack;
    private ScrollView mSVAll;

    private TextView mTVFind;
    private TextView mTVNum;
    /**
     * Gap between the find button's bottom and the visible frame's bottom, measured once in
     * onGlobalLayout; 0 means not yet measured.
     */
    private int mBottomPadding = 0;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_shenpeitu);
        initStatus(0);
        // findView fills every view field; getRootView returns null until it has run.
        findView();
        VideoPresenter.setVideoFormat();
    }

    @Override
    public View getRootView() {
        return mFLAll;
    }

    private void findView() {
        mSVAll = (ScrollView) findViewById(R.id.sv_all);
        mFLAll = (FrameLayout) findViewById(R.id.fl_all);
        mTVDone = (TextView) findViewById(R.id.tv_done);
        mTVDone.setEnabled(false);
        mTVDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLaunchPingback.reportLaunchFifth();
                // Sends the untrimmed input, so leading or trailing spaces reach the result
                // screen.
                openShenpeituResultActivity(getActivity(), mETInput.getText().toString());
            }
        });
        mTVFind = (TextView) findViewById(R.id.tv_zhaolinggan);
        mTVFind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLaunchPingback.reportLaunchThird();
                // Without a network connection only a toast is shown and no request is made.
                if (!HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
                    AppUtils.showToast(R.string.no_network_connected_toast);
                    return;
                }
                GetShenpeituRandomTextRequest request = (GetShenpeituRandomTextRequest) RequestClientFactory
                        .createRequestClient(83);
                request.setRequestHandler(new RequestHandler() {
                    @Override
                    public void onHandlerSucc(Object... outputs) {
                        // A null or empty result, or a null first element, counts as failure and
                        // only shows a toast.
                        if (null != outputs && 0 < outputs.length && null != outputs[0]) {
                            String text = (String) outputs[0];
                            // setText fires the text watcher, so a suggestion longer than
                            // MAX_INPUT_LENGTH is cut to 30 characters and the counter and done
                            // button update.
                            mETInput.setText(text);
                            // 设置光标的位置
                            mETInput.setSelection(mETInput.getText().toString().length());
                        } else {
                            AppUtils.showToast(R.string.shenpeitu_random_text_fail);
                        }
                    }

                    @Override
                    public void onHandlerFail(Object... outputs) {
                        AppUtils.showToast(R.string.shenpeitu_suggest_error);
                    }
                });
                request.getJsonData(false);
            }
        });
        mETInput = (EditText) findViewById(R.id.et_input);
        mETInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptiness is judged on trimmed text, so all-space input disables done, yet the
                // counter shows raw length: "  ab " gives "5/30".
                String res = s.toString().trim();
                if (StringUtils.isEmpty(res)) {
                    // 按钮状态
                    if (mTVDone.isEnabled()) {
                        mTVDone.setEnabled(false);
                    }
                    ViewUtils.setVisibilityIfChanged(mTVNum, View.GONE);
                    mETInput.setGravity(Gravity.LEFT);
                    mETInput.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    ViewUtils.setVisibilityIfChanged(mTVNum, View.VISIBLE);
                    // Gravity and width change only on the switch from disabled to enabled, not on
                    // every keystroke.
                    if (!mTVDone.isEnabled()) {
                        mTVDone.setEnabled(true);
                        mETInput.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);
                        mETInput.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    }
                    if (s.length() > MAX_INPUT_LENGTH) {
                        // 截取最长MAX_INPUT_LENGTH的字符串，设置给用户
                        final String text = s.toString().substring(0, MAX_INPUT_LENGTH);
                        // setText re-enters this watcher with exactly 30 characters, which skips
                        // this branch, so the recursion stops after one level. For example,
                        // pasting 35 characters keeps the first 30 of them and shows
                        // "30/30".
                        mETInput.setText(text);
                        // 设置光标位置
                        mETInput.setSelection(text.length());

                    }
                    // At the limit the counter is marked selected, as in "30/30"; below it, as in
                    // "12/30", selection is cleared.
                    if (30 == mETInput.getText().length()) {
                        mTVNum.setSelected(true);
                    } else {
                        mTVNum.setSelected(false);
                    }
                    mTVNum.setText(mETInput.getText().length() + "/" + MAX_INPUT_LENGTH);
                }
            }
        });
        mTVNum = (TextView) findViewById(R.id.tv_num);

        mVBack = findViewById(R.id.view_back);
        mVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mTVNum.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                mFLAll.getWindowVisibleDisplayFrame(r);
                // The ternary builds the message only when debug logging is enabled, skipping the
                // string concatenation otherwise.
                DebugLog.debug(TAG, DebugLog.isEnabled() ? "r.top=" + r.top : "");
                DebugLog.debug(TAG, DebugLog.isEnabled() ? "r.height()=" + r.height() : "");
                DebugLog.debug(TAG, DebugLog.isEnabled() ? "r.bottom=" + r.bottom : "");
                DebugLog.debug(TAG, DebugLog.isEnabled() ?
                        "mFLAll.getHeight = " + mFLAll.getHeight() + ", sv.getHeight = " + mSVAll.getHeight() : "");
                // The first layout whose visible frame reaches below the find button records the
                // gap: find bottom 1500 and frame bottom 1800 give 300.
                if (mBottomPadding == 0 && r.bottom > mTVFind.getBottom()) {
                    mBottomPadding = r.bottom - mTVFind.getBottom();
                }
                DebugLog.debug(TAG, DebugLog.isEnabled() ? "find.bottom = " + mTVFind.getBottom() : "");
                // If the frame ends above the find button, padding is the stored gap plus the
                // overlap, then it scrolls to the bottom: frame bottom 1000 gives 300 + 1500 -
                // 1000 = 800; otherwise padding is cleared.
                if (mTVFind.getBottom() > r.bottom) {
                    mFLAll.setPadding(0, 0, 0, mBottomPadding + mTVFind.getBottom() - r.bottom);
                    mSVAll.fullScroll(ScrollView.FOCUS_DOWN);
                } else {
                    mFLAll.setPadding(0, 0, 0, 0);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The isFinishing check keeps repeated back presses from calling finish and the exit
        // animation again.
        if (!isFinishing()) {
            finish();
            overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
        }
    }

    /**
     * Wraps the call in a join point and closure for CheckSensitiveWordAspectJ.checkSensitiveWord
     * instead of opening the screen directly.
     */
    @CheckSensitiveWordAnnotation
    private static void openShenpeituResultActivity(BaseActivity activity, String word) {
        try {
            // The body runs only after the sensitive-word aspect lets the closure proceed
            JoinPoint point = Factory.makeJP(joinPoint, null, null, activity, word);
            CheckSensitiveWordAspectJ aspect = CheckSensitiveWordAspectJ.aspectOf();
            // The order activity, word, point must match the casts in ShenpeituResultClosure.run.
            Object[] args = {activity, word, point};
            aspect.checkSensitiveWord(new ShenpeituResultClosure(args).linkClosureAndJoinPoint(65536));
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the original Throwable, checked ones included, without this
            // method declaring it.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * With a non-null activity it puts the word under SHENPEITU_WORD, opens
     * ShenpeituResultActivity and plays the slide transition; a null activity does nothing.
     */
    static final void doOpenShenpeituResultActivity(BaseActivity activity, String word, JoinPoint joinPoint) {
        if (null != activity) {
            Bundle bundle = new Bundle();
            bundle.putString(SHENPEITU_WORD, word);
            activity.openActivity(ShenpeituResultActivity.class, bundle);
            activity.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
        }
    }

    static {
        // openShenpeituResultActivity reads joinPoint, so it is built when the class is
        // initialized.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("ShenpeituActivity.java", ShenpeituActivity.class);
        // Describes the execution of openShenpeituResultActivity(BaseActivity activity, String
        // word) returning void; Factory.makeJP later adds the actual arguments.
        joinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("a", "openShenpeituResultActivity",
                "com.xp.lormetec.nui.activity.ShenpeituActivity",
                "com.xp.lormetec.ui.activity.BaseActivity:java.lang.String", "activity:word", "", "void"), 180);
    }

    /**
     * Declared after the static block but without an initializer, so the value set by
     * initJoinPoints is not overwritten when field initializers run in order.
     */
    private static JoinPoint.StaticPart joinPoint;

    /**
     * The unchecked cast to T lets a checked Throwable escape undeclared; the RuntimeException
     * return type only lets callers write throw, and the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
