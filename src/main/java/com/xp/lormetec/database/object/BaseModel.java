/*
 * Models a downloadable picture or GIF template as a list of frames, each fetched from its own URL
 * into a local file. startDownload marks the model as begun and hands each unfinished frame to the
 * subclass's downloadFrame. That call ends in downloadToFile, which records the frame's result and
 * calls updateDownloadState. Once every frame has finished or failed, updateDownloadState settles
 * the model's state, stores a finished model through DatabaseHelper, and notifies a weakly held
 * listener. Subclasses must fill mFrameList, because this class leaves it null.
 */
package com.xp.lormetec.database.object;

import com.xp.lormetec.database.DatabaseHelper;
import com.xp.lormetec.database.object.ModelFrame.DOWNLOAD_STATUS;
import com.xp.lormetec.http.HttpClient;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.utils.AppFileDirs;

import java.io.File;
import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.List;

public abstract class BaseModel implements Serializable{

	private static final long serialVersionUID = 1L;
	protected int mId;
	protected String mName;
	protected String order;
	protected String mCreatePath;
	protected String mShowPath;
	protected int realWidth;
	protected int realHeight;
	protected List<ModelFrame> mFrameList = null;
	protected CREATE_STATE mCreateState = CREATE_STATE.NONE;
	protected DOWNLOAD_STATUS mDownloadState = DOWNLOAD_STATUS.DOWNLOAD_NONE;
	public int getId(){
		return mId;
	}
	public void setRealHeight(int height){
		this.realHeight = height;
	}
	public void setCreateState(CREATE_STATE createState){
		this.mCreateState = createState;
	}
	public void setDownloadState(DOWNLOAD_STATUS downLoadStatus){
		this.mDownloadState = downLoadStatus;
	}
	/**
	 * Each subclass picks the target file for a frame and then delegates to downloadToFile.
	 */
	protected abstract void downloadFrame(ModelFrame modelFrame);
	/**
	 * Runs synchronously. The bytes come from the frame's current mPath, and every outcome ends
	 * with updateDownloadState, so the model can settle after its last frame.
	 */
	public void downloadToFile(File file,ModelFrame modelFrame) {
		DebugLog.log("BaseModel", DebugLog.isDebug() ? "id = " + getId() + ", start download Frame" : "");
		// With no target file the frame counts as failed, so updateDownloadState can still reach a
		// final state.
		if(file == null){
			modelFrame.mDownloadStatus = DOWNLOAD_STATUS.DOWNLOAD_FAIL;
			updateDownloadState();
			return ;
		}
		final byte[] bytes = HttpClient.downloadBytes(modelFrame.mPath,
				null,IPresenter.addHeader());
		if (bytes != null) {
			AppFileDirs.saveBytes(file.getAbsolutePath(), bytes);
			modelFrame.mDownloadStatus = DOWNLOAD_STATUS.DOWNLOAD_FINISH;
			// Once the file is written, mPath points at the local file instead of the URL. A later
			// startDownload skips this frame because its status is already FINISH.
			modelFrame.mPath = file.getAbsolutePath();
			updateDownloadState();
		} else {
			modelFrame.mDownloadStatus = DOWNLOAD_STATUS.DOWNLOAD_FAIL;
			updateDownloadState();
		}
	}
	public void setShowPath(String showPath){
		this.mShowPath = showPath;
	}
	public String getShowPath(){
		return mShowPath;
	}
	public void setRealWidth(int width){
		this.realWidth = width;
	}
	public void setName(String name){
		this.mName = name;
	}
	public String getName(){
		return mName;
	}
	public void setId(int id){
		this.mId = id;
	}
	public void setCreatePath(String path){
		this.mCreatePath = path;
	}
	public String getCreatePath(){
		return mCreatePath;
	}
	public void setOrder(String order){
		this.order = order;
	}
	public List<ModelFrame> getFrameList() {
		return mFrameList;
	}

	public CREATE_STATE getCreateState() {
		return mCreateState;
	}

	public boolean isCreateSuccess() {
		return mCreateState == CREATE_STATE.SUCCESS;
	}
	public boolean isCreateFail() {
		return mCreateState == CREATE_STATE.FAIL;
	}

	public enum CREATE_STATE {
		NONE, SUCCESS, FAIL, BEGIN,SUCCESS_READY,NONE_READY
	}

	/**
	 * FAIL and both READY states allow another creation attempt; NONE, BEGIN and SUCCESS do not.
	 */
	public boolean isCreateRetryable(){
		return mCreateState == CREATE_STATE.FAIL || mCreateState == CREATE_STATE.NONE_READY || mCreateState == CREATE_STATE.SUCCESS_READY ;
	}
	public boolean isDownloadFinished() {
		return mDownloadState == DOWNLOAD_STATUS.DOWNLOAD_FINISH;
	}

	public boolean isDownloadBegun() {
		return mDownloadState == DOWNLOAD_STATUS.DOWNLOAD_BEGIN;
	}

