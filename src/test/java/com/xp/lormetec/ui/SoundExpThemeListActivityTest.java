package com.xp.lormetec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.JobRun;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.Started;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.nui.activity.DetailPicActivity;
import com.xp.lormetec.ui.presenter.MakeVideoPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;

/**
 * Sound expressions from the "Sticker say" tile's theme list: a template of the server's,
 * a voice recorded over it and changed, a theme chosen, and the made video published: the server
 * then lists it among the theme's works, a video with the template's picture and a sound track, and
 * the Square shows it with its cover.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SoundExpThemeListActivityTest {

    @Test
    public void recordedVoiceIsPublishedAsAVideoUnderTheChosenTheme() throws Exception {
        JobRun.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000025");
        SoundExpThemeListActivity themes = Robolectric.buildActivity(SoundExpThemeListActivity.class).setup().get();
        themes.findViewById(R.id.iv_report).performClick();
        SoundsExpListActivity templates = Started.open(SoundsExpListActivity.class);
        ViewPager tabs = (ViewPager) templates.findViewById(R.id.viewpager);
        View[] cell = new View[1];
        JobRun.await("a template shown", () -> (cell[0] = JobRun.first(tabs.getChildAt(0), v -> v.isShown() && v.hasOnClickListeners())) instanceof GifImageView
                && (((GifImageView) cell[0]).getMovie() != null || ((GifImageView) cell[0]).getDrawable() != null));
        // the settings app's page, where the user turns on the microphone the record screen asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // a tap opens the template once its picture is in the disk cache
        JobRun.await("the template opened", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                || !cell[0].performClick());

        RecordActivity record = Started.open(RecordActivity.class);
        View button = record.findViewById(R.id.record_btn);
        touch(button, MotionEvent.ACTION_DOWN);
        long until = SystemClock.uptimeMillis() + 2500;
        JobRun.await("a voice recorded", () -> SystemClock.uptimeMillis() > until);
        touch(button, MotionEvent.ACTION_UP);

        MakeVideoActivity video = Started.open(MakeVideoActivity.class);
        View banner = JobRun.awaitView(video, R.id.banner, v -> JobRun.text(v, record.getString(R.string.sound_girl)) != null);
        View girl = (View) JobRun.text(banner, record.getString(R.string.sound_girl)).getParent();
        View uncle = (View) JobRun.text(banner, record.getString(R.string.sound_uncle)).getParent();
        // each voice tapped is the row's selected one, the other not
        girl.performClick();
        assertTrue(girl.isSelected() && !uncle.isSelected());
        JobRun.await("the voice changed", () -> new File(MakeVideoPresenter.mAudioGirl).length() > 44);
        uncle.performClick();
        assertTrue(uncle.isSelected() && !girl.isSelected());
        JobRun.await("the voice changed", () -> new File(MakeVideoPresenter.mAudioUncle).length() > 44);
        long played = SystemClock.uptimeMillis() + 1000;
        JobRun.await("the changed voice played", () -> SystemClock.uptimeMillis() > played);
        video.findViewById(R.id.tv_publish).performClick();
        JobRun.awaitView(video, R.id.tv_choose_theme, v -> true).performClick();
        SimpleThemeListActivity choice = Started.open(SimpleThemeListActivity.class);
        View[] row = new View[1];
        JobRun.await("the themes", () -> (row[0] = JobRun.first(choice.findViewById(R.id.fl_fragment), v -> v.isShown() && v.hasOnClickListeners())) != null);
        row[0].performClick();
        long theme = shadowOf(choice).getResultIntent().getLongExtra(SimpleThemeListActivity.KEY_ID, 0);
        Started.back(video, choice);
        int before = works(theme).size();
        View save = video.findViewById(R.id.tv_save); // the panel's choices lie on the screen
        JobRun.tap(save);
        assertTrue(save.isSelected());
        JobRun.tap(video.findViewById(R.id.tv_confirm));

        JSONArray[] held = new JSONArray[1];
        JobRun.await("the video published", () -> (held[0] = works(theme)).size() > before);
        JSONObject work = held[0].getJSONObject(0); // the newest first
        assertEquals(((com.xp.lormetec.http.json.object.SoundsExpTemplates) record.getIntent()
                .getSerializableExtra("KEY_PIC_INFO")).getId(), work.getLongValue("templateId"));
        File made = File.createTempFile("published", ".mp4");
        try (InputStream in = new URL(work.getJSONObject("url").getString("video")).openStream()) {
            Files.write(made.toPath(), in.readAllBytes());
        }
        String[] size = probe(made, "v", "stream=width,height").split(","); // the template's picture, scaled
        assertEquals(work.getIntValue("width") * Integer.parseInt(size[1]), work.getIntValue("height") * Integer.parseInt(size[0]));
        assertTrue(probe(made, "a", "stream=codec_type").equals("audio"));

        // the theme's newest works: the new one's tile shows its cover and its maker's name
        SoundThemeDetailActivity.openDatailActivity(video, theme, "", -1, true);
        SoundThemeDetailActivity page = Started.open(SoundThemeDetailActivity.class);
        String maker = MakePicConfig.getConfig().getLoginUserInfo().getUserInfo().getNickname();
        View name = JobRun.awaitView(page, R.id.tv_name, v -> maker.equals(((TextView) v).getText().toString())
                && ((ImageView) ((View) v.getParent()).findViewById(R.id.cover)).getDrawable() != null);
        // opened from there, it shares its video with the device's share target, as from My works
        ((View) name.getParent()).findViewById(R.id.cover).performClick();
        Started.open(DetailPicActivity.class).findViewById(R.id.detail_pic_icon_share).performClick();
        Intent[] shared = new Intent[1];
        JobRun.await("the video shared", () -> (shared[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                && Intent.ACTION_SEND.equals(shared[0].getAction()) && "video/*".equals(shared[0].getType()));

        // in the Square, the video's row shows its cover, a picture of the video
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_square).performClick();
        JobRun.awaitView(main, R.id.cover_image, v -> ((ImageView) v).getDrawable() != null && ((ImageView) v).getDrawable().getIntrinsicWidth() > 0);
    }

    /** The theme's works on the server, newest first. */
    private static JSONArray works(long theme) {
        try {
            return JobRun.server(HttpUrls.getSoundsWorksUrl(0, theme, 2)).getJSONObject("data").getJSONArray("works");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** What ffprobe says of the file's first stream of the kind (v, a). */
    private static String probe(File file, String kind, String entries) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", kind + ":0", "-show_entries", entries,
                "-of", "csv=p=0", file.getPath()).redirectErrorStream(true).start();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            String line = in.readLine();
            return line == null ? "" : line.trim();
        }
    }

    private static void touch(View v, int action) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, v.getWidth() / 2f, v.getHeight() / 2f, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }
}
