package com.aop.login;

import android.view.View;
import android.widget.EditText;

import com.xp.lormetec.JobRun;
import com.xp.lormetec.R;
import com.xp.lormetec.Started;
import com.xp.lormetec.ui.LoginActivity;
import com.xp.lormetec.ui.MainActivity;
import com.xp.lormetec.ui.SaveActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_mine).performClick();
        JobRun.awaitView(main, R.id.tv_collect_pic_num, View::isShown).performClick();

        LoginActivity login = Started.open(LoginActivity.class);
        String phone = "13800000066";
        ((EditText) login.findViewById(R.id.tv_phone)).setText(phone);
        login.findViewById(R.id.tv_get_code).performClick();
        JobRun.await("the code sent", () -> StandInServer.issuedCode(phone) != null);
        ((EditText) login.findViewById(R.id.tv_vf_code)).setText(StandInServer.issuedCode(phone));
        login.findViewById(R.id.tv_confirm).performClick();

        Started.next(SaveActivity.class);
    }
}
