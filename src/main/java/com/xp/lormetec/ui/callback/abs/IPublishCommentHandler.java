package com.xp.lormetec.ui.callback.abs;

public interface IPublishCommentHandler {

    void publishCommentSucc(Object... result);

    void publishCommentFail(Object... result);
}
