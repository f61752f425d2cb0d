package com.xp.lormetec.ui.callback.abs;

/**
 * Result of following / unfollowing a user.
 */
public interface IAttentionHandler {

    void onPayAttentionSucc(Object... params);

    void onPayAttentionFail();

    void onCancelAttentionSucc(Object... params);

    void onCancelAttentionFail();
}
