/*
 * Shows the images of one theme in a pull-to-refresh list, fetching them from a server in pages of
 * 50 by the theme id passed in the intent extras. Each fetch runs in a ContentTask, and only one
 * may run at a time: a request made while one is running just stops the list's matching spinner.
 * Type 1 (refresh) puts results on top, type 2 (load more and the first load) appends them and
 * marks the list complete when a page is short. Opening the screen also starts a pingback carrying
 * the theme id.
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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主题详情Activity
 *
 */
public class ThemeDetailsActivity extends BaseActivity implements HttpConstant,
		XListView.IXListViewListener, View.OnClickListener {
	private XListView mListView = null;
	private StaggeredAdapter mAdapter = null;
	private String imageListId;
	private Context ct;
	private TextView textTheme;
	private FrameLayout frameBack;
	private MyGifView giftSearching;
	private LinearLayout emptyView;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_image);

		ct = this;
		initView();
		initImage();
	}

	private void initView() {
		mListView = (XListView) findViewById(R.id.list);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);

		textTheme = (TextView) findViewById(R.id.text_theme_name);
		frameBack = (FrameLayout) findViewById(R.id.goBack);
		frameBack.setOnClickListener(this);
		// The animation stays visible until the first fetch finishes.
		giftSearching = (MyGifView) findViewById(R.id.gif_searching);
		giftSearching.setMovieResource(R.raw.searching);
		emptyView = (LinearLayout) findViewById(R.id.empty_view);
		emptyView.setOnClickListener(this);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			// A missing "themeName" shows an empty title.
			textTheme
					.setText(b.getString("themeName") != null ? b
							.getString("themeName") : "");
			imageListId = b.getString("themeId");
		}  

		mAdapter = new StaggeredAdapter(ct, mListView, 3,imageListId);
		mListView.setAdapter(mAdapter);
		
		// The pingback is given the device id, "3", the current time, "1" and the version name,
		// and runs on its own thread rather than the UI thread.
		PingbackThread pingbackRunnable=new PingbackThread(AppUtils.
				getdeviceIdentification(ct), "3", StringUtils.getNowTime(), "1", AppUtils.getVersionName(ct));
		pingbackRunnable.setPlateformVersion(AppUtils.getPlateformVersion());
		pingbackRunnable.setDeviceName(AppUtils.getMobileName());
		pingbackRunnable.setExtra(imageListId);
		new Thread(pingbackRunnable).start();

	}

	private void initImage() {
		mListView.setAdapter(mAdapter);
		// The first load asks for page index 0 with type 2, so results are appended and a first
		// page under 50 items marks the list complete.
		AddItemToContainer(0, 2);
	}

	/**
	 * Holds the latest task; AddItemToContainer reads its status to avoid overlapping fetches.
	 */
	ContentTask task;

	private void AddItemToContainer(int pageindex, int type) {

		// While a fetch runs, the new request is dropped and only the spinner for its type is
		// stopped.
		if (task != null && task.getStatus() == AsyncTask.Status.RUNNING) {
			if (type == 1) {
				mListView.stopRefresh();
			} else if (type == 2) {
				mListView.stopLoadMore();
			}
			return;
		}
		// onLoadMore passes the adapter's item count, so after 50 items the next request sends
		// pageIndex=50.
		String url = "http://app-server.example//LormeTecAppServer/GetImageByImageListId?pageIndex=" + pageindex
				+ "&imageListId=" + imageListId + "&pageSize=50";
		task = new ContentTask(ct, type);
		task.execute(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goBack:
			finish();
			break;
		case R.id.empty_view:
			// Tapping the empty view retries the first load.
			initImage();
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Refresh asks for index 0 again and adds the results on top.
		AddItemToContainer(0, 1);
	}

	@Override
	public void onLoadMore() {
		AddItemToContainer(mAdapter.getCount(), 2);

	}

	/**
	 * 获取Json数据类
	 *
	 */
	private class ContentTask extends AsyncTask<String, Integer, List<ImageInfo>> {
		private Context mContext;
		/**
		 * 1 means refresh and 2 means load more; any other value leaves both spinners running.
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
		protected void onPostExecute(List<ImageInfo> result) {

			// The animation is hidden on the first completion and the field cleared, so later
			// tasks skip this.
			if (giftSearching != null) {
				giftSearching.setVisibility(View.GONE);
				giftSearching = null;
			}
			// Null means no connection or a read or JSON error; the empty view appears only if
			// nothing has been loaded yet.
			if (result == null) {
				Toast.makeText(ct, getString(R.string.no_network),
						Toast.LENGTH_SHORT).show();
				if (mAdapter.isEmpty()) {
					emptyView.setVisibility(View.VISIBLE);
				}
				if (mType == 1) {
						mListView.stopRefresh();
				} else if (mType == 2) {
					mListView.stopLoadMore();
				}
			} else {
				emptyView.setVisibility(View.GONE);
				if (mType == 1) {
					mAdapter.addItemTop(result);
					mAdapter.notifyDataSetChanged();
					mListView.stopRefresh();
				} else if (mType == 2) {
					// A short page is taken as the last one: 23 items call stopLoadAll, 50 call
					// stopLoadMore.
					if (result.size() < 50) {
						mListView.stopLoadAll();
					} else {
						mListView.stopLoadMore();
					}
					mAdapter.addItemLast(result);
					mAdapter.notifyDataSetChanged();
				}
			}

		}

		@Override
		protected List<ImageInfo> doInBackground(String... params) {
			List<ImageInfo> imageInfos = null;
			try {
				imageInfos = parseNewsJSON(params[0]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return imageInfos;
		}

		public List<ImageInfo> parseNewsJSON(String url) throws IOException {

			// If "success" is false this empty list is returned, not null, so it counts as a
			// successful empty page; during load more, 0 < 50 marks the list complete.
			List<ImageInfo> mPicList = new ArrayList<ImageInfo>();
			if (Helper.checkConnection(mContext)) {
				try {
					String json = Helper.getStringFromUrl(url);
					// A missing "success" field makes org.json throw JSONException, handled below
					// as a null result.
					JSONObject resultObj = new JSONObject(json);
					if (resultObj != null
							&& resultObj.getBoolean("success")) {
              
						// The "data" field is parsed by fastjson into ImageInfo objects.
						mPicList = JSON.parseArray(resultObj
								.getString("data"), ImageInfo.class);
					}

				} catch (IOException e) {
					LogUtils.e("IOException is : ", e.toString());
					e.printStackTrace();
					return null;
				} catch (JSONException e) {
					e.printStackTrace();
					return null;
				}

				return mPicList;
			}
			return null;
		}
	}
}
