/*
 * Shows a list of dated rows, each with up to three tappable image thumbnails and captions. When
 * there is no connection, showHotData rebuilds the list from the JSON last cached under
 * SP_PRE_HOT. When online, getChanneldata posts to the server, caches the returned "data" array
 * and builds an ItemAdapter from it. The empty view appears when there is nothing to show, and
 * tapping it repeats the request. Creating the view also starts a pingback on its own thread with
 * device and version details.
 */
package com.xp.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.xp.constant.HotImageInfo;
import com.xp.constant.HttpConstant;
import com.xp.constant.ImageListInfo;
import com.xp.service.PingbackThread;
import com.xp.lormetec.R;
import com.xp.ui.BaseFragment;
import com.xp.ui.activity.HotDetailsActivity;
import com.xp.util.AppUtils;
import com.xp.util.LogUtils;
import com.xp.util.NetUtils;
import com.xp.util.PromptManager;
import com.xp.util.SPUtils;
import com.xp.util.StringUtils;
import com.xp.util.ToastTools;
import com.xp.util.XutilsHttpClient;

import java.util.List;

public class HotFragment extends BaseFragment implements HttpConstant, View.OnClickListener {
	private ListView mListView = null;
	private Context ct;
	/**
	 * Preferences key holding the raw "data" JSON from the last successful response, which is
	 * replayed when offline.
	 */
	private final String SP_PRE_HOT = "SP_PRE_HOT";
	private LinearLayout emptyView;
	@Override
	@SuppressLint("InflateParams")
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_hot, null);
		ct = getActivity();
		mListView = (ListView) view.findViewById(R.id.theme_list);
		emptyView = (LinearLayout) view.findViewById(R.id.empty_view);
		// The fragment itself handles this click, so a tap on the empty view goes to onClick and
		// retries the request.
		emptyView.setOnClickListener(this);
		showHotData();
		// The pingback runs on a separate thread so creating the view never waits on its network
		// call.
		PingbackThread pingbackRunnable = new PingbackThread(AppUtils.getdeviceIdentification(ct), "2",
				StringUtils.getNowTime(), "1", AppUtils.getVersionName(ct));
		pingbackRunnable.setPlateformVersion(AppUtils.getPlateformVersion());
		pingbackRunnable.setDeviceName(AppUtils.getMobileName());
		new Thread(pingbackRunnable).start();
		return view;
	}

	private void showHotData(){
		if (!NetUtils.isConnected(ct)) {
			String json = (String) SPUtils.get(ct, SP_PRE_HOT, "");
			// The stored default is an empty string, so an empty result means no successful load
			// has been cached yet.
			if("".equals(json)){
				emptyView.setVisibility(View.VISIBLE);
			}else{
				emptyView.setVisibility(View.GONE);
				List<HotImageInfo> mHotImageInfoList = JSON.parseArray(json, HotImageInfo.class);
				ItemAdapter adapter = new ItemAdapter(ct,mHotImageInfoList);
				mListView.setAdapter(adapter);
			}
		}else{
			getChanneldata();
		}
	}
	/** 
	 * 获取channel数据
	 */
	private void getChanneldata(){
		// The dialog is closed in both onSuccess and onFailure, so every request ends with it
		// dismissed.
		PromptManager.showProgressDialog(ct, "", getString(R.string.loadinging));

		RequestParams params = new RequestParams();
		HttpUtils http = XutilsHttpClient.getInstence();
		http.send(HttpRequest.HttpMethod.POST, "http://api.example//AppServer/GetHotImageByDate",
		    params,
		    new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					PromptManager.closeProgressDialog();
					// Hidden only on success, so a response without success keeps the old list,
					// or the empty view when there is none, and shows a toast.
					try {
						JSONObject resultObj = JSON
								.parseObject(responseInfo.result);
						// getBoolean returns null when "success" is missing, and
						// Boolean.TRUE.equals treats that the same as false.
						if (resultObj != null && Boolean.TRUE.equals(resultObj.getBoolean("success"))) {
							emptyView.setVisibility(View.GONE);
							// The raw string is stored before it is parsed, so the offline path
							// later parses exactly this text.
							SPUtils.put(ct, SP_PRE_HOT, resultObj
									.getString("data"));
							List<HotImageInfo> mHotImageInfoList = JSON.parseArray(resultObj
									.getString("data"), HotImageInfo.class);
							ItemAdapter adapter = new ItemAdapter(ct,mHotImageInfoList);
							mListView.setAdapter(adapter);
						}else{
							// An adapter already set means an earlier list is on screen; it stays
							// there and only the toast is shown.
							if (mListView.getAdapter() == null) emptyView.setVisibility(View.VISIBLE);
							ToastTools.showShort(ct, R.string.get_info_failure);
						}
					} catch (JSONException e) {
						if (mListView.getAdapter() == null) emptyView.setVisibility(View.VISIBLE);
						ToastTools.showShort(ct, R.string.get_info_failure);
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					PromptManager.closeProgressDialog();
					// A transport failure always shows the empty view so the user can tap it to
					// retry; the message is only logged.
					emptyView.setVisibility(View.VISIBLE);
					Log.d("failure", msg);
				}
		});	
	}
	
	
	/**
	 * Binds each HotImageInfo to a row made of a month image, two day-digit images and three image
	 * slots.
	 */
	public class ItemAdapter extends BaseAdapter {		
		
		private Context mContext;
		private List<HotImageInfo> datas;
		//月 1 - 12 月
		private int[] monthDrawable = new int[]{R.drawable.month_jan,R.drawable.month_feb,R.drawable.month_mar,R.drawable.month_apr
	        	,R.drawable.month_may,R.drawable.month_jun,R.drawable.month_jul,R.drawable.month_aug,
	            R.drawable.month_sep,R.drawable.month_oct,R.drawable.month_nov,R.drawable.month_dec};
		//0-9
		private int[] dayDrawable = new int[]{R.drawable.text_num0,R.drawable.text_num1,R.drawable.text_num2
			    ,R.drawable.text_num3,R.drawable.text_num4,R.drawable.text_num5,R.drawable.text_num6,R.drawable.text_num7,
			    R.drawable.text_num8,R.drawable.text_num9};
		
		
		/**
		 * The list is held as given; getCount reads its size, so it must not be null.
		 */
		public ItemAdapter(Context context,List<HotImageInfo> datas) {
			mContext = context;
			this.datas = datas;
		}
		
		@Override
		public int getCount() {
			return datas.size();
		}

		@Override
		public HotImageInfo getItem(int position) {
			return datas.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, so they are not stable across a new adapter.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Views are recycled, so child lookups happen once per inflated row and are cached in
			// a ViewHolder through setTag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(mContext, R.layout.theme_list_item, null);
				viewHolder.imageDayLeft = (ImageView) convertView.findViewById(R.id.day_left);
				viewHolder.imageDayRight = (ImageView) convertView.findViewById(R.id.day_right);
				viewHolder.imageMonth = (ImageView) convertView.findViewById(R.id.month);
				viewHolder.DraweeViewArray[0] = (SimpleDraweeView) convertView.findViewById(R.id.image1);
				viewHolder.DraweeViewArray[1] = (SimpleDraweeView) convertView.findViewById(R.id.image2);
				viewHolder.DraweeViewArray[2] = (SimpleDraweeView) convertView.findViewById(R.id.image3);
				viewHolder.textArray[0] = (TextView) convertView.findViewById(R.id.id_text1);
				viewHolder.textArray[1] = (TextView) convertView.findViewById(R.id.id_text2);
				viewHolder.textArray[2] = (TextView) convertView.findViewById(R.id.id_text3);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			HotImageInfo imageListInfo = datas.get(position);
			 // The date is split on a dot as month then day: "3.7" selects monthDrawable[2] and
			 // digits 0 and 7, while "11.25" selects monthDrawable[10] and digits 2 and 5.
			 String[] mDate = imageListInfo.getDate().split("\\.");
		        if(mDate!=null && mDate.length>=2){
			        viewHolder.imageMonth.setImageResource(monthDrawable[Integer.parseInt(mDate[0])-1]);
			        //设置日
			        String day = mDate[1];
			        // A one-digit day is shown with a leading zero image; charAt minus 48 turns a
			        // character '0' to '9' into an index from 0 to 9.
			        if(day!=null && day.length() == 1){
			        	viewHolder.imageDayLeft.setVisibility(View.VISIBLE);
			        	viewHolder.imageDayLeft.setImageResource(dayDrawable[0]);
			        	viewHolder.imageDayRight.setImageResource(dayDrawable[day.charAt(0)-48]);
			        }else if(day!=null && day.length()> 1){
			        	viewHolder.imageDayLeft.setVisibility(View.VISIBLE);
			        	viewHolder.imageDayLeft.setImageResource(dayDrawable[day.charAt(0)-48]);
			        	viewHolder.imageDayRight.setImageResource(dayDrawable[day.charAt(1)-48]);
			        }
		        }else{
		        	// Without a dot, only a log line is written and the date images are not set
		        	// for this row.
		        	LogUtils.d("hot date error:"+imageListInfo.getDate());
		        }
			int len = imageListInfo.getImageList().size();
			// A row has three image slots, so images after the third are not shown.
			len = len>3 ? 3:len;
			for (int i = 0; i < len; i++) {
				// Declared final so the click listener below can open the right image list.
				final ImageListInfo mImageList = imageListInfo.getImageList().get(i);
				DraweeController controller = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setUri(
						Uri.parse(mImageList.getImageListCover()))
						.build();
				// Each thumbnail is sized by a fixed width-to-height ratio rather than by the
				// loaded image.
				viewHolder.DraweeViewArray[i].setAspectRatio(0.65f);
				viewHolder.DraweeViewArray[i].setController(controller);
				viewHolder.textArray[i].setText(mImageList.getImageListName());
				// A tap opens HotDetailsActivity with this image list's name and id as the
				// "themeName" and "themeId" extras.
				viewHolder.DraweeViewArray[i].setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(mContext, HotDetailsActivity.class);
						intent.putExtra("themeName", mImageList.getImageListName());
						intent.putExtra("themeId", mImageList.getImageListId());
						mContext.startActivity(intent);
					}
				});
			
			}
			// Slots beyond len are reset because a recycled row could still hold an earlier row's
			// image, caption and click handler.
			for (int i = len; i < 3; i++) {
				viewHolder.DraweeViewArray[i].setController(null);
				viewHolder.DraweeViewArray[i].setOnClickListener(null);
				viewHolder.textArray[i].setText("");
			}

			return convertView;
		}

		/**
		 * Caches the row's child views; the two arrays match the three image slots and their
		 * captions by index.
		 */
		class ViewHolder {
			private ImageView imageDayLeft;
			private ImageView imageDayRight;
			private ImageView imageMonth;
			private SimpleDraweeView[] DraweeViewArray = new SimpleDraweeView[3];
			private TextView[] textArray = new TextView[3];
		}
	}


	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.empty_view:
			// Retries the network request directly without checking the connection first; a
			// failure shows the empty view again.
			getChanneldata();
			break;
		}
	}
	
}