	/**
	 * A failed model counts as idle, so startDownload may retry it.
	 */
	public boolean isDownloadIdle() {
		return mDownloadState == DOWNLOAD_STATUS.DOWNLOAD_FAIL
				|| mDownloadState == DOWNLOAD_STATUS.DOWNLOAD_NONE;
	}
	/**
	 * Process-wide tallies of startDownload calls, shared by all instances and used only for the
	 * debug log. They are incremented before the early return, so they count calls, not downloads.
	 */
	private static int picCount = 0;
	private static int gifCount = 0;
	public synchronized void startDownload() {
		if(this instanceof ModelPic){
			picCount++;
		}else{
			gifCount++;
		}
		DebugLog.log("BaseModel", DebugLog.isDebug() ? "PIC_SIZE = " + picCount
				+ ", GIF_SIZE = " + gifCount : "");
		// Prevents restarting a download that is in progress or already done. FAIL and NONE fall
		// through.
		if (mDownloadState == DOWNLOAD_STATUS.DOWNLOAD_BEGIN
				|| mDownloadState == DOWNLOAD_STATUS.DOWNLOAD_FINISH) {
			return;
		}
		mDownloadState = DOWNLOAD_STATUS.DOWNLOAD_BEGIN;
		// Frames already finished by an earlier attempt are skipped, so a retry fetches only the
		// missing ones.
		for (ModelFrame modelFrame : mFrameList) {
			DebugLog.log("BaseModel", DebugLog.isDebug() ? "id = "
					+ getId()
					+ ", modelFrame.mDownloadStatus = "
					+ modelFrame.mDownloadStatus : "");
			if (modelFrame.mDownloadStatus != DOWNLOAD_STATUS.DOWNLOAD_FINISH) {
				modelFrame.mDownloadStatus = DOWNLOAD_STATUS.DOWNLOAD_BEGIN;
				downloadFrame(modelFrame);
			}
		}
		// This final check is what settles the model when no frame was downloaded in the loop.
		// With an empty frame list, finishCount 0 equals size 0, so the model becomes FINISH.
		updateDownloadState();
	}

	/**
	 * Settles the model only when every frame is FINISH or FAIL, and a single FAIL makes the whole
	 * model FAIL. Example: with three frames, where two finished and one failed, the count is 3
	 * and the model fails. If one frame were still BEGIN, the count would be 2, and the state
	 * stays unchanged.
	 */
	protected synchronized void updateDownloadState() {
		int finishCount = 0;
		boolean finishState = true;
		for (ModelFrame modelFrame : mFrameList) {
			if (modelFrame.mDownloadStatus == DOWNLOAD_STATUS.DOWNLOAD_FINISH
					|| modelFrame.mDownloadStatus == DOWNLOAD_STATUS.DOWNLOAD_FAIL) {
				finishCount++;
				if (modelFrame.mDownloadStatus == DOWNLOAD_STATUS.DOWNLOAD_FAIL) {
					finishState = false;
				}
			}
		}
		if (finishCount == mFrameList.size()) {
			if (!finishState) {
				mDownloadState = DOWNLOAD_STATUS.DOWNLOAD_FAIL;
			} else {
				mDownloadState = DOWNLOAD_STATUS.DOWNLOAD_FINISH;
				if(this instanceof ModelPic){
					DebugLog.log("BaseModel","insert modelPic id = "+mId + ", status = " + mDownloadState);
					// Deleting first makes the save replace any earlier row with this id.
					DatabaseHelper.deleteModelPic(mId);
					DatabaseHelper.saveModelPic((ModelPic)this);
				} else if (this instanceof ModelGif) {
					DebugLog.log("BaseModel", "insert ModelGif id = " + mId);
					DatabaseHelper.hasModelGif(mId);
					DatabaseHelper.saveModelGif((ModelGif) this);
				}
			}
			// The listener is told about both success and failure, but only once all frames have
			// settled.
			if (mListener != null) {
				final OnDownloadListener listener = mListener.get();
				if(listener != null){
					listener.onDownloaded(this);
				}
			}
		}
	}
	/**
	 * The listener is held weakly, so this model does not keep it alive. A collected listener is
	 * skipped silently.
	 */
	private WeakReference<OnDownloadListener> mListener;
	public interface OnDownloadListener {
		void onDownloaded(BaseModel baseModel);
	}
	
	
	private WeakReference<OnCreateListener> mCreateListener ;
	
	public interface OnCreateListener {
		void onCreateStatus(BaseModel baseModel,int status) ;
	}
	
	
	/**
	 * Example: id 7 gives "pic_7.png" for ModelPic, "gif_7.gif" for ModelGif, and "7.png" for any
	 * other subclass.
	 */
	public String getFileName() {
		return this instanceof ModelPic ? "pic_" + mId + ".png" : this instanceof ModelGif ? "gif_" + mId + ".gif":mId + ".png";
	}

	public OnCreateListener getCreateListener() {
		return mCreateListener != null ?mCreateListener.get():null;
	}
	
}
