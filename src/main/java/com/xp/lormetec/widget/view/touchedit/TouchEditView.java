/*
 * Abstract frame that wraps a subclass-supplied content view with close, whirl, drag and turn-over
 * handles, and keeps the handles on the content's rotated corners. The constructor takes either a
 * TouchEditAttribute, whose position, size, angle and edit flag seed the layout, or any other
 * extra data. initViews then builds the content, its bordered background and the handles, and
 * wires DragListener and WhirlingListener for touch. On the first measure the content is placed at
 * the saved position or centred, and while editing a global-layout listener re-places the handles
 * after each layout. Limit checks compare the content's rotated bounding box with a limit
 * rectangle under one of two rules and report through TouchEditCallback.
 */
package com.xp.lormetec.widget.view.touchedit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.widget.view.editimage.FloatPoint;

public abstract class TouchEditView extends FrameLayout
{
    private final String tag = "TouchEditView";
    /**
     * Created by the subclass in createContentView; nearly every method dereferences it, so it
     * must be set before initContentView runs.
     */
    protected View contentView;
    private ImageView closeButton;
    private ImageView whirlButton;
    private ImageView dragButton;
    private ImageView turnButton;
    /**
     * Side length of each handle in pixels, read from a dimension resource; if that gives 0 the
     * handles wrap their images and layoutOperateButtons falls back to the drag button's measured
     * width.
     */
    private int opSize;
    protected TouchEditAttribute attribute;
    /**
     * Saved content offsets; -1 (and also 0, since fitContentInParent tests for > 0) means no
     * saved position, so the content is centred instead.
     */
    private int posX = -1;
    private int posY = -1;
    private int contentWidth;
    private int contentHeight;
    private int strokeWidth;
    protected Object extraData;
    /**
     * Limit area in this view's own coordinates, the same space as getPositionInParent; when
     * unset, the limit getters default it to this view's full size on first use.
     */
    private Rect limitRect;
    private final int ruleOne = 1;
    private final int ruleTwo = ruleOne + 1;
    /**
     * Rule two is the default, so only the content's centre is tested unless setLimitRule(1) is
     * called.
     */
    private int limitRule = ruleTwo;
    private int strokeColor = Color.parseColor("#ffd000");
    /**
     * 0 is a fully transparent fill for the content background.
     */
    private int fillColor = 0;
    private TouchEditCallback callback;

    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private boolean canTurnOver = true;
    private boolean canClose = true;
    protected int bgColor = 0;

    /**
     * A TouchEditAttribute goes to applyAttribute before initViews, so the saved size and offsets
     * are known when the content is sized and placed; any other object is only kept as extraData.
     */
    public TouchEditView(final Context context, Object ext)
    {
        super(context);
        if (ext instanceof TouchEditAttribute)
        {
            attribute = (TouchEditAttribute) ext;
            applyAttribute(attribute);
        }
        else
        {
            extraData = ext;
        }
        initViews(context);
    }

    /**
     * Returns the axis-aligned box around the points, or null for a null or empty array; the float
     * edges are truncated toward zero, e.g. points (10.7, 5) and (30.2, -4.5) give Rect(10, -4,
     * 30, 5).
     */
    private Rect boundingRect(FloatPoint[] rectPoints)
    {
        float maxX = 0;
        float minX = 0;
        float maxY = 0;
        float minY = 0;
        Rect bounds = null;
        if (rectPoints != null && rectPoints.length >= 1)
        {
            maxX = rectPoints[0].x;
            minX = rectPoints[0].x;
            maxY = rectPoints[0].y;
            minY = rectPoints[0].y;
            for (int i = 1; i < rectPoints.length; i++)
            {
                if (rectPoints[i].x > maxX)
                {
                    maxX = rectPoints[i].x;
                }
                if (rectPoints[i].x < minX)
                {
                    minX = rectPoints[i].x;
                }
                if (rectPoints[i].y > maxY)
                {
                    maxY = rectPoints[i].y;
                }
                if (rectPoints[i].y < minY)
                {
                    minY = rectPoints[i].y;
                }
            }
            DebugLog.print(tag, DebugLog.isEnabled() ? ("maxX=" + maxX + ";minX=" + minX + ";maxY=" + maxY + "minY=" + minY)
                    : "");
            bounds = new Rect((int) minX, (int) minY, (int) maxX, (int) maxY);
        }
        return bounds;
    }

