/*
 * Fills the three service fields of an App instance by looking up each one by name in
 * ServiceManager and checking its type before assigning it. The lookups run in a fixed order:
 * HTTP, then share, then image loader. The first one that yields a missing or wrongly typed
 * service throws a RuntimeException, and the fields after it are left unassigned.
 */
package com.xp.tugele;

import com.lormetec.apt.injection.Injector;
import com.lormetec.apt.service.Service;

public final class App$$Proxy<T extends App> implements Injector<T> {
  @Override
  public final void inject(T t) {
    Service service = com.lormetec.apt.ServiceManager.getService("HttpService");
    // instanceof is false for null, so a name with no registered service also reaches the
    // exception.
    if (service instanceof com.lormetec.apt.service.http.HttpRequester) {
      t.mHttpService = (com.lormetec.apt.service.http.HttpRequester) service;
    } else {
      throw new RuntimeException();
    }
    service = com.lormetec.apt.ServiceManager.getService("ShareService");
    if (service instanceof com.lormetec.apt.service.share.ShareController) {
      t.mShareService = (com.lormetec.apt.service.share.ShareController) service;
    } else {
      throw new RuntimeException();
    }
    service = com.lormetec.apt.ServiceManager.getService("ImageLoader");
    if (service instanceof com.lormetec.apt.service.imageloader.ImageService) {
      t.mImageLoader = (com.lormetec.apt.service.imageloader.ImageService) service;
    } else {
      throw new RuntimeException();
    }
  }
}
