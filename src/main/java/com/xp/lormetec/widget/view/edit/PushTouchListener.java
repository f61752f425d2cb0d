package com.xp.lormetec.widget.view.edit;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Touches on a text box's resize handle: the handle follows the finger, and the box turns and
 * grows or shrinks about its centre so that its corner stays under the handle. The text view
 * keeps the turn in degrees counter-clockwise.
 */
public class PushTouchListener implements View.OnTouchListener {

    private final View editLayout;
    private final SGTextView textView;
    private final View startView;
    private final View endView;
    private float lastX;
    private float lastY;

    public PushTouchListener(View editLayout, SGTextView textView, View startView, View endView) {
        this.editLayout = editLayout;
        this.textView = textView;
        this.startView = startView;
        this.endView = endView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastX;
                float dy = event.getRawY() - lastY;
                lastX = event.getRawX();
                lastY = event.getRawY();
                FrameLayout.LayoutParams box = (FrameLayout.LayoutParams) editLayout.getLayoutParams();
                FrameLayout.LayoutParams handle = (FrameLayout.LayoutParams) v.getLayoutParams();
                float centerX = box.leftMargin + box.width / 2f;
                float centerY = box.topMargin + box.height / 2f;
                float oldX = handle.leftMargin + v.getWidth() / 2f;
                float oldY = handle.topMargin + v.getHeight() / 2f;
                float newX = oldX + dx;
                float newY = oldY + dy;
                double oldDistance = Math.hypot(oldX - centerX, oldY - centerY);
                double newDistance = Math.hypot(newX - centerX, newY - centerY);
                if (oldDistance > 0 && box.width > 0 && box.height > 0) {
                    float ratio = (float) (newDistance / oldDistance);
                    int width = Math.max(1, Math.round(box.width * ratio));
                    int height = Math.max(1, Math.round(box.height * ratio));
                    box.leftMargin = Math.round(centerX - width / 2f);
                    box.topMargin = Math.round(centerY - height / 2f);
                    box.width = width;
                    box.height = height;
                    editLayout.setLayoutParams(box);
                }
                double turn = Math.toDegrees(Math.atan2(newY - centerY, newX - centerX)
                        - Math.atan2(oldY - centerY, oldX - centerX));
                float rotation = (float) ((editLayout.getRotation() + turn) % 360);
                editLayout.setRotation(rotation);
                textView.setDegree(-rotation);
                TouchLayoutListener.offset(v, dx, dy);
                return true;
            default:
                return true;
        }
    }
}
