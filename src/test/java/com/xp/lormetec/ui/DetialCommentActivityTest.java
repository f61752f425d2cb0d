package com.xp.lormetec.ui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.xp.lormetec.JobRun;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.Started;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.http.json.object.SquareInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A post and its comments: the post opened by its id shows the comments the server
 * holds, and a comment written in the screen's comment box is kept by the server under the user
 * and shown in the list with the user's name; an album picture sent from the box with no words is
 * kept with its picture; the post reopened shows them above the older one, as the screen put them,
 * the picture in its row.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetialCommentActivityTest {

    @Test
    public void aPostShowsItsCommentsAndTakesANewOne() throws Exception {
        JobRun.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000001");
        SquareInfo post = new SquareInfo();
        post.setId(4);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetialCommentActivity.class)
                .putExtra(DetialCommentActivity.SQUARE_INFO_ID, post);
        DetialCommentActivity detail = Robolectric.buildActivity(DetialCommentActivity.class, intent).setup().get();

        JSONObject first = comments().getJSONObject(0);
        View shown = JobRun.awaitView(detail, R.id.tv_square_comment_content,
                view -> first.getString("content").equals(((TextView) view).getText().toString()));
        assertEquals(first.getString("userName"), name(shown));
        assertEquals(View.GONE, row(shown).findViewById(R.id.tv_hot_icon).getVisibility()); // "Hot" is a recommended post's

        detail.findViewById(R.id.tv_edit).performClick();
        JobRun.await("the comment box", () -> detail.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        View box = ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog()
                .getWindow().getDecorView();
        ((TextView) box.findViewById(R.id.et_comment)).setText("great post");
        box.findViewById(R.id.tv_finish).performClick();

        JSONObject[] kept = new JSONObject[1];
        JobRun.await("the server keeps the comment", () -> {
            kept[0] = (JSONObject) comments().stream()
                    .filter(c -> "great post".equals(((JSONObject) c).getString("content"))).findFirst().orElse(null);
            return kept[0] != null;
        });
        assertEquals(MakePicConfig.getConfig().getLoginUserInfo().getUserInfo().getUserId(), kept[0].getString("userId"));
        View mine = JobRun.awaitView(detail, R.id.tv_square_comment_content,
                view -> "great post".equals(((TextView) view).getText().toString()));
        assertEquals(kept[0].getString("userName"), name(mine));

        // the box again: the picture panel over the keyboard, an album photo by its local upload, no words
        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFFDC1E1E);
        File album = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Camera");
        album.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(album, "a.png"))) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        DialogFragment sent = (DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("dialog");
        detail.findViewById(R.id.tv_edit).performClick();
        JobRun.await("a new comment box", () -> detail.getSupportFragmentManager().findFragmentByTag("dialog") != null
                && detail.getSupportFragmentManager().findFragmentByTag("dialog") != sent);
        View again = ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("dialog")).getDialog()
                .getWindow().getDecorView();
        again.findViewById(R.id.iv_biaoqing).performClick();
        JobRun.await("the local upload", () -> JobRun.text(again, "本地上传") != null);
        JobRun.tap(JobRun.text(again, "本地上传"));
        ChoosePicActivity choose = Started.forResult(detail, ChoosePicActivity.class);
        JobRun.awaitView(choose, R.id.iv_check_pic, v -> true).performClick();
        choose.findViewById(R.id.tv_ok).performClick();
        Started.back(detail, choose);
        again.findViewById(R.id.tv_finish).performClick();
        JobRun.await("the server keeps the picture", () -> comments().stream()
                .anyMatch(c -> ((JSONObject) c).getString("content").isEmpty() && ((JSONObject) c).getJSONArray("pics").size() == 1));

        DetialCommentActivity reopened = Robolectric.buildActivity(DetialCommentActivity.class, intent).setup().get();
        JobRun.awaitRows("the new comments above the old one, reopened",
                () -> (RecyclerView) JobRun.first(reopened.getWindow().getDecorView(), v -> v instanceof RecyclerView),
                (row, at) -> {
                    List<String> texts = new ArrayList<>();
                    JobRun.texts(row, v -> v.getId() == R.id.tv_square_comment_content && v.isShown()
                            && ((TextView) v).length() > 0, texts);
                    TextView user = row.findViewById(R.id.tv_square_comment_user); // a comment's row: its commenter
                    ImageView picture = row.findViewById(R.id.giv_biaoqing);
                    if (user != null && user.length() > 0 && picture.isShown() && picture.getDrawable() != null) {
                        texts.add("a picture");
                    }
                    return texts;
                }, Arrays.asList("a picture", "great post", first.getString("content")));

        // a finger on the older comment's row (its time) opens the reply box
        RecyclerView list = (RecyclerView) JobRun.first(reopened.getWindow().getDecorView(), v -> v instanceof RecyclerView);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        View old = JobRun.awaitView(reopened, R.id.tv_square_comment_content,
                view -> first.getString("content").equals(((TextView) view).getText().toString()));
        JobRun.tap(row(old).findViewById(R.id.tv_square_comment_time));
        JobRun.await("the reply box", () -> reopened.getSupportFragmentManager().findFragmentByTag("dialog") != null);
    }

    private static JSONArray comments() {
        try {
            return JobRun.server(HttpUrls.getCommentInfoUrl(4, 0, "")).getJSONArray("data");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The commenter's name in the list row that holds the view. */
    private static String name(View view) {
        return ((TextView) row(view).findViewById(R.id.tv_square_comment_user)).getText().toString();
    }

    private static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
