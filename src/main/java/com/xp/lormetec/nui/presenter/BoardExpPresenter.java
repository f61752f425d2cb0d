/*
 * Loads the list of board styles and the image for a chosen style, and hands both to an
 * IBoardExpView. loadData checks the network, then requests the style list and passes it to
 * showStyles or shows an error text. loadStyle does its work inside a Runnable given to
 * ExecuteFactory.execute. It reads the image from the local cache using a key made of prefix plus
 * style id, or it downloads, saves and rereads the image, then passes the file path to the view.
 * The view is held weakly and fetched again before each use, because it may be gone by the time
 * work finishes.
 */
package com.xp.lormetec.nui.presenter;

import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.BoardExpStyleInfo;
import com.xp.lormetec.http.nclient.BoardExpStyleRequestClient;
import com.xp.lormetec.http.nclient.EncodedUrlRequest;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.nui.view.IBoardExpView;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.ImageCacheUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class BoardExpPresenter {
	private WeakReference<IBoardExpView> viewRef;

	public static BoardExpPresenter create(IBoardExpView view) {
		return new BoardExpPresenter(view);
	}

	public BoardExpPresenter(IBoardExpView view) {
		this.viewRef = new WeakReference<>(view);
	}

	/**
	 * Returns null once the view is collected, so callers query it again rather than keep the
	 * result.
	 */
	private IBoardExpView getView() {
		return viewRef != null ? viewRef.get() : null;
	}

	public void loadData() {
		if (getView() == null)
			return;
		if (!HttpUtils.isNetworkConnected(getView().getContext())) {
			getView().showNoContent(R.string.no_network_connected);
		} else {
			BoardExpStyleRequestClient client = new BoardExpStyleRequestClient();
			client.setHandler(new RequestHandler() {

				@SuppressWarnings("unchecked")
				@Override
				public void onHandlerSucc(Object... params) {
					// A null or empty result shows the server-not-ready text; a first item that is
					// not a List shows nothing.
					if (params != null && params.length > 0) {
						if (params[0] instanceof List
								&& getView() != null) {
							getView().showStyles((List<BoardExpStyleInfo>)params[0]);
						}
					} else {
						if (getView() != null) {
							getView().showNoContent(R.string.server_not_ready);
						}
					}
				}

				@Override
				public void onHandlerFail(Object... params) {
					// The error text appears only when the network is down at the time of failure;
					// other failures leave the view unchanged.
					if (getView() != null
							&& !HttpUtils
									.isNetworkConnected(getView().getContext())) {
						getView().showNoContent(R.string.server_not_ready);
					}
				}
			});
			client.request(false);
		}
	}
	
	// Uses the cached image if present, otherwise downloads and caches it
	public void loadStyle(final String prefix, final BoardExpStyleInfo style) {
		if(style != null) {
			ExecuteFactory.execute(new Runnable() {
				
				@Override
				public void run() {
					// Cache key, e.g. prefix "s" and id 12 give "s12"; the same key is used when
					// saving.
					final String fileName = prefix + style.getId();
					String path = ImageCacheUtils.getCachedImagePath(fileName);
					if(path != null) {
						// The log message is built only when debug logging is enabled.
						DebugLog.print("BoardExpPresenter", DebugLog.isEnabled() ? "get from local cache: " + path: "");
						if(getView() != null) {
							getView().showImage(path, null, prefix);
						}
					} else if(getView() != null && !HttpUtils.isNetworkConnected(getView().getContext())) {
						AppUtils.showToast(R.string.no_network_connected_toast);
					} else {
						if(getView() != null) {
							getView().showLoading(true);
						}
						byte[] bytes = new EncodedUrlRequest(prefix, style.getUrl()).fetch();
						// Null or empty bytes count as a failed download.
						if(bytes != null && bytes.length >= 1) {
							ImageCacheUtils.saveImageBytes(prefix + style.getId(), bytes);
							if(getView() != null) {
								// The path is read again after saving; a null path makes onReady
								// reset the view and shows a failure toast.
								path = ImageCacheUtils.getCachedImagePath(fileName);
								DebugLog.print("BoardExpPresenter", DebugLog.isEnabled() ? "get from net: " + path: "");
								if(path != null) {
									getView().showImage(path, null, prefix);
								} else {
									getView().onReady();
									AppUtils.showToast(R.string.compile_failed);
								}
								// Loading is switched off only if the view still exists; a view
								// lost during the download gets no further calls.
								getView().showLoading(false);
							}
						} else {
							if(getView() != null) {
								getView().onReady();
								getView().showLoading(false);
								AppUtils.showToast(R.string.server_not_ready_toast);
							}
						}
					}
				}
			});
		}
	}
}