    /**
     * Does nothing when the drag button is already visible, so repeated calls do not re-raise the
     * view; the close and turn-over handles appear only if allowed, and the border regains its
     * visible colour.
     */
    private void showEditControls()
    {
        DebugLog.print(tag, DebugLog.isEnabled() ? "showEditState" : "");
        if (dragButton.getVisibility() != View.VISIBLE)
        {
            DebugLog.print(tag, DebugLog.isEnabled() ? "showEditState" : "");
            dragButton.setVisibility(View.VISIBLE);
            whirlButton.setVisibility(View.VISIBLE);
            if (canClose)
            {
                closeButton.setVisibility(View.VISIBLE);
            }
            if (canTurnOver)
            {
                ViewUtils.setVisibilityIfChanged(turnButton, View.VISIBLE);
            }
            // The cast holds because initContentView installs a GradientDrawable as the content
            // background.
            GradientDrawable drawable = (GradientDrawable) contentView.getBackground();
            if (drawable != null)
            {
                drawable.setStroke(strokeWidth, strokeColor);
            }
            // Moves this view to the top of its parent's drawing order so the edited item draws
            // above its siblings.
            bringToFront();
        }
    }

    /**
     * Runs after super.onMeasure, so the content's measured size is known. A MATCH_PARENT
     * dimension takes the size from the measure spec; otherwise the layout-params value is used
     * directly.
     */
    private void applyMeasuredSize(int widthMeasureSpec, int heightMeasureSpec)
    {
        // Place the content only once, on the first measure that has layout params
        if (getLayoutParams() != null && !layoutDone)
        {
            layoutDone = true;
            int parentWidth = getLayoutParams().width == LayoutParams.MATCH_PARENT ? MeasureSpec
                    .getSize(widthMeasureSpec) : getLayoutParams().width;
            int parentHeight = getLayoutParams().height == LayoutParams.MATCH_PARENT ? MeasureSpec
                    .getSize(heightMeasureSpec) : getLayoutParams().height;
            fitContentInParent(parentWidth, parentHeight);
        }
    }

    /**
     * Places each handle centred on a corner of the unrotated content: drag bottom-right, whirl
     * bottom-left, close top-right, turn-over top-left. E.g. left 100, top 50, size 200x100 and
     * opSize 40 put the drag handle at (280, 130).
     */
    private void layoutOperateButtons(int left, int top, int contentWideth, int contentHeight)
    {
        if (opSize <= 0)
        {
            opSize = dragButton.getMeasuredWidth();
        }
        DebugLog.print(tag, DebugLog.isEnabled() ? "initOperateBtn:left=" + left + ","
                + "top=" + top + ",width=" + contentWideth + ",height=" + contentHeight : "");
        FrameLayout.LayoutParams dragParams = (FrameLayout.LayoutParams) dragButton.getLayoutParams();
        dragParams.leftMargin = left + contentWideth - opSize / 2;
        dragParams.topMargin = top + contentHeight - opSize / 2;

        FrameLayout.LayoutParams whirlParams = (FrameLayout.LayoutParams) whirlButton.getLayoutParams();
        whirlParams.leftMargin = left - opSize / 2;
        whirlParams.topMargin = top + contentHeight - opSize / 2;

        FrameLayout.LayoutParams closeParams = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
        closeParams.leftMargin = left + contentWideth - opSize / 2;
        closeParams.topMargin = top - opSize / 2;
        if (turnButton != null)
        {
            FrameLayout.LayoutParams turnParams = (FrameLayout.LayoutParams) turnButton.getLayoutParams();
            turnParams.leftMargin = whirlParams.leftMargin;
            turnParams.topMargin = closeParams.topMargin;
        }
    }

