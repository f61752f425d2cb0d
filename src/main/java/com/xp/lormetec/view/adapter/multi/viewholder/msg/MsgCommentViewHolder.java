/*
 * Binds one comment notification row in the message center from a CommentWithReply. bindInfo fills
 * the sender's avatar, name and time, then branches on the item's content string. A comment on a
 * post shows that comment and the post, while a comment on a comment or a reply shows the incoming
 * reply and its target comment. The post's first picture is loaded as the cover. Taps on text,
 * avatar, name, row and reply button are routed to the inherited MsgItemClickListener.
 * initItemView must run first, because it looks up every view the bind steps write to.
 */
package com.xp.lormetec.view.adapter.multi.viewholder.msg;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.CommentInfo;
import com.xp.lormetec.http.json.object.CommentWithReply;
import com.xp.lormetec.http.json.object.ReplyCommentInfo;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.TextSpanUtil;
import com.xp.lormetec.widget.view.UserHeadImage;

import java.lang.ref.WeakReference;

public class MsgCommentViewHolder extends BaseMsgViewHolder {
    /** 去回复 */
    private TextView replyView;
    /** 第一张图片 */
    private GifImageView firstImageView;
    /** 我的昵称 */
    private TextView myNicknameView;
    /** 评论内容 */
    private TextView myContentView;
    /** 别人的评论 */
    private TextView replyContentView;

    private UserHeadImage headImage;
    private TextView userNameView;
    private TextView timeView;
    private LinearLayout rootLayout;

    /** 最上面的分割线 */
    public  View topLineView;

    public MsgCommentViewHolder(NormalMultiTypeAdapter adapter, ViewGroup parent, int itemType) {
        super(adapter, parent, itemType);
    }

