/*
 * Header for an add-friends screen: a search bar stacked above an inflated panel that offers
 * contact import, phone binding or a matched friend count, plus three invitation share areas. The
 * panel is in one of three states set by showBindState, showImportState or showLinkedState, each
 * toggling which left and right groups are visible; initView starts in the import state. Taps on
 * the top area go through handleTopClick to the TopViewClickListener according to the state, while
 * the share areas build a ShareInfo and hand it to the app's share service.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormetec.apt.service.share.ShareInfo;
import com.lormetec.apt.service.share.ShareInfoBuilder;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.ui.presenter.search.ISearchPresenter;
import com.xp.lormetec.utils.SharedPreferencesUtils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.widget.view.widget.ShareHelper;

/**
 * 头部，提示导入通讯录和通讯录好友数量以及绑定手机号
 */
public class AddAttentionHeaderView extends FrameLayout implements View.OnClickListener {
    private final String tag = "AddAttentionHeaderView";
    private RelativeLayout wechatLayout;
    private RelativeLayout weiboLayout;
    private RelativeLayout qqLayout;
    private RelativeLayout topLayout;
    private TextView addressText;
    private View addressPoint;
    private TextView actionText;
    private RelativeLayout friendNumLayout;
    private TextView friendNumText;
    private TextView addText;
    private View mobileView;
    private FrameLayout bindPhoneLayout;
    private View bindPhonePoint;
    private TextView recommendTitle;
    private TopViewClickListener clickListener;
    /**
     * Current state, one of the three constants below; it is 0 only until initView calls
     * showImportState, and it drives handleTopClick.
     */
    private int state;
    private final int stateBind = 1;//还没绑定
    private final int stateImport = 2;//没有导入通讯录
    private final int stateLinked = 3;//已经联网匹配了 
    /**
     * Receives top area taps: onBindClick in the bind state, onActionClick in the import and
     * linked states.
     */
    public interface TopViewClickListener{
        void onActionClick();
        void onBindClick();
    }
    public AddAttentionHeaderView(Context context) {
        super(context);
        initView(context);
    }

