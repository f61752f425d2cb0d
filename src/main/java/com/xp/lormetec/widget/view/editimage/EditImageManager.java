/*
 * Tracks the TouchEditImage stickers placed on an editing screen and which one is in edit mode.
 * Images live in an ordered list and are identified by their hashCode, used as an int key.
 * createImage appends to the list, while removeImage and selectImage look images up by that key. A
 * separate SparseArray holds key-to-image mappings through putImage and removeMapping, apart from
 * the list.
 */
package com.xp.lormetec.widget.view.editimage;

import android.util.SparseArray;
import android.widget.RelativeLayout;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.widget.view.touchedit.TouchEditImage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EditImageManager {
    private BaseActivity activity;
    /**
     * Insertion order matters, because resetEditState treats the last element as the active image.
     */
    private List<TouchEditImage> images = new ArrayList<TouchEditImage>();
    private SparseArray<Object> imageMap = new SparseArray<Object>();

    public EditImageManager(BaseActivity activity) {
        this.activity = activity;
    }

    public TouchEditImage createImage() {
        // Caps the list at 100 images; beyond that a toast is shown and null is returned, so
        // callers must handle null.
        if (images.size() >= 100) {
            AppUtils.showToast(activity.getResources().getString(R.string.add_tiezhi_beyond_max_length));
            return null;
        }

        TouchEditImage image = new TouchEditImage(activity, null);
        // TouchEditView builds its views in its constructor, so no separate setup step is needed.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Fills the parent and centres within a RelativeLayout; the image is not added to any
        // parent here.
        image.setLayoutParams(lp);
        images.add(image);
        DebugLog.i("EditImageManager", "create iamgeView key = " + image.hashCode());
        return image;
    }

    public TouchEditImage removeImage(int key) {

        Iterator<TouchEditImage> ite = images.iterator();
        while (ite.hasNext()) {
            TouchEditImage obj = ite.next();
            // Keys are hashCode values, as logged at creation; the first match is removed and
            // returned, or null if none matches.
            if (obj.hashCode() == key) {
                ite.remove();
                return obj;
            }
        }
        return null;
    }

    public void putImage(int key, TouchEditImage image) {
        imageMap.put(key, image);
    }

    /**
     * Turns edit mode off for every image, then back on for the last one in list order if it is
     * non-null; after a removal, for example, the newest remaining image becomes active, and an
     * empty list changes nothing.
     */
    public void resetEditState() {
        Iterator<TouchEditImage> iterator = images.iterator();
        TouchEditImage lastImage = null;
        while (iterator.hasNext()) {
            lastImage = iterator.next();
            if (lastImage != null) {
                lastImage.setEditState(false);
            }
        }

        if (lastImage != null) {
            lastImage.setEditState(true);
        }
    }

    /**
     * Only images whose hashCode equals key end up in edit mode; an unknown key leaves every image
     * out of edit mode.
     */
    public void selectImage(int key) {
        for (TouchEditImage image : images) {
            if (image.hashCode() == key) {
                image.setEditState(true);
            } else {
                image.setEditState(false);
            }
        }
    }

    public void clearEditState() {
        for (TouchEditImage image : images) {
            if (image != null) {
                image.setEditState(false);
            }
        }
    }

    public void removeMapping(int key) {
        imageMap.remove(key);
    }

    public List<TouchEditImage> getImages() {
        return images;
    }

    public boolean isEmpty() {
        return images.size() == 0;
    }

    public boolean hasMappings() {
        return imageMap.size() > 0;
    }
}
