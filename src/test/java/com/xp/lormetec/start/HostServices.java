package com.xp.lormetec.start;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowIntentService;
import org.robolectric.shadows.ShadowResultReceiver;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The device's part in running the app's services, which the host only records (robolectric.properties
 * names these shadows): a service of the app's own manifest that is started or bound is created on the
 * main thread as on a phone, takes each start intent (onStartCommand; an IntentService hands it to its
 * own thread and stops itself when done), and a bind (the app binds with BIND_AUTO_CREATE) gets the
 * binder its onBind returns; the last unbind tells its onUnbind, and once it is neither started
 * (stopService, or an IntentService done with its latest start) nor bound, it is destroyed; a result a
 * service sends to a ResultReceiver made with a Handler is posted to that handler's thread. A service of
 * another package is left to the host, whose bind finds none.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class HostServices extends ShadowContextImpl {

    private static final Map<ComponentName, Running> running = new HashMap<>();
    private static final Map<ServiceConnection, ComponentName> bound = new HashMap<>();
    private static Application app;

    /** A service running on the device. */
    private static class Running {
        Service service;
        Intent bindIntent;
        IBinder binder;
        final Set<ServiceConnection> connections = new HashSet<>();
        boolean started;
        int startId;
    }

    @Implementation
    @Override
    protected ComponentName startService(Intent intent) {
        ComponentName name = super.startService(intent);
        ComponentName own = own(intent);
        if (own != null) {
            Intent start = new Intent(intent);
            mainThread(() -> {
                Running run = serviceFor(own, start);
                run.started = true;
                run.service.onStartCommand(start, 0, ++run.startId);
            });
        }
        return name;
    }

    @Implementation
    @Override
    protected boolean stopService(Intent intent) {
        ComponentName own = own(intent);
        if (own != null) {
            mainThread(() -> {
                Running run = services().get(own);
                if (run != null) {
                    run.started = false;
                    endIfIdle(own, run);
                }
            });
        }
        return super.stopService(intent);
    }

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        ComponentName own = own(intent);
        if (own == null) {
            return super.bindService(intent, connection, flags);
        }
        services();
        bound.put(connection, own);
        Intent bind = new Intent(intent);
        mainThread(() -> {
            if (bound.get(connection) != own) {
                return;
            }
            Running run = serviceFor(own, bind);
            run.connections.add(connection);
            if (run.bindIntent == null) {
                run.bindIntent = bind;
                run.binder = run.service.onBind(bind);
            }
            connection.onServiceConnected(own, run.binder);
        });
        return true;
    }

    @Implementation
    @Override
    protected void unbindService(ServiceConnection connection) {
        services();
        ComponentName own = bound.remove(connection);
        if (own == null) {
            super.unbindService(connection);
            return;
        }
        mainThread(() -> {
            Running run = services().get(own);
            if (run != null && run.connections.remove(connection)) {
                if (run.connections.isEmpty()) {
                    run.service.onUnbind(run.bindIntent);
                }
                endIfIdle(own, run);
            }
        });
    }

    /**
     * An IntentService's stopSelf, once its thread has handled its latest start, stops it (the host's
     * shadow of the IntentService takes Service's stopSelf calls and only records them).
     */
    @Implements(IntentService.class)
    public static class SelfStop extends ShadowIntentService {

        @RealObject
        private IntentService self;

        @Implementation
        @Override
        protected void stopSelf() {
            super.stopSelf();
            stop(-1);
        }

        @Implementation
        @Override
        protected void stopSelf(int startId) {
            super.stopSelf(startId);
            stop(startId);
        }

        @Implementation
        @Override
        protected boolean stopSelfResult(int startId) {
            super.stopSelfResult(startId);
            stop(startId);
            return true;
        }

        private void stop(int startId) {
            ComponentName name = new ComponentName(self, self.getClass());
            mainThread(() -> {
                Running run = services().get(name);
                if (run != null && run.service == self && (startId < 0 || startId == run.startId)) {
                    run.started = false;
                    endIfIdle(name, run);
                }
            });
        }
    }

    /**
     * A result sent to a ResultReceiver made with a Handler runs on that handler's thread, as on a phone
     * (the host's shadow calls onReceiveResult on the sending thread); without one, on the sender's.
     */
    @Implements(ResultReceiver.class)
    public static class Posted extends ShadowResultReceiver {

        @RealObject
        private ResultReceiver self;

        @Implementation
        @Override
        protected void send(int resultCode, Bundle resultData) {
            Handler handler = ReflectionHelpers.getField(self, "mHandler");
            if (handler == null) {
                super.send(resultCode, resultData);
            } else {
                handler.post(() -> super.send(resultCode, resultData));
            }
        }
    }

    /** The service the intent names, if the app's own manifest declares it. */
    private static ComponentName own(Intent intent) {
        Application application = RuntimeEnvironment.getApplication();
        ResolveInfo info = application.getPackageManager().resolveService(intent, 0);
        if (info == null || info.serviceInfo == null
                || !application.getPackageName().equals(info.serviceInfo.packageName)) {
            return null;
        }
        return new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }

    /** The running service, created first if it is not. */
    private static Running serviceFor(ComponentName name, Intent intent) {
        Running run = services().get(name);
        if (run == null) {
            run = new Running();
            try {
                run.service = Robolectric.buildService(
                        Class.forName(name.getClassName()).asSubclass(Service.class), intent).get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services().put(name, run);
            run.service.onCreate();
        }
        return run;
    }

    private static void endIfIdle(ComponentName name, Running run) {
        if (run.started || !run.connections.isEmpty() || services().get(name) != run) {
            return;
        }
        services().remove(name);
        run.service.onDestroy();
    }

    /** The running services of this run's application (a test's application is new). */
    private static Map<ComponentName, Running> services() {
        if (app != RuntimeEnvironment.getApplication()) {
            app = RuntimeEnvironment.getApplication();
            running.clear();
            bound.clear();
        }
        return running;
    }

    private static void mainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
