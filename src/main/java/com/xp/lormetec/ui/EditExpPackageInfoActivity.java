/*
 * Shows an expression package's cover and name and lets the user change either one, sending each
 * change to the server before applying it locally. Package info and the picture list arrive
 * through openActivity's extras or the saved state, and the activity finishes at once without
 * package info. A cover comes back from the photo picker under request code 4615, and a name comes
 * from an edit dialog; both go through sendEditRequest. Only a successful request updates
 * expPackageInfo and the views and sets hadChangeData, which onBackPressed turns into RESULT_OK
 * for the caller.
 */
package com.xp.lormetec.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lormetec.annonation.aspect.CheckSensitiveWordAnnotation;
import com.lormetec.apt.service.http.RequestHandler;
import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.presenter.publish.SquarePublishPresenter;
import com.xp.lormetec.ui.request.EditExpPackageInfoRequest;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.utils.DialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class EditExpPackageInfoActivity extends AppBaseActivity implements View.OnClickListener{
	/**
	 * Both the launch extras and the saved state use these same keys, so onCreate can read either
	 * source the same way.
	 */
	private static String EXP_PACKAGE_INFO = "EXP_PACKAGE_INFO";
	private static String EXP_PICS = "EXP_PICS";
	public static int EDIT_REQUEST_CODE = 125;
	/**
	 * Tells sendEditRequest which field to send and which field to update when the request
	 * succeeds.
	 */
	private static final int TYPE_COVRT = 1, TYPE_NAME = 2;
	private LinearLayout mLLAll;
	//标题
	private TextView mTVTitle;
	//返回
	private ImageView mIVBack;
	//封面栏
	private RelativeLayout mRLCover;
	//名称栏
	private RelativeLayout mRLName;
	//当前表情包基础信息
	private ExpPackageInfo expPackageInfo;
	//gif封面
	private GifImageView mGvCover;
	//表情包名称
	private TextView mTVName;
	private Dialog dialog;
	/**
	 * Holds a pending value until the server confirms it, so a failed request leaves
	 * expPackageInfo and the views unchanged.
	 */
	private String tempCover;
	private String tempName;
	//改变数据信息，退出当前页的时候相关页面需要刷新
	private boolean hadChangeData;
	private ArrayList<PicInfo> mPicList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exp_package_info);
	    // Saved state is read before the intent, so the data survives the activity being
	    // recreated.
	    if(savedInstanceState != null){
	    	expPackageInfo = (ExpPackageInfo) savedInstanceState.getSerializable(EXP_PACKAGE_INFO);
	    	mPicList = (ArrayList<PicInfo>) savedInstanceState.getSerializable(EXP_PICS);
	    }else{
		    Bundle data = getIntent().getExtras();
		    if(data != null){
		    	expPackageInfo = (ExpPackageInfo) data.get(EXP_PACKAGE_INFO);
		    	mPicList = (ArrayList<PicInfo>) data.getSerializable(EXP_PICS);
		    }
	    }
	    // Later methods use expPackageInfo without null checks, so the activity must finish before
	    // findViews runs.
	    if(expPackageInfo == null){
	    	finish();
	    	return;
	    }
	    findViews();
	    initViews();
	}
	private void findViews(){
		mLLAll = (LinearLayout) findViewById(R.id.ll_all);
		mTVTitle = (TextView) findViewById(R.id.tv_page_title);
		mIVBack = (ImageView) findViewById(R.id.iv_back);
		mRLCover = (RelativeLayout) findViewById(R.id.rl_cover);
		mRLName = (RelativeLayout) findViewById(R.id.rl_name);
		mGvCover = (GifImageView) findViewById(R.id.gv_cover);
		mTVName = (TextView) findViewById(R.id.tv_name);
	}
	private void initViews(){
		mTVTitle.setText("表情包信息");
		mTVName.setText(expPackageInfo.getTitle());
		setCover();
		mIVBack.setOnClickListener(this);
		mRLCover.setOnClickListener(this);
		mRLName.setOnClickListener(this);
	}
    protected void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	if(expPackageInfo != null){
    		outState.putSerializable(EXP_PACKAGE_INFO, expPackageInfo);
    	}
    	if(mPicList != null){
    		outState.putSerializable(EXP_PICS, mPicList);
    	}
    }
	/**
	 * 打开表情包基础信息编辑页
	 * @param activity
	 * @param expPackageInfo
	 * @param mPicList 表情列表
	 */
	public static void openActivity(BaseActivity activity,ExpPackageInfo expPackageInfo,ArrayList<PicInfo> mPicList){
		Intent intent = new Intent(activity,EditExpPackageInfoActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(EXP_PACKAGE_INFO, expPackageInfo);
		// An empty list is not stored, so mPicList stays null in the new activity and tapping the
		// cover only shows a toast.
		if(mPicList != null && mPicList.size() > 0){
			bundle.putSerializable(EXP_PICS, mPicList);
		}
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, EDIT_REQUEST_CODE);
		activity.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
	}
	@Override
	public View getRootView() {
		return mLLAll;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//设置封面
		if(requestCode == 4615 && resultCode == RESULT_OK){
			if(data != null){
				Bundle bundle = data.getExtras();
				if(bundle != null){
					List<PicInfo> picInfos = (List<PicInfo>) bundle.getSerializable("choose_pic_list");
					if(picInfos != null && picInfos.size() > 0){
						PicInfo picInfo = picInfos.get(0);
						if(picInfo != null && !StringUtils.isEmpty(picInfo.getPath())){
							tempCover = picInfo.getPath();
							sendEditRequest(TYPE_COVRT);
						}
					}
				}
			}
		}
	}
	@Override
	public void onBackPressed() {
		// The result is set only if at least one edit succeeded, so the caller refreshes only when
		// something changed.
		if(hadChangeData){
			setResult(RESULT_OK, new Intent());
		}
		// The isFinishing check keeps a second back press or click from finishing the activity and
		// running the exit animation twice.
		if (!isFinishing()) {
			this.finish();
			overridePendingTransition(R.anim.zt_anim_slide_in_left, R.anim.zt_anim_slide_out_right);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
		case R.id.iv_back:
			onBackPressed();
			break;
		case R.id.rl_cover:
			if(mPicList != null && mPicList.size() > 0){
				// The picker is opened only when pictures exist, because the cover must be picked
				// from this package's own list.
				SquarePublishPresenter.openSelectPhotoActivity(this, 1, 
						0, mPicList, new HashMap<>(), 4615);
			}else{
				AppUtils.showToast("请先添加表情，再设置封面");
			}
			break;
		case R.id.rl_name:
			showChangeNameDialog();
			break;
		}
	}
	/**
	 * 展示修改名称框
	 */
	private void showChangeNameDialog(){
		// The current title fills the field; confirming passes the entered text to changeExpName.
		dialog = DialogUtils.createEditAndCheckDialog(this, "编辑名称", 
				expPackageInfo.getTitle(), false, new DialogUtils.EditAndCheckListener() {
			
			@Override
			public void onConfirm(boolean check, String result) {
				changeExpName(result);
			}
			
			@Override
			public void onCancel() {
				cancelDialog();
			}
		});
		if (!isFinishing()){
			dialog.show();
		}
	}
	/**
	 * The null check and clearing the field let this run more than once without harm.
	 */
	private void cancelDialog() {
		if(dialog != null){
			dialog.cancel();
			dialog.dismiss();
			dialog = null;
		}
	}
	/**
	 * 修改表情包名称
	 * @param name
	 */
	@CheckSensitiveWordAnnotation
	private void changeExpName(String name){
		cancelDialog();
		tempName = name;
		sendEditRequest(TYPE_NAME);
	}
	/**
	 * 发送修改请求
	 * @param type 修改类型
	 */
	private void sendEditRequest(final int type){
		// When offline, nothing is sent and the pending temp value is never applied.
		if(!HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())){
			AppUtils.showToast(getString(R.string.no_network_connected_toast));
			return;
		}
		Map<String,String> map = new HashMap<String, String>();
		//表情包编号
		map.put("id", String.valueOf(expPackageInfo.getId()));
		switch(type){
		case TYPE_COVRT:
			//封面
			map.put("coverImage", tempCover);
			break;
		case TYPE_NAME:
			//表情包名
			map.put("name", tempName);
			break;
		}
		EditExpPackageInfoRequest request = new EditExpPackageInfoRequest();
		request.setRequestHandler(new RequestHandler() {
			
			@Override
			public void onHandlerSucc(Object... params) {
				// The type is captured for each request, but the temp value is read when the
				// callback runs.
				switch(type){
				case TYPE_COVRT:
					expPackageInfo.setCover(tempCover);
					setCover();
					break;
				case TYPE_NAME:
					expPackageInfo.setTitle(tempName);
					mTVName.setText(expPackageInfo.getTitle());
					break;
				}
				AppUtils.showToast("修改成功");
				hideLoadingDialog();
				// This is the only place hadChangeData is set, so failed or offline edits never
				// report a change.
				hadChangeData = true;
			}
			
			@Override
			public void onHandlerFail(Object... params) {
				AppUtils.showToast(getString(R.string.server_not_ready_toast));
				hideLoadingDialog();
			}
		});
		// The loading dialog is shown before posting and hidden in both the success and failure
		// callbacks.
		showLoadingDialog();
		request.postJsonData(false, this, map);
	}
	/**
	 * 设置表情包封面
	 */
	private void setCover(){
		// If mImageLoader is null, nothing is drawn; an empty cover path shows the default
		// drawable.
		if(mImageLoader != null){
			if(!StringUtils.isEmpty(expPackageInfo.getCover())){
				mImageLoader.loadImage(expPackageInfo.getCover(), mGvCover, ImageView.ScaleType.CENTER_CROP, new AtomicBoolean(false));
			}else{
				mGvCover.setImageResource(R.drawable.exp_cover_default);
			}
		}
	}
}
