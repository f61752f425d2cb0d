package com.xp.lormetec.ui.request;

import static org.junit.Assert.assertTrue;

import com.xp.lormetec.JobRun;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A used picture reported by a logged-in user, as the picture viewer's share does: the server
 * stand-in answers code 0, which the request reports as success.
 */
@RunWith(RobolectricTestRunner.class)
public class SetUsedPicsRequestTest {

    @Test
    public void aUsedPictureTheServerTakesIsASuccess() throws Exception {
        JobRun.logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "13800000007");
        PicInfo pic = new PicInfo();
        pic.setId(1);
        pic.setPath("http://host/img/pic/1.png");
        SetUsedPicsRequest request = (SetUsedPicsRequest) RequestClientFactory.createRequestClient(RequestClientFactory.SET_USED_PICS);
        request.setPicInfo(pic);
        request.postJsonData(true, RuntimeEnvironment.getApplication(), request.getRequestParams());
        assertTrue(request.isSuccess());
    }
}
