/*
 * Hosts a PersonalInfoCollectView built in code. It hands the view the adapter's GIF list and four
 * click listeners, each holding this holder, for its tab, biaoqing, biaoqingbao and status clicks.
 * Both bind paths pass the PersonalInfoCollection to the view and then refresh its selected view,
 * so a payload update does the same work as a full bind.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.view.ViewGroup;

import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.ui.presenter.PersonalDataPresenter;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;
import com.xp.lormetec.widget.view.PersonalInfoCollectView;

public class PersonalInfoCollectViewHolder extends BaseNormalViewHolder<PersonalDataPresenter.PersonalInfoCollection>{
    private PersonalInfoCollectView collectView;
    public PersonalInfoCollectViewHolder(NormalMultiTypeAdapter adapter, ViewGroup parent, int itemViewType) {
        super(adapter, parent, itemViewType);
    }

    @Override
    protected void inflateLayout(ViewGroup itemView, int vt) {
        // The hash code is logged with vt so debug output can tell holder instances apart as rows
        // are recycled.
        DebugLog.log("PersonalInfoCollectViewHolder", DebugLog.isDebug() ? "initItemView viewType = " + vt + ",hash = " + hashCode(): "");
        // The base inflateLayout is not called; the view is created and added to the item
        // container directly.
        collectView = PersonalInfoCollectView.create(adapter.getContext());
        itemView.addView(collectView);
        collectView.setWeakReferenceList(adapter.getGifViews());
        collectView.setOnCollectTabClick(new CollectTabClickListener(this));
        collectView.setOnCollectBiaoqingClick(new CollectBiaoqingClickListener(this));
        collectView.setOnCollectBiaoqingbaoClick(new CollectBiaoqingbaoClickListener(this));
        collectView.setOnCollectStatusClick(new CollectStatusClickListener(this));
    }

    @Override
    public void bindData(PersonalDataPresenter.PersonalInfoCollection data, int vt) {
        DebugLog.log("PersonalInfoCollectViewHolder", DebugLog.isDebug() ? "onBindView position = " + vt + ", hash = " + hashCode() : "");
        collectView.setData(data);
        collectView.refreshSelectedView();
    }

    @Override
    public void bindDataWithExtra(PersonalDataPresenter.PersonalInfoCollection data, int vt, String payload) {
        // The payload is ignored here.
        DebugLog.log("PersonalInfoCollectViewHolder", DebugLog.isDebug() ? "onBindViewPayload position = " + vt + ", hash = " + hashCode() : "");
        collectView.setData(data);
        collectView.refreshSelectedView();
    }
}
