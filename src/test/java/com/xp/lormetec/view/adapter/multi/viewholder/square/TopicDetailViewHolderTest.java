package com.xp.lormetec.view.adapter.multi.viewholder.square;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.TopicInfo;
import com.xp.lormetec.view.adapter.multi.SquareMultiTypeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The topic card at the top of a topic's list: bound again to a topic that has no pictures, the
 * card shows none of the pictures of the topic it showed before.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailViewHolderTest {

    @Test
    public void aTopicWithoutPicturesShowsNoneOfTheLastOnes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SquareMultiTypeAdapter adapter = new SquareMultiTypeAdapter(activity);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setItemAnimator(null); // the same holder is bound again
        list.setAdapter(adapter);
        TopicInfo cats = topic("cats");
        cats.initPicList(2);
        for (int i = 0; i < 2; i++) {
            PicInfo pic = new PicInfo();
            pic.setRealWidth(100);
            pic.setRealHeight(100);
            cats.getPicList().add(pic);
        }
        adapter.getDataList().add(cats);
        layout(list);
        assertEquals(2, shownPictures(list));

        adapter.getDataList().set(0, topic("dogs"));
        adapter.notifyItemChanged(0);
        layout(list);
        assertEquals(0, shownPictures(list));
    }

    private static TopicInfo topic(String name) {
        TopicInfo topic = new TopicInfo();
        topic.setName(name);
        return topic;
    }

    private static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 360, 2000);
    }

    private static int shownPictures(RecyclerView list) {
        ViewGroup pictures = list.getChildAt(0).findViewById(R.id.ll_image_content);
        int n = 0;
        for (int i = 0; i < pictures.getChildCount(); i++) {
            n += pictures.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }
}
