/*
 * Builds a one-entry service map: a new HttpServiceImpl, initialised with the given context before
 * it is stored under "HttpService". Every call creates a fresh instance.
 */
package com.lormetec.apt;

import android.content.Context;

import com.lormetec.apt.service.Service;
import com.lormetec.apt.service.ServiceProvider;
import com.xp.lormetec.http.HttpServiceImpl;

import java.util.HashMap;

public final class HttpServiceProvider implements ServiceProvider {

    @Override
    public HashMap getServices(Context context) {
        HashMap services = new HashMap();

        Service HttpService = new HttpServiceImpl();
        HttpService.initService(context);
        services.put("HttpService", HttpService);

        return services;
    }
}
