/*
 * Builds the word-tag list for one classify id. A worker thread fills the shared word data
 * client's cache, then a task posted to the activity's handler either reports an empty or failed
 * load or flattens the cached types and words into the view's adapter. The view is held weakly,
 * and every callback is skipped once it is gone.
 */
package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.database.object.ModelType;
import com.xp.lormetec.http.json.DataClientManager;
import com.xp.lormetec.http.json.WordJsonDataClient;
import com.xp.lormetec.http.json.object.WordModel;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.ui.adapter.BaseRecyclerViewAdapter;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.callback.IWorkMakeTagView;
import com.xp.lormetec.util.ExecuteFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WorkMakeTagPresenter extends IPresenter {
    private long classifyId = 0;
    private WordJsonDataClient mDataClient;
    protected WeakReference<IWorkMakeTagView> mIWorkMakeTagViewRef;

    public WorkMakeTagPresenter(IWorkMakeTagView view,long classifyId){
        this.classifyId = classifyId;
        this.mIWorkMakeTagViewRef = new WeakReference<IWorkMakeTagView>(view);
        // The word client is taken from the shared DataClientManager; its cache calls all take
        // classifyId to select the data.
        mDataClient = (WordJsonDataClient)DataClientManager.getInstance().getClient(69);

    }

    /**
     * Produces a flat list of each type followed by its words, skipping types with no words; each
     * kept type's order is its index in the full type list, so gaps remain. Example: types A (no
     * words) and B (two words) give [B, b1, b2], with B's order set to 1.
     */
    private synchronized List<Object> createAdatperWorldModelList() {
        List<Object> list = new ArrayList<Object>();
        List<ModelType> types = mDataClient.getTypes(classifyId);
        if(types != null && types.size() > 0) {

            for(int i = 0;i<types.size();i++){
                ModelType type = types.get(i);
                List<WordModel> models = mDataClient.getWordsByType(classifyId, type.getId());
                if(models!=null&&models.size()>0){
                    type.setOrder(i);
                    list.add(type);
                    list.addAll(models);
                }
            }

        }
        return list;
    }

    public void getWorkMakeTagData(final BaseActivity baseActivity) {

        ExecuteFactory.execute(new Runnable() {
            @Override
            public void run() {
                // Fills the cache on this worker thread; every check and adapter update happens
                // afterwards on the handler thread, and nothing is reported if the activity or its
                // handler is null.
                mDataClient.initCache(classifyId);
                if(baseActivity != null && baseActivity.getHandler() != null) {
                    baseActivity.getHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            IWorkMakeTagView iHelpUsView = mIWorkMakeTagViewRef.get();
                            if(iHelpUsView != null) {

                                // With no types cached, offline takes precedence: offline gives
                                // cancel, a failed request gives fail, and a successful but empty
                                // load gives received(true).
                                if(WordJsonDataClient.isTypeListEmpty(classifyId)){
                                    if(!checkNetwork(mIWorkMakeTagViewRef.get())){
                                        iHelpUsView.onPulldownDataCancel();
                                    }else if (!mDataClient.isSuccess()){
                                        iHelpUsView.onPulldownDataFail();
                                    }else {
                                        iHelpUsView.onPulldownDataReceived(true);
                                    }
                                }else{
                                    // With data, the flattened list is appended rather than
                                    // replacing existing items, and received(false) is sent only
                                    // when the adapter exists.
                                    BaseRecyclerViewAdapter adapter = iHelpUsView.getAdapter();
                                    if(adapter != null) {
                                        ((NormalMultiTypeAdapter)adapter).appendList(createAdatperWorldModelList());
                                        iHelpUsView.onPulldownDataReceived(false);
                                    }
                                }


                            }
                        }
                    });
                }
            }
        });


    }


    public boolean isEmpty(){

        // True when there is no client or no types are cached for classifyId.
        return mDataClient==null || WordJsonDataClient.isTypeListEmpty(classifyId);
    }

}
