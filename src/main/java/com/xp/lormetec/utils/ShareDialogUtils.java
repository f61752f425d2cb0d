/*
 * Builds a share flow. showShareDialog lists five share targets in a bottom action dialog, maps
 * the tapped action to a numeric share type, and passes that type to a ShareHelper made by
 * createShareChooseListener. That helper builds a ShareInfo from the captured title, content,
 * image path and URL. It sends the ShareInfo to QQInputExporter for type 8 and to the app's share
 * service for every other type. The context given to the helper is cast at share time, so it must
 * be an AppBaseActivity for type 8 and a BaseActivity otherwise.
 */
package com.xp.lormetec.utils;

import android.content.Context;

import com.lormetec.apt.service.share.ShareInfo;
import com.lormetec.apt.service.share.ShareInfoBuilder;
import com.xp.lormetec.MakePicConfig;
import com.xp.lormetec.R;
import com.xp.lormetec.share.qqinput.QQInputExporter;
import com.xp.lormetec.ui.AppBaseActivity;
import com.xp.lormetec.ui.activity.BaseActivity;
import com.xp.lormetec.widget.view.dialog.BottomActionDialog;
import com.xp.lormetec.widget.view.widget.ShareHelper;

import java.util.ArrayList;

public class ShareDialogUtils {
    /**
     * Returns an anonymous ShareHelper whose shareByType reads the final arguments captured here,
     * so one helper reuses the same text, image and link for every target it is asked to share to.
     */
    public static ShareHelper createShareChooseListener(final Context context, final String title,
                                                 final String content, final String imagePath,
                                                 final String imageUrl, final String url) {
        ShareHelper shareHelper = new ShareHelper(context) {

            @Override
            public void shareByType(int shareType) {

                ShareInfo shareInfo = new ShareInfoBuilder().setType(shareType).setImagePath(imagePath)
                        .setContent(content).setUrl(url).setTitle(title).build();
                // Type 8 goes to the QQ input exporter, and every other type goes to the app-wide
                // share service; each cast throws ClassCastException if the context is not the
                // matching activity type.
                if (shareType == 8) {
                    QQInputExporter.shareToQQInput((AppBaseActivity) context, shareInfo);
                } else {
                    MakePicConfig.getConfig().getApp().getShareService()
                            .share((BaseActivity) context, shareInfo);
                }
            }
        };

        return shareHelper;
    }

    public static ArrayList<BottomActionDialog.ActionItem>
    createShareActionItems(final Context ctx) {
        // Initial capacity is 8 while five items are added; the list order is the order later
        // handed to setItems.
        ArrayList<BottomActionDialog.ActionItem> items = new ArrayList<BottomActionDialog.ActionItem>(8);

        BottomActionDialog.ActionItem shareItem = new BottomActionDialog.ActionItem();
        shareItem.type = BottomActionDialog.ActionType.share_qq;
        shareItem.text = ctx.getString(R.string.qq_friend);
        shareItem.iconRes = R.drawable.bottom_qq_share_bg;
        items.add(shareItem);

        shareItem = new BottomActionDialog.ActionItem();
        shareItem.type = BottomActionDialog.ActionType.share_wechat;
        shareItem.text = ctx.getString(R.string.wechat);
        shareItem.iconRes = R.drawable.bottom_wechat_share_bg;
        items.add(shareItem);

        shareItem = new BottomActionDialog.ActionItem();
        shareItem.type = BottomActionDialog.ActionType.share_wechat_moment;
        shareItem.text = ctx.getString(R.string.wechat_moment);
        shareItem.iconRes = R.drawable.bottom_wechat_moment_share_bg;
        items.add(shareItem);

        shareItem = new BottomActionDialog.ActionItem();
        shareItem.type = BottomActionDialog.ActionType.share_qq_zone;
        shareItem.text = ctx.getString(R.string.qq_zone);
        shareItem.iconRes = R.drawable.bottom_qq_zore_share_bg;
        items.add(shareItem);

        shareItem = new BottomActionDialog.ActionItem();
        shareItem.type = BottomActionDialog.ActionType.share_sinaweibo;
        shareItem.text = ctx.getString(R.string.sinaweibo);
        shareItem.iconRes = R.drawable.bottom_sinawebo_share_bg;
        items.add(shareItem);

        return items;

    }

    public static void showShareDialog(Context context, final ShareHelper shareHelper) {
        // Builds the dialog with the five items from createShareActionItems and shows it
        // immediately; a touch outside cancels it.
        new BottomActionDialog.Builder(context)
                .setTitle(context.getString(R.string.share_to_page))
                .setItems(createShareActionItems(context))
                .setCanceledOnTouchOutside(true)
                .setListener(new BottomActionDialog.OnActionClickListener() {
                    @Override
                    public void onActionClick(BottomActionDialog.ActionType action) {
                        // Maps each action to a share type: QQ 3, WeChat 1, WeChat moment 2, QQ
                        // zone 4, Sina Weibo 5. Any other action does nothing, and these numbers
                        // are what shareByType hands to ShareInfoBuilder.setType.
                        if (action == BottomActionDialog.ActionType.share_qq) {
                            shareHelper.shareByType(3);
                        } else if (action == BottomActionDialog.ActionType.share_wechat) {
                            shareHelper.shareByType(1);
                        } else if (action == BottomActionDialog.ActionType.share_wechat_moment) {
                            shareHelper.shareByType(2);
                        } else if (action == BottomActionDialog.ActionType.share_qq_zone) {
                            shareHelper.shareByType(4);
                        } else if (action == BottomActionDialog.ActionType.share_sinaweibo) {
                            shareHelper.shareByType(5);
                        }
                    }
                }).create().show();
    }
}
