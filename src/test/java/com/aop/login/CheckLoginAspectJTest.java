package com.aop.login;

import android.view.View;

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

@RunWith(RobolectricTestRunner.class)
public class CheckLoginAspectJTest {

    /**
     * "Collected pictures" on the Mine tab needs a logged-in user (MinePresenter.clickCollectPic
     * carries @CheckLoginAnnotation): logged out, the tap opens the login screen; once the user is
     * logged in, the tap opens the page.
     */
    @Test
    public void aGuardedTapAsksForLoginUntilTheUserIsLoggedIn() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_mine).performClick();
        JobRun.awaitView(main, R.id.tv_collect_pic_num, View::isShown).performClick();
        Started.next(LoginActivity.class);

        JobRun.logIn(main, "13800000066");
        JobRun.awaitView(main, R.id.tv_collect_pic_num, View::isShown).performClick();
        Started.next(SaveActivity.class);
    }
}
