/*
 * Shows a list of tag images, and tapping a row opens a tag detail screen. When the device is
 * online, the list comes from a POST request: the response's "data" array is cached in shared
 * preferences under SP_PRE_CLASSIFY and parsed into TagInfo items for a new ItemAdapter. When
 * offline, the cached string is parsed instead. The empty view appears when there is nothing to
 * show, and tapping it repeats the request. Each time the view is created, a background pingback
 * thread is started with device and version details.
 */
package com.xp.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.xp.constant.HttpConstant;
import com.xp.constant.TagInfo;
import com.xp.service.PingbackThread;
import com.xp.lormetec.R;
import com.xp.ui.BaseFragment;
import com.xp.ui.activity.CommonTagDetailsActivity;
import com.xp.util.AppUtils;
import com.xp.util.LogUtils;
import com.xp.util.NetUtils;
import com.xp.util.PromptManager;
import com.xp.util.SPUtils;
import com.xp.util.StringUtils;
import com.xp.util.ToastTools;
import com.xp.util.XutilsHttpClient;

import java.util.List;

public class ClassifyFragment extends BaseFragment implements HttpConstant,View.OnClickListener{

	private final String TAG = getClass().getSimpleName();
	/**
	 * Set to the hosting activity in onViewCreated and used for connectivity checks, preferences,
	 * toasts and adapters; the row click casts it to Activity.
	 */
	private Context ct;
	private ListView preTagList;
	/**
	 * Preference key holding the raw JSON "data" array from the last successful response; an empty
	 * string means nothing has been stored yet.
	 */
	private final String SP_PRE_CLASSIFY = "SP_PRE_CLASSIFY";
	/**
	 * Tapping this view reaches onClick, which sends the request again.
	 */
	private LinearLayout emptyView;
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so the layout's root params are not resolved against
		// container.
		View view = inflater.inflate(R.layout.fragment_classify, null);
		return view;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ct = getActivity();
		// initView must run before showPreTags, because showPreTags uses emptyView and preTagList.
		initView(view);
		showPreTags();
		//统计一次
		PingbackThread pingbackRunnable = new PingbackThread(AppUtils.getdeviceIdentification(ct), "1", StringUtils.getNowTime(), "1", AppUtils.getVersionName(ct));
		pingbackRunnable.setPlateformVersion(AppUtils.getPlateformVersion());
		pingbackRunnable.setDeviceName(AppUtils.getMobileName());
		// The pingback runs on its own thread so the UI thread is not blocked; a new one starts
		// each time the view is recreated.
		new Thread(pingbackRunnable).start();
	}
	private void initView(View view) {
		preTagList = (ListView) view.findViewById(R.id.pretag_list);
		emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
		emptyView.setOnClickListener(this);
	}
	private void showPreTags() {
		// When online, all visibility changes are left to the request callbacks; only the offline
		// path reads the cache here.
		if(NetUtils.isConnected(ct)){
			getPreTags();	
		}else {
			String json = (String) SPUtils.get(ct, SP_PRE_CLASSIFY, "");
			if("".equals(json)){
				emptyView.setVisibility(View.VISIBLE);	
			}else {
				emptyView.setVisibility(View.GONE);
				List<TagInfo> tagInfoList = JSON.parseArray(json, TagInfo.class);
				ItemAdapter adapter = new ItemAdapter(ct, tagInfoList);
				preTagList.setAdapter(adapter);
			}
		}
	}
	/**
	 * Binds one image-only row per TagInfo; item ids are simply the positions.
	 */
	public class ItemAdapter extends BaseAdapter {
		private Context mContext;
		private List<TagInfo> datas;
		/**
		 * Overwritten on every getView call, so it only refers to the holder of the row currently
		 * being bound.
		 */
		ViewHolder viewHolder = null;
		private DisplayImageOptions options; // DisplayImageOption是用于设置图片显示的类

		public ItemAdapter(Context pContext, List<TagInfo> pTagInfo) {
			this.mContext = pContext;
			datas = pTagInfo;
			// Failed loads show a placeholder, images are cached in memory and on disk, and
			// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888.
			options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.classify_image_error)
					.cacheInMemory(true).cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}

		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public TagInfo getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			private ImageView imageView;
		}

		@Override
		public View getView(int position, View pConvertView, ViewGroup parent) {

			// A fresh row is inflated and its holder is stored with setTag; a recycled row gets
			// its holder back from getTag.
			if (pConvertView == null) {
				viewHolder = new ViewHolder();
				pConvertView = View
						.inflate(mContext, R.layout.pretag_list_item, null);
				viewHolder.imageView = (ImageView) pConvertView
						.findViewById(R.id.imageView);

				pConvertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) pConvertView.getTag();
			}

			final TagInfo mTag = datas.get(position);

			// The ImageView's tag holds the URL it was last bound to. If a recycled view tagged
			// "A" is bound to "A" again, nothing reloads; if it is tagged "B", the tag becomes "A"
			// and loading starts.
			if (!mTag.getTagImage().equals(viewHolder.imageView.getTag())) {
				viewHolder.imageView.setTag(mTag.getTagImage());
				ImageAware imageAware = new ImageViewAware(
						viewHolder.imageView, false);

				ImageLoader.getInstance().displayImage(mTag.getTagImage(),
						imageAware, options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(
									String imageUri, View view,
									Bitmap loadedImage) {
								super.onLoadingComplete(imageUri, view,
										loadedImage);
								// The bitmap is applied only if the view's tag still equals the
								// finished URI, so a view recycled to another row in the meantime
								// is left alone.
								if (imageUri != null
										&& imageUri.equals(view.getTag())) {
									((ImageView) view)
											.setImageBitmap(loadedImage);
								}
							}
						});
			}

			// The listener is replaced on every bind, so a click always uses this row's mTag.
			pConvertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, CommonTagDetailsActivity.class);
					// CommonTagDetailsActivity receives the tag id under the key "classifyId",
					// along with the image URL and the name.
					intent.putExtra("classifyId", mTag.getTagId());
					intent.putExtra("tagImage", mTag.getTagImage());
					intent.putExtra("tagName", mTag.getTagName());
					// The fragment's startActivity is used, and then the hosting activity's
					// transition is overridden with the push-up animations.
					startActivity(intent);
					((Activity) ct).overridePendingTransition(R.anim.push_up_in,R.anim.push_up_out);
				}
			});
			return pConvertView;
		}
	}
	private void getPreTags(){
    	// The dialog opens before sending; both onSuccess and onFailure close it.
    	PromptManager.showProgressDialog(getActivity(),"",getString(R.string.loadinging));
    	RequestParams params = new RequestParams();
		// POST with empty parameters, sent through the shared client from XutilsHttpClient.
		HttpUtils http = XutilsHttpClient.getInstence();
		http.send(HttpRequest.HttpMethod.POST, "http://app.example//LormeTecAppServer/GetCommonTags",params ,new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				PromptManager.closeProgressDialog();
				try {
					JSONObject resultObj = JSONObject.parseObject(responseInfo.result);
					// Boolean.TRUE.equals treats a missing or null "success" value as failure,
					// with no unboxing.
					if(resultObj != null && Boolean.TRUE.equals(resultObj.getBoolean("success"))){
						emptyView.setVisibility(View.GONE);
						SPUtils.put(ct, SP_PRE_CLASSIFY, resultObj.getString("data"));
						List<TagInfo> tagInfoList = JSON.parseArray(resultObj.getString("data"), TagInfo.class);
						ItemAdapter adapter = new ItemAdapter(ct, tagInfoList);
						preTagList.setAdapter(adapter);
					}else {
						// For a false flag only a toast is shown, and the empty view keeps its
						// current visibility.
						ToastTools.showShort(ct, R.string.get_info_failure);
					}
				} catch (JSONException e) {
					LogUtils.d(TAG, "json error");
					// After a parse error the empty view is shown so the user can tap to retry.
					emptyView.setVisibility(View.VISIBLE);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				PromptManager.closeProgressDialog();
				// A network failure only shows a toast; the empty view is not changed.
				ToastTools.showShort(ct, R.string.net_error);
				LogUtils.d("failure", msg); 
			}
		    
		});
	    }
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.empty_view:
			// The retry calls the request directly, without checking connectivity first.
			getPreTags();
			break;
		default:
			break;
		}
	}
}
