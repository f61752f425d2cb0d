package com.evrovan.passportsdk;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.evrovan.passportsdk.entity.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginManagerFactoryTest {

    private static UserEntity entity(String clientId) {
        UserEntity entity = new UserEntity();
        entity.setClientId(clientId);
        entity.setClientSecret("secret");
        entity.setWeChatMobileAppId("wx-app");
        return entity;
    }

    /** The provider type picks the login manager; a type with no branch gives none. */
    @Test
    public void providerTypePicksTheManager() {
        Application app = RuntimeEnvironment.getApplication();
        LoginManagerFactory factory = LoginManagerFactory.getInstance(app);
        ILoginManager wechat = factory.createLoginManager(app, entity("client"), LoginManagerFactory.ProviderType.WECHAT);
        try {
            assertTrue(wechat instanceof WeiXinLoginManager);
            assertNull(factory.createLoginManager(app, entity("client"), LoginManagerFactory.ProviderType.SSO));
        } finally {
            wechat.destroy();
        }
    }

    /** Credentials without a client id, or a Huawei login without its extra data, are refused. */
    @Test
    public void incompleteCredentialsAreRefused() {
        Application app = RuntimeEnvironment.getApplication();
        LoginManagerFactory factory = LoginManagerFactory.getInstance(app);
        try {
            factory.createLoginManager(app, entity(""), LoginManagerFactory.ProviderType.WECHAT);
            fail("empty client id accepted");
        } catch (RuntimeException expected) {
            // refused
        }
        try {
            factory.createLoginManager(app, entity("client"), LoginManagerFactory.ProviderType.HUAWEI);
            fail("Huawei login without extra data accepted");
        } catch (RuntimeException expected) {
            // refused
        }
    }
}
