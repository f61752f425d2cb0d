/*
 * Drives a screen where the user gathers pictures and text and posts them. View clicks add or
 * remove PicInfo entries in a PicInfoPool; each change refreshes the grid adapter and tells a
 * listener whether posting is possible. openCamear and publish go through AspectJ aspects (camera
 * permission, login), which call back into openCamearBody and publishBody through the closure
 * classes. Posting runs in PublishTask. It uploads each local picture, shrinking large ones first,
 * collects a JSON description of each, and then sends the text together with that array. The pool
 * is the state shared by the UI methods and the background task.
 */
package com.xp.lormetec.ui.presenter.publish;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.aop.login.CheckLoginAspectJ;
import com.aop.permission.CheckPermissionAspectJ;
import com.lormetec.annonation.aspect.CheckLoginAnnotation;
import com.lormetec.annonation.aspect.CheckPermissionAnnotation;
import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.TopicInfo;
import com.xp.lormetec.local.data.PicInfoPool;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.AppBaseActivity;
import com.xp.lormetec.ui.ChoosePicActivity;
import com.xp.lormetec.ui.SquarePublishActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.callback.ISquarePublishView;
import com.xp.lormetec.ui.callback.abs.IPublishSquareHandler;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.ui.request.PublishSquareRequest;
import com.xp.lormetec.ui.request.RequestClientFactory;
import com.xp.lormetec.ui.request.UploadYunTuRequest;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.util.HttpUtils;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.AppUtils;
import com.xp.tugele.utils.stat.ImagePingback;
import com.xp.tugele.utils.stat.TextPingback;
import com.xp.tugele.utils.stat.TopicPingback;
import com.xp.lormetec.view.adapter.SquarePublishAdapter;
import com.xp.lormetec.widget.view.drag.DragHelperAttacher;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class SquarePublishPresenter extends IPresenter {
	private static final String TAG = "SquarePublishPresenter";
	/**
	 * Preference file and key that record whether the hint note has been shown; a missing key
	 * reads as true, meaning not yet shown.
	 */
	private static final String KEY_FIRST_SHOW = "key_first_show_note";
	private static final String PREFERENCES_NAME = "drag_image_note_spf";
	/**
	 * Local pictures over MAX_PIC_SIZE bytes (1024 * 1024) are recompressed by checkNeedCompress,
	 * and decoded images wider or taller than 5000 pixels are subsampled first.
	 */
	private static final int MAX_WIDTH = 5000;
	private static final int MAX_HEIGHT = 5000;
	private static final int MAX_PIC_SIZE = 1024 * 1024;
	/**
	 * Return code of uploadPic for an accepted picture; any other value is a failure code, and
	 * PublishTask treats 9 as the publish_too_much case.
	 */
	public static final int UPLOAD_PIC_SUCC = 1;
    /**
     * Created in the constructor; holds every picture to be posted, and PublishTask reads it
     * through getAll.
     */
    protected PicInfoPool mPublishDataHandler;
    /**
     * Optional; told canPublish(true) whenever at least one picture is in the pool or the text is
     * not empty.
     */
    protected OnCanPublishListener mListener;
    protected ISquarePublishView mSquarePublishView;
    /**
     * Last task started by createPublishTaskRun; kept so isPublishTaskRunning can query its
     * status.
     */
    protected PublishTask mPublishTask;
    public interface OnCanPublishListener {
        public void canPublish(boolean can);
    }

    static {
        // The ajc$tjp fields declared further down have no initializer, so the values this sets
        // are not overwritten afterwards.
        ajc$preClinit();
    }

    /**
     * Starts with an empty picture pool; the listener is attached separately through
     * setOnCanPublishListener.
     */
    public SquarePublishPresenter(ISquarePublishView publishView) {
        mSquarePublishView = publishView;
        mPublishDataHandler = new PicInfoPool();
    }

    private static void ajc$preClinit() {
        // Describes openCamear and publish by modifier string, name, owner type, parameter types
        // and names; these must agree with the arguments passed to Factory.makeJP in those
        // methods.
        Factory factory = new Factory("SquarePublishPresenter.java", SquarePublishPresenter.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "openCamear", "com.xp.lormetec.ui.presenter.publish.SquarePublishPresenter",
                "com.xp.lormetec.ui.activity.BaseActivity", "activity", "", "void"), 184);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "publish", "com.xp.lormetec.ui.presenter.publish.SquarePublishPresenter",
                "com.xp.lormetec.ui.AppBaseActivity:com.xp.lormetec.ui.callback.abs.IPublishSquareHandler",
                "context:handler", "", "void"), 439);
    }

    public void initActivity(SquarePublishActivity activity) {
    }

    /**
     * Maps the adapter's click-type codes to actions. The four codes that add pictures first call
     * checkIsFull, so a full pool shows the full dialog instead of opening a picker.
     */
    public OnComplexItemClickListener createOnComplexItemClickListener() {
        OnComplexItemClickListener onComplexItemClickListener = new OnComplexItemClickListener() {
            @Override
            public void onItemClick(int position, int clickType, int viewType) {
                // Codes not listed here are ignored.
                switch(clickType) {
                    case 36865:
                        if (checkIsFull()) {
                            openCamear(mSquarePublishView.getBaseActivity());
                        }
                        break;
                    case 36866:
                        if (checkIsFull()) {
                            openPhoto(mSquarePublishView.getBaseActivity());
                        }
                        break;
                    case 36867:
                        if (checkIsFull()) {
                            openSave(mSquarePublishView.getBaseActivity());
                        }
                        break;
                    case 36868:
                        mSquarePublishView.openDetialPic(position);
                        break;
                    case 36869:
                        // A text change only recomputes whether posting is possible.
                        onTextChange();
                        break;
                    case 36870:
                        mSquarePublishView.dismissNote();
                        break;
                    case 36871:
                        if (checkIsFull()) {
                            openWorks(mSquarePublishView.getBaseActivity());
                        }
                        break;
                }
            }
        };
        return onComplexItemClickListener;
    }

    /**
     * Returns true while the pool still has room. When the pool is full it shows the full dialog
     * and returns false; callers go on only on true.
     */
    private boolean checkIsFull(){
        if (mPublishDataHandler.isFull()) {
            mSquarePublishView.showFullDialog();
            return false;
        }else {
            return true;
        }
    }

    protected void onTextChange() {
        updateListener();
    }
    
    protected void updateListener() {
    	// The message string, and the size call inside it, are only evaluated when debug logging
    	// is on.
    	DebugLog.d(TAG, DebugLog.isDebug() ? "mPublishDataHandler.getAllData().size() = " + mPublishDataHandler.getAll().size() : "");
    	// Posting is possible with any picture or any non-empty text, e.g. no pictures and the
    	// text "a" gives true.
    	updateListener(mPublishDataHandler.getAll().size() > 0 || !StringUtils.isEmpty(mSquarePublishView.getText()));
    }
    
    protected void updateListener(boolean can) {
        if (mListener != null) {
            mListener.canPublish(can);
        }
    }
    
    public void configAdapter(SquarePublishAdapter adapter) {
    }

    /**
     * Returns at once if activity is null. Otherwise it lays the pictures out in a 4-column grid,
     * adds SpacingDecoration and drag support, and sets padding from two dimensions.
     */
    public void configRecyclerView(final BaseActivity activity, RecyclerView recyclerView
     , final SquarePublishAdapter adapter) {
        if (activity == null) {
            return;
        }
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpacingDecoration());
        final GridLayoutManager layoutManager = new GridLayoutManager(activity, 4);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                // View type 1 fills a whole row (4 cells here); every other item takes one cell.
                if (type == 1) {
                    return layoutManager.getSpanCount();
                }else {
                    return 1;
                }
            }
        });
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.sqare_publish_input_text_padding);
        int margin = activity.getResources().getDimensionPixelSize(R.dimen.sqare_publish_grid_margin);
        // The right padding is reduced by the grid margin, e.g. padding 16 and margin 4 gives
        // padding 16, 16, 12, 0.
        recyclerView.setPadding(padding, padding, padding - margin, 0);
        DragHelperAttacher.attachToRecyclerView(recyclerView);
    }

    /**
     * Copies the pool's current list into the fragment's adapter, redraws it, recomputes
     * postability and decides about the note from the item count before and after. Nothing happens
     * while the fragment has no adapter.
     */
    public void updateAdapter() {
        SquarePublishAdapter adapter = (SquarePublishAdapter)mSquarePublishView.getSquarePublishFragment().getAdapter();
        if (adapter != null) {
        	int beforeAdapterCount = adapter.getItemCount();
            adapter.setPicList(mPublishDataHandler.getAll());
            mSquarePublishView.getSquarePublishFragment().getAdapter().notifyDataSetChanged();
            updateListener();
            needShowNote(beforeAdapterCount, adapter.getItemCount());
        }
    }
    
    /**
     * Only the new count decides. More than 3 items runs checkFirstShow, exactly 1 hides the note,
     * and 2 or 3 leave it alone; e.g. going from 3 to 4 items shows the note if it was never
     * shown. beforeAdapterCount is only logged.
     */
    private void needShowNote(int beforeAdapterCount, int currentAdapterCount) {
    	DebugLog.d(TAG, DebugLog.isDebug() ? "beforeAdapterCount = " + beforeAdapterCount + ", currentAdapterCount = " + currentAdapterCount: "");
    	if (currentAdapterCount > 3) {
    		checkFirstShow();
    	}else if (currentAdapterCount == 1) {
    		mSquarePublishView.dismissNote();
    	}
    }
    
    public void checkFirstShow() {
        // 检测是否第一次显示，如果是则显示引导图
        SharedPreferences sp = MakePicConfig.getConfig().getApp().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Defaults to true, so the note is shown the first time the count passes 3.
        boolean firstShow = sp.getBoolean(KEY_FIRST_SHOW, true);
        if (firstShow && mSquarePublishView != null) {
			mSquarePublishView.showNote();
			// Clearing the flag right after showing makes later calls read false and skip the
			// note.
			disableFirstShow();
		}
    }
    
    public void disableFirstShow() {
    	SharedPreferences mSharedPreferences = MakePicConfig.getConfig().getApp()
				.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    	SharedPreferences.Editor sharedPreferencesWrite = mSharedPreferences
				.edit();
    	// Stores false under KEY_FIRST_SHOW in the same preference file checkFirstShow reads,
    	// through apply and then commit on one editor.
    	sharedPreferencesWrite.putBoolean(KEY_FIRST_SHOW, false).apply();
		sharedPreferencesWrite.commit();
    }

    /**
     * The annotation names the camera permission that CheckPermissionAspectJ handles. The work
     * itself is in openCamearBody, which runs only if the around advice proceeds the closure.
     */
    @CheckPermissionAnnotation(permission = "android.permission.CAMERA", requestCode = 8193, resourceId = R.string.permission_camera)
    protected void openCamear(BaseActivity activity) {
        try {
            // Join point uses this as both this and target, plus the activity argument, matching
            // ajc$tjp_0.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, activity);
            CheckPermissionAspectJ aspect = CheckPermissionAspectJ.aspectOf();
            // Index order here must match the reads in
            // SquarePublishPresenter$OpenCamearClosure.run.
            Object[] state = {this, activity, joinPoint};
            aspect.checkPermission(new SquarePublishPresenter$OpenCamearClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // sneakyThrow itself throws, so the throw keyword only satisfies the compiler, and
            // checked exceptions pass through undeclared.
            throw sneakyThrow(throwable);
        }
    }
    /**
     * Assigned once by ajc$preClinit from the static initializer; used to build join points for
     * openCamear and publish.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    /**
     * Asks openSysCamera to write into the temp directory under a name built from the
     * camera-picture count, e.g. publish_pic_2 when two camera pictures are in the pool, with
     * SQUARE_PUBLISH_CAMERA_CODE as request code. The TextPingback call is made even when activity
     * is null.
     */
    static final void openCamearBody(SquarePublishPresenter presenter, BaseActivity activity, JoinPoint joinPoint) {
        if (activity != null) {
            presenter.openSysCamera(activity, AppFileDirs.getTempDir(), "publish_pic_" +
                    presenter.mPublishDataHandler.getTypeOneCount(), PublishConstants.SQUARE_PUBLISH_CAMERA_CODE);
        }
        TextPingback.reportTextSubmit(MakePicConfig.getConfig().getCurrentLoginUserId());
    }

    /**
     * Opens ChoosePicActivity with a limit of 30, the whole pool size as the current count and the
     * type-two map as already selected. The TextPingback call runs even when activity is null.
     */
    protected void openPhoto(BaseActivity activity) {
        if (activity != null) {
            openCamearPhotoActivity(activity, 30,
                    mPublishDataHandler.size(), mPublishDataHandler.getTypeTwoMap(), 0, PublishConstants.SQUARE_PUBLISH_PHOTO_CODE);
        }
        TextPingback.reportTextClear(MakePicConfig.getConfig().getCurrentLoginUserId());
    }
    
    /**
     * Same as openPhoto but with pic_type 2, the type-three map and SQUARE_PUBLISH_SAVE_CODE.
     */
    protected void openSave(BaseActivity activity) {
        if (activity != null) {
            openSavePhotoActivity(activity, 30,
                    mPublishDataHandler.size(), mPublishDataHandler.getTypeThreeMap(), PublishConstants.SQUARE_PUBLISH_SAVE_CODE);
        }
        TextPingback.reportTextCancel(MakePicConfig.getConfig().getCurrentLoginUserId());
    }

    /**
     * Uses pic_type 4 and the type-four map; unlike the other openers it sends no ping.
     */
    protected void openWorks(BaseActivity activity) {
        if (activity != null) {
            openWorksPhotoActivity(activity, 30,
                    mPublishDataHandler.size(), mPublishDataHandler.getTypeFourMap(), PublishConstants.SQUARE_PUBLISH_WORKS_CODE);
        }
    }
    
    /**
     * Does not call updateAdapter. It only recomputes postability and hides the note once the pool
     * is empty.
     */
    public void removePic(PicInfo info) {
    	if (mPublishDataHandler != null) {
    		mPublishDataHandler.removePic(info);
    		DebugLog.d(TAG, DebugLog.isDebug() ? "removePic mPublishDataHandler.getAllData() = " + mPublishDataHandler.getAll().size() : "");
            updateListener();
            if (mPublishDataHandler.size() == 0) {
            	mSquarePublishView.dismissNote();
            }
		}
    }

    /**
     * A null or empty list does nothing, not even a refresh; otherwise every picture is removed
     * and the grid is refreshed once.
     */
    public void removeSelectedList(List<PicInfo> selectedList) {
        if (selectedList != null && selectedList.size() > 0) {
            for(PicInfo picInfo: selectedList) {
                mPublishDataHandler.removePic(picInfo);
            }
            updateAdapter();
        }
    }
    
    /**
     * Each single add stores the path in the pool under one kind and refreshes the grid. Type
     * three is the kind whose map openSave passes to the picker, type one is counted by
     * openCamearBody and type two is used by openPhoto.
     */
    public PicInfo addSavePath(String mSavePath) {
    	PicInfo picInfo = mPublishDataHandler.addTypeThree(mSavePath);
        updateAdapter();
        return picInfo;
    }
    
    /**
     * The returned PicInfo is the entry the pool created for this path.
     */
    public PicInfo addCameraPath(String mCameraPath) {
    	PicInfo picInfo = mPublishDataHandler.addTypeOne(mCameraPath);
        updateAdapter();
        return picInfo;
    }
    
    public PicInfo addPhotoPath(String mPhotoPath) {
    	PicInfo picInfo = mPublishDataHandler.addTypeTwo(mPhotoPath);
        updateAdapter();
        return picInfo;
    }
    
    /**
     * Only each item's path is kept; the pool builds its own type-two entries. A null list is
     * ignored, while an empty one still refreshes.
     */
    public void addPhotoList(List<PicInfo> mPicList) {
        if (mPicList == null) {
            return;
        }
        DebugLog.d(TAG, DebugLog.isDebug() ? "addPhotoList list.size = " + mPicList.size() : "");
        for(PicInfo picInfo: mPicList) {
            mPublishDataHandler.addTypeTwo(picInfo.getPath());
        }
        updateAdapter();
    }

    /**
     * Same as addPhotoList but the entries are stored as type three.
     */
    public void addSaveList(List<PicInfo> mPicList) {
        if (mPicList == null) {
            return;
        }
        for(PicInfo picInfo: mPicList) {
            mPublishDataHandler.addTypeThree(picInfo.getPath());
        }
        updateAdapter();
    }

    /**
     * Unlike addWorksList, an empty list returns without a refresh and null elements are skipped.
     * Each picture keeps its getWorkPicType value.
     */
    public void addPublishData(List<PicInfo> mPicList) {
        if (mPicList == null || mPicList.size() <= 0) {
            return;
        }
        for (PicInfo picInfo: mPicList) {
            if (picInfo!=null) {
                mPublishDataHandler.addTypeFour(picInfo.getPath(), picInfo.getWorkPicType());
            }

        }
        updateAdapter();
    }
    
    /**
     * Every element must be non-null, since getPath is called on it directly; a null list is
     * ignored.
     */
    public void addWorksList(List<PicInfo> mPicList) {
        if (mPicList == null) {
            return;
        }
        for(PicInfo picInfo: mPicList) {
            mPublishDataHandler.addTypeFour(picInfo.getPath(), picInfo.getWorkPicType());
        }
        updateAdapter();
    }

    /**
     * Re-adds a batch of camera pictures by path as type one, then refreshes once.
     */
    public void addCamearPhotoList(List<PicInfo> mPicList) {
        if (mPicList == null) {
            return;
        }
        DebugLog.d(TAG, DebugLog.isDebug() ? "addCamearPhotoList list.size = " + mPicList.size() : "");
        for(PicInfo picInfo: mPicList) {
            mPublishDataHandler.addTypeOne(picInfo.getPath());
        }
        updateAdapter();
    }

    public HashMap<String, PicInfo> getCameraMap() {
        return mPublishDataHandler.getTypeOneMap();
    }
    
    public HashMap<String, PicInfo> getPhotoMap() {
        return mPublishDataHandler.getTypeTwoMap();
    }
    
    public HashMap<String, PicInfo> getSaveMap() {
        return mPublishDataHandler.getTypeThreeMap();
    }

    /**
     * All the open*Activity helpers fill the same keys: a maximum, a current count, the selected
     * map and a pic_type that differs per helper. The result returns to the activity under
     * requestCode. The keys are matched by exact spelling, including curren_choose_pic_num. This
     * helper also sends from as album_index and uses pic_type 1.
     */
    public static void openCamearPhotoActivity(BaseActivity activity, int maxChooseNum
    , int currentSelectedNum, HashMap<String, PicInfo> selectedMap, int from, int requestCode) {
        Intent intent = new Intent(activity, ChoosePicActivity.class);
        Bundle bundle = new Bundle();

        bundle.putInt("max_choose_pic_num", maxChooseNum);
        bundle.putInt("curren_choose_pic_num", currentSelectedNum);
        bundle.putSerializable("has_selected_pic_map", selectedMap);
        bundle.putInt("album_index", from);
        bundle.putInt("pic_type", 1);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
        // The slide transition must follow startActivityForResult so it applies to the activity
        // just started.
        activity.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
    }
    
    /**
     * Same bundle as openCamearPhotoActivity without album_index, with pic_type 2.
     */
    public static void openSavePhotoActivity(BaseActivity activity, int maxChooseNum
    , int currentSelectedNum, HashMap<String, PicInfo> selectedMap, int requestCode) {
        Intent intent = new Intent(activity, ChoosePicActivity.class);
        Bundle bundle = new Bundle();

        bundle.putInt("max_choose_pic_num", maxChooseNum);
        bundle.putInt("curren_choose_pic_num", currentSelectedNum);
        bundle.putSerializable("has_selected_pic_map", selectedMap);
        bundle.putInt("pic_type", 2);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
    }
    
    /**
     * Same bundle shape, with pic_type 4.
     */
    public static void openWorksPhotoActivity(BaseActivity activity, int maxChooseNum
    , int currentSelectedNum, HashMap<String, PicInfo> selectedMap, int requestCode) {
        Intent intent = new Intent(activity, ChoosePicActivity.class);
        Bundle bundle = new Bundle();

        bundle.putInt("max_choose_pic_num", maxChooseNum);
        bundle.putInt("curren_choose_pic_num", currentSelectedNum);
        bundle.putSerializable("has_selected_pic_map", selectedMap);
        bundle.putInt("pic_type", 4);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
    }

    /**
     * 打开二级分类图片选择界面
     */
    public static void openSecondCatagoryPhotoActivity(BaseActivity activity, int maxChooseNum
            , long categoryId, HashMap<String, PicInfo> selectedMap, int requestCode) {
        // Category pickers send categoryId under id and fix the current count at 0; pic_type 7.
        Intent intent = new Intent(activity, ChoosePicActivity.class);
        Bundle bundle = new Bundle();

        bundle.putInt("max_choose_pic_num", maxChooseNum);
        bundle.putLong("id", categoryId);
        bundle.putInt("curren_choose_pic_num", 0);
        bundle.putSerializable("has_selected_pic_map", selectedMap);
        bundle.putInt("pic_type", 7);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
    }

    /**
     * 表情包分类界面图片
     */
    public static void openExpPackagePhotoActivity(BaseActivity activity, int maxChooseNum
            , long categoryId, HashMap<String, PicInfo> selectedMap, int requestCode) {
        // Same shape as openSecondCatagoryPhotoActivity but with pic_type 8.
        Intent intent = new Intent(activity, ChoosePicActivity.class);
        Bundle bundle = new Bundle();

        bundle.putInt("max_choose_pic_num", maxChooseNum);
        bundle.putLong("id", categoryId);
        bundle.putInt("curren_choose_pic_num", 0);
        bundle.putSerializable("has_selected_pic_map", selectedMap);
        bundle.putInt("pic_type", 8);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
    }

    /**
     * Same shape as openSavePhotoActivity, with pic_type 6.
     */
    public static void openUsedPhotoActivity(BaseActivity activity, int maxChooseNum
    , int currentSelectedNum, HashMap<String, PicInfo> selectedMap, int requestCode) {
        Intent intent = new Intent(activity, ChoosePicActivity.class);
        Bundle bundle = new Bundle();

        bundle.putInt("max_choose_pic_num", maxChooseNum);
        bundle.putInt("curren_choose_pic_num", currentSelectedNum);
        bundle.putSerializable("has_selected_pic_map", selectedMap);
        bundle.putInt("pic_type", 6);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
    }

    /**
     * Also passes inputList under INPUT_PICS, with pic_type 9.
     */
    public static void openSelectPhotoActivity(BaseActivity activity, int maxChooseNum
    , int currentSelectedNum, ArrayList<PicInfo> inputList, HashMap<String, PicInfo> selectedMap, int requestCode) {
        Intent intent = new Intent(activity, ChoosePicActivity.class);
        Bundle bundle = new Bundle();

        bundle.putInt("max_choose_pic_num", maxChooseNum);
        bundle.putInt("curren_choose_pic_num", currentSelectedNum);
        bundle.putSerializable("has_selected_pic_map", selectedMap);
        bundle.putSerializable("INPUT_PICS", inputList);
        bundle.putInt("pic_type", 9);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
    }

    public ArrayList<PicInfo> getAllData() {
        return mPublishDataHandler.getAll();
    }

    /**
     * Only checks text length. Over 200 characters after trimming shows the input error dialog and
     * returns false, e.g. 201 characters fail and 200 pass even with extra spaces around them.
     * Pictures and empty text do not matter here.
     */
    public boolean canPublish() {
    	if (mSquarePublishView.getText().trim().length() > 200) {
			mSquarePublishView.showInputErrorDialog();
			return false;
		}
        return true;
    }

    /**
     * True as soon as there is any text or any picture in the pool.
     */
    public boolean hasEdit() {
        if (!StringUtils.isEmpty(mSquarePublishView.getText()) || !mPublishDataHandler.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * The view's text is read once here and handed to the task; the pictures are read from the
     * pool later, on the task's background thread.
     */
    protected void createPublishTaskRun(AppBaseActivity activity, IPublishSquareHandler handler) {
        mPublishTask = new PublishTask(handler, mSquarePublishView.getText(), activity);
        mPublishTask.execute();
    }

    /**
     * The login aspect checks login first, including the phone check. The task is only started
     * through the closure, and any Throwable is rethrown unchecked, as openCamear does.
     */
    @CheckLoginAnnotation(loginType = 6, needCheckPhone = true)
    public void publish(AppBaseActivity activity, IPublishSquareHandler handler) {
        try {
            // Join point holds both arguments, matching the two-parameter signature built into
            // ajc$tjp_1.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, activity, handler);
            CheckLoginAspectJ aspect = CheckLoginAspectJ.aspectOf();
            // Index order must match the reads in SquarePublishPresenter$PublishClosure.run.
            Object[] state = {this, activity, handler, joinPoint};
            aspect.checkLogin(new SquarePublishPresenter$PublishClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Reached through the closure once the login aspect proceeds; joinPoint is not used.
     */
    static final void publishBody(SquarePublishPresenter presenter, AppBaseActivity activity, IPublishSquareHandler handler,
                                  JoinPoint joinPoint) {

        presenter.createPublishTaskRun(activity, handler);
    }

    /**
     * Page value sent with the image-source ping in onPostExecute; subclasses can override it to
     * report another page.
     */
    protected int getFromPage() {
        return 63;
    }

    // Rethrows a checked Throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        // At each call site T is inferred as RuntimeException, so this unchecked cast lets any
        // Throwable be thrown as it is.
        throw (T) throwable;
    }

    /**
     * On a worker thread, uploads every pool picture in order, retrying a failed upload once, then
     * posts the text with the collected JSON array, also retrying once. The activity is held
     * weakly, so a screen that has been collected reaches uploadPic and publishResult as null.
     */
    public class PublishTask extends AsyncTask<Object, Object, Boolean> {
        private IPublishSquareHandler mHandler;
        private String mText;
        /**
         * Optional topic. When set, its id and name go into the post, and the topic ping replaces
         * the image ping.
         */
        private TopicInfo mTopicInfo;
        private WeakReference<AppBaseActivity> mRefActivity;
        /**
         * Filled during doInBackground with one object per accepted picture; getPinkBackContent
         * reads it after the run.
         */
        private JSONArray jArray;

        public PublishTask(IPublishSquareHandler handler, String text
        , AppBaseActivity activity) {
            mText = text;
            mHandler = handler;
            mRefActivity = new WeakReference<AppBaseActivity>(activity);
        }
        
        /**
         * Variant for posting into a topic; the topic is set after the shared constructor runs.
         */
        public PublishTask(IPublishSquareHandler handler, String text
        , TopicInfo topicInfo, AppBaseActivity activity) {
        	this(handler, text, activity);
        	mTopicInfo = topicInfo;
        }

        @Override
        protected Boolean doInBackground(Object... params) {
            List<PicInfo> data = mPublishDataHandler.getAll();
            // The count is fixed when the loop starts.
            int totalNum = data.size();
            int totalSucc = 0;
            jArray = new JSONArray();
            boolean hasTooMuch = false;
            for (int i = 0; i < totalNum; i++) {
                // Progress is sent before each picture, e.g. 0/3, 1/3 and 2/3 for three pictures;
                // 3/3 is never sent.
                publishProgress(i + "/" + totalNum);
                PicInfo picInfo = data.get(i);
                int result = uploadPic(mRefActivity.get(), picInfo, jArray);
                // Code 9 stops the loop at once and shows publish_too_much. The task then returns
                // false without posting anything.
                if (result == 9) {
                    hasTooMuch = true;
                    AppUtils.showToast(MakePicConfig.getConfig().getApp().getString(R.string.publish_too_much));
                    break;
                }else if (result != UPLOAD_PIC_SUCC){
                    result = uploadPic(mRefActivity.get(), picInfo, jArray);
                }
                // Pauses 50 ms between pictures.
                AppUtils.sleep(50);
                totalSucc = result == UPLOAD_PIC_SUCC ? totalSucc + 1 : totalSucc;
                DebugLog.d(TAG, DebugLog.isDebug() ? "code = " + result : "");
            }

            if (hasTooMuch) {
                return false;
            }
            //如果全部失败，不发表
            boolean flag = totalNum == 0 || totalSucc > 0;
 
            // Goes ahead with text only (no pictures) or with at least one uploaded picture, e.g.
            // 1 success out of 3 still posts a one-item array.
            if (flag) {
                flag = publishResult(mRefActivity.get(), mText, jArray, mTopicInfo);
                // A failed post is retried once with the same array.
                if (!flag) {
                    flag = publishResult(mRefActivity.get(), mText, jArray, mTopicInfo);
                }
            }
            if (flag) {
                // The temp directory is cleared only after a successful post. Camera captures and
                // compressed copies from checkNeedCompress are written there.
                AppFileDirs.clearDirectory(AppFileDirs.getTempDir());
            }
            return flag;
        }

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before doInBackground; a null handler is allowed.
            if (mHandler != null) {
                mHandler.onPrePublish();
            }
        }

        @Override
        public void onProgressUpdate(Object... params) {
            if (mHandler != null) {
                mHandler.onPublishProgress(params);
            }
        }

        /**
         * On success with a topic, only the topic ping is sent and the method returns. On success
         * without one, the image-source ping uses the logged-in user id, the pool's state code and
         * getFromPage. On failure no ping is sent.
         */
        @Override
        public void onPostExecute(Boolean result) {
            if (mHandler != null) {
                mHandler.onPostPublish(result);
            }

            if (result) {
                if (mTopicInfo != null){
                    TopicPingback.reportTopicPublish((int)mTopicInfo.getId(),getPinkBackContent());
                    return;
                }
                ImagePingback.reportImageSource(MakePicConfig.getConfig()
                        .getLoginUserInfo().getUserInfo().getUserId()
                        , mPublishDataHandler.getStateCode(), getFromPage());
            }

        }

        /**
         * 0 when no picture was accepted, otherwise 1 for pictures without text and 2 for pictures
         * with text, e.g. text plus two pictures gives 2.
         */
        private int getPinkBackContent() {
            int type = StringUtils.isEmpty(mText)  ? 1 : 2;
            return (jArray == null || jArray.size() == 0) ? 0 : type;

        }

        /**
         * Returns false at once when there is no network. Otherwise it sends imageList as a JSON
         * string and the content. With a topic it also sends topicId and puts the topic name
         * directly in front of the content, e.g. name "Cats" and text "hi" give "Catshi". The
         * result is whatever onHandlerSucc has set by the time postJsonData returns.
         */
        public boolean publishResult(final AppBaseActivity activity, String content, JSONArray imageArray, TopicInfo topicInfo) {
            final AtomicBoolean flag = new AtomicBoolean(false);
            if (!HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
                return flag.get();
            }

            Map<String, Object> map = new HashMap<String, Object>();
            DebugLog.d(TAG, DebugLog.isDebug() ? "imageList = " + imageArray.toString(): "");
            map.put("imageList", imageArray.toString());
            if (topicInfo != null) {
                map.put("topicId", String.valueOf(topicInfo.getId()));
                map.put("content", topicInfo.getName() + content);
            }else {
                map.put("content", content);
            }
            PublishSquareRequest publishSquare = (PublishSquareRequest)RequestClientFactory.createRequestClient(RequestClientFactory.PUBLISH_SQUARE_REQUEST);
            publishSquare.setRequestHandler(new RequestHandler() {

                @Override
                public void onHandlerSucc(Object... datas) {
                    flag.set(true);
                }

                @Override
                public void onHandlerFail(Object... datas) {
                    // A failed post leaves the flag false; IPresenter.dealLogoutDialog is given
                    // the failure data when an activity is still present.
                    if (activity != null) {
                        IPresenter.dealLogoutDialog(activity , datas);
                    }
                }

            });
            publishSquare.postJsonData(true, activity, (Map) map);
            return flag.get();
        }
    }

    /**
     * GIFs and files up to 1024 * 1024 bytes are returned unchanged. Larger ones are decoded,
     * compressed to at most MAX_PIC_SIZE bytes, and saved as a new .jpeg in the temp directory;
     * that new file is returned. A null path becomes an empty path, whose File has length 0 and is
     * returned as it is.
     */
    public static File checkNeedCompress(String path) {
    	if (path == null) {
			path = "";
		}
        File file = new File(path);
        if (!BitmapUtils.isGifFile(path) && file.length() > MAX_PIC_SIZE) {
        	BitmapFactory.Options opts = new BitmapFactory.Options();
        	// This first pass reads only the image dimensions, without allocating pixels.
        	opts.inJustDecodeBounds = true;
        	BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
        	DebugLog.d(TAG, DebugLog.isDebug() ? "opts.width = " + opts.outWidth + ", height = " + opts.outHeight : "");
            // The sample size is the larger ratio cut to an int, e.g. 12000x6000 gives x 2.4 and y
            // 1.2, so 2. Within 5000x5000 it keeps its default and decodes at full size.
            if (opts.outWidth > MAX_WIDTH || opts.outHeight > MAX_HEIGHT) {
            	float x = opts.outWidth / (float)MAX_WIDTH;
            	float y = opts.outHeight / (float)MAX_HEIGHT;
				opts.inSampleSize = (int) (x > y ? x : y);
			}
            DebugLog.d(TAG, DebugLog.isDebug() ? "opts.inSampleSize = " + opts.inSampleSize  : "");
            opts.inJustDecodeBounds = false;
            Bitmap temp = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
            byte[] result = BitmapUtils.compressToMaxSize(temp, MAX_PIC_SIZE);
            BitmapUtils.recycle(temp);
            // The file name is the current uptime in milliseconds followed by .jpeg.
            String tmpFilePath = AppFileDirs.getTempDir().getAbsolutePath() + File.separator + SystemClock.uptimeMillis() + ".jpeg";
            AppFileDirs.saveBytes(tmpFilePath, result);
            file = new File(tmpFilePath);
        }
        return file;
    }

    /**
     * Returns UPLOAD_PIC_SUCC after adding one JSON object to jArray. It returns 0 for null input,
     * for no network, or when a remote picture's size is unknown, and the request's own code for
     * other failures. Remote pictures are not uploaded; their url, size and PicInfo dimensions are
     * described directly.
     */
    public static int uploadPic(final AppBaseActivity activity, final PicInfo picInfo, final JSONArray jArray) {
        if (picInfo != null && jArray != null) {
            // The prefix test also matches https paths.
            if (StringUtils.startsWith(picInfo.getPath(), "http")) {
                //网络图片直接使用，不需要进行上传
                DebugLog.d(TAG, DebugLog.isDebug() ? "filesize = "+picInfo.getFileSize():"");
                JSONObject json = new JSONObject();
                json.put("type","");
                if (picInfo.getFileSize() > 0) {
                    json.put("size", picInfo.getFileSize());
                }else {
                    String localPath = MakePicConfig.getConfig().getApp().getImageLoader().getLocalPathFromDiskCache(picInfo.getPath());
                    // A remote picture with no stored size and no copy in the image loader's disk
                    // cache fails with 0.
                    if (localPath == null)return 0;
                    long size = new File(localPath).length();
                    json.put("size", size);
                }
                json.put("width",picInfo.getRealWidth());
                json.put("height",picInfo.getRealHeight());
                json.put("url", picInfo.getPath());
                json.put("name","");
                // Type-four pictures also carry their work type as source.
                if (picInfo.getType() == 4) {
                    json.put("source",picInfo.getWorkPicType());
                }
                jArray.add(json);
                return UPLOAD_PIC_SUCC;
            }
            if (!HttpUtils.isNetworkConnected(MakePicConfig.getConfig().getApp())) {
                return 0;
            }
            // A large local picture is replaced here by its compressed temp copy, so the bounds
            // decode below measures the file that is actually sent.
            File file = checkNeedCompress(picInfo.getPath());
            DebugLog.d(TAG, DebugLog.isDebug() ? "uploadFile = " + file.getAbsolutePath() : "");
            final BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
            DebugLog.d(TAG, DebugLog.isDebug() ? "out width = " + opts.outWidth + ", height = " + opts.outHeight : "");
            final AtomicBoolean successFlag = new AtomicBoolean(false);
            UploadYunTuRequest upload = (UploadYunTuRequest)RequestClientFactory.createRequestClient(RequestClientFactory.UPLOAD_YUNTU_PIC_REQUEST);
            // On success, reads the first entry of data: its url and name, plus info.type and
            // info.size. It adds them with the locally measured width and height, and copies those
            // dimensions into the PicInfo. Any exception while parsing is swallowed and leaves
            // successFlag false.
            upload.setRequestHandler(new RequestHandler() {

                @Override
                public void onHandlerSucc(Object... datas) {
                    if (datas != null && datas.length > 0) {
                        JSONObject object = (JSONObject)datas[0];
                        if (object != null) {
                            DebugLog.d(TAG, DebugLog.isDebug() ? "object = " + object.toString(): "");
                            try {
                                JSONArray array = object.getJSONArray("data");
                                if (array != null) {
                                    JSONObject jo = array.getJSONObject(0);
                                    if (jo != null) {
                                        JSONObject json = new JSONObject();
                                        JSONObject infoObj = jo.getJSONObject("info");
                                        json.put("type",infoObj.getString("type"));
                                        json.put("width",opts.outWidth);
                                        json.put("height",opts.outHeight);
                                        json.put("size", infoObj.getInteger("size"));
                                        json.put("url", jo.getString("url"));
                                        json.put("name", jo.getString("name"));
                                        jArray.add(json);
                                        //设置PicInfo信息
                                        picInfo.setRealWidth(opts.outWidth);
                                        picInfo.setRealHeight(opts.outHeight);
                                        // source is put after the object was added to jArray; it
                                        // still appears there because the array holds this same
                                        // object.
                                        if (picInfo.getType() == 4){
                                            json.put("source",picInfo.getWorkPicType());
                                        }
                                        successFlag.set(true);
                                        DebugLog.d(TAG, DebugLog.isDebug() ? "receive handler" : "");
                                    }
                                }
                            }catch (Exception e){
                            }
                        }
                    }
                }

                @Override
                public void onHandlerFail(Object... datas) {
                    if (activity != null) {
                        IPresenter.dealLogoutDialog(activity , datas);
                    }
                }

            });
            upload.postFileSync(file);
            DebugLog.d(TAG, DebugLog.isDebug() ? "finish upload" : "");
            // If successFlag is unset, upload.getCode() is returned, and PublishTask compares it
            // with 9 and UPLOAD_PIC_SUCC.
            return successFlag.get() ? UPLOAD_PIC_SUCC: upload.getCode();
        }
        return 0;
    }

    /**
     * False before any publish, while the task is still PENDING, and after it has FINISHED.
     */
    public boolean isPublishTaskRunning() {
        if (mPublishTask != null && mPublishTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            return true;
        }
        return false;
    }

    /**
     * Replaces any earlier listener; with null, updateListener notifies nobody.
     */
    public void setOnCanPublishListener(OnCanPublishListener listener) {
        mListener = listener;
    }
    
    /**
     * Each cell gets right and bottom gaps equal to the grid margin. Full-width items get no top
     * gap, cells in span index 3 get no right gap, and items at adapter positions 1 to 4 also get
     * a top gap. For example, if position 0 is a full-width row, positions 1 to 4 form the first
     * row of cells.
     */
    public class SpacingDecoration extends RecyclerView.ItemDecoration {
    	private int margin;
    	
    	public SpacingDecoration() {
    		margin = MakePicConfig.getConfig().getApp().getResources().getDimensionPixelSize(R.dimen.sqare_publish_grid_margin);
		}

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int right = margin;
            int bottom = margin;
            int top = 0;
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            
            if (parent.getLayoutManager() instanceof GridLayoutManager) {
            	GridLayoutManager layoutManager = (GridLayoutManager)parent.getLayoutManager();
            	// This cast holds only under a GridLayoutManager, which the instanceof check above
            	// ensures.
            	GridLayoutManager.LayoutParams gridLayoutParams = (GridLayoutManager.LayoutParams) layoutParams;
            	if (layoutManager.getSpanCount() == gridLayoutParams.getSpanSize()) {
					top = 0;
				}else {
					// Index 3 is the last column of the 4-column layout set in configRecyclerView.
					if (gridLayoutParams.getSpanIndex() == 3) {
						right = 0;
					}
					
					if (gridLayoutParams.getViewPosition() > 0 && gridLayoutParams.getViewPosition() < 5) {
						top = margin;
					}
				}
            }
            outRect.set(0, top, right, bottom);
        }
    }
    
}
