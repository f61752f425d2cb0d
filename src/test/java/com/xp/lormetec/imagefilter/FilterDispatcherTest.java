package com.xp.lormetec.imagefilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FilterDispatcherTest {

    /** 5x4 picture, every pixel a different red. */
    private static Bitmap gradient() {
        Bitmap bitmap = Bitmap.createBitmap(5, 4, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 4; y++) {
            for (int x = 0; x < 5; x++) {
                bitmap.setPixel(x, y, Color.rgb(x * 40 + y * 5, 0, 0));
            }
        }
        return bitmap;
    }

    /** The mosaic paints each block, the cut-off ones at the edges too, in its mean colour. */
    @Test
    public void mosaicPaintsEachBlockInItsMeanColour() {
        Bitmap src = gradient();
        Bitmap out = FilterDispatcher.apply(src, 1, 2);
        int[][] blocks = {{0, 0}, {2, 0}, {4, 0}, {0, 2}, {2, 2}, {4, 2}};
        for (int[] b : blocks) {
            int sum = 0, count = 0;
            for (int y = b[1]; y < Math.min(b[1] + 2, 4); y++) {
                for (int x = b[0]; x < Math.min(b[0] + 2, 5); x++) {
                    sum += Color.red(src.getPixel(x, y));
                    count++;
                    assertEquals(out.getPixel(b[0], b[1]), out.getPixel(x, y));
                }
            }
            assertEquals(sum / count, Color.red(out.getPixel(b[0], b[1])));
        }
        assertNotEquals(out.getPixel(0, 0), out.getPixel(2, 0));
        // The source is left as it was.
        assertEquals(Color.rgb(45, 0, 0), src.getPixel(1, 1));
    }

    /** The HDR filter pushes a pixel away from its surroundings; unknown filters give the source back. */
    @Test
    public void hdrRaisesLocalContrastAndUnknownFilterKeepsTheSource() {
        Bitmap src = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.rgb(128, 128, 128));
        src.setPixel(10, 10, Color.rgb(160, 160, 160));
        Bitmap out = FilterDispatcher.apply(src, 2);
        assertTrue(Color.red(out.getPixel(10, 10)) > 160);
        assertEquals(128, Color.red(out.getPixel(0, 0)));
        assertSame(src, FilterDispatcher.apply(src, 3));
    }
}