    public AddAttentionHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AddAttentionHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Adds the search bar first, then the panel; the search tap casts context to BaseActivity to
     * open the search activity.
     */
    private void initView(final Context context) {
        View searchLayout = ISearchPresenter.createSearchBar(getContext(),
                3, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        IPresenter.openSearchActivity((BaseActivity) context,
                                3);
                    }
                });
        searchLayout.setBackgroundColor(context.getResources()
                .getColor(R.color.top_view_background));
        addView(searchLayout);

        View root = View.inflate(context, R.layout.view_add_attention_top_item, null);
        DebugLog.d(tag, "mRoot.getLayoutParams()=" + root.getLayoutParams());
        // FrameLayout stacks children at its top, so the panel is pushed down by a top margin
        // equal to the search bar height plus its top and bottom margins plus top_view_margin_top,
        // e.g. 120 + 0 + 0 + 16 = 136 pixels.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) searchLayout.getLayoutParams();
        FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int left = layoutParams.height + layoutParams.topMargin;
        rootParams.topMargin = left + layoutParams.bottomMargin + context.getResources().getDimensionPixelSize(R.dimen.top_view_margin_top);

        root.setLayoutParams(rootParams);
        addView(root);
        wechatLayout = (RelativeLayout) root.findViewById(R.id.rl_wechat);
        weiboLayout = (RelativeLayout) root.findViewById(R.id.rl_weibo);
        qqLayout = (RelativeLayout) root.findViewById(R.id.rl_qq);
        wechatLayout.setOnClickListener(this);
        weiboLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        topLayout = (RelativeLayout) root.findViewById(R.id.rl_top);
        topLayout.setOnClickListener(this);
        addressText = (TextView) root.findViewById(R.id.tv_address);
        addressPoint = root.findViewById(R.id.address_point);
        mobileView = root.findViewById(R.id.view_mobile);
        bindPhoneLayout = (FrameLayout) root.findViewById(R.id.fl_bind_phone);
        bindPhonePoint = root.findViewById(R.id.bind_phone_point);
        actionText = (TextView) root.findViewById(R.id.tv_do_immediately);
        friendNumLayout = (RelativeLayout) root.findViewById(R.id.rl_friend_num);
        friendNumText = (TextView) root.findViewById(R.id.tv_friend_num);
        addText = (TextView) root.findViewById(R.id.tv_add);
        recommendTitle = (TextView) root.findViewById(R.id.tv_recommend_title);
        // Sets the initial import state and its texts and icon.
        showImportState();
    }

    /**
     * Does nothing without a listener. The import state clears the last synced address book data
     * before calling the action; the linked state calls the same action without clearing.
     */
    private void handleTopClick() {
        if(clickListener != null) {
            if(state == stateBind) {
                clickListener.onBindClick();
            }else if(state == stateImport) {
                SharedPreferencesUtils.clearLastSyncAddressBookData(getContext());
                clickListener.onActionClick();
            }else if(state == stateLinked) {
                clickListener.onActionClick();
            }
        }
    }
    /**
     * Left group one is the address text and its dot; left group two is the mobile icon, bind
     * layout and its dot; the right groups are the action text or the friend count.
     */
    private void setLeftOneVisible(int visibility) {
        ViewUtils.setVisibilityIfChanged(addressText, visibility);
        ViewUtils.setVisibilityIfChanged(addressPoint, visibility);
    }
    private void setLeftTwoVisible(int visibility) {
        ViewUtils.setVisibilityIfChanged(mobileView, visibility);
        ViewUtils.setVisibilityIfChanged(bindPhoneLayout, visibility);
        ViewUtils.setVisibilityIfChanged(bindPhonePoint, visibility);
    }
    private void setRightOneVisible(int visibility) {
        ViewUtils.setVisibilityIfChanged(actionText, visibility);
    }
    private void setRightTwoVisible(int visibility) {
        ViewUtils.setVisibilityIfChanged(friendNumLayout, visibility);
    }
    /**
     * Bind state: the bind group on the left and a bind action with its icon on the right.
     */
    public void showBindState() {
        state = stateBind;
        setLeftTwoVisible(View.VISIBLE);
        setRightOneVisible(View.VISIBLE);
        setLeftOneVisible(View.GONE);
        setRightTwoVisible(View.GONE);
        actionText.setText(getContext().getString(R.string.bind_immediately));
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.bind_icon);
        // setCompoundDrawables draws nothing without bounds, so the drawable first gets its
        // minimum size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        actionText.setCompoundDrawables(null, drawable, null, null);
    }
    /**
     * Linked state: address text and friend count; addressPoint is hidden again right after
     * setLeftOneVisible made it visible.
     */
    public void showLinkedState(int friendNum) {
        state = stateLinked;
        setLeftOneVisible(View.VISIBLE);
        setRightTwoVisible(View.VISIBLE);
        setLeftTwoVisible(View.GONE);
        setRightOneVisible(View.GONE);
        ViewUtils.setVisibilityIfChanged(addressPoint, View.GONE);
        setFriendNum(friendNum);
        addressText.setText(getContext().getString(R.string.has_linked_address));
    }
    /**
     * Import state: not-imported text with its dot and an import action with its icon.
     */
    public void showImportState() {
        state = stateImport;
        setLeftOneVisible(View.VISIBLE);
        setRightOneVisible(View.VISIBLE);
        setLeftTwoVisible(View.GONE);
        setRightTwoVisible(View.GONE);
        actionText.setText(getContext().getString(R.string.start_import));
        Drawable drawable = getContext().getResources().getDrawable(R.drawable.import_icon);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        actionText.setCompoundDrawables(null, drawable, null, null);
        addressText.setText(getContext().getString(R.string.not_import_address));
    }
    /**
     * Top area taps go to handleTopClick; any other view shares an invitation with the app logo
     * and download URL, and the share service receives the context cast to BaseActivity.
     */
    @Override
    public void onClick(View v) {
        if (v == topLayout) {
            handleTopClick();
        }else{
            // Defaults used by the wechat area, which only overrides title and content; the weibo
            // area uses an empty title.
            int type = 1;
            String title = "";
            String content = "";
            if (v == wechatLayout) {
                title = getContext().getString(R.string.invitation_title);
                content = getContext().getString(R.string.invitation_text);
            } else if (v == weiboLayout) {
                type = 5;
                title = "";
                content = getContext().getString(R.string.recommend_title);
            } else if (v == qqLayout) {
                type = 3;
                title = getContext().getString(R.string.app_name);
                content = getContext().getString(R.string.invitation_text);
            }
            ShareInfo shareInfo = new ShareInfoBuilder().setType(type).setTitle(title)
                    .setContent(content)
                    .setImagePath(ShareHelper.buildAppLogo(getContext()))
                    .setUrl("http://app.example/download.html").build();

            MakePicConfig.getConfig().getApp().getShareService()
                    .share((BaseActivity) getContext(), shareInfo);
        }
    }
    public void setClickTopViewListener(TopViewClickListener clickListener) {
        this.clickListener = clickListener;
    }
    /**
     * Caps the shown count at 999 and shows addText above that, e.g. 1500 shows 999 plus addText;
     * negative counts show 0, and 0 to 999 show as they are. Nothing happens before friendNumText
     * is found.
     */
    public void setFriendNum(int friendNum) {
        DebugLog.d(tag, DebugLog.isDebug() ? "setFriendNum=" + friendNum : "");
        if(friendNumText != null) {
            if(friendNum > 999) {
                friendNumText.setText("999");
                ViewUtils.setVisibilityIfChanged(addText, View.VISIBLE);
            }else {
                friendNumText.setText(friendNum >= 0 ? String.valueOf(friendNum) : "0");
                ViewUtils.setVisibilityIfChanged(addText, View.GONE);
            }
        }
    }
    public void setRecommendTitleVisible(int visibility) {
        ViewUtils.setVisibilityIfChanged(recommendTitle, visibility);
    }
}
