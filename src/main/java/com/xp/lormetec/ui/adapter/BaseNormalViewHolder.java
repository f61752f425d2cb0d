/*
 * Base holder for NormalMultiTypeAdapter rows. The adapter passes in an empty wrapper group, which
 * becomes the item view, and the constructor inflates the type's layout into it. Subclasses fill
 * the row in onBindView. The payload bind and the attach and detach hooks do nothing unless a
 * subclass overrides them.
 */
package com.xp.lormetec.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 *
 * @param <T> viewholder的数据实体
 */

public abstract class BaseNormalViewHolder<T> extends RecyclerView.ViewHolder  {
    public static final int CLICK_DETIAL_PIC = 4105;

    //专属推荐的全部
    public static final int CLICK_EXP_SPECIAL_SUBSOR_MORE = 0x1010;
    public static final int CLICK_EXP_SINGLE_PIC = 0x1015;
    //推荐订阅更多
    public static final int CLICK_EXP_SUBSOR_MORE = 0x1011;
    //推荐主题
    public static final int CLICK_EXP_THEME_MORE = 0x1012;

    public static final int CLICK_EXP_THEME_DETAIL = 0x1013;
    
    public static final int CLICK_HEAD_IMAGE = 0x1002;

    protected NormalMultiTypeAdapter mAdapter;

    protected ViewGroup mBaseViewGroup;

    public BaseNormalViewHolder( NormalMultiTypeAdapter normalMultiTypeAdapter , ViewGroup baseViewGroup, int layoutRes) {
        // The wrapper group itself becomes itemView, so the inflated layout sits one level below
        // it.
        super(baseViewGroup);
        mBaseViewGroup = baseViewGroup;
        mAdapter = normalMultiTypeAdapter;
        initItemView(baseViewGroup, layoutRes);
    }

    /**
     * 每一个item都有一个对应的viewGroup，adapter会负责与其绑定
     *
     * @param baseViewGroup 父view
     * @param layoutRes     item 的type对应的layoutId
     */
    protected void initItemView(ViewGroup baseViewGroup, int layoutRes) {
        LayoutInflater layoutInflater = LayoutInflater.from(baseViewGroup.getContext());
        // With attachToRoot set to true, the layout is added as a child of the wrapper and its
        // layout parameters are resolved against that wrapper.
        layoutInflater.inflate(layoutRes, baseViewGroup, true);

    }



    /**
     * 和adapter binder viewpholder的onbindHolder方法对应
     *
     * @param data 数据实体
     */
    public abstract void onBindView(T data, int postion);

    /**
     * The adapter calls this instead of the full bind when a non-empty string payload arrives, so
     * a subclass that does not override it shows no change for that update.
     */
    public void onBindView(T data, int postion,String payload) {

    }

    /**
     * 会在Adapter调用onviewAttachedToWindow的时候，调用对应类型的ViewHolder实现
     */
    public void onViewAttachedToWindow(RecyclerView.ViewHolder viewHolder,int position) {

    }

    /**
     * 会在Adapter调用onviewDetachedFromWindow的时候，调用对应类型的ViewHolder实现
     */
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder viewHolder,int position) {

    }
}
