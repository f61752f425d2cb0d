/*
 * Builds a bottom-anchored list dialog. A Builder collects text, styling and listener settings;
 * the constructor creates the Dialog, sizes its window and makes the bottom button dismiss it.
 * Rows only appear once setItems is called. setItems clears earlier rows and runs updateViews,
 * which styles the title and bottom button and appends a divider plus a button for each string. A
 * row click stores its index in selectedIndex and passes the dialog, button and index to the
 * Builder's listener. show only displays the Dialog, so setItems should come first for the rows to
 * be present.
 */
package com.xp.lormetec.widget.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.utils.DensityUtils;

import java.util.ArrayList;

public class BottomDialog {

    private Builder builder;
    private Dialog dialog;
    private LinearLayout listView;
    private TextView titleView;
    private Button bottomButton;
    /**
     * Null until setItems runs; setItems turns a null argument into an empty list, so updateViews
     * never sees null.
     */
    private ArrayList<String> items;
    /**
     * The context of the Builder this dialog was built from.
     */
    private Context appContext;
    /**
     * Index of the last clicked row; written only when a listener is set, and 0 before any click.
     */
    private int selectedIndex;

    /**
     * Takes appContext from the Builder's context.
     */
    public BottomDialog(final Builder builder) {
        this.builder = builder;
        appContext = builder.context;
        dialog = new Dialog(appContext, R.style.bottomDialogStyle);
        View view = View.inflate(appContext, R.layout.widget_bottom_dialog, null);
        dialog.setContentView(view);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is a fraction of ScreenUtils.screenWidth: a ratio of 0.8 on a 1080 px screen gives
        // 864 px, and the default 1.0 spans the full width.
        lp.width = (int) (ScreenUtils.screenWidth * builder.getWidthRatio());
        lp.gravity = Gravity.BOTTOM;
        lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(lp);

        titleView = (TextView) view.findViewById(R.id.action_dialog_title);
        listView = (LinearLayout) view.findViewById(R.id.action_dialog_linearlayout);
        bottomButton = (Button) view.findViewById(R.id.action_dialog_botbtn);

        bottomButton.setText(builder.getButtonText());
        // The bottom button only dismisses; it never notifies the listener.
        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(builder.isCanceledOnTouchOutside());
    }

