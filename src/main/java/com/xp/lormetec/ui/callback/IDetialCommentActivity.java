/*
 * Joins the praise, comment publishing, save and toast handlers, and adds two members.
 */
package com.xp.lormetec.ui.callback;

import com.xp.lormetec.ui.callback.abs.IPraiseHandler;
import com.xp.lormetec.ui.callback.abs.IPublishCommentHandler;
import com.xp.lormetec.ui.callback.abs.ISaveHandler;
import com.xp.lormetec.ui.callback.abs.IShowToastHandler;

public interface IDetialCommentActivity extends IPraiseHandler, IPublishCommentHandler, ISaveHandler, IShowToastHandler {
    /**
     * Comment count comes first and praise count second; both are ints, so swapping them still
     * compiles.
     */
    public void setCommentAndPriaseCount(int comment, int praise);

    public void showCommentNote();
}
