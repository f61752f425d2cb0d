package com.xp.lormetec.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.JobRun;
import com.xp.lormetec.R;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.WordJsonDataClient;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.WordModel;
import com.xp.lormetec.local.data.ColorPalette;
import com.xp.lormetec.ui.activity.LoadingProgressDialog;
import com.xp.lormetec.ui.fragment.WorkMakeTagFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Word expressions from the home tile's screen against the server stand-in: a moving word
 * model, typed words, the GIF made from the frames the server drew, then shared and saved. The
 * made GIF has the server's frames with the words, and the server then holds it among the works.
 */
@RunWith(RobolectricTestRunner.class)
public class EditWordActivityTest {

    @Test
    public void typedWordsAreDrawnOnTheMovingPictureSharedAndSaved() throws Exception {
        JobRun.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000020");

        BiaoqingWordMakeActivity models = Robolectric.buildActivity(BiaoqingWordMakeActivity.class).setup().get();
        RecyclerView[] grid = new RecyclerView[1];
        // a title row, the still models, a title row, the moving models: position 5 is the first moving one
        JobRun.await("the word models", () -> (grid[0] = DoutuActivityTest.list(models.findViewById(R.id.fl_fragment))) != null
                && grid[0].findViewHolderForAdapterPosition(5) != null);
        ((ViewGroup) grid[0].findViewHolderForAdapterPosition(5).itemView).getChildAt(0).performClick();
        Intent open = shadowOf(models).getNextStartedActivity();
        EditWordActivity edit = Robolectric.buildActivity(EditWordActivity.class, open).setup().get();
        WordModel model = WordJsonDataClient.getWordArray(open.getLongExtra(WorkMakeTagFragment.EDIT_WORD_MODEL_CLASSIFY_ID, -1))
                .get(open.getIntExtra(WorkMakeTagFragment.EDIT_WORD_MODEL_ID, -1));
        assertTrue(model.isGif());

        edit.findViewById(R.id.bt_change_word).performClick();
        JobRun.await("the words asked for", () -> edit.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        View input = edit.getSupportFragmentManager().findFragmentByTag("dialog").getView();
        ((TextView) input.findViewById(R.id.et_settext)).setText("Run fast");
        input.findViewById(R.id.tv_finish).performClick();
        File made = new File(edit.getCacheDir(), "word_tmp");
        // ffmpeg's palette lies beside the GIF until the GIF is written
        JobRun.await("the GIF made", () -> made.list() != null && made.list().length == 1 && made.list()[0].endsWith(".gif"));
        edit.findViewById(R.id.iv_delete).performClick();
        MakePicShareActivity share = Robolectric.buildActivity(MakePicShareActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        File gif = new File(((PicInfo) share.getIntent().getSerializableExtra(MakePicShareActivity.PIC_INFO)).getPath());
        assertEquals(made.listFiles()[0], gif);

        // the server's frames: each PNG after its length in eight digits
        byte[] sent;
        try (InputStream in = new URL(HttpUrls.HOST + "/anonymous/call/lormetec/draw?id=" + model.getId()
                + "&string=Run%20fast").openStream()) {
            sent = in.readAllBytes();
        }
        int frames = 0;
        for (int at = 0; at < sent.length; at += 8 + Integer.parseInt(new String(sent, at, 8, "US-ASCII"))) {
            frames++;
        }
        BufferedImage drawn = ImageIO.read(new ByteArrayInputStream(sent, 8, Integer.parseInt(new String(sent, 0, 8, "US-ASCII"))));
        BufferedImage template = ImageIO.read(new URL(model.getPicUrl()));
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        try (ImageInputStream in = ImageIO.createImageInputStream(gif)) {
            reader.setInput(in);
            assertEquals(frames, reader.getNumImages(true));
            BufferedImage first = reader.read(0);
            assertTrue("the words are on the picture", differ(first, drawn) * 4 < differ(first, template));
        }

        share.findViewById(R.id.tv_confirm).performClick();
        JSONObject[] work = new JSONObject[1];
        JobRun.await("the work saved under its words", () -> (work[0] = work("Run fast")) != null);
        try (InputStream in = new URL(work[0].getString("url")).openStream()) {
            assertArrayEquals(Files.readAllBytes(gif.toPath()), in.readAllBytes());
        }
    }

    /** Taps the first still model (position 1) of the word models and returns the editor's intent. */
    private static Intent firstStillModel() throws InterruptedException {
        BiaoqingWordMakeActivity models = Robolectric.buildActivity(BiaoqingWordMakeActivity.class).setup().get();
        RecyclerView[] grid = new RecyclerView[1];
        JobRun.await("the word models", () -> (grid[0] = DoutuActivityTest.list(models.findViewById(R.id.fl_fragment))) != null
                && grid[0].findViewHolderForAdapterPosition(1) != null);
        ((ViewGroup) grid[0].findViewHolderForAdapterPosition(1).itemView).getChildAt(0).performClick();
        return shadowOf(models).getNextStartedActivity();
    }

    @Test
    public void eachColourCircleOfAStillModelShowsItsOwnColour() throws Exception {
        // its screen offers the words' colours as circles
        EditWordActivity edit = Robolectric.buildActivity(EditWordActivity.class, firstStillModel()).setup().get();
        RecyclerView colours = edit.findViewById(R.id.rcv_color);
        JobRun.await("the colour circles", () -> colours.getChildCount() > 3);
        for (int i = 0; i < colours.getChildCount(); i++) {
            View row = colours.getChildAt(i);
            String colour = ColorPalette.getInstance().getColors().get(colours.getChildAdapterPosition(row));
            if (!colour.equals("#ffffff")) { // white has a circle of its own
                GradientDrawable circle = (GradientDrawable) ((ImageView) row.findViewById(R.id.iv_button)).getDrawable();
                assertEquals(colour, Color.parseColor(colour), circle.getColor().getDefaultColor());
            }
        }
    }

    @Test
    public void aSizeButtonOnAModelWithoutWordsLeavesNoSpinner() throws Exception {
        Intent open = firstStillModel();
        // a still model the server sent without default words
        WordJsonDataClient.getWordArray(open.getLongExtra(WorkMakeTagFragment.EDIT_WORD_MODEL_CLASSIFY_ID, -1))
                .get(open.getIntExtra(WorkMakeTagFragment.EDIT_WORD_MODEL_ID, -1)).setDefaultFontText("");
        EditWordActivity edit = Robolectric.buildActivity(EditWordActivity.class, open).setup().get();
        JobRun.tap(JobRun.awaitView(edit, R.id.iv_right_bt, View::isShown));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse("a spinner with no request behind it", dialog instanceof LoadingProgressDialog && dialog.isShowing());
        }
    }

    /** The logged-in user's work of that name on the server, or null. */
    private static JSONObject work(String name) {
        try {
            JSONArray works = JobRun.server(HttpUrls.getUserWorksUrl(0)).getJSONArray("data");
            for (int i = 0; i < works.size(); i++) {
                if (name.equals(works.getJSONObject(i).getString("name"))) {
                    return works.getJSONObject(i);
                }
            }
            return null;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** How many pixels of a and b differ plainly in colour. */
    private static int differ(BufferedImage a, BufferedImage b) {
        int count = 0;
        for (int y = 0; y < a.getHeight(); y++) {
            for (int x = 0; x < a.getWidth(); x++) {
                int p = a.getRGB(x, y);
                int q = b.getRGB(x, y);
                int d = 0;
                for (int shift = 0; shift < 24; shift += 8) {
                    d = Math.max(d, Math.abs((p >> shift & 0xff) - (q >> shift & 0xff)));
                }
                count += d > 48 ? 1 : 0;
            }
        }
        return count;
    }
}
