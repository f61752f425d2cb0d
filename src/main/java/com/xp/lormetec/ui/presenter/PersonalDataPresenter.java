/*
 * Drives a personal page built as a four-slot list of head info, latest attention item,
 * collections and created packages, shown in a vertical RecyclerView through a multi-type adapter.
 * createDataList fills the slots and starts the first loads. Later, other screens mark data stale
 * through static flags, and requestNewData reloads only the parts whose flag is set, clearing each
 * flag before its task is submitted. The flags are static, so every instance shares them and they
 * outlive the page. Click handlers read the attention slot from the adapter and open detail,
 * profile or picture screens.
 */
package com.xp.lormetec.ui.presenter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.PersonalHeadInfo;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.ShareToFanseSquare;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.http.json.object.SquareSoundsWorks;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.ExpPackageDetailActivity;
import com.xp.lormetec.ui.ExpPackageListActivity;
import com.xp.lormetec.ui.SaveActivity;
import com.xp.lormetec.ui.SingleInstanceBaseActivity;
import com.xp.lormetec.ui.callback.IPersonalDataView;
import com.xp.lormetec.ui.presenter.scandetialpic.ScanDetialPicUtils;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.view.adapter.abs.AdapterCallback;
import com.xp.lormetec.view.adapter.abs.BaseRecyclerViewAdapter;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.factory.ItemViewFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PersonalDataPresenter {
	/**
	 * The view is held weakly; every method except updateItem dereferences mRef.get() directly, so
	 * they need the view to still be alive when called.
	 */
	WeakReference<IPersonalDataView> mRef;
	private static final String TAG = "PersonalDataPresenter";
	/**
	 * Stale flags shared by all instances: each static setter below raises one, and the matching
	 * loader clears it. hasNewAttentionInfo starts true, so attention data counts as stale until
	 * its first load.
	 */
	private static boolean hasNewUserWorkAction = false;
	private static boolean hasNewUsedPicAction = false;
	private static boolean hasCollectPicAction = false;
	static boolean hasCollectPackageAction = false;
	private static boolean hasCollectStatusAction = false;
	private static boolean hasCreatePackageAction = false;
	private static boolean hasNewRecommandAction = false;
	private static boolean hasEditUserInfo = false;
	private static boolean hasNewAttentionInfo = true;
	public PersonalDataPresenter(IPersonalDataView view) {
		mRef = new WeakReference<>(view);
	}

	/**更新是否收藏过表情数据*/
	final void loadingCollectPics(){
		// Submits LoadCollectPicsTask without touching any stale flag, unlike the loaders further
		// down.
		ExecuteFactory.execute(new LoadCollectPicsTask(this));
	}
	/**点击动态跳转详情*/
	final void clickAttentionCard(){
		// Slot 1 of the adapter holds the attention item; a null or any other type there means the
		// click does nothing.
		Object attentionData = mRef.get().getAdapter().getItem(SOCIALITY_ATTENTION_INDEX);
		if(null != attentionData && attentionData instanceof PersonalInfoAttention){
			PersonalInfoAttention data = (PersonalInfoAttention) attentionData;
			Object info = data.getInfo();
			if(info instanceof ShareToFanseSquare){
				ShareToFanseSquare ref = (ShareToFanseSquare)info;
				// A shared post opens the comment detail of the square item it wraps, while a
				// plain SquareInfo is opened directly.
				SingleInstanceBaseActivity.openDetialCommentActivity(mRef.get().getBaseActivity(), ref.getSquareInfo(), false, false);
			}else if(info instanceof SquareInfo){
				SquareInfo ref = (SquareInfo)info;
				SingleInstanceBaseActivity.openDetialCommentActivity(mRef.get().getBaseActivity(), ref, false, false);
			}else if(info instanceof SquareSoundsWorks){
				SquareSoundsWorks soundsWork = (SquareSoundsWorks)info;
				soundsWork.getUserInfo();
				// The picture viewer takes a list, so the single picture is wrapped in a
				// one-element list and opened at position 0.
				List<PicInfo> list = new ArrayList<>();
				list.add(soundsWork.getPicInfo());
				openDetialPic(list, 0, 95);
			}else if(info instanceof ExpPackageInfo){
				// Package detail opens by id and title; info of any other type falls through and
				// opens nothing.
				ExpPackageDetailActivity.openDetailActivity(mRef.get().getBaseActivity(), 95, ((ExpPackageInfo)info).getId(), ((ExpPackageInfo)info).getTitle(), false);
			}
		}
	}
	/**点击头像跳转他人主页*/
	final void clickAttentionHead(){
		// Same slot-1 lookup as clickAttentionCard; each known info type supplies its author, and
		// the profile opens only when a non-null user was found.
		Object attentionData = mRef.get().getAdapter().getItem(SOCIALITY_ATTENTION_INDEX);
		if(null != attentionData && attentionData instanceof PersonalInfoAttention){
			PersonalInfoAttention data = (PersonalInfoAttention) attentionData;
			SquareUserInfo user = null;
			Object info = data.getInfo();
			if(info instanceof ShareToFanseSquare){
				ShareToFanseSquare ref = (ShareToFanseSquare)info;
				user = ref.getUserInfo();
			}else if(info instanceof SquareInfo){
				SquareInfo ref = (SquareInfo)info;
				user = ref.getUserInfo();
			}else if(info instanceof SquareSoundsWorks){
				SquareSoundsWorks soundsWork = (SquareSoundsWorks)info;
				user = soundsWork.getUserInfo();
			}else if(info instanceof ExpPackageInfo){
				ExpPackageInfo expPackageInfo = (ExpPackageInfo)info;
				user = expPackageInfo.getUserInfo();
			}
			if(null != user){
				SingleInstanceBaseActivity.openSquarePersonInfoActivity(mRef.get().getBaseActivity(), user);
			}
		}
	}
	/**
	 * The static setters only raise flags; nothing reloads until requestNewData runs on a
	 * presenter.
	 */
	public static void hasCollectPackageAction(){
		hasCollectPackageAction = true;
	}
	
	public static void hasCollectPicAction(){
		hasCollectPicAction = true;
	}
	
	public static void hasCollectStatusAction(){
		hasCollectStatusAction = true;
	}
	
	public static void hasCreatePackageAction(){
		hasCreatePackageAction = true;
	}
	/**登录/退出触发刷新*/
	public static void hasLoginOrOutChange(boolean hasLogin){
		// Every list depends on the account, so all flags are raised; recommendations are marked
		// only on login, and hasEditUserInfo is left untouched.
		hasNewUsedPicAction();// 最近使用
		hasCollectPicAction();//收藏图片
		hasCollectPackageAction();//收藏
		hasCollectStatusAction();//收藏状态
		hasCreatePackageAction();//创建
		hasNewUserWorkAction();//作品
		hasNewAttentionInfo();//动态
		if(hasLogin)
			hasNewRecommandAction();//推荐
	}
	public static void hasNewAttentionInfo() {
		hasNewAttentionInfo = true;
	}
	public static void hasNewRecommandAction() {
		hasNewRecommandAction = true;
	}
	public static void hasNewUsedPicAction() {
		hasNewUsedPicAction = true;
	}
	/**新的刷新*/
	public static void hasNewUserWorkAction() {
		hasNewUserWorkAction = true;
	}
	/**启动收藏表情包列表界面*/
	public static void openCollectPackageActivity(BaseActivity baseActivity,int pageType){
		// PAGE_TYPE carries the caller's page type to ExpPackageListActivity, which then slides in
		// from the right.
		Bundle bundle = new Bundle();
		bundle.putSerializable("PAGE_TYPE", pageType);
		baseActivity.openActivity(ExpPackageListActivity.class, bundle);
		baseActivity.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
	}
	/**启动图片展开界面*/
	final void openDetialPic(List<PicInfo> dataList, int position, int from){
		// The page id comes from the hosting fragment.
		ScanDetialPicUtils.openScanDetialPicActivity(mRef.get().getBaseActivity(), dataList, position
				, mRef.get().getBaseFragment().getPageId(), new OpenDetialPicCallback(this, from));
	}
	/**启动我的作品界面*/
	public static void openMyWorksActivity(BaseActivity baseActivity, SaveActivity.SaveType type){
		// Same launch pattern as openCollectPackageActivity, with the save type under
		// SAVE_TYPE_KEY.
		Bundle bundle = new Bundle();
		bundle.putSerializable("SAVE_TYPE_KEY", type);
		baseActivity.openActivity(SaveActivity.class, bundle);
		baseActivity.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
	}
	/**编辑后更新数据通知*/
	public static void setHasEditUserInfo(){
		// Read only by requestNewData, which redraws slot 0 and clears it; hasLoginOrOutChange
		// does not set this flag.
		hasEditUserInfo = true;
	}
	/**显示登录对话框*/
	final void showLoginDialog(int requestCode){
		 // The login window receives a LoginCallback bound to this presenter, together with the
		 // caller's requestCode.
		 IPresenter.showLoginWin(mRef.get().getBaseActivity(), new LoginCallback(this), requestCode);
	}
	/**更新item数据*/
	final void updateItem(final int index){
		// Runs only if the view, its activity and that activity's handler all exist; otherwise the
		// update is dropped. The redraw is posted, so it runs later on the handler's thread, not
		// inside the caller.
		if(null != mRef.get() && null != mRef.get().getBaseActivity() && null != mRef.get().getBaseActivity().getHandler()){
			mRef.get().getBaseActivity().getHandler().post(new UpdateItemTask(this,index));
		}
	}
	/**刷新本地数据*/
	public void requestNewData(){
		// The message string is built only when debug logging is on; otherwise an empty string is
		// passed.
		DebugLog.log(TAG, DebugLog.isDebug()?"hasNewUserWorkAction = "+hasNewUserWorkAction+", "
				+ "hasNewUsedPicAction = "+hasNewUsedPicAction+", hasCollectPicAction = "+hasCollectPicAction
				+", hasCollectPackageAction = "+hasCollectPackageAction+", hasCollectStatusAction = "+hasCollectStatusAction
				+", hasCreatePackageAction = "+hasCreatePackageAction+", hasNewRecommandAction = "+hasNewRecommandAction
				+", hasEditUserInfo = "+hasEditUserInfo
				+", hasNewAttentionInfo = "+hasNewAttentionInfo:"");
		if(hasEditUserInfo){//高优先级就首先刷新
			updateItem(PERSONAL_HEAD_INDEX);
			// Cleared right after the redraw is posted, so one edit causes one head refresh.
			hasEditUserInfo = false;
		}
		// Each loader clears its own flag before submitting its task, so a flag raised again while
		// a task runs survives for the next call; false flags cost nothing.
		if(hasNewUserWorkAction){//我的作品
			getUserWorksCount();
		}
		if(hasNewUsedPicAction){//最近使用
			this.getRecentDataCount();
		}
		if(hasCollectPicAction){//收藏图片
			getRefreshCollectPics();
		}
		if(hasCollectPackageAction){//收藏
			getPackageData();
		}
		if(hasCollectStatusAction){//收藏状态
			getStatusData();
		}
		if(hasCreatePackageAction){//创建
			getCreateData();
		}
		if(hasNewRecommandAction){//推荐
			getRecommandPics();
		}
		if(hasNewAttentionInfo){//动态
			getUserAttentionInfo();
		}
	}

	/**PersonalInfoCreation表示创建的表情包*/
	public static class PersonalInfoCreation{
		List<Object> mCreatePackage;
		private boolean hasNewCreatePackage = false;
		/**
		 * Defaults to 0, which equals PersonalInfoCollection.NORMAL, so a new instance reports
		 * neither error.
		 */
		int mCreatePackageError;//创建包
		public PersonalInfoCreation() {
			super();
			mCreatePackage = new ArrayList<>();
		
		}
		/**创建的表情包*/
		public List<Object> getCreatePackage() {
			return mCreatePackage;
		}
		/** 是否有未刷新的创建表情包*/
		public boolean hasNewCreatePackage() {
			return hasNewCreatePackage;
		}
		public boolean isCreatePackageNetWorkError(){
			// Uses the PersonalInfoCollection error constants, so all slots share one numbering.
			return mCreatePackageError == PersonalInfoCollection.NETWORK_ERROR;
		}
		public boolean isCreatePackageServerError(){
			return mCreatePackageError == PersonalInfoCollection.SERVER_ERROR;
		}
		public void setHasNewCreatePackage(boolean hasNewCreatePackage) {
			this.hasNewCreatePackage = hasNewCreatePackage;
		}
		
	}

	/**PersonalInfoCollection表示收藏的图片、表情包和状态*/
	public static class PersonalInfoCollection{
		/**
		 * Error codes for the three collection lists; the int fields default to 0, so a fresh
		 * instance counts as NORMAL for all three.
		 */
		public static final int NORMAL = 0;
		public static final int NETWORK_ERROR = 1;
		public static final int SERVER_ERROR = 2;
		List<PicInfo> mCollectPic;
		/**
		 * Each list has its own loading flag, stale flag and error code, read through the getters
		 * below.
		 */
		boolean isNewCollectPicLoading = false;
		List<Object> mCollectPackage;
		boolean isNewCollectPackageLoading = false;
		List<Object> mCollectStatus;
		boolean isNewCollectStatusLoading = false;
		private boolean hasNewCollectPic = false;
		private boolean hasNewCollectPackage = false;
		private boolean hasNewCollectStatus = false;
		int mCollectPicError;//收藏图错误
		int mCollectPackageError;//包错误 
		int mCollectStatusError;// 状态错误
		public PersonalInfoCollection() {
			super();
			// Lists start empty, so the getters return an empty list rather than null before any
			// data arrives.
			mCollectPic = new ArrayList<>();
			mCollectPackage = new ArrayList<>();
			mCollectStatus = new ArrayList<>();
		}
		public List<Object> getCollectPackage() {
			return mCollectPackage;
		}
		public List<PicInfo> getCollectPic() {
			return mCollectPic;
		}
		public List<Object> getCollectStatus() {
			return mCollectStatus;
		}
		/** 是否有未刷新的收藏包*/
		public boolean hasNewCollectPackage() {
			return hasNewCollectPackage;
		}
		/** 是否有未刷新的收藏图*/
		public boolean hasNewCollectPic() {
			return hasNewCollectPic;
		}
		/** 是否有未刷新的收藏状态*/
		public boolean hasNewCollectStatus() {
			return hasNewCollectStatus;
		}
		public boolean isCollectPackageNetWorkError(){
			return mCollectPackageError == NETWORK_ERROR;
		}
		public boolean isCollectPackageServerError(){
			return mCollectPackageError == SERVER_ERROR;
		}
		public boolean isCollectPicNetWorkError(){
			return mCollectPicError == NETWORK_ERROR;
		}
		public boolean isCollectPicServerError(){
			return mCollectPicError == SERVER_ERROR;
		}
		public boolean isCollectStatusNetWorkError(){
			return mCollectStatusError == NETWORK_ERROR;
		}
		public boolean isCollectStatusServerError(){
			return mCollectStatusError == SERVER_ERROR;
		}
		public boolean isNewCollectPackageLoading() {
			return isNewCollectPackageLoading;
		}
		public boolean isNewCollectPicLoading() {
			return isNewCollectPicLoading;
		}
		public boolean isNewCollectStatusLoading() {
			return isNewCollectStatusLoading;
		}
		public void setHasNewCollectPackage(boolean hasNewCollectPackage) {
			this.hasNewCollectPackage = hasNewCollectPackage;
		}
		public void setHasNewCollectPic(boolean hasNewCollectPic) {
			this.hasNewCollectPic = hasNewCollectPic;
		}
		public void setHasNewCollectStatus(boolean hasNewCollectStatus) {
			this.hasNewCollectStatus = hasNewCollectStatus;
		}
	}

	/**
	 * Recommendation data with the same error numbering; it is not one of the four slots
	 * createDataList builds.
	 */
	public static class PersonalInfoRecommand{
		List<PicInfo> mDataList = new ArrayList<>();
		private int mGetRecommandError;
		private boolean hasNewRecommand;
		public PersonalInfoRecommand() {
		}

		public List<PicInfo> getDataList() {
			return mDataList;
		}

		public boolean hasNewRecommand() {
			return hasNewRecommand;
		}

		public boolean isGetRecommandNetWorkError(){
			return mGetRecommandError == PersonalInfoCollection.NETWORK_ERROR;
		}
		public boolean isGetRecommandServerError(){
			return mGetRecommandError == PersonalInfoCollection.SERVER_ERROR;
		}

		public void setHasNewRecommand(boolean hasNewRecommand) {
			this.hasNewRecommand = hasNewRecommand;
		}
		
	}
	public static class PersonalInfoAttention{
		/**
		 * Holds the attention item; shared posts, square items, sound works and packages are the
		 * types the click handlers act on.
		 */
		Object mAttentionInfo;
		boolean isLogin;
		public PersonalInfoAttention() {
		}

		public Object getInfo(){
			return mAttentionInfo;
		}
		/**是否登录过*/
		public boolean isLogin(){
			return isLogin;
		}
	}
	
	/**获取收藏包*/
	public void getPackageData(){
		// Not called by createDataList; collected packages load only after hasCollectPackageAction
		// marks them stale.
		hasCollectPackageAction = false;
		ExecuteFactory.execute(new LoadPackageDataTask(this));
	}
	//设置适配器
	public BaseRecyclerViewAdapter<?> createAdapter() {
		return new NormalMultiTypeAdapter(mRef.get().getBaseActivity(), new ItemViewFactory());
	}
	public AdapterCallback createComplexItemClickListener(){
		// Item clicks in the list go to a ComplexItemClickListener bound to this presenter.
		return new ComplexItemClickListener(this);
	}
	
	/**
	 * Fixed-position slots: 0 head info, 1 attention, 2 collection, 3 creation; the index
	 * constants and the getters below rely on this order.
	 */
	List<Object> mDataList = new ArrayList<>(4);
	private static final int PERSONAL_HEAD_INDEX = 0;
	private static final int SOCIALITY_ATTENTION_INDEX = 1;
	/**设置UI视图*/
	public void configView(RecyclerView recyclerView){
		// A null RecyclerView is ignored; otherwise it gets a vertical linear layout.
		if(null != recyclerView){
			LinearLayoutManager layoutManager = new LinearLayoutManager(mRef.get().getBaseActivity());
			layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
			recyclerView.setLayoutManager(layoutManager);
		}
	}
	public List<Object> createDataList(){
		// The same list object is cleared and refilled, so anyone holding an earlier result sees
		// the new slots.
		mDataList.clear();
		//头像信息
		PersonalHeadInfo headInfo = MakePicConfig.getConfig().getLoginUserInfo();
		mDataList.add(headInfo);
		//社交
		PersonalInfoAttention attention = new PersonalInfoAttention();
		mDataList.add(attention);
		//收藏
		PersonalInfoCollection collection = new PersonalInfoCollection();
		// The collection slot starts marked as having new pictures before any load has run.
		collection.setHasNewCollectPic(true);
		mDataList.add(collection);
		//创建
		PersonalInfoCreation creation = new PersonalInfoCreation();
		mDataList.add(creation);
		
		// First loads; collected packages and statuses are not started here, only through their
		// flags in requestNewData.
		getUserWorksCount();//作品
		getRefreshCollectPics();//图片
		getRecommandPics();//推荐
		getCreateData();//创建
		getUserAttentionInfo();//动态
		return mDataList;
	}
	
	PersonalInfoAttention getAttention(){
		// Returns null when createDataList has not run or the slot holds another type; for example
		// an empty list has size 0, fails size > 1, and yields null.
		return mDataList.size() > 1 && mDataList.get(1) instanceof PersonalInfoAttention ? (PersonalInfoAttention) mDataList.get(1) : null;
	}

	PersonalInfoCollection getCollection(){
		return mDataList.size() > 2 && mDataList.get(2) instanceof PersonalInfoCollection ? (PersonalInfoCollection) mDataList.get(2) : null;
	}

	PersonalInfoCreation getCreation(){
		return mDataList.size() > 3 && mDataList.get(3) instanceof PersonalInfoCreation ? (PersonalInfoCreation) mDataList.get(3) : null;
	}

	/**最近使用数*/
	public void getRecentDataCount(){
		hasNewUsedPicAction = false;
		ExecuteFactory.execute(new LoadRecentDataCountTask(this));
	}
	
	public void getRecommandPics(){
	}
	public void getRefreshCollectPics(){
		hasCollectPicAction = false;
		ExecuteFactory.execute(new LoadRefreshCollectPicsTask(this));
	}

	/**获取创建数据*/
	public void getCreateData(){
		hasCreatePackageAction = false;
		ExecuteFactory.execute(new LoadCreateDataTask(this));
	}
	
	/**获取状态数据*/
	public void getStatusData(){
		hasCollectStatusAction = false;
		DebugLog.log(TAG, DebugLog.isDebug()?"getData":"");
		ExecuteFactory.execute(new LoadStatusDataTask(this));
	}
	/**获取社交数据*/
	public void getUserAttentionInfo(){
		hasNewAttentionInfo = false;
		ExecuteFactory.execute(new LoadUserAttentionInfoTask(this));
	}
	/**获取作品数量*/
	public void getUserWorksCount(){
		hasNewUserWorkAction = false;
		ExecuteFactory.execute(new LoadUserWorksCountTask(this));
	}
	
}
