package com.xp.lormetec.touchedit.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.widget.FrameLayout;

import com.xp.lormetec.widget.view.touchedit.TouchEditImage;
import com.xp.lormetec.widget.view.touchedit.TouchEditView;
import com.xp.lormetec.widget.view.touchedit.handler.TouchEditHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/**
 * No job test catches stickers placed without the scale from the edit area's width to the
 * picture's (PicTouchEditHandler.renderTouchViews, scale): the editors' tests look for their colour only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicTouchEditHandlerTest {

    /** The stickers pass through files in the app's temp folder on the mounted card. */
    @Before
    public void mountCard() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStorageDirectory(), "Lormetec").mkdirs();
    }

    /** A sticker of one colour at a fixed place in its parent. */
    private static TouchEditView sticker(Context context, final int color, final Rect position) {
        return new TouchEditView(context, null) {
            @Override
            protected void createContentView(Context context) {
                contentView = new View(context);
            }

            @Override
            protected void turnOver() {
            }

            @Override
            public Bitmap getBitmap() {
                Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(color);
                return bitmap;
            }

            @Override
            public Rect getPositionInParent() {
                return new Rect(position);
            }

            @Override
            public float getAngle() {
                return 0;
            }
        };
    }

    /**
     * Each sticker is resized by ffmpeg and drawn where it sits over the limit rectangle, scaled
     * from the rectangle's width to the picture's; the rest stays clear.
     */
    @Test
    public void stickersAreDrawnWhereTheySit() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap origin = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Rect limit = new Rect(50, 50, 250, 250);
        PicEditHandler handler = HandlerFactory.createPicHandler(49);
        Bitmap out = handler.renderTouchViews(origin, limit, Arrays.asList(
                sticker(context, Color.GREEN, new Rect(90, 90, 130, 130)),
                sticker(context, Color.BLUE, new Rect(170, 50, 250, 90))));
        assertSame(origin, out);
        assertTrue(handler.isDone());
        assertEquals(Color.GREEN, out.getPixel(30, 30));
        assertEquals(Color.BLUE, out.getPixel(80, 10));
        assertEquals(Color.TRANSPARENT, out.getPixel(10, 80));
    }

    /** A stopped handler leaves the picture and reports no result. */
    @Test
    public void stopEndsTheDrawing() {
        Context context = RuntimeEnvironment.getApplication();
        final PicEditHandler handler = HandlerFactory.createPicHandler(49);
        TouchEditView stopper = new TouchEditView(context, null) {
            @Override
            protected void createContentView(Context context) {
                contentView = new View(context);
            }

            @Override
            protected void turnOver() {
            }

            @Override
            public Bitmap getBitmap() {
                return null;
            }

            @Override
            public Rect getPositionInParent() {
                handler.stop();
                return null;
            }
        };
        Bitmap origin = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        assertNull(handler.renderTouchViews(origin, new Rect(0, 0, 10, 10), Arrays.asList(stopper,
                sticker(context, Color.RED, new Rect(0, 0, 10, 10)))));
        assertEquals(Color.TRANSPARENT, origin.getPixel(5, 5));
        assertSame(origin, handler.renderTouchViews(origin, new Rect(0, 0, 10, 10), Collections.<TouchEditView>emptyList()));
    }

    /**
     * A sticker closed with its close button while it is edited leaves the window: no later layout
     * of the picture's area moves its buttons.
     */
    @Test
    public void aClosedStickerIsNoLongerLaidOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout middle = new FrameLayout(activity);
        activity.setContentView(middle);
        final int[] passes = {0};
        TouchEditView sticker = new TouchEditImage(activity, new ColorDrawable(Color.RED)) {
            @Override
            public void updateButtonPositions() {
                passes[0]++;
                super.updateButtonPositions();
            }
        };
        TouchEditHandler handler = new TouchEditHandler(null);
        sticker.setTouchCallback(handler.getTouchCallback());
        handler.setEditView(sticker); // picked for editing, as a new sticker is
        middle.addView(sticker, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        middle.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue(sticker.isEditing());
        assertTrue(passes[0] > 0);

        sticker.getChildAt(1).performClick(); // the close button, added right after the content
        assertNull(sticker.getParent());
        passes[0] = 0;
        middle.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(0, passes[0]);
    }
}
