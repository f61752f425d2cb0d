package com.xp.lormetec.utils.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagicSDKTest {

    private static final int SKIN = Color.rgb(200, 150, 120);

    @After
    public void release() {
        MagicSDK.getInstance().release();
    }

    private static Bitmap skinWithDot() {
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(SKIN);
        bitmap.setPixel(20, 20, Color.rgb(230, 170, 140));
        return bitmap;
    }

    /** Whitening lifts the stored skin; smoothing then pulls a spot toward its surroundings. */
    @Test
    public void whiteAndSmoothWorkOnTheStoredPicture() {
        MagicSDK sdk = MagicSDK.getInstance();
        sdk.storeBitmap(skinWithDot(), true);
        sdk.initBeauty();
        sdk.setWhiteSkin(3);
        Bitmap white = sdk.getBitmap();
        assertTrue(Color.red(white.getPixel(0, 0)) > 200);
        assertTrue(Color.blue(white.getPixel(0, 0)) > 120);

        int spotBefore = Color.green(white.getPixel(20, 20)) - Color.green(white.getPixel(0, 0));
        sdk.setSkinSmooth(10);
        Bitmap smooth = sdk.getBitmap();
        int spotAfter = Color.green(smooth.getPixel(20, 20)) - Color.green(smooth.getPixel(0, 0));
        assertTrue(spotAfter < spotBefore);
        // Whitening stays in force under the smoothing.
        assertEquals(Color.red(white.getPixel(0, 0)), Color.red(smooth.getPixel(0, 0)), 2);
    }

    /** Out-of-range levels leave the picture as stored; after freeing, there is no picture. */
    @Test
    public void outOfRangeLevelsAreIgnoredAndFreeDropsThePicture() {
        MagicSDK sdk = MagicSDK.getInstance();
        sdk.storeBitmap(skinWithDot(), false);
        sdk.initBeauty();
        sdk.setWhiteSkin(6);
        sdk.setSkinSmooth(-1);
        assertEquals(SKIN, sdk.getBitmap().getPixel(0, 0));
        sdk.freeBitmapData();
        assertNull(sdk.getBitmap());
    }
}
