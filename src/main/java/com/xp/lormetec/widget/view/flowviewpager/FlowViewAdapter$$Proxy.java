/*
 * Sets the adapter's video cache field from the service registry, looking up
 * "video_cache_service". It throws an unchecked exception when the result is not a StorageService,
 * which includes a null result.
 */
package com.xp.lormetec.widget.view.flowviewpager;

import com.lormetec.apt.ServiceManager;
import com.lormetec.apt.injection.Injector;
import com.lormetec.apt.service.Service;
import com.lormetec.apt.service.storage.StorageService;

public final class FlowViewAdapter$$Proxy<T extends FlowViewAdapter> implements Injector<T>
{
    @Override
    public final void inject(T object)
    {
        Service service;
        service = ServiceManager.getService("video_cache_service");

        if (service instanceof StorageService) {
            object.mVideoCacheService = (StorageService) service;
        } else {
            throw new RuntimeException();
        }
    }
}
