/*
 * Reports a user action on an item, such as favourite, share or like, to the server. The static
 * send methods build a string parameter map from the id, the action name, the type, a 1/0 cancel
 * flag and a channel string. Each creates a fresh request and posts the map as JSON, and reply
 * handling comes from PayAttentionRequest.
 */
package com.xp.lormetec.ui.request;

import android.content.Context;

import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.http.HttpUrls;
import com.xp.lormetec.ui.presenter.DetialCommentPresenter;
import com.xp.lormetec.util.HttpUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PayOperationRequest extends PayAttentionRequest {

	/**
	 * The constant names themselves are sent as the action value via name(), so renaming one
	 * changes what the server receives.
	 */
	public enum Action {
        fav, // 收藏
	    share, // 分享
	    digg, // 点赞
	    view, // 打开详情
	    use, // 使用
	    download, // 下载
	    add, // 添加到我的表情
	    screen,
		// 压屏
	}

    @Override
    protected String getUrl() {
        return HttpUrls.PAY_OPERATION;
    }
	
	/**
	 * Convenience form with no extra parameters and no handler.
	 */
	public static void send(Context context ,long id ,Action action ,String type,boolean isCancel,int channel) {
		send(context, id, action, type, isCancel, channel, null);
	}
	
	public static void send(Context context, long id, Action action, String type,boolean isCancel,int channel,Map<String, String> paramsMap) {
		// Nothing is sent while the network is down; the call returns without any callback.
		if(HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
			Map<String, String> params = new HashMap<String,String>();
			params.put("id", String.valueOf(id));
			params.put("action", action.name());
			params.put("type", type);
			params.put("isCancel", isCancel ? "1" : "0");
			params.put("channel", DetialCommentPresenter.getChannelString(channel));
			// Extra entries are added after the defaults, so a key already present replaces it;
			// for example {type=gif} overrides the type argument.
			if (paramsMap != null) {
				Iterator iter = paramsMap.entrySet().iterator();
				while (iter.hasNext()) {
					Map.Entry entry = (Map.Entry) iter.next();
					Object key = entry.getKey();
					Object val = entry.getValue();
					params.put((String)key, (String)val);
				}
			}
			PayOperationRequest payOperationRequest = new PayOperationRequest();
			payOperationRequest.postJsonData(false, context, params);
		}
	}


	/**
	 * Unlike the other forms, this one attaches a handler when one is given, posts without
	 * checking connectivity and takes no extra parameters.
	 */
	public static void send(RequestHandler requestHandler, Context context, long id, Action action, String type,boolean isCancel,int channel) {
		Map<String, String> params = new HashMap<String,String>();
		params.put("id", String.valueOf(id));
		params.put("action", action.name());
		params.put("type", type);
		params.put("isCancel", isCancel ? "1" : "0");
		params.put("channel", DetialCommentPresenter.getChannelString(channel));
        PayOperationRequest payOperationRequest = new PayOperationRequest();
		if (requestHandler != null) {
            payOperationRequest.setRequestHandler(requestHandler);
		}
		payOperationRequest.postJsonData(false, context, params);
	}
}
