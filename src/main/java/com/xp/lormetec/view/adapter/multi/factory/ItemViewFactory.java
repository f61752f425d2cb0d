package com.xp.lormetec.view.adapter.multi.factory;

import android.view.ViewGroup;

import com.xp.lormetec.PersonalHeadInfo;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.ExpPackageInfo;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.ui.presenter.PersonalDataPresenter;
import com.xp.lormetec.view.adapter.multi.NormalMultiTypeAdapter;
import com.xp.lormetec.view.adapter.multi.viewholder.BaseNormalViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.PersonalInfoAttentionViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.PersonalInfoCollectBiaoqingbaoViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.PersonalInfoCollectStatusViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.PersonalInfoCollectViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.PersonalInfoCreateViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.PersonalInfoRecommandViewHolder;
import com.xp.lormetec.view.adapter.multi.viewholder.PersonalInfoViewHolder;

/**
 * Rows of the personal page (head, attention, collection, creation, recommendation) and the items
 * of its collected-status and collected-package lists. The holders build or inflate their own
 * views, so the view type is only a key.
 */
public class ItemViewFactory extends BaseAdapterTypeFactory {

    private static final int TYPE_HEAD = 1;
    private static final int TYPE_ATTENTION = 2;
    private static final int TYPE_COLLECTION = 3;
    private static final int TYPE_CREATION = 4;
    private static final int TYPE_RECOMMAND = 5;
    private static final int TYPE_COLLECT_STATUS = 6;
    private static final int TYPE_COLLECT_PACKAGE = 7;

    @Override
    public <T> int getViewType(T item) {
        if (item instanceof PersonalHeadInfo) {
            return TYPE_HEAD;
        } else if (item instanceof PersonalDataPresenter.PersonalInfoAttention) {
            return TYPE_ATTENTION;
        } else if (item instanceof PersonalDataPresenter.PersonalInfoCollection) {
            return TYPE_COLLECTION;
        } else if (item instanceof PersonalDataPresenter.PersonalInfoCreation) {
            return TYPE_CREATION;
        } else if (item instanceof PersonalDataPresenter.PersonalInfoRecommand) {
            return TYPE_RECOMMAND;
        } else if (item instanceof SquareInfo) {
            return TYPE_COLLECT_STATUS;
        } else if (item instanceof ExpPackageInfo) {
            return TYPE_COLLECT_PACKAGE;
        }
        return R.layout.layout_empty_item;
    }

    @Override
    public BaseNormalViewHolder<?> createViewHolder(NormalMultiTypeAdapter adapter, int viewType, ViewGroup parent) {
        switch (viewType) {
            case TYPE_HEAD:
                return new PersonalInfoViewHolder(adapter, parent, viewType);
            case TYPE_ATTENTION:
                return new PersonalInfoAttentionViewHolder(adapter, parent, viewType);
            case TYPE_COLLECTION:
                return new PersonalInfoCollectViewHolder(adapter, parent, viewType);
            case TYPE_CREATION:
                return new PersonalInfoCreateViewHolder(adapter, parent, viewType);
            case TYPE_RECOMMAND:
                return new PersonalInfoRecommandViewHolder(adapter, parent, viewType);
            case TYPE_COLLECT_STATUS:
                return new PersonalInfoCollectStatusViewHolder(adapter, parent, viewType);
            case TYPE_COLLECT_PACKAGE:
                return new PersonalInfoCollectBiaoqingbaoViewHolder(adapter, parent, viewType);
            default:
                return new EmptyViewHolder(adapter, parent, viewType);
        }
    }
}
