/*
 * Shows the logged-in user's profile (avatar, nickname, sex, birthday, phone) and lets each row be
 * edited. onCreate binds the views, loads the user from MakePicConfig in initViews, then creates
 * MyInfoPresent. Sex and birthday picks go to that presenter, and its view callbacks
 * (onEdit…Succ/Fail, setAttentionFansCount) update the shared squareUserInfo, redraw the row and
 * save the login info. Avatar, nickname and phone editing open other screens, and onResume redraws
 * every field from squareUserInfo when this screen comes back to the front.
 */
package com.xp.lormetec.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormetec.apt.Navigator;
import com.lormetec.apt.service.imageloader.view.RoundGifImageView;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.ui.callback.IMyInfoView;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.ui.presenter.MyInfoPresent;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.PopupWindowUtils;
import com.xp.lormetec.widget.view.ChooseBirthdayView;
import com.xp.lormetec.widget.view.ChooseSuggestionTypeView;

/**
 * 我的界面
 */
public class MyInfoActivity extends AppBaseActivity implements IMyInfoView {

    private final String TAG = "MyInfoActivity";
    private ImageView mIVBack;
    private RoundGifImageView mRoundGifImageView;
    private TextView mTVTitle, mTVNickName, mTVSex, mTVBirthday, mTVPhone;
    private ImageView mIVSex;
    private RelativeLayout mRLHeaderPhoto, mRLNickName, mRLSex, mRLBirthday, mRLPhone;

