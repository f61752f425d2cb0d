/*
 * Text overlay whose content is an AutoFitTextView, centered and padded, with its base size set
 * while auto-fit is switched off. On init, text, color and background come from the stored
 * attribute when present; otherwise a String passed as extraData supplies the text, with black
 * text and no background. Flipping does nothing, and getAttribute saves text, color and background
 * with type 2.
 */
package com.xp.lormetec.widget.view.touchedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;

/**
 * 编辑文字视图
 */
public class TouchEditText extends TouchEditView {
    private AutoFitTextView textView;
    private int textColor;
    private final String tag = "TouchEditText";

    public TouchEditText(Context context, Object extraData) {
        super(context, extraData);
    }

    /**
     * Overridden empty, so text overlays create no turn-over control here.
     */
    @Override
    protected void createTurnOverButton(Context context) {

    }

    @Override
    protected void createContentView(Context context) {

        contentView = new AutoFitTextView(context);
        addView(contentView);
        textView = (AutoFitTextView) contentView;
    }

    // 关闭自适应后重置文字大小
    private void showEditControls() {
        // With auto-fit off, setTextSize applies the dimension directly instead of only setting
        // the fit bound; auto-fit is switched back on afterwards.
        textView.setRespond(false);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimensionPixelSize(R.dimen.edit_text_size));
        textView.setRespond(true);
    }

    @Override
    protected void initContentView() {
        super.initContentView();
        showEditControls();
        int padding = getResources().getDimensionPixelSize(
                R.dimen.edit_text_padding);
        int paddingTop = getResources().getDimensionPixelSize(
                R.dimen.edit_text_padding_top);
        textView.setPadding(padding, paddingTop, padding, paddingTop);
        textView.setGravity(Gravity.CENTER);
        DebugLog.log(tag, DebugLog.isDebug() ? "editAttribute=" + attribute : "");
        // Background first, then color, then text; these setters ignore calls made before textView
        // exists.
        if (attribute != null) {
            setBgColor(attribute.getBg());
            setTextColor(attribute.getColor());
            setText(attribute.getText());
            DebugLog.log(tag, DebugLog.isDebug() ? "editAttribute.getBg()="
                    + attribute.getBg() : "");
        } else {
            if (extraData instanceof String) {
                setText((String) extraData);
            }
            setBgColor(0);
            setTextColor(Color.BLACK);
        }
    }

    @Override
    protected void turnOver() {
        // 文字视图不支持翻转
    }

    @Override
    public TouchEditAttribute getAttribute() {
        TouchEditAttribute attribute = super.getAttribute();
        // 设置type
        attribute.setType(2);
        // 设置文字
        attribute.setText(getText());
        // 设置颜色
        attribute.setColor(textColor);
        // 设置背景
        attribute.setBg(bgColor);
        return attribute;
    }

    @Override
    public Bitmap getBitmap() {
        if (textView != null) {
            return textView.getBitmap();
        } else {
            return null;
        }

    }

    public String getText() {
        // Returns the view's text, which is the placeholder string if the text was set empty.
        return textView.getText().toString();
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * 设置文字
     */
    public void setText(String text) {
        DebugLog.log(tag, DebugLog.isDebug() ? "setText:text=" + text : "");
        if (textView != null) {
            textView.setText(text);
        }

    }

    /**
     * 设置文字颜色
     */
    public void setTextColor(int textColor) {
        // The cached color starts at 0, so a request for 0 is skipped; the cache only changes once
        // textView exists, which keeps it in step with the view.
        if (this.textColor != textColor) {
            if (textView != null) {
                this.textColor = textColor;
                textView.setTextColor(textColor);
            }

        }
    }

}
