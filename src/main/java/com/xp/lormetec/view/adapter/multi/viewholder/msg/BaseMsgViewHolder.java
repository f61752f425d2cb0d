/*
 * Shared base for message-center rows whose items are BaseCommentInfo subclasses. Subclasses call
 * its helpers while binding: the set*ClickListener methods attach handlers that forward a captured
 * model to the MsgItemClickListener, and bindSquareText and setDeletedText fill name and text
 * views. The load*Cover methods show or hide a GifImageView depending on whether a cover URL is
 * available. The listener field is read when a click happens, not when the handler is attached, so
 * setListener may come before or after binding, and a null listener turns clicks into no-ops.
 */
package com.xp.lormetec.view.adapter.multi.viewholder.msg;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.BaseCommentInfo;
import com.xp.lormetec.http.json.object.CommentInfo;
import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.ViewUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 消息中心基类
 */
public abstract class BaseMsgViewHolder<T extends BaseCommentInfo> extends BaseNormalViewHolder<T> {

    /**
     * Callbacks through which a row reports which model was tapped; the holder itself only passes
     * the captured objects on.
     */
    public interface MsgItemClickListener {

        /**
         * 表情包点击事件
         *
         * @param info
         */
        void onPackageClick(ExpPackageInfo info);

        /**
         * 配音点击事件
         *
         * @param works
         */
        void onSoundsClick(SoundsWorks works);

        /**
         * 广场点击事件
         *
         * @param info
         */
        void onSquareClick(SquareInfo info);

        /**
         * 广场用户信息点击事件
         *
         * @param info
         */
        void onSquareUserClick(SquareUserInfo info);

        /**
         * 评论点击事件
         *
         * @param position
         * @param squareInfo
         * @param commentInfo
         */
        void onCommentClick(String position, SquareInfo squareInfo, CommentInfo commentInfo);
    }

    /** 消息点击监听 */
    protected MsgItemClickListener listener;

    public BaseMsgViewHolder(NormalMultiTypeAdapter adapter, ViewGroup parent, int itemType) {
        super(adapter, parent, itemType);
    }

