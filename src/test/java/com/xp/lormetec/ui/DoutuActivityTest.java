package com.xp.lormetec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.JobRun;
import com.xp.lormetec.Started;
import com.xp.lormetec.R;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.tugele.ui.DealHeadActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/**
 * The face template from the home tile's screen against the server stand-in: a picture
 * template, the album photo as the head, the head dealt with and the result saved. The made
 * picture is the server's template with the photo's face in its frame, and the server then holds
 * it among the user's works.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DoutuActivityTest {

    private static final int FACE = Color.rgb(230, 40, 40);

    @Test
    public void albumHeadGoesIntoTheTemplateAndIsSaved() throws Exception {
        JobRun.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000019");
        int works = JobRun.server(HttpUrls.getUserWorksUrl(0)).getJSONArray("data").size();
        photo();
        // the first tab's first picture template: its gif templates come before it
        JSONObject template = JobRun.server(HttpUrls.getModelPicUrl("")).getJSONArray("data")
                .getJSONObject(0).getJSONArray("child").getJSONObject(0);
        int gifs = JobRun.server(HttpUrls.getGifModelUrl("")).getJSONArray("data")
                .getJSONObject(0).getJSONArray("child").size();

        DoutuActivity doutu = Robolectric.buildActivity(DoutuActivity.class).setup().get();
        ViewPager pager = (ViewPager) JobRun.awaitView(doutu, R.id.vp_model_pic, v -> true);
        RecyclerView[] grid = new RecyclerView[1];
        JobRun.await("the templates", () -> (grid[0] = list(pager.getChildAt(0))) != null
                && grid[0].findViewHolderForAdapterPosition(gifs) != null);
        grid[0].findViewHolderForAdapterPosition(gifs).itemView.performClick();

        HeadChooseActivity heads = started(doutu, HeadChooseActivity.class);
        heads.findViewById(R.id.view_pic).performClick();
        ChoosePicActivity album = started(heads, ChoosePicActivity.class);
        View check = JobRun.awaitView(album, R.id.iv_check_pic, v -> true);
        check.performClick();
        album.findViewById(R.id.tv_ok).performClick();
        Started.back(heads, album);

        CameraActivity camera = started(heads, CameraActivity.class);
        JobRun.awaitView(camera, R.id.fl_choose_pic, v -> ((ViewGroup) v).getChildCount() > 1); // the photo shown
        camera.findViewById(R.id.iv_make_pic_sys_pic).performClick();
        DealHeadActivity deal = started(camera, DealHeadActivity.class);
        JobRun.await("the head ready", () -> deal.findViewById(R.id.pb_set_filter).getVisibility() == View.GONE);
        deal.findViewById(R.id.tv_title_attention).performClick();

        MakePicShareActivity share = started(deal, MakePicShareActivity.class);
        File made = new File(((PicInfo) share.getIntent().getSerializableExtra(MakePicShareActivity.PIC_INFO)).getPath());
        Bitmap result = BitmapFactory.decodeFile(made.getPath());
        Bitmap sent;
        try (InputStream in = new URL(template.getString("path")).openStream()) {
            sent = BitmapFactory.decodeStream(in);
        }
        assertEquals(template.getIntValue("width"), result.getWidth());
        assertEquals(sent.getPixel(2, 2), result.getPixel(2, 2));
        int face = result.getPixel((template.getIntValue("left") + template.getIntValue("right")) / 2,
                (template.getIntValue("top") + template.getIntValue("bottom")) / 2);
        assertTrue(Integer.toHexString(face), near(FACE, face));

        share.findViewById(R.id.tv_confirm).performClick();
        JSONArray held = JobRun.awaitWorks("the work saved", works);
        assertEquals(works + 1, held.size());
        boolean same = false;
        for (int i = 0; i < held.size(); i++) {
            try (InputStream in = new URL(held.getJSONObject(i).getString("url")).openStream()) {
                same |= java.util.Arrays.equals(Files.readAllBytes(made.toPath()), in.readAllBytes());
            }
        }
        assertTrue("the server holds the made picture", same);
    }

    /** A photo in the album: an orange ground with a large face of one colour in the middle. */
    private static void photo() throws Exception {
        Bitmap photo = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        canvas.drawColor(Color.rgb(250, 160, 40));
        canvas.clipRect(60, 80, 420, 560);
        canvas.drawColor(FACE);
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "face.jpg"))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }

    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 16 && Math.abs(Color.green(a) - Color.green(b)) < 16
                && Math.abs(Color.blue(a) - Color.blue(b)) < 16;
    }

    /** The first list in the view (the word expressions' test uses it too). */
    static RecyclerView list(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = list(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The activity the app started next from the caller, started as the system would. */
    private static <T extends Activity> T started(Activity caller, Class<T> type) throws InterruptedException {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        JobRun.await(type.getSimpleName() + " started",
                () -> (next[0] = shadowOf(caller).getNextStartedActivityForResult()) != null);
        assertEquals(type.getName(), next[0].intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0].intent).setup().get();
    }
}
