/*
 * Shows the personal header: either a login image or the user's head image, the name, work and
 * latest-used counts, an edit entry and a message entry, plus update markers for fans and
 * messages. Every click goes to one PersonalInfoHeaderHandler, and both the login image and the
 * head image call onLoginClick. The markers are driven by two NewSquareDataRequest listeners: the
 * message listener is set once in initView, while the follow listener is added in initView and
 * then removed and added again as the view attaches to and detaches from the window. Marker
 * changes are posted to the activity's handler rather than applied directly.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.ui.BaseActivity;
import com.xp.lormetec.ui.request.NewSquareDataRequest;

public class PersonalInfoHeadView extends FrameLayout {

    public interface PersonalInfoHeaderHandler {

        void onLoginClick();

        void onEditClick();

        void onMessageClick();

        void onWorkCountClick(int type);

        void onLatestUsedClick();

        void onNameClick();
    }

    public PersonalInfoHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public PersonalInfoHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PersonalInfoHeadView(Context context) {
        super(context);
        initView(context);
    }

    UserHeadImage riv;

    private TextView personalNameText;

    private ImageView loginImage;

    private View messageView;

    private TextView workCountText;
    private RelativeLayout workLayout;
    private TextView editPersonalInfoText;

    private TextView latestUsedCountText;
    private RelativeLayout latestUsedLayout;
    ImageView fansUpdateCircle;

    ImageView msgUpdateCircle;

    /**
     * Read at click time by every click listener; clicks do nothing while it is null.
     */
    PersonalInfoHeaderHandler headerHandler;

    private Context context;

    class LoginImageClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (headerHandler != null) {
                headerHandler.onLoginClick();
            }
        }
    }

    class MessageClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (headerHandler != null) {
                headerHandler.onMessageClick();
            }
        }
    }

    class HeadClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // The head image reports a login click, the same as the login image.
            if (headerHandler != null) {
                headerHandler.onLoginClick();
            }
        }
    }

    class EditClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (headerHandler != null) {
                headerHandler.onEditClick();
            }
        }
    }

    class WorkClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (headerHandler != null) {
                // The work area always reports type 0.
                headerHandler.onWorkCountClick(0);
            }
        }
    }

    class LatestUsedClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (headerHandler != null) {
                headerHandler.onLatestUsedClick();
            }
        }
    }

    class NameClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (headerHandler != null) {
                headerHandler.onNameClick();
            }
        }
    }

    private NewSquareDataRequest.IMsgListener followListener = new NewSquareDataRequest.IMsgListener() {

        @Override
        public void onMsgReceived(int count) {
            // Only a positive count turns the marker on; zero leaves it as it is.
            if (count > 0) {
                setFansUpdate(true);
            }
        }

        @Override
        public void onMsgChecked() {
            setFansUpdate(false);
        }
    };

    private NewSquareDataRequest.IMsgListener msgListener = new NewSquareDataRequest.IMsgListener() {

        @Override
        public void onMsgReceived(int count) {
            if (count > 0) {
                setMsgUpdate(true);
            }
        }

        @Override
        public void onMsgChecked() {
            setMsgUpdate(false);
        }
    };

    public static PersonalInfoHeadView create(Context context) {
        PersonalInfoHeadView v = null;
        v = new PersonalInfoHeadView(context);
        v.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        return v;
    }

    private void initView(Context context) {
        this.context = context;
        View view = View.inflate(context, R.layout.view_personal_info, null);
        addView(view);

        loginImage = (ImageView) view.findViewById(R.id.riv_login);
        loginImage.setOnClickListener(new LoginImageClickListener());

        riv = (UserHeadImage) view.findViewById(R.id.iv_head);
        riv.setOnClickListener(new HeadClickListener());

        messageView = view.findViewById(R.id.view_message);
        messageView.setOnClickListener(new MessageClickListener());

        workCountText = (TextView) view.findViewById(R.id.tv_work_count);
        workLayout = (RelativeLayout) view.findViewById(R.id.rl_work);
        workLayout.setOnClickListener(new WorkClickListener());

        latestUsedCountText = (TextView) view.findViewById(R.id.tv_latest_used_count);
        latestUsedLayout = (RelativeLayout) view.findViewById(R.id.rl_latest_used);
        latestUsedLayout.setOnClickListener(new LatestUsedClickListener());

        personalNameText = (TextView) view.findViewById(R.id.tv_personal_name);
        personalNameText.setOnClickListener(new NameClickListener());

        fansUpdateCircle = (ImageView) view
                .findViewById(R.id.iv_fans_update_circle);
        msgUpdateCircle = (ImageView) view.findViewById(R.id.iv_msg_update_circle);

        editPersonalInfoText = (TextView) view.findViewById(R.id.tv_edit_personal_info);
        editPersonalInfoText.setOnClickListener(new EditClickListener());

        // Each marker is first set from the request's current state, so it is correct before any
        // callback arrives.
        NewSquareDataRequest.get().setNewMsgListener(msgListener);
        setMsgUpdate(NewSquareDataRequest.get().hasNewMsg());

        NewSquareDataRequest.get().addNewFollowListener(followListener);
        setFansUpdate(NewSquareDataRequest.get().hasNewFollow());
    }

    /**
     * The request is app-wide and its follow list only grows: the follow listener leaves it while
     * this view is off the window and comes back, once, with the marker read again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // initView has already added this listener, so removing it first keeps the first attach
        // from registering it twice.
        NewSquareDataRequest.get().removeNewFollowListener(followListener);
        NewSquareDataRequest.get().addNewFollowListener(followListener);
        setFansUpdate(NewSquareDataRequest.get().hasNewFollow());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before the superclass call, so no follow callback reaches this view once it is
        // off the window.
        NewSquareDataRequest.get().removeNewFollowListener(followListener);
        super.onDetachedFromWindow();
    }

    final void setFansUpdate(boolean showUpdate) {
        // Nothing is posted if the circle view is missing or the handler is null. The context must
        // be a ui.BaseActivity for the cast to work.
        if (fansUpdateCircle != null
                && ((BaseActivity) context).getHandler() != null) {
            ((BaseActivity) context).getHandler().post(new FansUpdateRunnable(this, showUpdate));
        }
    }

    final void setMsgUpdate(boolean showUpdate) {
        // Works the same way as setFansUpdate, but posts a MsgUpdateRunnable for the message
        // marker.
        if (msgUpdateCircle != null
                && ((BaseActivity) context).getHandler() != null) {
            ((BaseActivity) context).getHandler().post(new MsgUpdateRunnable(this, showUpdate));
        }
    }

    public UserHeadImage getIVUser() {
        return riv;
    }

    public void setLatestUsedCount(int count) {
        // String.valueOf is needed because setText with an int would treat the number as a
        // resource id.
        latestUsedCountText.setText(String.valueOf(count));
    }

    public void setLogin() {
        // setLogin and setLogout toggle the same four views in opposite ways; setLogin leaves the
        // name text as it was.
        loginImage.setVisibility(View.GONE);
        messageView.setVisibility(View.VISIBLE);
        riv.setVisibility(View.VISIBLE);
        editPersonalInfoText.setVisibility(View.VISIBLE);
    }

    public void setLogout() {
        loginImage.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
        riv.setVisibility(View.GONE);
        editPersonalInfoText.setVisibility(View.GONE);
        // Only logging out changes the name, replacing it with the click-to-login prompt.
        personalNameText.setText(context.getString(R.string.personal_info_click_to_login));
    }

    public void setName(String info) {
        personalNameText.setText(info);
    }

    public void setPersonalInfoHeaderHandler(PersonalInfoHeaderHandler headerHandler) {
        this.headerHandler = headerHandler;
    }

    public void setWorkCount(int count) {
        // As with the latest-used count, the int is turned into text so it is not taken as a
        // resource id.
        workCountText.setText(String.valueOf(count));
    }

}
