/*
 * Backs the "mine" screen. It picks a logged-in or logged-out data provider and fills the view's
 * header, work counts, created-expression list and model list on background threads. Results reach
 * the UI only through runOnUi, which drops them if the activity is gone. updateView runs the four
 * parts together and uses a CountDownLatch of four to keep a second update from starting until all
 * of them have counted down. A separate path checks whether a given input method is installed,
 * shows a download tip, downloads the installer, and records in preferences that the tip was seen.
 * Two static flags share the tip state with pingVisit.
 */
package com.xp.lormetec.nui.presenter.mine;

import android.text.TextUtils;

import com.sina.weibo.sdk.utils.NetworkHelper;
import com.lormetec.annonation.aspect.CheckLoginAnnotation;
import com.xp.lormetec.LoginUserInfo;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.ResourceUrlClient;
import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.local.data.ApkDownloader;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.nui.view.IBaseListView;
import com.xp.lormetec.ui.ExpPackageDetailActivity;
import com.xp.lormetec.ui.ExpPackageListActivity;
import com.xp.lormetec.ui.SaveActivity;
import com.xp.lormetec.ui.SingleInstanceBaseActivity;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.ToastUtils;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.CreatePackageDialogs;
import com.xp.lormetec.utils.SharedPreferencesUtils;
import com.xp.tugele.utils.stat.ExpPackagePingback;
import com.xp.tugele.utils.stat.InputPingback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public class MinePresenter {
	private static final String TAG = "MinePresenter";
	private WeakReference<IBaseListView> mWekRef;
	private MineDataHandler mLoginHandler;
	private MineDataHandler mNoLoginHandler;
	/**
	 * Provider picked by the last updateView; the background workers read it, and it stays null
	 * until updateView has run once.
	 */
	private MineDataHandler mHandler;
	/**
	 * Set while an updateView round is running, so overlapping calls are ignored rather than
	 * queued.
	 */
	private AtomicBoolean isUpdating = new AtomicBoolean(false);
	/**
	 * Must match the four parts started in updateView; each counts the latch down exactly once.
	 */
	private final int UPDATE_PART = 4;
	public static boolean isShowInputMethodTip = false;
	public static boolean isCheckInputFinished = false;
	public MinePresenter(IBaseListView ref){
		mWekRef = new WeakReference<IBaseListView>(ref);
		showDownlaodInputMethod();
	}
	
	/**
	 * The check runs on a worker thread. The tip is shown when the package is missing at version
	 * 8.0 and the current input method differs from the one saved by neverShowDownloadTip, or when
	 * either value is empty.
	 */
	private void showDownlaodInputMethod() {
		ExecuteFactory.execute(new Runnable() {
			
			@Override
			public void run() {
				if(mWekRef != null && mWekRef.get() != null
						&& mWekRef.get().getBaseActivity() != null){
					if(!ToastUtils.isPackageInstalled(mWekRef.get().getBaseActivity(), "com.sohu.inputmethod.sogou", 8.0F)){
						String currentinput = ToastUtils.getCurrentInputMethod(MakePicConfig.getConfig().getApp());
						String inputTip = SharedPreferencesUtils.getInputMethodTip(mWekRef.get().getBaseActivity());
						if(TextUtils.isEmpty(currentinput) || TextUtils.isEmpty(inputTip) || !inputTip.equals(currentinput)){ 
							mWekRef.get().showRefresh(true);
							isShowInputMethodTip = true;
						}else{
							isShowInputMethodTip = false;
						}
					}
					// Marked finished even when the package is installed, so pingVisit then
					// reports false.
					isCheckInputFinished = true;
					pingVisit();
				}
			}
		});
	}
	public void clickUserName() {
		SingleInstanceBaseActivity.openSquarePersonInfoActivity(mWekRef.get().getBaseActivity(), MakePicConfig.getConfig().getLoginUserInfo().getUserInfo());
	}
	
	@CheckLoginAnnotation(loginType = -1, needCheckPhone = false)
	public void clickMyWork() {
		IPresenter.openMyProduction(mWekRef.get().getBaseActivity(), 0);
	}
	
	@CheckLoginAnnotation(loginType = -1, needCheckPhone = false)
	public void clickCollectPic() {
		SaveActivity.openMyWorksActivity(mWekRef.get().getBaseActivity(), SaveActivity.SaveType.picture);
	}
	
	@CheckLoginAnnotation(loginType = -1, needCheckPhone = false)
	public void clickCollectExp() {
		ExpPackageListActivity.openCollectPackageActivity(mWekRef.get().getBaseActivity(), 1);
	}
	
	@CheckLoginAnnotation(loginType = -1, needCheckPhone = false)
	public void clickCreateExp() {
		CreatePackageDialogs.showCreatePackageDialog(mWekRef.get().getBaseActivity(), null);
	}
	
	// the login check aspect does the work
	@CheckLoginAnnotation(loginType = 1, needCheckPhone = false)
	public void clickLogin() {
	}
	
	private boolean isActivityRunning(){
		return mWekRef != null && mWekRef.get() != null && mWekRef.get().getBaseActivity() != null && !mWekRef.get().getBaseActivity().isFinishing();
	}

	private MineDataHandler getHandler(LoginUserInfo loginUserInfo) {
		// A provider is built lazily for each login state and kept for reuse, so switching back
		// and forth does not create new ones.
		if(loginUserInfo== null  || !loginUserInfo.isLoggedIn()){
			if(mNoLoginHandler == null){
				mNoLoginHandler = new EmptyMineItemProvider();
			}
			mHandler = mNoLoginHandler;
		}else{
			if(mLoginHandler == null){
				mLoginHandler = new MineItemProvider();
			}
			mHandler = mLoginHandler;
		}
		return mHandler;
	}
	private void updateHead(CountDownLatch latch,final LoginUserInfo loginUserInfo) {
		if(latch != null){
			// The header part counts down at once, before its UI post runs, so the latch waits
			// only on data loading and not on drawing.
			latch.countDown();
		}
		runOnUi(new Runnable() {
			
			@Override
			public void run() {
				mWekRef.get().setPresenter(loginUserInfo);
			}
		});
	}
	private void updateWorkNum(CountDownLatch latch, final String name) {
		ExecuteFactory.execute(new Runnable() {
			
			@Override
			public void run() {
				final int[] counts = new int[3];
				if(mHandler != null){
					int[] values =  mHandler.getWorkCounts(name);
					if(values != null){
						// Copies at most three values. A shorter array leaves zeros, so {5} gives
						// 5, 0, 0, and extra entries are ignored.
						for(int i = 0; i < counts.length && i < values.length ; i ++){
							counts[i] = values[i];
						}
					}
				}
				if(latch != null){
					latch.countDown();
				}
				runOnUi(new Runnable() {
					
					@Override
					public void run() {
						mWekRef.get().updateCount(counts[0], counts[1], counts[2]);
					}
				});
			}
		});
	}

	private void runOnUi(Runnable runnable) {
		// If the activity is finishing or has no handler, the runnable is silently dropped.
		if(activityIsOk() && mWekRef.get().getBaseActivity().getHandler() != null) {
			mWekRef.get().getBaseActivity().getHandler().post(runnable);
		}
	}
	
	private void updateCreateExp(CountDownLatch latch) {
		ExecuteFactory.execute(new Runnable() {		
			@Override
			public void run() {
				final List<Object> list = new ArrayList<Object>();
				// The flag returned by fillCreateExp becomes the view's "show more" switch.
				boolean flag = false;
				if(mHandler != null){
					flag = mHandler.fillCreateExp(list);
				}
				if(latch != null){
					latch.countDown();
				}
				final boolean showMore = flag;
				runOnUi(new Runnable() {		
					@Override
					public void run() {
						mWekRef.get().showListWithMore(list, showMore);
					}
				});
			}
		});
	}
	
	private void updateModel(CountDownLatch latch) {
	    ExecuteFactory.execute(new Runnable() {	
			@Override
			public void run() {
				final List<Object> list = new ArrayList<Object>();
				try {
					// Loading is skipped while the view reports it is already loading, and an
					// empty list is shown instead.
					if(mHandler != null && !mWekRef.get().isLoading()){
					    list.addAll(mHandler.loadList());
					}
				} finally {
					if(latch != null){
						latch.countDown();
					}
				}
				runOnUi(new Runnable() {		
					@Override
					public void run() {
						mWekRef.get().showList(list);
					}
				});
			}
		});
	}

	public void updateView() {
		if(isUpdating.compareAndSet(false, true)){
			ExecuteFactory.execute(new Runnable() {
				@Override
				public void run() {
					// A new latch is made for each round and is not shared between rounds.
					CountDownLatch latch = new CountDownLatch(UPDATE_PART);
					LoginUserInfo loginUserInfo = MakePicConfig.getConfig().getLoginUserInfo();
					mHandler = getHandler(loginUserInfo);
					updateHead(latch, MakePicConfig.getConfig().getLoginUserInfo());
					String userId = (loginUserInfo != null && loginUserInfo.getUserInfo() != null)
							? loginUserInfo.getUserInfo().getUserId() : null;
					updateWorkNum(latch, userId);
					updateCreateExp(latch);
					updateModel(latch);
					try {
						// Blocks only this worker thread until all four parts have counted down,
						// then allows the next updateView.
						latch.await();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Reached after an interrupt as well, because the exception is only printed,
					// so the flag never stays stuck.
					isUpdating.set(false);
				}
			});
		}
	}
	

	/**
	 * Reloads only the list with the provider from the last updateView; if none was chosen yet,
	 * the result is empty.
	 */
	public void updateModel() {
		ExecuteFactory.execute(new Runnable() {
			public void run() {
				final List<Object> list = new ArrayList<Object>();
				if(mHandler != null){
				    list.addAll(mHandler.loadList());
				}
				DebugLog.log(TAG, DebugLog.isDebugEnabled() ? "list.size = " + list.size() : "");
				// For an empty result, the toast depends on connectivity: a server-not-ready
				// message when online, a no-network message when offline. The empty list is still
				// posted.
				if(list.size() == 0){
				    if(HttpUtils.isNetworkConnected(mWekRef.get().getBaseActivity())){
				    	ToastUtils.showToast(mWekRef.get().getBaseActivity(), R.string.server_not_ready_toast);
				    }else{
				    	ToastUtils.showToast(mWekRef.get().getBaseActivity(), R.string.no_network_connected_toast);
				    }
				}
				runOnUi(new Runnable() {		
					@Override
					public void run() {
						mWekRef.get().showList(list);
					}
				});
			}
		});
	}
	private boolean activityIsOk(){
		return mWekRef != null && mWekRef.get() != null && mWekRef.get().getBaseActivity() != null && !mWekRef.get().getBaseActivity().isFinishing();
	}

	public void clickExp(Object obj) {
		if(!isActivityRunning() || !(obj instanceof ExpPackageInfo)){
			return ;
		}
		// The pingback page is set before the detail screen opens, and 81 is also passed to it as
		// the source page.
		ExpPackagePingback.firstPage = 81;
		ExpPackageDetailActivity.openDetailActivity(mWekRef.get()
				.getBaseActivity(), 
				81,
				((ExpPackageInfo) obj).getId(),
				((ExpPackageInfo) obj).getTitle(),
				false);
	}
	public void downloadFile(){
		ExecuteFactory.execute(new Runnable() {
			
			@Override
			public void run() {
				ResourceUrlClient client = new ResourceUrlClient();
				client.request(true);
				// A failed lookup and an empty URL both end with the same server-not-ready toast,
				// and nothing is downloaded.
				if(!client.isSuccess()){
					ToastUtils.showToast(MakePicConfig.getConfig().getApp(), R.string.server_not_ready_toast);
					return;
				}
				String url = client.getDownloadUrl();
				String md5 = client.getMd5();
				if(TextUtils.isEmpty(url)){
					ToastUtils.showToast(MakePicConfig.getConfig().getApp(), R.string.server_not_ready_toast);
				}else{
					String saveFile = AppFileDirs.getDownloadDir() + File.separator + "inputmethod.apk";
					ApkDownloader.download(MakePicConfig.getConfig().getApp(), url, saveFile, md5, new ApkDownloader.OnReadyListener() {
						
						@Override
						public void onReady() {
							if(mWekRef != null && mWekRef.get() != null){
								mWekRef.get().showRefresh(false);
								// Once the file is ready, the tip is hidden and the current input
								// method is saved, so the next check does not show it again.
								neverShowDownloadTip();
							}
						}
					});
				}
			}
		});
	}
	public void downloadAndInstall() {
		ExecuteFactory.execute(new Runnable() {
			
			@Override
			public void run() {
				// Downloads start here only on Wi-Fi. On another connection the view is asked to
				// refresh instead, and with no network only a toast is shown.
				if(NetworkHelper.isNetworkAvailable(MakePicConfig.getConfig().getApp())){
					if(NetworkHelper.isWifiValid(MakePicConfig.getConfig().getApp())){
						downloadFile();
					}else{
						if(mWekRef != null && mWekRef.get() != null){
							mWekRef.get().refresh();
						}
					}
				}else{
					ToastUtils.showToast(MakePicConfig.getConfig().getApp(), R.string.no_network_connected_toast);
				}
			}
		});
	}
	public void neverShowDownloadTip() {
		// The flag is cleared at once on the calling thread, while the preference write happens on
		// a worker thread.
		isShowInputMethodTip = false;
		ExecuteFactory.execute(new Runnable() {
			
			@Override
			public void run() {
				String currentinput = ToastUtils.getCurrentInputMethod(MakePicConfig.getConfig().getApp());
				SharedPreferencesUtils.saveInputMethodTip(MakePicConfig.getConfig().getApp(), currentinput);
			}
		});
		
	}
	public void pingVisit() {
		// Until the install check has run, calls report nothing.
		if(isCheckInputFinished){
			InputPingback.reportInputMethodTip(isShowInputMethodTip);
		}
	}
	
}
