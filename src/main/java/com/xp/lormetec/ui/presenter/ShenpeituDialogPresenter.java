/*
 * Keeps at most one word-based dialog on a required activity and opens the result screen for a
 * word. createShenpeituDialog replaces any earlier dialog, and changeSource reopens the result
 * screen with the word stored by setWord.
 */
package com.xp.lormetec.ui.presenter;

import android.app.Dialog;
import android.os.Bundle;

import com.xp.lormetec.R;
import com.xp.lormetec.ui.BaseActivity;
import com.xp.lormetec.ui.ShenpeituResultActivity;
import com.xp.lormetec.utils.DialogUtils;

public class ShenpeituDialogPresenter {
	final void cancelDialog(){
		// Nulling after cancel makes repeated calls no-ops and lets createShenpeituDialog call
		// this unconditionally.
		if(null != mDialog){
			mDialog.cancel();
			mDialog = null;
		}
	}
	
	BaseActivity mBaseActivity;
	String mWord;
	private Dialog mDialog;
	public static final String SHENPEITU_WORD = "shenpeitu_word";
	public ShenpeituDialogPresenter(BaseActivity baseActivity) {
		// A null activity fails here at once, so later methods use mBaseActivity without checks.
		if(null == baseActivity)
			throw new RuntimeException();
		else
			this.mBaseActivity = baseActivity;
	}
	
	public static void openShenpeituActivity(BaseActivity baseActivity,String word){
		// A null activity skips the launch; a null word goes into the bundle as it is.
		if(null != baseActivity){
			Bundle bundle = new Bundle();
			bundle.putString(SHENPEITU_WORD, word);
			baseActivity.openActivity(ShenpeituResultActivity.class, bundle);
			baseActivity.overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
		}
	}
	/**换一个*/
	public void changeSource(BaseActivity baseActivity){
		openShenpeituActivity(baseActivity, mWord);
	}
	/**创建神配图对话框*/
	public void createShenpeituDialog(){
		createShenpeituDialog(null);
	}
	/**
	 * 创建神配图对话框
	 * */
	public void createShenpeituDialog(String word){
		cancelDialog();
		mDialog = DialogUtils.createShenpeituDialog(mBaseActivity, new DialogCancelCallback(this),word);
		// If the activity is finishing, the dialog is still created and stored but never shown and
		// never given a show listener.
		if (!mBaseActivity.isFinishing()) {
			mDialog.setOnShowListener(new DialogShowListener(this));
			mDialog.setCancelable(true);
			mDialog.show();
		}
	}


	public String getWord() {
		return mWord;
	}


	public void setWord(String word) {
		this.mWord = word;
	}
	
}
