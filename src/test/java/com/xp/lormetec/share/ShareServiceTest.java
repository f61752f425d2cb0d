package com.xp.lormetec.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.lormetec.apt.service.share.ShareInfo;
import com.lormetec.apt.service.share.ShareInfoBuilder;
import com.xp.lormetec.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareServiceTest {

    private Application app;
    private ShareService service;
    private FragmentActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        service = new ShareService();
        service.initService(app);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** QQ and QZone shares move into QQShareResponseActivity, which receives their results. */
    @Test
    public void qqSharesRunInsideTheResponseActivity() {
        ShareInfo info = new ShareInfoBuilder().setType(ShareService.SHARE_QZONE).setImagePath("/x.png").build();
        assertTrue(service.share(activity, info));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(QQShareResponseActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(info.getImagePath(),
                ((ShareInfo) started.getSerializableExtra(QQShareResponseActivity.SHARE_NEW_INFO)).getImagePath());
        assertEquals(ShareService.SHARE_QZONE, started.getIntExtra(QQShareResponseActivity.SHARE_TYPE, 0));
    }

    /** WeChat shares (chat and moments) go to the WeChat handler, which says WeChat is missing. */
    @Test
    public void wechatSharesGoToTheWechatHandler() {
        assertTrue(service.share(activity, new ShareInfoBuilder().setType(ShareService.SHARE_PENGYOUQUAN).build()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.shareservice_no_wechat_installed), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /** A type with no handler shares nothing. */
    @Test
    public void unknownTypeSharesNothing() {
        assertFalse(service.share(activity, new ShareInfoBuilder().setType(7).build()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
