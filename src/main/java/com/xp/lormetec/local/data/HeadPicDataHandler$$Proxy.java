/*
 * Injects the ImageLoader service from ServiceManager into a HeadPicDataHandler's mImageLoader; a
 * service that is not an ImageService, or none at all, makes inject throw a RuntimeException.
 */
package com.xp.lormetec.local.data;

import com.lormetec.apt.ServiceManager;
import com.lormetec.apt.injection.Injector;
import com.lormetec.apt.service.Service;
import com.lormetec.apt.service.imageloader.ImageService;

public final class HeadPicDataHandler$$Proxy<T extends HeadPicDataHandler> implements Injector<T>{
  @Override public final void inject(T target){
    Service s;
    s = ServiceManager.getService("ImageLoader");
    if(s instanceof ImageService) target.mImageLoader=(ImageService)s;
    else throw new RuntimeException();
    }
  }
