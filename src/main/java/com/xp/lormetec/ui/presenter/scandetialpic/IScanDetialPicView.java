/*
 * Contract a picture-detail screen fulfils for its presenter. It hands out the views the presenter
 * shows, hides or updates, such as the image, the praise, collect, download, more and add buttons,
 * and the source and video texts. It also supplies the host activity and image fetcher, plus
 * callbacks for loading, dialogs, upload results and pingback reporting. getAllPic exposes the
 * screen's picture list, which subclasses read and edit in place.
 */
package com.xp.lormetec.ui.presenter.scandetialpic;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.xp.lormetec.imageloader.ImageFetcher;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.http.json.object.SoundsExpTemplates;
import com.xp.lormetec.ui.BaseActivity;

import java.util.List;

import com.lormetec.apt.service.imageloader.view.GifImageView;

public interface IScanDetialPicView {
	GifImageView getGifImageView();
	ImageView getIVPraise();
	TextView getTVPraise();
	FrameLayout getFLPraise();
	View getCollectBtn();
	View getDownloadBtn();
	IUpdateActivity getIUpdateActivity();
	BaseActivity getBaseActivity();
	FrameLayout getRelateFlView();
	View getMoreBtn();
	void pingback(int operationType);
	View getAddBtn();
	ImageFetcher getImageFetcher();
	void updateImageSize(int[] size);
	TextView getImageSrouceText();
	void showLoading();
	TextView getVideoSubjectText();
	TextView getVideoDesText();
	void showDialog();
	void hideDialog();
	void uploadMaterialSucc(SoundsExpTemplates template);
	void uploadMaterialFail();
	List<PicInfo> getAllPic();
}
