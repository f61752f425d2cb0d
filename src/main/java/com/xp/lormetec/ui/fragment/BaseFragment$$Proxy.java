/*
 * Injects the service registered as "ImageLoader" in ServiceManager into a BaseFragment's
 * mImageLoader. If the service is missing or of another type, inject throws a RuntimeException
 * instead of leaving the field null.
 */
package com.xp.lormetec.ui.fragment;

import com.lormetec.apt.ServiceManager;
import com.lormetec.apt.injection.Injector;
import com.lormetec.apt.service.Service;
import com.lormetec.apt.service.imageloader.ImageService;

public final class BaseFragment$$Proxy<T extends BaseFragment> implements Injector<T> {
    @Override
    public final void inject(T t) {
        // 从service manager中拿到对应的实例
        Service s0 = ServiceManager.getService("ImageLoader");
        // 判断是否是对应类型的，如果字段类型和Service的类型不同会抛运行时的异常
        if (!(s0 instanceof ImageService)) {
            throw new RuntimeException();
        }

        t.mImageLoader = (ImageService) s0;

    }
}
