/*
 * Listener for a TouchEditView's taps, drag end and limit changes; each method receives the view
 * that fired it.
 */
package com.xp.lormetec.widget.view.touchedit;

public interface TouchEditCallback
{

    void onContentClick(TouchEditView view);

    void onLimitStateChanged(boolean outside, TouchEditView view);

    void onCloseClick(TouchEditView view);

    void onDragFinished(TouchEditView view);

    void onTurnOverClick(TouchEditView view);
}
