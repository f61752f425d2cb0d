/*
 * Single-frame picture model whose frame downloads into the picture directory under the MD5 hex of
 * its URL. It also holds an integer filter type.
 */
package com.xp.lormetec.database.object;

import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppFileDirs;

import java.io.File;
import java.util.ArrayList;

public class ModelPic extends BaseModel {
	private static final long serialVersionUID = 1L;

	private int mLvjingType = 1;

	/**
	 * The constructor always creates exactly one frame, which is what getFrame relies on.
	 */
	public ModelPic() {
		mFrameList = new ArrayList<ModelFrame>(1);
		mFrameList.add(new ModelFrame());
	}

	@Override
	protected void downloadFrame(ModelFrame modelFrame) {
		final File file = new File(AppFileDirs.getModelPicDir()
				+ File.separator + StringUtils.md5Hex(modelFrame.mPath));
		downloadToFile(file,modelFrame);
	}

	public void setLvjingType(int lvjingType) {
		mLvjingType = lvjingType;
	}
	public ModelFrame getFrame(){
		return mFrameList.get(0);
	}
}
