package com.xp.lormetec.view.adapter;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * No screen hosts the colour strip's adapter (the picture editor uses EditColorViewHolder), so no
 * job test creates its items: an item's mark, the view its swatch is painted on, must have a size
 * within its item.
 */
@RunWith(RobolectricTestRunner.class)
public class EditColorAdapterTest {

    @Test
    public void itemMarkHasTheSwatchSize() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditColorAdapter adapter = new EditColorAdapter(activity);
        EditColorAdapter.ColorViewHolder holder = (EditColorAdapter.ColorViewHolder) adapter.onCreateViewHolder(new RecyclerView(activity), 0);
        View item = holder.itemView;
        item.measure(View.MeasureSpec.makeMeasureSpec(item.getLayoutParams().width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        item.layout(0, 0, item.getMeasuredWidth(), 200);
        View mark = holder.checkView;
        assertTrue("mark " + mark.getWidth() + "x" + mark.getHeight() + " ending at " + mark.getRight() + " in an item " + item.getWidth() + " wide",
                mark.getWidth() > 0 && mark.getHeight() > 0 && mark.getRight() <= item.getWidth());
    }
}
