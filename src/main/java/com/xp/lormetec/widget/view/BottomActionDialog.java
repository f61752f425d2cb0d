/*
 * Builds a dialog that sits at the bottom of the screen with a title, a grid of icon-and-text
 * actions and a cancel label. Builder collects the context, title, action list, listener and
 * outside-touch flag, and build passes itself to the constructor. The constructor creates the
 * Dialog, inflates and wires the views, then sizes the window; show only displays it.
 * ActionAdapter is an inner class, so it reads the builder's context through the dialog that owns
 * it, and it attaches one click listener object per bound item.
 */
package com.xp.lormetec.widget.view;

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
import android.widget.TextView;

import com.xp.lormetec.R;

import java.util.ArrayList;

/**
 * 底部的Dialog
 */

public class BottomActionDialog {

    public static enum ActionType {
        share_qq,
        share_wechat,
        share_wechat_moment,
        share_qq_zone,
        share_sinaweibo,
        recommend_to_fans,
        save,
        report
    }

    private TextView titleView;
    private GridView gridView;
    private TextView cancelView;
    private ActionAdapter adapter;

    Dialog dialog;
    Builder builder;

    /**
     * Order matters: initViews sets the content view on the dialog made here, and setupViews fills
     * the views that initViews found.
     */
    public BottomActionDialog(Builder builder) {
        this.builder = builder;
        dialog = new Dialog(this.builder.getContext(), R.style.bottomDialogStyle);
        initViews();
        setupViews();
    }

    private void initViews() {
        // Inflates with the application context, while the Dialog itself uses the builder's
        // context and dialog style.
        View dialogView = LayoutInflater.from(builder.getContext().getApplicationContext()).inflate(R.layout.bottom_action_popup_window, null, false);
        titleView = (TextView) dialogView.findViewById(R.id.tv_title);
        gridView = (GridView) dialogView.findViewById(R.id.gridView);
        cancelView = (TextView) dialogView.findViewById(R.id.tv_cancle);
        dialog.setContentView(dialogView);
    }

    private void setupViews() {
        titleView.setText(builder.getTitle());
        adapter = new ActionAdapter();
        gridView.setAdapter(adapter);
        adapter.setItems(builder.getActions());
        cancelView.setOnClickListener(new BottomActionCancelClickListener(this));
        // Pins the window to the bottom edge, full screen width and only as tall as its content.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // Defaults to false, so without a builder call only the cancel label or back key closes
        // the dialog.
        dialog.setCanceledOnTouchOutside(builder.isCanceledOnTouchOutside());
    }

    public void show() {
        dialog.show();
    }

    /**
     * One grid cell: imageResId is a drawable resource shown through setImageResource, text is the
     * label, and actionType identifies the cell.
     */
    public static class ActionItem {
        public ActionType actionType;
        public int imageResId;
        public String text;
    }

    public static class Builder {
        private Context context;
        private String title;
        private ArrayList<ActionItem> actions;
        private ActionListener listener;
        private boolean canceledOnTouchOutside;

        /**
         * Defaults are an empty title, an empty action list and no cancel on outside touch; the
         * listener stays null until setListener.
         */
        public Builder(Context context) {
            this.setContext(context);
            this.title = "";
            this.actions = new ArrayList<>();
            this.canceledOnTouchOutside = false;
        }

        /**
         * Private, so the context is fixed at construction and cannot be swapped later.
         */
        private Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Context getContext() {
            return this.context;
        }

        public Builder setListener(ActionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setActions(ArrayList<ActionItem> actions) {
            this.actions = actions;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public ArrayList<ActionItem> getActions() {
            return actions;
        }

        public ActionListener getListener(){
            return listener;
        }

        public boolean isCanceledOnTouchOutside() {
            return canceledOnTouchOutside;
        }

        /**
         * Each call creates a new dialog with its own Dialog and views, all reading the same
         * builder.
         */
        public BottomActionDialog build() {
            BottomActionDialog dialog = new BottomActionDialog(this);
            return dialog;
        }
    }

    /**
     * Non-static, so it uses the builder of the dialog that created it to inflate cells.
     */
    public class ActionAdapter extends BaseAdapter {

        private ArrayList<ActionItem> items;

        public ActionAdapter() {
            this.items = new ArrayList<>();
        }

        public ActionItem getActionItem(int location) {
            return items.get(location);
        }

        /**
         * Keeps the passed list itself as its backing list, then asks the grid to redraw.
         */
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
            return getActionItem(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position, so ids change when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ActionViewHolder holder = null;
            // Inflates and caches child lookups only for new cells; recycled cells reuse the
            // holder stored in their tag.
            if (convertView == null) {
                holder = new ActionViewHolder();
                convertView = View.inflate(builder.getContext(), R.layout.bottom_popup_action_item, null);
                holder.imageView = (ImageView) convertView.findViewById(R.id.image);
                holder.textView = (TextView) convertView.findViewById(R.id.text);
                holder.bottomLine = convertView.findViewById(R.id.bottom_line);
                convertView.setTag(holder);
            } else {
                holder = (ActionViewHolder) convertView.getTag();
            }
            final ActionItem item = items.get(position);
            holder.imageView .setImageResource(item.imageResId);
            holder.textView.setText(item.text);
            // The bottom divider shows only when there are more than five items, and then only on
            // positions 0 to 4: with 8 items, positions 0 to 4 show it and 5 to 7 hide it; with 5
            // items none show it.
            if (getCount() > 5 && position < 5) {
                holder.bottomLine.setVisibility(View.VISIBLE);
            } else {
                holder.bottomLine.setVisibility(View.GONE);
            }

            // A new listener is set on every bind, so a recycled cell always acts on the item now
            // shown in it.
            convertView.setOnClickListener(new BottomActionItemClickListener(this, item));
            return convertView;
        }


        class ActionViewHolder {
            private View bottomLine;
            private ImageView imageView;
            private TextView textView;

        }

    }

    public static interface ActionListener {
        void onActionSelected(ActionType actionType);
    }
}
