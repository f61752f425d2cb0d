/*
 * Shared base for the square feed's RecyclerView holders. The constructor keeps the multi-type
 * adapter and inflates the item layout into the container, which becomes the item view. Subclasses
 * implement bindData and may override bindPayload and the pre- and post-bind hooks, which do
 * nothing here. calculateHeight sizes and styles the strip above an item, choosing a collapsed
 * strip, the hot refresh marker or a plain divider from the adapter's latestId, touch position and
 * view types.
 */
package com.xp.lormetec.view.adapter.multi.viewholder.square;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.json.object.BaseSquareInfo;
import com.xp.lormetec.http.json.object.ShareToFanseSquare;
import com.xp.lormetec.view.adapter.multi.SquareMultiTypeAdapter;

public abstract class BaseSquareViewHolder<T> extends RecyclerView.ViewHolder {

    /**
     * The adapter is stored before inflateLayout runs, so an override of inflateLayout can read
     * it; the override still runs before any subclass field initializer or constructor code.
     */
    public BaseSquareViewHolder(SquareMultiTypeAdapter adapter, ViewGroup container, int layoutId) {
        super(container);
        this.adapter = adapter;
        inflateLayout(container, layoutId);
    }

    protected void inflateLayout(ViewGroup container, int layoutId) {
        // attachToRoot is true, so the inflated views go straight into the container and
        // subclasses find them with container.findViewById.
        LayoutInflater.from(container.getContext()).inflate(layoutId, container, true);
    }

    public abstract void bindData(T info, int position);
    public void bindPayload(T info, int position, String payload){}

    public void onPreBind(RecyclerView.ViewHolder viewHolder, int position){
    }

    public void onPostBind(RecyclerView.ViewHolder viewHolder, int position){
    }
    /**
     * 设置热门刷新框或分割线的高度与样式
     * @param info
     * @param position
     * return 刷新框或分割线的高度
     */
    protected int calculateHeight( BaseSquareInfo info, int position, View hotMarkerView) {
        int result = 0;
        // Returns 0 without touching the view when adapter or info is null. Otherwise the height
        // it sets on the strip is also returned, so callers can add it to the item height.
        if(adapter == null || info == null){
            //不要影响流程
            return result;
        }
        DebugLog.d("BaseSquareViewHolder", DebugLog.isDebug() ? "info = " + info.getClass().getName() : "");
        // The strip collapses to 0 on the first row, for ShareToFanseSquare items, and when the
        // row above has the recommend-user view type; view types are compared against layout ids.
        if(position == 0 || info instanceof ShareToFanseSquare){
            //第一个不显示
            hotMarkerView.getLayoutParams().height = 0;
        } else if(position -1 >= 0 && R.layout.recommend_user_item_layout == adapter.getItemViewType(position - 1)){
            //上一条是推荐用户时不显示
            hotMarkerView.getLayoutParams().height = 0;
        } else {
            boolean isGone = true;
            // For example, an item with id 42 at position 3, with latestId 42 and touch position
            // 3, gets bottomItemHeight. The same item at position 4 gets the divider.
            if(adapter.latestId != null && info.getId() == adapter.latestId.longValue() && position == adapter.getTouchPosition()){
                isGone = false;
                if(hotMarkerView.getLayoutParams().height != adapter.bottomItemHeight){
                    hotMarkerView.getLayoutParams().height = adapter.bottomItemHeight;
                }
                // The marker's background follows adapter.isEnabled(). It is enabled so its click
                // listener can fire.
                if(adapter.isEnabled()){
                    hotMarkerView.setBackgroundResource(R.drawable.square_hot_refresh_bg);
                } else {
                    hotMarkerView.setBackgroundResource(R.drawable.square_hot_unrefresh_bg);
                }
                result = adapter.bottomItemHeight;
                hotMarkerView.setEnabled(true);
            }
            if(isGone){
                //普通分割线
                hotMarkerView.setEnabled(false);
                // Heights are written only when they differ. The layout params are changed in
                // place, and the caller's sizing pass uses them.
                if(hotMarkerView.getLayoutParams().height != adapter.infoDividerHeight){
                    hotMarkerView.getLayoutParams().height = adapter.infoDividerHeight;
                }
                result = adapter.infoDividerHeight;
                hotMarkerView.setBackgroundResource(R.color.square_info_fengge_color);
            }
        }
        DebugLog.d("BaseSquareViewHolder", DebugLog.isDebug() ? "height = " + result + ", position = " + position : "");
        return result;
    }

    /**
     * Assigned in the constructor and read by every subclass. The null checks throughout the
     * subclasses guard against it being null.
     */
    protected SquareMultiTypeAdapter adapter;
}
