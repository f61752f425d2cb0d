/*
 * Backs a RecyclerView that shows one post above its comments: position 0 binds a SquareInfo
 * header, positions 1 to headCount bind PicInfo pictures, then an optional praise row, an optional
 * total-comment row, and finally CommentInfo rows. getItemViewType derives each row's kind only
 * from its position plus headCount, praiseCount and hasTotalComment, so those values must match
 * what sits in mDataList; onCreateViewHolder builds one holder per kind and bindItem casts the
 * list entry to the type that kind expects. The praise fields and the praiseRow placeholder are
 * kept in step with the row at headCount + 1 by the add and remove methods, and each created
 * GifImageView is added as a weak reference to the optional imageRefs list.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.lormetec.apt.service.imageloader.view.RoundGifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.CommentInfo;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.ReplyCommentInfo;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.adapter.OnRecyclerViewItemClickListener;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.HotTopicViewUtils;
import com.xp.lormetec.utils.TextSpanUtil;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.widget.view.UserHeadImage;
import com.xp.lormetec.widget.view.widget.TopicReadMoreTextView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Mixed-row adapter for the detail screen whose clicks reach one OnComplexItemClickListener as
 * (position, action, -1), with these action numbers: 1 attention button, 2 comment row or text, 3
 * user head, name or time, 4 picture, 5 long press on a comment, 6 reply target name, 7 praise
 * avatar (inner position), 8 praise title (position -1), 9 comment image.
 */
public class DetialCommentAdapter extends BaseRecyclerViewAdapter<Serializable> {

    // 当前显示图片的尺寸
    private int fullPicWidth, doublePicWidth, singlePicWidth, tallPicWidth, headLeftMargin;
    /**
     * smallPicSize is the square side of a picture when there is more than one; sideMargin is the
     * left and right inset of the praise and total-comment rows.
     */
    private int smallPicSize, sideMargin;
    /**
     * Known praising users, newest first when added one at a time; only the first five are shown,
     * while praiseCount may be larger than this list.
     */
    private List<SquareUserInfo> praiseUsers = new ArrayList<SquareUserInfo>();
    /**
     * Drives whether a praise row exists: hasPraiseUsers and getFirstCommentPosition test this
     * count, not praiseUsers.size().
     */
    private int praiseCount = 0;
    /**
     * Placeholder CommentInfo (comment type -4) inserted at headCount + 1 for the praise row;
     * addPraiseUsers compares against it by identity to avoid inserting a second one.
     */
    private CommentInfo praiseRow;

    /**
     * View-type numbers returned by getItemViewType; PAYLOAD_COMMENT is the fallback for every
     * position not matched earlier.
     */
    private static final int TYPE_HEADER = 4097;
    private static final int PAYLOAD_PICTURE = 4098;
    private static final int PAYLOAD_COMMENT = 4099;
    private static final int PAYLOAD_BIG_PICTURE = 4100;
    private static final int PAYLOAD_PRAISE = 4103;
    private static final int PAYLOAD_TOTAL_COMMENT = 4102;
    
    
    /**
     * Shared with PriaseUserAdapter; when set, each created GifImageView is appended as a weak
     * reference so the list does not keep recycled views alive.
     */
    protected List<WeakReference<GifImageView>> imageRefs;
    private OnComplexItemClickListener itemClickListener;
    private int hotWordColor;
    private int contentColor;
    private Drawable hotIcon;
    private Drawable hotPointIcon;
    /**
     * Number of picture rows after the header; every position rule adds 1 to it for the header at
     * position 0, so it must be set before rows are laid out.
     */
    private int headCount = 0;
    private boolean hasTotalComment = false; // 用于标识是需要显示全部评论的位置
    /**
     * The same AtomicBoolean instance is handed to every loadImage call, so setLoadPaused changes
     * the flag that all of them were given.
     */
    private AtomicBoolean loadPaused = new AtomicBoolean(false);

    /**
     * Precomputes every picture size once from the screen width and dimension resources, so
     * binding only assigns stored values.
     */
    public DetialCommentAdapter(Context context) {
        super(context);
        setHasStableIds(false);
        // 小图大小
        int offset = mContext.getResources().getDimensionPixelSize(R.dimen.square_pic_margin_interval);
        // Three small squares per row with six margin gaps; e.g. screen 1080 and offset 10 give
        // (1080 - 60) / 3 = 340 px.
        smallPicSize = (ScreenUtils.screenWidth - offset * 6) / 3;

        sideMargin = mContext.getResources().getDimensionPixelSize(R.dimen.detial_comment_left_right_margin);
        // 大图宽度
        int by3 = (ScreenUtils.screenWidth
                - mContext.getResources().getDimensionPixelSize(R.dimen.square_pic_margin_left)
                - mContext.getResources().getDimensionPixelSize(R.dimen.square_pic_margin_right)
                - mContext.getResources().getDimensionPixelSize(R.dimen.square_pic_margin_interval) * 2)
                / 3;
        // by3 is one third of the width left after the outer margins and two gaps; with width
        // 1080, margins 20 and 20 and gap 10, by3 = (1080 - 40 - 20) / 3 = 340, so full = 1020 +
        // 20 = 1040 and double = 680 + 10 = 690.
        fullPicWidth = by3 * 3 + mContext.getResources().getDimensionPixelSize(R.dimen.square_pic_margin_interval) * 2;
        doublePicWidth = by3 * 2 + mContext.getResources().getDimensionPixelSize(R.dimen.square_pic_margin_interval) * 1;

        int value = mContext.getResources().getDimensionPixelSize(R.dimen.detial_comment_pic_left_margin);
        
        // Comment images are narrower by the comment's left indent; with indent 40 the examples
        // above give single 1000 and tall 690 - 20 = 670.
        singlePicWidth = fullPicWidth - value;
        
        tallPicWidth = doublePicWidth - value / 2;

        headLeftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.square_personal_head_left_margin);

