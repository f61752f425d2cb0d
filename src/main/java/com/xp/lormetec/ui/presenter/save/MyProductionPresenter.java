/*
 * Keeps the list of locally saved productions in step with the files on disk.
 * removeUnExistMyProductionPic prunes stale entries and is also called by the works chooser.
 * initLocalData loads the saved list on a background thread, prunes it, then posts to the
 * activity's handler to refill the adapter. deleteMyProductionPicFile removes chosen entries
 * through LocalPicFiles off the calling thread.
 */
package com.xp.lormetec.ui.presenter.save;

import com.xp.lormetec.database.DatabaseHelper;
import com.xp.lormetec.http.json.object.PicInfo;
import com.xp.lormetec.local.data.LocalPicFiles;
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

public class MyProductionPresenter extends SavePresenter {

    public MyProductionPresenter(ISaveView saveView) {
        super(saveView);
    }

    /**
     * Prunes the list in place and returns the same object, or a new empty list for null. Null
     * entries are dropped, and entries with a null path or a path starting with "http" are kept
     * untouched. A local entry is deleted through LocalPicFiles and dropped if its file is
     * missing. It is also deleted and dropped if it is a sound work whose remote path names a
     * missing file. Example: a sound work whose path file exists but whose remote-path file does
     * not is removed.
     */
    public static List<PicInfo> removeUnExistMyProductionPic(List<PicInfo> obtainSavePics) {
        if (obtainSavePics == null) {
            obtainSavePics = new ArrayList<>();
        } else {
            Iterator<PicInfo> itr = obtainSavePics.iterator();
            while (itr.hasNext()) {
                PicInfo p = itr.next();
                if (p != null) {
                    if (p.getPath() != null && !StringUtils.startsWith(p.getPath(), "http")) {
                        if (!new File(p.getPath()).exists()) {
                            LocalPicFiles.deleteLocal(p.getPath(), p);
                            itr.remove();
                        } else if (p.isSoundsWorks() && !new File(p.getRemotePath()).exists()) {
                            LocalPicFiles.deleteLocal(p.getPath(), p);
                            itr.remove();
                        }
                    }
                } else {
                    itr.remove();
                }
            }
        }
        return obtainSavePics;
    }

    public void initLocalData(final BaseActivity activity) {
        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                // The database read and the file checks run here, off the handler thread; only the
                // result is posted.
                final List<PicInfo> list = removeUnExistMyProductionPic(DatabaseHelper.getSavedPicInfos());
                // With no activity or handler, the pruned list is discarded and the view is not
                // updated.
                if (activity != null && activity.getHandler() != null) {
                    activity.getHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            ISaveView saveView = mSaveViewRef.get();
                            BaseRecyclerViewAdapter adapter = saveView.getAdapter();
                            if (adapter != null) {
                                // Clearing before appending replaces the shown items instead of
                                // adding duplicates; the cast requires the adapter to be a
                                // SavePicAdapter.
                                adapter.clear();
                                ((SavePicAdapter) adapter).appendList(list);
                            }
                            // Passes true whether or not any items were found, since the whole
                            // local list is loaded at once.
                            saveView.onPulldownDataReceived(true);
                        }
                    });
                }
            }
        });
    }

    public void deleteMyProductionPicFile(final ArrayList<PicInfo> list) {
        // An empty list starts no background work.
        if (list.size() > 0) {
            ExecuteFactory.execute(new Runnable() {

                @Override
                public void run() {
                    for (PicInfo p : list) {
                        LocalPicFiles.deleteLocal(p.getPath(), p);
                    }
                }
            });
        }
    }
}
