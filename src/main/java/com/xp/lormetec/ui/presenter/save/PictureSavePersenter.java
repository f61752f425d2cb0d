/*
 * Manages the locally saved pictures listed in the database. The two static prune methods read a
 * listing, delete database records whose local files are gone and return what is left.
 * initLocalData runs the full prune on a background thread and posts the result to the activity's
 * handler, replacing the adapter contents. deleteSavePictureFile removes records, logs each
 * removal for sync and deletes local files, all on the calling thread.
 */
package com.xp.lormetec.ui.presenter.save;

import com.xp.lormetec.database.DatabaseHelper;
import com.xp.lormetec.database.sync.log.SyncLogHelper;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.callback.ISaveView;
import com.xp.lormetec.util.ExecuteFactory;
import com.xp.lormetec.util.StringUtils;
import com.xp.lormetec.view.adapter.SavePicAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PictureSavePersenter extends SavePresenter {
    private final static String TAG = "PictureSavePersenter";

    public PictureSavePersenter(ISaveView saveView) {
        super(saveView);
    }

    /**
     * Returns the database list with nulls removed. Any entry whose path is local and whose file
     * is missing is dropped and its record deleted. Entries with a null path or a path starting
     * with "http" are kept as they are. Example: an entry at a local path whose file was deleted
     * outside the app loses its record and is left out of the result.
     */
    public static List<PicInfo> removeUnExistSavePic() {
        List<PicInfo> list = DatabaseHelper.getPicInfos();
        Iterator<PicInfo> itr = list.iterator();
        while (itr.hasNext()) {
            PicInfo p = itr.next();
            if (p!=null) {
                if (p.getPath() != null && !StringUtils.startsWith(p.getPath(), "http")) {
                    if (!new File(p.getPath()).exists()) {
                        DatabaseHelper.deletePicInfo(p);
                        itr.remove();
                    }
                }                
            } else {
                itr.remove();
            }            
        }
        return list;
    }

    /**
     * Same pruning as removeUnExistSavePic, but over the list from getDownloadedPicInfos instead
     * of getPicInfos.
     */
    public static List<PicInfo> removeUnExistSavePicExceptVideo() {
        List<PicInfo> list = DatabaseHelper.getDownloadedPicInfos();
        Iterator<PicInfo> itr = list.iterator();
        while (itr.hasNext()) {
            PicInfo p = itr.next();
            if (p!=null) {                
                if (p.getPath() != null && !StringUtils.startsWith(p.getPath(), "http")) {
                    if (!new File(p.getPath()).exists()) {
                        DatabaseHelper.deletePicInfo(p);
                        itr.remove();
                    }
                }
            } else {
                itr.remove();
            }            
        }
        return list;
    }
    
    public void deleteSavePictureFile(ArrayList<PicInfo> list) {
        // Each entry's record is deleted and logged for sync before its file is removed; remote
        // paths have no local file to delete. Runs on the caller's thread.
        if (list.size() > 0) {
            for (PicInfo p : list) {
                DatabaseHelper.deletePicInfo(p);
                SyncLogHelper.logRemove(p);
                if (p.getPath() != null && !StringUtils.startsWith(p.getPath(), "http")) {
                    new File(p.getPath()).delete();
                }
            }
        }
    }

    public void initLocalData(final BaseActivity activity) {
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                final List<PicInfo> list = removeUnExistSavePic();
                // Without an activity or handler, the result is dropped and no view callback
                // fires.
                if (activity != null && activity.getHandler() != null) {
                    activity.getHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            ISaveView saveView = mSaveViewRef.get();
                            // The view may have been collected while the prune ran; in that case
                            // nothing is updated.
                            if (saveView == null) {
                                return;
                            }
                            BaseRecyclerViewAdapter adapter = saveView.getAdapter();
                            if (adapter != null) {
                                adapter.clear();
                                ((SavePicAdapter) adapter).appendList(list);
                            }
                            // Reports the pull-down as finished with no further page, since the
                            // whole local list is loaded at once.
                            saveView.onPulldownDataReceived(true);
                        }
                    });
                }
            }
        });
    }
}
