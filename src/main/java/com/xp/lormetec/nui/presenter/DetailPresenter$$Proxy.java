/*
 * Fills a DetailPresenter's two service fields from ServiceManager by name, the image loader first
 * and the video cache store second, and throws a RuntimeException as soon as a lookup returns
 * something of the wrong type.
 */
package com.xp.lormetec.nui.presenter;

import com.lormetec.apt.ServiceManager;
import com.lormetec.apt.injection.Injector;
import com.lormetec.apt.service.Service;
import com.lormetec.apt.service.imageloader.ImageService;
import com.lormetec.apt.service.storage.StorageService;

public final class DetailPresenter$$Proxy<T extends DetailPresenter> implements Injector<T> {

  @Override
  public final void inject(T instance) {
    Service service;
    service = ServiceManager.getService("ImageLoader");
    // instanceof is false for null as well, so a service that isn't registered also throws.
    if (service instanceof ImageService) {
      instance.mImageLoader = (ImageService) service;
    } else {
      throw new RuntimeException();
    }
    service = ServiceManager.getService("video_cache_service");
    if (service instanceof StorageService) {
      instance.mVideoCacheService = (StorageService) service;
    } else {
      throw new RuntimeException();
    }
  }
}
