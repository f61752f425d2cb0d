/*
 * Runs an image search for the text passed as "searchContent" and shows the matches in a
 * pull-to-refresh XListView backed by a StaggeredAdapter. initData reads and normalizes the query,
 * and initImage loads page 0. onRefresh and onLoadMore go through AddItemToContainer, which starts
 * a ContentTask unless one is still running. The task fetches and parses JSON in the background,
 * keeping the server's "imageSource" value in imageResource. Its onPostExecute then sends a
 * pingback with the query and that value, and updates the list, the empty view and the list
 * indicator.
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
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultActivity extends BaseActivity implements HttpConstant,XListView.IXListViewListener,View.OnClickListener {

	private FrameLayout frameBack;
	private LinearLayout emptyView;
	private TextView searchContent;
	private MyGifView giftSearching;
	private TextView emptyText;
	private Context ct;
	private XListView xListView = null;
	private StaggeredAdapter mAdapter = null;
	/**
	 * Last "imageSource" value from a successful response, 0 until one carries it; it is written
	 * on the background thread before onPostExecute reads it for the pingback.
	 */
	private int imageResource;
	/**
	 * Search text with all spaces removed; this, not the displayed text, is what the request and
	 * the pingback receive.
	 */
	private String tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_result);
		initData();
		initImage();
	}
	
	private void initData(){
		ct = this;
		xListView = (XListView) findViewById(R.id.list);
		searchContent = (TextView) findViewById(R.id.search_content);
		frameBack = (FrameLayout) findViewById(R.id.goBack);
		giftSearching = (MyGifView) findViewById(R.id.gif_searching);
		giftSearching.setMovieResource(R.raw.searching);
		emptyView = (LinearLayout) findViewById(R.id.empty_view);
		emptyView.setOnClickListener(this);
		emptyText = (TextView) emptyView.findViewById(R.id.empty_text);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		frameBack.setOnClickListener(this);
		tag = getIntent().getStringExtra("searchContent");
		// finish() does not end onCreate, so the adapter is still built and initImage still runs
		// after this branch.
		if (StringUtils.isEmpty(tag)) {
			finish();
		}else {
			searchContent.setText(tag);
			// e.g. "red car" is shown as typed but searched as "redcar".
			tag = tag.replace(" ", "");
		}
		mAdapter = new StaggeredAdapter(ct, xListView, 4, tag, null);
	}
	
	private void initImage(){
		xListView.setAdapter(mAdapter);
		AddItemToContainer(0, 2);
	}
	
	private void AddItemToContainer(int pageindex, int type) {
		if (!(task != null && task.getStatus() == AsyncTask.Status.RUNNING)) {
			// The query is URL-encoded, and pageSize 50 matches the short-page check in
			// onPostExecute.
			String url = "http://api.example//LormeTecAppServer/getImageBySearchcntentServerlt?pageIndex="+pageindex+"&pageSize=50&tag="+encodeTag();
			task = new ContentTask(ct, type);
			task.execute(url);
		} else if (type == 1) {
			xListView.stopRefresh();
		} else if (type == 2) {
			xListView.stopLoadMore();
		}
	}

	/**
	 * Returns null for a null tag and otherwise the UTF-8 URL encoding; if the encoding name is
	 * rejected, the raw tag is returned.
	 */
	private String encodeTag() {
		if (tag == null) {
			return null;
		}
		try {
			return URLEncoder.encode(tag, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return tag;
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
	
	ContentTask task;
	private class ContentTask extends AsyncTask<String, Integer, List<ImageInfo>> {
		private Context mContext;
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
			// A pingback goes out for every finished request, including failures and load-more
			// pages, carrying the tag and the latest imageResource as text.
			PingbackThread ts = new PingbackThread(AppUtils.getdeviceIdentification(ct), 
					"4", 
					StringUtils.getNowTime(),
					"8",
					AppUtils.getVersionName(ct));
			ts.setPlateformVersion(AppUtils.getPlateformVersion());
			ts.setDeviceName(AppUtils.getMobileName());
			ts.setSearchContent(tag);
			ts.setSearchResult(imageResource+"");
			Thread t = new Thread(ts);
			t.start();

			if (giftSearching != null) {
				giftSearching.setVisibility(View.GONE);
				giftSearching = null;
			}
			// null covers no connection and also IO or JSON errors, since parseNewsJSON returns
			// null for all three.
			if (result == null) {
				Toast.makeText(ct, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
			    if (mAdapter.isEmpty()) {
			    	emptyView.setVisibility(View.VISIBLE);
			    }
			    if (mType == 1) {
			    	xListView.stopRefresh();
			    }else if (mType == 2){
			    	xListView.stopLoadMore();
			    }
			} else if(result.size()==0&&mAdapter.isEmpty()){
				emptyView.setVisibility(View.VISIBLE);
				emptyText.setText(getString(R.string.no_search_result));
				if (mType == 1) {
					xListView.stopRefresh();
			    }else if (mType == 2){
			    	xListView.stopLoadMore();
			    }
			}else{
				emptyView.setVisibility(View.GONE);
				if (mType == 1) {
					mAdapter.addItemTop(result);
					mAdapter.notifyDataSetChanged();
					xListView.stopRefresh();
				} else if (mType == 2) {
					// e.g. 12 results take stopLoadAll and a full 50 take stopLoadMore; a load
					// more that returns 0 after earlier items also takes stopLoadAll here.
					if(result.size()<50){
						xListView.stopLoadAll();
					}else{
						xListView.stopLoadMore();
					}
					mAdapter.addItemLast(result);
					mAdapter.notifyDataSetChanged();
				}
			}
		}

		/**
		 * Returns null when offline or on IO or JSON errors, and an empty list when "success" is
		 * false.
		 */
		public List<ImageInfo> parseNewsJSON(String url) throws IOException {
			List<ImageInfo> picList = new ArrayList<ImageInfo>();
			if (Helper.checkConnection(mContext)) {
				try {
					String rs_content = Helper.getStringFromUrl(url);
					// Uses org.json here, so a malformed body or a missing "success" raises
					// JSONException. That is caught, and null comes back as when offline.
					JSONObject resultObj = new JSONObject(rs_content);
					if(resultObj == null){
						return picList;
					}
					if(resultObj.getBoolean("success")){
						picList = JSON.parseArray(resultObj.getString("data"), ImageInfo.class);
						// If "imageSource" is missing, the images are still returned, but
						// imageResource keeps its old value.
						imageResource = resultObj.optInt("imageSource", imageResource);
					}
				} catch (IOException e) {
					LogUtils.e("IOException is : ", e.toString());
					e.printStackTrace();
					return null;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}
			} else {
				return null;
			}
			return picList;
		}

	}

	public void onRefresh() {
		AddItemToContainer(0, 1);
	}

	public void onLoadMore() {
		// The current item count doubles as pageIndex; e.g. with 100 items loaded, the request
		// sends pageIndex=100.
		AddItemToContainer(mAdapter.getCount(), 2);
	}
}
