/*
 * Lets the logged-in user rename themselves: the field is prefilled with the current name, and
 * save is enabled only while the trimmed input has 2 to 15 characters and differs, ignoring case,
 * from the current name. Tapping save checks the characters, disables the button and passes the
 * name to the presenter through changeName. The presenter answers through onEditFail, which
 * re-enables the button, or onEditSucc, which writes the name into the login info and the matching
 * cache entry, saves and closes. onCreate reads the login user before initViews, because the
 * prefill and the comparison depend on it.
 */
package com.xp.lormetec.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetec.annonation.apt.Router;
import com.lormetec.annonation.aspect.CheckSensitiveWordAnnotation;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.local.data.SquareInfoCache;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.callback.IEditNameView;
import com.xp.lormetec.ui.presenter.EditNamePresenter;
import com.xp.lormetec.util.KeyboardUtils;
import com.xp.lormetec.utils.AppUtils;

/**
 * 编辑名字界面
 */
@Router("/home/mine/personalinfo/edit/editname")
public class EditNameActivity extends AppBaseActivity implements IEditNameView {

    private static final String TAG = "EditNameActivity";
    private FrameLayout mFLAll;
    /**
     * 标题
     */
    private TextView mTVTitle;
    /**
     * 返回
     */
    private ImageView mIVBack;
    /**
     * 完成编辑
     */
    private TextView mTVFinish;
    /**
     * 编辑框
     */
    private EditText mETName;

    /**
     * 清除输入框内容按钮
     */
    private ImageView mIVClear;
    /**
     * 限制文字数量说明
     */
    private TextView mTVNote;

    private EditNamePresenter mPresenter;

    /**
     * The logged-in user's info from MakePicConfig; while it is null, valid input never changes
     * the enabled state of the save button.
     */
    private SquareUserInfo mSquareUserInfo;

    public static final String SPARSE_USER_ID = "sparse_user_id";
    /**
     * 最小名字限制
     */
    private static final int MIN_NAME_LEN = 2;
    /**
     * 最大名字限制
     */
    private static final int MAX_NAME_LEN = 15;

