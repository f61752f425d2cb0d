/*
 * Runs the photo-capture screen for building a GIF. Captured bitmaps are saved off the calling
 * thread as numbered PNGs in a cache directory and added to a horizontal list, where one item at a
 * time can be selected. On "next" the files are renamed to follow list order and handed to
 * FFmpegUtils to build a GIF that is then opened. A capture starts with beginCamera when takePhoto
 * succeeds and ends with endCamera once the save job finishes. The counters feed one stats report.
 */
package com.xp.lormetec.ui.presenter.makegif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.camera.CameraSurfaceView;
import com.xp.lormetec.camera.CameraUtils;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.ui.callback.IMakeGifCameraView;
import com.xp.lormetec.ui.presenter.IPresenter;
import com.xp.lormetec.util.BitmapUtils;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.utils.AppUtils;
import com.xp.tugele.utils.stat.MakeVideoPingback;
import com.xp.lormetec.utils.ffmpeg.FFmpegUtils;
import com.xp.lormetec.view.adapter.multi.factory.MakeGifPhotoTypeFactory;

import java.io.File;
import java.util.List;

/**
 * @desc : 拍照界面的各种控制
 */
public class PhotoPresenter extends AbstractPresenter {

    private static final String TAG = "PhotoPresenter";

    // 最大拍摄照片数量
    public static final int MAX_PHOTO_SIZE = 20;
    public static final int SHOW_LEFT_NOTE_COUNT = 16;

	/**
	 * Numbers the saved PNG files. It rises after every usable bitmap, even when the view is gone,
	 * and never falls on delete, so names can have gaps that clickNext later closes.
	 */
	private int mPhotoIndex = 0;

    /**
     * 拍摄照片数量
     */
    private int takePhotoCount;


    /**
     * 前置多少张
     */
    private int frontPhotoCount;
    /**
     * 后置多少张
     */
    private int rearPhotoCount;

    /**
     * 删除了多少张
     */
    private int deletePhotoCount;

    public PhotoPresenter(IMakeGifCameraView childView) {
        super(childView);
	}


	/**
	 * Saving runs through ExecuteFactory, so the view callback and the counters are updated from
	 * that job, not from the caller's thread.
	 */
	@Override
	public void onPhotoFinished(final Context context, final Bitmap bitmap,
			final int orientation) {
		ExecuteFactory.execute(new Runnable() {
			
			@Override
			public void run() {
				if (!BitmapUtils.isUnusable(bitmap)) {
					DebugLog.log(TAG, DebugLog.isEnabled() ? "bitmap.width = " + bitmap.getWidth() + ", height = " + bitmap.getHeight() : "");
					// For example, with mPhotoIndex 3 the file is <cache dir>/image3.png.
					String path = getCacheDirPath(context) + File.separator + "image" + mPhotoIndex + ".png";
					Bitmap scaleBitmap = scaleBitmapTo480(bitmap);
					BitmapUtils.saveAsPng(scaleBitmap, path, 80);

                    // Only the scaled copy is recycled here; the bitmap passed in is left to its
                    // owner.
                    BitmapUtils.recycle(scaleBitmap);
					DebugLog.log(TAG, DebugLog.isEnabled() ? "take photo time = " + (SystemClock.uptimeMillis() - CameraSurfaceView.lastCaptureTime) : "");
					// If the view has been released the PNG is still written and the index still
					// advances, but no list item is added and no counter moves.
					if (mWeakReference.get() != null) {
						// 添加照片
						PicInfo picInfo = new PicInfo();
						picInfo.setPath(path);
                        picInfo.setType(1);
						mWeakReference.get().onPhotoAdded(picInfo, true);
                        takePhotoCount++;
                        // The camera side is read when this job runs, not when the shutter was
                        // pressed.
                        if (CameraUtils.getInstance().getCameraType() == CameraUtils.CAMERA_TYPE.FRONT){
                            frontPhotoCount++;
                        } else {
                            rearPhotoCount++;
                        }

					}
					mPhotoIndex++;
				}
				// Called for unusable bitmaps too, so every capture started in the take-photo
				// click is ended.
				endCamera();
			}
		});
	}

