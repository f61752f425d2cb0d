/*
 * A profile header that shows a name with an optional gender icon, four counts, a head image and
 * action buttons, and passes every tap to an optional PersonalViewAction. setPersonal switches
 * between the own-profile mode and the other-user mode. In own-profile mode, fansListener is
 * registered with the app-wide UnreadCountManager while the view is attached, and a dot is shown
 * when its count is above zero. That dot change is posted through the host BaseActivity's handler.
 * The background layout is handed out as the over-scroll view for TopLineRecyclerView.
 */
package com.xp.lormetec.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.event.CountKeys;
import com.xp.lormetec.event.UnreadCountManager;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.widget.view.widget.TopLineRecyclerView;

public class NewPersonalInfoView extends FrameLayout implements TopLineRecyclerView.OverScrollChild {

    private UserHeadImage headView;
    private FrameLayout bgLayout;
    private TextView nameText;
    private TextView attentionText;
    private TextView fansText;
    private TextView praiseText;
    private TextView usedText;
    private ImageView backButton;
    private View progressBar;
    private ImageView attentionButton;
    private ImageView moreButton;

    private ImageView logoutButton;

    private Context context;

    private TextView editButton;

    /**
     * Defaults to own-profile mode, so an attached view registers fansListener even if setPersonal
     * is never called.
     */
    private boolean isPersonal = true;

    private ImageView fansUpdateDot;

    public interface PersonalViewAction {
        void onAttentionClick();
        void onTabClick(int tab);
        void onHeadClick();
        void onBackClick();
        void onMoreClick();
        void onLogout();
        void onEditClick();
    }

    private PersonalViewAction action;

    private void onHeadClick() {
        if (action != null) {
            action.onHeadClick();
        }
    }

    /**
     * Tab codes come from the tap targets in initView: the attention count sends 2 and the fans
     * count sends 1.
     */
    private void onTabClick(int pos) {
        if (action != null) {
            action.onTabClick(pos);
        }
    }

    public NewPersonalInfoView(Context context) {
        // Both short constructors chain to the three-argument one, so initView runs exactly once.
        this(context, null);
    }

