/*
 * A horizontal strip of day cells, each a seventh of the screen wide, under a year / month title
 * that follows the last visible day. The caller hands over a list with setDateBeanList, which
 * scrolls to its end, then marks a day with setCurrentDate. The highlighted day is tracked both by
 * the selectedDate field and by each DateBean's selected flag, and the two are changed together. A
 * tap on a day that is not yet selected moves the highlight, redraws every cell and reports the
 * day through OnChooseDayCallBack.onDaySelected.
 */
package com.xp.lormetec.widget.view.datechoice;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.util.Animations;
import com.xp.lormetec.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class WeekDateChoiceView extends FrameLayout {

    private Context context;
    private TextView titleView;
    private RecyclerView recyclerView;
    private DateAdapter adapter;
    private List<DateBean> dateList = new ArrayList<>();
    private DateBean selectedDate;
    private OnChooseDayCallBack dateClickListener;
    /**
     * -1 matches no month, so the first scroll callback always writes the title.
     */
    private int currentMonth = -1;

    public WeekDateChoiceView(Context context) {
        super(context);
        initView(context);
    }

    public WeekDateChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public WeekDateChoiceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_week_date_choice, this);
        titleView = (TextView) findViewById(R.id.tv_date_title);
        recyclerView = (RecyclerView) findViewById(R.id.recycle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DateAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = WeekDateChoiceView.this.recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    // The title follows the rightmost visible day and is rewritten only when its
                    // month differs from the one last shown. For example, when the rightmost day
                    // moves from month 3 to month 4, the title becomes the year followed by " /
                    // 04".
                    int end = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                    if (end < dateList.size()) {
                        DateBean date = dateList.get(end);
                        if (currentMonth != date.getCalendarMonth()) {
                            currentMonth = date.getCalendarMonth();
                            // A fixed locale keeps the zero-padded numbers in ASCII digits
                            // whatever the device locale is; the day cells use the same format.
                            titleView.setText(date.getCalendarYear() + " / " + String.format(Locale.CANADA, "%02d", date.getCalendarMonth()));
                        }
                    }
                }
            }
        });
    }

    public void setCurrentDate(DateBean date) {
        if (recyclerView != null && adapter != null && date != null && dateList != null) {
            // indexOf goes through DateBean.equals, which compares only year, month and day. A
            // bean at any time of that day therefore finds the list's own instance, and that
            // instance is the one flagged. A day not in the list gives -1 and changes nothing.
            int index = dateList.indexOf(date);
            if (index < dateList.size() && index >= 0) {
                if (selectedDate != null) {
                    selectedDate.setSelected(false);
                }
                selectedDate = dateList.get(index);
                selectedDate.setSelected(true);
                // A full refresh redraws both the old and the new highlighted cells, then the
                // selected day is brought on screen.
                adapter.notifyDataSetChanged();
                recyclerView.scrollToPosition(index);
            }
        }
    }

    public void setDateBeanList(List<DateBean> list) {
        // The caller's list is kept by reference and read directly by the adapter, so later
        // changes to it show after the next refresh.
        this.dateList = list;
        adapter.notifyDataSetChanged();
        if (list != null && list.size() > 0) {
            // Starts at the last day, so the end of the list is in view first.
            recyclerView.scrollToPosition(list.size() - 1);
        }
    }

    public void setDateClickCallBack(OnChooseDayCallBack dateClickListener) {
        this.dateClickListener = dateClickListener;
    }

    private class DateAdapter extends RecyclerView.Adapter {

        private ScaleAnimation scaleAnimation;

        /**
         * One ScaleAnimation is built lazily and shared by all cells. It replays on the selected
         * cell at every bind, so each full refresh animates it again.
         */
        private void playAnimation(View view) {
            if (scaleAnimation == null) {
                scaleAnimation = Animations.createScaleInAnimation(200);
            }
            view.startAnimation(scaleAnimation);
        }

        @Override
        public int getItemCount() {
            return dateList.size();
        }

        /**
         * Inflating against the parent without attaching gives the cell RecyclerView layout
         * params, which bind later reads and resizes.
         */
        public DateViewHolder createDateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(context).inflate(R.layout.layout_date_choose_item, parent, false);
            return new DateViewHolder(item);
        }

        public void bindDateViewHolder(DateViewHolder viewHolder, int position) {
            final DateBean date = dateList.get(position);
            // Example: a screen width of 1080 gives 1080 / 7 = 154 px per cell, so seven cells
            // span 1078 px.
            if (viewHolder.rootView.getLayoutParams().width != ScreenUtils.screenWidth / 7) {
                viewHolder.rootView.getLayoutParams().width = ScreenUtils.screenWidth / 7;
            }
            viewHolder.weekView.setText(date.getWeekDayName());
            viewHolder.dateView.setText(String.format(Locale.CANADA, "%02d", date.getCalendarDay()));
            viewHolder.dateView.setEnabled(date.isEnable());
            if (date.isEnable()) {
                // Precondition: selectedDate must already be set, by setCurrentDate or a tap,
                // before any enabled day is bound, because it is dereferenced here and in the
                // click handler.
                if (selectedDate.equals(date)) {
                    viewHolder.dateView.setTextColor(Color.WHITE);
                    viewHolder.dateView.setBackgroundResource(R.drawable.yellow_circle);
                    playAnimation(viewHolder.dateView);
                } else {
                    viewHolder.dateView.setTextColor(ContextCompat.getColor(context, R.color.calendar_day_enable_color));
                    viewHolder.dateView.setBackgroundResource(0);
                }
            } else {
                viewHolder.dateView.setTextColor(ContextCompat.getColor(context, R.color.calendar_day_unable_color));
                viewHolder.dateView.setBackgroundResource(0);
            }
            viewHolder.dateView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the already selected day does nothing. Otherwise the old bean's flag
                    // is cleared before selectedDate moves, so the previous day loses its
                    // highlight.
                    if (!date.isSelected()) {
                        selectedDate.setSelected(false);
                        selectedDate = date;
                        selectedDate.setSelected(true);
                        notifyDataSetChanged();
                        if (dateClickListener != null) {
                            dateClickListener.onDaySelected(selectedDate);
                        }
                    }
                }
            });
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindDateViewHolder((DateViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createDateViewHolder(parent, viewType);
        }

        class DateViewHolder extends RecyclerView.ViewHolder {

            View rootView;
            TextView weekView;
            TextView dateView;

            public DateViewHolder(View itemView) {
                super(itemView);
                this.rootView = itemView;
                weekView = (TextView) itemView.findViewById(R.id.tv_week);
                dateView = (TextView) itemView.findViewById(R.id.tv_date);
            }
        }
    }

    public interface OnChooseDayCallBack {
        void onDaySelected(DateBean date);

        void onChangeDay(DateBean date);
    }
}
