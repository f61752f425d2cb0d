package com.xp.lormetec.ui.callback;

import com.xp.lormetec.http.json.object.SquareUserInfo;

import java.util.List;

/**
 * The followed-users feed: a square list that also shows recommended users when it has none.
 */
public interface ISquareAttentionView extends IBiaoqingSquareView {

    boolean hasData();

    boolean hasShowRecommendView();

    void showRecommendUser(List<SquareUserInfo> recommendUserList);

    /**
     * The tip asking a logged-in user without a phone number to bind one.
     */
    void showSetPhoneTip();

    void hideSetPhoneTip();
}
