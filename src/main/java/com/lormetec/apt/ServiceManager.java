/*
 * Keeps two static registries: named services merged from ServiceProvider maps, and Injector
 * instances cached per class after being found by reflection. register must run before getService
 * returns anything for a name.
 */
package com.lormetec.apt;

import android.content.Context;

import com.lormetec.apt.injection.Injector;
import com.lormetec.apt.service.Service;
import com.lormetec.apt.service.ServiceProvider;
import com.xp.lormetec.log.DebugLog;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ServiceManager {
    private static Map<String, Service> services = new HashMap<>();

    private static final Map<Class<?>, Injector<Object>> injectors = new LinkedHashMap<>();


    private static Injector<Object> getInjector(Class cls){
        Injector<Object> inject = injectors.get(cls);
        if (inject == null){
            try {
                // Loads a class named after the target plus "$$Proxy", so com.a.Foo becomes
                // com.a.Foo$$Proxy; on failure null is returned and nothing is cached, so the next
                // call tries again.
                inject = (Injector<Object>)Class.forName(cls.getName()+"$$Proxy").newInstance();
                injectors.put(cls,inject);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return inject;
    }

    public static Service getService(String name) {

        return services.get(name);
    }

    public static void register(ServiceProvider router, Context context) {
        if (router == null) {
            return;
        }
        DebugLog.log("TRouter", "register router = " + router.getClass().getName());

        // A service from a later provider replaces an earlier one registered under the same name.
        services.putAll(router.getServices(context));
    }


    public static void inject(Object target,Class clazz){
        Injector<Object> injector = getInjector(clazz);
        injector.inject(target);
    }

}
