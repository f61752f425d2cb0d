package com.xp.lormetec.view.adapter.multi.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.BestTopClassify;
import com.xp.lormetec.http.json.object.NewClassifyContent;
import com.xp.lormetec.http.json.object.NewClassifyTitle;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.TopClassify;
import com.xp.lormetec.http.json.object.TopSetInfo;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.viewholder.DailySetViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.HotRankTopViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.HotRankViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.NewRankContentViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.NewRankTitleViewHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rank and daily-set lists build each row through a factory: every item kind gets its own
 * view type, and each type its own holder.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemFactoriesTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
    }

    private FrameLayout row() {
        FrameLayout frame = new FrameLayout(activity);
        frame.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return frame;
    }

    private Object holderFor(BaseAdapterTypeFactory factory, Object item) {
        NormalMultiTypeAdapter adapter = new NormalMultiTypeAdapter(activity, factory);
        return factory.createViewHolder(adapter, factory.getViewType(item), row());
    }

    @Test
    public void rankItemsGetTheirHolders() {
        RankItemFactory factory = new RankItemFactory();
        List<Object> items = Arrays.<Object>asList(new BestTopClassify(), new TopClassify(), new NewClassifyTitle(),
                new NewClassifyContent());
        List<Integer> types = new ArrayList<>();
        for (Object item : items) {
            assertTrue(types.add(factory.getViewType(item)) && !types.subList(0, types.size() - 1)
                    .contains(factory.getViewType(item)));
        }
        assertTrue(holderFor(factory, items.get(0)) instanceof HotRankTopViewHolder);
        assertTrue(holderFor(factory, items.get(1)) instanceof HotRankViewHolder);
        assertTrue(holderFor(factory, items.get(2)) instanceof NewRankTitleViewHolder);
        assertTrue(holderFor(factory, items.get(3)) instanceof NewRankContentViewHolder);
        // Anything else falls to the empty row.
        assertEquals(R.layout.layout_empty_item, factory.getViewType("other"));
        assertTrue(holderFor(factory, "other") instanceof BaseAdapterTypeFactory.EmptyViewHolder);
    }

    @Test
    public void setRowTypeIsItsPictureCountUpToNine() {
        SetItemFactory factory = new SetItemFactory();
        TopSetInfo many = new TopSetInfo();
        List<PicInfo> pics = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            pics.add(new PicInfo());
        }
        many.setPics(pics);
        TopSetInfo none = new TopSetInfo();
        none.setPics(null);
        assertEquals(9, factory.getViewType(many));
        assertEquals(0, factory.getViewType(none));
        assertNotEquals(factory.getViewType(none), factory.getViewType("other"));

        DailySetViewHolder holder = (DailySetViewHolder) holderFor(factory, many);
        FrameLayout images = (FrameLayout) holder.itemView.findViewById(R.id.fl_image_content);
        assertEquals(9, images.getChildCount());
        assertTrue(holderFor(factory, "other") instanceof BaseAdapterTypeFactory.EmptyViewHolder);
    }
}
