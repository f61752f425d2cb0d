/*
 * Builds a one-entry service map: a new ShareService, initialised with the given context before it
 * is stored under "ShareService". Every call creates a fresh instance.
 */
package com.lormetec.apt;

import android.content.Context;

import com.lormetec.apt.service.Service;
import com.lormetec.apt.service.ServiceProvider;
import com.xp.lormetec.share.ShareService;

import java.util.HashMap;

public final class ShareServiceProvider implements ServiceProvider {

    @Override
    public HashMap getServices(Context context) {
        HashMap services = new HashMap();

        Service shareService = new ShareService();
        shareService.initService(context);
        services.put("ShareService", shareService);

        return services;
    }
}
