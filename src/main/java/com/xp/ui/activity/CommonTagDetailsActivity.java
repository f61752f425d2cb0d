/*
 * Shows a paged, staggered list of images for one classify id, with a header image and name taken
 * from the launching intent. onCreate wires the views, then initImage attaches the
 * StaggeredAdapter and requests page 0; later pages come from the list's load-more callback. Each
 * request runs in a ContentTask that fetches and parses JSON off the main thread. In onPostExecute
 * it merges results into the adapter, toggles the empty view and stops the list's loading
 * indicator. The shared task field ensures at most one request is in flight, and a pingback is
 * sent on a background thread at startup.
 */
package com.xp.ui.activity;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.xp.constant.HttpConstant;
import com.xp.constant.ImageInfo;
import com.xp.lib.internal.PLA_AbsListView;
import com.xp.service.PingbackThread;
import com.xp.lormetec.R;
import com.xp.ui.BaseActivity;
import com.xp.ui.adapter.StaggeredAdapter;
import com.xp.util.AppUtils;
import com.xp.util.Helper;
import com.xp.util.StringUtils;
import com.xp.view.MyGifView;
import com.xp.view.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonTagDetailsActivity extends BaseActivity implements
		View.OnClickListener, HttpConstant, XListView.IXListViewListener {

	private XListView xListView = null;

	private StaggeredAdapter mAdapter = null;
	private String classifyId;
	private Context ct;
	private TextView classifyName;
	private RelativeLayout title;
	private LinearLayout emptyView;
	private TextView emptyText;

	/**
	 * Loading animation shown until the first response arrives; onPostExecute hides it and then
	 * nulls the field, so this happens once only.
	 */
	private MyGifView giftSearching;
	private SimpleDraweeView tagImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_tag_details);
		initwidget();

		initImage();
	}

	private void initwidget() {
		ct = this;
		xListView = (XListView) findViewById(R.id.list);
		classifyName = (TextView) findViewById(R.id.classify_name);
		title = (RelativeLayout) findViewById(R.id.title);
		title.setOnClickListener(this);
		// Pull-to-refresh is disabled, so pages arrive through onLoadMore, the initial load and
		// the empty-view retry, all of which use type 2.
		xListView.setPullRefreshEnable(false);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		LayoutInflater lif = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View headerView = lif.inflate(R.layout.top_view, xListView, false);
		tagImage = (SimpleDraweeView) headerView.findViewById(R.id.tag_image);
		headerView.setOnClickListener(this);
		classifyName.setText(getIntent().getStringExtra("tagName"));
		// The launching intent must carry tagImage, since Uri.parse throws on a null string.
		Uri uri = Uri.parse(getIntent().getStringExtra("tagImage"));
		tagImage.setImageURI(uri);
		xListView.addHeaderView(headerView);
		// 给 listview 添加滚动监听
		xListView.setOnScrollListener(onScrollListener);
		giftSearching = (MyGifView) findViewById(R.id.gif_searching);

		giftSearching.setMovieResource(R.raw.searching);
		emptyView = (LinearLayout) findViewById(R.id.empty_view);
		emptyView.setOnClickListener(this);
		emptyText = (TextView) emptyView.findViewById(R.id.empty_text);

		classifyId = getIntent().getStringExtra("classifyId");
		mAdapter = new StaggeredAdapter(ct, xListView, 1, classifyId);

		// Pingback for opening this screen; the classify id travels as its extra field.
		PingbackThread pingbackRunnable = new PingbackThread(AppUtils.getdeviceIdentification(ct),
				"1", StringUtils.getNowTime(), "1",
				AppUtils.getVersionName(ct));
		pingbackRunnable.setPlateformVersion(AppUtils.getPlateformVersion());
		pingbackRunnable.setDeviceName(AppUtils.getMobileName());
		pingbackRunnable.setExtra(classifyId);
		new Thread(pingbackRunnable).start();
	}

	PLA_AbsListView.OnScrollListener onScrollListener = new PLA_AbsListView.OnScrollListener() {

		@Override
		public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(PLA_AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// The title bar, which also acts as a back button, appears only once the first visible
			// position is past 0, and hides again when scrolled back to the top.
			if (firstVisibleItem > 0) {
				title.setVisibility(View.VISIBLE);
			} else {
				title.setVisibility(View.GONE);
			}
		}
	};

	private void initImage() {
		xListView.setAdapter(mAdapter);
		// The first page is loaded as type 2, so a first response under 50 items ends paging with
		// stopLoadAll.
		AddItemToContainer(0, 2);
	}

	ContentTask task;

	/**
	 * The request asks for 50 items per page; onPostExecute relies on that same 50 to detect the
	 * last page.
	 */
	private void AddItemToContainer(int pageindex, int type) {
		String url = "http://server.example//LormeTecAppServer/GetImageByClassifyIdServerlt?pageIndex=" + pageindex
				+ "&pageSize=50&classifyId=" + classifyId;
		// A request made while a task is still running is dropped, not queued, which prevents
		// duplicate page loads from rapid scroll callbacks.
		if (task == null || task.getStatus() != AsyncTask.Status.RUNNING) {
			task = new ContentTask(ct, type);
			task.execute(url);
		}
	}

	private class ContentTask extends
			AsyncTask<String, Integer, List<ImageInfo>> {
		private Context mContext;
		private int mType = 1; // 1 表示是下拉刷新， 2 表示滑屏刷新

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
			List<ImageInfo> mList = null;
			try {
				mList = parseNewsJSON(params[0]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return mList;
		}

		@Override
		protected void onPostExecute(List<ImageInfo> result) {
			// Hidden only on the first result; afterwards the field is null and this block is
			// skipped.
			if (giftSearching != null) {
				giftSearching.setVisibility(View.GONE);
				giftSearching = null;
			}
			// A null result means offline or an IO or JSON failure. The empty view is shown only
			// if nothing has loaded yet, so items already on screen stay visible.
			if(result == null){ /*网络无*/
				Toast.makeText(ct, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
				if (mAdapter.isEmpty()) {
					emptyView.setVisibility(View.VISIBLE);
				}
				if (mType == 1) {
					xListView.stopRefresh();
				} else if (mType == 2) {
					xListView.stopLoadMore();
				}
			}else{
				// An empty result with an empty adapter is shown as "no results"; an empty result
				// when items already exist falls through to the else branch and appends nothing.
				if (result.size() == 0 && mAdapter.isEmpty()) {
					emptyView.setVisibility(View.VISIBLE);
					emptyText.setText(getString(R.string.no_search_result));
					if (mType == 1) {
						xListView.stopRefresh();
					} else if (mType == 2) {
						xListView.stopLoadMore();
					}
				} else {
					emptyView.setVisibility(View.GONE);
					if (mType == 1) {
						mAdapter.addItemTop(result);
						mAdapter.notifyDataSetChanged();
						xListView.stopRefresh();
					} else if (mType == 2) {
						// For a short page, e.g. 30 items against a page size of 50, the list is
						// told everything is loaded; a full page of 50 leaves load-more enabled.
						if (result.size() < 50) {
							xListView.stopLoadAll();
						} else {
							xListView.stopLoadMore();
						}
						mAdapter.addItemLast(result);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
			
		}

		/**
		 * 解析JO数据
		 * 
		 * @param url
		 * @return
		 * @throws IOException
		 */
		public List<ImageInfo> parseNewsJSON(String url) throws IOException {
			List<ImageInfo> mPicList = new ArrayList<ImageInfo>();
			// Returns null when offline or on an IO or JSON error; success=false yields an empty
			// list.
			if(Helper.checkConnection(mContext)){
				try {
					String json = Helper.getStringFromUrl(url);
					JSONObject resultObj = new JSONObject(json);
					boolean success = resultObj.getBoolean("success");
					if (success) {
						mPicList = JSON.parseArray(resultObj.getString("data"),
								ImageInfo.class);
					} 
				}catch (IOException e) {
					mPicList = null;
					Log.e("IOException is : ", e.toString());
					e.printStackTrace();
				}catch (JSONException e) {
					mPicList = null;
					e.printStackTrace();
				}
			}else{
				mPicList = null;
			}
			
			return mPicList;
		}
	}

	@Override
	public void onRefresh() {
		AddItemToContainer(0, 1);
	}

	@Override
	public void onLoadMore() {
		// The adapter's current item count is sent as pageIndex: after one full page of 50 items,
		// the next request uses pageIndex=50.
		AddItemToContainer(mAdapter.getCount(), 2);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button and the title bar both close the screen with a slide-down animation.
		case R.id.goBack:
		case R.id.title:
			finish();
			overridePendingTransition(R.anim.slide_up_in, R.anim.slide_down_out);
			break;
			
		case R.id.empty_view:
			// Retry re-attaches the adapter and requests page 0 again, guarded by the same
			// running-task check.
			initImage();
			break;

		default:
			break;
		}
	}
}
