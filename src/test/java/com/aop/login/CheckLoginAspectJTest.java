package com.aop.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.xp.lormetec.LoginUserInfo;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.nui.presenter.mine.MinePresenter;
import com.xp.lormetec.nui.view.IBaseListView;
import com.xp.lormetec.ui.AboutActivity;
import com.xp.lormetec.ui.LoginActivity;
import com.xp.lormetec.ui.SaveActivity;
import com.xp.lormetec.ui.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;

@RunWith(RobolectricTestRunner.class)
public class CheckLoginAspectJTest {

    /** MinePresenter.clickCollectPic carries @CheckLoginAnnotation and opens SaveActivity itself:
     *  woven, it runs only for a logged-in user. */
    @Test
    public void loginAspectGuardsAnnotatedMethod() throws Exception {
        final BaseActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
        IBaseListView view = (IBaseListView) Proxy.newProxyInstance(IBaseListView.class.getClassLoader(),
                new Class[]{IBaseListView.class}, (p, m, a) -> "getBaseActivity".equals(m.getName()) ? activity
                        : m.getReturnType() == boolean.class ? Boolean.FALSE : null);
        MinePresenter presenter = new MinePresenter(view);
        LoginUserInfo user = MakePicConfig.getConfig().getLoginUserInfo();

        user.setLoggedIn(false);
        presenter.clickCollectPic();
        // the aspect opens the login screen instead, from a worker thread; SaveActivity must not open
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        user.setLoggedIn(true);
        presenter.clickCollectPic();
        shadowOf(Looper.getMainLooper()).idle();
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), next.getComponent().getClassName());
    }
}
