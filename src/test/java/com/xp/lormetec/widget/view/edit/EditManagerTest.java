package com.xp.lormetec.widget.view.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.xp.lormetec.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The add-text screen's text boxes: each new box gets its own id and becomes the one an edit
 * goes to; removing the selected box leaves none selected.
 */
@RunWith(RobolectricTestRunner.class)
public class EditManagerTest {

    @Test
    public void newBoxIsSelectedAndRemovalClearsSelection() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        activity.setTheme(R.style.AppTheme);
        EditManager manager = new EditManager();
        EditView first = manager.createEditView(activity);
        EditView second = manager.createEditView(activity);
        assertSame(second, manager.getSelectedEditView());
        assertEquals(2, manager.getTextViews().size());

        manager.setSelected(first.viewId);
        assertSame(first, manager.getSelectedEditView());
        assertSame(first, manager.removeEditView(first.viewId));
        assertNull(manager.getSelectedEditView());
        assertEquals(1, manager.getIds().size());
        assertTrue(manager.getIds().contains(second.viewId));
        assertNull(manager.removeEditView(first.viewId));
    }
}
