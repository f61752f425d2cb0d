/*
 * Runs the main screen: a bottom tab bar picks which single content fragment fills the content
 * area, a title bar is shown or hidden per tab, and a server is asked once at setup whether a
 * newer app version exists. Tab changes arrive through onTabChange, and fragments ask for a tab
 * through onFragmentCallback. Every switch goes through replaceFragment, which hands over the
 * fragment stored in mCurrentFragment and keeps the one returned, so that field must always hold
 * the displayed fragment. The back key has to be pressed twice within two seconds to leave.
 */
package com.xp.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.xp.constant.HttpConstant;
import com.xp.constant.MyApplication;
import com.xp.lormetec.R;
import com.xp.ui.FragmentCallback;
import com.xp.ui.fragment.ClassifyFragment;
import com.xp.ui.fragment.ExpressionFragment;
import com.xp.ui.fragment.IndexFragment;
import com.xp.ui.fragment.SearchFragment;
import com.xp.ui.fragment.SettingFragment;
import com.xp.ui.widget.TabView;
import com.xp.util.AppUtils;
import com.xp.util.DialogUtils;
import com.xp.util.FragmentUtils;

/**
 * 项目启动界面
 *
 */
public class StartActivity extends FragmentActivity implements
        TabView.OnTabChangeListener, FragmentCallback, HttpConstant {
	private TabView mTabView;
	private FragmentManager mFragmentManager;
	private Fragment mCurrentFragment;
	/**
	 * Tab indexes used below: 0 index, 1 classify, 2 search, 3 expression, 4 setting; this one
	 * keeps the index held before the latest change.
	 */
	private int mPreviousTabIndex = 0;
	private int mCurrentTabIndex = 0;
	private ImageView imageNew;
	private RelativeLayout layout_title;
	private TextView text_title;
    /**
     * Time of the last back press that showed the toast; starting at 0 makes the first press
     * always show it, since the current time minus 0 is far above 2000.
     */
    private long exitTime = 0;
    
	private final String TAG = StartActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mFragmentManager = getSupportFragmentManager();

		mCurrentTabIndex = 0;
		mPreviousTabIndex = 0;

		setupViews();
		
	}

	private void setupViews() {
		setContentView(R.layout.activity_start);
		mTabView = (TabView) findViewById(R.id.view_tab);
		imageNew = (ImageView) mTabView.findViewById(R.id.image_new);
		layout_title = (RelativeLayout) findViewById(R.id.layout_title);
		text_title = (TextView) layout_title.findViewById(R.id.text_title);
		
		mTabView.setOnTabChangeListener(this);
		mTabView.setCurrentTab(mCurrentTabIndex); 
        
        //为主界面默认选中模块
		mCurrentFragment = new IndexFragment();
		// mCurrentFragment was just given an IndexFragment instance that this code never adds, so
		// the first switch has a non-null current fragment to hand over before the returned one
		// replaces it.
		replaceFragment(IndexFragment.class);
		// The version check is started once, here, after the views it may update exist.
		getNewVersion();
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onFragmentCallback(Fragment fragment, int id, Bundle args) {
		// The id is used directly as a tab index for the tab view.
		mTabView.setCurrentTab(id);
	}

	@Override
	public void onTabChange(String tag) {
		// A null tag, or one matching none of the five tab strings, leaves indexes, fragment and
		// title unchanged.
		if (tag != null) {
			if (tag.equals(getString(R.string.table_tag_index))) {
				mPreviousTabIndex = mCurrentTabIndex;
				mCurrentTabIndex = 0;
				replaceFragment(IndexFragment.class);
				layout_title.setVisibility(View.GONE);
				text_title.setText(getString(R.string.text_recommendation));
			} else if (tag.equals(getString(R.string.table_tag_classify))) {
				mPreviousTabIndex = mCurrentTabIndex;
				mCurrentTabIndex = 1;
				replaceFragment(ClassifyFragment.class); 
				layout_title.setVisibility(View.VISIBLE);
				text_title.setText(getString(R.string.text_classify));
			}  else if (tag.equals(getString(R.string.table_tag_setting))) {
				mPreviousTabIndex = mCurrentTabIndex;
				mCurrentTabIndex = 4;
				replaceFragment(SettingFragment.class);
				layout_title.setVisibility(View.VISIBLE);
				text_title.setText(getString(R.string.text_setting));
			} else if (tag.equals(getString(R.string.table_tag_search))) {			
				// Search hides the title bar but leaves its text as the previous tab set it.
				layout_title.setVisibility(View.GONE);
				mPreviousTabIndex = mCurrentTabIndex;
				mCurrentTabIndex = 2;
				replaceFragment(SearchFragment.class);
			} else if (tag.equals(getString(R.string.table_tag_expression))) {
				mPreviousTabIndex = mCurrentTabIndex;
				mCurrentTabIndex = 3;
				replaceFragment(ExpressionFragment.class);
				layout_title.setVisibility(View.VISIBLE);
				text_title.setText(getString(R.string.text_expression));
			}
		}
	}

	private void replaceFragment(Class<? extends Fragment> newFragment) {
		// The container, the current fragment and the target class go to switchFragment with null
		// arguments and false; its return value becomes the current fragment for the next switch.
		mCurrentFragment = FragmentUtils.switchFragment(mFragmentManager,
				R.id.layout_content, mCurrentFragment, newFragment, null, false);
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
           // Only the DOWN event of the back key is handled here; all other keys fall through to
           // the default handling.
           if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) 
           {
        	  // 判断2次点击事件时间
        	  if ((System.currentTimeMillis() - exitTime) > 2000) 
        	  {
        		  // Example: with exitTime 0, a press at 10000 ms gives 10000 > 2000, so the toast
        		  // shows and exitTime becomes 10000; a press at 11500 gives 1500 and exits, while
        		  // one at 12500 gives 2500 and restarts the wait.
        		  DialogUtils.showToast(StartActivity.this,"再按一次退出程序");  
        		  exitTime = System.currentTimeMillis();   
        	  }	  
        	  else        		 
        	  {
        		  this.finish();
        		  System.exit(0);
        	  }            
        	  // Returning true keeps the default back handling from closing the activity on the
        	  // first press.
        	  return true;
           }
           return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * 获取是否有新版本
	 */
    private void getNewVersion()
	{
    	RequestParams params = new RequestParams();
    	// The request sends platform "0" and this build's version name.
    	params.addBodyParameter("plateform", "0");
        params.addBodyParameter("version", AppUtils.getVersionName(StartActivity.this));

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
        		"http://app-server.example//LormeTecAppServer/GetLatestAppInfoServerlt",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                    	
                    	try {
                    		JSONObject resultObj=JSON.parseObject(responseInfo.result);
                    		Log.d("update_json", responseInfo.result);
                    		// Boolean.TRUE.equals treats a missing or null "success" field as
                    		// failure instead of unboxing it.
                    		if(resultObj!=null&&Boolean.TRUE.equals(resultObj.getBoolean("success")))
                    		{
                    			String doweloadUrl=resultObj.getString("doweloadUrl");
                    			
                    			// Only a non-null "doweloadUrl" is stored in the application
                    			// object and turns on the new-version badge in the tab view.
                    			if (doweloadUrl != null) 
                    			{
                    				//更新状态
                    				MyApplication.getMyApplication().setDown_url(doweloadUrl);
                    				imageNew.setVisibility(View.VISIBLE);
                    			} 
   
                    		}
                    	}
                    	catch (JSONException e) {
                    		// Unparsable JSON is only logged, so the badge stays hidden.
                    		Log.d(TAG, "json error");
    						e.printStackTrace();
                    	}
                       
                    }

                    // A failed request is ignored; the badge stays hidden.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        
                    }
                });
		
	}
    
}
