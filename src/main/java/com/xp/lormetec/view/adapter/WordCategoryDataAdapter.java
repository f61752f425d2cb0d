package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.log.DebugLog;
import com.xp.lormetec.http.json.object.CategoryItem;
import com.xp.lormetec.view.adapter.abs.BaseRecyclerViewAdapter;
import com.xp.lormetec.view.adapter.abs.ItemClickListener;

/**
 * Shows category names as bordered rows, each a RelativeLayout with one centered, single-line,
 * end-ellipsized TextView built in code. Every row uses the single itemLayoutParams instance. On
 * bind, a row's params are reset whenever their height differs from itemLayoutHeight. A tap on a
 * row sends its position and layout to clickListener. Two setters wrap an ItemClickListener so
 * that callers receive either the position or the category name.
 */
public class WordCategoryDataAdapter extends BaseRecyclerViewAdapter<CategoryItem> {

    /**
     * Both fields are protected and not assigned in this class, so they must be set before the
     * first onCreateViewHolder. itemLayoutHeight is expected to equal itemLayoutParams.height; if
     * they differ, the params are reapplied on every bind.
     */
    protected LinearLayout.LayoutParams itemLayoutParams;
    protected int itemLayoutHeight;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        DebugLog.log("WordCategoryDataAdapter", "onViewAttachedToWindow position = " + position);
        WordCategoryViewHolder viewHolder = (WordCategoryViewHolder) holder;
        if(viewHolder.itemLayout.getLayoutParams().height != itemLayoutHeight){
            // The shared params object is reassigned instead of only its height being edited, so
            // the row gets the full shared settings again.
            viewHolder.itemLayout.setLayoutParams(itemLayoutParams);
        }
        CategoryItem categoryInfo = dataList.get(position);
        viewHolder.itemText.setText(categoryInfo.getName());

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RelativeLayout relativeLayout = createItemView();
        return new WordCategoryViewHolder(relativeLayout);
    }

    public RelativeLayout createItemView(){
        RelativeLayout relativeLayout = new RelativeLayout(context);
        // The same LayoutParams instance goes to every row, so changing it changes all rows that
        // hold it.
        relativeLayout.setLayoutParams(itemLayoutParams);
        relativeLayout.setBackgroundResource(R.drawable.make_pic_modle_image_bg_border);
        // Insets the text by 1 px on every side, inside the border background.
        relativeLayout.setPadding(1,1,1,1);
        TextView textView = new TextView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(context.getResources().getColor(R.color.make_pic_type_text_normal));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setGravity(Gravity.CENTER);
        textView.setLines(1);
        int horizontalPadding = context.getResources().getDimensionPixelSize(R.dimen.detail_pic_view_left_right_margin);
        textView.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        relativeLayout.addView(textView);
        return relativeLayout;
    }


    class WordCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout itemLayout;
        public TextView itemText;
        public WordCategoryViewHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout) view;
            itemLayout.setOnClickListener(this);
            // Child 0 is the TextView that createItemView adds, so the row structure and this cast
            // must stay in step.
            itemText = (TextView) itemLayout.getChildAt(0);
        }


        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // The position is read when the tap happens, so it matches the row's current place
                // in the list.
                clickListener.onItemClick(getPosition(), itemLayout);
            }
        }
    }

    public WordCategoryDataAdapter(Context context){
        super(context);
    }

    /**
     * A click on a word, by its position.
     */
    public interface OnDataClickListener {
        void onDataClick(int position);
    }

    /**
     * A click on a word, by its text.
     */
    public interface WordClickListener {
        void onWordClick(String word);
    }

    /**
     * Adapts an OnDataClickListener to ItemClickListener and passes the position through
     * unchanged; the view argument is dropped.
     */
    public void setOnDataClickListener(final OnDataClickListener listener) {
        setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                listener.onDataClick(position);
            }
        });
    }

    public void setOnWordClickListener(final WordClickListener listener) {
        setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                // The position is turned into the category at that position. A null item produces
                // no callback, and otherwise only its name is passed on.
                CategoryItem item = getItem(position);
                if (item != null) {
                    listener.onWordClick(item.getName());
                }
            }
        });
    }

}
