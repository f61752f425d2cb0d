/*
 * Feedback screen: the user picks a suggestion type from a popup, types an opinion of at most 200
 * trimmed characters, adds a contact and presses the title-bar text to send. Every text change
 * updates the counter and turns send on or off. clickSend checks the inputs in a fixed order, and
 * only when all pass, the text is not a test command and the network is up does sendSuggest post
 * them; a successful post clears the form. While the contact field has focus, a global layout
 * listener compares the visible window frame with the screen height to guess whether the soft
 * keyboard is up, and hides the join-group row and scrolls down when it is.
 */
package com.xp.lormetec.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.HttpClient;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.KeyboardUtils;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.util.ToastUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.PopupWindowUtils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.widget.view.ChooseSuggestionTypeView;

import java.util.HashMap;
import java.util.Map;

public class OpinionActivity extends AppBaseActivity {
	private final String TAG = "OpinionActivity";
	/**
	 * Limit on the trimmed length of the opinion. Above it, send is disabled and the counter text
	 * comes from ViewUtils.buildPageCountText.
	 */
	private static final int MAX_WORD = 200;
	protected EditText mETOption;
    protected EditText mETContact;
    protected TextView  mTVNumber;
    protected ImageView mIVBack;
    private TextView mTVTitle;
    private TextView mTVFinish;
    private RelativeLayout mRLChoose;
    private TextView mTVSuggestionType;
    /**
     * The current type popup. Each chooseSuggestionType call assigns a new one, and it is set back
     * to null only when dismissal reports success.
     */
    private PopupWindow chooseWin;
    private RelativeLayout mRLJoinProductTeam;
    private LinearLayout mRootView;
    private TextView mTVJoinProductTeam;
    private ScrollView scrollViewMiddle;
    
    /**
     * 全局布局变化监听器
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opinion);
        // The views must be looked up before initViews runs, because every listener attached there
        // reads these fields.
        findViews();
        initViews();
    }

    private void findViews(){
    	mETOption = (EditText)findViewById(R.id.et_opinion);
        mTVNumber = ((TextView)findViewById(R.id.tv_word_num));
        mIVBack = (ImageView)findViewById(R.id.iv_back);
        mTVTitle = ((TextView)findViewById(R.id.tv_page_title));
        mTVFinish = ((TextView)findViewById(R.id.tv_title_attention));
        // The shared title-bar text on the right is reused here as the send button and made
        // visible.
        mTVFinish.setVisibility(View.VISIBLE);
        mTVFinish.setText(getString(R.string.send_opinion));
        mETContact = (EditText)findViewById(R.id.et_contact);
        mRLChoose = (RelativeLayout)findViewById(R.id.real_choose_type);
        mTVSuggestionType = (TextView)findViewById(R.id.suggestion_type);
        mRLJoinProductTeam = (RelativeLayout)findViewById(R.id.rl_join_product_team);
        mRootView = (LinearLayout)findViewById(R.id.root);
        mTVJoinProductTeam = (TextView)findViewById(R.id.text_join_product_team);
        scrollViewMiddle = (ScrollView)findViewById(R.id.scroll_content);
    }
    
    private void initViews(){
    	mTVTitle.setText(getString(R.string.option_suggest));
    	// Underlines the join-group label by setting the paint flags directly.
    	mTVJoinProductTeam.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
    	mIVBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
    	
    	mETOption.addTextChangedListener(new TextWatcher(){

            public void afterTextChanged(Editable editable)
            {
                // The text is counted after trimming, so leading and trailing spaces neither use
                // up the 200 nor count as content.
                int i = editable.toString().trim().length();
                // Send stays enabled only while the count is 200 or less; at 201 it is disabled,
                // so this button cannot start clickSend with an over-long text.
                if(i>MAX_WORD)
                	mTVFinish.setEnabled(false);
                else
                	mTVFinish.setEnabled(true);
                // Example: an empty or all-space text shows nothing, 150 characters show
                // "150/200", and 201 falls through to buildPageCountText.
                if(i==0)
                {
                    mTVNumber.setText("");
                } else
                if(i>MAX_WORD)
                {
                    mTVNumber.setText(ViewUtils.buildPageCountText(i, MAX_WORD, getBaseContext()));
                } else
                {
                    mTVNumber.setText((new StringBuilder()).append(i).append("/").toString()+MAX_WORD);
                }
            }

            public void beforeTextChanged(CharSequence charsequence, int start, int count, int after)
            {
            }

            public void onTextChanged(CharSequence charsequence, int start, int before, int count)
            {
            }
        });
        mTVFinish.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				clickSend();
			}
		});
        
        mRLChoose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseSuggestionType();
			}
		});
        // The fixed key is handed unchanged to clickAddqq, which appends it to the join-group URI.
        mRLJoinProductTeam.setOnClickListener(new View.OnClickListener() {        	
			@Override
			public void onClick(View v) {
				//加入产品建议群
				clickAddqq("LDLxVvP5DeQa1WUMhLvSJqvJM0I0IoHC");
			}
		});
        
        
        // Both helpers run after the fields are set. The touch listeners give a field focus, and
        // the layout listener acts only when the contact field has it.
        addGlobalLayoutListener();
        addTouchListener();
	}
    
    
    
    /**
     * A new popup is built on every tap. Choosing a type writes it into the type label before the
     * popup is dismissed; cancelling only dismisses it.
     */
    private void chooseSuggestionType(){
        chooseWin = PopupWindowUtils.createSuggestionTypePopup(this, new ChooseSuggestionTypeView.SuggestionTypeListener() {

            @Override
            public void onCancel() {
                cancelChoosePopwin();
            }

            @Override
            public void onTypeChosen(String type) {
                setChooseType(type);
                cancelChoosePopwin();
            }
        });
        // Anchored on getRootView(), which is mRootView, at the top with no offset.
        PopupWindowUtils.showPopupAtLocation(this, chooseWin, getRootView(), Gravity.TOP, 0, 0);
    }
    
