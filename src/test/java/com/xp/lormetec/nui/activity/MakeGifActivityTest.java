package com.xp.lormetec.nui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.xp.lormetec.JobRun;
import com.xp.lormetec.R;
import com.xp.lormetec.Started;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.local.data.LocalPhotoHandler;
import com.xp.lormetec.ui.LoginActivity;
import com.xp.lormetec.ui.MakeGifCameraActivity;
import com.xp.lormetec.ui.MakePicShareActivity;
import com.xp.lormetec.ui.PPicActivity;
import com.xp.lormetec.ui.VideoCropActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Make a GIF from the home tile's screen: album photos picked in order (each tile numbered by
 * its place, the others renumbered when one is let go) become the frames of a GIF, which goes through the GIF editor to the save screen and is kept among the user's works on
 * the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeGifActivityTest {

    private static final int[] COLOURS = {Color.rgb(220, 30, 30), Color.rgb(30, 60, 220), Color.rgb(30, 200, 60)};

    /** The album the app keeps while it runs is read again for each test's photos. */
    @Before
    public void freshAlbum() {
        LocalPhotoHandler.getInstance().clearAll();
    }

    @Test
    public void pickedPhotosBecomeTheFramesOfTheSavedGif() throws Exception {
        JobRun.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000022");
        int works = JobRun.server(HttpUrls.getUserWorksUrl(0)).getJSONArray("data").size();
        File album = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
        album.mkdirs();
        for (int i = 0; i < COLOURS.length; i++) {
            Bitmap photo = Bitmap.createBitmap(320 - 40 * i, 240 + 40 * i, Bitmap.Config.ARGB_8888);
            photo.eraseColor(COLOURS[i]);
            try (FileOutputStream out = new FileOutputStream(new File(album, "p" + i + ".jpg"))) {
                photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            new File(album, "p" + i + ".jpg").setLastModified(1000000L * (i + 1));
        }

        MakeGifActivity maker = Robolectric.buildActivity(MakeGifActivity.class).setup().get();
        maker.findViewById(R.id.tv_choose).performClick();
        MakeGifChoosePicActivity chooser = Started.open(MakeGifChoosePicActivity.class);
        List<View> cells = new ArrayList<>();
        JobRun.await("the photos shown", () -> {
            cells.clear();
            collect(chooser.getWindow().getDecorView(), cells);
            return cells.size() == COLOURS.length && cells.stream().allMatch(v -> ((ImageView) v).getDrawable() != null);
        });
        // the newest photo first: pick the oldest, then the others; each tile says its place in the order
        for (int i = cells.size() - 1; i >= 0; i--) {
            cells.get(i).performClick();
        }
        Supplier<RecyclerView> grid = () -> (RecyclerView) JobRun.first(chooser.getWindow().getDecorView(), v -> v instanceof RecyclerView);
        JobRun.awaitRows("the tiles numbered", grid, MakeGifActivityTest::number, Arrays.asList("3", "2", "1"));
        cells.get(2).performClick(); // the first let go: the others move up
        JobRun.awaitRows("the first let go", grid, MakeGifActivityTest::number, Arrays.asList("2", "1", ""));
        cells.get(2).performClick(); // and picked again, now last
        JobRun.awaitRows("the first picked again", grid, MakeGifActivityTest::number, Arrays.asList("2", "1", "3"));
        chooser.findViewById(R.id.tv_title_attention).performClick();
        Started.back(maker, chooser); // once the GIF is made

        PPicActivity editor = Started.open(PPicActivity.class);
        JobRun.awaitView(editor, R.id.rv_content, v -> ((ViewGroup) v).getChildCount() > 0); // the server's stickers
        JobRun.awaitView(editor, R.id.tv_title_attention, v -> true).performClick();
        MakePicShareActivity share = Started.open(MakePicShareActivity.class);
        File made = new File(((PicInfo) share.getIntent().getSerializableExtra(MakePicShareActivity.PIC_INFO)).getPath());
        int[] frames = frameColours(Files.readAllBytes(made.toPath()));
        assertEquals(COLOURS.length, frames.length);
        for (int i = 0; i < frames.length; i++) { // in the order picked: the oldest photo last
            assertTrue(i + ": " + Integer.toHexString(frames[i]), near(COLOURS[(i + 1) % COLOURS.length], frames[i]));
        }

        JobRun.tap(JobRun.text(share.getWindow().getDecorView(), "Private")); // the choice by its word
        assertTrue(share.findViewById(R.id.view_choice_private).isSelected());
        share.findViewById(R.id.tv_confirm).performClick();
        JSONArray held = JobRun.awaitWorks("the GIF saved", works);
        boolean kept = false;
        for (int i = 0; i < held.size(); i++) {
            try (InputStream in = new URL(held.getJSONObject(i).getString("url")).openStream()) {
                kept |= Arrays.equals(Files.readAllBytes(made.toPath()), in.readAllBytes());
            }
        }
        assertTrue("the server holds the made GIF", kept);
    }

    /**
     * A video is cut into a GIF only if it lasts 30 s at most: a longer one is refused with the
     * app's message, a shorter one opens the crop screen. The camera's button records in video mode
     * and says so; photo mode shows no hint to record.
     */
    @Test
    public void videoOverThirtySecondsIsRefused() throws Exception {
        File album = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
        album.mkdirs();
        video(new File(album, "long.mp4"), 40, 2000000L);
        video(new File(album, "short.mp4"), 4, 1000000L);
        MakeGifActivity maker = Robolectric.buildActivity(MakeGifActivity.class).setup().get();
        maker.findViewById(R.id.tv_choose).performClick();
        MakeGifChoosePicActivity chooser = Started.open(MakeGifChoosePicActivity.class);
        // the worker posts the album to the chooser, then ends the loading dialog
        JobRun.await("the album read", () -> !LocalPhotoHandler.getInstance().isEmpty()
                && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        chooser.findViewById(R.id.tv_page_title).performClick();
        View videos = JobRun.text(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Videos");
        videos.performClick();
        List<View> cells = new ArrayList<>();
        JobRun.await("the videos shown", () -> {
            cells.clear();
            collect(chooser.getWindow().getDecorView(), cells);
            return cells.size() == 2;
        });
        cells.get(0).performClick(); // the newest, the long one
        JobRun.await("a message", () -> ShadowToast.shownToastCount() > 0);
        assertEquals(chooser.getString(R.string.make_gif_choose_video_max_length), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(chooser).getNextStartedActivity());
        cells.get(1).performClick();
        assertEquals(new File(album, "short.mp4").getPath(),
                Started.next(VideoCropActivity.class).getStringExtra(VideoCropActivity.KEY_PATH));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        maker.findViewById(R.id.tv_record).performClick();
        TextView record = Started.open(MakeGifCameraActivity.class).findViewById(R.id.view_take_photo);
        assertEquals("Record", record.getText().toString());
        maker.findViewById(R.id.tv_photo).performClick();
        MakeGifCameraActivity camera = Started.open(MakeGifCameraActivity.class);
        assertFalse(camera.findViewById(R.id.view_press_to_record).isShown());
        // a finger reaches the take button: on the screen, below the camera's preview square
        shadowOf(Looper.getMainLooper()).idle();
        Rect take = new Rect(), preview = new Rect();
        camera.findViewById(R.id.fl_make_gif_camera).getGlobalVisibleRect(preview);
        assertTrue(camera.findViewById(R.id.view_take_photo).getGlobalVisibleRect(take) && take.top >= preview.bottom);
    }

    /** A video of the length in seconds, made by ffmpeg. */
    private static void video(File to, int seconds, long modified) throws Exception {
        new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=s=160x120:r=2:d=" + seconds,
                "-pix_fmt", "yuv420p", to.getPath()).inheritIO().start().waitFor();
        to.setLastModified(modified * 1000);
    }

    /** The colour in the middle of each frame of the GIF. */
    private static int[] frameColours(byte[] gif) throws Exception {
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(gif))) {
            reader.setInput(in);
            int[] colours = new int[reader.getNumImages(true)];
            for (int i = 0; i < colours.length; i++) {
                java.awt.image.BufferedImage frame = reader.read(i);
                colours[i] = frame.getRGB(frame.getWidth() / 2, frame.getHeight() / 2);
            }
            return colours;
        }
    }

    private static boolean near(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) < 24 && Math.abs(Color.green(a) - Color.green(b)) < 24
                && Math.abs(Color.blue(a) - Color.blue(b)) < 24;
    }

    /** The number a tile of the chooser shows, "" for none. */
    private static List<String> number(View tile, int position) {
        View number = tile.findViewById(R.id.tv_check_pic);
        return Arrays.asList(number.isShown() ? ((TextView) number).getText().toString() : "");
    }

    /** The album's cells, in screen order. */
    private static void collect(View v, List<View> found) {
        if (v.getId() == R.id.iv_choose_pic && v.isShown()) {
            found.add(v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), found);
        }
    }
}
