/*
 * Fills a QQShareResponseActivity's mShareService with the service registered as "ShareService".
 * If that service is missing or is not a ShareController, inject throws a RuntimeException instead
 * of leaving the field null.
 */
package com.xp.lormetec.share;

import com.lormetec.apt.ServiceManager;
import com.lormetec.apt.injection.Injector;
import com.lormetec.apt.service.Service;
import com.lormetec.apt.service.share.ShareController;

public final class QQShareResponseActivity$$Proxy<T extends QQShareResponseActivity> implements Injector<T> {
    @Override
    public final void inject(T instance) {
        Service service = ServiceManager.getService("ShareService");
        if (service instanceof ShareController) {
            instance.mShareService = (ShareController) service;
            return;
        }
        throw new RuntimeException();
    }
}