        contentColor = mContext.getResources().getColor(R.color.square_content);
        hotWordColor = mContext.getResources().getColor(R.color.search_hot_word_text_color);

        hotIcon = mContext.getResources().getDrawable(R.drawable.square_hot_icon);
        hotPointIcon = mContext.getResources().getDrawable(R.drawable.square_hot_point);
        // Resource drawables start with empty bounds, so each icon gets its minimum size as bounds
        // before being passed to HotTopicViewUtils.
        hotIcon.setBounds(0, 0, hotIcon.getMinimumWidth(), hotIcon.getMinimumHeight());
        hotPointIcon.setBounds(0, 0, hotPointIcon.getMinimumWidth(), hotPointIcon.getMinimumHeight());
        
    }

    /**
     * Entry point for every bind; out-of-range positions are ignored, and the view type of the
     * position chooses which bind method runs and how the list entry is cast.
     */
    private void bindItem(RecyclerView.ViewHolder holder, int position) {
        if (position < 0 || position >= mDataList.size()) {
            return;
        }
        Object object = mDataList.get(position);
        // The casts rely on mDataList holding a SquareInfo at 0, PicInfo entries at picture
        // positions and CommentInfo entries elsewhere; a mismatch throws ClassCastException.
        if (getItemViewType(position) == TYPE_HEADER) {
            bindSquareHead((SquareHeadViewHolder) holder, (SquareInfo) object);
        } else if (getItemViewType(position) == PAYLOAD_PICTURE || getItemViewType(position) == PAYLOAD_BIG_PICTURE) {
            bindPicItem((PicViewHolder) holder, (PicInfo) object);
        } else if (getItemViewType(position) == PAYLOAD_TOTAL_COMMENT) {
            // 全部评论
            bindTotalCommentItem((TotalCommentViewHolder) holder, (CommentInfo) object);
        } else if (getItemViewType(position) == PAYLOAD_PRAISE) {
            // 点赞
            bindPraiseItem((PraiseViewHolder) holder);
        } else if (holder instanceof CommentViewHolder) { // 回复
            CommentViewHolder commentHolder = (CommentViewHolder) holder;
            bindCommentItem(commentHolder, (CommentInfo) object);
        }
    }
    /**
     * Positions the underline view below the middle segment by measuring text with the TextView's
     * paint: leftMargin is the width of segments[0] and width is the width of segments[1]. This
     * assumes the text starts at the parent's left edge, as the total-comment row lays it out. Any
     * exception, such as a short array or other layout params, is printed and the underline keeps
     * its old params.
     */
    private void alignUnderline(TextView textView,String[] segments,View underLine){
        try {
            Paint paint = textView.getPaint();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) underLine.getLayoutParams();
            
            lp.leftMargin = (int) paint.measureText(segments[0]);
            lp.width = (int) paint.measureText(segments[1]);
            DebugLog.info("DetialCommentAdapter","underLineRL.width="+lp.width);
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Binds one comment row: avatar, name and time, then the text as either a plain comment or a
     * reply with a highlighted target name, then at most one image sized from its real dimensions.
     * Every visibility is set in both directions because holders are recycled between comments
     * with and without text or images.
     */
    private void bindCommentItem(CommentViewHolder commentHolder, CommentInfo commentInfo) {
        commentHolder.headView.setHeader(mImageLoader, commentInfo.getUserInfo());
        commentHolder.userName.setText(commentInfo.getUserNickname());
        commentHolder.timeText.setText(AppUtils.convertTime(commentInfo.getTime()));
        // 评论的内容
        if (!StringUtils.isEmpty(commentInfo.getContent())) {
            if (commentHolder.contentText.getVisibility() != View.VISIBLE) {
                commentHolder.contentText.setVisibility(View.VISIBLE);
            }
        } else {
            if (commentHolder.contentText.getVisibility() != View.GONE) {
                commentHolder.contentText.setVisibility(View.GONE);
            }
        }
        
        // A reply always shows text, even with empty content, because the prefix and the target
        // name are always present.
        if(commentInfo instanceof ReplyCommentInfo){ //回复评论
            if (commentHolder.contentText.getVisibility() != View.VISIBLE) {
                commentHolder.contentText.setVisibility(View.VISIBLE);
            }
            // Three segments coloured content, highlight, content, so only the target user's name
            // stands out, e.g. 回复  | name | ：text.
            String[] segments = new String[]{"回复  ",((ReplyCommentInfo)commentInfo).getReplyUserInfo().getUserName(),"：" + commentInfo.getContent()};
            int[] colors = new int[]{contentColor,hotWordColor,contentColor};
            // A click on the name segment (index 1) reports the row's current position with
            // action 6.
            final CommentViewHolder replyHolder = commentHolder;
            TextSpanUtil.highlightSegments(commentHolder.contentText, segments, colors, new TextSpanUtil.SegmentClickListener() {
                
                @Override
                public void onSegmentClick(int segmentIndex) {
                    if(segmentIndex==1){ //点击了回复某人的名字
                        if(itemClickListener!=null){
                            itemClickListener.onItemClick(replyHolder.getPosition(), 6, -1);
                        }
                    }
                }
            });
        }else{
            // Plain comments get no spans, which also replaces spans left by a reply that used
            // this recycled holder.
            commentHolder.contentText.setText(commentInfo.getContent());
        }

        DebugLog.debug("DetialCommentAdapter", DebugLog.isDebuggable() ? "info.hasImage() = " + commentInfo.hasImages() : "");

        if (commentInfo.hasImages()) {
            // Only the first image of the comment is shown.
            PicInfo picInfo = commentInfo.getImageList().get(0);
            if (picInfo != null) {
                DebugLog.debug("DetialCommentAdapter", DebugLog.isDebuggable() ? "picInfo.getRealWidth() = " + picInfo.getRealWidth() + ", picInfo.getRealHeight() = "
                	+ picInfo.getRealHeight() : "");
                LinearLayout.LayoutParams ivlp = (LinearLayout.LayoutParams) commentHolder.emojiImage.getLayoutParams();
	            // Wide or square images take singlePicWidth and keep their aspect ratio; e.g.
	            // width 1000 and a 800 x 400 image give height 1000 * 400 / 800 = 500. A zero real
	            // width yields a square instead of dividing by zero.
	            if (picInfo.getRealWidth() >= picInfo.getRealHeight()) {
	            	// Layout params are written only when the value differs, so an unchanged
	            	// recycled view keeps its params as they are.
	            	if(ivlp.width != singlePicWidth){
	            		ivlp.width = singlePicWidth;
	            	}
	            	int height = picInfo.getRealWidth() == 0 ? singlePicWidth : singlePicWidth * picInfo.getRealHeight() / picInfo.getRealWidth();
	            	if(ivlp.height != height){
	            		ivlp.height = height;
	            	}
	            } else {
	            	// Here height exceeds width; a ratio below 1.3 gives a square (600 x 700 is
	            	// 1.17), otherwise a narrower tallPicWidth frame of the same height (600 x 900
	            	// is 1.5). A zero width makes the float ratio infinite, which takes the tall
	            	// branch.
	            	float ratio = (float) picInfo.getRealHeight() / picInfo.getRealWidth();
	            	if(ratio < 1.3f){
	            		if(ivlp.width != singlePicWidth){
	        				ivlp.width = singlePicWidth;
	        			}
	        			if(ivlp.height != singlePicWidth){
	        				ivlp.height = singlePicWidth;
	        			}
	            	}else{
	            		if(ivlp.width != tallPicWidth){
	        				ivlp.width = tallPicWidth;
	        			}
	        			if(ivlp.height != singlePicWidth){
	        				ivlp.height = singlePicWidth;
	        			}
	            	}
	            }
	            DebugLog.debug("DetialCommentAdapter", DebugLog.isDebuggable() ? "ivlp.width = " + ivlp.width + ", ivlp.height = " + ivlp.height : "");
	            if (commentHolder.emojiImage.getVisibility() != View.VISIBLE) {
	                commentHolder.emojiImage.setVisibility(View.VISIBLE);
	            }

                // CENTER_CROP fills the computed frame, cropping whatever does not fit the chosen
                // ratio.
                mImageLoader.loadImage(picInfo.getPath(), commentHolder.emojiImage, ImageView.ScaleType.CENTER_CROP, loadPaused);
            } else {
                // A null first entry hides the image, as does a comment without images below.
                if (commentHolder.emojiImage.getVisibility() != View.GONE) {
                    commentHolder.emojiImage.setVisibility(View.GONE);
                }
            }
        } else {
            if (commentHolder.emojiImage.getVisibility() != View.GONE) {
                commentHolder.emojiImage.setVisibility(View.GONE);
            }
        }

    }
    
    
    /**
     * Sizes and loads one picture row: with exactly one picture it is shown large with a size from
     * its real dimensions, otherwise as a fixed small square.
     */
    private void bindPicItem(PicViewHolder picHolder, PicInfo picInfo) {
        if (headCount == 1) { // 如果header只有一个，则作为大图，并且大小不固定
            ((FrameLayout.LayoutParams) picHolder.picImage.getLayoutParams()).bottomMargin = headLeftMargin;

            // Large landscape example: fullPicWidth 1040 and a 1200 x 900 image give height 1040 *
            // 900 / 1200 = 780; zero real width gives a square.
            if (picInfo.getRealWidth() >= picInfo.getRealHeight()) {
                picHolder.picImage.getLayoutParams().width = fullPicWidth;
                picHolder.picImage.getLayoutParams().height = picInfo.getRealWidth() == 0 ? fullPicWidth : fullPicWidth * picInfo.getRealHeight() / picInfo.getRealWidth();
            } else {
                float height = picInfo.getRealHeight();
                // A zero width is replaced by 1 so the ratio stays finite; any positive height
                // then exceeds 1.3 and takes the double-width frame.
                float width = picInfo.getRealWidth() == 0 ? 1 : picInfo.getRealWidth();
                float ratio = height / width;
                if (ratio < 1.3f) {
                    picHolder.picImage.getLayoutParams().width = fullPicWidth;
                    picHolder.picImage.getLayoutParams().height = fullPicWidth;
                } else {
                    picHolder.picImage.getLayoutParams().width = doublePicWidth;
                    picHolder.picImage.getLayoutParams().height = fullPicWidth;
                }
            }
            ((FrameLayout.LayoutParams) picHolder.picImage.getLayoutParams()).leftMargin = headLeftMargin;
        } else { // 作为小图
            // Clears a bottom margin left by an earlier large binding of this view.
            if (((FrameLayout.LayoutParams) picHolder.picImage.getLayoutParams()).bottomMargin != 0) {
                ((FrameLayout.LayoutParams) picHolder.picImage.getLayoutParams()).bottomMargin = 0;
            }
            // Compares the measured size, which is 0 before the first layout, so the params are
            // always written on a fresh view.
            if (picHolder.picImage.getHeight() != smallPicSize) {
                picHolder.picImage.getLayoutParams().height = smallPicSize;
            }
            if (picHolder.picImage.getWidth() != smallPicSize) {
                picHolder.picImage.getLayoutParams().width = smallPicSize;
            }
        }
        DebugLog.debug("DetialCommentAdapter", DebugLog.isDebuggable() ? "info.getPath() = " + picInfo.getPath() : "");
        // INVISIBLE rather than GONE keeps the row's space when the picture has no path.
        if (picInfo.getPath() == null) {
            picHolder.picImage.setVisibility(View.INVISIBLE);
        } else {
            if (picHolder.picImage.getVisibility() != View.VISIBLE) {
                picHolder.picImage.setVisibility(View.VISIBLE);
            }
            if (mImageLoader != null) {
                mImageLoader.loadImage(picInfo.getPath(), picHolder.picImage, ImageView.ScaleType.CENTER_CROP, loadPaused);
            }
        }

    }
    
    /**
     * Holder for a picture row whose item view is the FrameLayout built in onCreateViewHolder with
     * the image as its only child.
     */
    private class PicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private FrameLayout frame;
        private GifImageView picImage;

        public PicViewHolder(View itemView) {
            super(itemView);
            frame = (FrameLayout) itemView;
            // Child 0 is the GifImageView added in onCreateViewHolder; the order there must stay
            // the same for this cast.
            picImage = (GifImageView) frame.getChildAt(0);
            picImage.setOnClickListener(this);
            picImage.setDrawMovieType(1);
        }

        @Override
        public void onClick(View v) {
            if(itemClickListener!=null){
                // Reports the holder's current position with action 4, so the listener can map it
                // back to mDataList.
                itemClickListener.onItemClick(getPosition(), 4, -1);
            }
        }

        
    }

    /**
     * prepareData runs before binding so the SquareInfo values read below are ready; the attention
     * button is bound last.
     */
    private void bindSquareHead(SquareHeadViewHolder squareHolder, SquareInfo info) {
        info.prepareData();
        bindSquareInfo(squareHolder, info);

        bindAttentionButton(squareHolder, info);
    }
    /**
     * Title shows the total count and the list shows at most five avatars; with more than five
     * known users the count is prefixed with 等 and capped by formatCount, otherwise the raw count
     * is shown. E.g. six users and praiseCount 12000 give 等  9999+  人为Ta点赞.
     */
    private void bindPraiseItem(PraiseViewHolder praiseHolder) {
        if (praiseUsers.size() > 5) {
            String[] segments = new String[] { "等  ", formatCount(praiseCount), "  人为Ta点赞" };
            int normalColor = mContext.getResources().getColor(R.color.search_hot_word_text_color);
            int[] colors = new int[] { contentColor, normalColor, contentColor };
            TextSpanUtil.highlightSegments(praiseHolder.titleText, segments, colors, null);
        } else {
            String[] segments = new String[] { String.valueOf(praiseCount), "  人为Ta点赞" };
            int normalColor = mContext.getResources().getColor(R.color.search_hot_word_text_color);
            int[] colors = new int[] { normalColor, contentColor };
            TextSpanUtil.highlightSegments(praiseHolder.titleText, segments, colors, null);
        }

        // 刷新数据
        PriaseUserAdapter adapter = (PriaseUserAdapter) praiseHolder.praiseList.getAdapter();
        if (adapter != null) {
            adapter.clear();
            if (praiseUsers.size() > 5) {
                adapter.appendList(praiseUsers.subList(0, 5));
            } else {
                adapter.appendList(praiseUsers);
            }
        }

    }

    /**
     * Finds its views by child index, matching the add order in onCreateViewHolder: 0 divider
     * line, 1 title, 2 avatar list.
     */
    private class PraiseViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout root;
        private TextView titleText;
        private RecyclerView praiseList;

        public PraiseViewHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView;
            titleText = (TextView) root.getChildAt(1);
            praiseList = (RecyclerView) root.getChildAt(2);
        }
    }
    /**
     * The number shown comes from the row's getTime() value passed through
     * AppUtils.convertReadCount, and the underline is then aligned under that middle segment.
     */
    private void bindTotalCommentItem(TotalCommentViewHolder totalHolder, CommentInfo info) {
        String[] segments = new String[] { "全部  ", AppUtils.convertReadCount(info.getTime()), "  条评论" };
        int normalColor = mContext.getResources().getColor(R.color.search_hot_word_text_color);
        int[] colors = new int[] { contentColor, normalColor, contentColor };
        TextSpanUtil.highlightSegments(totalHolder.countText, segments, colors, null);
        alignUnderline(totalHolder.countText, segments, totalHolder.underline);
    }
    /**
     * Child indexes match onCreateViewHolder's add order: 0 divider line, 1 count text, 2
     * underline.
     */
    private class TotalCommentViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout root;
        private TextView countText;
        private View underline;

        public TotalCommentViewHolder(View itemView) {
            super(itemView);
            root = (RelativeLayout) itemView;
            countText = (TextView) root.getChildAt(1);
            underline = root.getChildAt(2);
        }
    }

    /**
     * Holder for an inflated comment layout; one click handler tells the views apart by identity
     * to choose the action number.
     */
    private class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        private LinearLayout itemLayout;
        private UserHeadImage headView;
        private TextView userName, timeText, contentText;
        private GifImageView emojiImage;

        public CommentViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout) itemView.findViewById(R.id.ll_item);
            itemLayout.setOnClickListener(this);
            // Long press on the row reports action 5 and consumes the event only when a listener
            // is set, otherwise the press is left unhandled.
            itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                
                @Override
                public boolean onLongClick(View v) {
                    DebugLog.info("DetialCommentAdapter","mAll onLongClick");
                    if(itemClickListener!=null){
                        itemClickListener.onItemClick(getPosition(), 5, -1);
                        return true;
                    }
                    return false;
                }
            });
            headView = (UserHeadImage) itemView.findViewById(R.id.iv_square_comment_head);
            headView.setOnClickListener(this);
            userName = (TextView) itemView.findViewById(R.id.tv_square_comment_user);
            userName.setOnClickListener(this);
            timeText = (TextView) itemView.findViewById(R.id.tv_square_comment_time);
            contentText = (TextView) itemView.findViewById(R.id.tv_square_comment_content);
            // Same long-press action as the row, needed because the text view handles its own
            // touches once it has click listeners.
            contentText.setOnLongClickListener(new View.OnLongClickListener() {
                
                @Override
                public boolean onLongClick(View v) {
                    DebugLog.info("DetialCommentAdapter","mContent onLongClick");
                    if(itemClickListener!=null){
                        itemClickListener.onItemClick(getPosition(), 5, -1);
                        return true;
                    }
                    return false;
                }
            });
            contentText.setOnClickListener(this);
            emojiImage = (GifImageView) itemView.findViewById(R.id.giv_biaoqing);
            emojiImage.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if(itemClickListener!=null){
                int position = -1;
                // Row and text both report action 2; head and name report 3 and the image 9; other
                // views send nothing.
                if(v==itemLayout || v == contentText){
                    position = getPosition();
                    itemClickListener.onItemClick(position, 2, -1);
                }else if(v==headView || v==userName){
                    itemClickListener.onItemClick(getPosition(), 3, -1);
                }else if(v==emojiImage){
                    itemClickListener.onItemClick(getPosition(), 9, -1);
                }
            }
        }
    }

    /**
     * Holder for the post header; its long press copies the post text instead of reporting to the
     * listener.
     */
    private class SquareHeadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private RelativeLayout headLayout;
        private UserHeadImage headImage;
        private TextView nameText, timeText, attentionButton;
        private TextView hotIconView;
        private TopicReadMoreTextView contentText;

        public SquareHeadViewHolder(View itemView) {
            super(itemView);

            headLayout = (RelativeLayout) itemView.findViewById(R.id.rl_head_item);
            headImage = (UserHeadImage) itemView.findViewById(R.id.iv_square_head);
            headImage.setOnClickListener(this);
            nameText = (TextView) itemView.findViewById(R.id.tv_square_user_name);
            nameText.setOnClickListener(this);
            timeText = (TextView) itemView.findViewById(R.id.tv_square_user_time);
            timeText.setOnClickListener(this);
            attentionButton = (TextView) itemView.findViewById(R.id.tv_square_attention);
            attentionButton.setOnClickListener(this);
            contentText = (TopicReadMoreTextView) itemView.findViewById(R.id.tv_detial_comment_content);
            contentText.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View view) {
                    // Copies the trimmed text and toasts success or failure; the tag "onLongClick"
                    // is set after each long press either way, and returning true consumes the
                    // press.
                    if (StringUtils.copyToClipboard(contentText.getText().toString().trim(), mContext)) {
                        AppUtils.showToast(mContext.getString(R.string.copy_succ));
                    } else {
                        AppUtils.showToast(mContext.getString(R.string.copy_fail));
                    }
                    view.setTag("onLongClick");
                    return true;
                }
            });
            hotIconView = (TextView) itemView.findViewById(R.id.tv_hot_icon);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // Attention reports action 1, while name, avatar and time all report 3 like a
                // comment's author.
                int itemPosition = SquareHeadViewHolder.this.getPosition();
                if (v == attentionButton) {
                    itemClickListener.onItemClick(itemPosition, 1, -1);
                }

                if (v == nameText || v == headImage || v == timeText) {
                    itemClickListener.onItemClick(itemPosition, 3, -1);
                }
            }
        }
    }

    /**
     * HotTopicViewUtils fills the content view and hot icon; afterwards the content is hidden when
     * the post text is empty, whatever that call set.
     */
    private void bindSquareInfo(SquareHeadViewHolder squareHolder, SquareInfo info) {
        squareHolder.headImage.setHeader(mImageLoader, info.getUserInfo());
        squareHolder.nameText.setText(info.getUserAvatar());
        HotTopicViewUtils.updateHotAndTopicContent(squareHolder.hotIconView,
                squareHolder.contentText, info, true, hotIcon, hotPointIcon, mContext, true);
        if (StringUtils.isEmpty(info.getContent())) {
            ViewUtils.setVisibilityIfChanged(squareHolder.contentText, View.GONE);
        } else {
            ViewUtils.setVisibilityIfChanged(squareHolder.contentText, View.VISIBLE);
        }
        squareHolder.timeText.setText(AppUtils.convertTime(info.getTime()));
    }

    private void bindAttentionButton(SquareHeadViewHolder squareHolder, SquareInfo info) {
        // The button is hidden on the logged-in user's own post.
        if (info.getUserInfo().isLoginUser()) {
            squareHolder.attentionButton.setVisibility(View.GONE);
        } else {
            squareHolder.attentionButton.setVisibility(View.VISIBLE);
            // isUserVerified chooses between the selected cancel state and the unselected follow
            // state, each with its own text and colour.
            if(info.isUserVerified()){ 
                squareHolder.attentionButton.setSelected(true);
                squareHolder.attentionButton.setText(mContext.getString(R.string.cancel_attention));
                squareHolder.attentionButton.setTextColor(mContext.getResources().getColor(R.color.square_have_attention_text_color));
            } else { 
                squareHolder.attentionButton.setSelected(false);
                squareHolder.attentionButton.setText(mContext.getString(R.string.pay_attention));
                squareHolder.attentionButton.setTextColor(mContext.getResources().getColor(R.color.search_hot_word_text_color));
            }
        }
    }

    /**
     * Caps the displayed count; e.g. 9999 gives "9999", 12000 gives "9999+".
     */
    private String formatCount(int count) {
        return count > 9999 ? "9999+" : String.valueOf(count);
    }
    public int getHeadCount() {
        return headCount;
    }

    /**
     * Changes every derived position at once without a notify call, so it belongs before the data
     * is loaded or before a full refresh.
     */
    public void setHeadCount(int headCount) {
        this.headCount = headCount;
    }

    /**
     * Inserts the comment first among comments, directly after header, pictures, praise and total
     * rows; both calls return the same index because nothing changes between them.
     */
    public void addComment(CommentInfo info) {
        mDataList.add(getFirstCommentPosition(), info);
        notifyItemInserted(getFirstCommentPosition());
    }

    /**
     * With praise already shown, the user is put first and the existing row refreshed; otherwise
     * the count becomes 1 and a new placeholder row is inserted at headCount + 1, which
     * getItemViewType then reports as the praise row.
     */
    public void addPraiseUser(SquareUserInfo userInfo) {
        if (userInfo != null) {
            if (hasPraiseUsers()) { // 在最前面
                praiseUsers.add(0, userInfo);
                praiseCount++;
                notifyItemChanged(headCount + 1);
            } else {
                praiseUsers.add(userInfo);
                praiseCount = 1;

                CommentInfo info = new CommentInfo();
                praiseRow = info;
                info.setCommentType(-4);
                mDataList.add(headCount + 1, info);
                notifyItemInserted(headCount + 1);
            }
        }
    }

    public void setItemClickListener(OnComplexItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setImageRefs(List<WeakReference<GifImageView>> imageRefs) {
        this.imageRefs = imageRefs;
    }

    public void setLoadPaused(boolean paused) {
        this.loadPaused.set(paused);
    }

    public int getPraiseCount() {
        return praiseCount;
    }

    public SquareUserInfo getPraiseUser(int position) {
        if (position >= 0 && position < praiseUsers.size()) {
            return praiseUsers.get(position);
        }
        return null;
    }

    /**
     * Removes by equality; while the count stays above zero the row is refreshed, and at zero the
     * row at headCount + 1 is removed if that index exists.
     */
    public void removePraiseUser(SquareUserInfo info) {
        if (info != null) {
            praiseUsers.remove(info);
            praiseCount--;
            if (hasPraiseUsers()) {
                notifyItemChanged(headCount + 1);
            } else {
                int position = headCount + 1;
                if (position >= 0 && position < mDataList.size()) {
                    mDataList.remove(position);
                    notifyItemRemoved(position);
                }
            }
        }
    }

    /**
     * Skips null or empty lists and lists whose users are all already present; otherwise all given
     * users are appended. praiseCount is not changed here, and the row is typed as praise only
     * while praiseCount is above zero, so setPraiseCount supplies the total.
     */
    public void addPraiseUsers(List<SquareUserInfo> list) {
        if ((list != null) && (list.size() > 0) && (!praiseUsers.containsAll(list))) { // 不存在该用户
            praiseUsers.addAll(list);

            // Reuses the placeholder when it is still at headCount + 1, compared by identity, so
            // repeated pages do not insert a second praise row.
            if (praiseRow != null && headCount + 1 < mDataList.size() && mDataList.get(headCount + 1) == praiseRow) {
                notifyItemChanged(headCount + 1);
                return;
            }
            CommentInfo info = new CommentInfo();
            praiseRow = info;
            info.setCommentType(-4);
            mDataList.add(headCount + 1, info);
            notifyItemInserted(headCount + 1);
        }
    }

    public void setHasTotalComment(boolean hasTotalComment) {
        this.hasTotalComment = hasTotalComment;
    }

    public void setPraiseCount(int count) {
        this.praiseCount = count;
    }

    public boolean hasPraiseUsers() {
        return praiseCount > 0;
    }

    @Override
    public void clear() {
        super.clear();
    }

    /**
     * Index of the first real comment; e.g. headCount 3 with both a praise and a total row gives 3
     * + 1 + 1 + 1 = 6: header 0, pictures 1 to 3, praise 4, total 5.
     */
    public int getFirstCommentPosition() {
        return headCount + 1 + (hasTotalComment ? 1 : 0) + (hasPraiseUsers() ? 1 : 0);
    }

    public boolean hasComments() {
        DebugLog.debug("DetialCommentAdapter", DebugLog.isDebuggable() ? "mDataList.size() = " + mDataList.size() + ", getFirstCommenPosition() = "
                + getFirstCommentPosition() : "");
        // True when any entry lies past the fixed rows; with 9 entries and first comment at 6
        // there are comments, and getCommentCount gives 3.
        return mDataList.size() > getFirstCommentPosition();
    }

    public int getCommentCount() {
        return mDataList.size() - getFirstCommentPosition();
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, matching setHasStableIds(false) in the constructor.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEADER;
        }
        if (position >= 1 && position <= headCount) {
            if (headCount == 1) {
                return PAYLOAD_BIG_PICTURE;
            }
            return PAYLOAD_PICTURE;
        }
        if (hasPraiseUsers() && position == headCount + 1) { // 点赞用户header
            return PAYLOAD_PRAISE;
        }
        if (hasTotalComment && position == getFirstCommentPosition() - 1) {
            return PAYLOAD_TOTAL_COMMENT;
        }
        return PAYLOAD_COMMENT;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        DebugLog.debug("DetialCommentAdapter", DebugLog.isDebuggable() ? "onCreateViewHolder viewType = " + viewType : "");
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_HEADER) {
            View itemView = View.inflate(mContext, R.layout.view_detial_comment_head_info, null);
            SquareHeadViewHolder headerHolder = new SquareHeadViewHolder(itemView);
            holder = headerHolder;
            if (imageRefs != null) {
                imageRefs.add(new WeakReference<GifImageView>(headerHolder.headImage.getBigImage()));
                imageRefs.add(new WeakReference<GifImageView>(headerHolder.headImage.getSmallImage()));
            }
        } else if (viewType == PAYLOAD_PICTURE || viewType == PAYLOAD_BIG_PICTURE) {
            FrameLayout frame = new FrameLayout(mContext);
            GifImageView picImage = new GifImageView(mContext);
            picImage.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            picImage.setBackgroundResource(android.R.color.white);
            frame.addView(picImage);
            PicViewHolder picHolder = new PicViewHolder(frame);
            holder = picHolder;
            if(imageRefs!=null){
                imageRefs.add(new WeakReference<GifImageView>(picHolder.picImage));
            }
        } else if (viewType == PAYLOAD_PRAISE) { // 点赞用户
            RelativeLayout root = new RelativeLayout(mContext);
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mContext.getResources()
                    .getDimensionPixelSize(R.dimen.detial_comment_priase_person_height));
            frameParams.leftMargin = sideMargin;
            frameParams.rightMargin = sideMargin;
            root.setLayoutParams(frameParams);

            View line = new View(mContext);
            RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
            line.setLayoutParams(lineParams);
            line.setBackgroundColor(mContext.getResources().getColor(R.color.item_fenge_line_color));
            root.addView(line);
            TextView titleText = new TextView(mContext);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            textParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            titleText.setLayoutParams(textParams);
            titleText.setGravity(Gravity.CENTER);
            titleText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // The title reports position -1 with action 8 since it stands for the
                        // whole praise list.
                        itemClickListener.onItemClick(-1, 8, -1);
                    }
                }
            });
            root.addView(titleText);
            RecyclerView praiseList = new RecyclerView(mContext);
            RelativeLayout.LayoutParams praisePersonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, mContext.getResources()
                    .getDimensionPixelSize(R.dimen.detial_comment_priase_person_head_height));
            praisePersonParams.addRule(RelativeLayout.CENTER_VERTICAL);
            praiseList.setLayoutParams(praisePersonParams);
            LinearLayoutManager llm = new LinearLayoutManager(mContext);
            llm.setOrientation(LinearLayoutManager.HORIZONTAL);
            praiseList.setLayoutManager(llm);
            PriaseUserAdapter pua = new PriaseUserAdapter(mContext);
            // The inner adapter shares the same imageRefs list, so its avatar images are
            // registered alongside this adapter's.
            pua.setImageRefs(imageRefs);
            pua.setOnRecyclerViewListener(new OnRecyclerViewItemClickListener() {

                @Override
                public void onItemClick(int position, View target) {
                    if (itemClickListener != null) {
                        // Reports the avatar's position within the inner list, not within this
                        // adapter, with action 7.
                        itemClickListener.onItemClick(position, 7, -1);
                    }
                }
            });
            praiseList.setAdapter(pua);
            root.addView(praiseList);
            PraiseViewHolder praiseHolder = new PraiseViewHolder(root);
            holder = praiseHolder;
        } else if (viewType == PAYLOAD_TOTAL_COMMENT) { // 全部评论
            RelativeLayout root = new RelativeLayout(mContext);
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mContext.getResources()
                    .getDimensionPixelSize(R.dimen.detial_comment_total_comment_height));
            frameParams.leftMargin = sideMargin;
            frameParams.rightMargin = sideMargin;
            root.setLayoutParams(frameParams);

            View line = new View(mContext);
            RelativeLayout.LayoutParams lineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 1);
            line.setLayoutParams(lineParams);
            line.setBackgroundColor(mContext.getResources().getColor(R.color.item_fenge_line_color));
            root.addView(line);
            TextView countText = new TextView(mContext);
            countText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            countText.setLayoutParams(params);
            countText.setGravity(Gravity.CENTER);
            root.addView(countText);
            View underLine = new View(mContext);
            underLine.setBackgroundColor(mContext.getResources().getColor(R.color.search_hot_word_text_color));
            // The underline starts as WRAP_CONTENT at the bottom edge; alignUnderline later sets
            // its left margin and width to the number's text.
            RelativeLayout.LayoutParams underLineParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, mContext.getResources()
                    .getDimensionPixelSize(R.dimen.detial_comment_total_comment_underline_height));
            underLineParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            underLine.setLayoutParams(underLineParams);
            root.addView(underLine);
            TotalCommentViewHolder totalHolder = new TotalCommentViewHolder(root);
            holder = totalHolder;
        } else {
            View itemView = View.inflate(mContext, R.layout.view_square_comment_item_layout, null);
            CommentViewHolder commentHolder = new CommentViewHolder(itemView);
            holder = commentHolder;
            if (imageRefs != null) {
                imageRefs.add(new WeakReference<GifImageView>(commentHolder.headView.getBigImage()));
                imageRefs.add(new WeakReference<GifImageView>(commentHolder.headView.getSmallImage()));
                imageRefs.add(new WeakReference<GifImageView>(commentHolder.emojiImage));
            }
        }
        return holder;
    }

    /**
     * Inner horizontal adapter for praise avatars, filled by bindPraiseItem with at most five
     * users; every item has the same single view type.
     */
    public class PriaseUserAdapter extends BaseRecyclerViewAdapter<SquareUserInfo> {
        /**
         * headSize is the square avatar side and headMargin the gap added to the right of each
         * avatar.
         */
        private int headSize = 0;
        private List<WeakReference<GifImageView>> imageRefs;
        private int headMargin;

        class HeadViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public UserHeadImage headImage;
            public RoundGifImageView bigHeadView;

            public HeadViewHolder(View itemView) {
                super(itemView);
                headImage = (UserHeadImage) itemView;
                bigHeadView = headImage.getBigImage();
                bigHeadView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Uses the listener field inherited from BaseRecyclerViewAdapter, set by
                // setOnRecyclerViewListener in the outer onCreateViewHolder.
                if (onRecyclerViewItemClickListener != null) {
                    onRecyclerViewItemClickListener.onItemClick(getPosition(), bigHeadView);
                }
            }

        }

        public PriaseUserAdapter(Context context) {
            super(context);
            headSize = mContext.getResources().getDimensionPixelSize(R.dimen.detial_comment_priase_person_head_height);
            headMargin = mContext.getResources().getDimensionPixelSize(R.dimen.detial_comment_priase_person_head_right_margin);
        }

        private void bindHead(HeadViewHolder headHolder, int position, int width, int height) {
            SquareUserInfo info = mDataList.get(position);
            headHolder.headImage.setHeader(mImageLoader, info);
        }

        public void setImageRefs(List<WeakReference<GifImageView>> imageRefs) {
            this.imageRefs = imageRefs;
        }

        @Override
        public void clear() {
            super.clear();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            DebugLog.debug("DetialCommentAdapter", "onBindViewHolder position = " + position);
            RoundGifImageView bigHeadView = ((HeadViewHolder) holder).bigHeadView;

            int width = 0, height = 0;
            // Forces the big avatar image to a headSize square on each bind in case its params
            // hold another width.
            if (bigHeadView.getLayoutParams().width != headSize) {
                bigHeadView.getLayoutParams().width = headSize;
                bigHeadView.getLayoutParams().height = headSize;
                width = height = headSize;
            } else {
                width = height = headSize;
            }
            bindHead((HeadViewHolder) holder, position, width, height);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            DebugLog.debug("DetialCommentAdapter", "onCreateViewHolder");
            UserHeadImage headView = new UserHeadImage(mContext);
            // The item is headSize + headMargin wide, leaving the margin as empty space to the
            // right of each avatar.
            headView.setLayoutParams(new FrameLayout.LayoutParams(headSize + headMargin, headSize));
            headView.setBigImageSize(headSize, headSize, true);
            if (imageRefs != null) {
                imageRefs.add(new WeakReference<GifImageView>(headView.getBigImage()));
                imageRefs.add(new WeakReference<GifImageView>(headView.getSmallImage()));
            }

            HeadViewHolder holder = new HeadViewHolder(headView);
            return holder;
        }

    }



}
