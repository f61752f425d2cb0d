/*
 * Injector that fills an ImageFetcher's HTTP requester field from the service registered as
 * "HttpService". It throws a RuntimeException when that service is missing or is not an
 * HttpRequester.
 */
package com.xp.lormetec.imageloader;

import com.lormetec.apt.ServiceManager;
import com.lormetec.apt.injection.Injector;
import com.lormetec.apt.service.Service;
import com.lormetec.apt.service.http.HttpRequester;

/**
 * 自动创建注入类
 */

public final class ImageFetcher$$Proxy<T extends ImageFetcher> implements Injector<T>{

	@Override
	public final void inject(T object) {
		Service service = null;
		service = ServiceManager.getService("HttpService");
		if (service instanceof HttpRequester) {
			object.mHttpService = (HttpRequester)service;
		}else{
			throw new RuntimeException();
		}
	}
	
}
