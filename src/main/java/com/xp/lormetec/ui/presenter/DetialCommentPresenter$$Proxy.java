/*
 * Fills a DetialCommentPresenter's image-loader field from the service registry under the key
 * "ImageLoader"; inject throws a RuntimeException when that service is missing or is not an
 * ImageService.
 */
package com.xp.lormetec.ui.presenter;

import com.lormetec.apt.ServiceManager;
import com.lormetec.apt.injection.Injector;
import com.lormetec.apt.service.Service;
import com.lormetec.apt.service.imageloader.ImageService;

public final class DetialCommentPresenter$$Proxy<T extends com.xp.lormetec.ui.presenter.DetialCommentPresenter> implements Injector<T> {
    @Override public final void inject(T t) {
        Service temp;
        temp = ServiceManager.getService("ImageLoader");
        if (temp instanceof ImageService) {
            t.mImageLoader = (ImageService) temp;
        } else {
            throw new RuntimeException();
        }
    }
}
