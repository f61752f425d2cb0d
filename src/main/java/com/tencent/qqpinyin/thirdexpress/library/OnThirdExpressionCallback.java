/*
 * Receives a single result code when a third-party expression request finishes.
 */
package com.tencent.qqpinyin.thirdexpress.library;

public interface OnThirdExpressionCallback {
    void onFinish(int resultCode);
}
