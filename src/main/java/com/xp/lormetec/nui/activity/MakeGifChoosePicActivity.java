/*
 * Picture chooser variant that turns two or more chosen pictures into one GIF. The title shows the
 * current photo type and opens a popup to switch it; the chosen index is passed to the fragment.
 * setNumIndex enables the Next button only when at least two pictures are selected. On Next, a
 * background task renames the selected files to image0.png, image1.png and so on in the cache
 * directory, then runs FFmpeg to build make_gif_temp.gif from them. It returns that GIF as a
 * 240x240 PicInfo result under MakeGifActivity's MAKE_GIF_CHOOSE_VIEW_TYPE key and finishes.
 */
package com.xp.lormetec.nui.activity;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.ChoosePicActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.fragment.ChoosePicFragment;
import com.xp.lormetec.ui.presenter.makegif.AbstractPresenter;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.utils.DensityUtils;
import com.xp.lormetec.utils.PopupWindowUtils;
import com.xp.lormetec.utils.ViewUtils;
import com.xp.lormetec.utils.ffmpeg.FFmpegUtils;
import com.xp.tugele.utils.stat.MakeVideoPingback;
import com.xp.lormetec.widget.view.MakeGifChoosePhotoTypeView;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class MakeGifChoosePicActivity extends ChoosePicActivity {
    /**
     * Index into photoTypes of the type shown in the title. Only type 0 shows the Next button.
     */
    private int mCurrentType = 0;
    private TextView mTVAttention;
    /**
     * The open type popup, or null once it has been dismissed.
     */
    private PopupWindow mTypePopup;
    /**
     * Type labels loaded in initViews from the make_gif_photo_choose_type array. selectType and
     * the title index it directly.
     */
    private String[] photoTypes;

    private void showTypePopup() {
        // Closes any earlier popup first, so only one is open and mTypePopup points at it.
        dismissTypePopup();
        mTypePopup = PopupWindowUtils.createGifPhotoTypePopup(this,
                photoTypes, new MakeGifChoosePhotoTypeView.ChooseTypeListener() {
                    @Override
                    public void onTypeChosen(String groupName) {
                        // Maps the chosen label back to its index by string match. An unknown
                        // label leaves the type unchanged but still closes the popup.
                        for(int i = 0; i < photoTypes.length; i++){
                            if(photoTypes[i].equals(groupName)){
                                selectType(i);
                                break;
                            }
                        }
                        dismissTypePopup();
                    }
        }, this.findViewById(R.id.fl_fragment).getHeight());
        // The popup is sized to the fragment container's current height and shown at its bottom.
        PopupWindowUtils.showPopupAtLocation(this, mTypePopup, this.findViewById(R.id.fl_fragment), Gravity.BOTTOM, 0, 0);
    }

    private void selectType(int pos){
        mCurrentType = pos;
        mTVTitle.setText(photoTypes[mCurrentType]);
        // Next is visible only for type 0. Other types hide it whatever the selection count is.
        if(mCurrentType == 0){
            ViewUtils.setVisibilityIfChanged(mTVAttention, View.VISIBLE);
        }else{
            ViewUtils.setVisibilityIfChanged(mTVAttention, View.GONE);
        }
        if(mChoosePicFragment instanceof ChoosePicFragment)
            mChoosePicFragment.chooseType(mCurrentType);
    }

    /**
     * Launched for a result with reqCode, so the caller reads the produced PicInfo in
     * onActivityResult. pic_type is fixed at 10 for this chooser.
     */
    public static void start(BaseActivity via, int maxChoosePicNum, int selectedNum,
                             HashMap<String, PicInfo> selectedPicMap,
                             int albumIndex, int reqCode) {
        Intent intent = new Intent(via, MakeGifChoosePicActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("max_choose_pic_num", maxChoosePicNum);
        bundle.putInt("curren_choose_pic_num", selectedNum);
        bundle.putSerializable("has_selected_pic_map", selectedPicMap);
        bundle.putInt("album_index", albumIndex);
        bundle.putInt("pic_type", 10);
        intent.putExtras(bundle);
        via.startActivityForResult(intent, reqCode);
        via.overridePendingTransition(R.anim.zt_anim_slide_in_right,
                R.anim.zt_anim_slide_out_left);
    }

    /**
     * Renames each picture's cache file to dirPath/imageN.png, where N is its list position
     * starting at 0. This is the naming the Next handler's FFmpeg calls expect, with prefix
     * "image" and range 0 to size - 1. For example, three pictures become image0.png, image1.png
     * and image2.png in list order. A file already at its target path is left alone.
     */
    public static void renamePicsInDir(String dirPath, List<PicInfo> picInfoList){
        int i = 0;
        for (PicInfo picInfo : picInfoList) {
            String deistPath = dirPath + File.separator + "image" + i + ".png";
            String srcPath = picInfo.getCachePath();
            if(!deistPath.equals(srcPath)){
                File srcFile = new File(srcPath);
                File desFile = new File(deistPath);
                srcFile.renameTo(desFile);
            }
            i++;
        }
    }

    private void dismissTypePopup() {
        // The reference is cleared only when the dismiss helper reports success.
        if(PopupWindowUtils.dismissPopup(this, mTypePopup)){
            mTypePopup = null;
        }
    }

    @Override
    protected void initViews() {
        super.initViews();

        // With the bottom bar hidden, the container's bottom margin is set to zero so the picture
        // grid reaches the bottom of the screen.
        mRLBottom.setVisibility(View.GONE);//隐藏底部栏
        ((RelativeLayout.LayoutParams)this.findViewById(R.id.fl_fragment).getLayoutParams()).bottomMargin = 0;

        photoTypes = getResources().getStringArray(R.array.make_gif_photo_choose_type);
        mTVTitle.setText(photoTypes[mCurrentType]);
        mTVTitle.setCompoundDrawablePadding(
                DensityUtils.dpToPx(this, 10.0F)
        );
        Drawable drawable = getResources().getDrawable(R.drawable.make_gif_choose_photo_title_icon);
        mTVTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        mTVTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTypePopup();
            }
        });

        mTVAttention = (TextView) findViewById(R.id.tv_title_attention);
        mTVAttention.setText(getResources().getText(R.string.text_next));
        ColorStateList csl = getResources().getColorStateList(R.color.search_cancel_text_color_selector);
        mTVAttention.setTextColor(csl);
        mTVAttention.setVisibility(View.VISIBLE);
        // Starts disabled. setNumIndex enables it once two pictures are selected.
        mTVAttention.setEnabled(false);
        mTVAttention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                MakeVideoPingback.reportPhotoCount(mChoosePicFragment.getSelectedMakeGifPicCount());
                showLoadingDialog();
                // The rename and FFmpeg work runs off the main thread while the loading dialog is
                // shown.
                ExecuteFactory.execute(new Runnable() {
                    @Override
                    public void run() {
                        List<PicInfo> picInfoList = mChoosePicFragment.getSelectedMakeGifPicList();
                        // With no selection nothing is built, and the dialog is hidden only by the
                        // handler post below.
                        if (picInfoList != null && picInfoList.size() > 0) {
                            File cacheDir = new File(AbstractPresenter.getCacheDirPath(getActivity()));
                            if (!cacheDir.exists()) {
                                // mkdir creates only the last directory level, not missing
                                // parents.
                                cacheDir.mkdir();
                            }
                            renamePicsInDir(cacheDir.getAbsolutePath(), picInfoList);
                            String gifName = "make_gif_temp.gif";
                            String gifPath = cacheDir.getAbsolutePath() + File.separator + gifName;
                            String fileNamePrefix = "image";
                            // Both FFmpeg steps use frames 0 to size - 1, matching the names
                            // written by renamePicsInDir.
                            FFmpegUtils.processImageSequence(cacheDir.getAbsolutePath(), fileNamePrefix, 0, picInfoList.size() -1);
                            FFmpegUtils.makeGifFromImages(cacheDir.getAbsolutePath(), gifPath, 7, 0, picInfoList.size() -1);
                            if (getActivity() != null) {
                                // The GIF path is the same on every run, so its cached bitmap is
                                // evicted to avoid showing the previous GIF.
                                mImageLoader.removeFromMemCache(gifPath);
                                PicInfo videoPic = new PicInfo();
                                videoPic.setPath(gifPath);
                                videoPic.setRealWidth(240);//生成的gif按240x240设置
                                videoPic.setRealHeight(240);
                                Intent intent = new Intent();
                                intent.putExtra(MakeGifActivity.MAKE_GIF_CHOOSE_VIEW_TYPE, videoPic);
                                // The result is set before finish so the caller's onActivityResult
                                // receives it.
                                setResult(RESULT_OK, intent);
                                runOnUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoadingDialog();
                                    }
                                });
                                MakeGifChoosePicActivity.this.finish();
                            }
                        }
                        // Hides the dialog on the handler's thread, including when nothing was
                        // built. A null handler skips this step.
                        if (getHandler() != null)
                            getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoadingDialog();
                                }
                            });
                    }
                });
            }
        });
        AbstractPresenter.cleanCameraTemp(this, mImageLoader);
    }

    @Override
    public void setNumIndex() {
        DebugLog.debug("MakeGifChoosePicActivity", DebugLog.isDebug() ?"mChoosePicFragment.getSelectedMakeGifPicCount() = "+ mChoosePicFragment.getSelectedMakeGifPicCount() : "");
        // For example, one selected picture keeps Next disabled and two enable it.
        if(mChoosePicFragment.getSelectedMakeGifPicCount() >= 2) {
            mTVAttention.setEnabled(true);
        }else {
            mTVAttention.setEnabled(false);
        }
    }
}
