package com.xp.lormetec.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The device's camera app on the host that Robolectric provides (it has none): it answers
 * MediaStore.ACTION_IMAGE_CAPTURE with a photo of a plain scene (sky, grass, a sun), written as
 * JPEG to the EXTRA_OUTPUT URI (the app's callers all give one; the system has made it the media
 * store's item of the file).
 */
public class HostCamera extends Activity {

    /** Makes the package manager find this camera for ACTION_IMAGE_CAPTURE. */
    public static void install(Application app) {
        ComponentName camera = new ComponentName(app, HostCamera.class);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory("android.intent.category.DEFAULT");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(camera, filter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(photo);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawColor(Color.rgb(120, 180, 240));
        paint.setColor(Color.rgb(60, 160, 60));
        canvas.drawRect(0, 320, 640, 480, paint);
        paint.setColor(Color.YELLOW);
        canvas.drawCircle(480, 120, 60, paint);
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK);
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
