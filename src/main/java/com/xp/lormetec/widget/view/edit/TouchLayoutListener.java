package com.xp.lormetec.widget.view.edit;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Touches on a text box's area: dragging moves the box together with its resize handle; a tap
 * asks the screen to edit the box's text.
 */
public class TouchLayoutListener implements View.OnTouchListener {

    private final View pushView;
    private final View editLayout;
    private final SGTextView textView;
    private final View startView;
    private final View endView;
    private final EditView editView;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    private boolean moved;

    public TouchLayoutListener(View pushView, View editLayout, SGTextView textView, View startView, View endView,
                               EditView editView) {
        this.pushView = pushView;
        this.editLayout = editLayout;
        this.textView = textView;
        this.startView = startView;
        this.endView = endView;
        this.editView = editView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastX;
                float dy = event.getRawY() - lastY;
                int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                if (!moved && Math.hypot(event.getRawX() - downX, event.getRawY() - downY) < slop) {
                    return true;
                }
                moved = true;
                offset(editLayout, dx, dy);
                offset(pushView, dx, dy);
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved && editView.activity instanceof EditViewListener) {
                    ((EditViewListener) editView.activity).showEdit(editView.viewId, textView.getText().toString());
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * Moves a child of the box's frame by (dx, dy) through its margins.
     */
    static void offset(View view, float dx, float dy) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        params.leftMargin += (int) dx;
        params.topMargin += (int) dy;
        view.setLayoutParams(params);
    }
}
