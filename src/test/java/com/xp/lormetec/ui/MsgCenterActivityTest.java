package com.xp.lormetec.ui;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.xp.lormetec.JobRun;
import com.xp.lormetec.R;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The message centre (job 13), opened as push flag 10 opens it: its three pages list the comments,
 * the likes and the notices the server holds for the user, each row with the other person's name
 * and the message's date.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterActivityTest {

    @Test
    public void theMessageCentreListsCommentsLikesAndNoticesWithPeopleAndDates() throws Exception {
        JobRun.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000001");
        MsgCenterActivity centre = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();

        String[] urls = {HttpUrls.getCommentUrl(0), HttpUrls.getPraiseUrl(0), HttpUrls.getMsgPraiseUrl(0)};
        int[][] ids = {{R.id.tv_square_user_name, R.id.tv_square_user_time}, {R.id.tv_content, R.id.tv_time},
                {R.id.tv_content, R.id.tv_time}};
        for (int page = 0; page < urls.length; page++) {
            ((ViewPager) centre.findViewById(R.id.vp_msg_center)).setCurrentItem(page);
            JSONArray data = JobRun.server(urls[page]).getJSONArray("data");
            List<String> sent = new ArrayList<>();
            for (int i = 0; i < data.size(); i++) {
                String name = data.getJSONObject(i).getJSONObject("body").getString("name");
                sent.add(AppUtils.convertTime(data.getJSONObject(i).getLongValue("time")) + " " + (name == null ? "" : name));
            }
            assertTrue(urls[page], sent.size() > 0);
            int at = page;
            List<String[]> shown = new ArrayList<>();
            JobRun.await("page " + page + ": " + sent, () -> {
                shown.clear();
                Fragment fragment = centre.getSupportFragmentManager()
                        .findFragmentByTag("android:switcher:" + R.id.vp_msg_center + ":" + at);
                if (fragment != null && fragment.getView() != null) {
                    rows(fragment.getView(), ids[at], shown);
                }
                boolean same = shown.size() == sent.size();
                for (int i = 0; same && i < sent.size(); i++) {
                    String[] row = sent.get(i).split(" ", 3);
                    same = shown.get(i)[1].equals(row[0] + " " + row[1]) && shown.get(i)[0].contains(row[2]);
                }
                return same;
            });
        }
    }

    /** The text of the name view and of the date view of each message row of the page's list, in order. */
    private static void rows(View view, int[] ids, List<String[]> into) {
        if (view instanceof RecyclerView) {
            RecyclerView.Adapter adapter = ((RecyclerView) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder row = adapter.createViewHolder((RecyclerView) view, adapter.getItemViewType(i));
                adapter.bindViewHolder(row, i);
                TextView name = row.itemView.findViewById(ids[0]);
                TextView date = row.itemView.findViewById(ids[1]);
                if (name != null && date != null) {
                    into.add(new String[] {name.getText().toString(), date.getText().toString()});
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows(((ViewGroup) view).getChildAt(i), ids, into);
            }
        }
    }
}