	/**
	 * The loading dialog is shown on the caller's thread, and every exit from the background job
	 * posts its hiding back through the activity handler.
	 */
	@Override
	public void clickNext(final BaseActivity activity) {
        activity.showLoadingDialog();
		ExecuteFactory.execute(new Runnable() {

			@Override
			public void run() {
				String cachePath = getCacheDirPath(activity);
				int count = 0;
				IMakeGifCameraView view = mWeakReference.get();
				if (view == null) {
					if (activity.getHandler() != null) {
						activity.getHandler().post(new Runnable() {
							@Override
							public void run() {
								activity.hideLoadingDialog();
							}
						});
					}
					return;
				}
				List<?> list = view.getAdapter().getDataList();
				// Renames each PicInfo file, in list order, to image0 … image(count-1), the
				// contiguous range the FFmpeg calls need. For example, files image0, image2,
				// image5 become image0, image1, image2. Items that are not PicInfo are skipped and
				// use no number.
				for (Object obj : list) {
					if (obj instanceof PicInfo){
						PicInfo picInfo = (PicInfo) obj;
						String newPath = cachePath + File.separator + "image" + count + ".png";
						if (!newPath.equals(picInfo.getPath())) {
							File file = new File(picInfo.getPath());
							file.renameTo(new File(newPath));
							picInfo.setPath(newPath);
						}
						count++;
					}
				}

                // With no PicInfo items the range passed is 0 to -1.
                FFmpegUtils.prepareFrames(cachePath, "image", 0, count - 1);

                String path = cachePath + File.separator + "make_gif_temp.gif";
				FFmpegUtils.makeGif(cachePath, path, 7, 0, count - 1);
				if (activity != null) {
					PicInfo picInfo = new PicInfo();
					picInfo.setPath(path);
                    picInfo.setRealWidth(240);
                    picInfo.setRealHeight(240);
					IPresenter.openPPicActivity(activity, picInfo, 6);

                    if (activity.getHandler() != null){
                        activity.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (activity != null){
                                    activity.hideLoadingDialog();
                                }
                            }
                        });
                    }
				}
			}
		});
	}

	@Override
	public NormalMultiTypeAdapter initRecyclerView(RecyclerView recyclerView) {
		if (recyclerView != null && mWeakReference.get() != null) {
			Context context = mWeakReference.get().getBaseActivity();
			if (context != null) {
				// 设置照片列表
				LinearLayoutManager layoutManager = new LinearLayoutManager(context);
				layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                int spa = context.getResources().getDimensionPixelSize(R.dimen.make_gif_recycler_view_item_margin);
				recyclerView.addItemDecoration(new SpacingDecoration(spa));
				recyclerView.setLayoutManager(layoutManager);
				
				final NormalMultiTypeAdapter clickAdapter = new NormalMultiTypeAdapter(context, new MakeGifPhotoTypeFactory());
				clickAdapter.setOnComplexItemClickListener(new OnComplexItemClickListener() {
					
					@Override
					public void onItemClick(int position, int viewId, int subPosition) {
						clickPicAtPosition(clickAdapter, position);
					}
				});
				// -1 means nothing is selected, which the take-photo button requires before it
				// will capture.
				clickAdapter.setPosition(-1);
				recyclerView.setAdapter(clickAdapter);
				return clickAdapter;
			}
		}
		return null;
	}

	/**
	 * Clears the old selection, then selects the new position. A position out of range, such as
	 * -1, only clears the selection and stores that position, without calling onPhotoSelected.
	 * Items are cast to PicInfo.
	 */
	@Override
	public void clickPicAtPosition(NormalMultiTypeAdapter clickAdapter, int position) {

		if (clickAdapter != null) {
			// 取消之前选中的位置
			int oldPosition = clickAdapter.getPosition();
			if (oldPosition >= 0 && oldPosition < clickAdapter.getItemCount()) {
				PicInfo oldPicInfo = (PicInfo) clickAdapter.getItemPosition(oldPosition);
				if (oldPicInfo != null) {
					oldPicInfo.setSeleted(false);
				}
				clickAdapter.notifyItemChanged(oldPosition);
			}
			
			clickAdapter.setPosition(position);
			
			if (position >= 0 && position < clickAdapter.getItemCount()) {
				PicInfo picInfo = (PicInfo) clickAdapter.getItemPosition(position);
				if (picInfo != null) {
					picInfo.setSeleted(true);
				}
				clickAdapter.notifyItemChanged(position);

				if (mWeakReference.get() != null) {
					mWeakReference.get().onPhotoSelected(picInfo, position);
				}
			}
		}
	}
	

	/**
	 * Gives every item, including the last, a right-hand gap of margin pixels and no other offset.
	 */
	protected static class SpacingDecoration extends RecyclerView.ItemDecoration {
		private int margin;

		public SpacingDecoration(int margin) {
			this.margin = margin;
		}
		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
				RecyclerView.State state) {
			outRect.set(0, 0, margin, 0);
		}
	}

	/**
	 * Checks run in order. The click is ignored while a capture runs. A missing camera shows the
	 * permission dialog. Preview state returns to photo mode. A selected item blocks capture, and
	 * 20 items shows the limit toast. beginCamera runs only when takePhoto returns true.
	 */
	@Override
	public void initTakePhotoBtn(View takePhotoBtn) {
		if (takePhotoBtn != null) {
			takePhotoBtn.setBackgroundResource(R.drawable.make_gif_take_photo_btn);
			takePhotoBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if ( !isCameraRunning() && mWeakReference.get() != null) {

                        DebugLog.log(TAG, DebugLog.isEnabled() ? "CameraUtils.get().getCamera() = " + CameraUtils.getInstance().getCamera() : "");
                        if (CameraUtils.getInstance().getCamera() == null) {
                            mWeakReference.get().getBaseActivity().showPermissionDialog(R.string.no_power_to_open_camera);
                            return ;
                        }
						if (mWeakReference.get().isPreviewState()) {
							mWeakReference.get().refreshToPhoto();
							return ;
						}
						if (mWeakReference.get().getAdapter() != null) {
							DebugLog.log(TAG, DebugLog.isEnabled() ? "position = " + mWeakReference.get().getAdapter().getPosition() : "");
							if (mWeakReference.get().getAdapter().getPosition() >= 0) {
								return ;
							}
							
							// The limit counts every adapter item, so at MAX_PHOTO_SIZE (20) no
							// more captures start.
							if (mWeakReference.get().getAdapter().getItemCount() >= MAX_PHOTO_SIZE) {
								AppUtils.showToast(R.string.make_gif_take_photo_max_size);
								return ;
							}
						}
						if (mWeakReference.get().getCameraFragment() != null) {
							if (mWeakReference.get().getCameraFragment().takePhoto()){
								beginCamera();
							}
						}
					}
				}
			});
		}
	}

	@Override
	public void initDeleteBtn(TextView deleteBtn) {
		if (deleteBtn != null) {
			deleteBtn.setText(MakePicConfig.getConfig().getApp().getString(R.string.delete_pic));
			deleteBtn.setCompoundDrawablesWithIntrinsicBounds(null, MakePicConfig.getConfig().getApp().getResources().getDrawable(R.drawable.make_gif_delete_btn), null, null);
			deleteBtn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (mWeakReference.get() != null) {
						// Passes null to the view, which decides what to remove. The counter rises
						// on every click while the view exists, whether or not anything was
						// removed.
						mWeakReference.get().onPhotoDeleted(null);
                        deletePhotoCount++;
					}
				}
			});
		}
	}

    @Override
    public void pingAtClickNext() {
        // The kept count is derived as taken minus deleted, e.g. 10 taken and 3 deletes give 7.
        MakeVideoPingback.reportVideoPhotos(takePhotoCount, deletePhotoCount,takePhotoCount - deletePhotoCount, frontPhotoCount, rearPhotoCount);
    }

}