    /**
     * The given size is first clamped to the parent's inner size (size minus padding) when that is
     * known and smaller. The content is then pinned at its saved offsets or centred, e.g. a 1080
     * px width and a 400 px content give a left margin of 340.
     */
    private void fitContentInParent(int pwidth, int pheight)
    {

        DebugLog.print(tag, DebugLog.isEnabled() ? "setViewToAttr:pwidth=" + pwidth + ",pheight=" + pheight
                : "");
        View parent = (View) getParent();
        if (parent != null)
        {
            int maxWidth = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
            int maxHeight = parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom();
            if (maxWidth > 0 && maxWidth < pwidth)
            {
                pwidth = maxWidth;
            }
            if (maxHeight > 0 && maxHeight < pheight)
            {
                pheight = maxHeight;
            }
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        params.width = contentView.getMeasuredWidth();
        params.height = contentView.getMeasuredHeight();
        params.leftMargin = posX > 0 ? posX : (pwidth - contentView.getMeasuredWidth()) / 2;
        params.topMargin = posY > 0 ? posY : (pheight - contentView.getMeasuredHeight()) / 2;
        DebugLog.print("test", DebugLog.isEnabled() ? "setViewToAttr:mImageWidth=" + params.width
                + ",mImageHeight=" + params.height + ",left="
                + params.leftMargin + "top=" + params.topMargin : "");
        layoutOperateButtons(params.leftMargin, params.topMargin, contentView.getMeasuredWidth(),
                contentView.getMeasuredHeight());
    }

    /**
     * Order matters: the stroke width must be read before initContentView builds the border,
     * contentView must exist before the layout listener is registered, and setEditState needs the
     * handles it toggles.
     */
    private void initViews(Context context)
    {
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.edit_content_stroke_width);
        opSize = getResources().getDimensionPixelSize(R.dimen.edit_op_image_size);
        createContentView(context);

        initContentView();
        registerLayoutListener();
        // Handles are added after the content, so the FrameLayout draws them on top of it.
        createCloseButton(context);
        createWhirlButton(context);
        createDragButton(context);
        createTurnOverButton(context);
        if (attribute != null)
        {
            setEditState(attribute.isEdit());
        }
        contentView.setOnTouchListener(new DragListener(this.contentView, this));
        // The whirl and drag handles each get a WhirlingListener bound to the drag button.
        whirlButton.setOnTouchListener(new WhirlingListener(this, this.contentView, dragButton));
        dragButton.setOnTouchListener(new WhirlingListener(this, this.contentView, dragButton));
    }

