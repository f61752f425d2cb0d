/*
 * Backs a multi-mode media picker: the current type (mPicType) picks which album items appear and
 * what a tap does. In type 0 it keeps an ordered selection of still images, numbered from 1, and
 * writes a scaled PNG copy of each pick to the cache directory on a background thread. Types 1 and
 * 2 select nothing; a tap checks the clip and opens another screen. chooseType and showData both
 * filter the loaded album through getTypeData, so switching type clears the selection and re-shows
 * the list. The selection list is shared with callers through getSelectedMakeGifPicList.
 */
package com.xp.lormetec.ui.presenter.picchoose;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lormetec.apt.service.imageloader.ImageEntry;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.ChoosePicActivity;
import com.xp.lormetec.ui.VideoCropActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.callback.IPicChooseView;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.ui.presenter.makegif.AbstractPresenter;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.util.VideoUtils;
import com.xp.lormetec.utils.AppFileDirs;
import com.xp.lormetec.utils.AppUtils;
import com.xp.tugele.utils.stat.MakeVideoPingback;
import com.xp.lormetec.widget.view.NoContentHolderView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MakeGifChoosePicPresenter extends PhotoChoosePicPresenter {

    /**
     * Upper bound on mSelectedPicList in type 0; a tap on a new picture once 20 are chosen only
     * shows a toast.
     */
    private static final int MAX_CHOOSE_SIZE = 20;

    /**
     * Longest clip accepted in type 1, in milliseconds, compared with getDuration(): a 31,500 ms
     * clip is refused, 30,000 ms passes.
     */
    private static final int MAX_CHOOSE_VIDEO_LENGTH = 30 * 1000;

    public static final int SOURCE_MAKE_GIF_CHOOSE_PIC = 32776;

    private static final String TAG = "MakeGifChoosePicPresenter";

    /**
     * Current media type, used both as the filter value for getMediaType() and as the switch in
     * clickPic.
     */
    private int mPicType = 0;

    /**
     * Counter behind cache file names; starts at -1 so the first saved picture becomes image0.png.
     * It only grows, so later picks never reuse an earlier name.
     */
    private int mAddPicIndex = -1;

    /**
     * Selected pictures in tap order; position i holds the picture whose selected index is i + 1.
     */
    private List<PicInfo> mSelectedPicList = new ArrayList<PicInfo>();

    public MakeGifChoosePicPresenter(IPicChooseView view, int maxChoosePicNum, int currentPicNum) {
        super(view, maxChoosePicNum, currentPicNum);
    }

    /**
     * Handles a tap on the item at position, reading it from the view's adapter and acting only
     * when it is a PicInfo.
     */
    private void clickPic(int position) {
        BaseRecyclerViewAdapter adapter = mWeakRef.get().getAdapter();
        if (adapter != null) {
            Object object = adapter.getItemPosition(position);
            if (object instanceof PicInfo) {
                final PicInfo picInfo = (PicInfo) object;
                if (mPicType == 0) {
                    // A selected index above 0 means the picture is already picked, so the tap
                    // deselects it.
                    if (picInfo.getSelectedIndex() > 0) {
                        picInfo.setSelectedIndex(0);
                        mSelectedPicList.remove(picInfo);
                        deleteBitmap(picInfo);
                        if (mOnPicActionListener != null) {
                            mOnPicActionListener.onPicDelete();
                        }
                        // Renumbers the remaining picks so indexes stay gapless: with A, B, C at
                        // 1, 2, 3, removing B leaves A at 1 and C at 2.
                        for (int i = 0; i < mSelectedPicList.size(); i++) {
                            PicInfo info = mSelectedPicList.get(i);
                            info.setSelectedIndex(i + 1);
                        }

                    } else {
                        // Size and aspect checks run before the list changes, so a refused tap
                        // leaves selection and cache untouched.
                        if (mSelectedPicList.size() == MAX_CHOOSE_SIZE) {
                            AppUtils.showToast(R.string.make_gif_choose_photo_max_size);
                            return;
                        }

                        if (!isGoodPic(picInfo)) {
                            AppUtils.showToast(R.string.make_gif_choose_pic_sample);
                            return;
                        }

                        mSelectedPicList.add(picInfo);

                        // Sets the cache path before the listener and index update, so the picture
                        // already has a cache path when onPicAdd fires.
                        saveBitmap(picInfo);

                        if (mOnPicActionListener != null) {
                            mOnPicActionListener.onPicAdd();
                        }

                        // The new pick is numbered by the list size after adding, e.g. the third
                        // pick gets 3.
                        picInfo.setSelectedIndex(mSelectedPicList.size());

                    }

                    // Refreshes every visible row, not just the tapped one, because a removal
                    // renumbers other visible picks.
                    RecyclerView recyclerView = mWeakRef.get().getChoosePicFragment().getRecyclerView();
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                        int lastVisible = linearLayoutManager.findLastVisibleItemPosition();
                        int firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
                        // Count is inclusive of both ends: first visible 3 and last visible 10
                        // give 8 rows.
                        adapter.notifyItemRangeChanged(firstVisible, lastVisible - firstVisible + 1, "test");
                    }
                } else if (mPicType == 1) {
                    DebugLog.log(TAG, DebugLog.isEnabled()?"picInfo.getModule = "+ picInfo.getDuration() : "");
                    // Duration is checked before the aspect ratio, so an over-long clip reports
                    // only the length toast.
                    if (picInfo.getDuration() > MAX_CHOOSE_VIDEO_LENGTH) {
                        AppUtils.showToast(R.string.make_gif_choose_video_max_length);
                    } else if (!isGoodVideo(picInfo)) {
                        AppUtils.showToast(R.string.make_gif_choose_video_sample);
                    } else {
                        // Duration is reported in seconds, e.g. 12,345 ms becomes 12.345.
                        MakeVideoPingback.reportVideoTime(picInfo.getDuration() / 1000f);
                        VideoCropActivity.openVideoCropActivity(mWeakRef.get().getBaseActivity(), picInfo.getPath(), false);
                    }
                } else if (mPicType == 2) {
                    // Type 2 has no duration limit; only the aspect ratio is checked before
                    // opening the next screen.
                    if (!isGoodVideo(picInfo)) {
                        AppUtils.showToast(R.string.make_gif_choose_gif_sample);
                    } else {
                        MakeVideoPingback.reportVideoFinish();
                        IPresenter.openPPicActivity(mWeakRef.get().getBaseActivity(), picInfo, 1);
                    }
                }
            }
        }
    }

    /**
     * Removes the cached PNG for a deselected picture on the executor thread, using the path
     * saveBitmap stored on it.
     */
    private void deleteBitmap(final PicInfo picInfo) {
        ExecuteFactory.execute(new Runnable() {

            @Override
            public void run() {
                File file = new File(picInfo.getCachePath());
                AppFileDirs.deleteFile(file);
            }
        });
    }

    /**
     * Returns the items whose media type equals type, in input order, and stamps every input item
     * with this presenter's source code.
     */
    private List<PicInfo> getTypeData(int type, List<PicInfo> data) {
        List<PicInfo> tempList = new ArrayList<PicInfo>();
        for (PicInfo temp : data) {
            if (temp.getMediaType() == type) {
                tempList.add(temp);
            }
            // Runs outside the if, so items filtered out are tagged too.
            temp.setSource(SOURCE_MAKE_GIF_CHOOSE_PIC);
        }
        return tempList;
    }

    /**
     * Reads only the image bounds (inJustDecodeBounds), so no pixels are loaded; null, empty path
     * or undecodable files fail.
     */
    private boolean isGoodPic(PicInfo picInfo) {
        if (picInfo != null && !StringUtils.isEmpty(picInfo.getPath())) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(picInfo.getPath(), options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return false;
            }
            // Ratio is height over width and must lie in [0.5, 2.0]: 1080x1920 gives 1.78 and
            // passes, 1000x3000 gives 3.0 and fails.
            float scale = (float) options.outHeight / (float) options.outWidth;
            return scale >= 0.5f && scale <= 2.0f;
        }
        return false;
    }

    /**
     * Same [0.5, 2.0] height-to-width rule as isGoodPic, applied to clips.
     */
    private boolean isGoodVideo(PicInfo picInfo) {
        if (picInfo != null) {
            DebugLog.log(TAG, DebugLog.isEnabled()?"picInfo.width = "+ picInfo.getWidth() + ", height = " + picInfo.getHeight() : "");
            // Uses the stored width and height when width is known, avoiding a probe of the file.
            if (picInfo.getWidth() != 0) {
                float scale = (float) picInfo.getHeight() / (float) picInfo.getWidth();
                return scale >= 0.5f && scale <= 2.0f;
            } else {
                // Falls back to VideoUtils; element 0 is used as width and element 1 as height,
                // and a zero width yields false.
                int[] array = VideoUtils.getVideoSize(picInfo.getPath());
                if (array[0] != 0) {
                    float scale = (float) array[1] / (float) array[0];
                    return scale >= 0.5f && scale <= 2.0f;
                }
            }
        }
        return false;
    }

    /**
     * Takes the bitmap already held by the app's image loader for this path; if none is loaded, no
     * file is written, yet the cache path is still recorded.
     */
    private void saveBitmap(PicInfo picInfo) {
        mAddPicIndex++;
        ImageEntry imageEntry = MakePicConfig.getConfig().getApp().getImageLoader().getMyObject(picInfo.getPath());
        // Builds cacheDir/imageN.png, with N from the incremented mAddPicIndex.
        String path = AbstractPresenter.getCacheDirPath(mWeakRef.get().getBaseActivity()) + File.separator + "image" + mAddPicIndex + ".png";
        if (imageEntry != null && imageEntry.isBitmap()) {
            ExecuteFactory.execute(new ScaleAndSaveBitmapTask(imageEntry.getDrawable().getBitmap(), path));
        }
        picInfo.setCachePath(path);
    }

    @Override
    public void chooseType(int type) {
        // Switching type drops the whole selection, resetting each pick's index to 0 so its row no
        // longer shows a number.
        mPicType = type;
        for (PicInfo temp : mSelectedPicList) {
            temp.setSelectedIndex(0);
        }
        mSelectedPicList.clear();
        if (mOnPicActionListener != null) {
            mOnPicActionListener.onEmptyPics();
        }
        // Filters mCurInfo.mList, so it relies on updateData having loaded an album first.
        mWeakRef.get().onDataReceived(getTypeData(type, mCurInfo.mList), true);
    }

    @Override
    public OnComplexItemClickListener createComplexItemClickListener() {
        return new OnComplexItemClickListener() {
            @Override
            public void onItemClick(int position, int inType, int status) {
                // Only item types 8193 and 8194 are treated as picture taps; any other type is
                // ignored.
                switch (inType) {
                    case 8193:
                    case 8194:
                        clickPic(position);
                        break;
                }
            }
        };
    }

    @Override
    public NoContentHolderView createNoContentView() {
        // The empty-state view is built for the current type, so each mode gets its own empty
        // message.
        return NoContentHolderView.createAlbumEmpty(mWeakRef.get().getBaseActivity(), mPicType);
    }

    public int getSelectedMakeGifPicCount() {
        DebugLog.log(TAG, DebugLog.isEnabled()? "mSelectedPicList.size() = " + mSelectedPicList.size() : "");
        return mSelectedPicList.size();
    }

    public List<PicInfo> getSelectedMakeGifPicList() {
        DebugLog.log(TAG, DebugLog.isEnabled()? "mSelectedPicList.size() = " + mSelectedPicList.size() : "");
        // Returns the live list, so changes made by the caller affect this presenter's selection.
        return mSelectedPicList;
    }

    /**
     * Left empty, so neither this class nor the parent sets the title, cancel view, bottom bar or
     * OK button here, including when updateData calls it after loading.
     */
    @Override
    public void initActivity(ChoosePicActivity activity) {
    }

    @Override
    protected boolean needVideo() {
        return true;
    }

    @Override
    protected void showData(List<PicInfo> picInfos) {
        // Shows only items matching the current type instead of the whole album.
        mWeakRef.get().onDataReceived(getTypeData(mPicType, picInfos), true);
    }

    /**
     * Background job that writes a thumbnail PNG of a loaded bitmap to savePath.
     */
    private class ScaleAndSaveBitmapTask implements Runnable {
        /**
         * Held weakly so the task does not keep the loader's bitmap alive; if it has been
         * collected or is unusable, nothing is saved.
         */
        private WeakReference<Bitmap> bitmapRef;

        private String savePath;

        public ScaleAndSaveBitmapTask(Bitmap bitmap, String path) {
            bitmapRef = new WeakReference<Bitmap>(bitmap);
            savePath = path;
        }

        @Override
        public void run() {
            long time = SystemClock.uptimeMillis();
            if (!StringUtils.isEmpty(savePath)) {
                Bitmap bitmap = bitmapRef.get();
                if (!BitmapUtils.isUnusable(bitmap)) {
                    final int wantPicSize = 240;
                    // use the larger factor so that both sides reach at least wantPicSize
                    float widthScale = (float) wantPicSize / bitmap.getWidth();
                    float heightScale = (float) wantPicSize / bitmap.getHeight();
                    float scale = widthScale;
                    if (heightScale > widthScale) {
                        scale = heightScale;
                    }
                    DebugLog.log(TAG, DebugLog.isEnabled()? "before width = " + bitmap.getWidth() + ", height = " + bitmap.getHeight() : "");
                    DebugLog.log(TAG, DebugLog.isEnabled()? "after width = " + bitmap.getWidth() + ", height = " + bitmap.getHeight() : "");
                    Bitmap newBitmap = null;
                    // When one side is already 240 the first scaling is skipped and only
                    // scaleBitmapTo480 runs.
                    if (bitmap.getWidth() == wantPicSize || bitmap.getHeight() == wantPicSize) {
                        newBitmap = AbstractPresenter.scaleBitmapTo480(bitmap, false);
                        BitmapUtils.saveWithWhiteBackground(newBitmap, savePath);
                    } else {
                        // Example: a 480x960 bitmap gives width factor 0.5 and height factor 0.25,
                        // so it is scaled by 0.5 to 240x480 before the 480 step.
                        newBitmap = BitmapUtils.scale(bitmap, scale, scale, false);
                        newBitmap = AbstractPresenter.scaleBitmapTo480(newBitmap);
                        BitmapUtils.saveWithWhiteBackground(newBitmap, savePath);
                        BitmapUtils.recycle(newBitmap);
                    }
                }
            }
            DebugLog.log(TAG, DebugLog.isEnabled()? "time = " + (SystemClock.uptimeMillis() - time) : "");
        }
    }
}
