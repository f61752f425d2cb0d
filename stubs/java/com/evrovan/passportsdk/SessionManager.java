// Stand-in for the sign-in SDK's session store (com.evrovan.passportsdk): the signed-in user id,
// kept in the SDK's preferences (util.PreferenceUtil).
package com.evrovan.passportsdk;

import android.content.Context;

import com.evrovan.passportsdk.util.PreferenceUtil;

public class SessionManager {
    private static SessionManager instance;
    private final Context context;

    public static class Session {
        private final String userId;

        Session(String userId) {
            this.userId = userId;
        }

        public String getUserId() {
            return userId;
        }
    }

    private SessionManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context);
        }
        return instance;
    }

    public Session getSession() {
        return new Session(PreferenceUtil.getSgid(context));
    }

    public void clearSession() {
        PreferenceUtil.removeSgid(context);
    }
}
