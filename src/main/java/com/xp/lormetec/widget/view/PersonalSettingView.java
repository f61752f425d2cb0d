/*
 * Profile header that switches between a logged-in and a logged-out layout and shows the user's
 * name, head image and three counts. Each tappable part gets its own listener object holding this
 * view, and those objects reach the host through the PersonalSettingHandler field. At init it also
 * registers with NewSquareDataRequest for new-follow events; postFansUpdate carries an update onto
 * the activity's handler, where a task holding this view runs later.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.BaseActivity;
import com.xp.lormetec.ui.request.NewSquareDataRequest;
import com.xp.lormetec.utils.Utils;

public class PersonalSettingView extends FrameLayout {
    private Context context;
    private TextView nameView, fansCountView, attentionCountView, statusCountView;
    private LinearLayout statusLayout, attentionLayout;
    private RelativeLayout fansLayout;
    private UserHeadImage headView;
    private ImageView loginButton;

    private RelativeLayout loginLayout, logoutLayout;
    PersonalSettingHandler handler;
    View newFansCircle;

    public PersonalSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PersonalSettingView(Context context) {
        super(context);
        init(context);
    }

    public PersonalSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs once from each constructor; every findViewById below relies on ids present in
     * view_setting_personal_info_layout.
     */
    private void init(Context context) {
        this.context = context;
        View rootLayout = View.inflate(context, R.layout.view_setting_personal_info_layout, null);
        addView(rootLayout);

        loginLayout = (RelativeLayout) rootLayout.findViewById(R.id.rl_login);
        logoutLayout = (RelativeLayout) rootLayout.findViewById(R.id.rl_logout);
        headView = (UserHeadImage) rootLayout.findViewById(R.id.iv_personal_head);
        headView.setOnClickListener(new PersonalHeadClickListener(this));

        attentionCountView = (TextView) rootLayout.findViewById(R.id.tv_attention_count);
        attentionLayout = (LinearLayout) rootLayout.findViewById(R.id.ll_attention);
        attentionLayout.setOnClickListener(new PersonalAttentionClickListener(this));

        fansCountView = (TextView) rootLayout.findViewById(R.id.tv_fans_count);
        fansLayout = (RelativeLayout) rootLayout.findViewById(R.id.rl_fans);
        fansLayout.setOnClickListener(new PersonalFansClickListener(this));

        statusCountView = (TextView) rootLayout.findViewById(R.id.tv_status_count);
        statusLayout = (LinearLayout) rootLayout.findViewById(R.id.ll_status);
        statusLayout.setOnClickListener(new PersonalStatusClickListener(this));

        nameView = (TextView) rootLayout.findViewById(R.id.tv_personal_name);
        nameView.setOnClickListener(new PersonalNameClickListener(this));
        loginButton = (ImageView) rootLayout.findViewById(R.id.iv_login);
        loginButton.setOnClickListener(new PersonalLoginClickListener(this));

        newFansCircle = rootLayout.findViewById(R.id.iv_new_fans_circle);
        // Registers for new-follow events and then requests a notification straight away, so the
        // new-fans marker can be set without waiting for the next event.
        NewSquareDataRequest.get().addNewFollowListener(squareListener);
        NewSquareDataRequest.get().notifyNewFollow();
    }

    /**
     * Field initializers run after super returns and before init, so this listener exists by the
     * time init registers it.
     */
    private NewSquareDataRequest.IMsgListener squareListener = new PersonalNewFollowListener(this);

    /**
     * The context must be a BaseActivity, or the cast throws ClassCastException; the update runs
     * later on that activity's handler, not inside this call.
     */
    final void postFansUpdate(boolean flag, int type) {
        if(newFansCircle != null) {
            ((BaseActivity)context).getHandler().post(new PersonalNewFansTask(this, flag, type));
        }
    }


    public interface PersonalSettingHandler {
        void onHeadClicked();

        void onLogin();

        void onLogout();

        void onItemClicked(int type);
    }

    /**
     * Logged-out is read from the logout layout's visibility, so it matches whichever of setLogin
     * or setLogout was called last.
     */
    public boolean isLoggedOut() {
        return logoutLayout.getVisibility() == View.VISIBLE;
    }

    public UserHeadImage getHeadView(){
        return headView;
    }

    /**
     * Counts go through Utils.convertPirase before display, here and in the fan and status
     * setters.
     */
    public void setAttentionCount(int count) {
        attentionCountView.setText(Utils.convertPirase(count));
    }
    /**
     * Keeps the last count passed to setFansCount.
     */
    int fansCount;
    public void setFansCount(int count) {
        DebugLog.info("test", "setFansCount="+count);
        fansCount = count;
        fansCountView.setText(Utils.convertPirase(fansCount));
    }

    /**
     * setLogin and setLogout always set both layouts, one visible and one gone, so only one shows
     * at a time.
     */
    public void setLogin() {
        loginLayout.setVisibility(View.VISIBLE);
        logoutLayout.setVisibility(View.GONE);
    }

    public void setLogout() {
        loginLayout.setVisibility(View.GONE);
        logoutLayout.setVisibility(View.VISIBLE);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    public void setPersonalSettingHandler(PersonalSettingHandler handler) {
        this.handler = handler;
    }

    public void setStatusCount(int count) {
        statusCountView.setText(Utils.convertPirase(count));
    }
}
