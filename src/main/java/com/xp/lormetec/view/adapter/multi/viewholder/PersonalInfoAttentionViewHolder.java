/*
 * Hosts a PersonalInfoAttentionView created in code rather than inflated from a layout. It
 * switches the view between logged-in and logged-out states from a
 * PersonalDataPresenter.PersonalInfoAttention item. Clicks from the view reach onAttentionClick
 * through an AttentionClickListener that holds this holder.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.ViewGroup;

import com.xp.lormetec.ui.presenter.PersonalDataPresenter;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;
import com.xp.lormetec.widget.view.PersonalInfoAttentionView;

public class PersonalInfoAttentionViewHolder extends BaseNormalViewHolder<Object> {

    private PersonalInfoAttentionView attentionView;

    public PersonalInfoAttentionViewHolder(NormalMultiTypeAdapter adapter, ViewGroup parent, int itemViewType) {
        super(adapter, parent, itemViewType);
    }

    /**
     * Forwards the click to the adapter callback for row 1 (the attention row; the head row is 0)
     * with -1 as the last argument. Nothing
     * happens when there is no callback.
     */
    final void onAttentionClick(int position) {
        if(adapter.getCallback() != null)
            adapter.getCallback().onItemClick(1, position, -1);
    }

    @Override
    protected void inflateLayout(ViewGroup itemView, int vt) {
        // The base inflateLayout is not called; the view is built and added directly to the item
        // container.
        attentionView = PersonalInfoAttentionView.create(adapter.getContext());
        attentionView.setAttentionHandler(new AttentionClickListener(this));
        itemView.addView(attentionView);
    }

    @Override
    public void bindData(Object data, int vt) {
        // Any other item type, including null, leaves the view unchanged, and content is set only
        // in the logged-in state.
        if(data instanceof PersonalDataPresenter.PersonalInfoAttention) {
            if(((PersonalDataPresenter.PersonalInfoAttention) data).isLogin()) {
                attentionView.setLogin();
                attentionView.setContent(((PersonalDataPresenter.PersonalInfoAttention) data).getInfo());

            } else {
                attentionView.setLogout();
            }
        }
    }

    /**
     * The payload is ignored, so a partial update redraws exactly as a full bind does.
     */
    @Override
    public void bindDataWithExtra(Object data, int vt, String payload) {
        bindData(data, vt);
    }
}