    /**
     * 设置表情包或者gif点击事件
     *
     * @param view   触发点击事件的view
     * @param info   表情包信息
     */
    protected void setPackageClickListener(View view, final ExpPackageInfo info) {
        // A null view is ignored. The info is captured in the handler, so each bind replaces the
        // previous handler with one for the new item.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onPackageClick(info);
                    }
                }
            });
        }
    }

    /**
     * 设置配音点击事件
     *
     * @param view   触发点击事件的view
     * @param works  配音信息
     */
    protected void setSoundsClickListener(View view, final SoundsWorks works) {
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onSoundsClick(works);
                    }
                }
            });
        }
    }

    /**
     * 设置广场点击事件
     *
     * @param view    触发点击事件的view
     * @param info   广场信息
     */
    protected void setSquareClickListener(View view, final SquareInfo info) {
        // Same pattern as the package handler; the captured info may be null and is passed through
        // unchanged.
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onSquareClick(info);
                    }
                }
            });
        }
    }

    /**
     * 设置用户信息点击事件
     *
     * @param view     触发点击事件的view
     * @param userInfo 用户信息
     */
    protected void setSquareUserClickListener(View view, final SquareUserInfo userInfo) {
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onSquareUserClick(userInfo);
                    }
                }
            });
        }
    }

    /**
     * 显示文字
     *
     * @param titleView  标题
     * @param descView   描述
     * @param squareInfo 广场信息
     */
    protected void bindSquareText(TextView titleView, TextView descView, SquareInfo squareInfo) {
        // A null squareInfo leaves both views as they were, including the text and click handler
        // from a previous bind.
        if (squareInfo != null) {
            titleView.setText(squareInfo.getNickname());
            titleView.setTextColor(ContextCompat.getColor(mAdapter.getContext(),
                    R.color.comment_content));
            descView.setTextColor(ContextCompat.getColor(mAdapter.getContext(),
                    R.color.square_content));
            // A deleted post shows the deleted notice, which also recolours descView and overrides
            // the colour set just above.
            if (squareInfo.isDeleted()) {
                setDeletedText(descView, true);
            } else {
                String content = squareInfo.getContent();
                // Null or empty content falls back to the publish_square string resource.
                if (TextUtils.isEmpty(content)) {
                    descView.setText(mAdapter.getContext().getString(R.string.publish_square));
                } else {
                    descView.setText(content);
                }
            }
            // The handler is attached even when the post is deleted, so tapping still reports the
            // SquareInfo.
            setSquareClickListener(descView, squareInfo);
        }
    }

    /**
     * 设置已删除
     *
     * @param descView
     * @param isSquare true 表示广场信息，false 表示评论信息
     */
    protected void setDeletedText(TextView descView, boolean isSquare) {
        // With no adapter there is no context for strings or colours, so the view is left
        // unchanged.
        if (mAdapter != null) {
            if (isSquare) {
                descView.setText(mAdapter.getContext().getString(R.string.square_is_deleted));
            } else {
                descView.setText(mAdapter.getContext().getString(R.string.comment_is_deleted));
            }
            descView.setTextColor(ContextCompat.getColor(mAdapter.getContext(), R.color.comment_type));
        }
    }

    /**
     * 加载表情包封面
     * 
     * @param packageInfo 表情包信息
     * @param view 显示对应表情包的view
     */
    protected void loadPackageCover(ExpPackageInfo packageInfo, GifImageView view) {
        if (null != view) {
            view.setStopAllTime(true);
            String url = null;
            // The URL is read inside try, so a null packageInfo becomes a caught exception and url
            // stays null; the check below then decides what to show.
            try {
                url = packageInfo.getCoverUrl();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The view is hidden when the package is missing, deleted or has no cover URL. GONE
            // removes it from layout, so the row closes up around it.
            if (packageInfo == null || packageInfo.isDeleted() || StringUtils.isEmpty(url)) {
                ViewUtils.setVisibilityIfChanged(view, View.GONE);
            } else {
                // With no adapter or fetcher, the view's visibility is left unchanged.
                if (null != mAdapter && null != mAdapter.getImageFetcher()) {
                    try {
                        mAdapter.getImageFetcher().loadImage(url, view, ImageView.ScaleType.CENTER_CROP, new AtomicBoolean(
                                true));
                        // The view is made visible only after loadImage returns without throwing;
                        // if it throws, the previous visibility stays.
                        ViewUtils.setVisibilityIfChanged(view, View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 加载配音封面
     * 
     * @param worksInfo 配音信息
     * @param view 显示对应配音的view
     */
    protected void loadSoundsCover(SoundsWorks worksInfo, GifImageView view) {
        if (null != view) {
            // Same flow as loadPackageCover, using the works' own cover URL.
            view.setStopAllTime(true);
            String url = null;
            try {
                url = worksInfo.getCoverUrl();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (worksInfo == null || worksInfo.isDeleted() || StringUtils.isEmpty(url)) {
                ViewUtils.setVisibilityIfChanged(view, View.GONE);
            } else {
                if (null != mAdapter && null != mAdapter.getImageFetcher()) {
                    try {
                        mAdapter.getImageFetcher().loadImage(url, view, ImageView.ScaleType.CENTER_CROP, new AtomicBoolean(
                                true));
                        ViewUtils.setVisibilityIfChanged(view, View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 加载广场对应的封面
     * 
     * @param info 广场信息
     * @param view 显示对应封面的view
     */
    protected void loadSquareCover(SquareInfo info, GifImageView view) {
        if (null != view) {
            view.setStopAllTime(true);
            String url = null;
            try {
                // The cover is the first picture's URL. A null info, a null list or a list with no
                // first element throws here and is caught, which leaves url null so the view is
                // hidden below.
                url = info.getPicList().get(0).getUrl();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (info == null || info.isDeleted() || StringUtils.isEmpty(url)) {
                ViewUtils.setVisibilityIfChanged(view, View.GONE);
            } else {
                if (null != mAdapter && null != mAdapter.getImageFetcher()) {
                    try {
                        mAdapter.getImageFetcher().loadImage(url, view, ImageView.ScaleType.CENTER_CROP, new AtomicBoolean(
                                true));
                        ViewUtils.setVisibilityIfChanged(view, View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Stores the listener read by every handler this holder creates, including handlers attached
     * earlier.
     */
    public void setListener(MsgItemClickListener listener) {
        this.listener = listener;
    }
}
