package com.xp.lormetec.widget.view.IndexBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical side bar listing the group titles of a list (in list order, each once). Touching a
 * title scrolls the list to the first item of that group and, when enabled, shows the title in
 * the hint view until the finger lifts.
 */
public class IndexBar extends View {

    private final List<String> indexes = new ArrayList<>();
    private final List<Integer> firstPositions = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LinearLayoutManager layoutManager;
    private boolean hintEnabled;
    private TextView hintTextView;

    public IndexBar(Context context) {
        super(context);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public IndexBar setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        return this;
    }

    public IndexBar setHintEnabled(boolean hintEnabled) {
        this.hintEnabled = hintEnabled;
        return this;
    }

    public IndexBar setHintTextView(TextView hintTextView) {
        this.hintTextView = hintTextView;
        return this;
    }

    /**
     * Takes the group titles from the items: one entry per run of equal titles, with the position
     * of the run's first item.
     */
    public IndexBar setSourceData(List<? extends IndexItem> items) {
        indexes.clear();
        firstPositions.clear();
        if (items != null) {
            String last = null;
            for (int i = 0; i < items.size(); i++) {
                String title = items.get(i).getTitle();
                if (title != null && !title.equals(last)) {
                    indexes.add(title);
                    firstPositions.add(i);
                }
                last = title;
            }
        }
        invalidate();
        return this;
    }

    /**
     * The index entry under y, or -1 when there are none.
     */
    int indexAt(float y) {
        if (indexes.isEmpty() || getHeight() <= 0) {
            return -1;
        }
        int index = (int) (y / getHeight() * indexes.size());
        return Math.max(0, Math.min(indexes.size() - 1, index));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                int index = indexAt(event.getY());
                if (index >= 0) {
                    if (layoutManager != null) {
                        layoutManager.scrollToPositionWithOffset(firstPositions.get(index), 0);
                    }
                    if (hintEnabled && hintTextView != null) {
                        hintTextView.setText(indexes.get(index));
                        hintTextView.setVisibility(VISIBLE);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (hintTextView != null) {
                    hintTextView.setVisibility(GONE);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (indexes.isEmpty()) {
            return;
        }
        float cell = getHeight() / (float) indexes.size();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float baseline = (cell - metrics.bottom - metrics.top) / 2;
        for (int i = 0; i < indexes.size(); i++) {
            canvas.drawText(indexes.get(i), getWidth() / 2f, cell * i + baseline, paint);
        }
    }
}
