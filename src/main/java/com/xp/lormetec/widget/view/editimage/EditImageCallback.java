package com.xp.lormetec.widget.view.editimage;

/**
 * The owner of a sticker (EditImageView): hears when a drag ends and where the sticker now is.
 */
public interface EditImageCallback {
    void onEditFinished(EditImageView view);

    void onPositionChanged(boolean outOfLimit, EditImageView view);
}
