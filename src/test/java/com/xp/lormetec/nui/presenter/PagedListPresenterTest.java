package com.xp.lormetec.nui.presenter;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.xp.lormetec.nui.view.IListFragmentView;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseAdapterTypeFactory;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * No job test catches the related works asking for the same page after a page of data
 * (PagedListPresenter.getDatas, pageIndex ++): no job test opens the related works.
 */
@RunWith(RobolectricTestRunner.class)
public class PagedListPresenterTest {

    public static class HostActivity extends BaseActivity {
        @Override
        public View getRootView() {
            return null;
        }
    }

    /** The works list: records what the presenter reports, in order. */
    private static class WorksList implements IListFragmentView {
        final List<String> heard = new ArrayList<String>();
        final NormalMultiTypeAdapter adapter;
        final BaseActivity activity;

        WorksList(BaseActivity activity) {
            this.activity = activity;
            adapter = new NormalMultiTypeAdapter(activity, new BaseAdapterTypeFactory() {
                @Override
                public <T> int getType(T item) {
                    return 0;
                }

                @Override
                public BaseNormalViewHolder<?> createViewHolder(NormalMultiTypeAdapter adapter, int viewType,
                        ViewGroup parent) {
                    return null;
                }
            });
        }

        @Override public void onPulldownDataReceived(boolean noMore) { heard.add("down " + noMore); }
        @Override public void onPulldownDataFail() { heard.add("down fail"); }
        @Override public void onPulldownDataCancel() { heard.add("down cancel"); }
        @Override public void onPullupDataReceived(boolean noMore) { heard.add("up " + noMore); }
        @Override public void onPullupDataFail() { heard.add("up fail"); }
        @Override public void onPullupDataCancel() { heard.add("up cancel"); }
        @Override public void showNonetworkPage() { heard.add("no network"); }
        @Override public NormalMultiTypeAdapter getAdapter() { return adapter; }
        @Override public BaseActivity getBaseActivity() { return activity; }
    }

    private static void await(WorksList list, int count) throws InterruptedException {
        for (int i = 0; i < 200 && list.heard.size() < count; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertEquals(count, list.heard.size());
    }

    /**
     * The server's 12 works come in pages of 10: the second page says there is no more, and a
     * further pull-up finds nothing and asks for the same page again.
     */
    @Test
    public void pagesAdvanceOnlyOnDataAndTheEndIsReported() throws Exception {
        BaseActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        WorksList list = new WorksList(activity);
        PagedListPresenter presenter = new PagedListPresenter(list, 0, "", false);

        presenter.refreshData(activity);
        await(list, 1);
        assertEquals("down false", list.heard.get(0));
        assertEquals(10, list.adapter.getItemCount());

        presenter.loadMore(activity);
        await(list, 2);
        assertEquals("up true", list.heard.get(1));
        assertEquals(12, list.adapter.getItemCount());

        presenter.loadMore(activity);
        await(list, 3);
        assertEquals("up fail", list.heard.get(2));
        assertEquals(12, list.adapter.getItemCount());
    }
}
