package com.xp.lormetec.compose;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.xp.lormetec.database.object.ImageInfo;
import com.xp.lormetec.database.object.ModelFrame;
import com.xp.lormetec.database.object.ModelPic;
import com.xp.lormetec.local.data.HeadPicDataHandler;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * No job test catches a head left out behind a frame of position 2 (FrameComposer.composeFrame,
 * its drawBitmap for position 2): the server's face templates are all of position 1.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FrameComposerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void dropHead() {
        HeadPicDataHandler.destroy();
    }

    private String png(String name, Bitmap bitmap) throws Exception {
        File file = new File(folder.getRoot(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file.getPath();
    }

    /** A red 40x40 head, chosen as the current head. */
    private void useRedHead() throws Exception {
        Bitmap head = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        head.eraseColor(Color.RED);
        ImageInfo info = new ImageInfo();
        info.setType(4);
        info.setPath(png("head.png", head));
        info.setWidth(40);
        info.setHeight(40);
        info.setRealWidth(40);
        info.setRealHeight(40);
        HeadPicDataHandler.get().setCurrentHeadModel(info);
    }

    /** A blue 100x100 frame with a transparent hole at (20,20)-(60,60), which is also its rectangle. */
    private ModelPic frame(int position) throws Exception {
        Bitmap frame = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        for (int y = 20; y < 60; y++) {
            for (int x = 20; x < 60; x++) {
                frame.setPixel(x, y, Color.TRANSPARENT);
            }
        }
        ModelPic pic = new ModelPic();
        ModelFrame modelFrame = pic.getFrame();
        modelFrame.setPath(png("frame.png", frame));
        modelFrame.setPosition(position);
        modelFrame.getRect().left = 20;
        modelFrame.getRect().top = 20;
        modelFrame.getRect().right = 60;
        modelFrame.getRect().bottom = 60;
        return pic;
    }

    /** Behind the frame (position 2) the head fills the frame's rectangle and the frame stays on top. */
    @Test
    public void headGoesIntoTheFrameRectangle() throws Exception {
        useRedHead();
        Bitmap result = FrameComposer.compose(RuntimeEnvironment.getApplication(), frame(2));
        assertEquals(100, result.getWidth());
        assertEquals(Color.RED, result.getPixel(40, 40));
        assertEquals(Color.RED, result.getPixel(22, 57));
        assertEquals(Color.BLUE, result.getPixel(10, 10));
        assertEquals(Color.BLUE, result.getPixel(70, 40));
    }

    /** Other positions draw no head: the hole is filled white. */
    @Test
    public void unknownPositionLeavesTheHoleWhite() throws Exception {
        useRedHead();
        Bitmap result = FrameComposer.compose(RuntimeEnvironment.getApplication(), frame(3));
        assertEquals(Color.WHITE, result.getPixel(40, 40));
        assertEquals(Color.BLUE, result.getPixel(10, 10));
    }
}
