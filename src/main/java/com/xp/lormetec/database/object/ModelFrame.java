/*
 * One frame of a model: its source path, rotation degree, position, owning model id, rectangle,
 * and download status. BaseModel reads and writes the status and path fields directly while
 * downloading.
 */
package com.xp.lormetec.database.object;

import java.io.Serializable;

public class ModelFrame implements Serializable {

	private static final long serialVersionUID = 1L;
	protected float mDegree;
	/**
	 * Holds the remote URL until the download succeeds. BaseModel.downloadToFile then replaces it
	 * with the local file path.
	 */
	protected String mPath;
	protected int mModelId;
	/**
	 * Defaults to 1, not 0.
	 */
	protected int mPosition = 1;
	/**
	 * Starts as NONE. BaseModel sets it to BEGIN, FINISH or FAIL.
	 */
	protected DOWNLOAD_STATUS mDownloadStatus = DOWNLOAD_STATUS.DOWNLOAD_NONE;
	protected ModelRect mRect = new ModelRect();

	public ModelRect getRect() {
		return mRect;
	}

	public void setDegree(float degree) {
		mDegree = degree;
	}

	public void setPosition(int position) {
		mPosition = position;
	}

	public void setDownloadStatus(DOWNLOAD_STATUS downloadStatus) {
		mDownloadStatus = downloadStatus;
	}

	public void setPath(String path) {
		mPath = path;
	}

	public enum DOWNLOAD_STATUS {
		DOWNLOAD_FAIL, DOWNLOAD_NONE, DOWNLOAD_BEGIN, DOWNLOAD_FINISH
	}

	public float getDegree() {
		return mDegree;
	}

	public void setModelId(int modelId) {
		mModelId = modelId;
	}

	public int getPosition() {
		return mPosition;
	}

	public String getPath() {
		return mPath;
	}

	public int getModelId() {
		return mModelId;
	}

}
