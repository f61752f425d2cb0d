/*
 * Looks up the service registered as "ShareService" and stores it in the activity's mShareService
 * field when it is a ShareController.
 */
package com.xp.lormetec.wxapi;

import com.lormetec.apt.ServiceManager;
import com.lormetec.apt.injection.Injector;
import com.lormetec.apt.service.Service;
import com.lormetec.apt.service.share.ShareController;

/**
 * 服务注入 WXEntryActivity
 */
public final class WXEntryActivity$$Proxy<T extends WXEntryActivity> implements Injector<T> {
    @Override
    public final void inject(T t) {
        Service service = null;

        service = ServiceManager.getService("ShareService");
        if (service instanceof ShareController) {
            t.mShareService = (ShareController) service;
        } else {
            // Any other result, including no service at all, stops injection with an unchecked
            // exception.
            throw new RuntimeException();
        }
    }
}
