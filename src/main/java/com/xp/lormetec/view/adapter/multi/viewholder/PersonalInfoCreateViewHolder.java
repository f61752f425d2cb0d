/*
 * Hosts a PersonalInfoCreateView built in code. inflateLayout adds it to the item container and
 * gives it the adapter's GIF list and a PersonalCreateClickListener holding this holder. Both bind
 * paths pass the PersonalInfoCreation to the view and then call updateView.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.ViewGroup;

import com.xp.lormetec.ui.presenter.PersonalDataPresenter;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;
import com.xp.lormetec.widget.view.PersonalInfoCreateView;

public class PersonalInfoCreateViewHolder extends BaseNormalViewHolder<PersonalDataPresenter.PersonalInfoCreation> {

    private PersonalInfoCreateView createView;
    public PersonalInfoCreateViewHolder(NormalMultiTypeAdapter adapter, ViewGroup parent, int itemViewType) {
        super(adapter, parent, itemViewType);
    }

    @Override
    protected void inflateLayout(ViewGroup itemView, int vt) {
        createView = PersonalInfoCreateView.create(adapter.getContext());
        itemView.addView(createView);
        createView.setWeakReferenceList(adapter.getGifViews());
        createView.setOnPersonalCreateClick(new PersonalCreateClickListener(this));
    }

    @Override
    public void bindData(PersonalDataPresenter.PersonalInfoCreation data, int vt) {
        createView.setPersonalInfoCreation(data);
        createView.updateView();
    }

    @Override
    public void bindDataWithExtra(PersonalDataPresenter.PersonalInfoCreation data, int vt, String payload) {
        createView.setPersonalInfoCreation(data);
        createView.updateView();
    }
}
