/*
 * Drives the picture detail screen: it loads and caches per-picture counters, a change-word
 * template and related works, and turns like, collect, download, share and add actions into local
 * state changes, server reports and view updates. getData marks the current picture and goes
 * through getCachePicData, which either replays a CachedPicData entry into the view or creates one
 * and starts background requests via getPicCounts and getPicRelates. Both of those read the shared
 * picUrl, isVideoUrl and type fields that getPicParams sets, so they copy them into finals before
 * handing work to ExecuteFactory. The five-slot counts array is shared by all click handlers.
 */
package com.xp.lormetec.nui.presenter;

import android.text.TextUtils;

import com.lormetec.annonation.apt.FindService;
import com.lormetec.apt.ServiceManager;
import com.lormetec.apt.service.http.RequestHandler;
import com.lormetec.apt.service.imageloader.ImageService;
import com.lormetec.apt.service.storage.StorageService;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.database.DatabaseHelper;
import com.xp.lormetec.database.sync.log.SyncLogHelper;
import com.xp.lormetec.http.HttpClient;
import com.xp.lormetec.http.json.PicChangeWordJsonClient;
import com.xp.lormetec.http.json.object.PicChangeWordGroup;
import com.xp.lormetec.http.json.object.PicChangeWordTemplate;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SoundsWorks;
import com.xp.lormetec.http.nclient.PicChangeWordRequest;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.nui.activity.DetailPicActivity;
import com.xp.lormetec.nui.activity.RelatedWorkActivity;
import com.xp.lormetec.nui.view.DetailView;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.ui.request.PayOperationRequest;
import com.xp.lormetec.ui.request.RequestClientFactory;
import com.xp.lormetec.ui.request.SetUsedPicsRequest;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.AppUtils;
import com.xp.tugele.utils.stat.GeneralPingback;
import com.xp.lormetec.widget.view.widget.ShareHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DetailPresenter {
    /**
     * Held weakly, so the presenter does not keep the view reachable; every view call goes through
     * getView and is skipped when it returns null.
     */
    private WeakReference<DetailView> mIViewRef;
    private final static String TAG = "DetailPresenter";
    /**
     * Picture last passed to getData; replies from the counts request update the shared counters
     * only when their picture is this same instance.
     */
    private PicInfo mCurrentPicInfo;
	/**
	 * Counters for the current picture: 0 like, 1 collect, 2 download, 3 add, 4 share. Cached or
	 * fetched arrays replace it as a whole.
	 */
	private int[] counts = new int[5];
	private int isUp;
	private int isCollect;
	/**
	 * Both service fields are filled by ServiceManager.inject in the constructor, from the
	 * services registered under these names.
	 */
	@FindService("ImageLoader")
	protected ImageService mImageLoader;
	@FindService("video_cache_service")
	protected StorageService mVideoCacheService;
	protected DetailView getView() {
        return mIViewRef != null ? mIViewRef.get() : null;
    }
	/**
	 * Set by createPresenter after construction; it picks the presenter subclass, the type stored
	 * for collected pictures and whether setUsedPicsRequest sends anything.
	 */
	private int pageId;
	private PicChangeWordGroup mPicRelateInfo;
    /**
     * Looked up with the map's own key matching; getCachePicData then also requires the stored
     * picture to be the very same instance.
     */
    private Map<PicInfo,CachedPicData> detailPicsMap = new HashMap<PicInfo,CachedPicData>();
	/**
	 * picUrl, isVideoUrl and type are outputs of getPicParams, overwritten on each call, so
	 * readers copy them right after calling it.
	 */
	private String picUrl;
	private int relateSize;
	private boolean isVideoUrl;
	private int type;
	/**
	 * isCollectable refuses to save once the local collection database holds this many pictures.
	 */
	private static final int MAX_SAVE_PIC_COUNT = 1000;
	/**
	 * Services are injected before the view reference is stored.
	 */
	public DetailPresenter(DetailView iView) {
	    ServiceManager.inject(this, DetailPresenter.class);
		mIViewRef = new WeakReference<DetailView>(iView);
	}
	
	/**
	 * Pages 62 and 93 get DetailUserWorkPresenter, as does page 92 when the picture has user info
	 * and is a user work; everything else gets a plain DetailPresenter. For example, page 92 with
	 * a null picInfo gives DetailPresenter. pageId is assigned before initData runs, so an
	 * overriding initData can read it.
	 */
	public static DetailPresenter createPresenter(DetailView iView , int pageId, PicInfo picInfo){
	    DetailPresenter presenter;
	    if(62 == pageId || 93 == pageId
	            || (92 == pageId && picInfo != null
	                   && picInfo.getUserInfo()!=null && picInfo.isUserPicWorks())){
	        presenter = new DetailUserWorkPresenter(iView);
        }else{
            presenter = new DetailPresenter(iView);
        }
        presenter.pageId = pageId;
        presenter.initData();
	    return presenter;
	}
	
	/**
	 * Hook called once by createPresenter after pageId is set; it does nothing here.
	 */
	public void initData(){
	    
	}
	
	/**
	 * The entry is stored before the requests start, so later lookups reuse it and the requests
	 * fill it in as they finish.
	 */
	private void cachePicData(PicInfo picInfo){
        CachedPicData mCachedPicData = new CachedPicData(picInfo);
	    detailPicsMap.put(picInfo,mCachedPicData);
        getPicCounts(picInfo,mCachedPicData);
        getPicRelates(picInfo, mCachedPicData);
	}
	/**
	 * Fetches the five counters and, if the server sends one, a template for the picture's plain
	 * media URL (isChangeWord false). It returns without a request when getPicParams finds no http
	 * URL.
	 */
	private void getPicCounts(final PicInfo info, final CachedPicData picData){
	    getPicParams(info,false);
	    // Copied at once because the next getPicParams call overwrites picUrl.
	    final String url = picUrl;
	    if(url == null){
	        return;
	    }
	    ExecuteFactory.execute(new Runnable() {
	        
	        @Override
	        @SuppressWarnings("unchecked")
	        public void run() {
	            final PicChangeWordRequest client = new PicChangeWordRequest();
	            client.processResult(url);
	            client.setHandler(new RequestHandler() {
	                
	                @Override
	                public void onHandlerSucc(Object... param) {
	                    
	                    // param[0] must be a List to count as counters; anything else leaves both
	                    // the cache and the counters untouched.
	                    List<Integer> tempCounts = null;
	                    if(param != null && param.length> 0 && param[0] instanceof List<?>){
	                        tempCounts = (List<Integer>)param[0];
	                    }
	                    if(tempCounts !=  null){
	                        int[] counts = new int[5];
	                        // Copies at most five entries; missing entries stay 0, so a
	                        // three-entry list a, b, c gives {a, b, c, 0, 0}.
	                        for(int i=0;i<counts.length;i++){
	                            if(i<tempCounts.size() && tempCounts.get(i) instanceof Integer){
	                                counts[i] = tempCounts.get(i);
	                            }
	                        }
	                        // Only an eight-entry reply carries the user's own state: index 5
	                        // equal to 1 marks the picture liked, any other value marks it not
	                        // liked, and index 6 equal to 1 marks it collected. Index 6 never
	                        // clears the collected state.
	                        if(tempCounts.size() == 8 && info!= null){
	                            info.setLiked(tempCounts.get(5) == 1?true:false);
	                            if(tempCounts.get(6) == 1){
	                                info.setShouCangState(PicInfo.SHOUCANG_STATE.SAVED);
	                            }
	                        }
	                        // Stored in the cache for any picture, but pushed to the shared counts
	                        // and the view only when the reply belongs to the current picture.
	                        picData.setCounts(counts);
	                        if(info != null && info == mCurrentPicInfo){
	                            DetailPresenter.this.counts = counts;
	                            showUp(info.isLiked());
	                            updateUp();
	                            updateCollect();
	                            updateDownload();
	                            updateAdd();
	                            updateShare();
	                        }
	                    }
	                    
	                    PicChangeWordTemplate template = null;
	                    // A template in param[1] is cached and shown for its picture even when
	                    // that picture is no longer current.
	                    if(param != null && param.length> 1 && param[1] instanceof PicChangeWordTemplate){
	                        template = (PicChangeWordTemplate) param[1];
	                        picData.setTemplate(template);
	                        if(info!= null){
	                            updateTemplate(info);
	                        }
	                    }
	               }
	                
	                @Override
	                public void onHandlerFail(Object... param) {
	                }
	            });
	            client.request(true);
	        }
	    });
	}
	
	/**
	 * Sets picUrl, isVideoUrl and type from the picture, and those shared fields are then read by
	 * the caller. A sound work counts only if its video starts with "http". It then uses the
	 * template URL when isChangeWord is true and a template URL exists, otherwise the video URL.
	 * Any other picture counts only if its path starts with "http". When neither applies, picUrl
	 * is set to null.
	 */
	private void getPicParams(PicInfo picInfo, boolean isChangeWord){
	    picUrl = null;
	    if(picInfo instanceof SoundsWorks){
	        SoundsWorks works = (SoundsWorks) picInfo;
	        if(!StringUtils.isEmpty(works.getVideo())
	                && StringUtils.startsWith(works.getVideo(),"http")){
	            if(!StringUtils.isEmpty(works.getTemplateUrl()) && isChangeWord){
	                picUrl = works.getTemplateUrl();
	                isVideoUrl = false;
	            }else{
                    picUrl = works.getVideo();
                    isVideoUrl = true;
                }
	            // Type 6 marks sound works; path pictures get 7 for user works and -1 otherwise.
	            // When picUrl ends up null, type and isVideoUrl keep their previous values.
	            type = 6;
	        }
	    }else{
	        if(!StringUtils.isEmpty(picInfo.getPath())
	                &&StringUtils.startsWith(picInfo.getPath(), "http")){
	            isVideoUrl = false;
	            picUrl = picInfo.getPath();
	            if(picInfo.isUserPicWorks()){
	                type = 7;
	            }else{
	                type = -1;
	            }
	        }
	    }
	}
	
	/**
	 * Loads related works using the change-word URL (the template URL for sound works that have
	 * one), its type as the category and isVideoUrl as the include-hot flag. For example, a sound
	 * work with a template URL sends that URL with category 6 and includeHot false.
	 */
	private void getPicRelates(final PicInfo info,final CachedPicData picData){
	    getPicParams(info,true);
	    final String url = picUrl;
	    final int relateType = type;
	    final boolean includeHot = isVideoUrl;
	    if(url == null){
	        return;
	    }
	    ExecuteFactory.execute(new Runnable() {
	        
	        @Override
	        public void run() {
	            PicChangeWordJsonClient client = new PicChangeWordJsonClient();
	            client.setCategoryId(relateType);
	            client.setKeyword(url);
	            client.setIncludeHot(includeHot);
	            client.request(true);
	            // On failure or a null result nothing is cached, so relateInfo stays null and a
	            // later getCachePicData retries.
	            if(client.isSuccess() && client.getResult() != null){
	                PicChangeWordGroup relateInfo =client.getResult();
	                picData.setRelateInfo(relateInfo);
	                picData.setRelateSize(client.getTotal());
	                if(getView()!= null){
	                    getView().updateRelatedWorks(relateInfo, info, client.getTotal());
	                }
	            }
	        }
	    });
	}
	/**
	 * 获取缓存的的图详数据
	 * */
	public boolean getCachePicData(PicInfo picInfo){
	    boolean hasCached = false;
	    if(picInfo != null){
	        CachedPicData picData = detailPicsMap.get(picInfo);
    	    if(detailPicsMap.containsKey(picInfo) && picData != null
    	            && picData.getPicInfo() != null && picData.getPicInfo() == picInfo){
    	        hasCached = true;
    	        if(picData.getCounts() == null){
    	            getPicCounts(picInfo,picData);
    	        }else if(getView() != null){
    	            // Cached counts replace the shared array only when they have its length of
    	            // five, which arrays built by getPicCounts always do.
    	            if(picData.getCounts() != null && picData.getCounts().length == counts.length){
        	            counts = picData.getCounts();
        	            showUp(picInfo.isLiked());
                        updateUp();
                        updateCollect();
                        updateDownload();
                        updateAdd();
                        updateShare();
    	            }
    	            
    	            // The template is replayed only when counts are already cached; otherwise the
    	            // counts request above brings it back along with the counters.
    	            if(picData.getTemplate() != null){
    	                updateTemplate(picInfo);
    	            }
    	        }
    	        
    	        if(picData.getRelateInfo() == null){
    	            getPicRelates(picInfo,picData);
    	        }else if(getView() != null){
    	            getView().updateRelatedWorks(picData.getRelateInfo(), picInfo, picData.getRelateSize());
    	        }
    	    }else{
                hasCached = false;
                cachePicData(picInfo);
            }
	    }else{
	        hasCached = false;
	    }
        return hasCached;
	}
	
	/**
	 * Per-picture results of the counts and related-works requests; a null field means that part
	 * has not arrived yet.
	 */
	private static class CachedPicData{
	    public PicInfo picInfo;
	    private PicChangeWordGroup relateInfo;
	    private int[] counts;
	    private int relateSize;
	    private PicChangeWordTemplate template;
	    
        public CachedPicData(PicInfo picInfo) {
            this.picInfo = picInfo;
        }
        public void setRelateSize(int relateSize) {
            this.relateSize = relateSize;
        }
        
        public void setTemplate(PicChangeWordTemplate template) {
            this.template = template;
        }
        public void setRelateInfo(PicChangeWordGroup relateInfo) {
            this.relateInfo = relateInfo;
        }
        public void setCounts(int[] counts) {
            this.counts = counts;
        }
        
        public int[] getCounts() {
            return counts;
        }
        public int getRelateSize() {
            return relateSize;
        }
        public PicChangeWordGroup getRelateInfo() {
            return relateInfo;
        }
        public PicInfo getPicInfo() {
            return picInfo;
        }
        public PicChangeWordTemplate getTemplate() {
            return template;
        }
	}
	/**
	 * Makes the picture current before the lookup, so later replies for older pictures no longer
	 * touch the shared counters. Null is ignored.
	 */
	public void getData(PicInfo picInfo) {
	    if(picInfo != null){
	        mCurrentPicInfo = picInfo;
	        getCachePicData(picInfo);
	    }
	}
	
	/**
	 * Shows the like state without sending the like pingback.
	 */
	private void showUp(boolean isUp){
	    showUp(isUp,null);
	}
	
	/**
	 * 收藏
	 */
    public void clickCollect(final PicInfo info) {
        if(info != null){
            if(isInternetConnected())
            {
                // A null local path means the image is not on disk, so the action is refused with
                // a load-error toast.
                if(info != null && getRealLocalPath(info) != null){
                    if(info.isSaved()){
                        DatabaseHelper.deletePicInfo(info);
                        info.setShouCangState(PicInfo.SHOUCANG_STATE.NOSAVED);
                        // The report, counter and pingback need a live view, but the database and
                        // sync-log changes happen regardless.
                        if(getView() != null){
                            postOperation(info, PayOperationRequest.Action.fav,true);
                            updateCollect(false);
                            getView().pingback(8, info);
                        }
                        SyncLogHelper.logRemove(info);
                        AppUtils.showToast( MakePicConfig.getConfig().getApp().getResources().getString(R.string.detail_pic_collect_cancel));
                    }else{
                        if(isCollectable(info)){
                            info.setShouCangState(PicInfo.SHOUCANG_STATE.SAVED);
                            // The state and database row are already set before this check; a
                            // failed insert only skips the toast, report and counter.
                            if(SyncLogHelper.logInsert(info)){
                                AppUtils.showToast(R.string.detail_pic_collect);
                                postOperation(info, PayOperationRequest.Action.fav,false);
                                updateCollect(true);
                            }
                            if(getView() != null){
                                getView().pingback(2, info);
                            }
                        }
                    }
                }else{
                    AppUtils.showToast(MakePicConfig.getConfig().getApp().getResources().getString(R.string.load_pic_error));
                }
            }
        }
    }
    
	/**
	 * Non-http paths are returned as they are. For http paths it asks the image loader's disk
	 * cache, then tries the thumbnail URL when that differs. The result is null if there is no
	 * path, no loader, or neither URL is cached.
	 */
	protected String getRealLocalPath(PicInfo picInfo){
        String realLocalPath = null;
        if(picInfo != null && picInfo.getPath() != null){
            String url = picInfo.getPath();
             if(StringUtils.startsWith(url, "http")){
                 if(mImageLoader != null){
                     realLocalPath = mImageLoader.getLocalPathFromDiskCache(url);
                     if(realLocalPath == null && !url.equals(picInfo.getThumbPath())){
                         realLocalPath = mImageLoader.getLocalPathFromDiskCache(picInfo.getThumbPath());
                     }
                 }
             }else{
                 realLocalPath = url;
             }
        }

         return realLocalPath;
    }
	
	   
	//是否可收藏（限制最大收藏数）,并添加数据库中的收藏数+1
    private boolean isCollectable(PicInfo info){
        if(pageId == 35
            || pageId == 39
            || pageId == 34
            || pageId == 26
            || pageId == 27
            || pageId == 28){
            info.setType(1);
        }else if(pageId == 21
            || pageId == 12
            || pageId == 13
            || pageId == 15
            || pageId == 41
            || pageId == 31) {
            info.setType(111);
        }else if(43 == pageId
                || 62 == pageId
                || 93 == pageId
                || pageId == 83){
            // these pages keep the type the picture already has
        }else{
            info.setType(1);
        }
        int count = DatabaseHelper.getPicInfoCount();
        boolean saved = false;
        // For example, 999 stored pictures still allow a save, while 1000 shows the limit toast
        // and returns false.
        if(count < MAX_SAVE_PIC_COUNT )
        {
            DatabaseHelper.savePicInfo(info);
            saved = true;
        }
        else
        {
            AppUtils.showToast(R.string.scan_detial_pic_extends_max_save_count);
            saved = false;
        }
        return saved;
    }
    
    /**
     * Adjusts the collect slot by one and redraws it.
     */
    private void updateCollect(boolean isAdd){
        if(isAdd){
            counts[1]++;
        }else{
            counts[1]--;
        }
        updateCollect();
    }
    
    private void updateUp(boolean isAdd)
    {
        if(isAdd){
            counts[0]++;
        }else{
            counts[0]--;
        }
        updateUp();
    }

    public void onClose() {
    }
    
    /**
     * These overloads default index to 0 and close to false.
     */
    private void postOperation(PicInfo info,PayOperationRequest.Action action) {
        postOperation(info,action, 0);
    }
    private void postOperation(PicInfo info,PayOperationRequest.Action action, int index) {
        postOperation(info,action, index,false);
    }
    
    /**
     * Source is "6" for sound works and "8" otherwise; non-sound pictures also send url, uid
     * (filled from the user nickname), width and height where present. Nothing is sent unless the
     * view is a DetailPicActivity, which the request receives.
     */
    private void postOperation(PicInfo info,PayOperationRequest.Action action, int index,boolean close) {
        if(info != null){
            String source = "8";
            Map<String,String> extraDatas = null;
            if(!(info instanceof SoundsWorks)){
                extraDatas = new HashMap<String,String>();
                if(info.getPath() != null){
                    extraDatas.put("url", info.getPath());
                }
                if(info.getUserNickname() != null){
                    extraDatas.put("uid", info.getUserNickname());
                }
                if(info.getRealWidth() > 0){
                    extraDatas.put("width", String.valueOf(info.getRealWidth()));
                }
                if(info.getRealHeight() > 0){
                    extraDatas.put("height", String.valueOf(info.getRealHeight()));
                }
            }
            if(getView() instanceof DetailPicActivity){
                PayOperationRequest.send((DetailPicActivity) getView(),info.getId(), action,info.isSoundsWorks() ? "6":source, close, index,extraDatas);
            }
        }
    }
    
    private void postOperation(PicInfo info,PayOperationRequest.Action action, boolean close) {
        postOperation(info,action, 0,close);
    }
    
    /**
     * Shows the no-network toast itself when offline, so callers simply stop.
     */
    private boolean isInternetConnected() {
        boolean isConnected = false;
        if (HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
            isConnected = true;
            DebugLog.debug(TAG, (DebugLog.isDebug() ? "isConnected true": ""));
        } else 
        {
            AppUtils.showToast(R.string.no_network_connected_toast);
        }
        return isConnected;
    }
    
    /**
     * Each update method formats one counter slot with AppUtils.convertPirase and pushes it to the
     * view if the view still exists.
     */
    private void updateCollect(){
        if(getView()!= null){
            getView().updateCollectNum(AppUtils.convertPirase(counts[1]));
        }
    }
    
    private void updateUp()
    {
        if(getView() != null){
            getView().updateUpNum(AppUtils.convertPirase(counts[0]));
        }
    }
    
    private void updateDownload(){
        if(getView() != null){
            getView().updateDownloadNum(AppUtils.convertPirase(counts[2]));
        }
    }
    
    private void updateAdd(){
        if(getView() != null){
            getView().updateAddNum(AppUtils.convertPirase(counts[3]));
        }
    }
    
    private void updateShare(){
        if(getView() != null){
            getView().updateShareNum(AppUtils.convertPirase(counts[4]));
        } 
    }
    
    /**
     * Pingback 6 is sent only when a like is turned on and a picture is given; the one-argument
     * form passes null and never sends it.
     */
    private void showUp(boolean isUp, PicInfo picInfo){
        if(getView()!=null){
            getView().showUp(isUp);
            if(isUp && picInfo != null){
                getView().pingback(6, picInfo);
            }
        }
    }
    
    
    private void updateTemplate(PicInfo info){
        if(getView()!= null){
            getView().showTemplate(info);
        }
    }
    
    

    /**
     * 赞
     * @param info
     */
    public void clickUp(PicInfo info) {
        if(info != null && isInternetConnected())
        {
            if(getView() != null){
                if(info.isLiked()){
                    postOperation(info,PayOperationRequest.Action.digg,true);
                    info.setLike(info.getLike() - 1);
                    info.setLiked(false);
                    updateUp(false);
                    showUp(false);
                    AppUtils.showToast(R.string.detail_pic_up_cancel);
                }else{
                    postOperation(info,PayOperationRequest.Action.digg);
                    info.setLike(info.getLike() + 1);
                    info.setLiked(true);
                    updateUp(true);
                    GeneralPingback.reportPicInfo(21, info);
                    showUp(true,info);
                    AppUtils.showToast(R.string.detail_pic_up);
                }
            }
        }
    }



    /**
     * 下载
     */
    public void clickDownload(final PicInfo info) {
        // Three routes: sound works copy the cached video or download it, pictures with a mark URL
        // download that image, and the rest save the file from getRealLocalPath. Each success
        // reports download and increments counter slot 2.
        if(info != null && getView() != null){
            if(info.isSoundsWorks()){
                // A sound work with no remote path does nothing and shows no toast.
                if(info.getRemotePath() != null && !StringUtils.isEmpty(info.getRemotePath())){
                    File file = new File(AppFileDirs.getDownloadDir());
                    if(!file.exists()){
                        file.mkdir();
                    }
                    long time = System.currentTimeMillis();
                    // The millisecond timestamp separates names, such as lormetec_video_ plus the
                    // millis plus .mp4 in the download directory.
                    final String path = file.getAbsolutePath()+File.separator+"lormetec_video_"+time+".mp4";
                    // A copy already held by the video cache service is used instead of
                    // downloading.
                    File cacheFile = mVideoCacheService.getFile(info.getRemotePath());
                    if(cacheFile != null && cacheFile.exists()){
                        boolean copySucc = AppFileDirs.copyFile(cacheFile.getAbsolutePath(), path);
                        if(copySucc){
                            AppFileDirs.moveFileToStorage(
                                    MakePicConfig.getConfig().getApp(), new File(path));
                            postOperation(info,PayOperationRequest.Action.download);
                            counts[2]++;
                            updateDownload();
                            AppUtils.showToast(R.string.save_success_toast);
                        }else{
                            AppUtils.showToast(R.string.save_failed_toast);
                        }
                    }else{
                        // Unlike the mark-URL route, this download does not check the network or
                        // show a dialog first.
                        ExecuteFactory.execute(new Runnable() {
                            
                            @Override
                            public void run() {
                                byte[] bytes = HttpClient.downloadBytes(info.getRemotePath(), null, IPresenter.addHeader());
                                 if(bytes != null){
                                     AppFileDirs.saveBytes(path, bytes);
                                     AppFileDirs.moveFileToStorage(
                                             MakePicConfig.getConfig().getApp(), new File(path));
                                     AppUtils.showToast(R.string.save_success_toast);
                                     postOperation(info,PayOperationRequest.Action.download);
                                     counts[2]++;
                                     updateDownload();
                                 }else{
                                     AppUtils.showToast(R.string.save_failed_toast);
                                 }
                            }
                        });
                    }
                }
            }else if(!TextUtils.isEmpty(info.getMarkUrl())){
                if(isInternetConnected()){
                    if(getView() != null){
                        getView().showDialog();
                    }
                    ExecuteFactory.execute(new Runnable() {
                        
                        @Override
                        public void run() {
                            // Every mark download writes the same fixed temp file before saveFile
                            // hands it to the gallery.
                            String path = AppFileDirs.getTempDir()+File.separator + "test.jpg";
                            byte[] bytes = HttpClient.downloadBytes(info.getMarkUrl(), null, IPresenter.addHeader());
                            // A view that is gone counts as failure, so nothing is saved after the
                            // screen closes.
                            if(bytes != null && getView()!= null){
                                AppFileDirs.saveBytes(path, bytes);
                                saveFile(path);
                                AppUtils.showToast(R.string.save_success_toast);
                                postOperation(info,PayOperationRequest.Action.download);
                                counts[2]++;
                                updateDownload();
                            }else{
                                AppUtils.showToast(R.string.save_failed_toast);
                            }
                            
                            if(getView() != null){
                                getView().hideDialog();
                            }
                        }
                    });
                }
            }
            else{
                String path = getRealLocalPath(info);
                if(path != null){
                    saveFile(path);
                    AppUtils.showToast(R.string.save_success_toast);
                    postOperation(info,PayOperationRequest.Action.download);
                    counts[2]++;
                    updateDownload();
                }else{
                    AppUtils.showToast(R.string.save_failed_toast);
                }
            }
        }
    }
    
    /**
     * The gallery file name is tugeleapp_ followed by the current milliseconds.
     */
    private void saveFile(String path){
        String fileName = "tugeleapp_"+System.currentTimeMillis();
        File localFile = new File(path);
        ShareHelper.saveImageToGallery(MakePicConfig.getConfig().getApp(), localFile, fileName);
    }
    
    /**
     * 查看更多相关作品
     * @param template
     */
    public void clickMoreRelatedWork(PicChangeWordTemplate template){
        // Recomputes the change-word parameters so the related list opens with the same type, URL
        // and video flag that getPicRelates used.
        if(getView() instanceof DetailPicActivity && mCurrentPicInfo != null){
            getPicParams(mCurrentPicInfo, true);
            RelatedWorkActivity.start(((DetailPicActivity)getView()), type, picUrl, isVideoUrl, template);
        }
    }
    
    /**
     * 删除
     * @param info
     */
    public void clickDelete(PicInfo info) {
    }

    /**
    * 分享
    */
    public void clickShare(final PicInfo info) {
        // Sound works share a video file: the cached copy when it exists, otherwise one downloaded
        // into a timestamped temp file. Other pictures share the getRealLocalPath result, which
        // may be null. A sound work with no remote path shares nothing.
        if(info != null && getView() != null){
            if(info instanceof SoundsWorks){
                if(!StringUtils.isEmpty(info.getRemotePath())){
                    File cacheFile = mVideoCacheService.getFile(info.getRemotePath());
                    if(cacheFile != null && cacheFile.exists()){
                        DebugLog.info(TAG,(DebugLog.isDebug() ? "file.path = "+cacheFile.getAbsolutePath() : ""));
                        getView().showShare(info, cacheFile.getAbsolutePath(), true);
                    }else{
                        ExecuteFactory.execute(new Runnable() {
                            
                            @Override
                            public void run() {
                                String tempFile = AppFileDirs.getTempDir()+File.separator+"lormetec_"+System.currentTimeMillis()+".mp4";
                                byte[] bytes = HttpClient.downloadBytes(info.getRemotePath(), null, IPresenter.addHeader());
                                if(bytes!= null){
                                    AppFileDirs.saveBytes(tempFile, bytes);
                                }
                                if(bytes != null && getView() != null){
                                    getView().showShare(info, tempFile, true);
                                }
                            }
                        });
                        
                    }
                }
            }else{
                getView().showShare(info, getRealLocalPath(info), false);
            }
        }
    }
    
    public void clickAdd(PicInfo info) {
        // Counts locally before reporting, with no network check.
        counts[3]++;
        updateAdd();
        postOperation(info,PayOperationRequest.Action.add);
    }

    
    
    /**
     * 选择图之后，向服务器发送已选择的图片信息
     * 
     * @param picInfo
     */
    public void setUsedPicsRequest(PicInfo picInfo) {
        DebugLog.debug(TAG, (DebugLog.isDebug() ? "setUsedPicsRequest" : ""));
        // Nothing is sent on pages 62 and 93 or for a null picture.
        if(62 != pageId && 93 != pageId && picInfo!= null){
            SetUsedPicsRequest client = (SetUsedPicsRequest) RequestClientFactory.createRequestClient(RequestClientFactory.SET_USED_PICS);
            client.setPicInfo(picInfo);
            client.postJsonData(false, MakePicConfig.getConfig().getApp(), client.getRequestParams());
        }
    }

    public void setWorkPublic(PicInfo picInfo) {}

    public void performShare(PicInfo info, int shareType) {
        // Counts and reports the share whatever shareType is.
        counts[4]++;
        updateShare();
        postOperation(info,PayOperationRequest.Action.share);
    }
}
