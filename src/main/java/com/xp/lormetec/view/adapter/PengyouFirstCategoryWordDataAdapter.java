/*
 * Shows category names as fixed-height rows, each a RelativeLayout with one full-size, centered,
 * single-line TextView built in code. On bind, each row's text height is forced to itemHeight and
 * the entry's name is shown. A tap on a row sends the holder's position and the row layout to
 * clickListener.
 */
package com.xp.lormetec.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.CategoryItem;
import com.xp.lormetec.view.adapter.abs.BaseRecyclerViewAdapter;

public class PengyouFirstCategoryWordDataAdapter extends BaseRecyclerViewAdapter<CategoryItem> {

    /**
     * Protected and not assigned here, so it must be set before binding: every bind copies it into
     * the text's height.
     */
    protected int itemHeight;

    public PengyouFirstCategoryWordDataAdapter(Context context) {
        super(context);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        PengyouFirstCategoryViewHolder viewHolder = (PengyouFirstCategoryViewHolder) holder;
        // The params are written only when the height differs, so a row that already has the right
        // height is left alone.
        if(viewHolder.itemText.getLayoutParams().height != itemHeight){
            viewHolder.itemText.getLayoutParams().height = itemHeight;
        }
        CategoryItem categoryInfo = dataList.get(position);
        viewHolder.itemText.setText(categoryInfo.getName());

    }

    /**
     * Builds the row structure that the holder's constructor depends on: a RelativeLayout whose
     * first and only child is the TextView.
     */
    public PengyouFirstCategoryViewHolder createWordView(ViewGroup parent, int viewType){
        RelativeLayout relativeLayout = new RelativeLayout(context);
        TextView textView = new TextView(context);
        textView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        textView.setTextColor(context.getResources().getColor(R.color.pengyouquan_first_category_text_color));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        textView.setGravity(Gravity.CENTER);
        textView.setLines(1);
        textView.setBackgroundResource(R.drawable.pengyouquan_first_category_shape_bg);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        relativeLayout.addView(textView);
        return new PengyouFirstCategoryViewHolder(relativeLayout);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createWordView(parent, viewType);
    }



    class PengyouFirstCategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public RelativeLayout itemLayout;
        public TextView itemText;
        public PengyouFirstCategoryViewHolder(View view) {
            super(view);
            itemLayout = (RelativeLayout) view;
            itemLayout.setOnClickListener(this);
            // Child 0 is the TextView that createWordView adds; any other row structure breaks
            // this cast.
            itemText = (TextView) itemLayout.getChildAt(0);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // The position is read when the tap happens, so it reflects the holder's current
                // place in the list.
                clickListener.onItemClick(getPosition(), itemLayout);
            }
        }
    }
}
