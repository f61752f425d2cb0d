package com.xp.lormetec.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.JobRun;
import com.xp.lormetec.Started;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.start.HostCamera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.net.URL;

/**
 * Editing the profile on the user's info screen against the server stand-in: a new
 * nickname, sex and birthday, and a head photo taken with the camera, cropped and uploaded; the
 * server then holds all four and so does the logged-in user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyInfoActivityTest {

    @Test
    public void nicknameSexBirthdayAndHeadAreKept() throws Exception {
        JobRun.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000088");
        SquareUserInfo user = MakePicConfig.getConfig().getLoginUserInfo().getUserInfo();
        MyInfoActivity info = Robolectric.buildActivity(MyInfoActivity.class).setup().get();

        assertTrue(label(info, R.string.my_info_phone).getGlobalVisibleRect(new Rect()));
        JobRun.tap(label(info, R.string.nick_name)); // a finger on the row's label
        EditNameActivity edit = Started.open(EditNameActivity.class);
        ((EditText) edit.findViewById(R.id.et_edit_name)).setText("Kitty");
        edit.findViewById(R.id.tv_title_attention).performClick();
        JobRun.await("the name saved", edit::isFinishing);

        JobRun.tap(label(info, R.string.my_info_sex));
        popup().getContentView().findViewById(R.id.btn_boy).performClick();
        TextView sex = info.findViewById(R.id.tv_sex);
        JobRun.await("the sex saved", () -> info.getString(R.string.sex_boy).equals(sex.getText().toString()));

        JobRun.tap(label(info, R.string.my_info_birthday));
        popup().getContentView().findViewById(R.id.tv_finish).performClick(); // the picker's first date, 1 Jan 2000
        TextView birthday = info.findViewById(R.id.tv_birthday);
        JobRun.await("the birthday saved", () -> "2000-01-01".equals(birthday.getText().toString()));

        // the head: take a photo (the user allows the camera), crop it and upload it
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        JobRun.tap(label(info, R.string.check_head_title));
        EditHeadActivity head = Started.open(EditHeadActivity.class);
        head.findViewById(R.id.rl_take_photo).performClick();
        ShadowActivity.IntentForResult[] camera = new ShadowActivity.IntentForResult[1];
        JobRun.await("the camera asked for", () -> (camera[0] = shadowOf(head).getNextStartedActivityForResult()) != null
                && MediaStore.ACTION_IMAGE_CAPTURE.equals(camera[0].intent.getAction()));
        HostCamera shot = Robolectric.buildActivity(HostCamera.class, new Intent(camera[0].intent)).setup().get();
        shadowOf(head).receiveResult(camera[0].intent, shadowOf(shot).getResultCode(), shadowOf(shot).getResultIntent());
        CutPicActivity cut = Started.open(CutPicActivity.class);
        JobRun.await("the photo shown", () -> ((ImageView) cut.findViewById(R.id.gciv_head)).getDrawable() != null);
        JobRun.awaitView(cut, R.id.tv_finish, view -> view.getGlobalVisibleRect(new Rect())).performClick(); // on the screen, under the photo
        JobRun.await("the head uploaded", cut::isFinishing);

        JSONObject held = JobRun.server(HttpUrls.getAttentionFansCountUrl(user.getUserId())).getJSONObject("data");
        assertEquals("Kitty", held.getString("name"));
        assertEquals(1, held.getIntValue("gender"));
        assertEquals("2000-01-01", held.getString("birthday"));
        assertEquals(held.getString("avatar"), user.getHeadPath());
        assertEquals("Kitty", user.getUserName());
        assertEquals(1, user.getGender());
        assertEquals("2000-01-01", user.getBirthday());
        try (InputStream in = new URL(user.getHeadPath()).openStream()) {
            Bitmap uploaded = BitmapFactory.decodeStream(in);
            assertEquals(400, uploaded.getWidth());
            assertTrue(uploaded.getPixel(200, 200) != 0); // the photo, not an empty crop
        }
    }

    /** The words that name a row of the screen. */
    private static View label(MyInfoActivity info, int words) {
        View label = JobRun.text(info.getWindow().getDecorView(), info.getString(words));
        assertNotNull("no row says " + info.getString(words), label);
        return label;
    }

    /** The popup the screen showed last. */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
