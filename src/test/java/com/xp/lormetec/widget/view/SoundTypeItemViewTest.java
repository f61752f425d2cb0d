package com.xp.lormetec.widget.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A page of the voice changer's sound types: at most four cells, the current type's cell marked,
 * and a tap reporting its type.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundTypeItemViewTest {

    private static SoundTypeItemView.SoundType type(int id) {
        return new SoundTypeItemView.SoundType(android.R.drawable.star_on, "type" + id, id, 1.0f, 2.0f, 1.0f, false,
                "/audio" + id, null);
    }

    @Test
    public void tapReportsTheTypeAndCurrentCellIsMarked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<SoundTypeItemView.SoundType> tapped = new ArrayList<>();
        SoundTypeItemView view = new SoundTypeItemView(activity, new SoundTypeItemView.OnSoundTypeClickListener() {
            @Override
            public void onSoundTypeClick(SoundTypeItemView.SoundType soundType) {
                tapped.add(soundType);
            }
        });
        List<SoundTypeItemView.SoundType> types = Arrays.asList(type(0), type(1), type(2), type(3), type(4));
        view.setData(types, types.get(1));

        assertEquals(4, view.getChildCount());
        assertTrue(view.getChildAt(1).isSelected());
        assertFalse(view.getChildAt(0).isSelected());
        view.getChildAt(2).performClick();
        assertSame(types.get(2), tapped.get(0));

        view.setCurrentSoundType(types.get(2));
        assertTrue(view.getChildAt(2).isSelected());
        assertFalse(view.getChildAt(1).isSelected());
    }
}
