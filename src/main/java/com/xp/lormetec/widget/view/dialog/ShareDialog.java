/*
 * Wraps BottomActionDialog to offer a fixed set of share actions. The constructor builds the
 * action list, sets the title from a string resource and keeps the configured Builder. setListener
 * forwards to that Builder, and show creates a new dialog from it on every call, so a listener set
 * before show applies to that dialog.
 */
package com.xp.lormetec.widget.view.dialog;

import android.content.Context;

import com.xp.lormetec.R;
import com.xp.lormetec.widget.view.dialog.BottomActionDialog.ActionItem;
import com.xp.lormetec.widget.view.dialog.BottomActionDialog.ActionType;
import com.xp.lormetec.widget.view.dialog.BottomActionDialog.Builder;
import com.xp.lormetec.widget.view.dialog.BottomActionDialog.OnActionClickListener;

import java.util.ArrayList;

public class ShareDialog {

    private Builder builder;

    /**
     * showExtended chooses between the short and the long action list built below.
     */
    public ShareDialog(Context context, boolean showExtended) {
        ArrayList<ActionItem> items = createShareActions(context, showExtended);
        builder = new Builder(context).setTitle(context.getString(R.string.share_to_page)).setItems(items)
                .setCanceledOnTouchOutside(true);
    }

    /**
     * Returns four actions when showExtended is false and six when it is true. The first two and
     * the last one are the same in both lists; only the middle differs. Each ActionItem pairs an
     * ActionType with its label and icon resource, and the list order is the order handed to the
     * Builder.
     */
    private static ArrayList<ActionItem> createShareActions(Context context, boolean showExtended) {
        // A capacity of 8 holds the six actions of the longer list without resizing.
        ArrayList<ActionItem> actions = new ArrayList<>(8);

        ActionItem item = new ActionItem();
        item.type = ActionType.share_qq;
        item.text = context.getString(R.string.qq_friend);
        item.iconRes = R.drawable.bottom_qq_share_bg;
        actions.add(item);

        item = new ActionItem();
        item.type = ActionType.share_wechat;
        item.text = context.getString(R.string.wechat);
        item.iconRes = R.drawable.bottom_wechat_share_bg;
        actions.add(item);

        // The extended list adds three middle actions; the short list adds only the one that both
        // lists share.
        if (showExtended) {
            item = new ActionItem();
            item.type = ActionType.share_wechat_moment;
            item.text = context.getString(R.string.wechat_moment);
            item.iconRes = R.drawable.bottom_wechat_moment_share_bg;
            actions.add(item);

            item = new ActionItem();
            item.type = ActionType.share_qq_zone;
            item.text = context.getString(R.string.qq_zone);
            item.iconRes = R.drawable.bottom_qq_zore_share_bg;
            actions.add(item);

            item = new ActionItem();
            item.type = ActionType.share_sinaweibo;
            item.text = context.getString(R.string.sinaweibo);
            item.iconRes = R.drawable.bottom_sinawebo_share_bg;
            actions.add(item);
        } else {
            item = new ActionItem();
            item.type = ActionType.share_qq_zone;
            item.text = context.getString(R.string.qq_zone);
            item.iconRes = R.drawable.bottom_qq_zore_share_bg;
            actions.add(item);
        }

        item = new ActionItem();
        item.type = ActionType.add_to_qq_input;
        item.text = context.getString(R.string.qq_input);
        item.iconRes = R.drawable.add_to_qq_input_bg;
        actions.add(item);

        return actions;
    }

    public ShareDialog setListener(OnActionClickListener listener) {
        builder.setListener(listener);
        return this;
    }

    /**
     * Calls create on every show, so repeated calls give separate dialogs built from the same
     * settings.
     */
    public void show() {
        builder.create().show();
    }
}
