package com.xp.lormetec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.xp.lormetec.JobRun;
import com.xp.lormetec.R;
import com.xp.lormetec.Started;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.share.QQShareResponseActivity;
import com.xp.lormetec.share.WeiBoEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Share, from the share buttons under a made picture: QQ, WeChat, moments, QZone and
 * Weibo each end in the app's own message, as the stand-ins of those apps answer (QQ and QZone
 * through the app's QQ response screen, Weibo through its Weibo response screen). The save and
 * private choices, each by its word, and Publish are on the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MakePicShareActivityTest {

    @Test
    public void eachShareButtonEndsInTheAppsOwnMessage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File made = new File(app.getCacheDir(), "made.png");
        try (FileOutputStream out = new FileOutputStream(made)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PicInfo pic = new PicInfo();
        pic.setPath(made.getAbsolutePath());
        Activity maker = Robolectric.buildActivity(Activity.class).setup().get();
        MakePicShareActivity.openActivity(maker, pic, 1);
        MakePicShareActivity page = Robolectric.buildActivity(MakePicShareActivity.class,
                shadowOf(maker).getNextStartedActivity()).setup().get();
        ViewGroup buttons = (ViewGroup) page.findViewById(R.id.fl_share);

        // the buttons in the order the presenter gives them: QQ, WeChat, moments, QZone, Weibo
        int[] messages = {R.string.shareservice_no_qq_installed, R.string.shareservice_no_wechat_installed,
                R.string.shareservice_no_wechat_installed, R.string.shareservice_no_qq_installed,
                R.string.shareservice_share_failed};
        for (int i = 0; i < messages.length; i++) {
            ShadowToast.reset();
            buttons.getChildAt(i).performClick();
            JobRun.await("button " + i + " shared", () -> ShadowToast.shownToastCount() > 0
                    || shadowOf(page).peekNextStartedActivity() != null);
            Intent answer = shadowOf(page).getNextStartedActivity();
            if (answer != null) { // the share goes on in the app's response screen for that app
                String screen = app.getPackageManager().resolveActivity(answer, 0).activityInfo.name;
                Class<? extends Activity> responder = i == 4 ? WeiBoEntryActivity.class : QQShareResponseActivity.class;
                assertEquals(responder.getName(), screen);
                Robolectric.buildActivity(responder, answer).setup();
                JobRun.await("the message of button " + i, () -> ShadowToast.shownToastCount() > 0);
            }
            assertEquals(app.getString(messages[i]), ShadowToast.getTextOfLatestToast());
        }

        // a finger on the choices' words turns them: private on, saving to the album (on at first) off
        JobRun.tap(JobRun.text(page.getWindow().getDecorView(), "Private"));
        JobRun.tap(JobRun.text(page.getWindow().getDecorView(), "Save to album"));
        assertTrue(page.findViewById(R.id.view_choice_private).isSelected() && !page.findViewById(R.id.view_choice_save).isSelected());
        JobRun.tap(page.findViewById(R.id.tv_publish));
        Started.next(SquarePublishActivity.class);
    }
}
