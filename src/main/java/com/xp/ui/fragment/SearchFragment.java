/*
 * Shows a search box and a column of hot keyword labels, each of which can start a search. When
 * online, keywords come from the server and their JSON is cached under SP_PRE_HOT_KEYWORDS; when
 * offline, they come from that cache. Pressing Enter in the box searches its text at once. Tapping
 * a keyword runs a scale animation first and searches when the animation ends. Either way toSearch
 * opens SearchResultActivity, or shows a prompt when the text is empty.
 */
package com.xp.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.xp.constant.HotSearch;
import com.xp.constant.HttpConstant;
import com.xp.lormetec.R;
import com.xp.ui.BaseFragment;
import com.xp.ui.activity.SearchResultActivity;
import com.xp.ui.widget.SearchEditText;
import com.xp.util.KeyBoardUtils;
import com.xp.util.LogUtils;
import com.xp.util.NetUtils;
import com.xp.util.PromptManager;
import com.xp.util.SPUtils;
import com.xp.util.StringUtils;
import com.xp.util.ToastTools;
import com.xp.util.XutilsHttpClient;

import java.util.List;

public class SearchFragment extends BaseFragment implements HttpConstant, View.OnClickListener {
	private Context ct;
	private SearchEditText editSearch;
	private LinearLayout hotWordsLinearLayout; 
	private final String TAG = this.getClass().getSimpleName();
	/**
	 * Preferences key holding the raw keyword JSON from the last successful response.
	 */
	private final String SP_PRE_HOT_KEYWORDS = "SP_PRE_HOT_KEYWORDS";
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// ct is set before the two calls below because both use it for views, preferences and the
		// connection check.
		ct = getActivity();
		initEditTextView(view);
		showHotKeyWordsData();
	}

	private void initEditTextView(View v) {
		hotWordsLinearLayout = (LinearLayout) v.findViewById(R.id.hot_linear);	
		editSearch = (SearchEditText) v.findViewById(R.id.edit_search);
		
		editSearch.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				// Only the key-up of Enter searches, so one press starts one search; the key-down
				// is not consumed and passes on.
				if (keyCode == KeyEvent.KEYCODE_ENTER
						&& event.getAction() == KeyEvent.ACTION_UP) {
					toSearch(editSearch.getText().toString());
					flag = true;
				}
				return flag;
			}
		});
	}
	/**
	 * 显示热门搜索词
	 */
    private void showHotKeyWordsData(){
    	if (!NetUtils.isConnected(ct)) {
    		//获取搜索数据
    		String jsonData = (String) SPUtils.get(ct, SP_PRE_HOT_KEYWORDS, "");
    		// With nothing cached, the keyword area is left as the layout defines it.
    		if(!"".equals(jsonData)){
    			initKeyWords(JSON.parseArray(jsonData,HotSearch.class));
    		}
	    }else{
		    getSearchData();
	    }

    }
    /**
     * 获取热门搜索数据
     */
	private void getSearchData(){
		RequestParams params = new RequestParams();
		HttpUtils http = XutilsHttpClient.getInstence();
		http.send(HttpRequest.HttpMethod.POST, "http://api.example//AppServer/GetHotSearch", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				PromptManager.closeProgressDialog();
				try {
					JSONObject resultObj = JSONObject.parseObject(responseInfo.result);
					// A response that fails this check or cannot be parsed leaves the keywords
					// unchanged, with nothing shown to the user.
					if (resultObj != null && Boolean.TRUE.equals(resultObj.getBoolean("success"))) {
						SPUtils.put(ct, SP_PRE_HOT_KEYWORDS, resultObj.getString("data"));
						List<HotSearch> listHotSearch =  JSON.parseArray(resultObj.getString("data"), HotSearch.class);
						initKeyWords(listHotSearch);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});	
	}
	private void initKeyWords(List<HotSearch> listHotSearch){
		// Old labels are removed first, so a repeated call replaces the list rather than adding to
		// it.
		hotWordsLinearLayout.removeAllViews();
		for (HotSearch mHotSearch : listHotSearch) {
			TextView text = new TextView(ct);
			text.setGravity(Gravity.CENTER);          
			text.setTextSize(16.0f);
			text.setTextColor(getResources().getColor(R.color.search_keyword_textcolor));
			text.setText(mHotSearch.getName());
			text.setOnClickListener(this);
			// A height of 0 with weight 1 gives every label an equal share of the layout's height.
			LinearLayout.LayoutParams Params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
	                0, 1.0f);
			text.setLayoutParams(Params);
			hotWordsLinearLayout.addView(text);
		}
	}

	/**
	 * Holds the tapped label's text until its animation ends; a second tap before then replaces
	 * it.
	 */
	String keyword;
	@Override
	public void onClick(View v) {
		// Only the keyword labels register this listener, so any TextView here is a keyword.
		if(v instanceof TextView){
			keyword = ((TextView) v).getText().toString();
			Log.e("Search", keyword);
			Animation animation = AnimationUtils.loadAnimation(ct, R.anim.scale);
			animation.setAnimationListener(new EffectAnimationListener());
			v.startAnimation(animation);
		}
		
	}
	
	/**
	 * 动画播放监听
	 * <ul>
	 * <li>onAnimationEnd 跳转向下一个界面
	 * </ul>
	 */
	class EffectAnimationListener implements Animation.AnimationListener {
		/**
		 * The search starts only after the animation, so the scale effect is seen before the
		 * screen changes.
		 */
		public void onAnimationEnd(Animation animation) {
			toSearch(keyword);
		}
		
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		public void onAnimationStart(Animation animation) {
			
				
		}
	}
	/**
	 * 打开搜索结果界面
	 * 
	 * @param searchContent
	 */
	private void toSearch(String searchContent) {
		
		// Empty text shows a prompt and opens nothing.
		if (StringUtils.isEmpty(searchContent)) {
			ToastTools.showShort(ct, getString(R.string.say_something));
		}
		else {
			// The keyboard is closed before leaving so it does not stay open over the results
			// screen.
			KeyBoardUtils.closeKeybord(editSearch, ct);
			Intent intent = new Intent();
			intent.setClass(ct, SearchResultActivity.class);
			intent.putExtra("searchContent", searchContent);
			LogUtils.d("searchContent", editSearch.getText().toString());
			startActivity(intent);
			LogUtils.d(TAG, "to search");
		}
	}

}
