package com.aop.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.xp.lormetec.JobRun;
import com.xp.lormetec.R;
import com.xp.lormetec.ui.LoginActivity;
import com.xp.lormetec.ui.MainActivity;
import com.xp.lormetec.ui.SaveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CheckLoginAspectJTest {

    /**
     * "Collected pictures" on the Mine tab needs a logged-in user (MinePresenter.clickCollectPic
     * carries @CheckLoginAnnotation): logged out, the tap opens the login screen, and once the user
     * logs in there the tapped page opens.
     */
    @Test
    public void aGuardedTapLogsInFirstAndThenGoesOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_mine).performClick();
        JobRun.awaitView(main, R.id.tv_collect_pic_num, View::isShown).performClick();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(app, LoginActivity.class)).setup().get();
        String phone = "13800000066";
        ((EditText) login.findViewById(R.id.tv_phone)).setText(phone);
        login.findViewById(R.id.tv_get_code).performClick();
        JobRun.await("the code sent", () -> StandInServer.issuedCode(phone) != null);
        ((EditText) login.findViewById(R.id.tv_vf_code)).setText(StandInServer.issuedCode(phone));
        login.findViewById(R.id.tv_confirm).performClick();

        next(app, SaveActivity.class);
    }

    /** The next activity the app starts, which must be of the type. */
    private static Intent next(Application app, Class<?> type) throws InterruptedException {
        Intent[] next = new Intent[1];
        JobRun.await(type.getSimpleName() + " opened", () -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }
}
