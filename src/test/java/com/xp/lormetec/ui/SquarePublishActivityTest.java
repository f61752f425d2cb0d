package com.xp.lormetec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.JobRun;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.Started;
import com.xp.lormetec.http.HttpUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Publishing to the square by joining a topic: the topic's join button opens the publish
 * screen, where words and an album picture are published; the server then holds the post under
 * the topic with its picture, and the topic's list shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class SquarePublishActivityTest {

    @Test
    public void aPostJoinsTheTopicWithItsPicture() throws Exception {
        JobRun.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000001");
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(camera, "cat.png"))) {
            Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DetailTopicActivity.class)
                .putExtra(DetailTopicActivity.TOPIC_INFO_ID, 1L);
        DetailTopicActivity topic = Robolectric.buildActivity(DetailTopicActivity.class, open).setup().get();
        JobRun.awaitView(topic, R.id.rl_bottom, view -> view.getGlobalVisibleRect(new Rect())).performClick(); // the join button, on the screen

        SquarePublishActivity publish = Started.forResult(topic, SquarePublishActivity.class);
        ((TextView) JobRun.awaitView(publish, R.id.et_opinion, view -> true)).setText("my cat");
        assertTrue("words alone let the post go", publish.findViewById(R.id.tv_title_attention).isEnabled());
        JobRun.awaitView(publish, R.id.rl_choose_photo, view -> view.getGlobalVisibleRect(new Rect())).performClick(); // a tile inside the input view
        ChoosePicActivity chooser = Started.forResult(publish, ChoosePicActivity.class);
        JobRun.awaitView(chooser, R.id.iv_check_pic, view -> true).performClick();
        chooser.findViewById(R.id.tv_ok).performClick();
        Started.back(publish, chooser);

        publish.findViewById(R.id.tv_title_attention).performClick();
        JobRun.await("the publish screen closed", publish::isFinishing);
        assertEquals(1, shadowOf(publish).getResultCode());

        JSONObject post = JobRun.server(HttpUrls.getResourceDetailUrl(1, 0)).getJSONArray("data").getJSONObject(0)
                .getJSONObject("linkedData");
        assertTrue(post.getString("content"), post.getString("content").endsWith("my cat"));
        assertEquals(1, post.getJSONArray("picList").size());
        assertEquals(MakePicConfig.getConfig().getLoginUserInfo().getUserInfo().getUserId(),
                post.getJSONObject("user").getString("id"));

        Started.back(topic, publish);
        JobRun.awaitView(topic, R.id.tv_square_content,
                view -> post.getString("content").equals(((TextView) view).getText().toString()));
    }
}
