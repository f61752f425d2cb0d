/*
 * Shows a profile header with a back button, avatar, name, gender icon, attention and fan counts
 * and one text button, and forwards taps to a single PersonalViewAction listener. initView
 * inflates the layout and wires every click handler once, at construction. The notify helpers drop
 * events while no listener is set. The personal flag decides what the text button does: while true
 * it raises onEditClick, while false onAttentionClick. setPersonal and setAttention both write
 * that button's label, so whichever runs last decides what is shown.
 */
package com.xp.lormetec.widget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.RoundGifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.AppUtils;

public class PersonalInfoView extends FrameLayout {

    private ImageView backView;
    private LinearLayout attentionsLayout, fansLayout;
    private RoundGifImageView headView;
    private TextView attentionText, attentionCountText, fansCountText, nameText;
    private ImageView genderView;

    /**
     * Optional receiver for every tap. It stays null until setPersonalViewAction runs, and each
     * notify helper checks it, so taps before then are ignored.
     */
    private PersonalViewAction action;
    /**
     * Starts true, so a freshly built view treats the text button as an edit button even before
     * setPersonal runs.
     */
    private boolean personal = true;
    private Context context;

    /**
     * Callback contract for the header. onCountClick receives 1 for the fans area and 2 for the
     * attentions area, as wired in initView.
     */
    public interface PersonalViewAction {
        public void onCountClick(int type);

        public void onHeadClick();

        public void onAttentionClick();

        public void onEditClick();

        public void onBackClick();
    }

    private void notifyHeadClick() {
        if (action != null) {
            action.onHeadClick();
        }
    }

    private void notifyCountClick(int type) {
        if (action != null) {
            action.onCountClick(type);
        }
    }

    private void notifyEditClick() {
        // Checks personal again, so the edit callback fires only while personal is true, whoever
        // calls this helper.
        if (personal && action != null) {
            action.onEditClick();
        }
    }

    private void notifyAttentionClick() {
        // Mirror of notifyEditClick: attention events pass on only while personal is false, so at
        // most one of the two callbacks fires per tap.
        if (personal == false && action != null) {
            action.onAttentionClick();
        }
    }

    private void notifyBackClick() {
        if (action != null) {
            action.onBackClick();
        }
    }

    public RoundGifImageView getHeadView() {
        return headView;
    }

    public PersonalInfoView(Context context) {
        super(context);
        initView(context);
    }

    public PersonalInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PersonalInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflated without a parent and then added, so the root layout attributes from the XML are
        // not applied and the FrameLayout's defaults are used instead.
        View view = View.inflate(context, R.layout.view_personal_info_layout, null);
        addView(view);
        backView = (ImageView) view.findViewById(R.id.iv_back);
        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                notifyBackClick();
            }
        });

        attentionsLayout = (LinearLayout) view.findViewById(R.id.ll_attentions);
        attentionsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 2: attentions list
                notifyCountClick(2);
            }
        });
        fansLayout = (LinearLayout) view.findViewById(R.id.ll_fans);
        fansLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 1: fans list
                notifyCountClick(1);
            }
        });
        attentionText = (TextView) view.findViewById(R.id.tv_page_attention);
        attentionText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DebugLog.d("PersonalInfoView", "click mTVAttention");
                // personal is read at tap time, so a later setPersonal call changes what this
                // button does without rewiring the listener.
                if (personal) {
                    notifyEditClick();
                } else {
                    notifyAttentionClick();
                }
            }
        });
        attentionCountText = (TextView) view.findViewById(R.id.tv_attention_count);
        fansCountText = (TextView) view.findViewById(R.id.tv_fans_count);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        headView = (RoundGifImageView) view.findViewById(R.id.iv_personal_photo);
        headView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DebugLog.d("PersonalInfoView", "click mIVHead");
                notifyHeadClick();
            }
        });
        genderView = (ImageView) view.findViewById(R.id.iv_personal_gender);
    }

    public void setPersonalViewAction(PersonalViewAction action) {
        this.action = action;
    }

    @SuppressLint("ResourceAsColor")
    public void setAttention(boolean tag) {
        // The message is built only in debug mode; otherwise an empty string is logged.
        DebugLog.d("PersonalInfoView", DebugLog.isDebug() ? "tag = " + tag : "");
        // true shows the cancel label and its colour, false the follow label and its colour. Call
        // this after setPersonal(false), which would otherwise overwrite the label.
        if (tag) {
            attentionText.setText(context.getString(R.string.cancel_attention));
            attentionText.setTextColor(context.getResources().getColorStateList(R.color.personal_info_has_attention_text_color));
        } else {
            attentionText.setText(context.getString(R.string.pay_attention));
            attentionText.setTextColor(context.getResources().getColorStateList(R.color.personal_info_no_attention_text_color));
        }
    }

    public void setMan() {
        genderView.setVisibility(View.VISIBLE);
        genderView.setBackgroundResource(R.drawable.man_icon);
    }

    public void setWomen() {
        genderView.setVisibility(View.VISIBLE);
        genderView.setBackgroundResource(R.drawable.wemon_icon);
    }

    public void setNone() {
        genderView.setVisibility(View.GONE);
    }

    public void setName(String name) {
        nameText.setText(name);
    }

    public void setFansCount(int count) {
        // The raw count goes through AppUtils.convertPirase before display; zero or negative
        // values are passed to it as they are.
        fansCountText.setText(AppUtils.convertPirase(count));
    }

    public void setAttentionCount(int count) {
        attentionCountText.setText(AppUtils.convertPirase(count));
    }

    /**
     * In personal mode the label becomes the edit text with the no-attention colour. Otherwise
     * only the text changes to the follow label, and the colour from any earlier call is kept.
     */
    public void setPersonal(boolean personal) {
        this.personal = personal;
        if (this.personal) {
            attentionText.setText(context.getString(R.string.history_head_edit));
            attentionText.setTextColor(context.getResources().getColorStateList(R.color.personal_info_no_attention_text_color));
        } else {
            attentionText.setText(context.getString(R.string.pay_attention));
        }
    }
}
