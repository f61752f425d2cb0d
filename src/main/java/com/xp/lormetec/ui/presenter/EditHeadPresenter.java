/*
 * Handles avatar actions. It opens the crop screen for a chosen picture with a slide transition,
 * and it copies the user's head image from the image loader's disk cache into the gallery. Both
 * methods depend on the caller's context.
 */
package com.xp.lormetec.ui.presenter;

import android.content.Context;
import android.os.Bundle;

import com.lormetec.apt.service.imageloader.ImageService;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.SquareUserInfo;
import com.xp.lormetec.ui.CutPicActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.callback.IEditHeadView;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.utils.AppUtils;
import com.xp.lormetec.widget.view.widget.ShareHelper;

import java.io.File;
import java.lang.ref.WeakReference;

public class EditHeadPresenter extends IPresenter {

    private WeakReference<IEditHeadView> mEditHeadViewRef;

    public EditHeadPresenter(IEditHeadView view) {
        mEditHeadViewRef = new WeakReference<IEditHeadView>(view);
    }

    /**
     * ctx must be a BaseActivity, since it is cast for both openActivity and the transition. The
     * path travels in the bundle under "choose_pic_path".
     */
    public void openCutPicActivity(Context ctx, String choosePicPath) {
        Bundle bundle = new Bundle();
        bundle.putString("choose_pic_path", choosePicPath);
        ((BaseActivity) ctx).openActivity(CutPicActivity.class, bundle);
        ((BaseActivity) ctx).overridePendingTransition(R.anim.zt_anim_slide_in_right, R.anim.zt_anim_slide_out_left);
    }

    /**
     * Saves only an image already in the disk cache. A null cache path, null user info or null
     * loader shows the failure toast instead. The gallery file name is the md5 hex of the user id.
     */
    public void savePic(Context ctx, SquareUserInfo squareUserInfo, ImageService imageLoader) {
        if (squareUserInfo != null && imageLoader != null) {
            String path = imageLoader.getLocalPathFromDiskCache(squareUserInfo.getHeadPath());
            if (path == null) {
                AppUtils.showToast(ctx.getString(R.string.save_pic_fail));
                return;
            }
            File from = new File(path);
            ShareHelper
                    .saveImageToGallery(ctx, from, StringUtils.md5Hex(squareUserInfo.getUserId())); // 以UserID命名
        } else {
            AppUtils.showToast(ctx.getString(R.string.save_pic_fail));
        }
    }
}