    private void findViews(){
        mFLAll = (FrameLayout)findViewById(R.id.fl_all);
        mTVTitle = (TextView)findViewById(R.id.tv_page_title);
        mTVTitle.setText(getString(R.string.edit_name_title));
        mIVBack = (ImageView)findViewById(R.id.iv_back);
        mTVFinish = (TextView)findViewById(R.id.tv_title_attention);
        mTVFinish.setVisibility(View.VISIBLE);
        mTVFinish.setText(getString(R.string.save));
        mETName = (EditText)findViewById(R.id.et_edit_name);
        mIVClear = (ImageView)findViewById(R.id.iv_clear_edit);
        mTVNote = (TextView)findViewById(R.id.tv_error_note);
    }
    private void initViews(){
        // The watcher is attached before the prefill below, so that setText also runs it.
        mETName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //编辑框不为空时显示清除按钮
                if(s.length()>0){
                    mIVClear.setVisibility(View.VISIBLE);
                } else {
                    mIVClear.setVisibility(View.GONE);
                }
                // The clear button follows the raw length, but the limits use the trimmed length:
                // "  a " shows the clear button, yet it trims to 1 character, so the note appears
                // and save is disabled.
                int length = s.toString().trim().length();
                //当前名字长度是否超出限制
                if(length < MIN_NAME_LEN || length > MAX_NAME_LEN){
                    mTVNote.setVisibility(View.VISIBLE);
                    mTVFinish.setEnabled(false);
                } else {
                    mTVNote.setVisibility(View.GONE);
                    if(mSquareUserInfo != null){
                        DebugLog.print(TAG, DebugLog.isDebug() ? "s = " + s + ", getUserName = " + mSquareUserInfo.getUserName() : "");
                        // The comparison ignores case: a current name "Tom" and the input "tom"
                        // count as unchanged and keep save disabled.
                        if(s.toString().trim().equalsIgnoreCase(mSquareUserInfo.getUserName())){
                            mTVFinish.setEnabled(false);
                        } else {
                            mTVFinish.setEnabled(true);
                        }
                    }
                }
            }
        });
        if(mSquareUserInfo != null && mSquareUserInfo.getUserName() != null){
            // This fires the watcher, so the screen starts with save disabled because the text
            // equals the current name; setSelection puts the cursor at the end.
            mETName.setText(mSquareUserInfo.getUserName());
            mETName.setSelection(mSquareUserInfo.getUserName().length());
        }
        mIVClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mETName.setText("");
            }
        });

        mIVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTVFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text must pass isLetterDigitOrChinese before changeName runs;
                // otherwise the edit_name_hint toast is shown and nothing is sent.
                final String tempString = mETName.getText().toString().trim();
                //判断字符串中是否包含非法字符
                if (!AppUtils.isLetterDigitOrChinese(tempString)) {
                    AppUtils.showToast(getBaseContext().getString(R.string.edit_name_hint));
                    return;
                }

                changeName(tempString);
            }
        });

        // After 200 ms, focuses the field and toggles the soft keyboard; this is skipped when the
        // inherited mHandler is null.
        if(mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mETName.requestFocus();
                    KeyboardUtils.toggleKeyboard(getAppActivity());
                }
            }, 200);
        }
    }

    @Override
    public View getRootView() {
        return mFLAll;
    }

    /**
     * 注解形式需要切入的点
     */
    @CheckSensitiveWordAnnotation
    private void changeName(String name){
        // Disabled while the request is pending, so repeated taps do not send it again; onEditFail
        // and onEditSucc both re-enable it.
        mTVFinish.setEnabled(false);
        mPresenter.changeName(name);
    }

    @Override
    public void onBackPressed() {
        // The isFinishing guard keeps repeated presses from finishing again and replaying the
        // transition.
        if(!isFinishing()){
            finish();
            overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.activity_edit_name);
        if(MakePicConfig.getConfig().getLoginUserInfo() != null){
            // Read before initViews, because the prefill and the unchanged-name check use it.
            mSquareUserInfo = MakePicConfig.getConfig().getLoginUserInfo().getUserInfo();
        }
        mPresenter = new EditNamePresenter(this);
        findViews();
        initViews();
    }

    @Override
    public void onEditFail() {
        mTVFinish.setEnabled(true);
    }

    @Override
    public void onEditSucc(Object... objects) {
        if(mSquareUserInfo == null){
            mSquareUserInfo = MakePicConfig.getConfig().getLoginUserInfo().getUserInfo();
        }
        if(mSquareUserInfo != null){
            // The new name is taken from the trimmed edit box, not from the callback arguments.
            mSquareUserInfo.setUserName(mETName.getText().toString().trim());
            DebugLog.print(TAG, DebugLog.isDebug() ? "mSquareUserInfo = " + mSquareUserInfo : "");
            DebugLog.print(TAG, DebugLog.isDebug() ? "mSquareUserInfo.id = " + mSquareUserInfo.getUserId() : "");
            // The cached entry with the same user id is updated too, so both copies carry the new
            // name.
            SquareUserInfo info = SquareInfoCache.getInstance().getSquareUserInfo(mSquareUserInfo.getUserId());
            if(info != null){
                DebugLog.print(TAG, DebugLog.isDebug() ? "info = " + info : "");
                info.setUserName(mSquareUserInfo.getUserName());//最新的名字数据刷新到缓存中
            }
        }
        // Persists the login info, then closes with the same slide transition as the back button.
        MakePicConfig.getConfig().getLoginUserInfo().save(this);
        mTVFinish.setEnabled(true);
        onBackPressed();
    }

    @Override
    public void showToast(String msg) {
        AppUtils.showToast(msg);
    }
}
