/*
 * Fills a PublishDetialPicView's mImageLoader from the service registered as "ImageLoader". It
 * throws a RuntimeException when that service is missing or is not an ImageService.
 */
package com.xp.lormetec.widget.view;

import com.lormetec.apt.ServiceManager;
import com.lormetec.apt.injection.Injector;
import com.lormetec.apt.service.Service;
import com.lormetec.apt.service.imageloader.ImageService;

public final class PublishDetialPicView$$Proxy<T extends PublishDetialPicView>  implements Injector<T>{
    @Override
    public final void inject(T target) {
         Service service = ServiceManager.getService("ImageLoader");
         if(service instanceof ImageService){
              target.mImageLoader = (ImageService)service; 
         }else{
             throw new RuntimeException();
         }
    }
}
