package com.xp.lormetec.ui.callback.abs;

/**
 * Progress of a publish (upload then post).
 */
public interface IPublishSquareHandler {

    void onPrePublish();

    void onPublishProgress(Object... values);

    void onPostPublish(boolean success);
}
