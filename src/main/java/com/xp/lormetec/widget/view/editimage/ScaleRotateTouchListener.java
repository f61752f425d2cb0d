package com.xp.lormetec.widget.view.editimage;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.xp.lormetec.widget.view.touchedit.WhirlingListener;

/**
 * Touches on the sticker's turn or stretch button: the picture's container turns about its centre
 * and grows or shrinks so that its corner follows the finger; the buttons follow, and lifting the
 * finger ends the edit.
 */
public class ScaleRotateTouchListener implements View.OnTouchListener {

    private final EditImageView view;
    private final View editContainer;
    private float lastX;
    private float lastY;

    public ScaleRotateTouchListener(EditImageView view, Context context, View editContainer, View whirlingView,
                                    View pushView, View editImage, View closeView) {
        this.view = view;
        this.editContainer = editContainer;
    }

    /**
     * A corner below the centre O, turned by angle degrees about O.
     */
    public static FloatPoint rotateBottomCorner(FloatPoint center, FloatPoint corner, float angle) {
        return WhirlingListener.rotatePointForward(center, corner, angle);
    }

    /**
     * A corner above the centre O, turned by angle degrees about O.
     */
    public static FloatPoint rotateTopCorner(FloatPoint center, FloatPoint corner, float angle) {
        return WhirlingListener.rotatePointReverse(center, corner, angle);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                int[] origin = new int[2];
                ((View) editContainer.getParent()).getLocationOnScreen(origin);
                FrameLayout.LayoutParams box = (FrameLayout.LayoutParams) editContainer.getLayoutParams();
                float centerX = origin[0] + editContainer.getLeft() + editContainer.getTranslationX()
                        + editContainer.getWidth() / 2f;
                float centerY = origin[1] + editContainer.getTop() + editContainer.getTranslationY()
                        + editContainer.getHeight() / 2f;
                double oldDistance = Math.hypot(lastX - centerX, lastY - centerY);
                double newDistance = Math.hypot(event.getRawX() - centerX, event.getRawY() - centerY);
                if (oldDistance > 0 && box.width > 0 && box.height > 0) {
                    float ratio = (float) (newDistance / oldDistance);
                    int width = Math.max(1, Math.round(box.width * ratio));
                    int height = Math.max(1, Math.round(box.height * ratio));
                    box.leftMargin -= (width - box.width) / 2;
                    box.topMargin -= (height - box.height) / 2;
                    box.width = width;
                    box.height = height;
                    editContainer.setLayoutParams(box);
                }
                double turn = Math.toDegrees(Math.atan2(event.getRawY() - centerY, event.getRawX() - centerX)
                        - Math.atan2(lastY - centerY, lastX - centerX));
                editContainer.setRotation((float) ((editContainer.getRotation() + turn) % 360));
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
