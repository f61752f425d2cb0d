/*
 * Bottom-anchored dialog that shows an optional title, a grid of action cells (icon plus text,
 * four per row) and a cancel button, configured through Builder. The constructor creates the
 * Dialog and initView inflates and attaches the layout. Then bindData fills the views, sizes the
 * grid and sets the window to full width at the bottom; bindData relies on the views that initView
 * looked up. Tapping a cell passes its ActionType to the builder's listener, if there is one, and
 * dismisses; cancel only dismisses.
 */
package com.xp.lormetec.widget.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.DensityUtils;

import java.util.ArrayList;

/**
 * Description:带有多（一行4个）操作项目的弹窗
 */

@SuppressLint("InflateParams")
public class BottomActionDialog {

    private Dialog dialog;
    private TextView titleView;
    private GridView gridView;
    private ActionAdapter adapter;
    private TextView cancelView;
    private Builder builder;


    public BottomActionDialog(Builder builder) {
        this.builder = builder;
        dialog = new Dialog(builder.getContext(), R.style.bottomDialogStyle);
        initView();
        bindData();
    }


    private void initView() {
        View view = LayoutInflater.from(builder.getContext().getApplicationContext()).inflate(R.layout.bottom_action_popup_window, null, false);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        gridView = (GridView) view.findViewById(R.id.gridView);
        cancelView = (TextView) view.findViewById(R.id.tv_cancle);
        dialog.setContentView(view);  //设置布局
    }

    private void bindData() {
        // A title that StringUtils treats as empty hides the title view instead of showing blank
        // text.
        if (StringUtils.isEmpty(builder.getTitle())) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(builder.getTitle());
        }
        adapter = new ActionAdapter();
        gridView.setAdapter(adapter);
        // The adapter keeps the builder's list reference rather than a copy, and setItems
        // refreshes the grid.
        adapter.setItems(builder.getItems());
        if (builder.getItems() != null) {
            // Rows are the item count divided by four, rounded up. For example, 5 items give 5 / 4
            // + 1 = 2 rows and a 232 dp grid, 8 items give 2 rows, and 0 items give a zero height.
            int rows = builder.getItems().size() % 4 == 0 ? builder.getItems().size() / 4 : builder.getItems().size() / 4 + 1;
            // The cast requires the grid's parent in the layout to be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
            layoutParams.height = DensityUtils.dp2px(builder.getContext(), 116 * rows);
            gridView.setLayoutParams(layoutParams);
        }

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //设置dialog参数
        Window window = dialog.getWindow();
        // The window is pinned to the bottom edge at full screen width, with its height following
        // the content.
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // Read once here, so changing the builder's flag after create has no effect; the listener,
        // by contrast, is looked up on every click.
        dialog.setCanceledOnTouchOutside(builder.isCanceledOnTouchOutside());
    }

    public void show() {
        dialog.show();
    }


    /**
     * Defaults are an empty title, an empty item list, no listener and no cancel on outside touch.
     * Each setter returns the builder for chaining, and create builds and binds the dialog at
     * once.
     */
    public static class Builder {

        private Context context;
        private OnActionClickListener listener;
        private String title;
        private ArrayList<ActionItem> items;
        private boolean canceledOnTouchOutside;

        public Builder(Context context) {
            setContext(context);
            title = "";
            items = new ArrayList<>();
            canceledOnTouchOutside = false;
        }

        /**
         * Private, so the context is only set by the constructor.
         */
        private Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Context getContext() {
            return context;
        }

        public Builder setListener(OnActionClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setItems(ArrayList<ActionItem> items) {
            this.items = items;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public ArrayList<ActionItem> getItems() {
            return items;
        }

        public OnActionClickListener getListener() {
            return listener;
        }

        public boolean isCanceledOnTouchOutside() {
            return canceledOnTouchOutside;
        }

        public BottomActionDialog create() {
            return new BottomActionDialog(this);
        }


    }

    /**
     * The value reported to OnActionClickListener for the tapped cell.
     */
    public enum ActionType {
        share_qq, share_wechat, share_wechat_moment, share_qq_zone, share_sinaweibo,//分享项
        recommend_to_fans, save, report, add_to_qq_input,
        set_to_private, set_to_public, delete
    }

    /**
     * An inner class, so its cells can reach the builder's context and listener and dismiss the
     * enclosing dialog.
     */
    public class ActionAdapter extends BaseAdapter {

        private ArrayList<ActionItem> items = new ArrayList<>();

        public ActionItem getAction(int position) {
            return items.get(position);
        }


        public void setItems(ArrayList<ActionItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getAction(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final ActionViewHolder viewHolder;
            // A new cell is inflated only when there is no view to reuse; the holder stored as the
            // tag spares findViewById calls on reuse.
            if (convertView == null) {
                viewHolder = new ActionViewHolder();
                convertView = LayoutInflater.from(builder.getContext()).inflate(R.layout.bottom_popup_action_item, parent, false);
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.image);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.text);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ActionViewHolder) convertView.getTag();
            }
            final ActionItem item = items.get(position);
            viewHolder.iconView.setImageResource(item.iconRes);
            viewHolder.textView.setText(item.text);
            // The click listener is replaced on every bind, so a reused cell reports the item it
            // now shows, not the one it was built for.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (builder.getListener() != null) {
                        builder.getListener().onActionClick(item.type);
                    }
                    // Dismisses after the listener returns, whether or not a listener is set.
                    dialog.dismiss();
                }
            });
            return convertView;
        }


        class ActionViewHolder {
            private ImageView iconView;
            private TextView textView;
        }
    }

    /**
     * iconRes is a drawable resource id passed to setImageResource, text is the label, and type is
     * what the listener receives.
     */
    public static class ActionItem {
        public ActionType type;
        public int iconRes;
        public String text;
    }

    public interface OnActionClickListener {
        void onActionClick(ActionType actionType);
    }
}
