/*
 * Image loader service that downloads images over HTTP into a size-bounded DiskLruCache and
 * decodes the cached files through the inherited image cache. Setup resolves the HTTP cache
 * directory and injects the HTTP requester. initDiskCacheInternal then opens the HTTP cache and
 * clears mHttpDiskCacheStarting, and processBitmap blocks until that happens. processBitmap gets a
 * file path from getDownloadPath, which reuses a cached entry or downloads and commits one, then
 * decodes that file. A per-URL counter map keeps threads fetching the same URL from downloading it
 * at the same time.
 */
package com.xp.lormetec.imageloader;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;

import com.lormetec.annonation.apt.FindService;
import com.lormetec.annonation.apt.IService;
import com.lormetec.apt.ServiceManager;
import com.lormetec.apt.service.http.HttpRequester;
import com.lormetec.apt.service.imageloader.ImageEntry;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A subclass of {@link ImageWorker} that fetches images from a URL, caches
 * them on disk and decodes them.
 * 
 */
@IService("ImageLoader")
@SuppressWarnings("rawtypes")
public class ImageFetcher extends ImageWorker {
	private static final String TAG = "ImageFetcher";

	/**
	 * Static, so the single-size constructor overwrites it for every instance.
	 */
	public static int REQUIRED_PIC_SIZE = 320;
	private static final int DISK_CACHE_INDEX = 0;
	/**
	 * Opened by initHttpDiskCache and set to null on close or clear; writes happen under
	 * mHttpDiskCacheLock.
	 */
	private DiskLruCache mHttpDiskCache;
	private File mHttpCacheDir;
	/**
	 * Stays true until an open attempt finishes, and processBitmap waits while it is set. Clearing
	 * the cache sets it true again before reopening.
	 */
	private boolean mHttpDiskCacheStarting = true;
	private final Object mHttpDiskCacheLock = new Object();
	private Map mHeaders;
	/**
	 * Disk space, 5 MB, kept free when sizing the HTTP cache.
	 */
	public static final int LEFT_USED_SPACE = 1024 * 1024 * 5;
	private static final String HTTP_CACHE_DIR = "http";
	private static final int HTTP_CACHE_SIZE = 1024 * 1024 * 10; // 10MB

	/**
	 * Protected, so the same-package injector can assign it; downloadUrlToStream calls it for
	 * every download.
	 */
	@FindService("HttpService")
	protected HttpRequester mHttpService;
	/**
	 * Maps each URL in progress to the number of threads processing it. That counter object also
	 * serves as the URL's download lock.
	 */
	private ConcurrentHashMap<String, AtomicInteger> mDownloadUrlHashTable = new ConcurrentHashMap<String, AtomicInteger>();

	/**
	 * Initialize providing a target image width and height.
	 */
	public ImageFetcher(Context context, int imageWidth, int imageHeight) {
		super(context, imageWidth, imageHeight);
		init(context);
	}

	/**
	 * Initialize providing a single target image size (used for both width and
	 * height); it also becomes {@link #REQUIRED_PIC_SIZE}.
	 */
	public ImageFetcher(Context context, int imageWidth) {
		super(context, imageWidth);
		REQUIRED_PIC_SIZE = imageWidth;
		init(context);
	}

	/**
	 * Does no setup; a fetcher built this way relies on initService to set the cache directory and
	 * inject the HTTP service.
	 */
	public ImageFetcher() {
		super();
	}

	private void init(Context context) {
		// Only logs when there is no network; it never stops setup.
		checkConnection(context);
		mHttpCacheDir = ImageCache.getDiskCacheDir(context, HTTP_CACHE_DIR);
		ServiceManager.inject(this,ImageFetcher.class);
	}

