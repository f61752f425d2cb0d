/*
 * Shows a horizontal strip of recommended users inside a square list item. The constructor builds
 * a child RecyclerView whose RecommendUserAdapter shares the outer adapter's context, image
 * fetcher, image reference list and callback. Each bind clears that adapter and refills it from
 * the item's user list. A scroll listener is given this holder, and the scroll position fields are
 * reset whenever the holder is attached.
 */
package com.xp.lormetec.view.adapter.multi.viewholder;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.RecommendSquareInfo;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.view.adapter.RecommendUserAdapter;
import com.xp.lormetec.view.adapter.multi.SquareMultiTypeAdapter;

public class RecommendUserViewHolder extends BaseSquareViewHolder<SquareInfo> implements View.OnClickListener {
    RecyclerView recyclerView;
    /**
     * Package-visible scroll state that resetPosition rolls over: currentPosition moves into
     * lastPosition, then current goes to zero and pending to false.
     */
    int lastPosition = 0;
    int currentPosition;
    boolean pending = false;

    private RelativeLayout rootLayout;
    private TextView vipText;

    public RecommendUserViewHolder(SquareMultiTypeAdapter adapter, View itemView) {
        super(adapter, itemView);
        rootLayout = (RelativeLayout) itemView.findViewById(R.id.rl_all);
        recyclerView = (RecyclerView) itemView.findViewById(R.id.rv_recommend_user);
        LinearLayoutManager manager = new LinearLayoutManager(this.adapter.getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(new RecommendUserAdapter(this.adapter.getContext(), this.adapter.getImageFetcher(),
                this.adapter.getImageViewRefs(), this.adapter.getCallback()));
        vipText = (TextView) itemView.findViewById(R.id.tv_how_become_vip);
        rootLayout.setOnClickListener(this);
        vipText.setOnClickListener(this);
        recyclerView.addOnScrollListener(new RecommendUserScrollListener(this));
    }

    private void bindRecommendUsers(SquareInfo data, int position) {
        final RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // The child adapter is cleared even when the item is not a RecommendSquareInfo, so such an
        // item shows an empty strip.
        if (adapter instanceof RecommendUserAdapter) {
            ((RecommendUserAdapter) adapter).clear();
            if (data instanceof RecommendSquareInfo) {
                // The square position handed to the child adapter comes from getPosition(), not
                // from the position argument.
                RecommendSquareInfo info = (RecommendSquareInfo) data;
                ((RecommendUserAdapter) adapter).setUserList(info.getUserList());
                ((RecommendUserAdapter) adapter).setSquarePosition(getPosition());
            }
        }
    }

    public void resetPosition() {
        lastPosition = currentPosition;
        pending = false;
        currentPosition = 0;
    }

    @Override
    public void bindData(SquareInfo data, int position) {
        bindRecommendUsers(data, position);
    }

    @Override
    public void onHolderAttach(RecyclerView.ViewHolder holder, int position) {
        // Attaching resets scroll tracking, so a recycled holder does not carry over the previous
        // values.
        resetPosition();
    }

    @Override
    public void onClick(View v) {
        if (adapter == null || adapter.getCallback() == null) {
            return;
        }
        // rootLayout is registered as a listener too, but only the VIP text produces an action,
        // reported with code 4116 and sub-index -1.
        if (v == vipText) {
            adapter.getCallback().onItemAction(getPosition(), 4116, -1);
        }
    }
}