    /**
     * 点击加入qq群，失败时提示
     * @param qqkey
     */
    public void clickAddqq(String qqkey){
    	// joinQQGroup returns false when the intent could not be started, and only in that case is
    	// the error toast shown.
    	if (!joinQQGroup(qqkey)) {
            AppUtils.showToast(getResources().getString(R.string.add_to_qq_error));
        }
    }
    
    /****************
     * 
     * 发起手Q客户端申请加群流程
     * 
     * @param key 加群的key
     * 
     * @return 返回true表示呼起手Q成功，返回false表示呼起失败
     ******************/
    private boolean joinQQGroup(String key) {
        // The URI uses the mqqopensdkapi scheme and carries a percent-encoded web URL whose last
        // parameter is the key.
        Intent intent = new Intent();
        intent.setData(Uri
                .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + key));
        // startActivity throws when no installed app handles the URI, and catching any Exception
        // turns that into false. The slide animation is applied only after a successful start.
        try {
            startActivity(intent);
            overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }
    
    /**
     * 用户点击发送反馈按钮
     */
    public void clickSend(){
        // The checks run in order and stop at the first failure: a blank type label or the
        // placeholder text counts as no type chosen, then a blank opinion, then a blank contact.
        // After those, an opinion exactly equal to one of the test commands writes the channel
        // code or push tag into the contact field instead of sending.
        if (StringUtils.isEmpty(mTVSuggestionType.getText().toString().trim()) || getString(R.string.please_choose_suggestion_type).equals(mTVSuggestionType.getText().toString())) {
            AppUtils.showToast(getResources().getString(R.string.please_choose_suggestion_type));
        } else if (StringUtils.isEmpty(mETOption.getText().toString().trim())) {
            AppUtils.showToast(getResources().getString(R.string.no_option_note));
        } else if(mTVNumber.isSelected()){
            AppUtils.showToast(getResources().getString(R.string.word_length_beyond_max));
        } else if(StringUtils.isEmpty(mETContact.getText().toString().trim())){
        	AppUtils.showToast(getResources().getString(R.string.please_input_contact_way));
        }else if(mETOption.getText().toString().trim().equals(GET_CHANNEL_CMD))
        	mETContact.setText(MakePicConfig.getConfig().getDeviceInfo().getChannelCode());
        else if(mETOption.getText().toString().trim().equals(GET_PUSHTAG_CMD))
        	mETContact.setText(MakePicConfig.getConfig().getDeviceInfo().getPushTag());
        else if(mETOption.getText().toString().trim().equals("givemeagent")){	
        }else {//如果网络正常，发送反馈内容到服务器
        	// The network is checked only here, after every input check and command match. When
        	// offline, a toast is shown and nothing is sent.
        	if (!HttpUtils.isNetworkConnected(this))
					AppUtils.showToast(getResources().getString(R.string.no_network_connected_toast));
				else {
					sendSuggest();
				}
        }
    }
    
    /**
     * Opinion texts that, compared after trimming, make clickSend put device info into the contact
     * field instead of submitting feedback.
     */
    private static final String GET_CHANNEL_CMD = "testgivemechannel" ;
    private static final String GET_PUSHTAG_CMD = "testgivemepushtag" ;
    
