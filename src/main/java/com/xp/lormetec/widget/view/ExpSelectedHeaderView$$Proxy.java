/*
 * Fills mImageLoader of an ExpSelectedHeaderView with the service registered as "ImageLoader". It
 * throws a RuntimeException when the lookup result is not an ImageService, which includes a null
 * result.
 */
package com.xp.lormetec.widget.view;

import com.lormetec.apt.ServiceManager;
import com.lormetec.apt.injection.Injector;
import com.lormetec.apt.service.Service;
import com.lormetec.apt.service.imageloader.ImageService;

public final class ExpSelectedHeaderView$$Proxy<T extends ExpSelectedHeaderView> implements
		Injector<T> {

	@Override
	public final void inject(T paramFinder) {
		Service service = ServiceManager.getService("ImageLoader");
		if (service instanceof ImageService) {
			paramFinder.mImageLoader = ((ImageService) service);
		} else {
			throw new RuntimeException();
		}
	}

}
