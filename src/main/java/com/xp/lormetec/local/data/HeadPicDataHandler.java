/*
 * Process-wide holder for head-picture state: five fixed ImageParams presets, the selected preset
 * index, and the current head image as an ImageInfo plus its decoded Bitmap. get() creates the
 * instance lazily, injects the image loader and fills the presets; destroy() clears them, recycles
 * the bitmap and drops the instance so the next get() starts fresh. setCurrentHeadModel() recycles
 * the old bitmap before storing the new model, and getCurHeadBitmap() decodes lazily under the
 * same lock, so bitmap and model change together.
 */
package com.xp.lormetec.local.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lormetec.annonation.apt.FindService;
import com.lormetec.apt.ServiceManager;
import com.lormetec.apt.service.imageloader.ImageService;
import com.xp.lormetec.R;
import com.xp.lormetec.database.object.ImageInfo;
import com.xp.lormetec.local.data.pic.ImageParams;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.utils.AppFileDirs;

import java.util.ArrayList;
import java.util.List;

public class HeadPicDataHandler {

    /**
     * Integer division: 1016 / 2 gives 508.
     */
    public static final int MAX_HEAD_HEIGHT = 1_016 / 2;
    private static final Object object = new Object();
    private static volatile HeadPicDataHandler instance;
    private List<ImageParams> list;
    private int mSelection;
    private Bitmap mCurHead;
    private ImageInfo mCurrentHeadModel;
    private ImageParams mCurrentHeadPic;
    @FindService("ImageLoader")
    ImageService mImageLoader;

    private HeadPicDataHandler() {
        // Injection runs first so mImageLoader is set before any picture head is decoded.
        ServiceManager.inject(this, HeadPicDataHandler.class);
        list = new ArrayList<>();
        initData();
    }

    public static void destroy() {
        if (instance != null) {
            if (instance.list != null) {
                instance.list.clear();
            }
            instance.recyclerHeadBitmap();
        }
        instance = null;
    }

    public static HeadPicDataHandler get() {
        if (instance == null) {
            // Double-checked locking on the shared lock object; instance is volatile so other
            // threads see a fully built handler.
            synchronized (object) {
                if (instance == null) {
                    instance = new HeadPicDataHandler();
                }
            }
        }
        return instance;
    }

    private void initData() {
        ImageParams params = new ImageParams();
        // Each preset holds drawable resource ids in startX, startY and rotation and fixed pixel
        // values in posX and posY; list order is the selection index order, so index 0 is the
        // camera_head_4 preset.
        params.startX = R.drawable.camera_head_4;
        params.startY = R.drawable.camera_head_bg_4;
        params.rotation = R.drawable.make_head_bg_4;
        params.posX = 394;
        params.posY = 502;
        list.add(params);

        params = new ImageParams();
        params.startX = R.drawable.camera_head_3;
        params.startY = R.drawable.camera_head_bg_3;
        params.rotation = R.drawable.make_head_bg_3;
        params.posX = 352;
        params.posY = 502;
        list.add(params);

        params = new ImageParams();
        params.startX = R.drawable.camera_head_5;
        params.startY = R.drawable.camera_head_bg_5;
        params.rotation = R.drawable.make_head_bg_5;
        params.posX = 424;
        params.posY = 502;
        list.add(params);

        params = new ImageParams();
        params.startX = R.drawable.camera_head_2;
        params.startY = R.drawable.camera_head_bg_2;
        params.rotation = R.drawable.make_head_bg_2;
        params.posX = 422;
        params.posY = 502;
        list.add(params);

        params = new ImageParams();
        params.startX = R.drawable.camera_head_1;
        params.startY = R.drawable.camera_head_bg_1;
        params.rotation = R.drawable.make_head_bg_1;
        params.posX = 388;
        params.posY = 508;
        list.add(params);
    }

    public Bitmap getCurHeadBitmap() {
        synchronized (object) {
            // The bitmap is decoded again only when missing or recycled: a video model decodes its
            // own path, a picture model decodes the disk-cache file the image loader resolves for
            // its path, and any other type leaves the bitmap null.
            if (mCurHead == null || mCurHead.isRecycled()) {
                if (mCurrentHeadModel != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    if (mCurrentHeadModel.isVideo()) {
                        mCurHead = AppFileDirs.decodeBitmap(mCurrentHeadModel.getPath(), options);
                    } else if (mCurrentHeadModel.isPic()) {
                        if (mImageLoader != null) {
                            mCurHead = AppFileDirs.decodeBitmap(mImageLoader.getLocalPathFromDiskCache(mCurrentHeadModel.getPath()), options);
                        }
                    }
                }
            }
            return mCurHead;
        }
    }

    public ImageParams getCurrentHeadInfo() {
        if (mCurrentHeadPic == null) {
            mCurrentHeadPic = new ImageParams();
        }
        if (mCurrentHeadModel != null) {
            // Real height goes to posY and real width to posX, plain sizes to height and width.
            // With no current model the last values, or a fresh ImageParams, come back; the same
            // object is reused on every call.
            mCurrentHeadPic.posY = mCurrentHeadModel.getRealHeight();
            mCurrentHeadPic.posX = mCurrentHeadModel.getRealWidth();
            mCurrentHeadPic.height = mCurrentHeadModel.getHeight();
            mCurrentHeadPic.width =mCurrentHeadModel.getWidth();
        }
        return mCurrentHeadPic;
    }

    public List<ImageParams> getData() {
        return list;
    }

    public ImageParams getSelectHead() {
        // An out-of-range selection falls back to the first preset: with five presets,
        // setSelection(7) then getSelectHead() stores 0 and returns index 0.
        if (mSelection < 0 || mSelection >= list.size()) {
            mSelection = 0;
        }
        return list.get(mSelection);
    }

    public void recyclerHeadBitmap() {
        synchronized (object) {
            BitmapUtils.recycle(mCurHead);
            mCurHead = null;
            // Clearing the model as well stops getCurHeadBitmap from decoding the old image again
            // after it was recycled.
            mCurrentHeadModel = null;
        }
    }

    public void setCurrentHeadModel(ImageInfo model) {
        recyclerHeadBitmap();
        mCurrentHeadModel = model;
    }

    public void setSelection(int select) {
        mSelection = select;
    }

}
