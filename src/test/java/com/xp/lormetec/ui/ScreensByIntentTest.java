package com.xp.lormetec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.chanven.commonpulltorefresh.recyclerview.RecyclerAdapterWithHF;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.JobRun;
import com.xp.lormetec.R;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.imageloader.AsyncImageTasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens nothing in the app opens, each started by intent as another app would: each
 * shows what the server stand-in holds for it, or for the user (the rank and the topic list have
 * tests of their own).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensByIntentTest {

    @Test
    public void eachScreenShowsItsContent() throws Exception {
        shows(open(BiaoqingToutiaoActivity.class, null), sent(HttpUrls.getToutiaoListUrl(0), "name"));
        Activity people = open(AddAttentionActivity.class, null); // each person with the praises they got and their posts' pictures
        shows(people, people.getString(R.string.is_praised) + sent(HttpUrls.getAddAttentionRecommendUrl(), "diggCount") + people.getString(R.string.praise_times));
        JobRun.awaitView(people, R.id.fl_gif, view -> ((ImageView) ((ViewGroup) view).getChildAt(0)).getDrawable() != null);
        shows(open(DailyMustSeeActivity.class, null), sent(HttpUrls.getTopPicUrl(0) + "&type=set", "content"));
        JSONArray pictures = JobRun.server(HttpUrls.getTopPicUrl(0)).getJSONArray("data");
        Activity look = open(LookAroundActivity.class, null);
        JobRun.await("a look-around page of " + pictures.size(), () -> count(look.getWindow().getDecorView()) == pictures.size());

        JSONObject first = pictures.getJSONObject(0);
        PicInfo picture = new PicInfo();
        picture.setUrl(first.getString("url"));
        picture.setWidth(first.getIntValue("width"));
        picture.setHeight(first.getIntValue("height"));
        Activity addText = open(AddTextActivity.class, new Intent().putExtra(AddTextActivity.PIC_INFO_OBJECT, picture));
        JobRun.awaitView(addText, R.id.giv_pic, view -> ((ImageView) view).getDrawable() != null);
        // a style (the stroke) adds a box in the middle of the picture; a tap on its words edits them, and Save draws them on the picture
        addText.findViewById(R.id.iv_add_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView styles = (RecyclerView) JobRun.first(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), v -> v instanceof RecyclerView);
        assertEquals("styles shown on the strip", 4, styles.getChildCount());
        JobRun.first(styles.findViewHolderForAdapterPosition(1).itemView, v -> v.getId() == R.id.iv_word).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        JobRun.tap(addText.findViewById(R.id.giv_pic)); // a finger on the box over the picture
        View edit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) edit.findViewById(R.id.et_settext)).setText("Hi all");
        edit.findViewById(R.id.btn_done).performClick();
        Bitmap before = BitmapFactory.decodeFile(BaseActivity.mImageFetcher.getLocalPath(picture.getUrl()));
        addText.findViewById(R.id.tv_right).performClick();
        JobRun.awaitView(addText, R.id.tv_go, View::isShown);
        Bitmap saved = BitmapFactory.decodeFile(((AddTextActivity) addText).mCurPic.getUrl());
        assertFalse(before.sameAs(saved));
        // the words alone: no red frame, and the outline a line round them, not a blob over the picture
        int changed = 0;
        for (int x = 0; x < saved.getWidth(); x++) {
            for (int y = 0; y < saved.getHeight(); y++) {
                int was = before.getPixel(x, y);
                int is = saved.getPixel(x, y);
                changed += was == is ? 0 : 1;
                // black and white words move the three colours alike; a red frame keeps red and takes green and blue
                assertFalse("frame at " + x + "," + y, Color.red(is) >= Color.red(was) && Color.green(is) < Color.green(was) && Color.blue(is) < Color.blue(was));
            }
        }
        assertTrue(changed + " pixels changed", changed < saved.getWidth() * saved.getHeight() / 5);
        // the saved picture shows, for a next box
        JobRun.awaitView(addText, R.id.giv_pic, view -> ((ImageView) view).getDrawable() instanceof BitmapDrawable
                && !(((ImageView) view).getDrawable() instanceof AsyncImageTasks.AsyncDrawable));

        String version = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
        assertEquals("v" + version, ((TextView) open(SettingActivity_.class, null).findViewById(R.id.tv_version)).getText().toString());
        JobRun.awaitView(open(NewSettingActivity.class, null), R.id.rl_user_guide, view -> true);
        JobRun.awaitView(open(MySaveActivity.class, null), R.id.rl_save_pic, view -> true);

        // the user's own: the posts of the people followed, the official packages looked at
        JobRun.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000001");
        JSONObject post = JobRun.server(HttpUrls.getSquareAttentionUrl(0, "next", 10)).getJSONArray("data").getJSONObject(0);
        shows(open(MyAttentionActivity.class, null), (post.containsKey("linkedData") ? post.getJSONObject("linkedData") : post).getString("content"));
        JSONObject official = JobRun.server(HttpUrls.SECOND_CATEGORY_URL).getJSONArray("data").getJSONObject(0);
        Activity seen = open(OfficialExpPackageDetailActivity.class, new Intent()
                .putExtra(OfficialExpPackageDetailActivity.CLASSIFY_ID, official.getLongValue("id"))
                .putExtra(OfficialExpPackageDetailActivity.CLASSIFY_NAME, official.getString("name")));
        JobRun.await("the package's pictures", () -> count(seen.findViewById(R.id.fl_fragment)) > 1);
        shows(open(SavedBiaoqingCategoryActivity.class, null), official.getString("name"));
    }

    private static Activity open(Class<? extends Activity> screen, Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        if (extras != null) {
            intent.putExtras(extras);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The field of the first item the server sends for the URL. */
    private static String sent(String url, String field) throws Exception {
        return JobRun.server(url).getJSONArray("data").getJSONObject(0).getString(field);
    }

    private static void shows(Activity screen, String text) throws InterruptedException {
        JobRun.await(screen.getClass().getSimpleName() + " showing \"" + text + "\"", () -> {
            List<String> texts = new ArrayList<>();
            JobRun.texts(screen.getWindow().getDecorView(), v -> true, texts);
            return texts.contains(text);
        });
    }

    /** The items of the first list under the view, its headers and footers left out. */
    private static int count(View view) {
        if (view instanceof RecyclerView) {
            RecyclerAdapterWithHF list = (RecyclerAdapterWithHF) ((RecyclerView) view).getAdapter();
            return list.getItemCount() - list.a() - list.d();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            int n = count(((ViewGroup) view).getChildAt(i));
            if (n >= 0) {
                return n;
            }
        }
        return -1;
    }
}
