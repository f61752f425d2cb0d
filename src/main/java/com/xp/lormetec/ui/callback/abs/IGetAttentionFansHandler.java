package com.xp.lormetec.ui.callback.abs;

import com.xp.lormetec.http.json.object.SquareUserInfo;

/**
 * Receives a user's following / fans counts.
 */
public interface IGetAttentionFansHandler {

    void setAttentionFansCount(SquareUserInfo userInfo);
}
