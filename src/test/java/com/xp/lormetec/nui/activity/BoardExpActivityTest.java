package com.xp.lormetec.nui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.JobRun;
import com.xp.lormetec.R;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.MakePicShareActivity;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.utils.ImageCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The sign-board from the home tile's screen against the server stand-in: typed words,
 * drawn by the server on the board style the user picks, show on the screen and are saved as the
 * user's work; words past the 15-character limit are cut, with the dialog's own message.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardExpActivityTest {

    @Test
    public void typedWordsOnTheChosenBoardAreShownAndSaved() throws Exception {
        BoardExpActivity board = Robolectric.buildActivity(BoardExpActivity.class).setup().get();
        JobRun.logIn(board, "13800000023");
        JSONObject style = JobRun.server(HttpUrls.BOARD_EXP_STYLE_URL).getJSONObject("data")
                .getJSONArray("styles").getJSONObject(2);
        RecyclerView styles = (RecyclerView) board.findViewById(R.id.select_image_bg_recycler);
        JobRun.await("the board styles", () -> styles.getChildCount() > 2);
        ((ViewGroup) styles.getChildAt(2)).getChildAt(0).performClick();
        // the chosen board without words is in before the words are asked for
        JobRun.await("the empty board", () -> ImageCacheUtils.getCachedImagePath("" + style.getIntValue("id")) != null);

        board.findViewById(R.id.et_edit_text).requestFocus();
        Fragment[] dialog = new Fragment[1];
        JobRun.await("the words dialog", () -> (dialog[0] = board.getSupportFragmentManager().findFragmentByTag("dialog")) != null
                && dialog[0].getView() != null);
        EditText input = (EditText) dialog[0].getView().findViewById(R.id.et_settext);
        input.append("Good morning to you all"); // typed: the cursor follows the words
        String limit = board.getString(R.string.input_not_out_limit, 15);
        JobRun.await("the limit's message", () -> limit.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(15, input.length());
        input.setText("Good morning");
        dialog[0].getView().findViewById(R.id.tv_finish).performClick();
        View save = board.findViewById(R.id.tv_save);
        JobRun.await("the words on the board", save::isClickable);
        byte[] drawn;
        try (InputStream in = new URL(HttpUrls.ENCODED_PIC_URL + "?url=" + style.getString("url") + "&text=Good%20morning").openStream()) {
            drawn = in.readAllBytes();
        }
        Bitmap sent = BitmapFactory.decodeByteArray(drawn, 0, drawn.length);
        ImageView shown = (ImageView) board.findViewById(R.id.gifView);
        JobRun.await("the board shown", () -> shown.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shown.getDrawable()).getBitmap().sameAs(sent));

        save.performClick();
        MakePicShareActivity page = Robolectric.buildActivity(MakePicShareActivity.class,
                shadowOf(board).getNextStartedActivity()).setup().get();
        File made = new File(((PicInfo) page.getIntent().getSerializableExtra(MakePicShareActivity.PIC_INFO)).getPath());
        assertArrayEquals(drawn, Files.readAllBytes(made.toPath()));
        assertFalse(heldAsWork(drawn));
        page.findViewById(R.id.tv_confirm).performClick();
        JobRun.await("the board with the words saved as the user's work", () -> heldAsWork(drawn));
    }

    @Test
    public void onlyTheChosenBoardStyleIsFilled() throws Exception {
        BoardExpActivity board = Robolectric.buildActivity(BoardExpActivity.class).setup().get();
        RecyclerView styles = (RecyclerView) board.findViewById(R.id.select_image_bg_recycler);
        JobRun.await("the board styles", () -> styles.getChildCount() > 2);
        ((ViewGroup) styles.getChildAt(2)).getChildAt(0).performClick();
        int chosen = Color.parseColor(JobRun.server(HttpUrls.BOARD_EXP_STYLE_URL).getJSONObject("data")
                .getJSONArray("styles").getJSONObject(2).getString("color"));
        // each circle has its own drawable: the others stay unfilled, also once the styles are shown
        // again and the first circle is bound anew (as after scrolling back to it)
        for (int shown = 0; shown < 2; shown++) {
            for (int i = 0; i < styles.getAdapter().getItemCount(); i++) {
                GradientDrawable circle = (GradientDrawable) ((ViewGroup) styles.findViewHolderForAdapterPosition(i).itemView)
                        .getChildAt(0).getBackground();
                assertEquals("circle " + i, i == 2 ? chosen : Color.TRANSPARENT, circle.getColor().getDefaultColor());
            }
            board.showStyles(new ArrayList<Object>(((NormalMultiTypeAdapter) styles.getAdapter()).getDataList()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** Whether the logged-in user's works on the server include this picture. */
    private static boolean heldAsWork(byte[] picture) {
        try {
            JSONArray works = JobRun.server(HttpUrls.getUserWorksUrl(0)).getJSONArray("data");
            for (int i = 0; i < works.size(); i++) {
                try (InputStream in = new URL(works.getJSONObject(i).getString("url")).openStream()) {
                    if (Arrays.equals(picture, in.readAllBytes())) {
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
