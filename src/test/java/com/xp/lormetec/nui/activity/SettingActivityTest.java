package com.xp.lormetec.nui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.ImageService;
import com.xp.lormetec.JobRun;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.Started;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.ui.AboutActivity;
import com.xp.lormetec.ui.JoinQQActivity;
import com.xp.lormetec.ui.OpinionActivity;
import com.xp.lormetec.ui.UserGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings screen (Mine -> settings) against the server stand-in: clearing the cache
 * empties the pictures' disk cache, the update check reports the server's answer (the stand-in's
 * build is the app's own; a newer one is downloaded and handed to the installer), feedback reaches
 * the server, and the about, guide and QQ-group rows open their pages.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void clearsCacheChecksUpdateSendsFeedbackAndOpensItsPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View rows = settings.findViewById(R.id.fl_fragment);
        ImageService images = MakePicConfig.getConfig().getApp().getImageLoader();
        String picture = HttpUrls.HOST + "/img/pic/1.png?w=120&h=120";
        images.loadImage(picture, new ImageView(settings), ImageView.ScaleType.FIT_CENTER);
        JobRun.await("the picture cached", () -> images.getLocalPathFromDiskCache(picture) != null);

        rows.findViewById(R.id.rl_clear_cache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();
        JobRun.await("the cache cleared", () -> settings.getString(R.string.setting_clear_cache_finish).equals(
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString()));
        assertNull(images.getLocalPathFromDiskCache(picture));

        rows.findViewById(R.id.rl_update).performClick();
        JobRun.await("the update answer", () -> settings.getString(R.string.current_is_latest_version)
                .equals(ShadowToast.getTextOfLatestToast()));
        Dialog before = ShadowDialog.getLatestDialog();
        System.setProperty("lormetec.update", "2"); // the server offers a newer version: downloaded, then offered
        try {
            rows.findViewById(R.id.rl_update).performClick();
            JobRun.await("the update's dialog", () -> ShadowDialog.getLatestDialog() != before);
        } finally {
            System.clearProperty("lormetec.update");
        }
        shadowOf(app).clearNextStartedActivities();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_update).performClick();
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());

        shadowOf(app).clearNextStartedActivities();
        rows.findViewById(R.id.rl_option).performClick();
        OpinionActivity feedback = Started.open(OpinionActivity.class);
        feedback.findViewById(R.id.real_choose_type).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_choose_function).performClick();
        ((EditText) feedback.findViewById(R.id.et_opinion)).setText("the GIF maker is slow");
        ((EditText) feedback.findViewById(R.id.et_contact)).setText("qq 12345");
        feedback.findViewById(R.id.tv_title_attention).performClick();
        JobRun.await("the feedback sent", () -> feedback.getString(R.string.send_option_succ)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((EditText) feedback.findViewById(R.id.et_opinion)).getText().toString());

        int[] pages = {R.id.rl_about, R.id.rl_user_guide, R.id.rl_add_qq};
        Class<?>[] opened = {AboutActivity.class, UserGuideActivity.class, JoinQQActivity.class};
        for (int i = 0; i < pages.length; i++) {
            rows.findViewById(pages[i]).performClick();
            Started.next(opened[i]);
        }
    }
}
