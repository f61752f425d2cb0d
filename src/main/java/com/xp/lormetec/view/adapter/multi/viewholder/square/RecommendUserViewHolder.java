/*
 * Row that hosts a horizontal nested RecyclerView of recommended users. bindData clears the nested
 * RecommendUserAdapter and refills it from a RecommendSquareInfo. onPostBind saves the horizontal
 * offset accumulated since the last reset and arms the scroll listener. On its next callback, the
 * listener scrolls back by that offset. Clicks on the VIP text are forwarded to the adapter's
 * listener with code 4116.
 */
package com.xp.lormetec.view.adapter.multi.viewholder.square;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.BaseSquareInfo;
import com.xp.lormetec.http.json.object.RecommendSquareInfo;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.view.adapter.RecommendUserAdapter;
import com.xp.lormetec.view.adapter.multi.SquareMultiTypeAdapter;

public class RecommendUserViewHolder extends BaseSquareViewHolder<BaseSquareInfo> implements View.OnClickListener {
    public RecommendUserViewHolder(SquareMultiTypeAdapter adapter,
                                   ViewGroup container, int layoutId) {
        super(adapter, container, layoutId);
        rlAll = (RelativeLayout) container.findViewById(R.id.rl_all);
        rvRecommendUser = (RecyclerView) container.findViewById(R.id.rv_recommend_user);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(adapter.getAppContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvRecommendUser.setLayoutManager(linearLayoutManager);
        // The nested adapter is created once per holder. It is given the item click listener
        // returned at construction, so it does not re-read the outer adapter's listener later.
        rvRecommendUser.setAdapter(new RecommendUserAdapter(adapter.getAppContext(), adapter.getImageLoader(), adapter.getGifImageViews(), adapter.getItemClickListener()));
        tvChecAllVip = (TextView) container.findViewById(R.id.tv_how_become_vip);
        rlAll.setOnClickListener(this);
        tvChecAllVip.setOnClickListener(this);
        rvRecommendUser.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The flag is set before scrollBy, so a callback raised by that scroll does not
                // restore again. The restoring scroll's dx is also added to scrollX.
                if(!scrollReseted){
                    //恢复上次显示状态
                    scrollReseted = true;
                    rvRecommendUser.scrollBy(lastScrollX, 0);
                }
                scrollX += dx;
            }
        });
    }

    /**
     * Sum of dx since the last reset. For example, a fling of 120 then 180 gives 300.
     */
    private int scrollX;//当前视图显示的用戶横向偏移量
    private int lastScrollX = 0;//上次的横向偏移量，滚动时恢复
    private boolean scrollReseted = false;
    private RecyclerView rvRecommendUser;
    private TextView tvChecAllVip;//如何成为vip的文本框
    private RelativeLayout rlAll;//整个item
    private void bindUsers(SquareInfo squareInfo, int position){
        // The list is always cleared, and it is refilled only for RecommendSquareInfo. Any other
        // info leaves the row with no users. position is not used.
        RecyclerView.Adapter adapter = rvRecommendUser.getAdapter();
        if(adapter instanceof RecommendUserAdapter){
            ((RecommendUserAdapter) adapter).clear();
            if(squareInfo instanceof RecommendSquareInfo){
                RecommendSquareInfo recommendSquareInfo = (RecommendSquareInfo) squareInfo;
                ((RecommendUserAdapter) adapter).appendList(recommendSquareInfo.getRecommendList());
                ((RecommendUserAdapter) adapter).setListRow(this);
            }
        }
    }

    public void resetScrollState(){
        // The offset reached so far is kept for the restore, and scrollX starts again from 0 so
        // the restore re-accumulates it. For example, 300 becomes lastScrollX, and the next
        // onScrolled calls scrollBy(300, 0).
        lastScrollX = scrollX;
        scrollReseted = false;
        scrollX = 0;
    }

    @Override
    public void bindData(BaseSquareInfo squareInfo, int position) {
        // The item must be a SquareInfo because of the cast.
        bindUsers((SquareInfo) squareInfo, position);
    }


    @Override
    public void onPostBind(RecyclerView.ViewHolder viewHolder, int position) {
        resetScrollState();
    }

    @Override
    public void onClick(View v) {
        // rlAll is also registered, but only tvChecAllVip clicks are forwarded, and only while the
        // holder has a position other than -1.
        if(adapter != null && adapter.getItemClickListener() != null && v == tvChecAllVip){
            int position = getAdapterPosition();
            if(position != -1){
                adapter.getItemClickListener().onItemClick(position, 4116, -1);
            }
        }
    }
}
