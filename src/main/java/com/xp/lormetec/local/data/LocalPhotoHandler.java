/*
 * Builds the list of local photo albums from the MediaStore and holds it in a process-wide
 * singleton. createAlbumTask returns a Runnable that does the work only when run: it empties the
 * shared album list, queries JPEG, PNG and GIF images and, if asked, MP4 videos, both
 * newest-modified first. Each existing file joins an album keyed by its parent directory. The
 * albums are then published with one addAll and the callback is called, so until a run finishes
 * getCameraPicLists shows an empty list.
 */
package com.xp.lormetec.local.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lormetec.apt.service.http.RequestHandler;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.log.DebugLog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalPhotoHandler {

    private static LocalPhotoHandler instance = null;

    private LocalPhotoHandler() {
    }

    public static LocalPhotoHandler getInstance() {
        if (instance == null) {
            // Double-checked lazy creation that locks on a string literal, which Java interns, so
            // every caller shares the same monitor.
            synchronized ("LocalPhotoHandler") {
                if (instance == null) {
                    instance = new LocalPhotoHandler();
                }
            }
        }
        return instance;
    }

    /**
     * This one list object is cleared and refilled by each album task and is returned directly by
     * getCameraPicLists.
     */
    private ArrayList<CameraPicListInfo> cameraPicLists = new ArrayList<>();

    public Runnable createAlbumTask(Context context, RequestHandler callback, boolean includeVideo) {
        DebugLog.log("LocalPhotoHandler", DebugLog.isDebug() ? "initAlbum" : "");
        return new AlbumLoadTask(context, callback, includeVideo);
    }

    public ArrayList<CameraPicListInfo> getCameraPicLists() {
        return cameraPicLists;
    }

    public boolean isEmpty() {
        return cameraPicLists.isEmpty();
    }

    public void clearAll() {
        if (cameraPicLists != null) {
            for (CameraPicListInfo model : cameraPicLists) {
                if (model != null) {
                    // The PicInfo lists inside each album are emptied too, so anyone still holding
                    // an album sees it empty.
                    model.mList.clear();
                }
            }
            cameraPicLists.clear();
        }
    }

    public static class CameraPicListInfo implements Serializable {
        private static final long serialVersionUID = 1L;
        public String dirPath;
        public String firstPath;
        public String name;
        /**
         * Within an album the pictures keep query order: images newest first, then, when videos
         * are included, videos newest first.
         */
        public List<PicInfo> mList = new ArrayList<PicInfo>();
    }

    private static class AlbumLoadTask implements Runnable {
        private Context context;
        private RequestHandler callback;
        private boolean includeVideos = false;

        /**
         * Maps a directory's absolute path to its album so later files from the same directory
         * join it; it is cleared at the end of run.
         */
        private Map<String, CameraPicListInfo> dirMap = new HashMap<String, CameraPicListInfo>();

        public AlbumLoadTask(Context context, RequestHandler callback) {
            this.context = context;
            this.callback = callback;
        }

        /**
         * The two-argument constructor leaves includeVideos false; createAlbumTask always uses
         * this three-argument one.
         */
        public AlbumLoadTask(Context context, RequestHandler callback, boolean includeVideos) {
            this(context, callback);
            this.includeVideos = includeVideos;
        }

        private void addPicToList(ArrayList<CameraPicListInfo> list, PicInfo pic) {
            if (pic != null) {
                File file = new File(pic.getPath());
                // Rows whose file no longer exists on disk are skipped, so they never start or
                // join an album.
                if (file != null && file.exists()) {
                    File parentDir = file.getParentFile();
                    CameraPicListInfo model = dirMap.get(parentDir.getAbsolutePath());
                    if (model == null) {
                        model = new CameraPicListInfo();
                        model.dirPath = parentDir.getAbsolutePath();
                        model.name = parentDir.getName();
                        // Rows arrive newest first and images before videos, so firstPath is the
                        // newest image of the directory when it has any images.
                        model.firstPath = pic.getPath();
                        model.mList.add(pic);
                        // A directory ending in DCIM/Camera is put at the front when its album is
                        // first created; other albums keep the order in which their directories
                        // are first seen.
                        if (model.dirPath.endsWith("DCIM/Camera")) {
                            list.add(0, model);
                        } else {
                            list.add(model);
                        }
                        dirMap.put(parentDir.getAbsolutePath(), model);
                    } else {
                        model.mList.add(pic);
                    }
                }
            }
        }

        @Override
        public void run() {
            // The shared list is emptied now but filled from the local list in a single addAll at
            // the end, not album by album.
            LocalPhotoHandler.getInstance().getCameraPicLists().clear();
            ArrayList<CameraPicListInfo> list = new ArrayList<CameraPicListInfo>();

            Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver mContentResolver = context.getContentResolver();
            Cursor mCursor = null;
            try {
                mCursor = mContentResolver.query(
                        mImageUri,
                        new String[]{
                                MediaStore.Images.Media.MIME_TYPE,
                                MediaStore.Images.Media.DATA, MediaStore.MediaColumns.WIDTH,
                                MediaStore.MediaColumns.HEIGHT},
                        MediaStore.Images.Media.MIME_TYPE + "=\"image/jpeg\" or "
                                + MediaStore.Images.Media.MIME_TYPE + "=\"image/png\" or "
                                + MediaStore.Images.Media.MIME_TYPE + "=\"image/gif\"", null,
                        MediaStore.Images.Media.DATE_MODIFIED + " desc");

                while (mCursor != null && mCursor.moveToNext()) {
                    PicInfo model = new PicInfo();
                    String path = mCursor.getString(mCursor
                            .getColumnIndex(MediaStore.Images.Media.DATA));
                    model.setPath(path);
                    model.setType(2);
                    String mineType = mCursor.getString(mCursor
                            .getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                    DebugLog.log("LocalPhotoHandler", DebugLog.isDebug() ? "mineType = " + mineType : "");
                    // Work type 2 marks GIFs and 0 marks JPEG and PNG rows; videos below get 1.
                    // Every row gets type 2.
                    if ("image/gif".equals(mineType)) {
                        model.setWorkPicType(2);
                    } else {
                        model.setWorkPicType(0);
                    }
                    int height = mCursor.getInt(mCursor
                            .getColumnIndex(MediaStore.MediaColumns.HEIGHT));
                    int width = mCursor.getInt(mCursor
                            .getColumnIndex(MediaStore.MediaColumns.WIDTH));
                    model.setRealHeight(height);
                    model.setRealWidth(width);
                    addPicToList(list, model);
                }
                // The image cursor is closed before the same variable is reused for the video
                // query; the finally block closes whichever cursor is still open.
                if (mCursor != null) {
                    mCursor.close();
                    mCursor = null;
                }

                if (includeVideos) {
                    Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    mCursor = mContentResolver.query(
                            videoUri,
                            new String[]{MediaStore.Video.Media.MIME_TYPE,
                                    MediaStore.Video.Media.DATA,
                                    MediaStore.Video.Media.DURATION,
                                    MediaStore.MediaColumns.WIDTH, MediaStore.MediaColumns.HEIGHT},
                            MediaStore.Video.Media.MIME_TYPE + "=\"video/mp4\"", null,
                            MediaStore.Video.Media.DATE_MODIFIED + " desc");
                    while (mCursor != null && mCursor.moveToNext()) {
                        PicInfo model = new PicInfo();
                        String path = mCursor.getString(mCursor
                                .getColumnIndex(MediaStore.Video.Media.DATA));
                        model.setPath(path);
                        int duration = mCursor.getInt(mCursor
                                .getColumnIndex(MediaStore.Video.Media.DURATION));
                        // The video duration from MediaStore is stored through setModule.
                        model.setModule(duration);
                        model.setType(2);
                        int height = mCursor.getInt(mCursor
                                .getColumnIndex(MediaStore.MediaColumns.HEIGHT));
                        int width = mCursor.getInt(mCursor
                                .getColumnIndex(MediaStore.MediaColumns.WIDTH));
                        model.setRealHeight(height);
                        model.setRealWidth(width);

                        DebugLog.log("LocalPhotoHandler", DebugLog.isDebug() ? "video path = " + model.getPath() + ", duration = "
                                + model.getModule() + ", width = " + model.getRealWidth() + ", height = " + model.getRealHeight() : "");
                        model.setWorkPicType(1);
                        addPicToList(list, model);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (mCursor != null) {
                    mCursor.close();
                }
            }
            LocalPhotoHandler.getInstance().getCameraPicLists().addAll(list);
            dirMap.clear();
            if (callback != null) {
                callback.onHandlerSucc();
            }
        }
    }
}
