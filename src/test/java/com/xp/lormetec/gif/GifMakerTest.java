package com.xp.lormetec.gif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.xp.lormetec.database.object.ImageInfo;
import com.xp.lormetec.database.object.ModelFrame;
import com.xp.lormetec.database.object.ModelGif;
import com.xp.lormetec.local.data.HeadPicDataHandler;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifMakerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void dropHead() {
        HeadPicDataHandler.destroy();
    }

    private String png(String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(folder.getRoot(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    /** Frames, size and length of a video or GIF, read by ffprobe: "width,height,frames" and seconds. */
    private static String probe(String path, String entries) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-count_frames", "-select_streams", "v:0",
                "-show_entries", entries, "-of", "csv=p=0", path).redirectErrorStream(true).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
        String line = reader.readLine();
        p.waitFor();
        return line == null ? "" : line.trim();
    }

    /** The GIF has one picture per template frame, at the template's delay. */
    @Test
    public void gifHasTheFramesItWasGiven() throws Exception {
        ImageInfo head = new ImageInfo();
        head.setType(4);
        head.setPath(png("head.png", 20, 20, Color.RED));
        head.setWidth(20);
        head.setHeight(20);
        head.setRealWidth(20);
        head.setRealHeight(20);
        HeadPicDataHandler.get().setCurrentHeadModel(head);

        ModelGif gif = new ModelGif();
        gif.setDelay(200);
        for (int i = 0; i < 3; i++) {
            ModelFrame frame = new ModelFrame();
            frame.setPath(png("frame" + i + ".png", 60, 40, Color.rgb(0, 80 * i, 255)));
            frame.setPosition(1);
            frame.getRect().left = 10;
            frame.getRect().top = 10;
            frame.getRect().right = 30;
            frame.getRect().bottom = 30;
            gif.getFrameList().add(frame);
        }
        String path = new File(folder.getRoot(), "out.gif").getPath();
        assertTrue(GifMaker.createGif(gif, path));
        assertEquals("60,40,3", probe(path, "stream=width,height,nb_read_frames"));
        assertEquals(0.6, Double.parseDouble(probe(path, "format=duration")), 0.01);
    }

    /** A template without frames makes nothing. */
    @Test
    public void gifWithoutFramesFails() {
        String path = new File(folder.getRoot(), "none.gif").getPath();
        assertFalse(GifMaker.createGif(new ModelGif(), path));
        assertFalse(new File(path).exists());
    }
}
