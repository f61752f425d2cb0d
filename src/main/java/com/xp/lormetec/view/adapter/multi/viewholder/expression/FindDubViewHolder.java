/*
 * Shows one selectable dub option as a full-width text row that is built in code rather than
 * inflated. initItemView creates a frame holding one text view and wires a click that reports the
 * row to the adapter's complex-item listener. onBindView casts the data to SoundsDubInfo, and
 * bindInfo fills in the text and highlights the row when the info is marked selected.
 */
package com.xp.lormetec.view.adapter.multi.viewholder.expression;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.xp.lormetec.R;
import com.xp.lormetec.http.json.object.SoundsDubInfo;
import com.xp.lormetec.ui.adapter.BaseNormalViewHolder;
import com.xp.lormetec.ui.adapter.NormalMultiTypeAdapter;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.utils.DensityUtils;

public class FindDubViewHolder extends BaseNormalViewHolder {
    private FrameLayout container;
    private TextView textView;

    public FindDubViewHolder(NormalMultiTypeAdapter adapter, ViewGroup view, int position) {
        super(adapter, view, position);
    }


    @Override
    protected void initItemView(ViewGroup view, int position) {
        // The frame is both the click target and the carrier of the selection background, so it
        // spans the full row width while its height follows the text.
        container = new FrameLayout(mAdapter.getContext());
        container.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        view.addView(container);
        textView = new TextView(mAdapter.getContext());
        textView.setTextColor(ContextCompat.getColor(mAdapter.getContext(), R.color.black_text_color));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // The margins are 20dp left, 13dp right and 12dp top and bottom, and dp2px converts each
        // one to pixels for the current density, so the row is 24dp taller than its text.
        params.leftMargin = DensityUtils.dp2px(mAdapter.getContext(), 20);
        params.rightMargin = DensityUtils.dp2px(mAdapter.getContext(), 13);
        params.topMargin = DensityUtils.dp2px(mAdapter.getContext(), 12);
        params.bottomMargin = DensityUtils.dp2px(mAdapter.getContext(), 12);
        // Adds 5dp of extra space between wrapped lines and keeps the multiplier at 1.
        textView.setLineSpacing(DensityUtils.dp2px(mAdapter.getContext(), 5), 1);
        textView.setLayoutParams(params);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        container.addView(textView);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAdapter != null) {
                    OnComplexItemClickListener listener = mAdapter.getOnComplexItemClickListener();
                    if (listener != null) {
                        // The position is read at click time, not at bind time, and 4105 is the
                        // event code this row reports, with 0 as the extra argument.
                        listener.onItemClick(getAdapterPosition(), 4105, 0);
                    }
                }
            }
        });
    }

    @Override
    public void onBindView(Object data, int position) {
        bindInfo((SoundsDubInfo) data, position);
    }

    public void bindInfo(SoundsDubInfo info, int position) {
        // Row 0 shows a fixed label instead of the dub string, but info is still read below for
        // the selected state, so it must be non-null here too.
        if (position == 0) {
            textView.setText("无");
        } else {
            textView.setText(info.getDubStr());
        }
        if (info.isSelected()) {
            container.setBackgroundColor(ContextCompat.getColor(mAdapter.getContext(), R.color.yellow_bar_bg));
        } else {
            // Color 0 is fully transparent, which clears a highlight left from a previously bound
            // selected item when the holder is reused.
            container.setBackgroundColor(0);
        }
    }
}