    private void createCloseButton(Context context)
    {
        closeButton = new ImageView(getContext());
        if (opSize > 0)
        {
            FrameLayout.LayoutParams closebtnLP = new FrameLayout.LayoutParams(opSize,
                    opSize);
            closeButton.setLayoutParams(closebtnLP);
        }
        else
        {
            closeButton.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        closeButton.setImageResource(R.drawable.edit_close_btn);
        closeButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The callback runs before this view is detached, so it still sees the view in its
                // parent.
                if (callback != null)
                {
                    callback.onCloseClick(TouchEditView.this);
                }
                // The layout listener is taken off the content first so it stops firing for a
                // removed view.
                ViewUtils.removeLayoutListener(contentView, layoutListener);
                ((ViewGroup) getParent()).removeView(TouchEditView.this);
            }
        });
        this.addView(closeButton);
    }

    private void createWhirlButton(Context context)
    {
        whirlButton = new ImageView(context);
        if (opSize > 0)
        {
            FrameLayout.LayoutParams closebtnLP = new FrameLayout.LayoutParams(opSize,
                    opSize);
            whirlButton.setLayoutParams(closebtnLP);
        }
        else
        {
            whirlButton.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        whirlButton.setImageResource(R.drawable.edit_whirl_btn);
        whirlButton.setClickable(true);
        addView(whirlButton);
    }

    private void createDragButton(Context context)
    {
        dragButton = new ImageView(context);
        if (opSize > 0)
        {
            FrameLayout.LayoutParams closebtnLP = new FrameLayout.LayoutParams(opSize,
                    opSize);
            dragButton.setLayoutParams(closebtnLP);
        }
        else
        {
            dragButton.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        dragButton.setImageResource(R.drawable.edit_drag_btn);
        dragButton.setClickable(true);
        addView(dragButton);
    }

    /**
     * Centre of the content from its layout bounds, which ignore rotation; rotation turns about
     * this point, so it is the pivot for all corner math.
     */
    private FloatPoint getImageCenter()
    {
        int left = contentView.getLeft();
        int top = contentView.getTop();
        int x = left + contentView.getWidth() / 2;
        int y = top + contentView.getHeight() / 2;
        DebugLog.print(tag, DebugLog.isEnabled() ? "getImageCenter:x=" + x + ",y=" + y : "");
        return new FloatPoint(x, y);
    }

    /**
     * Rule one: each edge is the difference between the content's rotated bounding box and the
     * limit, so left or top below 0, or right or bottom above 0, means part of the box is outside
     * the limit.
     */
    private Rect getLimit1Rect()
    {
        if (limitRect == null)
        {
            limitRect = new Rect(0, 0, getWidth(), getHeight());
        }
        Rect rect = getPositionInParent();
        return new Rect(rect.left - limitRect.left, rect.top - limitRect.top, rect.right
                - limitRect.right,
                rect.bottom
                        - limitRect.bottom);
    }

    /**
     * Returns true only when the handles were visible and have been hidden. The border keeps its
     * width but gets colour 0, which makes it transparent.
     */
    private boolean hideEditControls()
    {
        boolean tag = false;
        if (dragButton.getVisibility() == View.VISIBLE)
        {
            dragButton.setVisibility(View.GONE);
            whirlButton.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            ViewUtils.setVisibilityIfChanged(turnButton, View.GONE);
            GradientDrawable drawable = (GradientDrawable) contentView.getBackground();
            if (drawable != null)
            {
                drawable.setStroke(strokeWidth, 0);
            }
            tag = true;
        }
        return tag;
    }

    /**
     * The listener is created once and reused; after each layout it re-places the handles, and
     * once editing has ended it unregisters itself, so setEditState(true) must register it again.
     */
    private void registerLayoutListener()
    {
        if (layoutListener == null)
        {
            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    DebugLog.print(tag, DebugLog.isEnabled() ? " use onWidthMoreSize" : "");
                    updateButtonPositions();
                    if (!isEditing())
                    {
                        ViewUtils.removeLayoutListener(contentView, this);
                        DebugLog.print("test", DebugLog.isEnabled() ? "removeOnGlobalLayout" : "");
                    }
                }
            };
        }
        if (contentView != null)
        {
            // Added once only, so that one removal takes it off.
            ViewUtils.removeLayoutListener(contentView, layoutListener);
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        }
    }

    protected abstract void createContentView(Context context);

    /**
     * Copies the attribute's offsets and size into fields read later by initContentView,
     * fitContentInParent and getScale.
     */
    protected void applyAttribute(TouchEditAttribute attribute)
    {
        this.attribute = attribute;
        posX = attribute.getLeft();
        posY = attribute.getTop();
        contentWidth = attribute.getWidth();
        contentHeight = attribute.getHeight();
    }

    /**
     * Returns true only when the colour changed and was stored; it needs contentView, so call it
     * only after construction.
     */
    public boolean setBgColor(int color)
    {
        boolean result = false;
        if (bgColor != color)
        {
            bgColor = color;
            GradientDrawable drawable = (GradientDrawable) contentView.getBackground();
            if (drawable != null)
            {
                drawable.setColor(bgColor);
            }
            result = true;
        }
        return result;
    }

    protected abstract void turnOver();

    /**
     * A tap first lets the subclass flip its content, then notifies the callback, so the callback
     * sees the flipped state.
     */
    protected void createTurnOverButton(Context context)
    {
        turnButton = new ImageView(context);
        if (opSize > 0)
        {
            FrameLayout.LayoutParams closebtnLP = new FrameLayout.LayoutParams(opSize,
                    opSize);
            turnButton.setLayoutParams(closebtnLP);
        }
        else
        {
            turnButton.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
        }
        turnButton.setImageResource(R.drawable.edit_turn_over_btn);
        turnButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                turnOver();
                if (callback != null)
                {
                    callback.onTurnOverClick(TouchEditView.this);
                }
            }
        });
        addView(turnButton);
    }

    /**
     * The content gets a fixed size only when both the stored width and height are positive;
     * otherwise it wraps its content. The GradientDrawable background set here carries the edit
     * border that show and hide recolour.
     */
    protected void initContentView()
    {
        FrameLayout.LayoutParams params = null;
        if (contentHeight > 0 && contentWidth > 0)
        {
            params = new FrameLayout.LayoutParams(contentWidth, contentHeight);
        }
        else
        {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        contentView.setLayoutParams(params);
        if (attribute != null)
        {
            contentView.setRotation(attribute.getAngle());
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setColor(fillColor);
        contentView.setBackgroundDrawable(drawable);
        contentView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (callback != null)
                {
                    callback.onContentClick(TouchEditView.this);
                }
            }
        });
    }

    /**
     * With the default rule two, e.g. bounds (100,100,300,200) give centre (200,150); against a
     * limit (0,0,1080,1920) that yields (200,150,-880,-1770), which is inside because no edge has
     * the wrong sign.
     */
    public boolean isOutOfLimit()
    {
        Rect rect = getLimitRect();
        boolean result = false;
        if (rect != null)
        {
            if (rect.left < 0 || rect.right > 0 || rect.top < 0 || rect.bottom > 0)
            {
                result = true;
            }
        }
        return result;
    }

    /**
     * Reports the current isOutOfLimit result on every call; it does not compare with the previous
     * state.
     */
    public void notifyLimitChanged()
    {
        if (callback != null)
        {
            callback.onLimitStateChanged(isOutOfLimit(), this);

        }
    }

    public void notifyDragEnd()
    {
        if (callback != null)
        {
            callback.onDragFinished(this);

        }
    }

    /**
     * Visibility of the drag handle is the only record of edit state; show and hide toggle it, and
     * the layout listener and getAttribute read it.
     */
    public boolean isEditing()
    {
        return dragButton.getVisibility() == View.VISIBLE;
    }

    public float getAngle()
    {
        return contentView != null ? contentView.getRotation() : 0;
    }

    /**
     * Returns the stored attribute, creating one if needed, refreshed from the content's current
     * margins, size, rotation and edit state. A non-positive layout size (wrap or match) falls
     * back to the laid-out size.
     */
    public TouchEditAttribute getAttribute()
    {
        if (attribute == null)
        {
            attribute = new TouchEditAttribute();
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        if (lp != null)
        {
            attribute.setLeft(lp.leftMargin);
            attribute.setTop(lp.topMargin);
            attribute.setWidth(lp.width > 0 ? lp.width : contentView.getWidth());
            attribute.setHeight(lp.height > 0 ? lp.height : contentView.getHeight());
            attribute.setAngle(getAngle());
            attribute.setEdit(isEditing());
        }
        return attribute;
    }

    public int getBgColor()
    {
        return bgColor;
    }

    public abstract Bitmap getBitmap();

    /**
     * Prefers the fixed layout height and uses the laid-out height when the params hold wrap or
     * match.
     */
    public int getContenViewtHeight()
    {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        return lp.height > 0 ? lp.height : contentView.getHeight();
    }

    public int getContenViewtWidth()
    {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        return lp.width > 0 ? lp.width : contentView.getWidth();
    }

    /**
     * Rule two measures from the centre of the rotated bounding box to each limit edge, so only
     * the centre leaving the limit counts as out of limit.
     */
    public Rect getLimit2Rect()
    {
        if (limitRect == null)
        {
            limitRect = new Rect(0, 0, getWidth(), getHeight());
        }
        Rect rect = getPositionInParent();
        int centerX = rect.left + (rect.right - rect.left) / 2;
        int centerY = rect.top + (rect.bottom - rect.top) / 2;
        Rect limitResult = new Rect(centerX - limitRect.left, centerY - limitRect.top, centerX - limitRect.right,
                centerY - limitRect.bottom);
        return limitResult;
    }

    public Rect getLimitRect()
    {
        Rect result = null;
        if(limitRule == ruleOne){
            result = getLimit1Rect();
        }
        else if(limitRule == ruleTwo){
            result = getLimit2Rect();
        }
        return result;
    }

    /**
     * At least the vertical padding plus 20 px, and never smaller than a handle; e.g. padding
     * 10+10 gives 40, and with opSize 48 the result is 48.
     */
    public int getMinHeight()
    {
        int topAndBottom = 0;
        if (contentView != null)
        {
            topAndBottom = contentView.getPaddingTop()
                    + contentView.getPaddingBottom() + 20;
        }
        DebugLog.print("tet",
                DebugLog.isEnabled() ? "getMinHeight:topAndBottom=" + topAndBottom + ",mOpeSize=" + opSize : "");
        return opSize > topAndBottom ? opSize : topAndBottom;
    }

    public int getMinWidth()
    {
        int leftAndRight = 0;
        if (contentView != null)
        {
            leftAndRight = contentView.getPaddingLeft()
                    + contentView.getPaddingRight() + 20;
        }
        DebugLog.print("tet",
                DebugLog.isEnabled() ? "getMinHeight:leftAndRight=" + leftAndRight + ",mOpeSize=" + opSize : "");
        return opSize > leftAndRight ? opSize : leftAndRight;
    }

    /**
     * The four content corners are rotated about the content centre with the WhirlingListener
     * helpers, the bottom corners with rotatePointForward and the top ones with
     * rotatePointReverse. The point in imageRT is the bottom-right corner. The result is their
     * bounding box, or null when there is no content view.
     */
    public Rect getPositionInParent()
    {
        FloatPoint imageLB;
        FloatPoint imageRT;
        FloatPoint realRT;
        FloatPoint realLT;
        FloatPoint realRB;
        FloatPoint realLB;
        Rect position = null;
        if (contentView != null)
        {
            float angle = contentView.getRotation();
            FloatPoint imageCenter = getImageCenter();
            imageLB = new FloatPoint(contentView.getLeft(), contentView.getTop()
                    + contentView.getHeight());
            realLB = WhirlingListener.rotatePointForward(imageCenter, imageLB, angle);
            DebugLog.print(tag, DebugLog.isEnabled() ? "realLB=" + realLB.toString() : "");
            imageRT = new FloatPoint(contentView.getLeft() + contentView.getWidth(), contentView.getTop()
                    + contentView.getHeight());
            realRB = WhirlingListener.rotatePointForward(imageCenter, imageRT, angle);
            DebugLog.print(tag, DebugLog.isEnabled() ? "realRB=" + realRB.toString() : "");
            realRT = new FloatPoint(contentView.getLeft() + contentView.getWidth(), contentView.getTop());
            realRT = WhirlingListener.rotatePointReverse(imageCenter, realRT, angle);
            DebugLog.print(tag, DebugLog.isEnabled() ? "realRT=" + realRT.toString() : "");
            realLT = new FloatPoint(contentView.getLeft(), contentView.getTop());
            realLT = WhirlingListener.rotatePointReverse(imageCenter, realLT, angle);
            DebugLog.print(tag, DebugLog.isEnabled() ? "realLT=" + realLT.toString() : "");

            position = boundingRect(new FloatPoint[]
            { realLB, realLT, realRB, realRT });
        }
        return position;
    }

    /**
     * Width-to-height ratio of the stored content size, e.g. 400x200 gives 2.0; -1 when either is
     * unknown. It uses the stored fields, not the live view size.
     */
    public float getScale()
    {
        float scale = -1;
        if (contentHeight > 0 && contentWidth > 0)
        {
            scale = (float) contentWidth / (float) contentHeight;
        }
        return scale;
    }

    /**
     * The turnButton field stays set, so updateButtonPositions and the visibility setters still
     * act on the detached view.
     */
    public void removeTurnOverButton()
    {
        if (turnButton != null)
        {
            removeView(turnButton);
        }
    }

    /**
     * Same corner placement as layoutOperateButtons but with rotation applied, so each handle
     * stays on its rotated corner. Only the drag handle is itself rotated to match the content
     * angle. The point in imageRB is the top-right corner, so the turn-over handle goes on the
     * rotated top-left corner.
     */
    public void updateButtonPositions()
    {
        DebugLog.print(tag, DebugLog.isEnabled() ? "onWidthMoreSize" : "");
        float angle = contentView.getRotation();
        FloatPoint imageCenter = getImageCenter();
        FloatPoint imageLB = new FloatPoint(contentView.getLeft(), contentView.getTop()
                + contentView.getHeight());
        FloatPoint anglePoint = WhirlingListener.rotatePointForward(imageCenter, imageLB, angle);
        DebugLog.print(tag, DebugLog.isEnabled() ? "imageLB=(" + imageLB.x + "," + imageLB.y + ")" : "");
        DebugLog.print(tag, DebugLog.isEnabled() ? "anglePoint=(" + anglePoint.x + "," + anglePoint.y
                + ")" : "");
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) whirlButton.getLayoutParams();
        params.leftMargin = (int) (anglePoint.x - opSize / 2);
        params.topMargin = (int) (anglePoint.y - opSize / 2);
        whirlButton.setLayoutParams(params);
        FloatPoint imageRT = new FloatPoint(contentView.getLeft() + contentView.getWidth(), imageLB.y);
        anglePoint = WhirlingListener.rotatePointForward(imageCenter, imageRT, angle);
        params = (FrameLayout.LayoutParams) dragButton.getLayoutParams();
        params.leftMargin = (int) (anglePoint.x - opSize / 2);
        params.topMargin = (int) (anglePoint.y - opSize / 2);
        dragButton.setRotation(angle);
        dragButton.setLayoutParams(params);
        FloatPoint imageRB = new FloatPoint(imageRT.x, contentView.getTop());
        anglePoint = WhirlingListener.rotatePointReverse(imageCenter, imageRB, angle);
        DebugLog.print(tag, DebugLog.isEnabled() ? "closeAnglePoint=" + anglePoint.toString() : "");
        params = (FrameLayout.LayoutParams) closeButton.getLayoutParams();
        params.leftMargin = (int) (anglePoint.x - opSize / 2);
        params.topMargin = (int) (anglePoint.y - opSize / 2);
        closeButton.setLayoutParams(params);
        if (turnButton != null)
        {
            anglePoint = WhirlingListener.rotatePointReverse(imageCenter, new FloatPoint(imageLB.x, imageRB.y),
                    angle);
            params = (FrameLayout.LayoutParams) turnButton.getLayoutParams();
            params.leftMargin = (int) (anglePoint.x - opSize / 2);
            params.topMargin = (int) (anglePoint.y - opSize / 2);
            turnButton.setLayoutParams(params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // The super call must run first, so that the content's measured size is ready for
        // fitContentInParent.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        applyMeasuredSize(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Set by the first measure that has layout params; later measures keep the content where touch
     * handling has moved it.
     */
    protected boolean layoutDone = false;

    /**
     * Visibility changes at once, whatever the edit state; showEditControls also checks this flag
     * before showing the close handle.
     */
    public void setCanClose(boolean canClose)
    {
        this.canClose = canClose;
        ViewUtils.setVisibilityIfChanged(closeButton, canClose ? View.VISIBLE : View.GONE);
    }

    public void setCanTurnOver(boolean canTurnOver)
    {
        this.canTurnOver = canTurnOver;
        ViewUtils.setVisibilityIfChanged(turnButton, canTurnOver ? View.VISIBLE : View.GONE);
    }

    /**
     * Changes only the content size; the margins, and so the top-left corner, stay as they are.
     */
    public void setContentSize(int width, int height)
    {
        contentHeight = height;
        contentWidth = width;
        if (contentView != null)
        {
            LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
            lp.width = width;
            lp.height = height;
        }
    }

    /**
     * Keeps the content centred on its old centre, e.g. centre (300,200) with a new size of 100x60
     * gives a left margin of 250 and a top margin of 170.
     */
    public void setContentSizeAndRemainPosition(int width, int height)
    {
        contentHeight = height;
        contentWidth = width;
        if (contentView != null)
        {
            FloatPoint imageCenter = getImageCenter();
            LayoutParams lp = (LayoutParams) contentView.getLayoutParams();
            lp.width = width;
            lp.height = height;
            lp.leftMargin = (int) (imageCenter.x - width / 2);
            lp.topMargin = (int) (imageCenter.y - height / 2);
        }

    }

    /**
     * Entering edit mode re-registers the layout listener so the handles follow the content.
     * Leaving it only hides them; the listener removes itself on the next layout.
     */
    public void setEditState(boolean isEdit)
    {
        if (isEdit)
        {
            showEditControls();
            registerLayoutListener();
        }
        else
        {
            hideEditControls();
        }
    }

    @Override
    public void setEnabled(boolean enabled){
        super.setEnabled(enabled);
        // Mirrors the enabled state onto the content view.
        if(contentView != null){
            contentView.setEnabled(enabled);
        }
    }

    public void setLimitRect(Rect rect)
    {
        this.limitRect = rect;
    }

    /**
     *
     * @param pos 1 --> rule1, 2 --> rule2
     */
    public void setLimitRule(int pos)
    {
        // Values other than 1 and 2 are ignored, leaving the current rule in place.
        if (pos == ruleOne || pos == ruleTwo)
        {
            limitRule = pos;
        }
    }

    /**
     * Stores the offsets for the first placement in fitContentInParent and also moves an existing
     * content view at once by editing its margins.
     */
    public void setPosition(int x, int y)
    {
        posX = x;
        posY = y;
        if (contentView != null)
        {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            lp.leftMargin = x;
            lp.topMargin = y;
        }
    }

    public void setTouchCallback(TouchEditCallback cb)
    {
        callback = cb;
    }

}
