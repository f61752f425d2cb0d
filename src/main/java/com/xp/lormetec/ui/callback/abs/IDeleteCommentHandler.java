package com.xp.lormetec.ui.callback.abs;

public interface IDeleteCommentHandler {

    void deleteCommentSucc(Object... params);

    void deleteCommentFail();
}
