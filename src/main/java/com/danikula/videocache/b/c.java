package com.danikula.videocache.b;

/**
 * Name generator for cache files.
 *
 */
public interface c {

	/**
	 * f returns m.d(url), plus the url's extension when that extension is at most four characters.
	 */
	String a(String url);
}
