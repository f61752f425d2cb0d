/*
 * Builds a one-entry service map: a new ImageFetcher, initialised with the given context before it
 * is stored under "ImageLoader". Every call creates a fresh instance.
 */
package com.lormetec.apt;

import android.content.Context;

import com.lormetec.apt.service.Service;
import com.lormetec.apt.service.ServiceProvider;
import com.xp.lormetec.imageloader.ImageFetcher;

import java.util.HashMap;

public final class ImageServiceProvider implements ServiceProvider {

    @Override
    public HashMap getServices(Context context) {
        HashMap services = new HashMap();

        Service imageLoader = new ImageFetcher();
        imageLoader.initService(context);
        services.put("ImageLoader", imageLoader);

        return services;
    }
}
