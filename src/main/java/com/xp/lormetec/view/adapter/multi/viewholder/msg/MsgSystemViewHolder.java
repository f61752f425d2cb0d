/*
 * Binds a system recommendation message row: the relative time, a divider above every row but the
 * first, and a content line that depends on the payload type. A SquareUserInfo becomes a
 * friend-joined notice that opens that user. An ExpPackageInfo becomes a notice naming the
 * package, and tapping it opens the package. Subclasses reuse the lookup of contentLayout,
 * timeText and contentText, and override loadStrings and bindData to show other payloads. bindItem
 * calls loadStrings before bindData, so overrides can rely on their strings being ready.
 */
package com.xp.lormetec.view.adapter.multi.viewholder.msg;

import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.http.json.object.SysRecommendComment;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.TextSpanUtil;

/**
 * 消息中的系统推荐
 */

public class MsgSystemViewHolder extends BaseMsgViewHolder {
    /**
     * Exposed to subclasses, which add their own child views into this layout and attach click
     * listeners to it.
     */
    protected LinearLayout contentLayout;
    protected TextView timeText;
    private String friendLabel;
    private String nickLabel;
    protected TextView contentText;
    private String joinLabel;
    private View topLine;
    private String expLabel;
    private String hotExpLabel;

    public MsgSystemViewHolder(NormalMultiTypeAdapter adapter, ViewGroup itemView, int viewType) {
        super(adapter, itemView, viewType);
    }

    private void bindExpPackage(ExpPackageInfo expPackage) {
        if (expPackage != null) {
            // The text reads "<your_exp_package> Title <join_hot_exp_package>", with only the
            // title in yellow and the outer segments in the comment colour. A tap anywhere in the
            // content area opens the package.
            String s1 = expLabel + " ";
            String s2 = expPackage.getTitle() + " ";
            String s3 = hotExpLabel;
            String[] contents = new String[]{s1, s2, s3};
            @ColorInt int color1 = ContextCompat.getColor(mAdapter.getContext(), R.color
                    .comment_content);
            @ColorInt int color2 = ContextCompat.getColor(mAdapter.getContext(), R.color
                    .yellow_text_color);
            @ColorInt int color3 = color1;
            int[] colors = new int[]{color1, color2, color3};
            TextSpanUtil.highlightSegments(contentText, contents, colors, null);
            setPackageClickListener(contentLayout, expPackage);
        }
    }

    /**
     * Builds "<your_friend> A (<nick_name>: B) <join_lormetec>" for friend name A and nickname B.
     * Only the middle segment is highlighted, and the whole content area opens that user.
     */
    private void bindUserInfo(SquareUserInfo userInfo) {
        if (userInfo != null) {
            String s1 = mAdapter.getContext().getString(R.string.your_friend) + " ";
            String s2 = userInfo.getFriendName() + " (" + mAdapter.getContext().getString(R.string.nick_name) + ": "
                    + userInfo.getNickName() + ") ";
            String s3 = mAdapter.getContext().getString(R.string.join_lormetec);
            String[] contents = new String[]{s1, s2, s3};
            @ColorInt int color1 = ContextCompat.getColor(mAdapter.getContext(), R.color
                    .comment_content);
            @ColorInt int color2 = ContextCompat.getColor(mAdapter.getContext(), R.color
                    .yellow_text_color);
            @ColorInt int color3 = color1;
            int[] colors = new int[]{color1, color2, color3};
            TextSpanUtil.highlightSegments(contentText, contents, colors, null);
            setSquareUserClickListener(contentLayout, userInfo);
        }
    }

    protected void loadStrings() {
        // Loaded once per holder. friendLabel serves as the loaded flag, so all five labels are
        // fetched together.
        if (friendLabel == null) {
            friendLabel = mAdapter.getContext().getString(R.string.your_friend);
            nickLabel = mAdapter.getContext().getString(R.string.nick_name);
            joinLabel = mAdapter.getContext().getString(R.string.join_lormetec);
            expLabel = mAdapter.getContext().getString(R.string.your_exp_package);
            hotExpLabel = mAdapter.getContext().getString(R.string.join_hot_exp_package);
        }
    }

    protected void bindData(SysRecommendComment object) {
        // Dispatches on the runtime type. A null payload or any other type leaves the content text
        // as it was.
        Object data = object.getData();
        if (data instanceof SquareUserInfo) {
            bindUserInfo((SquareUserInfo) data);
        } else if (data instanceof ExpPackageInfo) {
            bindExpPackage((ExpPackageInfo) data);
        }
    }

    public void bindItem(SysRecommendComment object, int position) {
        loadStrings();
        // GONE takes the first row's divider out of layout rather than only hiding it.
        if (position == 0) {
            topLine.setVisibility(View.GONE);
        } else {
            topLine.setVisibility(View.VISIBLE);
        }
        timeText.setText(AppUtils.convertTime(object.getTime()));
        bindData(object);
    }

    @Override
    protected void initItemView(ViewGroup itemView, int viewType) {
        super.initItemView(itemView, viewType);
        contentLayout = (LinearLayout) itemView.findViewById(R.id.ll_content);
        timeText = (TextView) itemView.findViewById(R.id.tv_time);
        contentText = (TextView) itemView.findViewById(R.id.tv_content);
        topLine = itemView.findViewById(R.id.view_top_line);
    }

    @Override
    public void onBindView(Object data, int position) {
        bindItem((SysRecommendComment) data, position);
    }
}
