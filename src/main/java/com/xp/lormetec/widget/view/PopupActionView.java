/*
 * Shows a vertical list of action rows in a RecyclerView and reports the chosen ActionItem to one
 * OnActionClickListener. The static builders assemble item lists, each ending with a cancel row.
 * setData loads a list into the PopwinActionAdapter and sizes the list to its content, capped at
 * the screen height. Taps on a row go through the adapter's click listener, while taps on the
 * surrounding rl_all layout report the adapter's last item. The listener is read at each tap, so
 * setViewAction can be called before or after setData.
 */
package com.xp.lormetec.widget.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.xp.lormetec.R;
import com.xp.lormetec.ui.adapter.OnComplexItemClickListener;
import com.xp.lormetec.util.ScreenUtils;
import com.xp.lormetec.view.adapter.PopwinActionAdapter;

import java.util.ArrayList;
import java.util.List;

public class PopupActionView extends FrameLayout {

    private Context context;
    private PopwinActionAdapter adapter;
    private RecyclerView recyclerView;
    private RelativeLayout allLayout;
    private OnActionClickListener listener;

    /**
     * Returns two items, a normal delete row and a cancel row. Neither sets code, so both keep the
     * int default of 0.
     */
    public static List<ActionItem> buildDefaultActions(Context context) {
        List<ActionItem> actions = new ArrayList<PopupActionView.ActionItem>();
        ActionItem item = new ActionItem();
        item.text = context.getString(R.string.save_delete);
        item.style = ActionItem.STYLE_NORMAL;
        actions.add(item);
        item = new ActionItem();
        item.text = context.getString(R.string.cancel_str);
        item.style = ActionItem.STYLE_CANCEL;
        actions.add(item);
        return actions;
    }

    public static List<ActionItem> buildActions(Context context, int type) {
        List<ActionItem> actions = new ArrayList<PopupActionView.ActionItem>();
        // type only adds rows. SQUARE_COPY yields copy, report, cancel; SQUARE_BLACK yields
        // report, black, cancel; any other value yields report, cancel.
        ActionItem item;
        if (type == ActionItem.SQUARE_COPY) {
            item = new ActionItem();
            item.text = context.getString(R.string.copy);
            item.style = ActionItem.STYLE_NORMAL;
            item.code = ActionItem.SQUARE_COPY;
            actions.add(item);
        }
        item = new ActionItem();
        item.text = context.getString(R.string.report_str);
        item.style = ActionItem.STYLE_NORMAL;
        item.code = ActionItem.SQUARE_JUBAO;
        actions.add(item);
        if (type == ActionItem.SQUARE_BLACK) {
            item = new ActionItem();
            item.text = context.getString(R.string.black_str);
            item.style = ActionItem.STYLE_NORMAL;
            item.code = ActionItem.SQUARE_BLACK;
            actions.add(item);
        }
        // The cancel row is always last and has no code. It is the item the outside-tap handler in
        // initView reports.
        item = new ActionItem();
        item.text = context.getString(R.string.cancel_str);
        item.style = ActionItem.STYLE_CANCEL;
        actions.add(item);
        return actions;
    }

