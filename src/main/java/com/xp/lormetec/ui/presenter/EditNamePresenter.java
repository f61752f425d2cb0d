/*
 * Forwards a name change to the inherited changeName overload, passing the weakly held view for
 * both callback parameters; that is null once the view is collected.
 */
package com.xp.lormetec.ui.presenter;

import com.xp.lormetec.ui.callback.IEditNameView;

import java.lang.ref.WeakReference;

public class EditNamePresenter extends IPresenter {

    private WeakReference<IEditNameView> mEditNameViewRef;

    public EditNamePresenter(IEditNameView view) {
        mEditNameViewRef = new WeakReference<IEditNameView>(view);
    }

    public void changeName(String name) {
        changeName(name, mEditNameViewRef.get(), mEditNameViewRef.get());
    }

}
