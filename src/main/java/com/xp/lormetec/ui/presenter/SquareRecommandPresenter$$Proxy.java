/*
 * Fills the host presenter's mVideoCacheService with the service registered as
 * "video_cache_service". It throws a RuntimeException when the lookup gives anything that is not a
 * StorageService, including null.
 */
package com.xp.lormetec.ui.presenter;

import com.lormetec.apt.ServiceManager;
import com.lormetec.apt.injection.Injector;
import com.lormetec.apt.service.Service;
import com.lormetec.apt.service.storage.StorageService;

public final class SquareRecommandPresenter$$Proxy<T extends SquareRecommandPresenter> implements Injector<T> {

    @Override
    public final void inject(T host) {
        Service service0 = ServiceManager.getService("video_cache_service");
        if(!(service0 instanceof StorageService)) {
            throw new RuntimeException();
        }
        host.mVideoCacheService = (StorageService)service0;
    }

}
