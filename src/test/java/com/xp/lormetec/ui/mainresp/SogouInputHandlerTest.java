package com.xp.lormetec.ui.mainresp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.xp.lormetec.JobRun;
import com.xp.lormetec.Started;
import com.xp.lormetec.R;
import com.xp.lormetec.nui.activity.BoardExpActivity;
import com.xp.lormetec.ui.LunchActivity;
import com.xp.lormetec.ui.MainActivity;
import com.xp.lormetec.ui.MakePicShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

/**
 * The keyboard flow: the keyboard app's intent through the launcher opens the screen its
 * path names (the sign-board), and the picture saved there goes back up, screen by screen, to
 * MainActivity, which hands a copy of it to the keyboard app in its result broadcast. The board is
 * made with the user's fewest taps; what it shows is the sign-board test's to check.
 */
@RunWith(RobolectricTestRunner.class)
public class SogouInputHandlerTest {

    @Test
    public void theKeyboardsScreenOpensAndTheMadePictureGoesBack() throws Exception {
        Intent keyboard = new Intent(SogouInputHandler.SOUGOU_ACTION, Uri.parse("sogou://open/home/boardexp"));
        LunchActivity launcher = Robolectric.buildActivity(LunchActivity.class, keyboard).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity())
                .setup().get();
        ShadowActivity.IntentForResult asked = started(main, BoardExpActivity.class);
        assertEquals(SogouInputHandler.REQUEST_CODE, asked.requestCode);

        BoardExpActivity board = Robolectric.buildActivity(BoardExpActivity.class, asked.intent).setup().get();
        board.findViewById(R.id.et_edit_text).requestFocus(); // the words field opens the typing dialog
        JobRun.await("the typing dialog", () -> shown(R.id.et_settext) != null);
        ((TextView) shown(R.id.et_settext)).append("Back to you");
        shown(R.id.tv_finish).performClick();
        RecyclerView styles = (RecyclerView) board.findViewById(R.id.select_image_bg_recycler);
        JobRun.await("the board styles", () -> styles.getChildCount() > 1);
        JobRun.first(styles.getChildAt(1), View::hasOnClickListeners).performClick();
        JobRun.await("the board drawn", () -> board.findViewById(R.id.tv_save).isClickable());
        board.findViewById(R.id.tv_save).performClick();
        ShadowActivity.IntentForResult share = started(board, MakePicShareActivity.class);
        MakePicShareActivity page = Robolectric.buildActivity(MakePicShareActivity.class, share.intent).setup().get();
        String ok = page.getString(R.string.make_complete_dialog_ok_des); // "made: back to the keyboard?"
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View button = dialog.findViewById(R.id.btn_update);
            if (dialog.isShowing() && button != null && ok.equals(((TextView) button).getText().toString())) {
                button.performClick();
            }
        }

        assertTrue(page.isFinishing());
        String made = shadowOf(page).getResultIntent().getStringExtra(SogouInputHandler.SOGOU_RESULT);
        Started.back(board, page);
        assertTrue(board.isFinishing());
        Started.back(main, board);

        Intent[] sent = new Intent[1];
        JobRun.await("the picture sent to the keyboard", () -> {
            for (Intent broadcast : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                sent[0] = SogouInputHandler.SOGOU_RESULT.equals(broadcast.getAction()) ? broadcast : sent[0];
            }
            return sent[0] != null && new File(sent[0].getStringExtra(SogouInputHandler.SOGOU_RESULT)).length() > 0;
        });
        assertArrayEquals(Files.readAllBytes(new File(made).toPath()), Files.readAllBytes(new File(sent[0].getStringExtra(SogouInputHandler.SOGOU_RESULT)).toPath()));
    }

    /** The next screen of that class the activity starts, past what the app started besides, once it is started. */
    private static ShadowActivity.IntentForResult started(Activity from, Class<?> screen) throws InterruptedException {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        JobRun.await(screen.getSimpleName() + " started", () -> {
            while (next[0] == null || !screen.getName().equals(next[0].intent.getComponent().getClassName())) {
                if ((next[0] = shadowOf(from).getNextStartedActivityForResult()) == null) {
                    return false;
                }
            }
            return true;
        });
        return next[0];
    }

    /** The view of the id in a showing dialog, or null. */
    private static View shown(int id) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View view = dialog.isShowing() ? dialog.findViewById(id) : null;
            if (view != null) {
                return view;
            }
        }
        return null;
    }
}
