/*
 * Builds an editable text box from an inflated layout: a bordered SGTextView inside a container, a
 * push handle, and close, state and color buttons, each wired to its own listener. Sizes and
 * margins come from XML attributes or setContainLayout and are used as pixels. On the first
 * measure pass that has layout params, applyParamsForView resolves the available size once.
 * layoutViews then sizes and places the container and centres the push handle near its
 * bottom-right corner. Because paramsSet stops any later run, container sizes must be set before
 * that first measure.
 */
package com.xp.lormetec.widget.view.edit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;

/**
 * @Description:背景及添加的文字框
 */
public class EditView extends LinearLayout implements SGTextView.OnTextSizeListener {
    /**
     * Pixels per dp on this display, used to turn the dp defaults in parseAttributes into pixels.
     */
    private float density;
    int viewId;
    /**
     * When true, layoutViews centres the container in the measured size and ignores leftMargin and
     * topMargin.
     */
    private boolean centered = true;
    // margins in pixels
    private int leftMargin = 0;
    private int topMargin = 0;
    /**
     * Container size in pixels, read only by layoutViews; it stays 0 unless an attribute or
     * setContainLayout sets it.
     */
    private float containWidth;
    private float containHeight;
    /**
     * Push handle size in pixels, set from attributes.
     */
    private float pushWidth;
    private float pushHeight;
    private int pushPadding;
    private Drawable defaultDrawable;
    private ImageView pushView;
    private RelativeLayout editLayout;
    SGTextView editView;
    private ImageView closeButton;
    private ImageView stateButton;
    private ImageView colorButton;
    private RelativeLayout touchLayout;
    private Drawable pushDrawable;
    int spareIndex = 0;
    int backgroundColorIndex = 0;
    /**
     * Set on the first measure pass that has layout params, so layoutViews runs at most once.
     */
    private boolean paramsSet = false;
    private View startView;
    private View endView;

    /**
     * Public palette of seven colors with transparent first.
     */
    public static final int[] colors = {
            Color.TRANSPARENT, Color.WHITE, Color.BLACK, Color.RED,
            Color.YELLOW, Color.BLUE, Color.GREEN
    };
    Context context;
    Activity activity;

    public EditView(Context context) {
        this(context, null, 0);
        this.context = context;
    }

    public EditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    @SuppressLint("NewApi")
    public EditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        DebugLog.log("EditView", "EditView");
        this.context = context;
        // Converting 1 dp gives the pixels-per-dp factor, e.g. 2.0 on a 2x screen, so a 200 dp
        // default becomes 400 px.
        density = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        parseAttributes(context, attrs);
        View root = View.inflate(context, R.layout.view_add_text_widget, null);
        // The inflated root fills this view in both directions.
        addView(root, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        pushView = (ImageView) root.findViewById(R.id.push_view);// 背后手推摆放
        editLayout = (RelativeLayout) root.findViewById(R.id.rl_edit);// 编辑区
        editView = (SGTextView) root.findViewById(R.id.edit);// 编辑区
        editView.setShowBoarder(true);
        // Registers this view as the text size listener; the interface declares no methods.
        editView.setTextSizeLisntener(this);
        touchLayout = (RelativeLayout) root.findViewById(R.id.rl_touch);// 最大的编辑区
        startView = root.findViewById(R.id.view_start);// 翻转view
        endView = root.findViewById(R.id.view_end);// 翻转view
        closeButton = (ImageView) root.findViewById(R.id.iv_close);// 关闭按钮
        // Each button listener gets this view so it can act on the whole box, not just the button.
        closeButton.setOnClickListener(new CloseClickListener(this));
        stateButton = (ImageView) root.findViewById(R.id.iv_state);
        stateButton.setOnClickListener(new StateClickListener(this));
        colorButton = (ImageView) root.findViewById(R.id.iv_color);
        colorButton.setOnClickListener(new ColorClickListener(this));
        // The push handle and the outer touch area get direct references to the inner views so
        // their listeners can change them; touchLayout also receives this view.
        pushView.setOnTouchListener(new PushTouchListener(editLayout, editView, startView, endView));
        touchLayout.setOnTouchListener(new TouchLayoutListener(pushView, editLayout, editView, startView, endView,
                this));
    }

