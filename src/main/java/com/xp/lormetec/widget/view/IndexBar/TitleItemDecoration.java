/*
 * Draws group headers for a RecyclerView whose rows are IndexItem objects, plus a sticky header
 * pinned at the top of the list. getItemOffsets reserves titleHeight pixels above every row that
 * starts a new group, and onDraw paints a header into that gap for each visible row of that kind.
 * onDrawOver paints the first visible row's group header over the list top and pushes it up as the
 * next group arrives. All three look up the same items list by layout position.
 */
package com.xp.lormetec.widget.view.IndexBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.xp.lormetec.utils.DensityUtils;

import java.util.List;

/**
 * 悬浮的item标题
 */
public class TitleItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Rows in adapter order; a row starts a group when it is row 0, or when its title is non-null
     * and differs from the previous row's title.
     */
    private List<? extends IndexItem> items;// 数据源

    private Paint paint;

    private int titleHeight; // 悬浮item的高度
    private static int textSize;
    private static int backgroundColor = Color.parseColor("#f4f4f4");
    private static int textColor = Color.parseColor("#222222");
    /**
     * Filled by getTextBounds so the title text can be centred vertically inside the header band.
     */
    private Rect textBounds;
    /**
     * Horizontal gap in pixels between the row's left padding and the header text.
     */
    private int titlePadding;

    public TitleItemDecoration(Context context, List<? extends IndexItem> items) {
        this.items = items;
        paint = new Paint();
        textBounds = new Rect();

        // dp to px
        titleHeight = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
        textSize = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics());

        //设置画笔的字体大小
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);

        // 10dp converted to pixels.
        titlePadding = DensityUtils.dp2px(context, 10.0F);
    }

    /**
     * 在每组第一个item的上方绘制标题
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        //获取paddingLeft
        int left = parent.getPaddingLeft();
        //获取右边界
        int right = parent.getWidth() - parent.getPaddingRight();

        //获取Recyclerview里面所有的Item的个数
        final int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int position = params.getViewLayoutPosition();
            // Ends the whole loop, not just this child, once the list is null or empty or a
            // child's position lies past the end of the data.
            if (items == null || items.isEmpty() || position > items.size() - 1) {
                break;
            }
            // Negative positions are skipped and get no header.
            if (position > -1) {
                // For titles [A, A, B], rows 0 and 2 get headers and row 1 does not.
                if (position == 0) {
                    drawTitle(c, left, right, view, params, position); //绘制上头标题栏
                } else if (items.get(position).getTitle() != null && !items.get(position).getTitle().equals(items.get(position - 1).getTitle())) {
                    drawTitle(c, left, right, view, params, position); //绘制上头标题栏
                }
            }

        }
    }


    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Assumes a LinearLayoutManager; any other layout manager makes this cast throw
        // ClassCastException.
        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        //获取可视范围内的第一个position
        int position = layoutManager.findFirstVisibleItemPosition();
        if (items == null || items.isEmpty() || position > items.size() - 1 || position < 0) {
            return;
        }
        String tag = items.get(position).getTitle();
        //获取可视范围内的第一个View
        View child = parent.findViewHolderForLayoutPosition(position).itemView;
        //画布是否被保存并移动
        boolean flag = false;
        // Push-up effect: when the first visible row is the last of its group and its bottom (top
        // + height) is above titleHeight, the canvas is shifted up by the shortfall. With
        // titleHeight 60, top -30 and height 80, the bottom is at 50 < 60, so the header is drawn
        // 10px higher and the next group's header slides it off.
        if (position + 1 < items.size() && tag != null && !tag.equals(items.get(position + 1).getTitle()) && child.getHeight() + child.getTop() < titleHeight) {
            //开始绘制悬浮item
            c.save();//保存状态
            flag = true;
            //将画布移动到悬浮Item的顶部处
            c.translate(0, child.getHeight() + child.getTop() - titleHeight);
        }
        //绘制悬浮item背景
        paint.setColor(backgroundColor);
        // The background spans titleHeight pixels down from the list's top padding and is drawn
        // after any translate, so it moves with the push-up.
        c.drawRect(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getRight() - parent.getPaddingRight(), parent.getPaddingTop() + titleHeight, paint);

        //绘制悬浮Item文字
        paint.setColor(textColor);
        if (tag != null) {
            paint.getTextBounds(tag, 0, tag.length(), textBounds);
            // The baseline is top + titleHeight - (titleHeight/2 - textHeight/2), which roughly
            // centres the glyph box; with titleHeight 60 and text height 20 it lands at top + 40.
            c.drawText(tag, child.getPaddingLeft() + titlePadding, parent.getPaddingTop() + titleHeight - (titleHeight / 2 - textBounds.height() / 2), paint);
        }
        //还原画布为初始状态
        if (flag) {
            // Restores only when save was called, which keeps save and restore balanced.
            c.restore();
        }

    }


    /**
     * 设置间隔和标题
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Uses the layout position, as onDraw does, so offsets and drawn headers refer to the same
        // rows.
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        if (items == null || items.isEmpty() || position > items.size() - 1 || position < 0) {
            return;
        }
        // Row 0 always begins a group and gets the header gap.
        if (position == 0) {
            outRect.set(0, titleHeight, 0, 0);
        } else {
            // A null title never opens a group, so such rows get neither a gap nor a header,
            // matching the checks in onDraw.
            if ((items.get(position).getTitle() != null
            && !items.get(position).getTitle().equals(items.get(position - 1).getTitle()))) {
                outRect.set(0, titleHeight, 0, 0);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }


    /**
     * 绘制悬浮标题
     *
     * @param c        画布
     * @param left     rv左padding值
     * @param right    rv右边界
     * @param child    当前真实的item
     * @param params   rv.LayoutParams params
     * @param position 当前真实的item的position
     */
    private void drawTitle(Canvas c, int left, int right, View child, RecyclerView.LayoutParams params, int position) {
        //标题背景
        paint.setColor(backgroundColor);
        // The header fills the titleHeight band directly above the child's top margin, which is
        // the gap reserved by getItemOffsets.
        c.drawRect(left, child.getTop() - params.topMargin - titleHeight, right, child.getTop() - params.topMargin, paint);
        //标题文字颜色
        paint.setColor(textColor);
        if (items.get(position).getTitle() != null) {
            paint.getTextBounds(items.get(position).getTitle(), 0, items.get(position).getTitle().length(), textBounds);
            //标题文字
            c.drawText(items.get(position).getTitle(), child.getPaddingLeft() + titlePadding, child.getTop() - params.topMargin - (titleHeight / 2 - textBounds.height() / 2), paint);
        }

    }


}
