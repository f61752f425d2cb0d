/*
 * GIF model with a variable number of frames, each saved under the GIF directory, plus a per-frame
 * delay (default 100) and a slow flag.
 */
package com.xp.lormetec.database.object;

import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppFileDirs;

import java.io.File;
import java.util.ArrayList;

public class ModelGif extends BaseModel {
	private static final long serialVersionUID = 1L;
	private int mDelay = 100;
	private boolean isSlow = false;
	public ModelGif(){
		mFrameList = new ArrayList<ModelFrame>(1);
	}
	@Override
	protected void downloadFrame(ModelFrame modelFrame) {
		// The file name is the MD5 hex of the frame URL, so the same URL always maps to the same
		// file.
		final File file = new File(AppFileDirs.getModelGifDir()
				+ File.separator + StringUtils.md5Hex(modelFrame.mPath));
		downloadToFile(file,modelFrame);
	}
	public void setSlow(boolean slow){
		isSlow = slow;
	}
	public void setDelay(int delay) {
		mDelay = delay;
	}
	/**
	 * Out-of-range positions return null instead of throwing.
	 */
	public ModelFrame getFrame(int position){
		if(position < 0 || position >= mFrameList.size()){
			return null;
		}
		return mFrameList.get(position);
	}
	/**
	 * Leaves an empty list; size only sets the initial capacity, and callers must add the frames.
	 */
	public void resetFrames(int size){
		if(mFrameList != null){
			mFrameList.clear();
		}
		mFrameList = new ArrayList<ModelFrame>(size);
	}
	public int getDelay(){
		return mDelay;
	}
}
