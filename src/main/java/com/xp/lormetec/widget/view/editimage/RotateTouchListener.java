package com.xp.lormetec.widget.view.editimage;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Touches on the sticker's area: dragging moves the picture's container, the buttons follow it
 * and the owner hears the new position; lifting the finger ends the edit.
 */
public class RotateTouchListener implements View.OnTouchListener {

    private final View pushView;
    private final View whirlingView;
    private final View editContainer;
    private final View editImage;
    private final EditImageView view;
    private final View closeView;
    private float lastX;
    private float lastY;

    public RotateTouchListener(View pushView, View whirlingView, View editContainer, View editImage,
                               EditImageView view, View closeView) {
        this.pushView = pushView;
        this.whirlingView = whirlingView;
        this.editContainer = editContainer;
        this.editImage = editImage;
        this.view = view;
        this.closeView = closeView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) editContainer.getLayoutParams();
                params.leftMargin += (int) (event.getRawX() - lastX);
                params.topMargin += (int) (event.getRawY() - lastY);
                editContainer.setLayoutParams(params);
                lastX = event.getRawX();
                lastY = event.getRawY();
                view.updateButtons();
                view.notifyPosition();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.notifyDone();
                return true;
            default:
                return false;
        }
    }
}