	@Override
	public void initService(Context serviceContext) {
		super.initService(serviceContext);
		init(serviceContext);
		// Placeholder shown while loading is a 100x100 bitmap filled with a light gray.
		setLoadingImage(BitmapUtils.createFilledBitmap(100, 100,
				Color.parseColor("#f0f0f0")));
		addImageCache(serviceContext, ImageCacheConfig.getCacheDir(),
				"lormetec", ImageCacheConfig.getCacheSize(),
				ImageCacheConfig.getCacheLimit());
		// The resource cache gets fixed values of 50 MB and 30 MB, passed in the same order as the
		// main cache's size and limit.
		addImageCache(serviceContext, ImageCacheConfig.getResourceCacheDir(),
				"lormetec_resource", 52428800,
				31457280);
		initImageCache();
	}

	@Override
	protected void initDiskCacheInternal() {
		// The base disk cache is set up before the HTTP cache.
		super.initDiskCacheInternal();
		initHttpDiskCache();
	}

	private void initHttpDiskCache() {
		if (null != mHttpCacheDir && !mHttpCacheDir.exists()) {
			mHttpCacheDir.mkdirs();
		}
		// The open happens under the lock, so the notifyAll below reaches threads waiting in
		// processBitmap.
		synchronized (mHttpDiskCacheLock) {
			// Set up disk cache
			final long frCache = FileUtils.getFileSize(mHttpCacheDir);
			// 缓存大小不超过可用空间（含已有缓存）减去预留的5M
			final boolean spaceHa = (ImageCache
					.getUsableSpace(mHttpCacheDir) + frCache) - LEFT_USED_SPACE <= HTTP_CACHE_SIZE;
			// The cap is usable space plus existing cache minus the 5 MB reserve, but never above
			// 10 MB. For example, 8 MB free plus a 1 MB cache gives 4 MB. With 100 MB free the cap
			// is 10 MB.
			long cacheSize = spaceHa ? ImageCache
					.getUsableSpace(mHttpCacheDir) + frCache - LEFT_USED_SPACE
					: HTTP_CACHE_SIZE;
			// If the space left is under the reserve, the result is zero or negative and falls
			// back to 2 KB.
			cacheSize = cacheSize > 0 ? cacheSize : 2 * 1024;
			try {
				// If the open fails, mHttpDiskCache stays null; getDownloadPath then returns null
				// and processBitmap returns no entry.
				mHttpDiskCache = DiskLruCache.open(mHttpCacheDir, 1, 1, cacheSize);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Cleared even after a failed open, so waiting callers are released rather than
			// blocked forever.
			mHttpDiskCacheStarting = false;
			mHttpDiskCacheLock.notifyAll();
		}
	}

	/**
	 * The main process method: downloads the data into the HTTP disk cache
	 * and decodes it.
	 * 
	 * @param data
	 *            The data to load the bitmap, in this case, a regular http URL
	 * @return The decoded image entry, or null if it could not be loaded
	 */
	@Override
	protected ImageEntry processBitmap(Object data, int sWidth, int sHeight) {
		// The key is String.valueOf(data), so null data becomes the text "null" and is handled as
		// a URL.
		return processBitmap(String.valueOf(data), sWidth, sHeight);
	}

	protected ImageEntry processBitmap(String urlString, int sWidth, int sHeight) {
		// Download a bitmap, write it to a file
		FileInputStream inputStream = null;
		// Wait for disk cache to initialize
		if (mHttpDiskCacheStarting) {
			// Interrupts are swallowed and the loop keeps waiting until the flag clears.
			synchronized (mHttpDiskCacheLock) {
				while (mHttpDiskCacheStarting) {
					try {
						mHttpDiskCacheLock.wait();
					} catch (InterruptedException e) {
					}
				}
			}
		}
		final long begin = SystemClock.uptimeMillis();
		DebugLog.info(TAG, DebugLog.isDebug() ? "thread = " + Thread.currentThread()
				.hashCode() + ", begin download - " + urlString : "");
		// putIfAbsent returns an existing counter if another thread is already on this URL;
		// otherwise this fresh counter is stored.
		AtomicInteger i = new AtomicInteger(0);
		AtomicInteger time;
		// The map lock makes joining a counter atomic with the decrement-and-remove below, so a
		// counter is never dropped while another thread joins it.
		synchronized (mDownloadUrlHashTable) {
			time = mDownloadUrlHashTable.putIfAbsent(urlString, i);
			time = null != time ? time : i;
			time.incrementAndGet();
		}
		DebugLog.info(TAG, DebugLog.isDebug() ? "thread = " + Thread.currentThread()
				.hashCode() + ", go download - " + urlString + ", time = "
				+ (SystemClock.uptimeMillis() - begin) : "");
		final long beginDownload = SystemClock.uptimeMillis();
		DebugLog.debug(TAG, DebugLog.isDebug() ? "begin integer = " + time.get() : "");
		String outFile = null;
		// Threads on the same URL share this counter, so only one runs getDownloadPath at a time.
		// Later threads find the entry already cached and skip the download.
		synchronized (time) {
			outFile = getDownloadPath(urlString);
		}
		synchronized (mDownloadUrlHashTable) {
			// The last thread out removes the entry. For example, two threads raise the count to
			// 2; the first drops it to 1, and the second drops it to 0 and removes it.
			if (time.decrementAndGet() == 0) {
				mDownloadUrlHashTable.remove(urlString);
			}
		}
		DebugLog.debug(TAG, DebugLog.isDebug() ? "hash table size = "
				+ mDownloadUrlHashTable.size() : "");
		DebugLog.debug(TAG, DebugLog.isDebug() ? "end integer = " + time.get() : "");
		DebugLog.info(TAG, DebugLog.isDebug() ? "thread = " + Thread.currentThread()
				.hashCode() + ", end download - " + urlString + ", time = "
				+ (SystemClock.uptimeMillis() - beginDownload) : "");
		final long beginDecode = SystemClock.uptimeMillis();
		ImageEntry etnry = null;
		// If the bitmap was downloaded, then process it
		if (outFile != null) {
			try {
				inputStream = new FileInputStream(outFile);
				DebugLog.info("ImageFetcher_test", DebugLog.isDebug() ? "thread = "
						+ Thread.currentThread().hashCode() + ", init pic = "
						+ urlString : "");
				etnry = mImageCache.decodeStream(urlString, inputStream,
						sWidth, sHeight, outFile,mResources);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		DebugLog.info(TAG, DebugLog.isDebug() ? "thread = " + Thread.currentThread()
				.hashCode() + ", end decode - " + urlString + ", time = "
				+ (SystemClock.uptimeMillis() - beginDecode) : "");
		return etnry;
	}

	@Override
	public void setRequestHeaders(Map headers) {
		DebugLog.info(TAG, DebugLog.isDebug() ? "addRequestHeaders:map=" + headers : "");
		// Headers are kept and sent with every later download.
		mHeaders = headers;
	}

	/**
	 * Reads the whole response into memory through the HTTP service, then writes it out. It
	 * returns true only if the write succeeds, and closes the stream whether or not it succeeds.
	 */
	public boolean downloadUrlToStream(String u, OutputStream outputStream) {
		boolean ret = false;
		byte[] bytes = mHttpService.getBytes(u, null, mHeaders);
		if (bytes != null) {
			DebugLog.info("downloadUrl",
					DebugLog.isDebug() ? ("downloadUrlToStream:url="
							+ u + "&size=" + bytes.length + "&index=" + ++count) : "");
			try {
				outputStream.write(bytes);
				outputStream.flush();
				outputStream.close();
				ret = true;
			} catch (IOException e) {
				e.printStackTrace();
				if (outputStream != null) {
					try {
						outputStream.close();
					} catch (IOException e1) {
					}
				}
			}
		} else {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
				}
			}
		}
		return ret;
	}

	/**
	 * Running download number, shown only in debug logs.
	 */
	private static int count = 0;

	/*
	 * Disables HTTP keep-alive on API levels below FROYO.
	 */
	public static void disableConnectionReuseIfNecessary() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		}
	}

	@Override
	protected void flushCacheInternal() {
		super.flushCacheInternal();
		synchronized (mHttpDiskCacheLock) {
			if (mHttpDiskCache != null) {
				try {
					mHttpDiskCache.flush();
				} catch (IOException e) {
					DebugLog.error(TAG, "flush - " + e);
				}
			}
		}
	}

	@Override
	protected void closeCacheInternal() {
		super.closeCacheInternal();
		synchronized (mHttpDiskCacheLock) {
			if (mHttpDiskCache != null) {
				try {
					if (!mHttpDiskCache.isClosed()) {
						mHttpDiskCache.close();
						// Set to null only after a successful close. The starting flag stays
						// false, so later loads do not wait and get no file.
						mHttpDiskCache = null;
					}
				} catch (IOException e) {
					DebugLog.error(TAG, "closeCacheInternal - " + e);
				}
			}
		}
	}

	@Override
	public void clearCacheInternal() {
		super.clearCacheInternal();
		clearHttpDiskCache();
	}

	@Override
	public void clearCacheInternal(int n) {
		super.clearCacheInternal(n);
		clearHttpDiskCache();
	}

	private void clearHttpDiskCache() {
		synchronized (mHttpDiskCacheLock) {
			// A missing or closed cache is left as it is and is not reopened.
			if (mHttpDiskCache != null && !mHttpDiskCache.isClosed()) {
				try {
					mHttpDiskCache.delete();
					DebugLog.info(TAG, "HTTP cache cleared");
				} catch (IOException e) {
					DebugLog.error(TAG, "clearCacheInternal - " + e);
				}
				mHttpDiskCache = null;
				// Setting the flag makes new loads wait while initHttpDiskCache reopens an empty
				// cache; the lock is reentrant, so that nested call is allowed.
				mHttpDiskCacheStarting = true;
				initHttpDiskCache();
			}
		}
	}

	private void checkConnection(Context context) {
		if (context != null) {
			final ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
				DebugLog.error(TAG, "checkConnection - no connection found");
			}
		}
	}

	public boolean isDiskCacheClosed() {
		// True if the HTTP cache or the inherited image cache's disk cache is missing or closed.
		return mHttpDiskCache == null || mHttpDiskCache.isClosed()
				|| mImageCache == null || mImageCache.isDiskCacheClosed();
	}

	public boolean isClosed() {
		return isDiskCacheClosed();
	}

	public DiskLruCache getHttpDiskLruCache() {
		return mHttpDiskCache;
	}

	/**
	 * Returns the cached file path for the URL, downloading on a miss. It returns null if there is
	 * no cache, the download fails, or an I/O or state error occurs.
	 */
	private String getDownloadPath(String urlString) {
		final String key = ImageCache.hashKeyForDisk(urlString);
		FileInputStream inputStream = null;
		String outFile = null;
		final DiskLruCache cache = mHttpDiskCache;
		if (cache != null) {
			try {
				DiskLruCache.Snapshot snapshot = cache.get(key);
				if (snapshot == null) {
					DebugLog.info(TAG, DebugLog.isDebug() ? "processBitmap, not found in"
							+ " http cache, downloading..." : "");
					// A null editor skips the download, and the second lookup may still find
					// nothing.
					DiskLruCache.Editor editor = cache.edit(key);
					if (editor != null) {
						if (downloadUrlToStream(urlString, editor.newOutputStream(DISK_CACHE_INDEX))) {
							editor.commit();
						} else {
							editor.abort();
						}
					}
					// Re-read after commit so a fresh download yields a snapshot.
					snapshot = cache.get(key);
				}
				if (snapshot != null) {
					// The stream is opened here only to be closed in finally. The value at index 0
					// is what processBitmap later opens as a file path.
					inputStream = (FileInputStream) snapshot.getInputStream(DISK_CACHE_INDEX);
					outFile = snapshot.getString(DISK_CACHE_INDEX);
				}
			} catch (IOException e) {
				DebugLog.error(TAG, "processBitmap - " + e);
			} catch (IllegalStateException e) {
				DebugLog.error(TAG, "processBitmap - " + e);
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
					}
				}
			}
		}
		return outFile;
	}

}
