package com.xp.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.xp.constant.HttpConstant;
import com.xp.constant.ImageInfo;
import com.xp.lormetec.R;
import com.xp.ui.BaseFragment;
import com.xp.ui.adapter.StaggeredAdapter;
import com.xp.util.Helper;
import com.xp.view.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RadomFragment extends BaseFragment implements
		HttpConstant, XListView.IXListViewListener, View.OnClickListener {

	private static final String TAG = RadomFragment.class.getSimpleName();
	private XListView mXListView = null;
	private StaggeredAdapter mAdapter = null;
	private Context ct;
	/**
	 * This task is only there so the first status check has an object. It is never executed, so
	 * its status stays PENDING and the first request is allowed.
	 */
	ContentTask task = new ContentTask(ct, 2);
	private LinearLayout emptyView;

	private void AddItemToContainer(int pageindex, int type) {
		// Only one request at a time: a refresh or load-more asked for while one is running is
		// dropped, not queued, and its indicator is stopped.
		if (task.getStatus() != AsyncTask.Status.RUNNING) {
			// pageIndex gets whatever the caller passes; load-more passes the adapter count, so
			// after 50 items it asks for pageIndex=50.
			String url = "http://api.example//AppServer/GetRandomImageServer?pageIndex=" + pageindex
					+ "&pageSize=50";
			Log.d(TAG, "current url:" + url);
			task = new ContentTask(ct, type);
			task.execute(url);
		} else if (type == 1) {
			mXListView.stopRefresh();
		} else if (type == 2) {
			mXListView.stopLoadMore();
		}
	}


	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_random, null);
		ct = getActivity();
		mXListView = (XListView) view.findViewById(R.id.list);
		mXListView.setPullLoadEnable(true);
		mXListView.setXListViewListener(this);
		emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
		emptyView.setOnClickListener(this);
		mAdapter = new StaggeredAdapter(ct, mXListView, 0, null);
		// A pager's first page is marked visible before its view exists; its first load starts here.
		if (getUserVisibleHint()) {
			mXListView.setAdapter(mAdapter);
			initImage();
		}
		return view;
	}

	
    @Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loading starts each time the page becomes visible once its view exists, and uses type 2,
		// so the first load appends rather than prepends.
		if (isVisibleToUser && mXListView != null) {
			mXListView.setAdapter(mAdapter);
			initImage();
		}
	}



	private class ContentTask extends AsyncTask<String, Integer, List<ImageInfo>> {
		/**
		 * Type 1 is a pull-to-refresh and prepends; type 2 is a load-more and appends. Each stops
		 * only its own header or footer animation.
		 */
		private int mType = 1;
		private Context mContext;

		public ContentTask(Context context, int type) {
			mContext = context;
			mType = type;
		}

		@Override
		protected List<ImageInfo> doInBackground(String... params) {
			List<ImageInfo> list = null;
			try {
				list = parseNewsJSON(params[0]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(List<ImageInfo> result) {
			// The user may have left the screen while the request ran; the result has no views then.
			if (!isAdded()) {
				return;
			}
			// Null comes from having no connection or from an IOException while reading the url. A
			// parse failure yields an empty list instead.
			if(result == null){
				emptyView.setVisibility(View.VISIBLE);
				if (mType == 1) {
					mXListView.stopRefresh();
				} else if (mType == 2) {
					mXListView.stopLoadMore();
				}
			}else{
				emptyView.setVisibility(View.GONE);
				// An empty list still goes through the add step below, so the header or footer
				// animation is always stopped.
				if (result.size() == 0) {
					if (mType == 2) {
						Toast.makeText(ct, getString(R.string.no_more_info), 0)
								.show();
					} else if (mType == 1) {
						Toast.makeText(ct,
								getString(R.string.is_alreay_newest), 0).show();
					}
				}
				if (mType == 1) {
					mAdapter.addItemTop(result);
					mAdapter.notifyDataSetChanged();
					mXListView.stopRefresh();
				} else if (mType == 2) {
					mXListView.stopLoadMore();
					mAdapter.addItemLast(result);
					mAdapter.notifyDataSetChanged();

				}
			}
		}

		@Override
		protected void onPreExecute() {

		}

		/**
		 * Loads the url and parses the returned JSON into a list of images.
		 * 
		 * @param url
		 * @return the images, or null when there is no connection
		 * @throws IOException
		 */
		private List<ImageInfo> parseNewsJSON(String url) throws IOException {
			List<ImageInfo> mPicList = new ArrayList<ImageInfo>();
			if (Helper.checkConnection(mContext)) {
				try {
				    String json = Helper.getStringFromUrl(url);
				    JSONObject resultObj = JSON.parseObject(json);
					if(resultObj == null){
						// A body that is not a JSON object yields an empty list, which the caller
						// reports as "no more" or "newest" rather than as an error.
						return mPicList;
					}
					if (resultObj.getBooleanValue("success")) {
						String resultString = resultObj.getString("data");
						mPicList = JSON.parseArray(resultString,ImageInfo.class);
					}
					Log.d(TAG, "json:"+json);
				} catch (JSONException e) {
					e.printStackTrace();
					return mPicList;
				}
				return mPicList;

			} else {
				return null;
			}

		}
	}


	/**
	 * 初始化图片
	 */
	private void initImage() {
		AddItemToContainer(0, 2);
	}

	@Override
	public void onRefresh() {
		AddItemToContainer(0, 1);
	}

	@Override
	public void onLoadMore() {
		AddItemToContainer(mAdapter.getCount(), 2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.empty_view:
			initImage();
			break;
		}
	}
	


}