    /**
     * 设置回复按钮是否可见
     *
     * @param commentWithReply 评论数据
     * @param replyView        回复按钮
     */
    private void setViewVisible(CommentWithReply commentWithReply, TextView replyView) {
        // INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift
        // from item to item.
        if (commentWithReply.isVisible()) {
            replyView.setVisibility(View.VISIBLE);
        } else {
            replyView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Renders the incoming reply into replyContentView as coloured, clickable segments; a null
     * info leaves the view untouched.
     */
    private void bindReply(final ReplyCommentInfo info) {
        if (info != null) {
            // 别人评论内容
            if (info.isDeleted()) {
                // 评论已删除
                setDeletedText(replyContentView, false);
                // A deleted reply still opens its post when tapped.
                setSquareClickListener(replyContentView, info.getSquareInfo());
            } else {
                // Four segments: reply label, replier's nickname, separator and content.
                // getReplyUser() must be non-null here, and index 1 being the nickname is what the
                // click handler relies on.
                String[] textAry = {mAdapter.getContext().getString(R.string.reply) + " ",
                        info.getReplyUser().getNickname(), ": ", info.getContent()};
                int[] colorAry = {ContextCompat.getColor(mAdapter.getContext(), R.color.comment_type),
                        ContextCompat.getColor(mAdapter.getContext(), R.color.yellow_text_color),
                        ContextCompat.getColor(mAdapter.getContext(), R.color.comment_type),
                        ContextCompat.getColor(mAdapter.getContext(), R.color.comment_content)};
                TextSpanUtil.highlightSegments(replyContentView, textAry, colorAry, new TextSpanUtil.SegmentClickListener() {
                    @Override
                    public void onSegmentClick(int which) {
                        // Segment 1 opens the replier's profile; every other index opens the post.
                        if (which == 1) {
                            // 用户昵称
                            if (null != listener) {
                                listener.onSquareUserClick(info.getReplyUser());
                            }
                        } else {
                            // 内容
                            if (null != listener) {
                                listener.onSquareClick(info.getSquareInfo());
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Shows the post as a nickname plus text pair, after logging it.
     */
    private void bindSquare(ReplyCommentInfo info) {
        final SquareInfo squareInfo = info.getSquareInfo();
        DebugLog.debug("MsgCommentViewHolder", "squareInfo=" + squareInfo);
        bindSquareText(myNicknameView, myContentView, squareInfo);
    }

    /**
     * 显示评论文字
     *
     * @param info
     */
    private void bindComment(ReplyCommentInfo info) {
        // When the target comment is null, both views keep their earlier contents.
        final CommentInfo commentInfo = info.getTargetComment();
        if (commentInfo != null) {
            myNicknameView.setText(commentInfo.getNickname());
            myNicknameView.setTextColor(mAdapter.getContext().getResources().getColor(R.color.comment_content));
            if (commentInfo.isDeleted()) {
                setDeletedText(myContentView, false);
            } else {
                myContentView.setText(mAdapter.getContext().getString(R.string.comment) + ": " + commentInfo.getContent());
            }
            myContentView.setTextColor(mAdapter.getContext().getResources().getColor(R.color.square_content));
            // Tapping the comment opens its post, even when the comment is deleted.
            setSquareClickListener(myContentView, commentInfo.getSquareInfo());

        }
    }

    /**
     * 显示回复文字
     *
     * @param info
     */
    private void bindReplyComment(ReplyCommentInfo info) {
        // Like bindComment, except the target is itself a reply, so its text is rendered as
        // segments naming who it answered.
        final ReplyCommentInfo commentInfo = info.getTargetComment();
        if (commentInfo != null) {
            myNicknameView.setText(commentInfo.getNickname());
            myNicknameView.setTextColor(ContextCompat.getColor(mAdapter.getContext(), R.color.comment_content));
            if (commentInfo.isDeleted()) {
                setDeletedText(myContentView, false);
                setSquareClickListener(myContentView, commentInfo.getSquareInfo());
            } else {
                // There are only three segments, because the content is merged into the third
                // after ': '. Tapping the content therefore hits index 2 and opens the post.
                String[] textAry = {mAdapter.getContext().getString(R.string.reply) + " ",
                        commentInfo.getReplyUser().getNickname(), ": " + commentInfo.getContent()};
                int[] colorAry = {ContextCompat.getColor(mAdapter.getContext(), R.color.comment_type),
                        ContextCompat.getColor(mAdapter.getContext(), R.color.yellow_text_color),
                        ContextCompat.getColor(mAdapter.getContext(), R.color.comment_type)};
                TextSpanUtil.highlightSegments(myContentView, textAry, colorAry, new TextSpanUtil.SegmentClickListener() {
                    @Override
                    public void onSegmentClick(int which) {
                        if (which == 1) {
                            // 用户昵称
                            if (null != listener) {
                                listener.onSquareUserClick(commentInfo.getReplyUser());
                            }
                        } else {
                            // 内容
                            if (null != listener) {
                                listener.onSquareClick(commentInfo.getSquareInfo());
                            }
                        }
                    }
                });
            }

        }
    }

    /**
     * 填值
     *
     * @param item
     * @param position
     */
    public void bindInfo(CommentWithReply item, final int position) {
        // A null item leaves the whole row unchanged.
        if (item != null) {
            // 显示回复
            setViewVisible(item, replyView);

            final ReplyCommentInfo info = item.getReplyCommentInfo();

            // Forces the root to the full screen width. getWidth() is 0 before the first layout,
            // so this also runs on a freshly created row.
            if (rootLayout.getWidth() != ScreenUtils.screenWidth) {
                rootLayout.getLayoutParams().width = ScreenUtils.screenWidth;
            }

            // The first row hides its top divider; every later row shows it.
            if(position ==0 )
            {
                topLineView.setVisibility(View.GONE);
            }else{
                topLineView.setVisibility(View.VISIBLE);
            }

            SquareUserInfo userInfo = info.getUserInfo();
            // The header block is filled only when the adapter, the fetcher and the user all
            // exist; otherwise it keeps whatever the recycled row showed.
            if (mAdapter != null && mAdapter.getImageFetcher() != null && null != userInfo) {
                headImage.setHeader(mAdapter.getImageFetcher(), userInfo);
                setSquareUserClickListener(headImage, userInfo);
                userNameView.setText(userInfo.getNickname());
                setSquareUserClickListener(userNameView, userInfo);
            }
            timeView.setText(AppUtils.convertTime(item.getTime()));

            // Unknown types skip the text and cover but still get the root and reply listeners.
            // The two comment types load the cover only when the target comment exists.
            if ("comment-status".equals(item.getContent())) {
                // For comment-status, the incoming comment goes to replyContentView and the
                // commented post to the nickname and content pair.
                bindStatus(info);
                bindSquare(info);
                loadSquareCover(info.getSquareInfo(), firstImageView);
            } else if ("comment-comment".equals(item.getContent())) {
                // bindReply writes replyContentView and bindComment writes the nickname and
                // content pair, so the two calls do not overwrite each other.
                bindReply(info);
                bindComment(info);
                if (info.getTargetComment() != null) {
                    loadSquareCover(info.getTargetComment().getSquareInfo(), firstImageView);
                }
            } else if ("comment-reply".equals(item.getContent())) {
                bindReply(info);
                bindReplyComment(info);
                if (info.getTargetComment() != null) {
                    loadSquareCover(info.getTargetComment().getSquareInfo(), firstImageView);
                }
            }
            // Tapping the row as a whole opens the reply's post; child views with their own
            // handlers consume their own taps.
            setSquareClickListener(rootLayout, info.getSquareInfo());
            replyView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        // No position string is passed, and the reply itself is sent as the
                        // CommentInfo, which requires ReplyCommentInfo to be a CommentInfo.
                        listener.onCommentClick(null, info.getSquareInfo(), info);
                    }
                }
            });
        }

    }

    /**
     * Renders the comment as a label segment plus its content with no segment listener. The whole
     * view then gets a single handler that opens the post, whether or not the comment is deleted.
     */
    private void bindStatus(final ReplyCommentInfo info) {
        if (null != info) {
            if (info.isDeleted()) {
                // 评论已删除
                setDeletedText(replyContentView, false);
            } else {
                String[] textAry = {mAdapter.getContext().getString(R.string.has_comment_yours) + ": ",
                        info.getContent()};
                int[] colorAry = {ContextCompat.getColor(mAdapter.getContext(), R.color.comment_type),
                        ContextCompat.getColor(mAdapter.getContext(), R.color.comment_content)};
                TextSpanUtil.highlightSegments(replyContentView, textAry, colorAry, null);
            }
            setSquareClickListener(replyContentView, info.getSquareInfo());
        }
    }

    @Override
    protected void initItemView(ViewGroup parent, int itemType) {
        super.initItemView(parent, itemType);
        // Every id must exist in the layout under parent; a missing one leaves a null field, and
        // the bind steps then throw.
        rootLayout = (LinearLayout) parent.findViewById(R.id.all_linear);
        headImage = (UserHeadImage) parent.findViewById(R.id.iv_square_head);
        userNameView = (TextView) parent.findViewById(R.id.tv_square_user_name);
        timeView = (TextView) parent.findViewById(R.id.tv_square_user_time);
        replyView = (TextView) parent.findViewById(R.id.tv_reply);
        replyContentView = (TextView) parent.findViewById(R.id.tv_reply_content);
        myNicknameView = (TextView) parent.findViewById(R.id.tv_my_nickname);
        myContentView = (TextView) parent.findViewById(R.id.tv_my_content);
        firstImageView = (GifImageView) parent.findViewById(R.id.iv_first);
        topLineView = parent.findViewById(R.id.view_top_line);
        // Registers weak references to the avatar's two images and to the cover in the adapter's
        // list, so the adapter can reach these views without keeping them from being collected.
        if (null != mAdapter && null != mAdapter.getMLists()) {
            mAdapter.getMLists().add(new WeakReference(headImage.getBigImage()));
            mAdapter.getMLists().add(new WeakReference(headImage.getSmallImage()));
            mAdapter.getMLists().add(new WeakReference(firstImageView));
        }
    }

    @Override
    public void onBindView(Object item, int position) {
        // The adapter must pass only CommentWithReply items here. Any other type throws
        // ClassCastException, while null passes the cast and bindInfo ignores it.
        bindInfo((CommentWithReply) item, position);
    }
}
