package com.xp.lormetec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lormetec.apt.service.http.HttpRequester;
import com.xp.lormetec.JobRun;
import com.xp.lormetec.R;
import com.xp.lormetec.Started;
import com.xp.lormetec.http.HttpClient;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SizedItem;
import com.xp.lormetec.http.json.object.TextFontStyle;
import com.xp.lormetec.nui.activity.EditPicActivity;
import com.xp.lormetec.ui.fragment.PPicFragment;
import com.xp.lormetec.utils.CacheManager;
import com.xp.lormetec.widget.view.touchedit.TouchEditView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Editing a picture from the home tile's screen against the server stand-in: an album
 * photo gets a sticker and typed words and is saved. The made picture shows the server's sticker
 * and the words in the chosen style's colour, and the server then holds it as the user's public work.
 * When the server gives no stickers, the editor says so instead of showing an empty sticker tab.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PPicActivityTest {

    @Test
    public void stickerAndWordsAreDrawnAndTheWorkIsKeptPublic() throws Exception {
        ShadowChoreographer.setPaused(true); // frames at the display's pace: an edited sticker lays out on every frame
        JobRun.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000021");
        int works = JobRun.server(HttpUrls.getUserWorksUrl(0)).getJSONArray("data").size();
        PPicActivity pic = openAlbumPhoto();
        PPicFragment editor = (PPicFragment) pic.getSupportFragmentManager().findFragmentById(R.id.content_fragment);
        RecyclerView tabs = (RecyclerView) JobRun.awaitView(pic, R.id.rv_title, v -> ((RecyclerView) v).getChildCount() == 3);
        RecyclerView items = pic.findViewById(R.id.rv_content);
        ViewGroup middle = pic.findViewById(R.id.rl_middle);

        tap(tabs, 1); // words in the second style, typed in its box, wider than a sticker
        JobRun.await("the styles shown", () -> editor.getAdapter().getItemPosition(1) instanceof TextFontStyle
                && items.findViewHolderForAdapterPosition(1) != null);
        int words = Color.parseColor(((TextFontStyle) editor.getAdapter().getItemPosition(1)).getColor());
        tap(items, 1);
        DialogFragment[] box = new DialogFragment[1];
        JobRun.await("the words box", () -> (box[0] = (DialogFragment) pic.getSupportFragmentManager()
                .findFragmentByTag("dialog")) != null && box[0].getDialog() != null && box[0].getDialog().isShowing());
        ((EditText) box[0].getDialog().findViewById(R.id.et_settext)).setText("Hello there");
        box[0].getDialog().findViewById(R.id.tv_finish).performClick();
        JobRun.await("the words on the picture", () -> edits(middle) == 1);

        tap(tabs, 0); // then a sticker over them, once the list has its picture
        JobRun.await("the stickers shown", () -> items.findViewHolderForAdapterPosition(0) != null
                && editor.getAdapter().getItemPosition(0) instanceof SizedItem && editor.getAdapter().getImageFetcher()
                .getMyObject(((SizedItem) editor.getAdapter().getItemPosition(0)).getName()) != null);
        int sticker;
        try (InputStream in = new URL(((SizedItem) editor.getAdapter().getItemPosition(0)).getName()).openStream()) {
            sticker = BitmapFactory.decodeStream(in).getPixel(1, 1);
        }
        tap(items, 0);
        JobRun.await("the sticker on the picture", () -> edits(middle) == 2);

        pic.findViewById(R.id.tv_title_attention).performClick();
        MakePicShareActivity share = Started.open(MakePicShareActivity.class);
        File made = new File(((PicInfo) share.getIntent().getSerializableExtra(MakePicShareActivity.PIC_INFO)).getPath());
        Bitmap result = BitmapFactory.decodeFile(made.getPath());
        assertTrue("the sticker drawn", count(result, sticker) > 50);
        assertTrue("the words drawn", count(result, words) > 10);

        share.findViewById(R.id.tv_confirm).performClick();
        JSONArray held = JobRun.awaitWorks("the work saved", works);
        assertEquals(works + 1, held.size());
        byte[] bytes = Files.readAllBytes(made.toPath());
        for (int i = 0; i < held.size(); i++) {
            JSONObject work = held.getJSONObject(i);
            try (InputStream in = new URL(work.getString("url")).openStream()) {
                if (Arrays.equals(bytes, in.readAllBytes())) {
                    assertEquals("public", 1, work.getIntValue("isPublic"));
                    return;
                }
            }
        }
        throw new AssertionError("the server holds no work of the made picture");
    }

    @Test
    public void aFailedStickerFetchIsReported() throws Exception {
        CacheManager.clear(); // this test's cache, not the stickers another test of the class fetched
        HttpRequester real = JobRun.noAnswer(HttpUrls.getPasterUrl()::equals);
        try {
            PPicActivity pic = openAlbumPhoto();
            JobRun.awaitView(pic, R.id.rl_no_data_note, v -> true);
            assertEquals(pic.getString(R.string.server_not_ready_toast), ShadowToast.getTextOfLatestToast());
        } finally {
            HttpClient.httpService = real;
        }
    }

    /** Puts a photo in the album and opens it in the editor, as the home tile's screen does. */
    private static PPicActivity openAlbumPhoto() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
        dir.mkdirs();
        Bitmap photo = Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(20, 60, 20));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "photo.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        EditPicActivity edit = Robolectric.buildActivity(EditPicActivity.class).setup().get();
        edit.findViewById(R.id.tv_choose).performClick();
        ChoosePicActivity album = Started.open(ChoosePicActivity.class);
        JobRun.awaitView(album, R.id.iv_check_pic, v -> true).performClick();
        album.findViewById(R.id.tv_ok).performClick();
        Started.back(edit, album);
        return Started.open(PPicActivity.class);
    }

    /** Taps the item at the position on the view of it that takes taps. */
    private static void tap(RecyclerView list, int position) {
        JobRun.first(list.findViewHolderForAdapterPosition(position).itemView, View::hasOnClickListeners).performClick();
    }

    /** The stickers and words on the picture. */
    private static int edits(ViewGroup middle) {
        int n = 0;
        for (int i = 0; i < middle.getChildCount(); i++) {
            n += middle.getChildAt(i) instanceof TouchEditView ? 1 : 0;
        }
        return n;
    }

    /** How many pixels of the picture are of about that colour. */
    private static int count(Bitmap picture, int colour) {
        int n = 0;
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                int p = picture.getPixel(x, y);
                n += Math.abs(Color.red(p) - Color.red(colour)) < 16 && Math.abs(Color.green(p) - Color.green(colour)) < 16
                        && Math.abs(Color.blue(p) - Color.blue(colour)) < 16 ? 1 : 0;
            }
        }
        return n;
    }
}
