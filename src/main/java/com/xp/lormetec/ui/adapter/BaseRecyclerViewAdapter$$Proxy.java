/*
 * Fills the adapter's mImageLoader from ServiceManager using the name "ImageLoader". If that
 * service is missing or is not an ImageService, it throws a RuntimeException, so the adapter
 * cannot be built without it.
 */
package com.xp.lormetec.ui.adapter;

import com.lormetec.apt.ServiceManager;
import com.lormetec.apt.injection.Injector;
import com.lormetec.apt.service.Service;
import com.lormetec.apt.service.imageloader.ImageService;

// Injector for com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter
public final class BaseRecyclerViewAdapter$$Proxy<T extends BaseRecyclerViewAdapter> implements Injector<T> {

  @Override
  public final void inject(T object) {
    //init service
    Service service = ServiceManager.getService("ImageLoader");
    // instanceof is also false for null, so a missing service ends in the throw.
    if (service instanceof com.lormetec.apt.service.imageloader.ImageService)
    {
      object.mImageLoader = (com.lormetec.apt.service.imageloader.ImageService) service;
    }
    else
    {
      //服务缺失时显式抛出异常
      throw new RuntimeException();
    }
  }

}