    /**
     * Worked example, centred: size 1080x1920 and container 400x400 give left 540-200=340 and top
     * 960-200=760; with a 100x100 handle and a text view right margin of 20, the handle's left is
     * 340+400-50-20=670.
     */
    private void layoutViews(int width, int height) {
        int left_ML = 0;

        int top_ML = 0;
        // 暂时可以从resouces中选择图片
        if (defaultDrawable == null) {

        } else {

        }

        // With no push drawable attribute, the image from the layout XML is kept.
        if (pushDrawable != null) {
            pushView.setImageDrawable(pushDrawable);
        }

        // handle container layout
        FrameLayout.LayoutParams containerParams =
                (FrameLayout.LayoutParams) editLayout.getLayoutParams();
        containerParams.width = (int) containWidth;
        containerParams.height = (int) containHeight;
        // A container larger than the given size makes these offsets negative, so it overflows
        // evenly on both sides.
        if (centered) {
            left_ML = width / 2 - containerParams.width / 2;
            top_ML = height / 2 - containerParams.height / 2;
        } else {
            // Zero or negative margins leave the offset at 0.
            if (leftMargin > 0)
                left_ML = leftMargin;
            if (topMargin > 0)
                top_ML = topMargin;
        }

        containerParams.leftMargin = left_ML;
        containerParams.topMargin = top_ML;
        editLayout.setLayoutParams(containerParams);

        // handle push layout
        FrameLayout.LayoutParams pushViewParams =
                (FrameLayout.LayoutParams) pushView.getLayoutParams();
        pushViewParams.width = (int) pushWidth;
        pushViewParams.height = (int) pushHeight;
        // The text view's right and bottom margins inside its RelativeLayout move the handle's
        // centre that many pixels in from the container's bottom-right corner.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) editView.getLayoutParams();
        pushViewParams.leftMargin = (int) (((float) containerParams.leftMargin) + containWidth
                - (pushWidth / 2.0f)
                - params.rightMargin);
        pushViewParams.topMargin = (int) (((float) containerParams.topMargin)
                + containHeight - (pushHeight / 2.0f)
                - params.bottomMargin);
        pushView.setLayoutParams(pushViewParams);
        Log.i("EditView", "mPushImagePadding = " + pushPadding);
        // The same padding is applied on all four sides, shrinking the drawn image inside the
        // fixed handle size.
        pushView.setPadding(pushPadding, pushPadding, pushPadding, pushPadding);
    }

    /**
     * Only attributes actually present in the XML are visited, because the loop uses
     * getIndexCount. An absent attribute leaves its field at the initial value, 0 for sizes and
     * true for centered. The getDimension defaults apply only to values that can't be resolved.
     */
    private void parseAttributes(Context context, AttributeSet attrs) {
        DebugLog.log("EditView", "parseAttr");
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditView);
            if (a != null) {
                final int N = a.getIndexCount();
                // indices within R.styleable.EditView
                for (int i = 0; i < N; ++i) {
                    int attr = a.getIndex(i);
                    // The index numbers follow the attribute order of the EditView styleable, so
                    // reordering that declaration changes which field each one sets.
                    if (attr == 8) {
                        centered = a.getBoolean(attr, true);
                    } else if (attr == 1) {
                        containHeight = a.getDimension(attr, density * 200);
                    } else if (attr == 0) {
                        containWidth = a.getDimension(attr, density * 200);
                    } else if (attr == 2) {
                        pushDrawable = a.getDrawable(attr);
                    } else if (attr == 3) {
                        pushWidth= a.getDimension(attr, density * 50);
                    } else if (attr == 4) {
                        pushHeight = a.getDimension(attr, density * 50);
                    } else if (attr == 7) {
                        leftMargin = (int) a.getDimension(attr, density * 0);
                    } else if (attr == 6) {
                        topMargin = (int) a.getDimension(attr, density * 0);
                    } else if (attr == 5) {
                        pushPadding = (int) a.getDimension(attr, 16 * density);
                    }
                }
                // Recycling returns the TypedArray to the shared pool, so it must not be read
                // after this.
                a.recycle();
            }
        }
    }

    /**
     * Six opaque colors: the palette above without transparent.
     */
    int[] fallbackColors =
            {
                    Color.BLACK, Color.WHITE, Color.RED,
                    Color.YELLOW, Color.BLUE, Color.GREEN
            };

    /**
     * Called after super.onMeasure on every measure pass, but it does its work only once.
     */
    private void applyParamsForView(int widthMeasureSpec, int heightMeasureSpec) {
        DebugLog.log("EditView", "setParamsForView");
        if (getLayoutParams() != null
                && !paramsSet) {
            System.out.println("AAAAAAAAAAAAAAAAAAA setParamsForView");
            paramsSet = true;
            // For MATCH_PARENT or WRAP_CONTENT the parent-given size is used. Any other value in
            // the layout params is used as given.
            int width_specified =
                    (getLayoutParams().width < 0)
                            ? MeasureSpec.getSize(widthMeasureSpec) : getLayoutParams().width;

            int height_specified =
                    (getLayoutParams().height < 0)
                            ? MeasureSpec.getSize(heightMeasureSpec) : getLayoutParams().height;

            // layoutViews changes the children's layout params after they were measured, and
            // setLayoutParams requests a new layout so the new sizes take effect.
            layoutViews(width_specified, height_specified);
        }
    }

    public int getBackgroundColorIndex() {
        return this.backgroundColorIndex;
    }

    public SGTextView getEdit() {
        return this.editView;
    }

    protected int getHashCode() {
        return hashCode();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        applyParamsForView(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * 设置activity
     *
     * @param activity
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * 设置外面矩形的区域
     *
     * @param width
     * @param height
     */
    public void setContainLayout(int width, int height) {
        // These values are used as pixels and are read only by the one-time layoutViews run, so
        // calls after the first measure don't move or resize the container.
        this.containWidth = width;
        this.containHeight = height;
    }

    @Override
    public void setId(int id) {
        viewId = id;
    }

}
