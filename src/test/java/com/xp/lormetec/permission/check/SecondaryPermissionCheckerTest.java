package com.xp.lormetec.permission.check;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.xp.lormetec.permission.PermissionRequester;
import com.xp.lormetec.ui.AboutActivity;
import com.xp.lormetec.ui.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A permission asked of the system (PermissionRequester, as the permission aspect asks it): the
 * system's grant counts only when the operation it guards then works; a permission with no such
 * probe counts as granted.
 */
@RunWith(RobolectricTestRunner.class)
public class SecondaryPermissionCheckerTest {

    private final List<String> heard = new ArrayList<>();

    /** Asks for the permission and answers as the system does when the user allows it. */
    private String askAndAllow(BaseActivity activity, String permission) {
        PermissionRequester.requestPermissions(activity, new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted() {
                heard.add("granted");
            }

            @Override
            public void onDenied() {
                heard.add("denied");
            }
        }, 7, permission);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        return heard.get(heard.size() - 1);
    }

    @Test
    public void aGrantCountsOnlyWhenTheGuardedOperationWorks() {
        BaseActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("granted", askAndAllow(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // The card is gone: writing to it fails, so the system's grant is not believed.
        File card = Environment.getExternalStorageDirectory();
        deleteAll(card);
        assertEquals("denied", askAndAllow(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertEquals("granted", askAndAllow(activity, Manifest.permission.CAMERA));
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