    /**
     * The sex popup currently shown; it is set to null only when PopupWindowUtils reports it
     * dismissed.
     */
    private PopupWindow chooseSexWin;
    private PopupWindow chooseBirthdayWin;
    private MyInfoPresent mMyInfoPresent;
    /**
     * The user being shown and edited. It is set once in initViews, and the setters and presenter
     * callbacks read and change it.
     */
    private SquareUserInfo squareUserInfo;
    private LinearLayout mRootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        // findViews must run before initViews, which sets text and listeners on the views it
        // finds.
        findViews();
        initViews();
        // The presenter is created after initViews, so the click listeners check it for null.
        // checkBirthday needs both the presenter and squareUserInfo, so it runs last.
        mMyInfoPresent = new MyInfoPresent(this);
        checkBirthday();
    }

    private void checkBirthday() {
        // The presenter is asked only when the stored birthday is empty. A non-empty birthday in
        // the user later passed to setAttentionFansCount then fills the row.
        if (null != squareUserInfo && TextUtils.isEmpty(squareUserInfo.getBirthday())) {
            mMyInfoPresent.getAttentionFansCount(squareUserInfo, this, this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every row is redrawn from squareUserInfo on each resume, so changes made to the held
        // user while this screen was covered show up. When mImageLoader is null, the avatar is
        // left as it is.
        if (null != squareUserInfo) {
            mTVNickName.setText(squareUserInfo.getUserName());
            if (null != mImageLoader) {
                mImageLoader.loadImage(squareUserInfo.getHeadPath(), mRoundGifImageView,
                        ImageView.ScaleType.FIT_CENTER, getLoadingHeadImage(), getLoadingHeadImage());
            }
            setSex(squareUserInfo.getGender());
            setBirthday(squareUserInfo.getBirthday());
            setPhone(squareUserInfo.getPhone());
        }
    }

    /**
     * 查找View
     */
    private void findViews() {
        mTVTitle = (TextView) findViewById(R.id.tv_page_title);
        mIVBack = (ImageView) findViewById(R.id.iv_back);
        mRoundGifImageView = (RoundGifImageView) findViewById(R.id.iv_personal_photo);
        mTVNickName = (TextView) findViewById(R.id.tv_nick_name);
        mTVSex = (TextView) findViewById(R.id.tv_sex);
        mIVSex = (ImageView) findViewById(R.id.iv_sex);
        mTVBirthday = (TextView) findViewById(R.id.tv_birthday);
        mRLHeaderPhoto = (RelativeLayout) findViewById(R.id.rl_head_photo);
        mRLNickName = (RelativeLayout) findViewById(R.id.rl_nick_name);
        mRLSex = (RelativeLayout) findViewById(R.id.rl_sex);
        mRLBirthday = (RelativeLayout) findViewById(R.id.birthday);
        mRootView = (LinearLayout) findViewById(R.id.ll_all);
        mRLPhone = (RelativeLayout) findViewById(R.id.phone);
        mTVPhone = (TextView) findViewById(R.id.tv_phone);
    }

    /**
     * 初始化 Views
     */
    private void initViews() {
        // The user is loaded before any listener is set. When it is null, finish() is requested,
        // but the rest of this method still runs.
        squareUserInfo = MakePicConfig.getConfig().getLoginUserInfo().getUserInfo();
        if (null == squareUserInfo) {
            finish();
        }

        mTVTitle.setText(getString(R.string.my_info));

        mIVBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mRLHeaderPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mMyInfoPresent) {
                    mMyInfoPresent.openEditHeadActivity(getActivity(), squareUserInfo, false);
                }
            }
        });
        mRLNickName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the name editor by route path. onResume shows the name again from
                // squareUserInfo on return.
                Navigator.open(getActivity(), "/home/mine/personalinfo/edit/editname");
            }
        });
        mRLSex.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSexChooseDialog();
            }
        });
        mRLBirthday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showBirthdayChooseDialog();
            }
        });
        mRLPhone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != mMyInfoPresent) {
                    // The presenter null check only gates the call; the static IPresenter method
                    // is given this activity, not the presenter.
                    IPresenter.openSetPhoneActivity(false, MyInfoActivity.this, 38);
                }
            }
        });
    }

    /**
     * 显示 设置性别对话框
     */
    @Override
    public void showSexChooseDialog() {
        // 性别选择框
        chooseSexWin = PopupWindowUtils.createSexPopup(this, new ChooseSuggestionTypeView.SuggestionTypeListener() {

            @Override
            public void onCancel() {
                cancelSexChoosePopwin();
            }

            // Applies the pick and then closes the popup. Closing sets the sex row enabled again.
            @Override
            public void onTypeChosen(String suggestionType) {
                // 设置性别
                changeSex(suggestionType);
                cancelSexChoosePopwin();

            }
        });
        // The popup is anchored at the top of mRootView with no offset.
        PopupWindowUtils.showPopupAtLocation(this, chooseSexWin, getRootView(), Gravity.TOP, 0, 0);
    }

    @Override
    public void cancelSexChoosePopwin() {
        // 性别选择框
        mRLSex.setEnabled(true);
        // The field is kept when dismissal does not succeed, so a later cancel can try again.
        if (PopupWindowUtils.dismissPopup(this, chooseSexWin)) {
            chooseSexWin = null;
        }
    }

    /**
     * 0：女，1：男
     * 
     * @param chooseSex
     */
    private int getSex(String chooseSex) {
        // Example: text matching R.string.sex_boy returns 1. Text matching neither label returns
        // 2, which setSex shows as the prompt to set a sex.
        if (getString(R.string.sex_girl).equals(chooseSex)) {
            return 0;
        } else if (getString(R.string.sex_boy).equals(chooseSex)) {
            return 1;
        }
        return 2;
    }

    /**
     * 显示选择生日对话框
     */
    @Override
    public void showBirthdayChooseDialog() {
        // 生日选择框
        chooseBirthdayWin = PopupWindowUtils.createBirthdayPopup(this,
                new ChooseBirthdayView.BirthdayChooseListener() {

                    @Override
                    public void onCancel() {
                        cancelBirthdayChoosePopwin();
                    }

                    @Override
                    public void onBirthdaySelected(String birthday) {
                        // Unlike the sex popup, the birthday popup stays open here. It closes on
                        // success, or when the date picked is the one already shown.
                        changeBirthday(birthday);

                    }
                }, squareUserInfo.getBirthday());
        // The picker was seeded with the stored birthday, so squareUserInfo must be non-null when
        // this dialog opens.
        PopupWindowUtils.showPopupAtLocation(this, chooseBirthdayWin, getRootView(), Gravity.TOP, 0, 0);
    }

    @Override
    public void cancelBirthdayChoosePopwin() {
        // 生日选择框
        mRLBirthday.setEnabled(true);
        if (PopupWindowUtils.dismissPopup(this, chooseBirthdayWin)) {
            chooseBirthdayWin = null;
        }

    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    /**
     * 性别选择
     * 
     * @param sex
     */
    @Override
    public void changeSex(String sex) {
        // Empty picks and picks equal to the shown label do nothing; for example, choosing the boy
        // label when the row already reads it sends nothing. Otherwise the row is disabled and the
        // label goes to the presenter as 0, 1 or 2.
        if (!TextUtils.isEmpty(sex) && !sex.equals(mTVSex.getText().toString())) {
            mRLSex.setEnabled(false);
            mMyInfoPresent.changeSex(getSex(sex));
        }
    }

    /**
     * 生日选择
     * 
     * @param birthday
     */
    @Override
    public void changeBirthday(String birthday) {
        // An empty value does nothing and leaves the popup open. A date equal to the shown text
        // only closes the popup. A new date disables the row and goes to the presenter.
        if (!TextUtils.isEmpty(birthday)) {
            if (!birthday.equals(mTVBirthday.getText().toString())) {
                mRLBirthday.setEnabled(false);
                mMyInfoPresent.changeBirthday(birthday);
            } else {
                cancelBirthdayChoosePopwin();
            }
        }
    }

    @Override
    public void onEditSexFail() {
        mRLSex.setEnabled(true);
    }

    @Override
    public void onEditSexSucc(Object... params) {
        mRLSex.setEnabled(true);
        // params[0] must be an Integer gender code. It is stored in squareUserInfo and shown, and
        // the login info is saved so the change persists.
        int gender = (Integer) params[0];
        squareUserInfo.setGender(gender);
        setSex(gender);
        MakePicConfig.getConfig().getLoginUserInfo().save(this);
    }

    @Override
    public void onEditBirthdayFail() {
        mRLBirthday.setEnabled(true);
    }

    @Override
    public void onEditBirthdaySucc(Object... params) {
        mRLBirthday.setEnabled(true);
        // Closes the popup that changeBirthday left open, then stores and shows the new date,
        // which params[0] must hold as a String.
        cancelBirthdayChoosePopwin();
        String birthday = (String) params[0];
        squareUserInfo.setBirthday(birthday);
        setBirthday(birthday);
        MakePicConfig.getConfig().getLoginUserInfo().save(this);
    }

    @Override
    public void setAttentionFansCount(SquareUserInfo user) {
        // The message string is built only when debug logging is on.
        DebugLog.d(TAG, DebugLog.isDebug() ? "setAttentionFansCount:user=" + user : "");
        // A null user or an empty birthday leaves the row and the stored user unchanged.
        if (null != user && !TextUtils.isEmpty(user.getBirthday())) {
            squareUserInfo.setBirthday(user.getBirthday());
            setBirthday(user.getBirthday());
            MakePicConfig.getConfig().getLoginUserInfo().save(this);
        }
    }

    @Override
    public void showToast(String str) {
        AppUtils.showToast(str);
    }

    @Override
    public void onBackPressed() {
        // The isFinishing guard makes repeated back presses finish only once. The exit plays a
        // slide-in-left, slide-out-right transition.
        if (!isFinishing()) {
            finish();
            overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
        }
    }

    @Override
    public void setSex(int gender) {
        // Example: gender 1 shows the boy label with man_icon. A value of 2, which getSex returns
        // for an unknown label, shows the prompt text instead.
        mIVSex.setVisibility(View.VISIBLE);
        if (gender == 0) {// 女
            mTVSex.setText(getString(R.string.sex_girl));
            mIVSex.setImageResource(R.drawable.wemon_icon);
        } else if (gender == 1) {// 男
            mTVSex.setText(getString(R.string.sex_boy));
            mIVSex.setImageResource(R.drawable.man_icon);
        } else {
            // The icon is hidden only here; the 0 and 1 branches show it again.
            mTVSex.setText(getString(R.string.please_set_sex));
            mIVSex.setVisibility(View.GONE);
        }
    }

    @Override
    public void setBirthday(String birthday) {
        // "0000-00-00" counts as unset, like an empty string. Both show the prompt in the no_set
        // colour, which this row shares with the phone row.
        if (TextUtils.isEmpty(birthday) || birthday.equals("0000-00-00")) {
            mTVBirthday.setText(getString(R.string.please_set_birthday));
            mTVBirthday.setTextColor(getResources().getColor(R.color.no_set_phone_text));
        } else {
            mTVBirthday.setText(birthday);
            mTVBirthday.setTextColor(getResources().getColor(R.color.has_set_phone_text));
        }
    }

    @Override
    public void setPhone(String phone) {
        // Only a value that StringUtils.isPhoneNumber accepts is shown as the number; anything
        // else shows the prompt in the no_set colour.
        if (StringUtils.isPhoneNumber(phone)) {
            mTVPhone.setText(phone);
            mTVPhone.setTextColor(getResources().getColor(R.color.has_set_phone_text));
        } else {
            mTVPhone.setText(getString(R.string.please_set_phone));
            mTVPhone.setTextColor(getResources().getColor(R.color.no_set_phone_text));
        }
    }

}
