/*
 * Shows the images of one list, whose id and title come from the launching intent, in a
 * pull-to-refresh XListView backed by a StaggeredAdapter. onCreate wires the views, starts a
 * pingback on a background thread, then loads page 0 as an append. Refresh and load-more calls go
 * through AddItemToContainer, which starts a ContentTask only when none is running. The task
 * fetches and parses JSON off the main thread, and its onPostExecute merges the items into the
 * adapter and stops the list indicator. The shared task field is what keeps requests from
 * overlapping.
 */
package com.xp.ui.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.constant.HttpConstant;
import com.xp.constant.ImageInfo;
import com.xp.service.PingbackThread;
import com.xp.lormetec.R;
import com.xp.ui.BaseActivity;
import com.xp.ui.adapter.StaggeredAdapter;
import com.xp.util.AppUtils;
import com.xp.util.Helper;
import com.xp.util.LogUtils;
import com.xp.util.StringUtils;
import com.xp.view.MyGifView;
import com.xp.view.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HotDetailsActivity extends BaseActivity implements HttpConstant,XListView.IXListViewListener,View.OnClickListener{
	
	private Context ct;
	private LinearLayout emptyView;
	private XListView mListView = null;
	private StaggeredAdapter mAdapter = null;
	private MyGifView giftSearching;
	private TextView textTheme;
	private FrameLayout frameBack;
	
	/**
	 * Id of the image list, read from the "themeId" extra; it goes into every request URL, the
	 * adapter and the pingback.
	 */
	private String imageListId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_image);
		ct = this;
		initView();
		initImage();
	}
	
	private void initView(){
		mListView = (XListView) findViewById(R.id.list);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		textTheme = (TextView) findViewById(R.id.text_theme_name);
		frameBack = (FrameLayout) findViewById(R.id.goBack);
		frameBack.setOnClickListener(this);
		giftSearching = (MyGifView) findViewById(R.id.gif_searching);
		giftSearching.setMovieResource(R.raw.searching);
		emptyView = (LinearLayout) findViewById(R.id.empty_view);
		emptyView.setOnClickListener(this);
		// getExtras() is used without a null check, so the activity expects to be started with
		// both "themeName" and "themeId".
		Bundle bundle = getIntent().getExtras();
		textTheme.setText(bundle.getString("themeName"));
		imageListId = bundle.getString("themeId");
		mAdapter = new StaggeredAdapter(ct, mListView, 2, imageListId);
		mListView.setAdapter(mAdapter);
		// The pingback is built from device id, current time, version name, platform version and
		// device name, with the list id as extra, and runs on its own thread so onCreate does not
		// wait on it.
		PingbackThread ts = new PingbackThread(AppUtils.getdeviceIdentification(ct),
				"2",
				StringUtils.getNowTime(),
				"1",
				AppUtils.getVersionName(ct));
		ts.setPlateformVersion(AppUtils.getPlateformVersion());
		ts.setDeviceName(AppUtils.getMobileName());
		ts.setExtra(imageListId);
		Thread t = new Thread(ts);
		t.start();
	}
	
	private void initImage(){
		// Runs on first load and again when the empty view is tapped; either way page 0 is
		// requested as type 2, so items are appended to whatever the adapter already holds.
		mListView.setAdapter(mAdapter);
		AddItemToContainer(0, 2);
	}
	
	/**
	 * type 1 is a refresh (items go on top) and type 2 a load more (items go last); the same value
	 * picks which list indicator is stopped.
	 */
	private void AddItemToContainer(int pageindex, int type) {
		// Only one request runs at a time. A pull made while a task is RUNNING is dropped, not
		// queued, and its indicator is stopped.
		if (!(task != null && task.getStatus() == AsyncTask.Status.RUNNING)) {
			String url = "http://api.example//LormeTecAppServer/GetImageByImageListId?pageIndex="+pageindex+"&imageListId="+imageListId+"&pageSize=50";
			task = new ContentTask(ct, type);
			task.execute(url);
		} else if (type == 1) {
			mListView.stopRefresh();
		} else if (type == 2) {
			mListView.stopLoadMore();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goBack:
			finish();
			break;
		case R.id.empty_view:
			initImage();
			break;

		}
	}
	
	private class ContentTask extends AsyncTask<String, Integer, List<ImageInfo>> {
		private Context mContext;
		/**
		 * Overwritten by the constructor; chooses the refresh or load-more branch in
		 * onPostExecute.
		 */
		private int mType = 1;

		public ContentTask(Context context, int type) {
			super();
			mContext = context;
			mType = type;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected List<ImageInfo> doInBackground(String... params) {
			// Stays null when parseNewsJSON reports no connection, and onPostExecute reads null as
			// a network failure.
			List<ImageInfo> newsList = null;
			try {
				newsList = parseNewsJSON(params[0]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return newsList;
		}

		@Override
		protected void onPostExecute(List<ImageInfo> result) {
			// The searching animation is hidden after the first finished request and the field is
			// cleared, so later results skip this block.
			if (giftSearching != null) {
				giftSearching.setVisibility(View.GONE);
				giftSearching = null;
			}
			if (result == null) {
				Toast.makeText(ct, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
			    // The empty view only appears if nothing has been loaded yet; with items on
			    // screen, a failure just shows the toast.
			    if (mAdapter.isEmpty()) {
			    	emptyView.setVisibility(View.VISIBLE);
			    }
			    if (mType == 1) {
			    	mListView.stopRefresh();
			    }else if (mType == 2){
			    	mListView.stopLoadMore();
			    }
			}else{
				emptyView.setVisibility(View.GONE);
				if (mType == 1) {
					mAdapter.addItemTop(result);
					mAdapter.notifyDataSetChanged();
					mListView.stopRefresh();
				} else if (mType == 2) {
					// A page shorter than the requested 50 takes stopLoadAll instead of
					// stopLoadMore; e.g. 30 items take stopLoadAll, exactly 50 take stopLoadMore.
					if(result.size()<50){
						mListView.stopLoadAll();
					}else{
						mListView.stopLoadMore();
					}
					mAdapter.addItemLast(result);
					mAdapter.notifyDataSetChanged();
				}
			}
		}

		/**
		 * Returns null only when Helper.checkConnection is false. A null parse result, a "success"
		 * flag that is not true, and logged IO or JSON errors all give an empty list, so
		 * onPostExecute treats them as an empty page rather than a failure.
		 */
		public List<ImageInfo> parseNewsJSON(String url) throws IOException {
			List<ImageInfo> picList = new ArrayList<ImageInfo>();
			if (Helper.checkConnection(mContext)) {
				try {
					String rs_content = Helper.getStringFromUrl(url);
					JSONObject resultObj = JSON.parseObject(rs_content);
					if(resultObj == null){
						return picList;
					}
					if(Boolean.TRUE.equals(resultObj.getBoolean("success"))){
						picList = JSON.parseArray(resultObj.getString("data"), ImageInfo.class);
					}
				} catch (IOException e) {
					LogUtils.e("IOException is : ", e.toString());
					e.printStackTrace();
				} catch (JSONException e) {
					LogUtils.e("JSONException is : ", e.toString());
					e.printStackTrace();
				}
			} else {
				return null;
			}

			return picList;
		}

	}
	
	ContentTask task;
	public void onRefresh() {
		// Refresh always asks for pageIndex 0 and adds the result above the current items.
		AddItemToContainer(0, 1);
	}

	public void onLoadMore() {
		// The adapter's current item count is sent as pageIndex; e.g. with 50 items loaded, the
		// next request carries pageIndex=50.
		AddItemToContainer(mAdapter.getCount(), 2);
	}
}
