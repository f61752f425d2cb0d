/*
 * Lists image themes, each row showing a cover image, a name and a child-image count, and tapping
 * a row opens a theme detail screen. When online, a POST response's "data" array is cached under
 * SP_PRE_EXPRESSION and parsed into ImageListInfo items for a new ItemAdapter. When offline, that
 * cached string is parsed instead. The empty view appears when there is no cached data or the
 * request fails, and tapping it sends the request again.
 */
package com.xp.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.xp.constant.HttpConstant;
import com.xp.constant.ImageListInfo;
import com.xp.lormetec.R;
import com.xp.ui.BaseFragment;
import com.xp.ui.activity.ThemeDetailsActivity;
import com.xp.util.NetUtils;
import com.xp.util.PromptManager;
import com.xp.util.SPUtils;
import com.xp.util.ToastTools;

import java.util.List;

public class ExpressionFragment extends BaseFragment implements View.OnClickListener,HttpConstant {
	private ListView mListView;
	
	private Context ct;
	private final String TAG = ExpressionFragment.class.getSimpleName();
	
	/**
	 * Preference key for the last successful "data" array; an empty string means no cache exists.
	 */
	private final String SP_PRE_EXPRESSION = "SP_PRE_EXPRESSION";
	private LinearLayout emptyView;
	@Override
	public void onClick(View view) {
		// Only clicks on empty_view are handled, and each one sends the request again with no
		// connectivity check.
		switch (view.getId()) {
		case R.id.empty_view:
			getImageLists();
			break;
		default:
			break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Layout params resolve against container, and attachment is left to the fragment manager.
		return inflater.inflate(R.layout.fragment_expression, container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ct = getActivity();
		initView(view);
		// ct and the views must be set before this call, since it reads them straight away.
		showHotData();
	}
	private void initView(View view) {
		mListView = (ListView) view.findViewById(R.id.theme_list);
		emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
		emptyView.setOnClickListener(this);
	}
	private void showHotData() {
		// When online, visibility is decided in the request callbacks; when offline, the cache
		// decides whether the empty view shows.
		if(NetUtils.isConnected(ct)){
			getImageLists();	
		}else {
			String json = (String) SPUtils.get(ct, SP_PRE_EXPRESSION, "");
			if("".equals(json)){
				emptyView.setVisibility(View.VISIBLE);	
			}else {
				emptyView.setVisibility(View.GONE);
				List<ImageListInfo> mThemeList = JSON.parseArray(json, ImageListInfo.class);
				ItemAdapter adapter = new ItemAdapter(ct, mThemeList);
				mListView.setAdapter(adapter);
			}
		}
	}
	public class ItemAdapter extends BaseAdapter {
	    private Context mContext;
	    private List<ImageListInfo> datas;
	    /**
	     * Row backgrounds are chosen from these four drawables in turn, based on position.
	     */
	    private int[] bgIds = {R.drawable.theme_text_bg1,  
    			R.drawable.theme_text_bg2, R.drawable.theme_text_bg3, R.drawable.theme_text_bg4}; 

	    public ItemAdapter(Context pContext, List<ImageListInfo> pThemeInfo) {
	        this.mContext = pContext;
	        this.datas = pThemeInfo;
	    }

	    @Override
	    public int getCount() {
	        return datas.size();
	    }

	    @Override
	    public ImageListInfo getItem(int position) {
	        return datas.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    class ViewHolder {
	        private SimpleDraweeView imageView;
	        private RelativeLayout relativeLayout;
	        private TextView themeName;
			private TextView themeNum;
	    }

	    @Override
	    public View getView(int position, View pConvertView, ViewGroup parent) {
	    	// A local holder is used here, so every call works with its own row's holder.
	    	ViewHolder viewHolder = null;
	        if (pConvertView == null) {
	            viewHolder = new ViewHolder();
	            pConvertView = View.inflate(mContext, R.layout.scan_list_item, null);
	            viewHolder.imageView = (SimpleDraweeView) pConvertView.findViewById(R.id.image);
	            viewHolder.themeName = (TextView) pConvertView.findViewById(R.id.text_name);
	            viewHolder.themeNum = (TextView) pConvertView.findViewById(R.id.text_num);
	            viewHolder.relativeLayout = (RelativeLayout) pConvertView.findViewById(R.id.relative);
	            pConvertView.setTag(viewHolder);
	        }else {
				viewHolder = (ViewHolder) pConvertView.getTag();
			}

	        final ImageListInfo mTheme = datas.get(position);
	        
	        // The cover string is parsed to a Uri, and the drawee view loads whatever it points
	        // to.
	        Uri uri = Uri.parse(mTheme.getImageListCover());  
	        viewHolder.imageView.setImageURI(uri);  
	        
	        // position % 4 picks the background: position 0 gets bg1, and position 5 gives 5 % 4 =
	        // 1, which is bg2.
	        viewHolder.relativeLayout.setBackgroundResource(bgIds[position % bgIds.length]);
	        viewHolder.themeName.setText(mTheme.getImageListName());
			viewHolder.themeNum.setText(mTheme.getChildImageNum());
	        // The listener is rebound on each call so it captures this row's mTheme.
	        pConvertView.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                Intent intent = new Intent();
	                intent.setClass(mContext, ThemeDetailsActivity.class);
	                // ThemeDetailsActivity receives the name and id in a Bundle under the keys
	                // "themeName" and "themeId".
	                Bundle b = new Bundle();
					b.putString("themeName", mTheme.getImageListName());
					b.putString("themeId", mTheme.getImageListId());
					intent.putExtras(b);
					startActivity(intent);
	            }
	        });
	        return pConvertView;
	    }
	    
	}
	private void getImageLists(){
		PromptManager.showProgressDialog(ct,"",getString(R.string.loadinging));
		RequestParams params = new RequestParams();
		// A new HttpUtils instance is created for every request; the POST carries no parameters.
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://app.example//LormeTecAppServer/GetThemePictureListServerlt",params ,new RequestCallBack<String>(){
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				PromptManager.closeProgressDialog();
				// The empty view is hidden for any HTTP response, before the success flag is
				// checked.
				emptyView.setVisibility(View.GONE);
				try {
					JSONObject resultObj = JSONObject.parseObject(responseInfo.result);
					if(resultObj != null && Boolean.TRUE.equals(resultObj.getBoolean("success"))){
						Log.d(TAG, resultObj.getString("data"));
						// The raw "data" string is stored before parsing, so offline launches
						// later read exactly this text.
						SPUtils.put(ct, SP_PRE_EXPRESSION, resultObj.getString("data"));
						List<ImageListInfo> mThemeList = JSON.parseArray(resultObj.getString("data"), ImageListInfo.class);
						ItemAdapter adapter = new ItemAdapter(ct, mThemeList);
						mListView.setAdapter(adapter);
					}else {
						// For a false or missing flag a toast is shown and the current adapter is
						// kept.
						ToastTools.showShort(ct, R.string.get_info_failure);
					}
				} catch (JSONException e) {
					Log.d(TAG, "json error");
					// A parse error shows the same toast, and the empty view stays hidden.
					ToastTools.showShort(ct, R.string.get_info_failure);
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				PromptManager.closeProgressDialog();
				ToastTools.showShort(ct, R.string.net_error);
				// On a network failure the empty view is shown so the user can tap it to retry.
				emptyView.setVisibility(View.VISIBLE);
				Log.d("failure", msg); 
			}
		    
		});
	    }
	

}
