package com.xp.lormetec.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.SortInfo;
import com.xp.lormetec.ui.activity.BaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SquareHotFragmentTest {

    /** The main screen's part that matters here: an activity of the app's base holding the tab. */
    public static class HostActivity extends BaseActivity {
        FrameLayout root;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            root = new FrameLayout(this);
            root.setId(View.generateViewId());
            setContentView(root);
        }

        @Override
        public View getRootView() {
            return root;
        }
    }

    private SquareHotFragment fragment;

    private static SortInfo sort(String id, String name, int type) {
        SortInfo info = new SortInfo();
        info.setSortId(id);
        info.setSortName(name);
        info.setType(type);
        return info;
    }

    @Before
    public void setUp() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        fragment = new SquareHotFragment();
        host.getSupportFragmentManager().beginTransaction().add(host.root.getId(), fragment).commitNow();
    }

    private ViewPager pager() {
        return (ViewPager) fragment.getView().findViewById(R.id.vp_square_sort);
    }

    /** One page per sort the server sends, titled with its name; the first one is shown. */
    @Test
    public void buildsOneTabPerSortAndKeepsTheCurrentTag() {
        assertNull(fragment.getCurrentTag());
        List<SortInfo> sorts = Arrays.asList(sort("11", "Hot", 0), sort("12", "Cats", 0), sort("13", "Newest", 2));
        fragment.showSortInfo(sorts);
        ShadowLooper.idleMainLooper();

        assertEquals(3, pager().getAdapter().getCount());
        assertEquals("Cats", pager().getAdapter().getPageTitle(1).toString());
        assertEquals(Integer.valueOf(11), fragment.getCurrentTag());

        // a sort tag tapped in a status shows that sort's page
        fragment.clickSortTag(sort("13", "Newest", 2));
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager().getCurrentItem());
        assertEquals(Integer.valueOf(13), fragment.getCurrentTag());

        // the sorts come again in another order: the same sort stays shown
        fragment.showSortInfo(Arrays.asList(sort("13", "Newest", 2), sort("11", "Hot", 0)));
        ShadowLooper.idleMainLooper();
        assertEquals(2, pager().getAdapter().getCount());
        assertEquals(Integer.valueOf(13), fragment.getCurrentTag());
    }

    /** A failed load shows the placeholder only while there are no sorts yet. */
    @Test
    public void failedLoadShowsThePlaceholderOnlyWithoutSorts() {
        View fail = fragment.getView().findViewById(R.id.fl_square_sort_fail);
        fragment.getSortFail(0);
        assertEquals(View.VISIBLE, fail.getVisibility());

        fragment.showSortInfo(Arrays.asList(sort("11", "Hot", 0)));
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, fail.getVisibility());
        fragment.getSortFail(1);
        assertEquals(View.GONE, fail.getVisibility());
    }
}