    /**
     * Makes one row button with full width and the Builder's item height, already in pixels; the
     * row index travels in the view tag so the click handler can read it back.
     */
    private Button createItemButton(String text, final int i) {
        final Button button = new Button(appContext);
        button.setText(text);
        button.setTag(i);
        button.setTextColor(builder.getItemTextColor());
        button.setTextSize(builder.getItemTextSize());
        button.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, builder.getItemHeight()));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a click does nothing, and selectedIndex keeps its old value.
                if (builder.getListener() != null) {
                    // The tag holds the Integer set above, so parsing its string form returns the
                    // same index i.
                    selectedIndex = Integer.parseInt(button.getTag().toString());
                    builder.getListener().onButtonClick(dialog, button, selectedIndex);
                }
            }
        });
        return button;
    }

    /**
     * Applies the Builder's settings to the title and bottom button, then appends rows. It only
     * adds views, so setItems must clear the old rows first or the rows would be doubled.
     */
    private void updateViews() {
        if (builder.isTitleVisible()) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(builder.getTitle());
            titleView.setTextColor(builder.getTitleColor());
            titleView.setTextSize(builder.getTitleSize());
            LinearLayout.LayoutParams tittleParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
            // titleHeight is kept in dp and converted here, unlike itemHeight, which the Builder
            // already stores in pixels.
            tittleParams.height = DensityUtils.dip2px(appContext, builder.getTitleHeight());
            titleView.setLayoutParams(tittleParams);
            titleView.setBackgroundResource(R.drawable.action_item_bg);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // The bottom button uses the item text color and size so it matches the rows.
        bottomButton.setTextColor(builder.getItemTextColor());
        bottomButton.setTextSize(builder.getItemTextSize());
        // The 5 dp top margin separates the bottom button from the list.
        LinearLayout.LayoutParams bottomButtonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, builder.getItemHeight());
        bottomButtonParams.topMargin = DensityUtils.dip2px(appContext, 5.0f);
        bottomButton.setLayoutParams(bottomButtonParams);

        // Each item adds two children, a 0.5 dp divider and then the button, so n items add 2n
        // views; an empty list adds none.
        if (items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                Button button = createItemButton(items.get(i), i);
                button.setBackgroundResource(R.drawable.action_item_bg);
                View line = new View(appContext);
                line.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT, DensityUtils.dip2px(appContext, 0.5f)));
                line.setBackgroundResource(R.color.popwin_action_top_line_color);
                listView.addView(line);
                listView.addView(button);
            }
        }
    }

    /**
     * Does not run updateViews; styling and rows come only from setItems.
     */
    public void show() {
        dialog.show();
    }

    /**
     * Holds the settings read by BottomDialog's constructor and updateViews. build passes the
     * Builder itself, so changes made after build still take effect when setItems later runs
     * updateViews.
     */
    public static class Builder {
        private boolean titleVisible;
        private int titleHeight;
        private String title;
        private int titleColor;
        private float titleSize;
        private int itemHeight;
        private OnDialogButtonClickListener listener;
        private float widthRatio;
        private int itemTextColor;
        private float itemTextSize;
        private String buttonText;
        private boolean cancelOnOutsideTouch;
        private final Context context;

        /**
         * Defaults: title hidden, item height 40 dp converted to pixels, full width, black item
         * text, and cancel on outside touch.
         */
        public Builder(Context context) {
            this.context = context;
            titleVisible = false;
            titleHeight = 40;
            title = "请选择";
            titleColor = ContextCompat.getColor(context, R.color.popwin_action_title_text_color);
            // Sizes go to TextView.setTextSize(float), which treats them as scaled pixels.
            titleSize = 13f;
            listener = null;
            itemHeight = DensityUtils.dip2px(context, 40.0f);
            widthRatio = 1.0f;
            itemTextColor = Color.BLACK;
            itemTextSize = 17f;
            buttonText = "取消";
            cancelOnOutsideTouch = true;
        }

        public Builder setWidthRatio(float widthRatio) {
            this.widthRatio = widthRatio;
            return this;
        }

        /**
         * Takes dp; updateViews converts it to pixels.
         */
        public Builder setTitleHeight(int titleHeight) {
            this.titleHeight = titleHeight;
            return this;
        }


        public Builder setListener(OnDialogButtonClickListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }


        public Builder setTitleVisible(boolean titleVisible) {
            this.titleVisible = titleVisible;
            return this;
        }

        public boolean isTitleVisible() {
            return titleVisible;
        }

        public int getTitleHeight() {
            return titleHeight;
        }

        /**
         * Takes a color resource id, not a color value, and resolves it immediately against
         * the Builder's context.
         */
        public Builder setTitleColor(int titleColor) {
            this.titleColor = ContextCompat.getColor(context, titleColor);
            return this;
        }


        public Builder setButtonText(String buttonText) {
            this.buttonText = buttonText;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancelOnOutsideTouch) {
            this.cancelOnOutsideTouch = cancelOnOutsideTouch;
            return this;
        }

        /**
         * The int is widened to float and applied later as scaled pixels.
         */
        public Builder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public int getTitleColor() {
            return titleColor;
        }

        /**
         * Converts the dp argument to pixels right away, so getItemHeight returns pixels; for
         * example, 48 is stored as dip2px(context, 48).
         */
        public Builder setItemHeight(int itemHeight) {
            this.itemHeight = DensityUtils.dip2px(context, itemHeight);
            return this;
        }

        public float getTitleSize() {
            return titleSize;
        }

        public Builder setItemTextSize(int itemTextSize) {
            this.itemTextSize = itemTextSize;
            return this;
        }

        public OnDialogButtonClickListener getListener() {
            return listener;
        }

        public int getItemHeight() {
            return itemHeight;
        }

        public float getWidthRatio() {
            return widthRatio;
        }

        public int getItemTextColor() {
            return itemTextColor;
        }

        public float getItemTextSize() {
            return itemTextSize;
        }

        public String getButtonText() {
            return buttonText;
        }

        public boolean isCanceledOnTouchOutside() {
            return cancelOnOutsideTouch;
        }

        /**
         * Each call creates a new dialog, and every one of them reads this same Builder.
         */
        public BottomDialog build() {
            return new BottomDialog(this);
        }

    }


    /**
     * Can be called again to replace the rows: old rows are removed before the new ones are
     * appended.
     */
    public void setItems(ArrayList<String> items) {
        final int count = listView.getChildCount();
        // Keep the title (first child) and drop the previously added rows
        if (count > 1) {
            listView.removeViewsInLayout(1, count - 1);
        }

        this.items = items == null ? new ArrayList<String>() : items;
        updateViews();
    }
}
