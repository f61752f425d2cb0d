/*
 * Builds a one-entry service map: a new a_2 instance, given the context through initService before
 * it is stored under "video_cache_service". Every call creates and initialises a fresh instance.
 */
package com.lormetec.apt;

import android.content.Context;

import com.danikula.videocache.a.a_2;
import com.lormetec.apt.service.Service;
import com.lormetec.apt.service.ServiceProvider;

import java.util.HashMap;

public final class VideoCacheServiceProvider implements ServiceProvider {

    @Override
    public HashMap getServices(Context context) {
        HashMap services = new HashMap();

        Service video_cache_service = new a_2();
        video_cache_service.initService(context);
        services.put("video_cache_service", video_cache_service);

        return services;
    }
}
