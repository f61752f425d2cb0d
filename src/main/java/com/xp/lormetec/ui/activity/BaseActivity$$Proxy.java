/*
 * Generated injector that fetches the service registered as "ImageLoader" and stores it in the
 * activity's mImageLoader.
 */
package com.xp.lormetec.ui.activity;

import com.lormetec.apt.ServiceManager;
import com.lormetec.apt.injection.Injector;
import com.lormetec.apt.service.Service;
import com.lormetec.apt.service.imageloader.ImageService;

public final class BaseActivity$$Proxy<T extends BaseActivity> implements Injector<T> {

  @Override
  public final void inject(T t) {
    Service service = ServiceManager.getService("ImageLoader");
    // A null lookup also fails this check, so a missing service throws as well.
    if (!(service instanceof ImageService)) {
      throw new RuntimeException();
    }
    t.mImageLoader = (ImageService)service;
  }

}