    public NewPersonalInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewPersonalInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View v = View.inflate(context, R.layout.view_new_personal_info_layout, null);
        addView(v);
        bgLayout = (FrameLayout) v.findViewById(R.id.fl_bg);
        progressBar = v.findViewById(R.id.pb_refresh);
        backButton = (ImageView) v.findViewById(R.id.iv_back);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        attentionText = (TextView) v.findViewById(R.id.tv_attention_des);
        attentionText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(2);
            }
        });
        fansText = (TextView) v.findViewById(R.id.tv_fans_des);
        fansText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(1);
            }
        });

        headView = (UserHeadImage) v.findViewById(R.id.iv_head);
        headView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onHeadClick();
            }
        });
        nameText = (TextView) v.findViewById(R.id.tv_name);
        praiseText = (TextView) v.findViewById(R.id.tv_get_praise);
        usedText = (TextView) v.findViewById(R.id.tv_be_used);
        
        attentionButton = (ImageView) v.findViewById(R.id.iv_pay_attention);
        attentionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onAttentionClick();
            }
        });
        moreButton = (ImageView) v.findViewById(R.id.iv_more);
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreClick();
            }
        });
        
        logoutButton = (ImageView) v.findViewById(R.id.iv_logout);
        logoutButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.onLogout();
                }
            }
        });
        fansUpdateDot = (ImageView) v.findViewById(R.id.iv_fans_update_circle);
        
        editButton = (TextView) v.findViewById(R.id.tv_edit);
        editButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.onEditClick();
                }
            }
        });
    }

    /**
     * 点击返回键
     */
    private void onBackClick() {
        if (action != null) {
            action.onBackClick();
        }
    }

    private void onMoreClick() {
        if (action != null) {
            action.onMoreClick();
        }
    }

    private void onAttentionClick() {
        // Ignored in own-profile mode, where the attention button is also hidden.
        if (!isPersonal) {
            if (action != null) {
                action.onAttentionClick();
            }
        }
    }

    private void setFansUpdate(final boolean tag) {
        // The context must be a BaseActivity, or the cast throws ClassCastException. Posting to
        // the activity's handler makes the visibility change run on that handler's thread,
        // whatever thread reports the count.
        if (fansUpdateDot != null && ((BaseActivity)context).getHandler() != null) {
            ((BaseActivity)context).getHandler().post(new Runnable() {
                
                @Override
                public void run() {
                    if (tag) {
                        fansUpdateDot.setVisibility(VISIBLE);
                    } else {
                        fansUpdateDot.setVisibility(GONE);
                    }
                }
            });
        }
        
    }
    
    public UserHeadImage getHeadView() {
        return headView;
    }

    @Override
    public View getOverScrollView() {
        return bgLayout;
    }

    @SuppressLint("ResourceAsColor")
    public void setAttention(boolean tag) {
        DebugLog.debug("NewPersonalInfoView", DebugLog.isDebug() ? "tag = " + tag : "");
        if (tag) {
            attentionButton.setBackgroundResource(R.drawable.personal_info_cancel_attention_btn);
        } else {
            attentionButton.setBackgroundResource(R.drawable.personal_info_pay_attention_btn);
        }
    }

    public void setAttentionCount(int num) {
        attentionText.setText(getResources().getString(R.string.pay_attention) + " " + AppUtils.convertPirase(num));
    }

    public void setFansCount(int num) {
        fansText.setText(getResources().getString(R.string.fans_str) + " " + AppUtils.convertPirase(num));
    }

    @SuppressWarnings("deprecation")
    public void setMan() {
        nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.man_icon),
                                                         null);
    }

    public void setName(String name) {
        nameText.setText(name);
    }

    public void setNone() {
        nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * The own-profile mode shows logout and edit and starts watching follower counts. The other
     * mode shows more and attention, stops watching them and hides the fans dot.
     */
    public void setPersonal(boolean tag) {
        isPersonal = tag;
        if (isPersonal) {
            moreButton.setVisibility(GONE);
            attentionButton.setVisibility(GONE);
            logoutButton.setVisibility(VISIBLE);
            editButton.setVisibility(VISIBLE);
            UnreadCountManager.getInstance().register(fansListener);
            // Asks the manager to refresh this observer's key straight away, so the dot can update
            // without waiting for the next change.
            UnreadCountManager.getInstance().refreshByKey(fansListener.getKey());
        } else {
            moreButton.setVisibility(VISIBLE);
            attentionButton.setVisibility(VISIBLE);
            logoutButton.setVisibility(GONE);
            editButton.setVisibility(GONE);
            UnreadCountManager.getInstance().unregister(fansListener);
            // Hides the dot, so a count received in own-profile mode does not linger in the other
            // mode.
            setFansUpdate(false);
        }
    }

    /**
     * The manager is app-wide: the observer is dropped while this view is off the window, so it
     * does not keep the view and its activity, and taken again when the view comes back.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isPersonal) {
            UnreadCountManager.getInstance().register(fansListener);
            UnreadCountManager.getInstance().refreshByKey(fansListener.getKey());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters in both modes. This runs before the superclass teardown.
        UnreadCountManager.getInstance().unregister(fansListener);
        super.onDetachedFromWindow();
    }

    public void setPersonalViewAction(PersonalViewAction action) {
        this.action = action;
    }

    public void setPraisedCount(int num) {
        praiseText.setText(getResources().getString(R.string.get_praise) + " " + AppUtils.convertPirase(num));
    }

    public void setProgressBarVisible(boolean tag) {
        DebugLog.debug("NewPersonalInfoView", DebugLog.isDebug() ? "visible = " + tag : "");
        if (tag) {
            // The drawable is set only while the bar is shown and cleared when it is hidden.
            progressBar.setBackgroundResource(R.drawable.progress_icon);
            progressBar.setVisibility(VISIBLE);
        } else {
            progressBar.setBackgroundDrawable(null);
            progressBar.setVisibility(GONE);
            progressBar.invalidate();
        }
    }

    public void setUsedCount(int count) {
        usedText.setText(getResources().getString(R.string.be_used) + " " + AppUtils.convertPirase(count));
    }

    @SuppressWarnings("deprecation")
    public void setWomen() {
        nameText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.wemon_icon),
                                                         null);
    }
    
    /**
     * Field initializers run before the constructor body, so this observer exists before initView,
     * setPersonal or attach use it. A count above 0 shows the dot; 0 or less hides it.
     */
    private UnreadCountManager.UnreadObserver fansListener =
        new UnreadCountManager.UnreadObserver("personalFellow", CountKeys.FOLLOWER_KEYS_ALT) {
            @Override
            public void onCountChanged(int count) {
                setFansUpdate(count > 0);
            }
        };
}
