package com.xp.lormetec.widget.view.edit;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The text boxes of the add-text screen, by id in the order they were made. One box at a time is
 * the selected one, the box whose text an edit replaces; a new box becomes the selected one.
 */
public class EditManager {

    private final Map<Integer, EditView> editViews = new LinkedHashMap<>();
    private int nextId = 0;
    private int selectedId = -1;

    /**
     * Makes a box reporting to this activity, which should be an EditViewListener.
     */
    public EditView createEditView(Activity activity) {
        EditView editView = new EditView(activity);
        editView.setActivity(activity);
        int id = nextId++;
        editView.setId(id);
        editView.getEdit().setItemId(id);
        editViews.put(id, editView);
        selectedId = id;
        return editView;
    }

    /**
     * Removes the box with this id and returns it, or null when there is none.
     */
    public EditView removeEditView(int id) {
        EditView removed = editViews.remove(id);
        if (selectedId == id) {
            selectedId = -1;
        }
        return removed;
    }

    public void setSelected(int id) {
        selectedId = id;
    }

    /**
     * The selected box, or null.
     */
    public EditView getSelectedEditView() {
        return editViews.get(selectedId);
    }

    /**
     * The text views of all boxes, oldest first.
     */
    public List<SGTextView> getTextViews() {
        List<SGTextView> textViews = new ArrayList<>();
        for (EditView editView : editViews.values()) {
            textViews.add(editView.getEdit());
        }
        return textViews;
    }

    public Set<Integer> getIds() {
        return editViews.keySet();
    }

    public boolean isEmpty() {
        return editViews.isEmpty();
    }

    public void release() {
        editViews.clear();
        selectedId = -1;
    }
}
