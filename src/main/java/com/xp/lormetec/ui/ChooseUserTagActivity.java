/*
 * Shows a screen where the user picks tags from a list passed in the launching intent, adds
 * free-text words, and submits both through ChooseUserTagPresenter. On creation the tags are
 * pre-checked in one of two ways: from the logged-in user's saved tag ids and words, or by
 * checking the first three entries. Each tag click re-evaluates whether the submit button is
 * enabled. The hasAction flag is set by tag clicks, word actions and added words, and decides
 * whether leaving shows a quit confirmation or finishes at once. The presenter can call
 * openDialog, whose OK submits again and whose cancel opens another page and then takes the same
 * back path.
 */
package com.xp.lormetec.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xp.lormetec.LoginUserInfo;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.json.object.ChooseUserTagInfo;
import com.xp.lormetec.ui.callback.IChooseUserTagView;
import com.xp.lormetec.ui.presenter.ChooseUserTagPresenter;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.DialogUtils;
import com.xp.lormetec.widget.view.widget.ChooseUserTagGroupView;
import com.xp.lormetec.widget.view.widget.ChooseUserWordGroupView;

import java.util.List;

public class ChooseUserTagActivity extends AppBaseActivity implements IChooseUserTagView{

    /**
     * Extras key for the serializable list of ChooseUserTagInfo that initViews reads and initData
     * marks and displays.
     */
    public static final String CHOOSE_USER_TAG_DATA = "choose_user_tag_data";

    /**
     * Extras key for an int handed to the presenter's setFromePage; Bundle.getInt yields 0 when
     * the key is absent.
     */
    public static final String CHOOSE_USER_TAG_FROMPAGE = "choose_user_tag_frompage";
    
    private static final String TAG = "ChooseUserTagActivity";
    
    private ChooseUserTagPresenter mPresenter;

    private FrameLayout mFLAll;

    private TextView mTVTitle;

    private ImageView mIVBack;

    private ChooseUserTagGroupView mTagView;

    private ChooseUserWordGroupView mWordView;

    /**
     * Number of leading tags checked when there is no saved selection; the loops also stop at the
     * list size, so a two-entry list gets both checked.
     */
    private static final int DEFAULT_CHOOSED_NUM = 3;

    private View mViewSubmit;
    
    private Dialog mQuitDialog;

    private Dialog mAddTextDialog;

    private ScrollView mSVContent;

    private Dialog mUserCheckDialog;
    
