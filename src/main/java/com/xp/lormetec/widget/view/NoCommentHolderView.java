/*
 * A placeholder with an icon and a line of text whose message depends on a type code from 1 to 4.
 * A tap on either the icon or the text calls the optional ErrorCommentHandler's onRetry.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xp.lormetec.R;

public class NoCommentHolderView extends FrameLayout {

    private Context context;

    private ImageView holderIcon;
    private TextView descText;
    //1：没有评论  2：加载评论错误 3：网络错误 4：没有话题动态
    private int type;
    
    public NoCommentHolderView(Context context) {
        super(context);
        initView(context);
    }

    public NoCommentHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public NoCommentHolderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * The height comes from a fixed dimension. The type is stored even when it is outside 1 to 4,
     * and in that case the text stays as the layout defines it.
     */
    public static NoCommentHolderView create(Context context, int type, boolean isOffine) {
        NoCommentHolderView view = new NoCommentHolderView(context);
        FrameLayout.LayoutParams lp =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                         context.getResources()
                                             .getDimensionPixelSize(R.dimen.detial_comment_error_view_height));
        view.setLayoutParams(lp);
        view.setType(type);
        switch (type) {
        case 1:
            view.setNoCommentState();
            break;
        case 2:
            view.setErrorCommentState();
            break;
        case 3:
            view.setNetworkState();
            break;
        case 4:
            view.setNoTopicStatusState();
            break;
        default:
            break;
        }
        return view;
    }

    public interface ErrorCommentHandler {
        void onRetry();
    }

    /**
     * Fires for every type, including the no-comment and no-topic states, and does nothing until a
     * handler is set.
     */
    private void onHolderClick() {
        if (errorHandler != null) {
            errorHandler.onRetry();
        }
    }

    private void initView(Context context) {
        this.context = context;
        View v = View.inflate(context, R.layout.view_no_comment_layout, null);
        addView(v);
        holderIcon = (ImageView) v.findViewById(R.id.iv_holder);
        // The icon and the text share one retry path, so either one triggers it.
        holderIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onHolderClick();
            }
        });
        descText = (TextView) v.findViewById(R.id.tv_des);
        descText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onHolderClick();
            }
        });

    }

    private ErrorCommentHandler errorHandler;

    public int getType() {
        return type;
    }

    public void setErrorCommentState() {
        descText.setText(context.getString(R.string.load_comment_fail));
    }

    public void setIErrorCommentHandler(ErrorCommentHandler errorHandler) {
        this.errorHandler = errorHandler;
    }

    public void setNetworkState() {
        descText.setText(context.getString(R.string.no_network_connected));
    }

    public void setNoCommentState() {
        descText.setText(context.getString(R.string.no_comment));
    }

    public void setNoTopicStatusState() {
        descText.setText(context.getString(R.string.no_topic_status));
    }
    
    public void setType(int type) {
        // Only stores the code; the text changes only through the set...State methods or create().
        this.type = type;
    }

}
