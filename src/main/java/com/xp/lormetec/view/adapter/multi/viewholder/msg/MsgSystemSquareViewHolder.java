/*
 * Extends the system-recommendation row to show a hot square post. Beside the shared time and
 * content text it adds a small triangle view and an inflated square card with a cover, nickname
 * and text. Only SquareInfo data is bound, and the content text is replaced by a fixed "joined hot
 * square" string that is loaded once.
 */
package com.xp.lormetec.view.adapter.multi.viewholder.msg;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lormetec.apt.service.imageloader.view.GifImageView;
import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.SquareInfo;
import com.xp.lormetec.http.json.object.SysRecommendComment;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;

import java.lang.ref.WeakReference;

/**
 * 消息中系统推荐的热门斗图
 */

public class MsgSystemSquareViewHolder extends MsgSystemViewHolder {
    private GifImageView firstImage;
    private TextView nicknameText;
    private TextView squareContentText;
    private String joinText;

    public MsgSystemSquareViewHolder(NormalMultiTypeAdapter adapter, ViewGroup itemView, int viewType) {
        super(adapter, itemView, viewType);
    }

    private void bindSquare(SquareInfo square) {
        if (square != null) {
            loadSquareCover(square, firstImage);
            bindSquareText(nicknameText, squareContentText, square);
            setSquareClickListener(contentLayout, square);
            contentText.setText(joinText);
        }
    }

    @Override
    protected void loadStrings() {
        // Replaces the base loadStrings, so only this string is loaded for this row type. The base
        // labels are not read here because bindData is overridden as well.
        if (joinText == null) {
            joinText = mAdapter.getContext().getString(R.string.join_in_hot_square);
        }
    }

    @Override
    protected void bindData(SysRecommendComment object) {
        Object data = object.getData();
        // Payloads of any other type are ignored.
        if (data instanceof SquareInfo) {
            bindSquare((SquareInfo) data);
        }
    }

    @Override
    protected void initItemView(ViewGroup itemView, int viewType) {
        super.initItemView(itemView, viewType);
        // The triangle is a square view, with its width dimension used for both sides, placed by
        // margins. It is added before the card so it comes first in contentLayout.
        View triangle = new View(mAdapter.getContext());
        triangle.setBackgroundResource(R.drawable.msg_top_triangle);
        LinearLayout.LayoutParams red = new LinearLayout.LayoutParams(mAdapter.getContext().getResources()
                .getDimensionPixelSize(R.dimen.view_triangle_width), mAdapter.getContext().getResources()
                .getDimensionPixelSize(R.dimen.view_triangle_width));
        red.leftMargin = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.view_triangle_left);
        red.topMargin = mAdapter.getContext().getResources().getDimensionPixelSize(R.dimen.view_triangle_top);
        contentLayout.addView(triangle, red);
        // With a non-null root, View.inflate attaches the card to contentLayout and returns
        // contentLayout, so the lookups below search the whole content area.
        View view = View.inflate(mAdapter.getContext(), R.layout.msg_comment_item_square, contentLayout);
        firstImage = (GifImageView) view.findViewById(R.id.iv_first);
        nicknameText = (TextView) view.findViewById(R.id.tv_my_nickname);
        squareContentText = (TextView) itemView.findViewById(R.id.tv_my_content);
        if (mAdapter != null && mAdapter.getMLists() != null) {
            // Only the cover is registered here, as a weak reference, so the adapter list never
            // keeps it alive.
            mAdapter.getMLists().add(new WeakReference<GifImageView>(firstImage));
        }
    }
}