    private void sendSuggest(){
    	Map<String, String> reqParams = new HashMap<String, String>();
    	// Contact and content are sent untrimmed, unlike the checks in clickSend. The type is the
    	// label text as set by setChooseType.
    	reqParams.put("contact", mETContact.getText().toString());
    	reqParams.put("content", mETOption.getText().toString());
    	// osType and brand are sent as empty strings.
    	reqParams.put("osType", "");
    	reqParams.put("type", mTVSuggestionType.getText().toString());
    	reqParams.put("brand", "");
    	reqParams.put("version", String.valueOf(ToastUtils.getVersionCode(this)));
    	// Posted to HttpUrls.FEEDBACK_URL with the headers from IPresenter.addHeader(); the
    	// handler receives the outcome later.
    	HttpClient
		.post(HttpUrls.FEEDBACK_URL, reqParams, new RequestHandler() {
			
			@Override
			public void onHandlerSucc(Object... data) {
			    AppUtils.showToast(getBaseContext().getResources().getString(R.string.send_option_succ));
			    // On success the form resets. Restoring the placeholder makes clickSend treat the
			    // type as not chosen again.
			    mETOption.setText("");
			    mETContact.setText("");
			    mTVSuggestionType.setText(getString(R.string.please_choose_suggestion_type));
			}
			
			@Override
			public void onHandlerFail(Object... data) {
			    // On failure the inputs are kept, so the user can press send again.
			    AppUtils.showToast(getResources().getString(R.string.send_option_fail));
			}
		}, IPresenter.addHeader());
    }
    
    private void setChooseType(String type) {
        if (mTVSuggestionType != null) {
            mTVSuggestionType.setText(type);
        }
    }
    
    private void cancelChoosePopwin(){
        // chooseWin is cleared only when dismissPopup returns true; otherwise the reference is
        // kept.
        if(PopupWindowUtils.dismissPopup(this, chooseWin)){
            chooseWin = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard from both fields before finishing. The isFinishing guard stops a
        // second press from running finish and the exit animation again.
        KeyboardUtils.hideKeyboard(getAppActivity(), mETOption);
        KeyboardUtils.hideKeyboard(getAppActivity(), mETContact);
        if (!OpinionActivity.this.isFinishing()) {
            OpinionActivity.this.finish();
            OpinionActivity.this.overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
        }
    }

	@Override
	public View getRootView() {
		// The root view used as the popup anchor in chooseSuggestionType.
		return mRootView;
	}
	

	private void addGlobalLayoutListener(){
		// Runs on every layout pass of the tree, but does nothing unless the contact field has
		// focus.
		mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (mETContact.hasFocus()) { // 联系方式输入框获得焦点时
					DebugLog.debug(TAG, "h=" + ScreenUtils.screenHeight);
					Rect r = new Rect();
					// r receives the window's visible frame. r.height() + r.top is the bottom of
					// the visible area, which is compared against ScreenUtils.screenHeight.
					mRootView.getWindowVisibleDisplayFrame(r);
					DebugLog.debug(TAG, "r.top=" + r.top);
					// The tolerance is min(50, r.top), or 50 when r.top is 0. For example, with r.top 60, off is 50 and
					// the allowed gap is 150: on a 1920 screen, a visible height of 1860 gives a
					// gap of 0, which reads as keyboard hidden. With r.top 0 the allowed gap is
					// also 150.
					int off = 50;
					if (r.top > 0 && r.top < off) {
						off = r.top;
					}
					DebugLog.debug(TAG, "r.height()=" + r.height());
					DebugLog.debug(TAG, "r.top=" + r.top);
					// Example with a 1920 screen, r.top 60 and a keyboard that makes r.height()
					// 1060: the gap is |1060 + 60 - 1920| = 800, which is not below 150, so the
					// else branch hides the join row, scrolls to the bottom and keeps focus on the
					// contact field.
					if (Math.abs(r.height() + r.top - ScreenUtils.screenHeight) < 3 * off) {// 可见区域接近屏幕高度，软键盘已收起
						DebugLog.debug(TAG, "mRLAll.getHeight()=" + mRootView.getHeight());
						if (mRLJoinProductTeam.getVisibility() != View.VISIBLE) {
							mRLJoinProductTeam.setVisibility(View.VISIBLE);
						}
						scrollViewMiddle.fullScroll(ScrollView.FOCUS_UP);  
						// Clearing focus makes later layout passes skip this block until the field
						// is touched again.
						mETContact.clearFocus();
					} else {
						DebugLog.log(TAG, "lent = " + r.height());
						DebugLog.debug(TAG, "mRLAll.getHeight()=" + mRootView.getHeight());
						mRLJoinProductTeam.setVisibility(View.GONE);
						scrollViewMiddle.fullScroll(ScrollView.FOCUS_DOWN);  
						// Keeping focus lets the next layout pass run this check again.
						mETContact.requestFocus();
					}
				}
			}
		};
		// Registered on mRootView's tree observer; the same listener object is also kept in
		// mOnGlobalLayoutListener.
		mRootView.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);
	}
	@SuppressLint("ClickableViewAccessibility")
	private void addTouchListener(){
		// Requesting focus on touch makes hasFocus true for the layout listener. Returning false
		// lets the EditText still handle the touch itself, for example placing the cursor.
		mETContact.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mETContact.requestFocus();
				return false;
			}
		});
		mETOption.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mETOption.requestFocus();
				return false;
			}
		});
	}
	
}