    public static List<ActionItem> buildReportActions(Context context, int type) {
        List<ActionItem> actions = new ArrayList<PopupActionView.ActionItem>();
        ActionItem item;
        // SQUARE_JUBAO gives a title, four report reasons and cancel, six items in all. Every
        // other type gives a title, one confirm row and cancel, three items.
        if (type == ActionItem.SQUARE_JUBAO) {
            item = new ActionItem();
            item.text = context.getString(R.string.choose_report_type);
            // Title rows keep code 0, the same as cancel rows, so a listener must use style to
            // tell the two apart.
            item.style = ActionItem.STYLE_TITLE;
            actions.add(item);
            item = new ActionItem();
            item.text = context.getString(R.string.report_ruma);
            item.style = ActionItem.STYLE_NORMAL;
            item.code = ActionItem.SQUARE_REPORT_VULGAR;
            actions.add(item);
            item = new ActionItem();
            item.text = context.getString(R.string.report_seqing_disu);
            item.style = ActionItem.STYLE_NORMAL;
            item.code = ActionItem.SQUARE_REPORT_BAOLU;
            actions.add(item);
            item = new ActionItem();
            item.text = context.getString(R.string.report_guanggao_saorao);
            item.style = ActionItem.STYLE_NORMAL;
            item.code = ActionItem.SQUARE_REPORT_ADS;
            actions.add(item);
            item = new ActionItem();
            item.text = context.getString(R.string.report_qizha_pianqian);
            item.style = ActionItem.STYLE_NORMAL;
            item.code = ActionItem.SQUARE_REPORT_SWINDLE;
            actions.add(item);
        } else {
            item = new ActionItem();
            item.text = context.getString(R.string.black_title_str);
            item.style = ActionItem.STYLE_TITLE;
            actions.add(item);
            item = new ActionItem();
            item.text = context.getString(R.string.black_sure);
            item.style = ActionItem.STYLE_NORMAL;
            item.code = ActionItem.SQUARE_BLACK_SURE;
            actions.add(item);
        }
        item = new ActionItem();
        item.text = context.getString(R.string.cancel_str);
        item.style = ActionItem.STYLE_CANCEL;
        actions.add(item);
        return actions;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public PopupActionView(Context context) {
        this(context, null);
    }

    public PopupActionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PopupActionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = View.inflate(context, R.layout.view_action_layout, null);
        addView(view);
        allLayout = (RelativeLayout) view.findViewById(R.id.rl_all);
        // Tapping outside the rows reports the adapter's last item, which for every list built
        // here is the cancel row. With an empty adapter the index passed is -1.
        allLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onActionClick(adapter.getItemPosition(adapter.getItemCount() - 1));
                }
            }
        });
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_action);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new PopwinActionAdapter(this.context);
        adapter.setOnItemClickListener(new OnComplexItemClickListener() {

            @Override
            public void onItemClick(int type, int position, int viewType) {
                if (listener != null) {
                    // The adapter maps the reported value to an ActionItem, which is handed on.
                    // Clicks are dropped while no listener is set.
                    listener.onActionClick(adapter.getItemPosition(type));
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public void setData(List<ActionItem> actionItems) {
        // Clearing first means each call replaces the list rather than adding to it.
        adapter.clear();
        adapter.appendList(actionItems);
        adapter.notifyDataSetChanged();
        // The list is sized from the total row height the adapter reports, capped at
        // ScreenUtils.screenHeight. For example, rows totalling 2400 px on a 1920 px screen give a
        // height of 1920, while rows totalling 600 px give 600.
        int totalHeight = adapter.getTotalHeight();
        if (totalHeight > ScreenUtils.screenHeight) {
            recyclerView.getLayoutParams().height = ScreenUtils.screenHeight;
        } else {
            recyclerView.getLayoutParams().height = totalHeight;
        }
    }

    public interface OnActionClickListener {
        public void onActionClick(ActionItem item);
    }

    public void setViewAction(OnActionClickListener listener) {
        this.listener = listener;
    }

    /**
     * Data holder for one row. style marks it as a title, normal or cancel row, code identifies
     * the action for the listener, and text is the label shown.
     */
    public static class ActionItem {
        public static final int STYLE_NORMAL = 0x101;
        public static final int STYLE_TITLE = 0x100;
        public static final int STYLE_CANCEL = 0x102;
        /**
         * Action codes share one value space with the type argument of buildActions and
         * buildReportActions.
         */
        public static final int SQUARE_JUBAO = 769;
        public static final int SQUARE_BLACK = 770;
        public static final int SQUARE_BLACK_SURE = 771;
        public static final int SQUARE_REPORT_VULGAR = 772;
        public static final int SQUARE_REPORT_BAOLU = 773;
        public static final int SQUARE_REPORT_ADS = 774;
        public static final int SQUARE_REPORT_SWINDLE = 775;
        public static final int SQUARE_COPY = 776;

        public int style;
        public String text;
        public int code;
    }
}
