/*
 * Base for the save-screen presenters. It holds the view weakly so a presenter does not keep it
 * reachable, which means subclasses must null-check mSaveViewRef.get().
 */
package com.xp.lormetec.ui.presenter.save;

import com.xp.lormetec.ui.callback.ISaveView;
import com.xp.lormetec.ui.presenter.IPresenter;

import java.lang.ref.WeakReference;

public class SavePresenter extends IPresenter {
    private static final String TAG = "SavePresenter";
    /**
     * 保存ISaveView的弱引用
     */
    protected WeakReference<ISaveView> mSaveViewRef;
    /**
     * Paging cursor, starting at 0: StatusSavePersenter sends it as the last id on load-more and
     * updates it after each successful page.
     */
    protected long mLast = 0;

    public SavePresenter(ISaveView saveView) {
        mSaveViewRef = new WeakReference<>(saveView);
    }
    
}