    /**
     * Becomes true once the user clicks a tag, picks a word other than -1, or adds a word;
     * clickBack reads it to decide whether to ask before leaving.
     */
    private boolean hasAction = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_user_tag);
        // Created before initViews, which calls mPresenter.setFromePage.
        mPresenter = new ChooseUserTagPresenter(this);
        findViews();
        initViews();
    }

    private void findViews(){
        mFLAll = (FrameLayout) findViewById(R.id.fl_all);

        mTVTitle = (TextView) findViewById(R.id.tv_page_title);
        mTVTitle.setText(getString(R.string.choose_user_tag_title));

        mIVBack = (ImageView) findViewById(R.id.iv_back);
        mIVBack.setImageResource(R.drawable.publish_close_btn);

        mTagView = (ChooseUserTagGroupView) findViewById(R.id.ctg_tag);

        mWordView = (ChooseUserWordGroupView) findViewById(R.id.cwg_word);

        mViewSubmit = findViewById(R.id.view_submit);

        mSVContent = (ScrollView) findViewById(R.id.sv_content);
    }

    private void initViews(){
        mIVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickBack();
            }
        });
        // initData runs only when both the intent and its extras exist; otherwise the tag and word
        // views are not populated or given listeners here.
        if (null != getIntent()){
            Bundle bundle = getIntent().getExtras();
            if (null != bundle){
                // Unchecked cast of the serialized extra to the expected list type.
                List<ChooseUserTagInfo> list = (List<ChooseUserTagInfo>) bundle.getSerializable(CHOOSE_USER_TAG_DATA);
                initData(list);
                int fromePage = bundle.getInt(CHOOSE_USER_TAG_FROMPAGE);
                mPresenter.setFromePage(fromePage);
            }
        }
        // 添加文字
        mWordView.setOnItemClick(new ChooseUserWordGroupView.OnWordActionListener() {
            @Override
            public void onWordAction(int word) {
                if (word == -1){
                    openAddTextDialog();
                }else {
                	hasAction = true;
                }
            }
        });
        // 提交状态
        mViewSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state serves as the enabled flag and is set only by
                // initSubmitState.
                if (mViewSubmit.isSelected()){
                    mPresenter.submit(getActivity(), mTagView.getDataList(), mWordView.getDataList());
                }else {
                	AppUtils.showToast(R.string.choose_user_tag_second_title_toast);
                }
            }
        });
        // Runs after initData so the button matches the pre-checked tags; three pre-checked tags
        // make it selected with the submit background.
        initSubmitState();
    }

    /**
     * 初始化提交状态
     */
    private void initSubmitState(){
    	// The message is built only when logging is enabled; otherwise an empty string is passed.
    	DebugLog.print(TAG, DebugLog.isEnabled() ? "mTagView.getDataList().size() = " + mTagView.getDataList().size()
    			+ ", mWordView.getDataList().size() = " + mWordView.getDataList().size() : "");
        // Submitting needs at least one selected tag; words alone never enable it.
        if (mTagView.getSelectedSize() > 0){
            mViewSubmit.setSelected(true);
            mViewSubmit.setBackgroundResource(R.drawable.choose_user_tag_submit_bg);
        }else {
            mViewSubmit.setSelected(false);
            mViewSubmit.setBackgroundResource(R.drawable.choose_user_tag_disable);
        }
    }

    /**
     * 打开编辑框
     */
    private void openAddTextDialog(){
        // Kept in a field so the listener's onCancel can close and clear it.
        mAddTextDialog = DialogUtils.createEditDialog(getActivity(),
                getString(R.string.choose_user_word_add_title),
                new DialogUtils.EditListener() {
                    @Override
                    public void onCancel() {
                        mAddTextDialog.cancel();
                        mAddTextDialog.dismiss();
                        mAddTextDialog = null;
                    }

                    @Override
                    public void onConfirm(String content) {
                        // The presenter checks the new text against the current tags and words;
                        // when it rejects the text, the dialog stays open.
                        if (mPresenter.isAddTextSucc(mTagView.getDataList(), mWordView.getDataList(), content)) {
                            mWordView.addWord(content);
                            // Reuses onCancel to close the dialog and clear the field after the
                            // word is added.
                            onCancel();
                            // Scrolls the content to the bottom after adding a word.
                            mSVContent.fullScroll(ScrollView.FOCUS_DOWN);
                            hasAction = true;
                        }
                    }
                });
        // Skips showing the dialog while the activity is finishing.
        if (!isFinishing()){
            mAddTextDialog.show();
        }
    }

    /**
     * 设置数据信息
     */
    private void initData(List<ChooseUserTagInfo> list){
        // A logged-in user with saved search data gets the saved tags checked and the saved words
        // added; every other case checks the first DEFAULT_CHOOSED_NUM tags.
        LoginUserInfo loginUserInfo = MakePicConfig.getConfig().getLoginUserInfo();
        if (loginUserInfo.isLoggedIn()){
            if (loginUserInfo.hasSearchData()){
                SparseIntArray array = loginUserInfo.getTagIdList();
                for (ChooseUserTagInfo info : list){
                    // indexOfKey is negative when the key is missing; with saved keys 2 and 5, a
                    // tag whose getmSearchWordType is 5 gets checked.
                    if (array.indexOfKey(info.getmSearchWordType()) > -1){
                        info.setChecked(true);
                    }
                }
                mWordView.addWords(loginUserInfo.getWordList());
            }
            else {
            	final int size = list.size();
                for (int i = 0 ; i < DEFAULT_CHOOSED_NUM && i < size; i++){
                    list.get(i).setChecked(true);
                }
            }
        }
        else {
        	final int size = list.size();
            for (int i = 0 ; i < DEFAULT_CHOOSED_NUM && i < size; i++){
                list.get(i).setChecked(true);
            }
        }
        // Checked flags are set before setDataList and populateViews, so the views are built
        // showing them.
        mTagView.setDataList(list);
        // Each tag click marks a user action and recomputes the submit state.
        mTagView.setOnItemClick(new ChooseUserTagGroupView.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                hasAction = true;
                initSubmitState();
            }
        });
        mTagView.populateViews();

        // Empty placeholder listener; initViews registers the real one afterwards.
        mWordView.setOnItemClick(new ChooseUserWordGroupView.OnWordActionListener() {
            @Override
            public void onWordAction(int word) {

            }
        });
        mWordView.populateViews();
    }

    
    
    @Override
    public void onBackPressed() {
    	// The system back key goes through clickBack, so it gets the same confirmation as the
    	// close icon.
    	clickBack();
    }
    
    /** 点击返回键 */
    private void clickBack(){
    	// With no user action the page finishes directly with the downward exit animation;
    	// otherwise the quit dialog decides, and its OK finishes with the same animation.
    	if (hasAction) {
    		mQuitDialog = DialogUtils.createQuitDialog(getActivity(),
        			getString(R.string.choose_user_tag_quit_title),
                    new DialogUtils.DialogListener() {
                        @Override
                        public void onOk() {
                            mQuitDialog.cancel();
                            mQuitDialog.dismiss();
                            mQuitDialog = null;
                            // The isFinishing check prevents a second finish when the activity is
                            // already closing.
                            if (!isFinishing()) {
                                finish();
                                overridePendingTransition(0, R.anim.action_up_to_down);
                            }
                        }

                        @Override
                        public void onCancel() {
                        	mQuitDialog.cancel();
                            mQuitDialog.dismiss();
                            mQuitDialog = null;
                        }
                    });
    		if (!isFinishing()) {
    			mQuitDialog.show();
    		}
		}
    	else {
    		if (!isFinishing()) {
    			finish();
    			overridePendingTransition(0, R.anim.action_up_to_down);
    		}
		}
    }

    @Override
    public View getRootView() {
        return mFLAll;
    }

    @Override
    public Dialog openDialog(DialogUtils.DialogListener listener) {
    	// OK closes the dialog and submits the current tags and words again; cancel closes it,
    	// opens the other page, then runs clickBack, which may show the quit dialog if hasAction
    	// is set.
    	mUserCheckDialog = DialogUtils.createCheckDialog(this, getString(R.string.choose_user_check_dialog_title),
                new DialogUtils.DialogListener() {
                    @Override
                    public void onOk() {
                        closeUserCheckDialog();
                        mPresenter.submit(getActivity(), mTagView.getDataList(), mWordView.getDataList());
                    }

                    @Override
                    public void onCancel() {
                        closeUserCheckDialog();
                        ChooseUserTagPresenter.openUserLikeActivity(getActivity());
                        ChooseUserTagActivity.this.clickBack();
                    }
                });
        if (!isFinishing()) {
        	mUserCheckDialog.show();
        }
        // The dialog is returned even when it was not shown because the activity is finishing.
        return mUserCheckDialog;
    }
    
    /** 关闭dialog */
    private void closeUserCheckDialog() {
    	// Relies on mUserCheckDialog being non-null; it is called only from that dialog's own
    	// listener.
    	mUserCheckDialog.cancel();
    	mUserCheckDialog.dismiss();
    	mUserCheckDialog = null;
    }
}
