package com.xp.lormetec.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The square's message menu: a panel at the bottom with one row per message type (comments,
 * praises, new fans) and a cancel row; a tap outside the panel cancels too.
 */
public class SquareMsgView extends FrameLayout {

    public static final int TYPE_COMMENT = 0;
    public static final int TYPE_PRAISE = 1;
    public static final int TYPE_FANS = 2;

    public interface OnChooseMsgTypeListener {
        void onMsgTypeChosen(int type);

        void onCancel();
    }

    private OnChooseMsgTypeListener listener;

    public SquareMsgView(Context context) {
        super(context);
        setBackgroundColor(0x80000000);
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        addRow(panel, "评论", TYPE_COMMENT);
        addRow(panel, "赞", TYPE_PRAISE);
        addRow(panel, "粉丝", TYPE_FANS);
        addRow(panel, "取消", -1);
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    private void addRow(LinearLayout panel, String text, final int type) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        int padding = (int) (14 * getResources().getDisplayMetrics().density);
        row.setPadding(0, padding, 0, padding);
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (type < 0) {
                    listener.onCancel();
                } else {
                    listener.onMsgTypeChosen(type);
                }
            }
        });
        panel.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void setChooseMsgTypeHnadler(OnChooseMsgTypeListener listener) {
        this.listener = listener;
    }
}
