package com.tencent.qqpinyin.thirdexpress.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.xp.lormetec.JobRun;
import com.xp.lormetec.nui.activity.DetailPicActivity;
import com.xp.lormetec.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The QQ keyboard's download, from the viewer's share to QQ keyboard while it is not
 * installed: the app's download dialog, its progress dialog sent to the background with its toast,
 * and the package installer handed the server's package once the download ends; a second try
 * hands the saved package on at once.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadDialogManagerTest {

    @Test
    public void qqKeyboardIsDownloadedInTheBackgroundAndHandedToTheInstaller() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DetailPicActivity viewer = JobRun.viewHomePicture(main, 1);
        shareToQQKeyboard(viewer);
        AlertDialog[] ask = new AlertDialog[1];
        JobRun.await("the download dialog", () -> (ask[0] = ShadowAlertDialog.getLatestAlertDialog()) != null);
        Button download = ask[0].getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(viewer.getString(R.string.third_exp_input_download), download.getText().toString());
        JobRun.tap(download);

        ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestAlertDialog();
        JobRun.await("the download under way", () -> progress.getProgress() > 0);
        JobRun.tap(progress.getButton(DialogInterface.BUTTON_POSITIVE)); // Download in background
        assertEquals(viewer.getString(R.string.third_exp_input_bg_download), ShadowToast.getTextOfLatestToast());
        Intent[] install = new Intent[1];
        JobRun.await("the installer's intent", () -> (install[0] = installer()) != null);
        File apk = new File(install[0].getData().getPath());
        HttpURLConnection served = (HttpURLConnection) new URL(System.getProperty("lormetec.server")
                + "/files/" + apk.getName()).openConnection();
        assertEquals(served.getContentLengthLong(), apk.length());
        served.disconnect();

        assertNull(installer()); // handed on once
        shareToQQKeyboard(viewer);
        assertSame(progress, ShadowAlertDialog.getLatestAlertDialog()); // no download asked for
        assertEquals(apk.getPath(), installer().getData().getPath());
    }

    /** Taps QQ keyboard in the viewer's share dialog. */
    private static void shareToQQKeyboard(DetailPicActivity viewer) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        viewer.findViewById(com.xp.lormetec.R.id.detail_pic_icon_share).performClick();
        View[] item = new View[1];
        JobRun.await("the share dialog", () -> ShadowDialog.getLatestDialog() != before && (item[0] = JobRun.text(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), viewer.getString(com.xp.lormetec.R.string.qq_input))) != null);
        JobRun.tap(item[0]);
    }

    /** The next activity the app started that is the package installer's, past the others; null when none. */
    private static Intent installer() {
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(next.getAction()) && "application/vnd.android.package-archive".equals(next.getType())) {
                return next;
            }
        }
        return null;
    }
}
